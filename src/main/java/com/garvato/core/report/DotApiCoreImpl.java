/*
 * Sends analytics events, each identified by an int upCode, to the dot reporting URL. The first
 * call made while the network is up synchronously asks the server for an auto-upload flag. That
 * answer is cached in static fields for the rest of the process and decides whether this report
 * and every later one is sent. Reports go out asynchronously with the common parameters, and their
 * outcome is only logged.
 */
package com.garvato.core.report;

import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.HttpResult;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractApiCore;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.api.ApiResult;
import com.garvato.core.gamevoice.api.ConfigInfo;
import com.garvato.core.gamevoice.api.ConfigResult;
import com.garvato.core.utils.CommonParamUtil;

/**
 * 日志api打点
 */
public class DotApiCoreImpl extends AbstractApiCore implements IDotApiCore {
    private final static String TAG = "[打点]Dot";
    /**
     * Static, so shared by every instance; it is cleared before the config check runs, so the
     * check happens at most once even if it fails.
     */
    private static boolean isFirstReport = true;
    private static boolean isAutoUp = true;

    @Override
    public void reportBaseData(final int upCode) {
        // Returning here leaves isFirstReport untouched, so the config check waits for a call made
        // while the network is available.
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            Logger2.error(TAG, "checkServerConfig network is unavailable.");
            return;
        }

        if (isFirstReport) {
            isFirstReport = false;
            isAutoUp = checkServerConfig();
        }

        if (!isAutoUp) {
            return;
        }

        String url = GameVoiceUriProvider.getDotPositionUrl();
        RequestParams params = CommonParamUtil.fillCommonParam();
        // Sent as a decimal string, e.g. 280100 becomes "280100".
        params.add("upCode", String.valueOf(upCode));
        Logger2.info(TAG, "upBaseData %s", params.toString());
        ResponseListener<ApiResult> responseListener = new ResponseListener<ApiResult>() {
            @Override
            public void onResponse(ApiResult response) {
                if (null != response && response.isSuccess()) {
                    Logger2.info(TAG, "reportBaseData success");
                } else {
                    Logger2.error(TAG, "reportBaseData failed upCode=%d", upCode);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(TAG, "reportBaseData error upCode=%d", upCode);
            }
        };

        HttpClient.getInstance().request(url, getDefaultHeaders(), params, responseListener, errorListener, ApiResult.class);
    }

    /**
     * Returns true unless the server answers with a non-empty config value; then only the exact
     * string "1" gives true, so "0" or "true" turn reporting off. The local isAutoUp shadows the
     * static field, which the caller assigns.
     */
    private boolean checkServerConfig() {
        boolean isAutoUp = true;
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            Logger2.error(TAG, "checkServerConfig network is unavailable.");
            return isAutoUp;
        }

        String url = GameVoiceUriProvider.getQuerySysConfigUrl();
        RequestParams params = getDefaultParams();
        params.put("sysKey", GameVoiceUriProvider.CONFIG_AUTO_UP);
        final HttpResult httpResult = HttpClient.getInstance().requestSync(url, getDefaultHeaders(), params, ConfigResult.class, 0);
        if (null != httpResult && httpResult.isSuccess()) {
            ConfigResult result = (ConfigResult) httpResult.result;
            if (null != result && result.isSuccess()) {
                ConfigInfo configInfo = result.getData();
                if (null != configInfo && !StringUtils.isEmpty(configInfo.getConfigValue())) {
                    isAutoUp = "1".equals(configInfo.getConfigValue());
                    return isAutoUp;
                }

            }
        }
        return isAutoUp;
    }
}
