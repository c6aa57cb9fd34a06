package com.yy.core.base;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcRequest;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.session.YYSessionManager;
import com.yy.core.yyp.ProtocolRegistry;
import com.yy.core.yyp.base.EntProtocol;
import com.yy.core.yyp.base.Servers;

/**
 * Base of the cores of this layer (room, boss room, suggest). Each core is a singleton that
 * registers itself with NotificationCenter and reports through client interfaces.
 */
public abstract class CoreBase {

    protected CoreBase() {
        NotificationCenter.INSTANCE.addObserver(this);
        // The replies to what a core sends come back through YYSessionManager's svc watcher, so
        // it watches from the first core on, not only from the first channel join.
        YYSessionManager.getInstance();
    }

    /**
     * Sends the message as svc data to the app id of the servers its class was registered with.
     * Replies come back through YYSessionManager to IEntClient.onReceive.
     */
    protected void send(EntProtocol protocol) {
        Servers servers = ProtocolRegistry.serversOf(protocol);
        if (servers == null) {
            Logger.error(this, "send " + protocol + ": protocol not registered with servers");
            return;
        }
        try {
            byte[] data = ProtocolRegistry.encode(protocol);
            // Svc data of this layer is not bound to a channel.
            SvcRequest.SvcDataReq req = new SvcRequest.SvcDataReq(servers.currentAppId(), 0, 0, data);
            IProtoMgr.instance().getSvc().sendRequest(req);
            Logger.debug(this, "send " + protocol);
        } catch (Exception e) {
            Logger.error(this, "send " + protocol + " error " + e);
        }
    }

    protected void sendRequest(EntProtocol protocol) {
        send(protocol);
    }
}
