// Stand-in for the maker's IM SDK (com.im.outlet): IM login.
package com.im.outlet.login;

import com.im.outlet.ImSdk;
import com.im.outlet.ImServer;

public class ImLoginOutlet {

    /**
     * Signs uid in when it is registered under passport; the answer is event 30001 (200 signed in,
     * 2 refused). Before ImSdk.start the SDK has no connection and does nothing.
     */
    public static void login(long uid, String passport, byte[] password, byte invisible, byte[] cookie, byte[] ticket,
                             int terminal, boolean relogin, int proxyEnable, boolean isDev) {
        if (ImSdk.isStarted()) {
            ImServer.get().login(uid, passport, invisible);
        }
    }

    public static void logout() {
        ImServer.get().logout();
    }

    /** 1 invisible, 0 online. */
    public static void setOnlineState(byte state) {
        ImServer.get().setOnlineState(state);
    }
}
