/*
 * Entry point for performance collection: the constructor fills the shared AppContext, and each
 * public call forwards to a private hub. The hub keeps per-business configs in three maps. It
 * finds or lazily creates one controller per perf type and passes start, stop, cancel and watch
 * calls on to those controllers. Controllers call back into the hub as its listener. When a
 * monitor or watch ends, the hub looks up the saved config and sends one numeric value for that
 * perf type to HiidoSDK. A monitor's config must be moved into endedConfigs by stopMonitor before
 * its end callback arrives, or nothing is reported.
 */
package com.yy.mobile.perf.collect;

import android.app.Application;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.perf.collect.PerfConstants.PerfTypes;
import com.yy.mobile.perf.collect.controllers.ControllerBase;
import com.yy.mobile.perf.collect.controllers.ControllerBase.MonitorListener;
import com.yy.mobile.perf.collect.controllers.ControllerFactory;
import com.yy.mobile.perf.log.PerfLog;

import java.util.ArrayList;
import java.util.HashMap;

public class PerfCollector {
	private CollectorHub dispatcher;
	
	/**
	 * Writing the AppContext statics affects the whole package, so a second PerfCollector
	 * overwrites them, while each instance still gets its own hub and controllers.
	 */
	public PerfCollector(Application app, String appkey, String appVersion){
		AppContext.appKey = appkey;
		AppContext.appVersion = appVersion;
		AppContext.application = app;
		dispatcher = new CollectorHub();
	}
	
	/**
	 * 开启监控，会默认cancel之前相同的bussiness
	 * @param sCode	 HiidoSDK的sCode
	 * @param bussiness 业务对应的监控key
	 * @param tableConfig 监控配置表，比如<"cpu", 采集配置表>
	 * @param perfConfig  性能采集时的上上下文数据，比如所在页面，帧率等信息
	 */
	public void startMonitor(int sCode, String bussiness, HashMap<String, HashMap<String, String>> tableConfig, HashMap<String, String> perfConfig){
		dispatcher.startMonitor(sCode, bussiness, tableConfig, perfConfig);
	}
	
	/**
	 * 停止监控，会上报性能数据
	 * @param bussiness 业务对应的监控key
	 */
	public void stopMonitor(String bussiness){
		dispatcher.stopMonitor(bussiness);
	}
	
	/**
	 * 取消监控
	 * @param bussiness 业务对应的监控key
	 */
	public void cancelMonitor(String bussiness){
		dispatcher.cancelMonitor(bussiness);
	}
	
	/**
	 * 
	 * @param sCode HiidoSDK的sCode
	 * @param bussiness 业务对应的监控key
	 * @param tableConfig 监控配置表，比如<"cpu", 采集配置表>
	 * @param perfConfig  性能采集时的上上下文数据，比如所在页面，帧率等信息
	 */
	public void startWatch(int sCode, String bussiness, HashMap<String, HashMap<String, String>> tableConfig, HashMap<String, String> perfConfig){
		dispatcher.startWatch(sCode, bussiness, tableConfig, perfConfig);
	}
	
	/**
	 * Owns the controllers and configs for one collector and is the listener every controller it
	 * creates reports to.
	 */
	private static class CollectorHub implements MonitorListener{
		/**
		 * Holds at most one controller per perf type, because getController returns an existing
		 * match before it creates a new one.
		 */
		private final ArrayList<ControllerBase> controllers = new ArrayList<ControllerBase>();
		
		/**
		 * Watch configs stay keyed by business until a later startWatch with the same key replaces
		 * them; nothing else in this class removes them.
		 */
		private HashMap<String, MonitorConfig> watchConfigs;
		/**
		 * Configs of monitors that are running now; startMonitor adds them, and stopMonitor or
		 * cancelMonitor removes them.
		 */
		private HashMap<String, MonitorConfig> monitorConfigs;
		/**
		 * Configs of stopped monitors, kept so the end callback that arrives later can still find
		 * the scode and common config; an entry is replaced only by a later stop of the same key.
		 */
		private HashMap<String, MonitorConfig> endedConfigs;
		
		public CollectorHub(){
			watchConfigs = new HashMap<String, MonitorConfig>();
			monitorConfigs = new HashMap<String, MonitorConfig>();
			endedConfigs = new HashMap<String, MonitorConfig>();
		}
		
