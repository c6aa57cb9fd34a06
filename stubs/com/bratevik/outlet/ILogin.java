// Stand-in for the maker's session SDK (com.bratevik.outlet): the login module. Requests go to
// the in-memory StandInServer; answers reach the watchers.
package com.bratevik.outlet;

public interface ILogin {

    void watch(IWatcher watcher);

    int sendRequest(ProtoReq req);
}
