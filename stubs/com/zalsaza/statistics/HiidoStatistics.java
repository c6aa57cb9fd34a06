// Stand-in for the zalsaza media SDK (com.zalsaza.statistics): the record statistics the SDK
// reports to its statistics server. The server is not reachable from this build and reporting is
// off (Enable answers false); the values the record module hands over are kept in memory.
package com.zalsaza.statistics;

import android.content.Context;

public class HiidoStatistics {
    /** When the last record started, ms. */
    public static volatile long startRecordTime;

    private static volatile boolean sEnabled;
    private static volatile IHiidoStatisticsSettings.MODULE_TYPE sModuleType;
    private static volatile String sFilterLists = "";
    private static volatile int sMuteSetting;
    private static volatile Context sContext;

    public static boolean Enable() {
        return sEnabled;
    }

    /** appKey, appId: the statistics account; none here. */
    public static void create(Context context, String appKey, String appId) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static void saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE type) {
        sModuleType = type;
    }

    /** The filter values chosen, comma separated. */
    public static void saveFilterLists(String filters) {
        sFilterLists = filters == null ? "" : filters;
    }

    /** 0 with audio, 1 muted. */
    public static void saveMuteSetting(int muteMode) {
        sMuteSetting = muteMode;
    }
}
