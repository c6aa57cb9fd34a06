/*
 * Callbacks reporting real-name and general verification status for a uid, each with an error code
 * and a status int.
 */
package com.yy.core.user;

import com.yy.common.notification.NotifyListener;

public interface IUserVerifyNotify extends NotifyListener {

	public void onRequestRealNameVerifyStatus(final int errCode, final long uid, final int status);

	public void onRequestVerifyStatus(final int errCode, final long uid, final int status);

}
