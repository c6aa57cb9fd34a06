package com.yy.peiwan.notify;

import com.yy.mobile.yyprotocol.core.Int64;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NotifyState{
	private static NotifyState instance;
	/**
	 * Each counter has its own starting value: 2000, 1000 and 100.
	 */
	public AtomicInteger nextNotifyId = new AtomicInteger(2000);
	
	public AtomicInteger nextSystemNotifyId = new AtomicInteger(1000);
	
	public AtomicInteger nextPushId = new AtomicInteger(100);
	
	/**
	 * Only the AtomicInteger counters are thread-safe. These plain fields have no synchronization.
	 */
	public int notifyMode = 1;
	public int notifyCount = 0;
	public boolean pendingFlag = false;

	public HashMap<Int64,NotifyInfo> pendingNotifies = new HashMap<Int64, NotifyInfo>();
	
	public boolean clearOnStart = false;
	public boolean clickHandled = false;
	
	/**
	 * A value of 0 means push init has never completed.
	 */
	public long lastRegisterTime = 0;

	/**
	 * Unread IM count shown in the IM notification; imCountFromPayload is set when the last count
	 * came from a push payload rather than from the IM client.
	 */
	public int imCount = 0;
	public boolean imCountFromPayload = false;

	/**
	 * Set to 1 when an ordered push broadcast reported IF_REVERTCOUNT "true".
	 */
	public int revertFlag = 0;

	/**
	 * Reported as IF_REVERTCOUNT by YYAppReceiver, then reset by it.
	 */
	public boolean isPushEnabled = false;

	/**
	 * IM notifications share one id so a newer one replaces the older; other pushes take ids
	 * from nextNotifyId.
	 */
	public AtomicInteger imNotifyId = new AtomicInteger(IM_MESSAGE_TYPE);
	public AtomicInteger notifyIdCounter = nextNotifyId;
	
	
	public static final int IM_MESSAGE_TYPE = 1000010;
	public static final String ACTION_CLICK_IM_MSG = "com.yy.peiwan.CLICK_IM_MSG";
	public static final String ACTION_CLEAR_IM_MSG = "com.yy.peiwan.CLEAR_IM_MSG";

	public static synchronized NotifyState getInstance(){
		if(instance == null){
			instance = new NotifyState();
		}
		return instance;
	}
	
}