		public void startMonitor(int code, String bussiness, final HashMap<String, HashMap<String, String>> tableConfig, final HashMap<String, String> perfConfig){
			// A blank business or an empty table returns without starting anything and without
			// cancelling an earlier monitor.
			if(bussiness == null || bussiness.length() == 0 || tableConfig == null || tableConfig.size() == 0){
				return;
			}
			
			MonitorConfig cfg = new MonitorConfig(code, bussiness, tableConfig, perfConfig);
			// Cancelling first finishes any running monitor with this key, which fires cancelled
			// callbacks instead of a report. It has to run before the put, because cancelMonitor
			// removes the key from monitorConfigs.
			this.cancelMonitor(bussiness);
			synchronized (monitorConfigs) {
				monitorConfigs.put(bussiness, cfg);
			}
			
			// Each table key names a perf type and its value is that type's own config. Types the
			// factory does not know give a null controller and are skipped.
			for (String perfType : tableConfig.keySet()) {
				ControllerBase c = getController(perfType);
				if(c != null){
					c.startMonitor(bussiness, tableConfig.get(perfType));
				}
			}
		}
		
		/**
		 * The lock on the hub keeps two threads from both creating a controller for the same type;
		 * the inner locks guard the list against the stop and cancel loops.
		 */
		private synchronized ControllerBase getController(String perfType){
			if(perfType == null){
				return null;
			}
			
			ControllerBase ret = null;
			
			synchronized (controllers) {
				if(controllers.size() > 0 ){
					for (ControllerBase controllerBase : controllers) {
						if(PerfUtils.isEqual(controllerBase.getType(), perfType)){
							ret = controllerBase;
							break;
						}
					}
				}
			}
			
			if(ret == null){
				// The hub passes itself as listener, so every callback from the new controller
				// comes back to onMonitor* and onWatchEnded here.
				ret = ControllerFactory.createController(perfType, this);
				if(ret != null){
					synchronized (controllers) {
						controllers.add(ret);
					}
				}
			}
			
			return ret;
		}
		
		/**
		 * The config moves to endedConfigs before any controller is told to stop. For example,
		 * stopMonitor("live") with a cpu table stores the config first, then the CPU monitor posts
		 * its final read, and the later onMonitorEnded finds endedConfigs.get("live").
		 */
		public void stopMonitor(final String bussiness){
			MonitorConfig cfg;
			synchronized (monitorConfigs) {
				cfg = monitorConfigs.remove(bussiness);
			}
			if(cfg != null){
				synchronized (endedConfigs) {
					endedConfigs.put(bussiness, cfg);
				}
			}
			
			synchronized (controllers) {
				// Every controller is told to stop, not only the types in this business's table.
				// The base implementation ignores keys it does not hold.
				if (bussiness != null && controllers.size() > 0) {
					for (ControllerBase controllerBase : controllers) {
						controllerBase.stopMonitor(bussiness);
					}
				}
			}
		}
		
		/**
		 * Only monitorConfigs is cleared; endedConfigs and watchConfigs keep any entries for this
		 * key.
		 */
		public void cancelMonitor(String bussiness){
			synchronized (monitorConfigs) {
				monitorConfigs.remove(bussiness);
			}
			
			synchronized (controllers) {
				if (bussiness != null && controllers.size() > 0) {
					for (ControllerBase controllerBase : controllers) {
						controllerBase.cancelMonitor(bussiness);
					}
				}
			}
		}
		
		/**
		 * Unlike startMonitor, nothing is cancelled here. Each listed type does a one-shot read
		 * that reports through onWatchEnded.
		 */
		public void startWatch(int scode, String bussiness, final HashMap<String, HashMap<String, String>> tableConfig, final HashMap<String, String> perfConfig){
			if(bussiness == null || bussiness.length() == 0 || tableConfig == null || tableConfig.size() == 0){
				return;
			}
			
			final MonitorConfig monitorConfig = new MonitorConfig(scode, bussiness, tableConfig, perfConfig);
			
			synchronized (watchConfigs) {
				watchConfigs.put(bussiness, monitorConfig);
			}
			
			for (String perfType : tableConfig.keySet()) {
				ControllerBase c = getController(perfType);
				if(c != null){
					c.startWatch(bussiness, tableConfig.get(perfType));
				}
			}
		}
		
		@Override
		public void onMonitorStarted(String perfType, String bussiness, HashMap<String, String> perfMonitorConfig) {
			if(PerfUtils.isDebug()){
				PerfLog.debug("NormalCollecter", "onMonitorStarted perfType:" + perfType + " bussiness:" + bussiness + " perfMonitorConfig:" + (perfMonitorConfig != null ? perfMonitorConfig.toString() : "null"));
			}
		}

		@Override
		public void onMonitorCancelled(String perfType, String bussiness,HashMap<String, String> perfMonitorConfig) {
			if(PerfUtils.isDebug()){
				PerfLog.debug("NormalCollecter", "onMonitorCancled perfType:" + perfType + " bussiness:" + bussiness + " perfMonitorConfig:" + (perfMonitorConfig != null ? perfMonitorConfig.toString() : "null"));
			}
		}

