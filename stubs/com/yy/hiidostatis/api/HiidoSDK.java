// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis): events are recorded locally, nothing is sent.
package com.yy.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HiidoSDK {
    private static final String TAG = "HiidoSDK";
    private static final int MAX_RECORDS = 500;
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME,
        DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    /** Options set before init: a is the report mode, d the statistics server address. */
    public static class a {
        public int a = 1;
        public String d;
    }

    private final List<String> records = new ArrayList<>();
    private a options = new a();
    private c config;
    private com.yy.hiidostatis.api.a uidProvider;
    private Context appContext;
    private String hdid;
    private long lastTouchTime;

    public static HiidoSDK a() {
        return INSTANCE;
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public static HiidoSDK nus() {
        return INSTANCE;
    }

    public static HiidoSDK sxs() {
        return INSTANCE;
    }

    public static HiidoSDK suw() {
        return INSTANCE;
    }

    /** A stats instance with its own config, for an SDK inside the app. */
    public com.yy.hiidostatis.defs.cdq swk() {
        return new com.yy.hiidostatis.defs.cdq();
    }

    /**
     * The options kept here are never read anywhere else in this stub, so neither the report mode
     * nor the server address has any effect. In the Hiido SDK, these options steer how and where
     * statistics are reported.
     */
    public void a(a options) {
        if (options != null) {
            this.options = options;
        }
    }

    /**
     * In this stub, init only keeps the context, config and uid listener, then logs the call.
     * Nothing starts reporting afterward, unlike the Hiido SDK, which sends the collected
     * statistics to its server.
     */
    public void a(Context context, c config, com.yy.hiidostatis.api.a listener) {
        this.appContext = context == null ? null : context.getApplicationContext();
        this.config = config;
        this.uidProvider = listener;
        record("init", config == null ? null : config.toString());
    }

    public void a(long uid, Activity activity) {
        record("resume", uid + " " + (activity == null ? null : activity.getClass().getName()));
    }

    public void a(Activity activity, PageActionReportOption option) {
        record("pause", (activity == null ? null : activity.getClass().getName()) + " " + option);
    }

    public void a(long uid, String eventId, String label, Property property) {
        record("event", uid + " " + eventId + " " + label + " " + property);
    }

    public void a(long uid, String eventId, String label) {
        record("event", uid + " " + eventId + " " + label);
    }

    /** Timed or counted event: value is a duration or a count; label may be null. */
    public void a(long uid, String eventId, double value, String label) {
        record("value", uid + " " + eventId + " " + value + " " + label);
    }

    public void a(long result, String eventKey, double times) {
        record("count", result + " " + eventKey + " " + times);
    }

    public void a(String act, b content) {
        record("content", act + " " + content);
    }

    public void a(long result, String action, String dataKey, long startTime, String desc) {
        record("success", result + " " + action + " " + dataKey + " " + startTime + " " + desc);
    }

    public void a(long result, String eventKey, String action, String error, String dataKey, String desc) {
        record("failure", result + " " + eventKey + " " + action + " " + error + " " + dataKey + " " + desc);
    }

    /** Touch events only mark the user as active. */
    public void a(MotionEvent event) {
        if (event != null) {
            lastTouchTime = event.getEventTime();
        }
    }

    public void nvt(String act, StatisContent content) {
        record("content", act + " " + content);
    }

    public void nwc(long uid, String eventId, String label, Property property) {
        a(uid, eventId, label, property);
    }

    /** Timing of a task: code, name, duration in ms, response code. */
    public void szs(int scode, String uri, long duration, String code) {
        record("perf", scode + " " + uri + " " + duration + " " + code);
    }

    public void nxe(int scode, String uri, long duration, String code) {
        szs(scode, uri, duration, code);
    }

    public void syt(long uid, String eventId, String label) {
        a(uid, eventId, label);
    }

    public String nwu(Context context) {
        return "";
    }

    public String nwv(Context context) {
        return "";
    }

    public String nww(Context context) {
        return getHdid(context);
    }

    /** A device id of this install, made once and kept in the SDK's preferences. */
    public synchronized String getHdid(Context context) {
        if (hdid != null) {
            return hdid;
        }
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = ctx.getSharedPreferences("hiido_statis", Context.MODE_PRIVATE);
        hdid = sp.getString("hdid", null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("hdid", hdid).apply();
        }
        return hdid;
    }

    private void record(String kind, String text) {
        long uid = 0;
        if (uidProvider != null) {
            try {
                uid = uidProvider.getCurrentUid();
            } catch (Throwable e) {
                Log.w(TAG, "getCurrentUid failed", e);
            }
        }
        String line = System.currentTimeMillis() + " uid=" + uid + " " + kind + ": " + text;
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(line);
        }
        Log.d(TAG, line);
    }
}
