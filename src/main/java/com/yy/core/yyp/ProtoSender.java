package com.yy.core.yyp;

import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SvcRequest;
import com.yy.common.mLog.Logger;
import com.yy.core.yyp.base.Servers;

/**
 * Sends raw svc data of the mobile servers through the session SDK.
 */
public class ProtoSender {

    private static final String TAG = "ProtoSender";

    /**
     * Sends data to the app id the mobile servers use in envId, in the given channel. Returns the
     * SDK's request id, or -1 when envId is not the servers' current env.
     */
    public static int send(byte[] data, int envId, long topSid, long subSid) {
        Servers servers = MobileServers.servers;
        if (envId != servers.currentEnvId()) {
            Logger.error(TAG, "send: env " + envId + " is not the current env of " + servers);
            return -1;
        }
        SvcRequest.SvcDataReq req = new SvcRequest.SvcDataReq(servers.currentAppId(), topSid, subSid, data);
        return IProtoMgr.instance().getSvc().sendRequest(req);
    }
}
