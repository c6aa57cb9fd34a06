// Stand-in for the maker's session SDK: the channel session module. Login requests sent through
// it go to the login module, whose watchers expect their answers.
package com.bratevik.protomgr;

import android.util.SparseArray;

import com.bratevik.outlet.ISession;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.LoginRequest;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.ProtoReq;
import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.StandInServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionImpl implements ISession {

    private final ProtoMgrImpl mMgr;
    private final Watchers mWatchers = new Watchers();
    private final AtomicInteger mReqId = new AtomicInteger();

    SessionImpl(ProtoMgrImpl mgr) {
        mMgr = mgr;
    }

    @Override
    public void watch(IWatcher watcher) {
        mWatchers.add(watcher);
    }

    @Override
    public int join(long topSid, long subSid, SparseArray<byte[]> props, byte[] context) {
        for (ProtoEvent evt : StandInServer.get().join(topSid, subSid)) {
            evt.setCtx(context == null ? null : new String(context));
            post(evt);
        }
        return mReqId.incrementAndGet();
    }

    @Override
    public int leave() {
        StandInServer.get().leave();
        return mReqId.incrementAndGet();
    }

    @Override
    public int sendRequest(ProtoReq req) {
        if (req instanceof LoginRequest.GetIMUInfoReq || req instanceof LoginRequest.ModIMUInfoReq
                || req instanceof LoginRequest.ModSListReq) {
            return mMgr.getLogin().sendRequest(req);
        }
        List<ProtoEvent> answer = StandInServer.get().handleSession(req);
        if (answer == null) {
            mMgr.getReport().timeout(req);
        } else {
            for (ProtoEvent evt : answer) {
                evt.setCtx(req.getCtx());
                post(evt);
            }
        }
        return mReqId.incrementAndGet();
    }

    /** Delivers a session event; the media module gets the ones it follows (session module 1). */
    public void post(ProtoEvent evt) {
        mWatchers.post(evt);
        if (evt instanceof SessEvent.ETSessJoinRes) {
            mMgr.toMedia(1, 10001, evt);
        } else if (evt instanceof SessEvent.ETChangeFolderRes) {
            mMgr.toMedia(1, 39, evt);
        } else if (evt instanceof SessEvent.ETSessTuoRen) {
            mMgr.toMedia(1, 10014, evt);
        } else if (evt instanceof SessEvent.ETSessKickoff) {
            mMgr.toMedia(1, 10016, evt);
        }
    }
}
