/*
 * ORMLite entity for one row of the older account table. OverrideCoreImpl reads it through a table
 * config naming Auth_AccountInfo and copies each field into a new AccountInfo. The string
 * constants supply the column names of the annotated fields, and userId is the primary key.
 */
package com.garvato.core.override;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;

/**
 * No tableName is given here; OverrideCoreImpl selects the table through the DatabaseTableConfig
 * it builds for this class.
 */
@DatabaseTable
@DontProguardClass
public class OldNewestAccountInfo {

    public static final String USER_ICON_URL = "iconUrl";
    public static final String LOGIN_TYPE_FIELD = "loginType";
    public static final String USER_ID_FIELD = "userId";
    public static final String NAME_FIELD = "name";
    public static final String PASSWORD_FIELD = "encryptedPassword";
    public static final String PASSPORT_FIELD = "passport";
    public static final String LOGIN_TIME_FIELD = "loginTime";
    public static final String ONLINE_STATE_FIELD = "onlineState";
    public static final String THIRD_PARTY_TYPE = "third_party_type";
    public static final String THIRD_PARTY_TOKEN = "third_party_token";


    @DatabaseField(columnName = PASSWORD_FIELD)
    public String encryptedPassword;

    /**
     * id = true makes userId the primary key, matching the Long key type of the Dao built for this
     * class.
     */
    @DatabaseField(columnName = USER_ID_FIELD, id = true)
    public long userId;

    @DatabaseField(columnName = NAME_FIELD)
    public String name;
    @DatabaseField(columnName = PASSPORT_FIELD)
    public String passport;

    @DatabaseField(columnName = LOGIN_TIME_FIELD)
    public long loginTime;

    /**
     * ORMLite stores enums by name by default, so the names held in old rows must still match
     * constants in LoginType and OnlineState to be read back.
     */
    @DatabaseField(columnName = LOGIN_TYPE_FIELD)
    public IAuthCore.LoginType loginType;

    @DatabaseField(columnName = ONLINE_STATE_FIELD)
    public UserInfo.OnlineState onlineState;

    @DatabaseField(columnName = USER_ICON_URL)
    public String iconUrl;

    /**
     * No columnName is set, so reserve1, reserve2 and thirdPartyToken use their field names as
     * column names.
     */
    @DatabaseField()
    public String reserve1;

    @DatabaseField()
    public String reserve2;

    @DatabaseField()
    public String thirdPartyToken;

    @Override
    public String toString() {
        return "OldNewestAccountInfo{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", encryptedPassword=" + encryptedPassword + '\'' +
                ", passport='" + passport +
                ", loginType=" + loginType + '\'' +
                ", onlineState=" + onlineState +
                ", iconUrl=" + iconUrl + '\'' +
                ", reserve1=" + reserve1 + '\'' +
                ", reserve2=" + reserve2 + '\'' +
                ", thirdPartyToken=" + thirdPartyToken + '\'' +
                '}';
    }
}
