package com.yy.core.session;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ProtoEvent;
import com.bratevik.outlet.SvcEvent;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.yyp.ProtocolRegistry;
import com.yy.core.yyp.base.EntProtocol;
import com.yy.core.yyp.base.IEntClient;
import com.yy.mobile.HandlerManager;

/**
 * Watches the session SDK for the room cores: each event goes to the added handlers, and svc data
 * that holds a registered message goes to IEntClient.onReceive.
 */
public class YYSessionManager extends HandlerManager {

    private static YYSessionManager instance;

    public static synchronized YYSessionManager getInstance() {
        if (instance == null) {
            instance = new YYSessionManager();
        }
        return instance;
    }

    private YYSessionManager() {
        // Svc data reaches the room cores only through this watcher.
        IProtoMgr.instance().getSvc().watch(this);
    }

    @Override
    public void onEvent(ProtoEvent evt) {
        super.onEvent(evt);
        if (evt instanceof SvcEvent.ETSvcData) {
            SvcEvent.ETSvcData data = (SvcEvent.ETSvcData) evt;
            NotificationCenter.INSTANCE.getObserver(IEntClient.class).onReceiveSvcData(data.mSvcType, data.mData);
            EntProtocol protocol = data.mData == null ? null : ProtocolRegistry.decode(data.mData);
            if (protocol != null) {
                NotificationCenter.INSTANCE.getObserver(IEntClient.class).onReceive(protocol);
            }
        }
    }
}
