/*
 * Adds no behaviour to the share-package class. It has its own CREATOR so that an instance
 * unparcels as this type rather than as its parent.
 */
package com.yy.peiwan.ui.component.action.impl;

import android.os.Parcel;

/**
 * The share-target fetcher under the name GameVoiceChannelFragment imports; see
 * {@link com.yy.peiwan.ui.component.action.share.ShareMenuAction}.
 */
public class ShareMenuAction extends com.yy.peiwan.ui.component.action.share.ShareMenuAction {

    public ShareMenuAction() {
    }

    protected ShareMenuAction(Parcel in) {
        super(in);
    }

    /**
     * Without this field, unparcelling would use the inherited CREATOR and rebuild the parent
     * type.
     */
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
