/*
 * Declares one abstract callback, tied to id 44001, that passes four int ids and a message string
 * to a subclass.
 */
package com.im.outlet.sysmsg;

import com.yy.mobile.AnnotatedHandler;

public abstract class ImSysMsgHandler extends AnnotatedHandler {
    protected ImSysMsgHandler() {
        super(null);
    }

    @SdkMessage(id = 44001)
    public abstract void onRecvSysMsgV2(int appId, int sid, int sendUid, int recvUid, String msg);
}
