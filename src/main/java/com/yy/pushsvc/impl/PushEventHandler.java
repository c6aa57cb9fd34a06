/*
 * A Handler that passes each message to PushService.sendEventToService, with what as the event
 * type and obj as the payload.
 */
package com.yy.pushsvc.impl;

import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.PushService;

public class PushEventHandler extends Handler {
	PushService context;

	public PushEventHandler(PushService context) {
		this.context = context;
	}

	@Override
	// forwards each message to the service
	public void handleMessage(Message msg) {
		context.sendEventToService(msg.what, msg.obj);
	}
}
