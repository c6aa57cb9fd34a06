/*
 * Reports whether Small should use its test server: isTestServer always logs and returns false and
 * setTestServer does nothing, so startup always takes the non-test path.
 */
package com.yy.peiwan.host;

import com.yy.mobile.util.log.LogHelper;

public class SmallPreferences {

    private static final String PREF_NAME = "SmallPreference";
    private static final String KEY_TEST_SERVER = "IS_USE_TEST_SERVER";

    private static Boolean useTestServer;

    public static boolean isTestServer() {
        LogHelper.infoTagged(PREF_NAME, "is use small test server: %b", false);
        return false;
    }

    public static void setTestServer(boolean testServer) {
    }

}
