package com.im.outlet.sysmsg;

import com.yy.mobile.a;

/**
 * A single abstract callback whose ids all arrive as int.
 */
public abstract class ImSysMsgHandler extends a {
    protected ImSysMsgHandler() {
        super(null);
    }

    @a_2(a = 44001)
    public abstract void onRecvSysMsgV2(int appId, int sid, int sendUid, int recvUid, String msg);
}
