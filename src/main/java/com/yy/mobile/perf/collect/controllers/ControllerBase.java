/*
 * Shared logic for per-type controllers. Each controller keeps its running monitors by business
 * key and builds them through the subclass's createMonitor. It turns their state callbacks into
 * MonitorListener calls tagged with its type. startMonitor replaces any running monitor for the
 * key, stopMonitor asks for a final result, and cancelMonitor abandons it; all three remove the
 * old monitor from the map at once. Watch monitors are one-shot and never stored, so they cannot
 * be stopped or cancelled.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ControllerBase {
	protected ConcurrentHashMap<String, MonitorBase> monitors;
	protected String type;
	protected MonitorListener listener;
	
	public ControllerBase(String type, MonitorListener listener){
		super();
		this.monitors = new ConcurrentHashMap<String, MonitorBase>();
		this.type = type;
		this.listener = listener;
	}
	
	public void setListener(MonitorListener listener){
		this.listener = listener;
	}
	
	public void startMonitor(String key, HashMap<String, String> config){
		MonitorBase m = monitors.get(key);
		if(m != null){
			//将之前的监控停止
			m.finish();
			monitors.remove(key);
		}
		
		m = createMonitor(key, config);
		// A listener is installed only when the subclass has not already set one in createMonitor.
		if(m.stateListener == null){
			m.setStateListener(new MonitorBase.StateListener() {
				@Override
				public void onStopped(String key,
						HashMap<String, String> config, HashMap<String, String> result) {
					//停止时，是正常走完所有step之后触发
					notifyEnded(key, config, result);
				}
				
				@Override
				public void onFinished(String key, HashMap<String, String> config,
						HashMap<String, String> result) {
					//完成时，是Monitor被覆盖时候触发
					notifyCancelled(key, config, result);
				}
			});
		}
		monitors.put(key, m);
		m.start();
		
		if(listener != null){
			listener.onMonitorStarted(type, key, config);
		}
	}

	public void onEvent(int eventCode, String extraKey, Object extraData){
	}
	
	/**
	 * The monitor leaves the map right away. Its result arrives later through the listener it
	 * still holds, possibly on its own worker thread.
	 */
	public void stopMonitor(String key){
		MonitorBase m = monitors.get(key);
		if(m != null){
			m.stop();
			monitors.remove(key);
		}
	}
	
	public void cancelMonitor(String key){
		MonitorBase m = monitors.get(key);
		if(m != null){
			m.finish();
			monitors.remove(key);
		}
	}
	
	/**
	 * Each call builds a new monitor that is kept nowhere, so repeated watches for one key run
	 * side by side.
	 */
	public void startWatch(String key, HashMap<String, String> config){
		MonitorBase m = createMonitor(key, config);
		if(m.resultListener == null){
			m.setResultListener(new MonitorBase.ResultListener() {
				@Override
				public void onResult(String key,  HashMap<String, String> config, HashMap<String, String> result){
					notifyWatchEnded(key, config, result);
				}
			});
		}
		m.watch();
	}
		
	public abstract MonitorBase createMonitor(String key, HashMap<String, String> config);
	public String getType(){
		return type;
	}
	
	/**
	 * Any result is dropped, because the cancel callback carries only type, key and config.
	 */
	public void notifyCancelled(String key, HashMap<String, String> config, HashMap<String, String> result){
		if(listener != null){
			listener.onMonitorCancelled(type, key, config);
		}
	}
	
	public void notifyEnded(String key, HashMap<String, String> config, HashMap<String, String> result){
		if(listener != null){
			listener.onMonitorEnded(type, key, config, result);
		}
	}
	
	public void notifyWatchEnded(String key,  HashMap<String, String> config, HashMap<String, String> result){
		if(listener != null){
			listener.onWatchEnded(type, key, config, result);
		}
	}
	
	/**
	 * Callbacks may come from a monitor's worker thread rather than the caller's, as the CPU
	 * monitor shows.
	 */
	public interface MonitorListener{
		public void onMonitorStarted(String perfType, String bussiness, HashMap<String,String> perfMonitorConfig);
		public void onMonitorCancelled(String perfType, String bussiness, HashMap<String,String> perfMonitorConfig);
		public void onMonitorEnded(String perfType, String bussiness, HashMap<String,String> perfMonitorConfig, HashMap<String, String> perfData);
		public void onWatchEnded(String perfType, String bussiness, HashMap<String,String> perfMonitorConfig, HashMap<String, String> perfData);
	}
}
