/*
 * Listener receiving a third-party login's uid, openid, access token and success flag.
 */
package com.yy.core.auth;

import com.yy.common.notification.NotifyListener;

/**
 * 第三方登录信息回调
 */
public interface IThirdAuthClient extends NotifyListener {
    public void onReceiveThirdLoginInfo(long uid, String openid, String accessToken, boolean success);
}
