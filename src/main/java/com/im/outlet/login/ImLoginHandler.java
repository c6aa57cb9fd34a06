package com.im.outlet.login;

import com.yy.mobile.a;

import java.util.Collection;

/**
 * Abstract login callbacks numbered 30001 to 30008, skipping 30006.
 */
public abstract class ImLoginHandler extends a {
    protected ImLoginHandler() {
        super(null);
    }

    @a_2(a = 30001)
    public abstract void onIMLoginStatusChanged(int status);

    @a_2(a = 30002)
    public abstract void onIMOnlineStatusChanged(byte onlineStatus);

    @a_2(a = 30004)
    public abstract void onIMLogout();

    @a_2(a = 30003)
    public abstract void onSyncServerTime(long time);

    @a_2(a = 30008)
    public abstract void onImTerminalInfoNotify(Collection<com.im.d.c.a.m> user_terminalinfos);

    @a_2(a = 30005)
    public abstract void onUploadLogReq(String url, int size);

    /**
     * This is a wider form of onUploadLogReq with its own number, so a subclass implements both.
     */
    @a_2(a = 30007)
    public abstract void onUploadLogReq2(String url, String serAddr, String deviceId, int uid, int expire, String sig, String name, int flag);
}
