/*
 * Keeps two kinds of account data: the single last-login account in the private SharedPreferences
 * file named AccountInfo, and the list of remembered accounts in the AccountInfo ORMLite table.
 * Preference reads and writes run at once and commit synchronously. Table work is wrapped in a
 * DbCommand handed to sendCommand, whose execute does the query and whose onSucceed or onFail logs
 * the outcome. Only queryAllAccounts reports back, by notifying IAuthDbClient listeners through
 * onQueryAllAccounts.
 */
package com.garvato.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbCommand;
import com.garvato.core.user.UserInfo;

import java.sql.SQLException;
import java.util.List;

public class AuthDb extends AbstractBaseDb implements IAuthDbCore {
	private static final String ACCOUNT_INFO = "AccountInfo";

	@Override
	public void clearLastLoginAccount() {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		// Removing every key makes getLastLoginAccount return null afterwards, because userId then
		// falls back to 0.
		prefs.edit().clear().commit();
	}

	@Override
	public void saveLastLoginAccount(final LastLoginAccountInfo account) {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		// Enums are stored by name and read back with Enum.valueOf, so a null loginType,
		// onlineState or thirdPartyType throws here before anything is committed.
		prefs.edit().putLong(AccountInfo.USER_ID_FIELD, account.userId).putString(AccountInfo.NAME_FIELD, account.name)
				.putString(AccountInfo.PASSWORD_FIELD, account.encryptedPassword)
				.putString(AccountInfo.PASSPORT_FIELD, account.passport)
				.putString(AccountInfo.LOGIN_TYPE_FIELD, account.loginType.name())
				.putLong(AccountInfo.LOGIN_TIME_FIELD, account.loginTime).putString(AccountInfo.USER_ICON_URL, account.iconUrl)
				.putString(AccountInfo.ONLINE_STATE_FIELD, account.onlineState.name())
				.putString(AccountInfo.THIRD_PARTY_TYPE, account.thirdPartyType.toString())
				.putString(AccountInfo.THIRD_PARTY_TOKEN, account.thirdPartyToken)
				.putBoolean("auto_login", account.autoLogin).putString(AccountInfo.CREDIT_FIELD, account.credit).commit();

		// Third-party logins stay only in preferences; other types also go to the table, where
		// saveAccount skips accounts with a null or empty name.
		if (!account.loginType.equals(IAuthCore.LoginType.ThirParty)) {
			saveAccount(account);
		}
	}

	@Override
	public void updateLastLoginAccount(final LastLoginAccountInfo account) {
		// Same preference writes as saveLastLoginAccount, but the table is never touched.
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		prefs.edit().putLong(AccountInfo.USER_ID_FIELD, account.userId).putString(AccountInfo.NAME_FIELD, account.name)
				.putString(AccountInfo.PASSWORD_FIELD, account.encryptedPassword)
				.putString(AccountInfo.PASSPORT_FIELD, account.passport)
				.putString(AccountInfo.LOGIN_TYPE_FIELD, account.loginType.name())
				.putLong(AccountInfo.LOGIN_TIME_FIELD, account.loginTime).putString(AccountInfo.USER_ICON_URL, account.iconUrl)
				.putString(AccountInfo.ONLINE_STATE_FIELD, account.onlineState.name())
				.putString(AccountInfo.THIRD_PARTY_TYPE, account.thirdPartyType.toString())
				.putString(AccountInfo.THIRD_PARTY_TOKEN, account.thirdPartyToken)
				.putBoolean("auto_login", account.autoLogin).putString(AccountInfo.CREDIT_FIELD, account.credit).commit();
	}

	@Override
	public LastLoginAccountInfo getLastLoginAccount() {
		Context context = getContext();
		SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_INFO, Context.MODE_PRIVATE);
		long userId = prefs.getLong(AccountInfo.USER_ID_FIELD, 0);

