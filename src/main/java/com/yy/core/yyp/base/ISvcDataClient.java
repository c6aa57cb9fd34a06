/*
 * Callbacks for service data notifications by uri and for service channel state changes.
 */
package com.yy.core.yyp.base;

import com.yy.common.notification.NotifyListener;

public interface ISvcDataClient extends NotifyListener {
	
	public void onSvcDataNotify(int uri, byte[] data);

	public void onSvcChannelState(int state);
	
}
