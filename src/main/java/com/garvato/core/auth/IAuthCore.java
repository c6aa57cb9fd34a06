package com.garvato.core.auth;

import com.garvato.core.IBaseCore;
import com.garvato.core.user.UserInfo;

/**
 * Auth service interface
 */
public interface IAuthCore extends IBaseCore {
	public enum LoginState {
		/** Not logged */
		NotLogin,
		/** network error */
		Disconnect,
		/** Connecting */
		Connecting,
		/** 正在登录中 */
		Logining,
		/** 登录成功 */
		Logined,
		/** 登录失败 */
		Failed
	}

	/**
	 * Constant names are stored as strings in preferences and in the account table. Renaming one,
	 * ThirParty included, makes previously saved records unreadable.
	 */
	public enum LoginType {
		None, YY, Passport, Email, ThirParty, Mobile
	}
	public enum ThirdSource{
		newqq,sina,qq
	}
	public enum ThirdSubSysType{
		weibo,wechatU
	}

	/**
	 * None is the default for AccountInfo and for stored records. Names are saved via toString(),
	 * so constants must keep their names and must not override toString().
	 */
	public enum ThirdType {
		SINA, QQ, MI, None, WECHAT
	}

	/**
	 * Compare with getUserId, which returns 0 when not logged in.
	 */
	boolean isLogined();

	boolean isAnonymousUser(long userId);

	/**
	 * Get the login state
	 * 
	 * @return login state
	 */
	LoginState getLoginState();

	/**
	 * Get the unique user identifier
	 * 
	 * @return user id, if not login return 0;
	 */
	long getUserId();

	/**
	 * Auth id/account id or passport
	 * 
	 * @return user id/account id/passport
	 */
	String getPassport();

	/**
	 * Get the current account's ticket
	 *            
	 * @return ticket, while do UDB operations, the ticket is necessary
	 */
	String getTicket();

	/**
	 * Get the cookie from auth SDK while logined
	 * 
	 * @return user auth cookie
	 */
	String getCookie();

	String getCredit();

	String getWebToken();

	void setCurrentAccountState(UserInfo.OnlineState onlineState);

	/**
	 * Login an account
	 * 
	 * @param name
	 *            user's id or account
	 * @param password
	 *            user's password, could be null
	 * @param loginType
	 *            user's login type
	 * @param onlineState
	 *            user's online state
	 */
	void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState);

	/**
	 * Login an account
	 * 
	 * @param name
	 *            user's id or account
	 * @param password
	 *            user's password, could be null
	 * @param loginType
	 *            user's login type
	 * @param onlineState
	 *            user's online state
	 * @param autoLogin
	 *            if need auto login
	 */
	void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin);

	/**
	 * This overload carries the third-party token and type. AuthDb persists these only in
	 * preferences, never in the account table.
	 */
	void login(String name, String password, LoginType loginType, UserInfo.OnlineState onlineState, boolean autoLogin,
			String thirdPartyToken, ThirdType thirdPartyType);

	/**
	 * 三方应用获取AccessToken，使用第三方登录
	 */
	void thirdPartyLogin(String openId, String accessToken, String loginName, String avatarUri, String unionId, ThirdType thirdType, String thirdName);

	/**
	 * Auto login with the last account
	 */
	void autoLogin();

	/**
	 * 拒绝登陆中的帐户
	 */
	void cancelLogin();

	/**
	 * if network error, use the last account information to login when network
	 * resumed
	 * 
	 * @return is disconnected but we have logged before
	 */
	boolean isDisconnectButHaveLogined();

	/**
	 * Log out current Account
	 */
	void logout();
	/**
	    * 	根据customid取得临时账号uid
	    */
	long getAnonymousUid();
	/**
	 * Login again with the account before logout
	 * 
	 * @param account
	 *            the account before logout
	 */
	void reLogin(AccountInfo account);

	/**
	 * Login again with the given credit
	 * 
	 * @param credit
	 *            the credit of the account
	 */
	void reLoginByCredit(String credit);

	/**
	 * Send a request to get all accounts in database
	 */
	void requestAllAccounts();

	/**
	 * Delete the specified account data
	 * 
	 * @param account
	 *            the account to be deleted
	 */
	void deleteAccount(AccountInfo account);

	/**
	 * Respond the kickoff
	 */
	void responseKickoff();

	/**
	 * AuthDb's implementation also adds the account to the saved list, unless its login type is
	 * ThirParty.
	 */
	void saveLastLoginAccount(LastLoginAccountInfo accountInfo);

	void clearLastLoginAccount();

	LastLoginAccountInfo getLastLoginAccount();

	AccountInfo getLastLogoutAccount();
	/**
	 * 设置是否保存该用户
	 */
	public void setSaveUser(String uid,boolean isSave);

	/**
	 * MUST called AFTER login succeeded!
	 */
	void checkNotifyKickoff();

	ThirdType getThirdPartyLoginType();

	void setThirdPartyLoginType(ThirdType thirdLoginType);

	/**
	 * The method name is spelled as it stands and must be kept as is by implementers.
	 */
	void transmitDataViaSignalTunel(String appName, int uint32DestUid, byte[] bufData);
}
