// Stand-in for the YY crash report SDK (com.yy.sdk.crashreport): provider of extra crash info.
package com.yy.sdk.crashreport;

import java.util.Map;

public class CrashReporter {

    public interface ExtraInfoProvider {
        Map<String, String> getExtraInfo();
    }

    private static volatile ExtraInfoProvider sProvider;

    public static void setExtraInfoProvider(ExtraInfoProvider provider) {
        sProvider = provider;
    }

    static ExtraInfoProvider getExtraInfoProvider() {
        return sProvider;
    }
}
