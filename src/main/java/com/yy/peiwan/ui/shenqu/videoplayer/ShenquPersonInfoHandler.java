/*
 * Fetches one user's profile and hands it to a callback once, from the cache if present or
 * otherwise from the user core's detail reply. Each handler registers as a core client on
 * construction and unregisters after it delivers or sees a failure for the requested uid, clearing
 * the callback so later events are ignored.
 */
package com.yy.peiwan.ui.shenqu.videoplayer;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

public class ShenquPersonInfoHandler implements ICoreClient {
    private UserInfo userInfo;
    private long userId;

    private UserInfoCallback callback;

    private ShenquPersonInfoHandler() {
        CoreManager.addClient(this);
    }

    public static ShenquPersonInfoHandler newInstance() {
        return new ShenquPersonInfoHandler();
    }

    public void requestUserInfo(long uid, UserInfoCallback callback) {
        this.userId = uid;
        this.callback = callback;
        // A cache hit delivers synchronously inside this call; a miss returns at once and the
        // result arrives later through onRequestDetailUserInfo.
        userInfo = CoreManager.getUserCore().getCacheUserInfoByUid(uid);
        if (userInfo == null) {
            CoreManager.getUserCore().requestDetailUserInfo(uid, true);
        } else {
            callback.onUserInfo(userInfo);
            CoreManager.removeClient(this);
            this.callback = null;
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean succeeded, CoreError coreError) {
        // A failed reply for the requested uid unregisters the handler without a result. Other
        // users' replies and replies after delivery are ignored. Only a reply for the latest
        // requested uid is accepted.
        if ((callback != null) && (uid == userId) && ((coreError != null) || (userInfo == null))) {
            CoreManager.removeClient(this);
            callback = null;
            return;
        }
        // Delivery also requires the returned profile's own userId to match, not only the event's
        // uid.
        if ((coreError != null) || (userInfo == null) || (userInfo.userId != userId) || (callback == null)) {
            return;
        }

        if (callback != null) {
            callback.onUserInfo(userInfo);
        }
        CoreManager.removeClient(this);
        callback = null;
    }


    public interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);
    }
}
