// Stand-in for the YY push SDK (com.yy.pushsvc.core, newer API): the SDK's settings (test mode,
// templates) and the hosts its HTTP requests go to. The push servers are not reachable from this
// build; test mode, when the app turns it on, points the requests at this machine.
package com.yy.pushsvc.core;

public class AppInfo {
    /** The key the SDK's statistics report under; the app sets its own. */
    public static String HIIDO_APP_KEY = "";
    /** Domain of the push HTTP APIs. */
    public static String httpsDNS = "yy.example";

    private static final String YYPUSH_VERSION = "4.0.62";
    private static final int YYPUSH_VERSION_NO = 40062;
    private static final AppInfo INSTANCE = new AppInfo();

    /** Switches of the SDK. */
    public static class OptConfig {
        /** Send requests to the test server. */
        public boolean optTestModle;
        /** Show template notifications. */
        public boolean optEnableTemplate;
    }

    private final OptConfig optConfig = new OptConfig();
    private final String testIP = "127.0.0.1";
    private final String officialHost = "push-api." + httpsDNS;
    private static final String sAppVersion = "";

    public static AppInfo instance() {
        return INSTANCE;
    }

    public OptConfig getOptConfig() {
        return optConfig;
    }

    public String getTestIP() {
        return testIP;
    }

    public String getOfficialHost() {
        return officialHost;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    public static String getYYPushVersion() {
        return YYPUSH_VERSION;
    }

    public static int getYYPushVersionNo() {
        return YYPUSH_VERSION_NO;
    }
}
