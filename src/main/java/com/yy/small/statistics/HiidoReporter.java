/*
 * Reports plugin lifecycle events to HiidoSDK using static state. init creates the statistics
 * client. Every report carries the current session id, and reports made before init are dropped
 * without any error. A separate keyed map lets one caller store an event and label pair that
 * another call retrieves later.
 */
package com.yy.small.statistics;

import android.content.Context;
import android.util.Pair;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cdn;
import com.yy.hiidostatis.defs.cdq;
import com.yy.hiidostatis.defs.obj.Property;

import java.util.HashMap;

/**
 * @FileName: com.yy.small.statistics.HiidoReporter.java
 */
public class HiidoReporter {
    /**
     * Groups event names by stage, mostly as a base event followed by its success and failure
     * variants.
     */
    public static class EventType {
        public final static String LOAD_PLUGIN = "LOAD_PLUGIN";
        public final static String LOAD_PLUGIN_SUCCESS = "LOAD_PLUGIN_SUCCESS";
        public final static String LOAD_PLUGIN_FAILURE = "LOAD_PLUGIN_FAILURE";
        public final static String LOAD_BUILTIN_PLUGIN_FAILURE = "LOAD_BUILTIN_PLUGIN_FAILURE";

        public final static String ACTIVE_PLUGIN = "ACTIVE_PLUGIN";
        public final static String ACTIVE_PLUGIN_SUCCESS = "ACTIVE_PLUGIN_SUCCESS";
        public final static String ACTIVE_PLUGIN_FAILURE = "ACTIVE_PLUGIN_FAILURE";
        public final static String ACTIVE_CORE_PLUGIN_FAILURE = "ACTIVE_CORE_PLUGIN_FAILURE";

        public final static String UPDATE_RESOURCE_FAILURE = "UPDATE_RESOURCE_FAILURE";
        public final static String START_ACTIVITY_FAILURE = "START_ACTIVITY_FAILURE";

        public final static String START_ACTION = "START_ACTION";
        public final static String START_ACTION_SUCCESS = "START_ACTION_SUCCESS";
        public final static String START_ACTION_FAILURE = "START_ACTION_FAILURE";

        public final static String DOWNLOAD_PLUGIN = "DOWNLOAD_PLUGIN";
        public final static String DOWNLOAD_PLUGIN_SUCCESS = "DOWNLOAD_PLUGIN_SUCCESS";
        public final static String DOWNLOAD_PLUGIN_FAILURE = "DOWNLOAD_PLUGIN_FAILURE";

        public final static String GET_CONFIG = "GET_CONFIG";
        public final static String GET_CONFIG_SUCCESS = "GET_CONFIG_SUCCESS";
        public final static String GET_CONFIG_FAILURE = "GET_CONFIG_FAILURE";
    }

    /**
     * Null until init runs. Both reportEvent overloads check this field and skip the report when
     * it is null.
     */
    private static cdq statsSdk = null;

    /**
     * Stays 0 until setSessionId is called, and is attached to every reported event.
     */
    private static long sessionId = 0;

    /**
     * Holds at most one pair per key. cachePair with an existing key replaces the earlier pair.
     */
    private static HashMap<String, Pair<String, String>> pendingPairs = new HashMap<>();

    /**
     * 初始化hiidosdk，上报方法在此之前调用不会上报
     *
     * @param context 当前上下文
     * @param dev     是否开发模式
     */
    public static void init(Context context, String ak, boolean dev) {
        // The dev flag picks which of two fixed strings goes to config.szv. The ak argument always
        // goes to config.szz.
        cdn config = new cdn();
        if (dev) {
            config.szv("YOUR_HIIDO_DEV_APP_KEY");
        } else {
            config.szv("YOUR_HIIDO_APP_KEY");
        }
        config.szz(ak);
        config.tab("1.2.0");
        // The client is obtained first and then initialised with the context and config. statsSdk
        // is assigned before tak runs, so if tak throws, later reports still reach the client.
        statsSdk = HiidoSDK.suw().swk();
        statsSdk.tak(context, config);
        statsSdk.tav(0L);
    }

    public static void setSessionId(long sessionId) {
        HiidoReporter.sessionId = sessionId;
    }

    /**
     * This overload sends a label and a Property set through tbp. The overload below sends only an
     * accid string through tbo.
     */
    public static void reportEvent(String eventId, String label, Property properties) {
        if (statsSdk != null) {
            statsSdk.tbp(sessionId, eventId, label, properties);
        }
    }

    public static void reportEvent(String eventId, String accid) {
        if (statsSdk != null) {
            statsSdk.tbo(sessionId, eventId, accid);
        }
    }

    public static void cachePair(String key, String event, String label) {
        pendingPairs.put(key, new Pair<>(event, label));
    }

    /**
     * Removes the entry, so each cached pair can be taken only once. Returns null when the key is
     * absent.
     */
    public static Pair<String, String> takePair(String key) {
        return pendingPairs.remove(key);
    }

    /**
     * True only when a pair is stored under the key. Checking does not consume the pair; takePair
     * does.
     */
    public static boolean hasPair(String key) {
        return pendingPairs.get(key) != null;
    }
}
