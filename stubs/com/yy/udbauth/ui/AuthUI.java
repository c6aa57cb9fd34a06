// Stand-in for the UDB auth SDK UI (com.yy.udbauth.ui): init of the UI part; sets up the SDK.
package com.yy.udbauth.ui;

import android.content.Context;
import android.os.Bundle;

import com.yy.udbauth.AuthSDK;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();
    private boolean inited;

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId, String appKey, String terminalType, boolean isTest, Bundle options) {
        inited = AuthSDK.init(context, appId, appKey, terminalType, isTest);
        return inited;
    }
}
