/*
 * Builds the common query parameters sent with HTTP requests: OS, OS version, app version name,
 * carrier and network codes, device model, channel, user id and IMEI. getIspType and
 * getNetworkType turn carrier and connection state into small integers for those parameters, and
 * isGameVoiceResponse checks a response header for a marker value.
 */
package com.garvato.core.utils;

import com.duowan.mobile.YYApp;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.HttpResult;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.ChannelUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;

import java.util.Map;

public class CommonParamUtil {

    /** game voice */
    private static final String GAME_VOICE_VAL = "mgvoice";
    /**
     * Key and value are the same string, so a matching response carries this header with its own
     * name as the value.
     */
    private static final String GAME_VOICE_KEY = GAME_VOICE_VAL;

    public static RequestParams fillCommonParam() {
        RequestParamsImpl params = new RequestParamsImpl();
        // If any lookup throws, the Throwable is logged and the parameters added before it are
        // still returned, so callers may get a partial set.
        try {
            params.add("os", "android");
            params.add("osVersion", android.os.Build.VERSION.RELEASE);
            params.add("yyVersion",
                    VersionHelper.getVersion(AppInfo.getInstance().getContext()).getName());
            params.add("ispType", String.valueOf(getIspType()));
            params.add("netType", String.valueOf(getNetworkType()));
            params.add("model", getPhoneModel());
            params.add("channel", ChannelUtils.getChannel(YYApp.context));
            params.add("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
            params.add("imei", DeviceUtils.getImei(YYApp.context));

        } catch (Throwable e) {
            Logger2.error("CommonParamUtil", "fillCommonParam", e);
        }
        return params;
    }

    public static int getNetworkType() {
        int netType = NetworkUtils2.getNetworkStatus(AppInfo.getInstance().getContext());
        // NET_WIFI is reported as 2, everything else as 1
        return netType == NetworkUtils2.NET_WIFI ? 2 : 1;
    }

    /**
     * Maps the operator name to a code: "CMCC" gives 1, "UNICOM" 2, "CTL" 3 and any other name 4.
     * Every branch overwrites the initial 0.
     */
    public static int getIspType() {
        String result = NetworkUtils2.getOperatorName(AppInfo.getInstance().getContext());
        int resultInt = 0;
        if (result.equals("CMCC")) {
            resultInt = 1;
        } else if (result.equals("UNICOM")) {
            resultInt = 2;
        } else if (result.equals("CTL")) {
            resultInt = 3;
        } else {
            resultInt = 4;
        }
        return resultInt;
    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }


    /**
     * A null result counts as a match and returns true, while a result with no headers returns
     * false.
     */
    public static boolean isGameVoiceResponse(HttpResult result) {
        if (result == null) {
            return true;
        }
        Map<String, String> headers = result.headers;
        if (headers == null) {
            return false;
        }
        String value = headers.get(GAME_VOICE_KEY);
        return GAME_VOICE_VAL.equals(value);
    }
}
