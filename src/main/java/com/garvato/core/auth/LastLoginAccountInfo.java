package com.garvato.core.auth;

/**
 * The account of the last login, kept in preferences by AuthDb together with whether it signs in
 * again by itself at start.
 */
public class LastLoginAccountInfo extends AccountInfo {

	public boolean autoLogin = true;

	public LastLoginAccountInfo() {
		super();
	}

	public LastLoginAccountInfo(AccountInfo info) {
		super(info);
		if (info instanceof LastLoginAccountInfo) {
			autoLogin = ((LastLoginAccountInfo) info).autoLogin;
		}
	}

	@Override
	public void reset() {
		super.reset();
		autoLogin = true;
	}
}
