// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: global app info sent with requests.
package com.yy.yycloud.bs2.conf;

public class ConfigAppInfo {
    private static volatile String sAppId;
    private static volatile String sAppVersion;
    private static volatile String sDeviceId;
    private static volatile int sNetworkType;

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId;
    }

    public static void setNetworkType(int networkType) {
        sNetworkType = networkType;
    }

    public static String getAppId() {
        return sAppId;
    }
}
