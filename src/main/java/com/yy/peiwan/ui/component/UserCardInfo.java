package com.yy.peiwan.ui.component;

/**
 * What a user card needs to show before the user's details arrive.
 */
public class UserCardInfo {
    public long uid;
    public String nickName;
    public String headUrl;
    public int type;

    public UserCardInfo(long uid, String nickName, String headUrl, int type) {
        this.uid = uid;
        this.nickName = nickName;
        this.headUrl = headUrl;
        this.type = type;
    }
}