		LastLoginAccountInfo account = null;
		// A stored userId of 0, or no key at all, means there is no last account, and null is
		// returned.
		if (userId > 0) {
			account = new LastLoginAccountInfo();
			account.userId = userId;
			account.name = prefs.getString(AccountInfo.NAME_FIELD, null);
			account.encryptedPassword = prefs.getString(AccountInfo.PASSWORD_FIELD, null);
			account.passport = prefs.getString(AccountInfo.PASSPORT_FIELD, null);
			// The fallbacks None and Online match the reset defaults; a stored string that names
			// no constant makes valueOf throw IllegalArgumentException.
			account.loginType = Enum.valueOf(IAuthCore.LoginType.class,
					prefs.getString(AccountInfo.LOGIN_TYPE_FIELD, "None"));
			account.loginTime = prefs.getLong(AccountInfo.LOGIN_TIME_FIELD, 0);
			account.iconUrl = prefs.getString(AccountInfo.USER_ICON_URL, null);
			account.onlineState = Enum.valueOf(UserInfo.OnlineState.class,
					prefs.getString(AccountInfo.ONLINE_STATE_FIELD, "Online"));
			account.thirdPartyToken = prefs.getString(AccountInfo.THIRD_PARTY_TOKEN, null);
			account.thirdPartyType = Enum.valueOf(IAuthCore.ThirdType.class,
					prefs.getString(AccountInfo.THIRD_PARTY_TYPE, "None"));
			// A missing flag counts as auto-login enabled.
			account.autoLogin = prefs.getBoolean("auto_login", true);
			account.credit = prefs.getString(AccountInfo.CREDIT_FIELD, null);
		}

		return account;
	}

	@Override
	public void saveAccount(final AccountInfo account) {
		// Invalid input returns silently, with no callback and no log.
		if (account == null || StringUtils.isNullOrEmpty(account.name)) {
			return;
		}

		// Queues a copy, so later changes by the caller cannot alter the row that gets written.
		final AccountInfo info = new AccountInfo(account);
		sendCommand(new DbCommand() {
			@Override
			public void onSucceed(Object obj) {
				Logger2.info(AuthDb.this, "saveAccount " + info.name + " succeeded");
			}

			@Override
			public void onFail(CoreError e) {
				Logger2.error(AuthDb.this, "saveAccount " + info.name + " failed: " + e.message + ", error = " + e.throwable);
			}

			@Override
			public void execute() throws SQLException {
				Logger2.info(AuthDb.this, "saveAccount " + info.name);
				Dao<AccountInfo, Long> dao = getDao(AccountInfo.class);
				// createOrUpdate inserts the row, or replaces the existing one with the same
				// userId.
				dao.createOrUpdate(info);
			}
		});
	}

	@Override
	public void deleteAccount(final AccountInfo account) {
		if (account == null || StringUtils.isNullOrEmpty(account.name)) {
			return;
		}

		final AccountInfo info = new AccountInfo(account);
		sendCommand(new DbCommand() {
			@Override
			public void onSucceed(Object obj) {
				Logger2.info(AuthDb.this, "deleteAccount " + info.name + " succeeded");
			}

			@Override
			public void onFail(CoreError e) {
				Logger2.error(AuthDb.this, "deleteAccount " + info.name + " failed: " + e.message + ", error = " + e.throwable);
			}

			@Override
			public void execute() throws SQLException {
				Logger2.info(AuthDb.this, "deleteAccount " + info.name);
				Dao<AccountInfo, Long> dao = getDao(AccountInfo.class);
				// The row is matched by its userId.
				dao.delete(info);
			}
		});
	}

	@Override
	public void queryAllAccounts() {
		sendCommand(new DbCommand() {
			@Override
			public void onSucceed(Object obj) {
				List<AccountInfo> items = (List<AccountInfo>) obj;
				Logger2.info(AuthDb.this, "queryAllAccounts succeeded number " + (items != null ? items.size() : 0));
				notifyClients(IAuthDbClient.class, "onQueryAllAccounts", items, null);
			}

			@Override
			public void onFail(CoreError e) {
				Logger2.error(AuthDb.this, "queryAllAccounts failed: " + e.message + ", error =  " + e.throwable);
				// Failure passes a null list together with the error, so clients must check both
				// arguments.
				notifyClients(IAuthDbClient.class, "onQueryAllAccounts", null, e);
			}

			@Override
			public void execute() throws SQLException {
				Dao<AccountInfo, Long> dao = getDao(AccountInfo.class);
				Logger2.info(AuthDb.this, "queryAllAccounts");
				QueryBuilder<AccountInfo, Long> builder = dao.queryBuilder();
				// Passing false sorts descending, so the most recent login comes first, e.g.
				// loginTime 200 before 100.
				builder.orderBy(AccountInfo.LOGIN_TIME_FIELD, false);
				List<AccountInfo> items = builder.query();
				result.resultObject = items;
			}
		});
	}
}
