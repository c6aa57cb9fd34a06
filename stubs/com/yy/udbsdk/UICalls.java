// Stand-in for the UDB account SDK (com.yy.udbsdk): its calls run in a native library that is not
// in this build, so every call reports the SDK's "library not loaded" error (-1018).
package com.yy.udbsdk;

import android.content.Context;
import android.os.Bundle;

public class UICalls {
    public static final int ERR_LOAD_LIBRARY = -1018;
    private static final String LOAD_ERROR = "udb native library is not available";

    private static String sAppId;
    private static boolean sTestMode;

    public static void setLoadLibraryErrorHandler(UIListener listener) {
        if (listener != null) {
            listener.onError(new UIError(ERR_LOAD_LIBRARY, LOAD_ERROR));
        }
    }

    public static void setAppid(String appId) {
        sAppId = appId;
    }

    public static void setTestMode(boolean testMode) {
        sTestMode = testMode;
    }

    public static void sendSmsVerifyForReg(Context context, UIListener listener, Bundle bundle) {
        fail(listener);
    }

    public static void doSmsReg(Context context, UIListener listener, Bundle bundle) {
        fail(listener);
    }

    public static void sendSmsVerifyForPwd(Context context, UIListener listener, Bundle bundle) {
        fail(listener);
    }

    public static void doSmsModifyPwd(Context context, UIListener listener, Bundle bundle) {
        fail(listener);
    }

    private static void fail(UIListener listener) {
        if (listener != null) {
            listener.onError(new UIError(ERR_LOAD_LIBRARY, LOAD_ERROR));
        }
    }
}
