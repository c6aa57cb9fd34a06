/*
 * Tracks push-token registration results for each push channel type and reports them as Hiido
 * events and Metrics return codes. addRegisterTokenState reports each result as it arrives and
 * records the first outcome seen for its type. doStateCheck marks types to watch and, after
 * checktimeLong, checkTimeout reports as timed out every watched type that has no recorded
 * outcome. The two record maps are concurrent because checkTimeout runs on a Timer thread,
 * separate from whoever adds results.
 */
package com.yy.pushsvc.report;

import com.coloros.mcssdk.PushManager;
import com.yy.pushsvc.PushMgr;
import com.yy.pushsvc.util.PushLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理token获取情况, 获取结果即时汇报, 需要检查的Token类型在确认等待后未返回结果的按超时汇报
 */

public class TokenRegisterState{
	private static final String TAG = "TokenRegisterState";
	private static final TokenRegisterState instance = new TokenRegisterState();
	
	/**
	 * The three dictionaries are filled once in the private constructor with the same six type
	 * keys; any other type string gets null from each lookup, and that null is passed straight on
	 * to the reporter.
	 */
	public HashMap<String, String> type_dic = new HashMap<String, String>(); // Key:TokenType; Value:Hiido日志eventId
	public HashMap<String, String> timeout_type_dic = new HashMap<String, String>();// Key:TokenType; Value:Metrics返回结果码
	public ConcurrentHashMap<String, String> type_Metricsuri_dic = new ConcurrentHashMap<String, String>();// Key:TokenType; Value:metricsUri
	
	private ConcurrentHashMap<String, Boolean> m_registerTokenMap = new ConcurrentHashMap<String, Boolean>();//注册Token的结果记录表, key:TokenType
	private ConcurrentHashMap<String, Boolean> m_needCheckMode = new ConcurrentHashMap<String, Boolean>();//需要检查Token获取结果的记录表, key:TokenType
	private long checktimeLong = 20 * 1000;//20秒后执行确认
	
	public static TokenRegisterState getInstance(){
		return instance;
	}
	
	private TokenRegisterState(){
		type_dic.put("Xiaomi", "XiaomiTokenResEventId");
		type_dic.put("HUAWEI","HuaweiTokenResEventId");
		type_dic.put("Umeng","UmengTokenResEventId");
		type_dic.put("GeTui","GeTuiTokenResEventId");
		type_dic.put("OPPO","OppoTokenResEventId");
		type_dic.put("Meizu","MeizuTokenResEventId");
		
		timeout_type_dic.put("Xiaomi","320");
		timeout_type_dic.put("HUAWEI","420");
		timeout_type_dic.put("Umeng","220");
		timeout_type_dic.put("GeTui","620");
		timeout_type_dic.put("OPPO","820");
		timeout_type_dic.put("Meizu","920");
		
		type_Metricsuri_dic.put("Umeng","Upushtokenstate");
		type_Metricsuri_dic.put("HUAWEI","Hwtokenstate");
		type_Metricsuri_dic.put("Xiaomi","Mitokenstate");
		type_Metricsuri_dic.put("GeTui","Gttokenstate");
		type_Metricsuri_dic.put("OPPO","Oppotokenstate");
		type_Metricsuri_dic.put("Meizu","Meizutokenstate");
	}
	
	/** type:TokenType success:是否获取成功 errorCode:失败错误码 failMsg:失败信息 returnCode:Metrics返回结果码 */
	public synchronized void addRegisterTokenState(String type, Boolean success, String errorCode, String failMsg, String returnCode){
		PushLog.inst().log(TAG + ".addRegisterTokenState, type = " + type);
		// Only the first result per type is kept, so a later success after a failure does not
		// change the record, and any recorded result, success or failure, exempts the type from
		// the timeout report; the reports below still go out on every call.
		if (!m_registerTokenMap.containsKey(type)) {
			m_registerTokenMap.put(type, success);
		}
		
		if (success) {
			PushReporter.getInstance().newReportSucEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(type), PushMgr.getInstace().getYYTokenFromDbInMainProc());
		}
		else {
			PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(type), errorCode, failMsg, PushMgr.getInstace().getYYTokenFromDbInMainProc());
		}
		
		PushReporter.getInstance().reportReturnCodeToMetrics(type_Metricsuri_dic.get(type), returnCode); 
	}
	
	/** 记录需要检查的Token类型, checktimeLong之后检查是否超时 */
	public void doStateCheck(Set<String> types){
		// Marked types build up across calls and are never removed, so each timed check covers
		// every type marked so far, not only this call's set.
		for (String type : types) {
			m_needCheckMode.put(type, true);
		}
		
		// Each call makes its own Timer and thread; cancelling it inside run after the single
		// check lets that thread end.
		final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkTimeout();
                timer.cancel();
            }
        }, checktimeLong);
	}
	
	/** m_registerTokenMap记录已返回的结果, 检查需要检查的记录表中哪些Token类型没有注册上*/
	private void checkTimeout(){// 汇报超时事件
		PushLog.inst().log(TAG + ".checkTimeout m_registerTokenMap.size = " + m_registerTokenMap.size() + ", m_needCheckMode.size = " + m_needCheckMode.size());
		for (Map.Entry<String, Boolean> needEntry : m_needCheckMode.entrySet()) {
			if (!m_registerTokenMap.containsKey(needEntry.getKey())) {
				// Example: a marked type with no result after 20 s is reported here with error
				// code "0", and its Metrics code is taken from timeout_type_dic, such as "820" for
				// OPPO.
				PushReporter.getInstance().newReportFailEvtToHiido(PushMgr.getInstace().getAccount(), type_dic.get(needEntry.getKey()), "0", null, PushMgr.getInstace().getYYTokenFromDbInMainProc());// 0代表超时
				PushReporter.getInstance().reportReturnCodeToMetrics(type_Metricsuri_dic.get(needEntry.getKey()), timeout_type_dic.get(needEntry.getKey()));
				
				if (needEntry.getKey().equals("OPPO")) {
					// For OPPO only, registration is requested again, and this extra request is
					// counted under the same Metrics uri.
					PushReporter.getInstance().reportReturnCodeToMetrics("Oppotokenstate", "OppoTokenReqCnt");// OPPO超时情况下再拉起注册, 所以把发起请求的时候也统计起来
					PushManager.getInstance().getRegister();					
				}
			}
		}
	}
}
