// Stand-in for the maker's session SDK (com.bratevik.outlet): the service (svc) module that carries
// the JSON protocol requests to the in-memory StandInServer and its answers back.
package com.bratevik.outlet;

public interface ISvc {

    void watch(IWatcher watcher);

    /** Returns the request id, or -1 when the request was refused. */
    int sendRequest(ProtoReq req);
}
