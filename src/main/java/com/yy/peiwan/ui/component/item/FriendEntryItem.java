package com.yy.peiwan.ui.component.item;

import android.os.Parcel;
import android.text.TextUtils;

import com.garvato.core.im.ImFriendInfo;
import com.yy.peiwan.ui.component.BasicEntryItem;

/**
 * A friend as a selector entry: id the friend's uid, title the nick name, with its pinyin for
 * search and sections.
 */
public class FriendEntryItem extends BasicEntryItem {

    public FriendEntryItem(ImFriendInfo friendInfo) {
        super(TYPE_USER, friendInfo != null ? friendInfo.id : 0,
                friendInfo != null ? (TextUtils.isEmpty(friendInfo.nickName) ? String.valueOf(friendInfo.id) : friendInfo.nickName) : null,
                friendInfo != null ? friendInfo.headPhotoUrl : null,
                friendInfo != null ? friendInfo.pinyin : null);
    }

    protected FriendEntryItem(Parcel in) {
        super(in);
    }

    public static final Creator<FriendEntryItem> CREATOR = new Creator<FriendEntryItem>() {
        @Override
        public FriendEntryItem createFromParcel(Parcel in) {
            return new FriendEntryItem(in);
        }

        @Override
        public FriendEntryItem[] newArray(int size) {
            return new FriendEntryItem[size];
        }
    };
}
