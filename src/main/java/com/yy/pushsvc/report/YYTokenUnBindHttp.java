/*
 * Mirrors the bind sender for unbinding: it POSTs the request body to the unbind URL on a
 * background thread, retries on failure, then reports to Hiido and Metrics and passes appID,
 * account and result code to PushService.unregPushAppRes. setReportValue and setRequstUrl set
 * shared fields that the worker thread later reads, so they should be set before asyncSubmitFrom.
 * Only one worker runs at a time, gated by is_runing, which the synchronized submit sets and the
 * worker clears at its end.
 */
package com.yy.pushsvc.report;

import android.os.Message;

import com.melvirex.duowan.mobile.httpservice.HttpTaskBase;
import com.melvirex.duowan.mobile.httpservice.YyHttpClientFactory;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenUnBindHttp {
	public static String tag = "YYTokenUnBindHttp";
	public static String releaseUnBindUrl = "https://push-service.example/push/UnRegPushApp";
	public static String testUnBindUrl = "https://%s:4080/push/UnRegPushApp";
	private volatile boolean is_runing = false;
	/**
	 * Outcome codes written to msg.what by ReportTask; they decide which report is sent after the
	 * retries.
	 */
	public static int REPORT_SUCCESS = 0;
	public static int REPORT_FAILED	 = 1;
	public static int REPORT_TIMEOUT = 2;
	
	private String m_url;
    /**
     * Request body built from setReportValue calls; after a run that stored a response, the worker
     * swaps in the parsed response instead.
     */
    private JSONObject m_jsonData = new JSONObject();
    
    private static final YYTokenUnBindHttp instance = new YYTokenUnBindHttp();
    public static YYTokenUnBindHttp getinstance(){
        return instance;
    }
    
    private YYTokenUnBindHttp() { 
    }
    
    /**
     * A JSONException, such as one raised for a NaN or infinite number, is only logged, so that
     * key is left out of the body.
     */
    public void setReportValue(String key, Object value) {
    	try {
    		m_jsonData.put(key, value);
    	} catch (JSONException e) {
    		PushLog.inst().log("set json data exception " + e.getMessage());
    	}
    }
    
    /**
     * While a worker runs, further calls do nothing; they are not queued, so a later call is
     * needed once is_runing is back to false.
     */
    public synchronized void asyncSubmitFrom() {
        if (!is_runing) {
        	PushLog.inst().log(tag + ".asyncSubmitFrom is_running = " + is_runing);
            is_runing = true;
            new Thread(new ReportTask()).start();
        }
    }
    
    public void setRequstUrl(String url) {
    	m_url = url;
    }
    
    public void startBindMonitor() {
    }
    
    private class ReportTask implements Runnable{
    	
    	private String reposeContent;
        @Override
        public void run() {
        	PushLog.inst().log(tag + ".ReportTask::run");
        	PushReporter.getInstance().reportReturnCodeToMetrics("AppUnBindByHttpState","appUnBindReqByHttpCnt");
        	// The pre-decrement loop makes four attempts, with retry at 4, 3, 2 and 1; each
        	// failure waits 5000 + 500 * (5 - retry) ms, giving 5.5, 6, 6.5 and 7 s, at least 25 s
        	// in all when nothing succeeds.
        	int retry = 5;
        	// Serves only as a holder for the outcome code and body; the shown code does not send
        	// it anywhere.
        	Message msg = new Message();
            msg.what = REPORT_TIMEOUT;
        	while (--retry > 0) {
            	if (doSubmit()) {
            		msg.what = REPORT_SUCCESS;
            		msg.obj = reposeContent;
            		break;
            	}
            	try {
            		msg.what = REPORT_FAILED;
    				Thread.sleep(5000 + (500 * (5 - retry)));
    			} catch (InterruptedException e) {
    				PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
    				// An interrupt during a wait stops further attempts, and msg.what stays
    				// REPORT_FAILED.
    				break;
    			}
            }
        	
        	try {
        		// A stored response body replaces m_jsonData, so the next submit sends it unless the
        		// keys are set again. Any parse or lookup error falls into the catch below and
        		// skips all reporting.
        		if (reposeContent != null) {
        			m_jsonData = new JSONObject(reposeContent);
        		}
        		// All branches read account and appID from m_jsonData; without a stored response
        		// they come from the values given to setReportValue, and a missing key throws into
        		// the catch and no report is sent.
        		if (msg.what == REPORT_SUCCESS) {
        			PushReporter.getInstance().newReportSucEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", PushService.instance().getTokenID());
        			PushReporter.getInstance().reportReturnCodeToMetrics("AppUnBindByHttpState","appUnBindResByHttpSucCnt");
        			PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), m_jsonData.getInt("resCode"));
        		}
        		else if (msg.what == REPORT_FAILED) { 
        			PushReporter.getInstance().newReportFailEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", "401", null, PushService.instance().getTokenID());
        			PushReporter.getInstance().reportReturnCodeToMetrics("AppUnBindByHttpState","appUnBindsResByHttpFailCnt");
        			// optInt gives -1 when the body carries no resCode.
        			PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), m_jsonData.optInt("resCode", -1));
        		}
        		else {// TIMEOUT, 本地补偿直接补偿成超时包
        			PushReporter.getInstance().newReportFailEvtToHiido(m_jsonData.getLong("account"), "AppUnBindResByHttpEventId", "0", null, PushService.instance().getTokenID());
        			PushReporter.getInstance().reportReturnCodeToMetrics("AppUnBindByHttpState","appUnBindResByHttpTimeoutCnt");
        			PushService.instance().unregPushAppRes(m_jsonData.getInt("appID"), m_jsonData.getString("account"), -1);
        		}
        	}catch (Exception e) {
        		e.printStackTrace();
    		}
        	
        	// Reset after reporting, also after a caught exception, so that a later
        	// asyncSubmitFrom can start another worker.
        	is_runing = false;
        }
        
        /**
         * Gives true only for a status below 400 with a non-empty body; an error status, an empty
         * body or any thrown exception gives false. Each attempt builds its own client, and
         * finally shuts down its connection manager on every path.
         */
        private boolean doSubmit() {
        	boolean ret = false;
            YyHttpClientFactory.YyHttpClient httpClient = null;
            try {
        		BasicHttpParams httpParams = new org.apache.http.params.BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, HttpTaskBase.CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParams, HttpTaskBase.SOCKET_TIMEOUT);
                
                httpClient = YyHttpClientFactory.createClient(httpParams);

                HttpParams params = httpClient.getParams();
                params.setParameter(CoreProtocolPNames.USER_AGENT, "Android ....");
                PushLog.inst().log(tag + ".doSubmit start to upload");
                HttpPost httpPost = new HttpPost(m_url);
                httpPost.setHeader("User-Agent", "Apache-HttpClient/android");
                httpPost.setHeader("Accept", "*/*");
                httpPost.setHeader("Cache-Control", "no-cache");
                httpPost.setHeader("Keep-alive", "115");
                httpPost.addHeader("content-type", "application/x-www-form-urlencoded");
                httpPost.setEntity(new StringEntity(m_jsonData.toString(), "UTF-8"));

                HttpResponse response = httpClient.executeRequest(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();

                if (statusCode >= 400) {
                    PushLog.inst().log(tag + ".doSubmit postfrom data error " + statusCode);
                    ret = false;
                    return ret;
                }

                // The body is buffered into memory first, so it can be turned into a string and
                // the stream closed before the client's connections are shut down.
                HttpEntity entity = new BufferedHttpEntity(response.getEntity());
                InputStream inputStream = entity.getContent();
                
                reposeContent = EntityUtils.toString(entity);
                PushLog.inst().log(tag + ".doSubmit, mResult.content = " + reposeContent);
                inputStream.close();
                if (reposeContent == null || reposeContent.isEmpty()) {
					ret = false;
					return ret;
				}
                
                ret = true;
               
            } catch (Exception e) {
            	e.printStackTrace();
                PushLog.inst().log(tag + ".doSubmit, post failed " + e.toString());
            } finally {
                if (httpClient != null) {
                	httpClient.getConnectionManager().shutdown();
                }
            }
            
            return ret;
        }
    }
}
