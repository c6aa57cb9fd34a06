/*
 * Adapts an ImFriendInfo to ContactItem by reading its fields directly; a friend is never a group.
 */
package com.yy.peiwan.ui.contacts.item;

import com.garvato.core.im.ImFriendInfo;

/**
 * A friend in the contact list; his remark stands before his nick.
 */
public class FriendContactItem implements ContactItem {
    private final ImFriendInfo info;

    public FriendContactItem(ImFriendInfo info) {
        this.info = info;
    }

    @Override
    public long getId() {
        return info.id;
    }

    @Override
    public String getName() {
        // A reserve1 that is neither null nor zero-length is shown in place of the nick; otherwise
        // nickName is used.
        return info.reserve1 != null && info.reserve1.length() > 0 ? info.reserve1 : info.nickName;
    }

    @Override
    public String getFaceUrl() {
        return info.headPhotoUrl;
    }

    @Override
    public int getFaceIndex() {
        return info.headPhotoIndex;
    }

    @Override
    public boolean isGroup() {
        return false;
    }
}
