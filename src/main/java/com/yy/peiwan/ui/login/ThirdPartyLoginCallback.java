package com.yy.peiwan.ui.login;

import android.content.Context;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.IAuthDbCore;
import com.garvato.core.auth.LastLoginAccountInfo;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Answer of the third party's user info (ShareSDKModel.getUserInfo) for the account last logged in
 * through that party: its name is kept with the account, for the login screen.
 */
public class ThirdPartyLoginCallback implements PlatformActionListener {
    private static final String TAG = "ThirdPartyLoginCallback";

    private final long userId;
    private final IAuthCore.ThirdType thirdType;

    /**
     * context: the screen that asked (the answer needs none of it).
     */
    public ThirdPartyLoginCallback(Context context, long userId, IAuthCore.ThirdType thirdType) {
        this.userId = userId;
        this.thirdType = thirdType;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        LastLoginAccountInfo account = CoreManager.getAuthCore().getLastLoginAccount();
        // the answer may come after another account logged in: then it is not this one's
        if (account == null || account.userId != userId || account.thirdPartyType != thirdType) {
            Logger2.info(TAG, "user info of " + userId + " no longer for the last account");
            return;
        }
        String name = platform.getDb().getUserName();
        if (name != null) {
            account.name = name;
        }
        CoreManager.getCore(IAuthDbCore.class).updateLastLoginAccount(account);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Logger2.warn(TAG, "third party user info of " + userId + " failed: " + t);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Logger2.info(TAG, "third party user info of " + userId + " cancelled");
    }
}
