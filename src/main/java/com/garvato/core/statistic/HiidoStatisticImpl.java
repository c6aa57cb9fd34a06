/*
 * Forwards app statistics to the HiidoSDK singleton. init sets a test server for Dev and Test URI
 * settings, chooses the app key, and registers the channel, version name and a listener that reads
 * the user id from IAuthCore. Most send methods wrap the SDK call and log any Throwable instead of
 * passing it on. Timed events keep start times in event_time: an end call turns elapsed
 * milliseconds into whole seconds and reports them, while a cancel call just discards the start
 * time. The PeiWan methods build a fixed-format b payload and send it under "mbsdkprotocol".
 */
package com.garvato.core.statistic;

import android.app.Activity;
import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.a;
import com.yy.hiidostatis.api.b;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.UriProvider;
import com.garvato.core.auth.IAuthCore;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于统计的core<br/>
 * hiido统计
 */
public class HiidoStatisticImpl extends AbstractBaseCore implements IHiidoStatisticCore {

    /**
     * The key is static and mutable: init may overwrite it with the test key, and getHiidoAppKey
     * returns whatever value is current.
     */
    private static String HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY";

    private static String HIIDO_APP_TEST_KEY = "YOUR_HIIDO_APP_TEST_KEY";

    /**
     * Holds start times in milliseconds, keyed either by event_id alone or by event_id + label
     * concatenated.
     */
    private Map<String, Long> event_time;

    public HiidoStatisticImpl() {
        event_time = new HashMap<>();
    }


