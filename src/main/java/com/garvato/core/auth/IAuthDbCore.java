package com.garvato.core.auth;

import com.garvato.core.IBaseCore;

/**
 * 帐号的本地存储：最后登录的帐号在 preferences 里，保存过的帐号列表在数据库里
 */
public interface IAuthDbCore extends IBaseCore {

	void clearLastLoginAccount();

	void saveLastLoginAccount(LastLoginAccountInfo account);

	/**
	 * Updates the preferences only; the account list is left as it is.
	 */
	void updateLastLoginAccount(LastLoginAccountInfo account);

	/**
	 * Null when no account has logged in.
	 */
	LastLoginAccountInfo getLastLoginAccount();

	void saveAccount(AccountInfo account);

	void deleteAccount(AccountInfo account);

	/**
	 * The list arrives in IAuthDbClient.onQueryAllAccounts.
	 */
	void queryAllAccounts();
}
