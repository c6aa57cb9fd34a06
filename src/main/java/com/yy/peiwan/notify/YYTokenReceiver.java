/*
 * Accepts broadcasts but ignores them, since onReceive does nothing with its context or intent.
 */
package com.yy.peiwan.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class YYTokenReceiver extends BroadcastReceiver {

	private static final String LOG_TAG = "YYTokenReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
