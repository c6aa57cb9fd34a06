/*
 * Declares the login callbacks as abstract methods, each bound by @SdkMessage to an id in the
 * 30000 range, for a subclass to implement.
 */
package com.im.outlet.login;

import com.yy.mobile.AnnotatedHandler;

import java.util.Collection;

public abstract class ImLoginHandler extends AnnotatedHandler {
    protected ImLoginHandler() {
        super(null);
    }

    @SdkMessage(id = 30001)
    public abstract void onIMLoginStatusChanged(int status);

    @SdkMessage(id = 30002)
    public abstract void onIMOnlineStatusChanged(byte onlineStatus);

    @SdkMessage(id = 30004)
    public abstract void onIMLogout();

    @SdkMessage(id = 30003)
    public abstract void onSyncServerTime(long time);

    @SdkMessage(id = 30008)
    public abstract void onImTerminalInfoNotify(Collection<com.im.d.c.a.m> user_terminalinfos);

    @SdkMessage(id = 30005)
    public abstract void onUploadLogReq(String url, int size);

    /**
     * Compared with 30005 this form drops the int size and adds seven fields after url, with uid
     * passed as an int.
     */
    @SdkMessage(id = 30007)
    public abstract void onUploadLogReq2(String url, String serAddr, String deviceId, int uid, int expire, String sig, String name, int flag);
}
