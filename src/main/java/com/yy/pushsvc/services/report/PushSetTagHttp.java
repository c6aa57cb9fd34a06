/*
 * Sends a tag-setting request over HTTPS through a PushHttpService and reports the outcome. submit
 * checks the tag array, refuses while the service is busy, stores the context, tags and append
 * flag, then starts the service with the req and rsp callbacks. req reads the stored values to
 * build the JSON body and URL; rsp checks the response, records a failure reason, reports to Hiido
 * and metrics through PushReporter and passes the result code on to TokenStore. The request
 * object, the service and the tag state are static and reused by every request.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.util.Log;

import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSetTagHttp {
    private static final String TAG = "PushSetTagHttp";
    private static final PushSetTagHttp instance = new PushSetTagHttp();
    private Context mContext;
    private static PushHttpService mService;
    /**
     * Reused for every request; put overwrites the same keys, so the body always holds the latest
     * values.
     */
    private static JSONObject mReqObj;
    private static JSONArray mSetTag;
    private static boolean mIsAppendTag;
    private static final String TEST_URL = "https://%s:4080/push/SetTag";
    private static final String OFFICAL_URL = "https://%s/push/SetTag";
    /**
     * Last failure reason, shared by all requests and never reset; when the result is a success,
     * PushReporter does not use it.
     */
    private static String uploadFailReason = "initSetTask";
    //私有化构造器
    private PushSetTagHttp() {
        mReqObj = new JSONObject();
        mService = new PushHttpService();
    }

    public static PushSetTagHttp getInstance() {
        return instance;
    }

    /**
     * Repeats the last submit with the same tags and append flag; before any submit mSetTag is
     * null, so this returns -101.
     */
    public int reSubmit(Context ctx){
        return submit(ctx,mSetTag,mIsAppendTag);
    }

    /**
     * Returns -101 for a null or empty array, -103 while a request is still running, and 0 once
     * the request has started.
     */
    public int submit(Context ctx, JSONArray setToken, boolean append){
        if (setToken == null || setToken.length() == 0) {
            PushLog.inst().log(TAG + ".submit, param error!");
            return -101;
        }
        if(mService.isRunning()){
            PushLog.inst().log(TAG + ".submit, is running!");
            return -103;
        }
        synchronized (PushDelTagHttp.class) {
            mContext = ctx;
            mSetTag = setToken;
            mIsAppendTag = append;  //是否追加标签
            // The fields are set before execute so the callbacks see the new tags.
            mService.execute(req, rsp);
        }
        return 0;
    }

    public JSONArray getLastTag(){
        return mSetTag;
    }
    /** 设置http请求回调*/
    private PushHttpService.IPushHttpReq req = new PushHttpService.IPushHttpReq() {

        @Override
        public void onInit() {
            //上传到MetricS
            PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", "setTagReqByHttpCnt");
        }

        @Override
        public boolean onPrepare() {
            // An empty token stops the request here and records the failure reason.
            if(StringUtil.isNullOrEmpty(TokenStore.getInstance().getTokenID())){
                uploadFailReason = "yytoken is null";
                PushLog.inst().log(TAG + ".onPrepare " + uploadFailReason);
                return false;
            }
            return true;
        }

        @Override
        public PushHttpService.PushHttpReqData getParam() {
            try {
                mReqObj.put("tokenID", TokenStore.getInstance().getTokenID());
                mReqObj.put("appID", AppRuntimeUtil.getAppKey(mContext));
                mReqObj.put("TAG", mSetTag);
                mReqObj.put("ticket", AppRuntimeUtil.getYYAuthTicket(mContext));
                mReqObj.put("term", 1);
                mReqObj.put("app_ver", AppInfo.getAppVersion());
                mReqObj.put("append", mIsAppendTag);

            } catch (JSONException e) {
                // JSON errors are only logged; the request is still built from whatever mReqObj
                // holds.
                PushLog.inst().log(TAG + ".setReportValue exception " + e.getMessage());
            }

            //http 设置请求的URL
            boolean isTestURL = AppInfo.instance().getOptConfig().optTestModle;
            String ip = AppInfo.instance().getTestIP();
            String cfgUrlH = AppInfo.instance().getOfficialHost();
            String httpUrl = isTestURL?String.format(TEST_URL,ip):String.format(OFFICAL_URL,cfgUrlH);
            return new PushHttpService.PushHttpReqData(isTestURL, httpUrl, mReqObj.toString());
        }
    };

    private PushHttpService.IPushHttpRsp rsp = new PushHttpService.IPushHttpRsp() {
        @Override
        public void onSuccess(int reason, PushHttpService.PushHttpRspData data){
            dispatch(reason, data);
        }

        @Override
        public void onFailed(int reason, PushHttpService.PushHttpRspData data) {
            dispatch(reason, data);
        }

        @Override
        public int onRspCheck(PushHttpService.PushHttpRspData data){
            try {
                PushLog.inst().log(TAG + ".onRspCheck data: " + data);
                // Status 400 or higher returns -1 (for example 404); an empty body returns -2; an
                // exception returns -3 with its stack trace as the reason; anything else returns
                // 0.
                int nError = data.statusCode;
                if (nError >= 400) {
                    uploadFailReason = "error statusCode " + nError;
                    PushLog.inst().log(TAG + ".onRspCheck " + uploadFailReason);
                    return -1;
                }
                if (StringUtil.isNullOrEmpty(data.result)) {
                    uploadFailReason = "content is Null ";
                    PushLog.inst().log(TAG + ".onRspCheck " + uploadFailReason);
                    return -2;
                }
                return 0;
            }catch(Throwable t){
                uploadFailReason = Log.getStackTraceString(t);
                PushLog.inst().log(TAG + ".onRspCheck exception:" + uploadFailReason);
                return -3;
            }
        }

        private void dispatch(int reason, PushHttpService.PushHttpRspData data) {
            try {
                JSONObject json = new JSONObject();
                // Only a zero reason parses the body; otherwise the empty object makes resCode
                // fall back to the HTTP status code. If parsing fails, the catch below skips all
                // reporting.
                if (reason == 0) {
                    json = new JSONObject(data.result);
                }
                PushReporter.getInstance().uploadHttpResponseToHiido(reason, "SetTagResEventId", uploadFailReason);
                uploadReturnCodeToMetrics(reason);
                int resCode = json.optInt("resCode", data.statusCode);
                // appID is read back from the request body that getParam built.
                TokenStore.getInstance().dispatchDelTagRes(mContext, mReqObj.getInt("appID"), resCode);
            } catch (Exception e) {
                PushLog.inst().log(TAG + "- dispatch exception:" + Log.getStackTraceString(e));
            }
        }
    };

    /**
     * Reason 0 counts as success, 1 as failure, and any other value as a timeout.
     */
    private void uploadReturnCodeToMetrics(int reason) {
        String metricsStaticsName;
        switch (reason) {
            case 0:
                metricsStaticsName = "setTagResByHttpSucCnt";
                break;
            case 1:
                metricsStaticsName = "setTagResByHttpFailCnt";
                break;
            default:
                metricsStaticsName = "setTagResByHttpTimeoutCnt";
        }
        //上传到MetricS
        PushReporter.getInstance().newReportReturnCodeToMetrics("SetTagByHttpState", metricsStaticsName);
    }
}
