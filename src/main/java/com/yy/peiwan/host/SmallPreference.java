/*
 * Answers whether the test server is in use, logging each answer as it is returned.
 */
package com.yy.peiwan.host;

import com.yy.mobile.util.log.LogFacade;

public class SmallPreference {

    private static final String TAG = "SmallPreference";

    private static final String USE_TEST_SERVER_KEY = "IS_USE_TEST_SERVER";

    private static Boolean useTestServer;

    public static void setUseTestServer(boolean isUseTestServer) {
    }

    public static boolean isUseTestServer() {
        // The answer is fixed at false, whatever setUseTestServer was given or the static field
        // holds.
        boolean isUseTestServer = false;
        LogFacade.info(TAG, "is use small test server: %b", isUseTestServer);
        return isUseTestServer;
    }

}
