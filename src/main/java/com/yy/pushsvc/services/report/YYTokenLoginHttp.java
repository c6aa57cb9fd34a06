/*
 * Sends this device's push registration to the login endpoint over HTTP and, on success, hands the
 * returned token to the token store and the registered callback. registerYYPush runs the steps in
 * order: setRequestUrl picks mUrl, setReportValue fills mJsonData, then syncSubmitFrom retries
 * doSubmit on the calling thread and reports the outcome. The singleton's fields mUrl, mJsonData
 * and reposeContent carry state between these steps and persist from one registration to the next.
 * The static reportState and uploadFailReason hold the last attempt's result for reporting.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yy.hiidostatis.inner.util.hdid.bml;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<p>YYTokenLoginHttp</p>
 *<p>Used for reporting the push token to the push server</p>
 * 
 * @hide
 *
 */
public class YYTokenLoginHttp {

	public static String TAG = "YYTokenLoginHttp";
	
	private static String RELEASE_CN_URL = "https://push-cn.example/push/PushLogin";
	public  static int REPORT_SUCCESS = 0;
	public  static int REPORT_FAILED = 1;	
	public  static int REPORT_TIMEOUT = 2;
	/**
	 * Last outcome of syncSubmitFrom, one of the three REPORT_ codes above; it is static, so every
	 * call shares it.
	 */
	private static int reportState = REPORT_SUCCESS;
	private static String RELEASE_GL_URL = "https://global-pushsdk."+AppInfo.httpsDNS+"/push/PushLogin";
	
	/**
	 * Readable cause of the latest failure; each doSubmit attempt overwrites it, so the text
	 * reported is the one from the last attempt.
	 */
	private static volatile String uploadFailReason = null;
	
	private static final YYTokenLoginHttp instance = new YYTokenLoginHttp();
	public static YYTokenLoginHttp getinstance(){
		return instance;
	}
	
	private String mUrl;
	/**
	 * Makes a call to syncSubmitFrom return at once while another call is still retrying.
	 */
	private boolean isRunning = false;
	private JSONObject mJsonData = new JSONObject();
	/**
	 * Set only when a request returns HTTP 200, and kept otherwise, so a later failed registration
	 * still sees an earlier body.
	 */
	private String reposeContent;
	
	private  YYTokenLoginHttp(){}

	/**
	 * Makes one POST of mJsonData to mUrl and returns true only for HTTP 200 with a non-empty body
	 * whose resCode, if present, is 200. A body without resCode counts as success, and a body that
	 * is not JSON throws and ends as a failure.
	 */
	private boolean doSubmit(){
		try { 
			PushLog.inst().log(TAG + ".doSubmit start to upload");
			PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(mUrl, mJsonData.toString(), AppInfo.instance().getOptConfig().optTestModle);
			int statusCode = resp.statusCode;
			// Recorded before the status check, so even a success leaves this text as the reason
			// sent with the report.
			uploadFailReason = "httpStatusCode:" + statusCode + ", reason:" + resp.reason;
            if(statusCode != 200){
            	PushLog.inst().log(TAG + ".doSubmit postfrom data error "+statusCode);
            	return false;
            }
            else{
            	reposeContent= resp.result;
        		PushLog.inst().log(TAG + ".doSubmit, mResult.content = " + reposeContent);
            	if(reposeContent == null || reposeContent.isEmpty()){
        			uploadFailReason = "reposeContent is null or empty statusCode:" + statusCode;
            		return false;
            	}else{
                	JSONObject JsonObject = new JSONObject(reposeContent);
                	if(JsonObject.has("resCode")){
                		int resCode = JsonObject.getInt("resCode");
                		if(resCode != 200){
                			PushLog.inst().log(TAG + ".doSubmit post from push server resCode:"+resCode);
                			uploadFailReason = "push server return resCode:" + resCode;
                			
                			//invalid token: remove it from the db
                			if(resCode == 401){
                				PushLog.inst().log(TAG + ".doSubmit post from data errorcode is 401, remove yyToken from db");
                				TokenStore.getInstance().removeDeviceinfo();
                			} 
                			
                			return false;
                		}
                	}
                		
            	}
            }
        } catch (Exception e) {
			// Network errors and JSON parse errors both end here, and the false result makes the
			// caller retry.
			uploadFailReason = Log.getStackTraceString(e);
        	PushLog.inst().log(TAG + ".doSubmit, post failed: " + Log.getStackTraceString(e));
            return false;
		}
		return true;
	}

