// Stand-in for the maker's session SDK: the svc module. The StandInServer's svc events reach
// SvcEventHandler (in the tree) as bytes with their raw event codes; it decodes them and hands
// them back through sendEvent to the watchers. Svc data the StandInServer does not answer goes to
// the private letter service's stand-in (LetterServer).
package com.bratevik.svc;

import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.IWatcher;
import com.bratevik.outlet.LetterServer;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.ProtoReq;
import com.bratevik.outlet.StandInServer;
import com.bratevik.outlet.SvcEvent;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.protomgr.Watchers;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SvcImpl implements ISvc {

    /** Raw event codes SvcEventHandler.onEvent decodes. */
    private static final int RAW_SVC_DATA = 1;
    private static final int RAW_SUBSCRIBE_RES = 2;
    private static final int RAW_CHANNEL_STATE = 4;

    private final ProtoMgrImpl mMgr;
    private final Watchers mWatchers = new Watchers();
    private final SvcEventHandler mEventHandler = new SvcEventHandler(this);
    private final AtomicInteger mReqId = new AtomicInteger();

    public SvcImpl(ProtoMgrImpl mgr) {
        mMgr = mgr;
    }

    @Override
    public void watch(IWatcher watcher) {
        mWatchers.add(watcher);
    }

    @Override
    public int sendRequest(ProtoReq req) {
        List<ProtoEvent> answer = StandInServer.get().handleSvc(req);
        if (answer == null) {
            // the private letter service answers its own ent packets
            answer = LetterServer.get().handleSvc(req);
        }
        if (answer == null) {
            mMgr.getReport().timeout(req);
            return -1;
        }
        for (ProtoEvent evt : answer) {
            evt.setCtx(req.getCtx());
            if (evt instanceof SvcEvent.ETSvcData) {
                mEventHandler.onEvent(RAW_SVC_DATA, evt.marshall());
            } else if (evt instanceof SvcEvent.ETSvcSubscribeRes) {
                mEventHandler.onEvent(RAW_SUBSCRIBE_RES, evt.marshall());
            } else if (evt instanceof SvcEvent.ETSvcChannelState) {
                mEventHandler.onEvent(RAW_CHANNEL_STATE, evt.marshall());
            } else {
                // channel text answers are session events
                mMgr.getSess().post(evt);
            }
        }
        return mReqId.incrementAndGet();
    }

    void sendEvent(ProtoEvent evt) {
        mWatchers.post(evt);
    }
}