    @Override
    public void init(Context context) {
        Logger2.error("Haiido","HiidoStatistic init");
        try {
            String channel = ChannelUtil.getChannel(context);
            HiidoSDK.a options = new HiidoSDK.a();
            // Both the Dev and Test URI settings set options field a to 0 and point field d at the
            // test statistics server.
            if (Env.instance().getUriSetting() == Env.UriSetting.Dev || Env.instance().getUriSetting() == Env.UriSetting.Test) {
                options.a = 0;
                options.d = UriProvider.STATISTIC_HIIDO_TEST_SERVER;
            }
            // In debuggable builds the static key is replaced for the rest of the process, so both
            // config calls below use the test key.
            if (AppInfo.getInstance().isDebuggable()) {
                HIIDO_APP_KEY = HIIDO_APP_TEST_KEY;
            }
            HiidoSDK.a().a(options);

            com.yy.hiidostatis.api.c config = new com.yy.hiidostatis.api.c();
            config.b(HIIDO_APP_KEY);
            config.a(HIIDO_APP_KEY);
            config.c(channel);
            config.d(VersionHelper.from(context).getVersionName());
            // Supplies the SDK with the current uid on request; if the auth core throws, it falls
            // back to 0.
            a listener = new a() {
                @Override
                public long getCurrentUid() {
                    long uid = 0L;
                    try {
                        IAuthCore authCore = CoreFactory
                                .getCore(IAuthCore.class);
                        uid = authCore.getUserId();
                    } catch (Throwable e) {
                        Logger2.error("HiidoStatistic", "OnStatisListener get UserId Error!", e);
                    }
                    return uid;
                }
            };
            HiidoSDK.a().a(context, config, listener);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }


    @Override
    public void onResume(long uid, Activity activity) {
        try {
            HiidoSDK.a().a(uid, activity);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void onPause(Activity activity) {
        try {
            // Pausing asks the SDK to report the page action on the next resume, which pairs with
            // the uid-bearing onResume call.
            HiidoSDK.a().a(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String event_id, String label, Property param) {
        Logger2.error("HiidoStatistic1",event_id + " = " + label);
        try {
            HiidoSDK.a().a(uid, event_id, label, param);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String event_id, String label) {
        Logger2.error("HiidoStatistic",event_id + " = " + label);
        try {
            HiidoSDK.a().a(uid, event_id, label);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String event_id) {
        Logger2.error("HiidoStatistic","event_id = " + event_id);
        try {
            // The two-argument overload sends a null label.
            HiidoSDK.a().a(uid, event_id, null);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendStatisticContent(String appKey, b param) {
        try {
            HiidoSDK.a().a(appKey, param);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventTimeStatistic(long uid, String event_id, double value) {
        try {
            // Without a label, null is passed through to the SDK.
            HiidoSDK.a().a(uid, event_id, value, null);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventTimeStatistic(long uid, String event_id, double value, String label) {
        try {
            HiidoSDK.a().a(uid, event_id, value, label);
        } catch (Throwable e) {
            Logger2.printStackTrace("HiidoSDK", e);
        }
    }

    @Override
    public void sendEventTimeStatisticBegin(String event_id, String label) {
        // The key is plain concatenation, so ("ab","c") and ("a","bc") both map to "abc". Calling
        // begin again for the same key overwrites the earlier start time.
        event_time.put(event_id + label, System.currentTimeMillis());
    }


    @Override
    public void sendEventTimeStatisticEnd(long uid, String event_id, String label) {
        // An end call with no begin does nothing. For example, a begin at 1000 ms and an end at
        // 2500 ms gives (2500 - 1000) / 1000 = 1 second, which is sent as 1.0. An end at 1900 ms
        // gives 0, so nothing is sent, but the entry is still removed.
        if (event_time.get(event_id + label) != null) {
            long date = getDateDuration(event_time.get(event_id + label),System.currentTimeMillis());
            event_time.remove(event_id + label);
            if(date > 0) sendEventTimeStatistic(uid, event_id, date, label);
        }
    }

    @Override
    public void cancelEventTimeStatistic(String event_id, String label) {
        // Cancelling only drops the stored start, so nothing is reported and a later end call for
        // this key does nothing.
        if (event_time.get(event_id + label) != null) {
            event_time.remove(event_id + label);
        }
    }

    @Override
    public void sendEventTimeStatisticBegin(String event_id) {
        // This shares its key space with the labelled variant, so begin("a") and begin("a", "")
        // both write key "a".
        event_time.put(event_id, System.currentTimeMillis());
    }


    @Override
    public void sendEventTimeStatisticEnd(long uid, String event_id) {
        if (event_time.get(event_id) != null) {
            long date = getDateDuration(event_time.get(event_id),System.currentTimeMillis());
            event_time.remove(event_id);
            if(date > 0) sendEventTimeStatistic(uid, event_id, date);
        }
    }

    @Override
    public void cancelEventTimeStatistic(String event_id) {
        if (event_time.get(event_id) != null) {
            event_time.remove(event_id);
        }
    }

    /**
     * Unlike the methods above, the four report methods do not catch exceptions, so any SDK
     * failure reaches the caller.
     */
    @Override
    public void reportSuccess(long result, String Action, String DataKey, long startTime, String Desc) {
        HiidoSDK.a().a(result, Action, DataKey, startTime, Desc);
    }

    @Override
    public void reportFailure(long result, String EventKey, String Action, String Error, String DataKey, String Desc) {
        HiidoSDK.a().a(result, EventKey, Action, Error, DataKey, Desc);
    }

    @Override
    public void reportCountEvent(long result, String EventKey, double Times) {
        HiidoSDK.a().a(result, EventKey, Times);
    }

    @Override
    public void reportCountEvent(long result, String EventKey, double Times, String DataKey) {
        HiidoSDK.a().a(result, EventKey, Times, DataKey);
    }

    @Override
    public void sendPeiWanEvent(String event_id){
        // The uid is read at send time. The payload fields region 1, prodid "peipei", type "judge"
        // and value 1 are fixed, and only eventid varies; "mbsdkprotocol" takes the place that
        // sendStatisticContent gives the app key.
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        b param = new b();
        param.a("region", 1);//"region":1
        param.a("prodid", "peipei");//"prodid":"peipei"
        param.a("eventid",event_id);
        param.a("type", "judge");
        param.a("value", 1);
        param.a("uid", uid);
        HiidoSDK.a().a("mbsdkprotocol", param);
    }

    @Override
    public void sendPeiWanTabCategoryEvent(String event_id, String tabid) {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        b param = new b();
        JSONObject json = new JSONObject();
        param.a("region", 1);//"region":1
        param.a("prodid", "peipei");//"prodid":"peipei"
        param.a("eventid", event_id);
        param.a("type", "judge");
        param.a("value", 1);
        param.a("uid", uid);
        // If the JSON put fails, the stack trace is printed and the event is still sent, just
        // without moreinfo.
        try {
            json.put("tabid", tabid);
            param.a("moreinfo", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HiidoSDK.a().a("mbsdkprotocol", param);
    }

    /***
     * 返回相差时间-秒
     */
    private long getDateDuration(long beginTime, long endTime) {
        // Converting through Date returns the same milliseconds, so this is (end - begin) / 1000
        // with integer division. For example, 3999 ms becomes 3, and a clock that moved backwards
        // gives a negative value, which the end methods skip.
        long quot = 0;
        try {
            Date endDate = new Date(endTime);
            Date beginDate = new Date(beginTime);
            quot = endDate.getTime() - beginDate.getTime();
            quot = quot / 1000;
        } catch (Throwable e) {
            try {
                Logger2.printStackTrace("DateDuration", e);
            } catch (Throwable throwable) {
            }
        }
        return quot;
    }

    public static String getHiidoAppKey(){
        return HIIDO_APP_KEY;
    }
}
