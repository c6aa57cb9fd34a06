/*
 * Lists the auth callbacks that listeners implement to hear about login results, account switches,
 * logout, login state changes, account lists, kickoffs and extra verification steps.
 */
package com.garvato.core.auth;

import com.yy.udbauth.AuthEvent;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.ArrayList;
import java.util.List;

public interface IAuthClient extends ICoreClient {
	/**
	 * The value equals the name of onNextVerifyByAutoLogin, so code that notifies clients by
	 * method name can use this constant.
	 */
	String ON_NEXT_VERIFY_BY_AUTO_LOGIN = "onNextVerifyByAutoLogin";
	final static int UREASON_COM_KICKOFF = 0x0a;

	void onLoginSucceed(long userId);

	void onLoginFail(CoreError error, IAuthCore.ThirdType thirdPartyLoginType);

	void onLoginAccountChanged(long newUserId, long oldUserId);

	void onLogout();

	/**
	 * Login status changed will callback
	 * 
	 * @param state
	 *            the new login state
	 * 
	 */
	void onLoginStateChange(IAuthCore.LoginState state);

	void onRequestAllAccounts(List<AccountInfo> accountList, CoreError e);

	void onKickOff(byte[] reserved, int reason);

	void onNextVerify(String ticket, String verifyUrl, String passport,
			ArrayList<AuthEvent.NextVerify> nextVers);

	void onNextVerifyByAutoLogin(String ticket, String verifyUrl, String passport,
			ArrayList<AuthEvent.NextVerify> nextVers);
}
