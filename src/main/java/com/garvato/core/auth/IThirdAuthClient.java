/*
 * Callback for third-party login info; the constant holds the method name for notifying listeners
 * by name.
 */
package com.garvato.core.auth;

import com.garvato.core.ICoreClient;

/**
 * 第三方状态绑定
 */
public interface IThirdAuthClient extends ICoreClient {

    String ON_RECEIVE_THIRD_LOGIN_INFO = "onReceiveThirdLoginInfo";

    public void onReceiveThirdLoginInfo(long result,String uid,String anonymoustoken,boolean isbind);


}
