/*
 * Unbinds an account from this device's push token by posting to the unregister endpoint on a pool
 * thread, then reports the result. unBindAccount checks the account, then, under the instance
 * lock, sets mUrl and mJsonData and queues a ReportTask. The task clears local bind info, retries
 * the POST, records a failed account for getUnBindFailedAccount, and passes a result code to
 * TokenStore.dispatchUnBindRes. isRunning, guarded by the same lock, keeps a second unbind from
 * starting until the task finishes.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;

import com.yy.hiidostatis.inner.util.hdid.bml;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenUnBindHttp {

	public static String TAG = "YYTokenUnBindHttp";
	
	private static String RELEASE_CN_URL = "https://push-cn.example/push/UnRegPushApp";
	
	private static String RELEASE_GL_URL = "https://global-pushsdk."+AppInfo.httpsDNS+"/push/UnRegPushApp";
	public  static int REPORT_SUCCESS = 0;
	public  static int REPORT_FAILED = 1;
	public  static int REPORT_TIMEOUT = 2;
	private static int reportState = REPORT_SUCCESS;
	/**
	 * Cause of the latest failure; it is reset when a ReportTask is created and overwritten by
	 * each attempt.
	 */
	private static volatile String uploadFailReason = null;
	
	/**
	 * Account whose last unbind failed; set after the retries fail and set back to empty on
	 * success.
	 */
	private volatile String mUnBindFailedAccount = "";
	
	private Boolean isRunning = false;
	private String mUrl;
	private JSONObject mJsonData = new JSONObject();
	
	
	private static final YYTokenUnBindHttp instance = new YYTokenUnBindHttp();
	private YYTokenUnBindHttp(){}
	public static YYTokenUnBindHttp getinstance(){
		return instance;
	}
	
	/**
	 * Returns -101 for a null context or for an account that is null, empty or "0", and -103 while
	 * an earlier unbind is still running. It returns 0 once the task is queued, which means
	 * queued, not unbound.
	 */
	public int unBindAccount(Context context, String account) {
		if (context == null || 
				StringUtil.isNullOrEmpty(account) || "0".equals(account)) {
			PushLog.inst().log("YYPush.unBindAccountByHttp, can't bind null account");
			return -101;
		}
		
		// isRunning is checked under the same lock that builds the request, so a second caller
		// cannot overwrite mUrl or mJsonData while a task is pending.
		synchronized (this) {
			if (isRunning) {
				return -103;
			}
		
			setRequestUrl();
			setReportValue(context, account);
			asyncSubmitFrom(context);
		}
		PushLog.inst().log("YYPush.unBindAccount, call asyncSubmitFrom, appid = " + AppRuntimeUtil.getAppKey(context)
			+", account = " + account);
		return 0;
	}
	
    private static String testUnBindUrl = "https://%s:4080/push/UnRegPushApp";
	private void setRequestUrl() {
		// In test mode, the test IP is formatted into testUnBindUrl on port 4080 in place of the
		// production URL.
		String unBindUrl = AppInfo.isAbroad() ? RELEASE_GL_URL : RELEASE_CN_URL;
		
		if(AppInfo.instance().getOptConfig().optTestModle){
			String testIP = AppInfo.instance().getTestIP();
			unBindUrl = String.format(testUnBindUrl, testIP);
			PushLog.inst().log(TAG + ".setRequestUrl connect to Test Environment :" + testIP);
		}
		else {
			PushLog.inst().log(TAG + ".setRequestUrl connect to Production Environment");
		}
		
		mUrl = unBindUrl;
	}

	/**
	 * Overwrites keys in the shared mJsonData. ReportTask reads the account stored here back, both
	 * to save a failure and for the dispatch.
	 */
	private void setReportValue(Context context, String uid){
		try {
			PushLog.inst().log("YYTokenUnBindHttp.setReportValue uid:"+uid);
			
			mJsonData.put("appID", AppRuntimeUtil.getAppKey(context));
			mJsonData.put("account", uid);
			mJsonData.put("ticket", AppRuntimeUtil.getYYAuthTicket(context));
			mJsonData.put("term", "1");
			mJsonData.put("multiBind", false);
			mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());

			String hdId = bml.pzo(context);			
			mJsonData.put("hdid", hdId);
		} catch (JSONException e) {
			PushLog.inst().log("YYTokenUnBindHttp.setReportValue exception " + e.getMessage());
		}
	}
	
	/**
	 * isRunning is set before queuing and cleared at the end of ReportTask.run.
	 */
	private void asyncSubmitFrom(final Context context){
		if(isRunning == false){
			isRunning = !isRunning;
			PushThreadPool.getPool().execute(new ReportTask(context));
		}
	}
	
	/**
	 * One unbind run. statusCode keeps the last HTTP status and stays -1 if no request was ever
	 * sent.
	 */
	private class ReportTask implements Runnable{	
		private int statusCode = -1;
		private String reposeContent;
		private JSONObject responseJsonObject ;
		private Context mContext;

		public ReportTask(Context context) {
			mContext = context;
			uploadFailReason = "uploadInitState";
		}


		@Override
		public void run() {
			// Local bind info is removed before any attempt, so it is gone whether or not the
			// server call succeeds.
			TokenStore.getInstance().removeBindInfo();
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindReqByHttpCnt");
			reportState = REPORT_TIMEOUT;
			int count = 5;
			// Same retry pattern as the login: at most four attempts, with waits of 5500, 6000,
			// 6500 and 7000 ms after failures.
			while(--count > 0){
				if(doSubmit()){
					reportState = REPORT_SUCCESS;
					break;
				}
				reportState = REPORT_FAILED;
				try {
					Thread.sleep(5000+(5-count) * 500);
				} catch (InterruptedException e) {
					uploadFailReason = e.getMessage();
					PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
					break;
				}
			}

			try {
				if(reportState !=REPORT_SUCCESS){
					// Once all attempts fail or an interrupt stops them, the account is kept for
					// getUnBindFailedAccount.
					saveUnBindFailedAccount(mJsonData.getString("account"));
				}

				PushReporter.getInstance().uploadHttpResponseToHiido(reportState, "AppUnBindResByHttpEventId", uploadFailReason);
				uploadReturnCodeToMetrics(reportState);

				if(reportState == YYTokenUnBindHttp.REPORT_SUCCESS){
                    mUnBindFailedAccount = "";
					// Parsed only on success. A body that is not JSON leaves the HTTP status
					// as the result code.
					try {
						responseJsonObject = new JSONObject(reposeContent);
					} catch (JSONException e) {
						PushLog.inst().log(TAG + ".run parse response exception " + e.getMessage());
					}
				}

                // If every attempt got HTTP 503, the code is 503. If no token existed, no request
                // was sent and the code is -1. On a success whose body is {"resCode":200}, the
                // code is 200.
                int code = -1;
                if (responseJsonObject != null && responseJsonObject.has("resCode")) {
                    code = responseJsonObject.getInt("resCode");
                } else {
                    code = statusCode;
                }
	            // optInt accepts a numeric string for appID and gives 0 otherwise, so the result
	            // is still dispatched.
	            TokenStore.getInstance().dispatchUnBindRes(mContext, mJsonData.optInt("appID"), mJsonData.getString("account"), code);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared under the lock that unBindAccount uses. This line is reached even after an
			// exception above, because that exception is caught.
			synchronized (YYTokenUnBindHttp.this) {
				isRunning = false;
			}
			
		}

		/**
		 * Succeeds on HTTP 200 with a non-empty body; resCode is not checked here and only feeds
		 * the code dispatched later. With no non-empty tokenID in TokenStore, it fails at once
		 * without sending.
		 */
		private boolean doSubmit(){
			try {
				if(TokenStore.getInstance().getTokenID() != null && !TokenStore.getInstance().getTokenID().equals("")){
					// fill in the token if it was missing when the request was built
					if(mJsonData.optString("tokenID").equals("")){
						mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
					}
					PushLog.inst().log(TAG + ".doSubmit yytoken is not null");
			    	PushLog.inst().log(TAG + ".doSubmit start to upload");
            		PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(mUrl, mJsonData.toString(), AppInfo.instance().getOptConfig().optTestModle);
            		statusCode = resp.statusCode;
    				uploadFailReason = "httpStatusCode:" + statusCode + ", reason:" + resp.reason;
                    if (statusCode != 200) {
                    	PushLog.inst().log(TAG + ".doSubmit postfrom data error "+statusCode);
                    	return false;
                    } else {
                    	reposeContent= resp.result;
                		PushLog.inst().log(TAG + ".doSubmit, mResult.content = " + reposeContent);
                    	if (reposeContent == null || reposeContent.isEmpty()) {
                			uploadFailReason = "reposeContent is null or empty statusCode:" + statusCode;
                    		return false;
                    	}
                    }

					
				}else{
					PushLog.inst().log(TAG + ".doSubmit yytoken is null");
					uploadFailReason = "yyToken is null";
					return false;
				}
	        } catch (Exception e) {
	        	e.printStackTrace();
				uploadFailReason = e.toString();
	        	PushLog.inst().log(TAG + ".doSubmit, post failed " + e.toString());
	            return false;
			}
			return true;
		}

	}
	
	/**
	 * Any state other than SUCCESS or FAILED is counted as a timeout.
	 */
	private void uploadReturnCodeToMetrics(int state) {
		if(REPORT_SUCCESS == state) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpSucCnt");
		} else if (REPORT_FAILED == state) {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindsResByHttpFailCnt");
		} else {
			PushReporter.getInstance().newReportReturnCodeToMetrics("AppUnBindByHttpState", "appUnBindResByHttpTimeoutCnt");
		}
	}
	
	private void saveUnBindFailedAccount (String account) {
		mUnBindFailedAccount = account;
	}
	
	public String getUnBindFailedAccount() {
		return mUnBindFailedAccount;
	}
}
