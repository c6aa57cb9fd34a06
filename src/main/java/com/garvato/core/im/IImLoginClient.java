/*
 * IM login callbacks: ImState transitions, login success or an existing login with the uid,
 * failure with a CoreError, kick-off and logout.
 */
package com.garvato.core.im;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

/**
 * IM 登录状态的通知
 */
public interface IImLoginClient extends ICoreClient {

	/**
	 * The eight states passed to onImStateChange, which include the automatic relogin steps.
	 */
	enum ImState {
		NotLogin, Connecting, Logining, Logined, Disconnect, Failed, TryAutoRelogin, AutoRelogin
	}

	void onImStateChange(ImState state);

	void onImLoginSucceed(long userId);

	void onImAlreadyLogin(long userId);

	void onImLoginFail(CoreError error);

	void onImKickOff();

	void onImLogout();
}
