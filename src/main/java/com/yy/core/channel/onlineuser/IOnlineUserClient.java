/*
 * Listener for channel online-user events: an entry status string, and the online users as a
 * LinkedList of Long values.
 */
package com.yy.core.channel.onlineuser;

import com.yy.common.notification.NotifyListener;

import java.util.LinkedList;

public interface IOnlineUserClient extends NotifyListener {

	void channelOnlineUserEnterNotify(final String status);
	
	void channelOnlineUserNotify(final LinkedList<Long> onlineUserList);
}
