package com.yy.peiwan.ui.component.entry;

import android.os.Parcel;

import com.garvato.core.user.UserInfo;
import com.yy.peiwan.ui.component.BasicEntryItem;

/**
 * A user of the channel as a selector entry: id userId, title the nick name, logo the icon url.
 */
public class UserEntry extends BasicEntryItem {

    public UserEntry(UserInfo userInfo) {
        super(TYPE_USER, userInfo != null ? userInfo.userId : 0,
                userInfo != null ? userInfo.nickName : null,
                userInfo != null ? userInfo.iconUrl : null, null);
    }

    protected UserEntry(Parcel in) {
        super(in);
    }

    public static final Creator<UserEntry> CREATOR = new Creator<UserEntry>() {
        @Override
        public UserEntry createFromParcel(Parcel in) {
            return new UserEntry(in);
        }

        @Override
        public UserEntry[] newArray(int size) {
            return new UserEntry[size];
        }
    };
}
