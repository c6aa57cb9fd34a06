// Stand-in for the YY push SDK (com.yy.pushsvc): settings the push server sends down; none arrive in this
// build, so the intervals are the SDK's defaults (0 = not set).
package com.yy.pushsvc;

public class PushConfigHelper {
    private static final PushConfigHelper INSTANCE = new PushConfigHelper();
    private volatile long intervalOfReportingCollectionStates;

    public static PushConfigHelper getInstance() {
        return INSTANCE;
    }

    public long getIntervalOfReportingCollectionStates() {
        return intervalOfReportingCollectionStates;
    }
}