		@Override
		public void onMonitorEnded(String perfType, String bussiness,HashMap<String, String> perfMonitorConfig,
				HashMap<String, String> perfData) {
			if(PerfUtils.isDebug()){
				PerfLog.debug("NormalCollecter", "onMonitorEnded perfType:" + perfType + " bussiness:" + bussiness + " results:" + (perfData != null ? perfData.toString() : "null") + " perfMonitorConfig:" + (perfMonitorConfig != null ? perfMonitorConfig.toString() : "null") );
			}
			
			// A null config here, for a business that was cancelled rather than stopped, means the
			// result is only logged.
			MonitorConfig cfg = endedConfigs.get(bussiness);
			if(cfg != null){
				// The report uses the scode and common perfConfig saved at start, together with
				// the type-specific config the controller passes back.
				StatReporter.reportMonitor(cfg.code, perfType, bussiness, perfMonitorConfig, perfData, cfg.config);
			}
		}

		@Override
		public void onWatchEnded(String perfType, String bussiness, HashMap<String, String> perfMonitorConfig,
				HashMap<String, String> perfData) {
			if(PerfUtils.isDebug()){
				PerfLog.debug("NormalCollecter", "onWatchEnded perfType:" + perfType + " bussiness:" + bussiness + " results:" + (perfData != null ? perfData.toString() : "null") + " perfMonitorConfig:" + (perfMonitorConfig != null ? perfMonitorConfig.toString() : "null") );
			}
			
			MonitorConfig cfg = watchConfigs.get(bussiness);
			if(cfg != null){
				StatReporter.reportWatch(cfg.code, perfType, bussiness, perfMonitorConfig, perfData, cfg.config);
			}
		}
		
		/**
		 * Keeps the caller's maps by reference, as passed to startMonitor or startWatch.
		 */
		private static class MonitorConfig{
			public int code;
			public String bussiness;
			public HashMap<String, HashMap<String, String>> tableConfig; 
			public HashMap<String, String> config;
			public MonitorConfig(int code, String bussiness, HashMap<String, HashMap<String, String>> tableConfig, HashMap<String, String> config){
				this.code = code;
				this.bussiness = bussiness;
				this.tableConfig = tableConfig;
				this.config = config;
			}
		}
		
		private static class StatReporter{
			public static void reportMonitor(int sCode, String perfType, String bussiness, HashMap<String, String> perfMonitorConfig, HashMap<String, String> perfData, HashMap<String, String> commonMonitorConfig){
				reportStat(sCode, perfType, bussiness, perfMonitorConfig, perfData, commonMonitorConfig);
			}
			
			public static void reportWatch(int sCode, String perfType, String bussiness, HashMap<String, String> perfMonitorConfig, HashMap<String, String> perfData, HashMap<String, String> commonMonitorConfig){
				reportStat(sCode, perfType, bussiness, perfMonitorConfig, perfData, commonMonitorConfig);
			}
			
			/**
			 * The uri joins business and type, for example "live_cpu". Each type reads one field
			 * of perfData, and the value is parsed to a long. For example, {"usp":"37"} sends 37,
			 * while a cpu result of "-1" parses to the -1 sentinel and is not sent.
			 */
			private static void reportStat(int sCode, String perfType, String bussiness, HashMap<String, String> perfMonitorConfig, HashMap<String, String> perfData, HashMap<String, String> commonMonitorConfig){
				// Null or empty data, as from a failed CPU read, reports nothing.
				if(perfData == null || perfData.size() <= 0){
					return;
				}
				
				String uri = bussiness + "_" + perfType;
				long stat = -1;
				String value = null;
				
				if(PerfUtils.isEqual(perfType, PerfTypes.CPU_TYPE)){
					value = perfData.get("usp");
				}else if(PerfUtils.isEqual(perfType, PerfTypes.FLOW_TYPE)){
					value = perfData.get("tlbytes");
				}else if(PerfUtils.isEqual(perfType, PerfTypes.MEMORY_TYPE)){
					value = perfData.get("num");
				}else if(PerfUtils.isEqual(perfType, PerfTypes.THREADS_TYPE)){
					value = perfData.get("num");
				}
				
				if(value != null && value.length() > 0){
					try{
						// A value that is not numeric is logged and leaves stat at -1, so nothing
						// is sent.
						stat = Long.valueOf(value);
					}catch(Exception e){
						PerfLog.error("MetricsStatHelper", e, "data error!");
					}
				}
				
				if(stat != -1){
					if(PerfUtils.isDebug()){
						PerfLog.debug("MetricsStatHelper", "scode:" + sCode + " addStat uri:" + uri + " value:" + stat);
					}
					// Sends the parsed value to HiidoSDK with the saved scode and the
					// business_type uri.
					HiidoSDK.sxs().szs(sCode, uri, stat, "0");
				}
			}
		}
	}
}
