/*
 * Inherits the friend loading unchanged and only adds its own CREATOR, so a parcelled share
 * fetcher comes back as this class.
 */
package com.yy.peiwan.ui.component.action.share;

import android.os.Parcel;

import com.yy.peiwan.ui.component.action.friend.FriendListAction;

/**
 * The targets of an in-app share: the user's friends, listed like FriendListAction.
 */
public class ShareMenuAction extends FriendListAction {

    public ShareMenuAction() {
    }

    /**
     * Passes the parcel on to the friend fetcher, which reads nothing from it, matching the empty
     * writeToParcel.
     */
    protected ShareMenuAction(Parcel in) {
        super(in);
    }

    public static final Creator<ShareMenuAction> CREATOR = new Creator<ShareMenuAction>() {
        @Override
        public ShareMenuAction createFromParcel(Parcel in) {
            return new ShareMenuAction(in);
        }

        @Override
        public ShareMenuAction[] newArray(int size) {
            return new ShareMenuAction[size];
        }
    };
}
