/*
 * Holds one stored login account: ORMLite maps the annotated fields to columns of the
 * Auth_AccountInfo table keyed by userId, and AuthDb also writes the same values into
 * SharedPreferences under the string constants below. Both constructors leave every field set,
 * either from the reset defaults or from another instance.
 */
package com.garvato.core.auth;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.user.UserInfo;

import java.io.Serializable;

@DatabaseTable(tableName = "Auth_AccountInfo")
public class AccountInfo implements Serializable {
	/**
	 * These strings are SharedPreferences keys in AuthDb; LOGIN_TIME_FIELD is also passed to
	 * orderBy as a column name, so it must keep matching the loginTime column.
	 */
	public static final String USER_ICON_URL = "iconUrl";
	public static final String THIRD_PARTY_TYPE = "third_party_type";
	public static final String THIRD_PARTY_TOKEN = "third_party_token";
	public static final String ONLINE_STATE_FIELD = "onlineState";
	public static final String LOGIN_TIME_FIELD = "loginTime";
	public static final String LOGIN_TYPE_FIELD = "loginType";
	public static final String USER_ID_FIELD = "userId";
	public static final String CREDIT_FIELD = "credit";
	public static final String NAME_FIELD = "name";
	public static final String PASSWORD_FIELD = "encryptedPassword";
	public static final String PASSPORT_FIELD = "passport";

	/**
	 * ORMLite builds rows through this no-argument constructor and then overwrites the defaults
	 * that reset sets.
	 */
	public AccountInfo() {
		reset();
	}

	@DatabaseField(columnName = "userId", id = true)
	public long userId;

	@DatabaseField(columnName = "name")
	public String name;

	/**
	 * UDB encrypted password
	 */
	@DatabaseField(columnName = "encryptedPassword")
	public String encryptedPassword;

	/**
	 * UDB passport
	 */
	@DatabaseField(columnName = PASSPORT_FIELD)
	public String passport;

	@DatabaseField(columnName = LOGIN_TYPE_FIELD)
	public IAuthCore.LoginType loginType;

	@DatabaseField(columnName = LOGIN_TIME_FIELD)
	public long loginTime;

	@DatabaseField(columnName = ONLINE_STATE_FIELD)
	public UserInfo.OnlineState onlineState;

	/**
	 * With no columnName given, ORMLite names this column after the field.
	 */
	@DatabaseField
	public String reserve1;

	@DatabaseField
	public String reserve2;

	@DatabaseField(columnName = USER_ICON_URL)
	public String iconUrl;

	@DatabaseField
	public String thirdPartyToken;

	@DatabaseField(columnName = CREDIT_FIELD)
	public String credit;

	/**
	 * Not annotated, so the table never stores it; only the SharedPreferences path in AuthDb keeps
	 * it, and rows read back from the table hold None.
	 */
	public IAuthCore.ThirdType thirdPartyType = IAuthCore.ThirdType.None;

	/**
	 * Copies all thirteen fields one by one; strings and enums are immutable, so sharing the
	 * references is enough.
	 */
	public AccountInfo(AccountInfo info) {
		userId = info.userId;
		name = info.name;
		encryptedPassword = info.encryptedPassword;
		passport = info.passport;
		loginType = info.loginType;
		loginTime = info.loginTime;
		onlineState = info.onlineState;
		reserve1 = info.reserve1;
		reserve2 = info.reserve2;
		iconUrl = info.iconUrl;
		thirdPartyToken = info.thirdPartyToken;
		thirdPartyType = info.thirdPartyType;
		credit = info.credit;
	}

	public void reset() {
		userId = 0;
		name = null;
		encryptedPassword = null;
		passport = null;
		loginType = IAuthCore.LoginType.None;
		loginTime = 0;
		onlineState = UserInfo.OnlineState.Online;
		reserve1 = null;
		reserve2 = null;
		iconUrl = null;
		thirdPartyToken = null;
		thirdPartyType = IAuthCore.ThirdType.None;
		credit = null;
	}
}
