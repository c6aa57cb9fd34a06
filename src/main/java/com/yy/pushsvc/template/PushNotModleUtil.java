/*
 * Fetches push notification template JSON from a template-list endpoint and caches each template
 * in a private SharedPreferences file keyed by template ID. One process-wide instance holds the
 * context and the app ID, and init must set the ID before any request because it goes into the
 * query string. asyncInitModleJson runs a background pass that stores the inline content of every
 * listed template not yet cached. getSyncModleJson answers one ID from the cache, or on a miss
 * downloads that template from its listed URL and caches it.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushHttpUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description  拉取推送模版配置工具类，使用此类前先对本类进行初始化操作并调用init获取实例
 * 例如：PushNotModleUtil.getInstance(context).init("appId").asyncInitModleJson();
 */


public class PushNotModleUtil {
    /**
     * App ID sent as the appId query parameter; until init is called it is null, and string
     * concatenation then puts the text null into the URL.
     */
    private String efoxAppid;
    /**
     * Context from the first getInstance call, used for the network check and for the
     * SharedPreferences file.
     */
    private Context context;
    /**
     * Last failure text recorded by the background pass; each run overwrites it.
     */
    private String uploadFailReason;
    /**
     * Current request URL; buildRequestUrl rebuilds it from a base URL before each request, so
     * query strings do not pile up.
     */
    private String mUrl;
    /**
     * Both base URLs share one path and take their host suffix from AppInfo.httpsDNS when the
     * instance is created.
     */
    private String releaseModleUrl = "https://push-api." + AppInfo.httpsDNS + "/push/api/getAppTemplatesInfoForCDN";
    private String testModleUrl = "https://push-api-test." + AppInfo.httpsDNS + "/push/api/getAppTemplatesInfoForCDN";
    private static final String TAG = "PushNotModleUtil";
    private static volatile PushNotModleUtil instance;

