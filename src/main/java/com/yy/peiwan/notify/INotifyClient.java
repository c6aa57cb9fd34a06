/*
 * Declares a notification listener whose onNotify takes a NotifyInfo and may throw any exception.
 */
package com.yy.peiwan.notify;

import com.yy.common.notification.NotifyListener;

public interface INotifyClient extends NotifyListener {
	public void onNotify(NotifyInfo notifyInfo) throws Exception;
}
