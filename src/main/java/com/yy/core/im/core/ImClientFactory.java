/*
 * Hands out one shared ImClient whose methods look up the friend core on every call, so an absent
 * core makes getFriendInfo give null and requestFriendInfo a logged no-op.
 */
package com.yy.core.im.core;

import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.yy.common.mLog.Logger;

/**
 * Hands out the ImClient of the app, backed by the friend core.
 */
public class ImClientFactory {
    private static final String TAG = "ImClientFactory";

    private static final ImClient IM_CLIENT = new ImClient() {
        @Override
        public ImFriendInfo getFriendInfo(long uid) {
            IImFriendCore core = CoreManager.getCore(IImFriendCore.class);
            // A missing core and info not yet arrived both give null, so callers can't tell them
            // apart.
            return core == null ? null : core.getFriendInfo(uid);
        }

        @Override
        public void requestFriendInfo(long uid) {
            IImFriendCore core = CoreManager.getCore(IImFriendCore.class);
            if (core == null) {
                Logger.warn(TAG, "requestFriendInfo without the friend core, uid = " + uid);
                return;
            }
            core.requestDetailUserInfo(uid);
        }
    };

    public static ImClient getImClient() {
        return IM_CLIENT;
    }
}