    /**
     * Double-checked locking on the volatile field creates one instance; the context passed on
     * later calls is ignored, so the first caller's context is kept for the life of the process.
     */
    public static PushNotModleUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (PushNotModleUtil.class) {
                if (instance == null) {
                    instance = new PushNotModleUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the app ID on the shared instance and returns it for chaining; a later call replaces
     * the ID for every later request.
     */
    public PushNotModleUtil init(String appId) {
        this.efoxAppid = appId;
        return this;
    }

    private PushNotModleUtil(Context context) {
        // Picks the base URL from the test flag at construction; buildRequestUrl repeats this per
        // request, so a later change of the flag still takes effect.
        setRequestUrl();
        this.context = context;
    }

    void asyncInitModleJson() {
        // Returns at once; the fetch and cache writes run on the push thread pool, and failures
        // are only logged and recorded.
        PushThreadPool.getPool().execute(new ModleRunnable());
    }

    private void setRequestUrl() {
        if (AppInfo.instance().getOptConfig().optTestModle) {
            mUrl = testModleUrl;
        } else {
            mUrl = releaseModleUrl;
        }
    }

    /**
     * Resets mUrl and appends the query under the instance lock, so concurrent requests each get
     * one query string.
     */
    private synchronized String buildRequestUrl() {
        setRequestUrl();
        mUrl = mUrl + "?appId=" + efoxAppid + "&version=1&sdkver=4.0.62";
        return mUrl;
    }

    /**
     * 获取指定id的模版配置（当前线程不能是主线程）
     */
    public String getSyncModleJson(String templateId) throws SyncModelException {
        SharedPreferences sharedPreferences = getSP();
        // A cache hit returns without network access, so a stored template is never refreshed by
        // this method.
        String modleJson = getFromData(templateId);
        if (!TextUtils.isEmpty(modleJson)) {
            return modleJson;
        }
        try {
            if (!NetUtil.isNetworkAvailable(context)) {
                //如果网络连接不可用，则直接抛出异常
                throw new SyncModelException("network is disable");
            }
            // The same test flag is passed to both HTTP calls below.
            boolean isTest = AppInfo.instance().getOptConfig().optTestModle;
            String requestUrl = buildRequestUrl();
            PushLog.inst().log("PushNotModleUtilgetSyncModleJson, ,mUrl = " + requestUrl+ ",isTest = " + isTest);
            PushHttpUtil.PushHttpResp resp = PushHttpUtil.getModle(requestUrl, isTest);  //获取模板信息列表
            int httpStatusCode = resp.statusCode;
            PushLog.inst().log("PushNotModleUtil- getAppTemplatesInfoForCDN: httpStatusCode=%d,reason=%s",
                    resp.statusCode, resp.reason);
            // Any status other than 200 ends the call with status and reason as the exception
            // message.
            if (resp.statusCode != 200) {
                String failReason = "httpStatusCode:" + resp.statusCode + ", reason:" + resp.reason;
                PushLog.inst().log("PushNotModleUtil.getSyncModleJson postfrom data error " + resp.statusCode);
                throw new SyncModelException(failReason);
            }
            String reposeContent = resp.result;
            modleJson = reposeContent;
            PushLog.inst().log("PushNotModleUtil.getSyncModleJson, mResult.content = " + reposeContent);  //返回消息
            // The body is expected to hold code, msg and data.templates, each entry with
            // templateId and url; a missing key makes org.json throw JSONException, which is
            // rethrown as SyncModelException below.
            if (reposeContent != null && !reposeContent.isEmpty()) {
                JSONObject content = new JSONObject(reposeContent);
                int code = content.getInt("code");
                String msg = content.getString("msg");
                if (code == 0) {
                    JSONObject data = content.getJSONObject("data");
                    if (data != null) {
                        JSONArray templatesInfoArray = data.getJSONArray("templates");

                        if (templatesInfoArray != null && templatesInfoArray.length() > 0) {
                            //遍历模板信息，找到对应templateId的模板后拉取并保存在本地
                            for (int index = 0; index < templatesInfoArray.length(); index++) {
                                JSONObject templatesInfo = templatesInfoArray.getJSONObject(index);
                                String templateIdTemp = templatesInfo.getString("templateId");
                                // An empty requested ID never matches here, so after a cache miss
                                // it always ends in the not-found exception.
                                if (!TextUtils.isEmpty(templateId) &&
                                        !TextUtils.isEmpty(templateIdTemp)
                                        && templateId.equals(templateIdTemp)) {
                                    String modelUrl = templatesInfo.getString("url");
                                    // The second request downloads the template body from the
                                    // entry's url; a null or empty body lets the loop go on to
                                    // later entries.
                                    PushHttpUtil.PushHttpResp modelResp = PushHttpUtil.getTemplateJson(modelUrl, isTest);  //获取模板json
                                    PushLog.inst().log("PushNotModleUtilgetSyncModleJson, modelUrl = " + modelUrl+ ",isTest = " + isTest);
                                    if (modelResp != null && !TextUtils.isEmpty(modelResp.result)) {
                                        String templateJson = modelResp.result;  //模板json
                                        PushLog.inst().log("PushNotModleUtilgetSyncModleJson, modelUrl = " + modelUrl+ ",isTest = " + isTest + "/resultData=" + modelResp.result);
                                        // apply writes to disk asynchronously, but the in-memory
                                        // preferences hold the value at once, so a following
                                        // getFromData returns it.
                                        sharedPreferences.edit().putString(templateIdTemp, templateJson).apply();
                                        return templateJson;
                                    }
                                }
                            }
                        }
                    }
                    // Reached when no entry matches or every matching download is empty; for
                    // example, a list with IDs a and b and a request for c caches nothing and
                    // throws here.
                    throw new SyncModelException(templateId + "无法找到对应模板");
                } else {
                    // A nonzero server code is reported with both code and msg in the message.
                    throw new SyncModelException(" statusCode:" + code + "and msg:" + msg);
                }

            } else {
                throw new SyncModelException("reposeContent is null or empty statusCode:" + httpStatusCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing key reaches the caller as SyncModelException.
            throw new SyncModelException(e.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return modleJson;
    }

    public String getFromData(String templateId) {
        // Returns null when the ID has never been cached.
        return getSP().getString(templateId, null);
    }

    /***
     * 保存拉取回来的模版配置，通过templateId获取对应配置
     * @return SharedPreferences
     */
    private SharedPreferences getSP() {
        // All templates share one private preferences file named after TAG, keyed by template ID.
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * Checked exception carrying the failure text from getSyncModleJson, so callers must handle
     * it.
     */
    public static class SyncModelException extends Exception {
        public SyncModelException(String message) {
            super(message);
        }
    }

    //拉取模板配置
    private class ModleRunnable implements Runnable {
        /**
         * Raw list response of this run; asyncInitModleJson makes a new runnable for each call.
         */
        private String reposeContent;

        @Override
        public void run() {
            try {
                // Unlike the sync path, a missing network only records the reason and returns
                // without throwing.
                if (!NetUtil.isNetworkAvailable(context)) {
                    //如果网络连接不可用，则直接返回
                    uploadFailReason = "network is disable";
                    return;
                }
                boolean isTest = AppInfo.instance().getOptConfig().optTestModle;  //先获取请求地址，再添加新的参数
                String requestUrl = buildRequestUrl();
                PushLog.inst().log("PushNotModleUtil- ModleRunnable url: %s",requestUrl);
                PushHttpUtil.PushHttpResp resp = PushHttpUtil.getModle(requestUrl, isTest);  //获取模板信息列表
                int httpStatusCode = resp.statusCode;
                PushLog.inst().log("PushNotModleUtil- httpStatusCode:" + resp.statusCode + ", reason:" + resp.reason);
                // The reason is set before the status check, so after a successful run it still
                // holds the 200 status line unless a later step overwrites it.
                uploadFailReason = "httpStatusCode:" + resp.statusCode + ", reason:" + resp.reason;
                if (resp.statusCode != 200) {
                    PushLog.inst().log("PushNotModleUtil.ModleRunnable getAppTemplatesInfo  error " + resp.statusCode);
                    return;
                }
                this.reposeContent = resp.result;
                PushLog.inst().log("PushNotModleUtil.ModleRunnable, mResult.content = " + reposeContent);  //返回消息
                if (reposeContent != null && !reposeContent.isEmpty()) {
                    JSONObject content = new JSONObject(reposeContent);
                    int code = content.getInt("code");
                    String msg = content.getString("msg");
                    if (code == 0) {
                        JSONObject data = content.getJSONObject("data");
                        if (data != null) {
                            JSONArray templatesInfoArray = data.getJSONArray("templates");
                            if (templatesInfoArray != null && templatesInfoArray.length() > 0) {
                                //遍历所有的模板信息，将本地还没有的模板内容保存到本地
                                SharedPreferences sharedPreferences = getSP();
                                for (int index = 0; index < templatesInfoArray.length(); index++) {
                                    JSONObject templatesInfo = templatesInfoArray.getJSONObject(index);
                                    String templateId = templatesInfo.getString("templateId");
                                    // Cached IDs are skipped, so this pass never overwrites a
                                    // stored template, and it uses the inline content field
                                    // instead of downloading from url; for example, with a cached
                                    // and a and b listed, only b is written.
                                    String templateJson = sharedPreferences.getString(templateId, null);
                                    if (TextUtils.isEmpty(templateJson)) {
                                        templateJson = templatesInfo.getString("content");
                                        // Entries with empty content stay uncached, so
                                        // getSyncModleJson will download them on demand.
                                        if (!TextUtils.isEmpty(templateJson)) {
                                            PushLog.inst().log("PushNotModleUtilModleRunnable, templateJson = " + templateJson);
                                            sharedPreferences.edit().putString(templateId, templateJson).apply();
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        uploadFailReason = " statusCode:" + code + "and msg:" + msg;
                    }
                } else {
                    uploadFailReason = "reposeContent is null or empty statusCode:" + httpStatusCode;
                }
            } catch (Exception e) {
                uploadFailReason = e.toString();
                e.printStackTrace();
                PushLog.inst().log("PushNotModleUtil.ModleRunnable, post failed " + e.toString());
            }
        }
    }
}
