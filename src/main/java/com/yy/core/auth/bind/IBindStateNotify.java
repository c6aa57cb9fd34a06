/*
 * Listener told a phone-binding query's result code, bound state and message.
 */
package com.yy.core.auth.bind;

import com.yy.common.notification.NotifyListener;

public interface IBindStateNotify extends NotifyListener {
	/** 
	 * 查询是否手机绑定的通知
	 */
	public void onQueryBindState(int e, boolean data, String errorMsg); 
}