	/**
	 * Blocks the caller for the whole retry loop. Afterwards it reports the state, dispatches the
	 * token on success, records metrics and the push switch, then clears isRunning.
	 */
	private void syncSubmitFrom(final Context context){
		if(isRunning){
			return;
		}
		isRunning = true;
		uploadFailReason = "uploadInitState";
		PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginReqByHttpCnt");
		reportState = REPORT_TIMEOUT;
		int count = 5;
		// Pre-decrement gives count 4, 3, 2, 1, so at most four attempts are made.
		while(--count > 0){
			if(doSubmit()){
				reportState = REPORT_SUCCESS;
				break;
			}
			reportState = REPORT_FAILED;
			try {
				// Waits 5000 + (5 - count) * 500 ms after each failure: 5500, 6000, 6500, then
				// 7000 ms, about 25 s in all if every attempt fails.
				Thread.sleep(5000+(5-count) * 500);
			} catch (InterruptedException e) {
				uploadFailReason = e.getMessage();
				PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
				// An interrupt stops retrying, leaving reportState at FAILED and the interrupt
				// message as the failure reason.
				break;
			}
		}

		try {
			
			PushReporter.getInstance().uploadHttpResponseToHiido(reportState, "YyTokenResEventId", uploadFailReason);
			JSONObject jsonObject;
			// With no stored response body the request itself is used, so the tokenID dispatched
			// is the one read from TokenStore when the request was built.
			if(reposeContent == null){
				jsonObject = mJsonData;
			}else{
				jsonObject = new JSONObject(reposeContent);
			}
			if(reportState == YYTokenLoginHttp.REPORT_SUCCESS){

				
				// Pending tag requests are submitted again only after the login succeeds.
				if(PushSetTagHttp.getInstance().getLastTag() != null){
					PushSetTagHttp.getInstance().reSubmit(context);
				}
				if(PushDelTagHttp.getInstance().getLastTag() != null){
					PushDelTagHttp.getInstance().reSubmit(context);
				}
				
				// getString throws JSONException when tokenID is absent, and the catch below then
				// skips the metrics and switch steps.
				TokenStore.getInstance().dispatchToken(context, "yypush", jsonObject.getString("tokenID"));
				
				String token = jsonObject.getString("tokenID");
				if(token != null && YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
					PushLog.inst().log(TAG + ".onToken , call IYYPushTokenCallback.onSuccess, token = " + token);
					YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
				}
			}
			uploadReturnCodeToMetrics(reportState);

			// The switch is read from mJsonData and stored as the string "true" or "false".
			if (mJsonData.has("ctrlPolicy")) {
				JSONObject ctrlPolicy = mJsonData.getJSONObject("ctrlPolicy");
				if (ctrlPolicy.has("JiGuangPushSwitch")) {
					boolean jgPushSwitchBoolean = ctrlPolicy.getBoolean("JiGuangPushSwitch");
					String jgPushSwitch = String.valueOf(jgPushSwitchBoolean);
					PushLog.inst().log(TAG + ".syncSubmitFrom JiGuangPushSwitch:" + jgPushSwitch);
					TokenStore.getInstance().saveJiGuangPushSwitchToDb(context, jgPushSwitch);
				} else {
					PushLog.inst().log(TAG + ".syncSubmitFrom jsonData ctrlPolicy has no JiGuangPushSwitch");
				}
			} else {
				PushLog.inst().log(TAG + ".syncSubmitFrom jsonData  has no ctrlPolicy");
			}
		} catch (Exception e) {
        	PushLog.inst().log(TAG + ".syncSubmitFrom failed: " + Log.getStackTraceString(e));
		}	
		// isRunning is true at this point, so the flip sets it back to false and lets the next
		// registration run.
		isRunning = !isRunning;
	}
	
	/**
	 * register yypush
	 */
	public void registerYYPush(Context context){		
		PushLog.inst().log(TAG + ".registerYYPush, begin to registerYYPush.");
		
		// The URL and body must be set before syncSubmitFrom posts them.
		setRequestUrl();
		setReportValue(context);
		PushLog.inst().log("YYPush.registerYYPush, call syncSubmitFrom, appid = " + AppRuntimeUtil.getAppKey(context));
		syncSubmitFrom(context);
	}
	
    private static String testLoginUrl = "https://%s:4080/push/PushLogin";
	private void setRequestUrl(){
		// In test mode, the test IP is formatted into testLoginUrl on port 4080 in place of either
		// production URL.
		String loginUrl = AppInfo.isAbroad() ? RELEASE_GL_URL : RELEASE_CN_URL;
		
		if(AppInfo.instance().getOptConfig().optTestModle){
			String testIP = AppInfo.instance().getTestIP();
			loginUrl = String.format(testLoginUrl, testIP);
			PushLog.inst().log(TAG + ".setRequestUrl connect to Test Environment :" + testIP);
		}
		else{
			PushLog.inst().log(TAG + ".setRequestUrl connect to Production Environment");
		}
		mUrl = loginUrl;
	}
	
	/**
	 * Writes into the shared mJsonData and overwrites the same keys on each call. A JSONException
	 * stops filling at the failing key and leaves the earlier keys in place.
	 */
	private void setReportValue(Context context) {
		try {
			PushLog.inst().log("YYTokenLoginHttp.setReportValue");
			
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("android_sdk_ver", Build.VERSION.SDK);
			deviceInfo.put("app_ver", AppInfo.getAppVersion());
						
			mJsonData.put("deviceInfo", deviceInfo);

			mJsonData.put("appid", AppRuntimeUtil.getAppKey(context));
			mJsonData.put("sdkVer", AppInfo.getYYPushVersionNo());
			mJsonData.put("verify", "");
			String hdId = bml.pzo(context);
			mJsonData.put("hdid", hdId);
			mJsonData.put("cliType", 0);
			mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			
			mJsonData.put("thirdtokenSys", TokenStore.getInstance().getSysToken());
			mJsonData.put("thirdtokenNonSys", TokenStore.getInstance().getUMengToken());		
			mJsonData.put("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));
			
		} catch (JSONException e) {
        	PushLog.inst().log("YYTokenLoginHttp.setReportValue exception " + e.getMessage());
		}
	}

	/**
	 * Maps the final state to one metric name; any value other than SUCCESS or FAILED is counted
	 * as a timeout.
	 */
	private void uploadReturnCodeToMetrics(int state) {
		if(REPORT_SUCCESS == state) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResByHttpSucCnt");
		} else if (REPORT_FAILED == state) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResFailCnt");
		} else {
			PushReporter.getInstance().newReportReturnCodeToMetrics("YYLoginstate", "YYLoginResTimeOutCnt");
		}
	}

}
