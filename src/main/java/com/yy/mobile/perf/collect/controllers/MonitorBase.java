/*
 * Base for one measurement run keyed by business. It copies the given config, and subclasses
 * implement start, stop and watch, reporting through the state or result listener. finish marks
 * the run finished, which subclasses check to drop pending work, and reports it through onFinished
 * with no result.
 */
package com.yy.mobile.perf.collect.controllers;

import java.util.HashMap;

abstract class MonitorBase{
	public String key;
	protected final HashMap<String,String> config;
	protected StateListener stateListener;
	protected ResultListener resultListener;
	protected volatile boolean finished = false;
	
	public MonitorBase(String key, HashMap<String,String> config){
		// A private copy keeps later changes to the caller's map out of this run. A null or empty
		// config gives an empty map, never null.
		this.config = new HashMap<String, String>();
		this.key = key;
		if(config != null && config.size() > 0){
			this.config.putAll(config);
		}
	}
	
	public abstract void start();
	public abstract void stop();
	public abstract void watch();
	
	public void setStateListener(StateListener stateListener){
		this.stateListener = stateListener;
	}
	
	public void setResultListener(ResultListener resultListener){
		this.resultListener = resultListener;
	}
	
	/**
	 * The flag is set before onFinished is called, and onFinished runs on the caller's thread at
	 * once, even if start never ran.
	 */
	public void finish(){
		this.finished = true;
		
		if(stateListener != null) {
        	stateListener.onFinished(key, config, null);
        }
	}
	
	public interface StateListener{
		public void onStopped(String key, HashMap<String, String> config, HashMap<String, String> result);
		public void onFinished(String key, HashMap<String, String> config, HashMap<String, String> result);
	}
	
	public interface ResultListener{
		public void onResult(String key, HashMap<String, String> config, HashMap<String, String> result);
	}
}
