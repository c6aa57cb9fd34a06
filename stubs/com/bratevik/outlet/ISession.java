// Stand-in for the maker's session SDK (com.bratevik.outlet): the channel session module. Joins,
// leaves and channel requests go to the in-memory StandInServer; answers reach the watchers.
package com.bratevik.outlet;

import android.util.SparseArray;

public interface ISession {

    void watch(IWatcher watcher);

    /** props and context travel with the join; the context comes back on ETSessJoinRes. */
    int join(long topSid, long subSid, SparseArray<byte[]> props, byte[] context);

    int leave();

    int sendRequest(ProtoReq req);
}
