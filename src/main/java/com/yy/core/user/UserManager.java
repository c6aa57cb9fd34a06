package com.yy.core.user;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;

import java.util.List;

/**
 * The pages' entry to user info. It is the program's user core (IUserCore) under this layer's
 * names: requests go to the core, and its answers reach the IUserNotify observers.
 */
public class UserManager {

    private static final String TAG = "UserManager";

    /** A cached avatar is looked up again after a day. */
    private static final long ICON_EXPIRE_MS = 24L * 60 * 60 * 1000;

    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
        CoreManager.addClient(this);
    }

    private IUserCore userCore() {
        return CoreManager.getUserCore();
    }

    /**
     * The signed-in user's info as cached; null before it was fetched.
     */
    public UserInfo getCurrentUser() {
        IUserCore core = userCore();
        return core == null ? null : core.getCacheLoginUserInfo();
    }

    public UserInfo getCurrentUserInfo() {
        return getCurrentUser();
    }

    public UserInfo getCacheUserInfo() {
        return getCurrentUser();
    }

    public UserInfo getUserInfo(long uid) {
        IUserCore core = userCore();
        return core == null ? null : core.getCacheUserInfoByUid(uid);
    }

    /**
     * Whether the signed-in user's cached info (and so the avatar) is missing or more than a day
     * old.
     */
    public boolean isIconExpired() {
        UserInfo info = getCurrentUser();
        return info == null || System.currentTimeMillis() - info.updateTime > ICON_EXPIRE_MS;
    }

    public void requestDetailUserInfo(long uid, boolean updateLoginUserCache) {
        IUserCore core = userCore();
        if (core == null) {
            Logger.warn(TAG, "requestDetailUserInfo without a user core, uid = %d", uid);
            return;
        }
        core.requestDetailUserInfo(uid, updateLoginUserCache);
    }

    public void requestUserInfo(long uid, boolean updateLoginUserCache) {
        requestDetailUserInfo(uid, updateLoginUserCache);
    }

    public void requestBasicUserInfo(List<Long> uids, boolean associate) {
        IUserCore core = userCore();
        if (core == null) {
            Logger.warn(TAG, "requestBasicUserInfo without a user core");
            return;
        }
        core.requestBasicUserInfo(uids, associate);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean isLocalData, CoreError error) {
        NotificationCenter.INSTANCE.getObserver(IUserNotify.class)
                .onRequestDetailUserInfo(userId, userInfo, isLocalData, error);
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> userIds, List<UserInfo> userInfos, boolean isLocalData,
                                       CoreError error, String context) {
        NotificationCenter.INSTANCE.getObserver(IUserNotify.class)
                .onRequestBasicUserInfo(userIds, userInfos, isLocalData, error, context);
    }
}
