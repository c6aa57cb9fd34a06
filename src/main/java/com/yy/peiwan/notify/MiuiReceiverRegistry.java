/*
 * Keeps one process-wide instance that stores an app context and dynamically registers a
 * MiuiReceiver for two broadcast actions. setAppContext must run first, since it sets the context
 * that unregisterReceiver and getContext rely on.
 */
package com.yy.peiwan.notify;

import android.content.Context;
import android.content.IntentFilter;

import com.yy.mobile.util.log.LogFacade;

public class MiuiReceiverRegistry {
	
	private static final String LOG_TAG = "PushConfig";
	private static MiuiReceiverRegistry instance;
	private Context context;
	private MiuiReceiver miuiReceiver;
	public static synchronized MiuiReceiverRegistry getInstance(){
		if(instance == null){
			instance = new MiuiReceiverRegistry();
		}
		return instance;
	}
	private MiuiReceiverRegistry(){
	}
	
	public void setAppContext(final Context context){
		this.context = context;
		
		try {
			LogFacade.info(this, "YYPush process set context");
			// 动态注册 MiuiReceiver 的broadcast
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.APPLICATION_MESSAGE_QUERY");
			filter.addAction("com.yy.peiwan.action.UPDATE_MESSAGE_COUNT");
			// Priority 1 only ranks this receiver against other receivers of the same ordered
			// broadcast, where higher values are called first.
			filter.setPriority(1);
			miuiReceiver = new MiuiReceiver();
			this.context.registerReceiver(miuiReceiver, filter);
		} catch (Throwable e) {
			LogFacade.errorWithThrowable(LOG_TAG, "setAppContext Throwable", e);
		}
	}
	
	public void unregisterReceiver(){
		// Does nothing until setAppContext has created the receiver.
		if(miuiReceiver != null)
			context.unregisterReceiver(miuiReceiver);
	}
	
	public Context getContext(){
		return context;
	}

}
