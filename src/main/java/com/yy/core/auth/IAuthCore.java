/*
 * Declares the authentication service contract: password, third-party and automatic login, logout,
 * account switching and clearing, and queries for session, tokens, password and login state.
 * Nested enums name login types, login states and third-party platforms, most carrying fixed int
 * codes.
 */
package com.yy.core.auth;

import com.yy.core.auth.bean.AccountInfo;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.yy.core.auth.bean.LoginInfo;
import com.yy.core.user.bean.OnlineState;
import com.yy.core.user.bean.UserInfo;

public interface IAuthCore {

    /**
     * 用户登录类型
     */
    public enum LoginType {
        /**
         * Invalid carries -1, which sets it apart from the 0 to 6 codes of the real types.
         */
        Invalid(-1),
        /**
         * 默认模式
         */
        None(0),

        /**
         * 游戏帐号
         */
        YY(1),

        /**
         * 通行证登录
         */
        Passport(2),

        /**
         * 邮箱登录
         */
        Email(3),

        /**
         * 手机登录
         */
        Phone(4),

        /**
         * 账号信用注册成功后登陆
         */
        Credit(5),

        /**
         * 第三方登录
         */
        ThirParty(6);

        /**
         * The numeric code for each login type, fixed at construction.
         */
        private final int value;

        LoginType(int value) {
            this.value = value;
        }
    }

    /**
     * States follow the login sequence from NotLogin through connecting and logging in to Logined,
     * with Disconnect and Failed as the off paths.
     */
    public static enum LoginState {
        // 未登录
        NotLogin,
        // 网络断开
        Disconnect,
        // 连接服务器中
        Connecting,
        // 登陆中
        Logining,
        // 已登录
        Logined,
        // 登录失败
        Failed;
    }

    public enum ThirdType {
        Invalid(-1),
        /**
         * Codes are not contiguous: 2 is unused, MI is 3, and None, described as mixed, is 5.
         */
        SINA(0),
        QQ(1),
        MI(3),
        WECHAT(4),
        None(5); // 混合

        private final int value;

        ThirdType(int value) {
            this.value = value;
        }
    }

    /**
     * Unlike the other enums, these sub-system types carry no int code, only their ordinal.
     */
    public enum ThirdSubSysType {
        weibo,
        wechatU,
    }

    public String getThirdAccessToken();
    public ThirdType getThirdType();
    public String getAppKey();

    public AccountInfo getAccountInfo();
    public LoginInfo getLoginInfo();

    public long getCurrentUid();
    public String getSession();
    public String getSessionKey();

    public boolean isAnonymous();
    public boolean isLogining();
    public boolean isRememberPassword();
    public boolean isPicCodeRequired();
    public boolean isSessionEnded();

    public boolean isValidAccountType(int type);
    public boolean hasAccountType(int type);
    public boolean isValidAccount(String account);
    public String encodeAccount(final String account);

    public DynamicTokenBean getTokenInfo(int type);

    /**
     * Credential login takes the account type and the online state to report once logged in.
     */
    public void login(String username, String password, LoginType type, OnlineState onlineState);

    /**
     * Takes already obtained third-party tokens and device details, whereas loginThird receives
     * only the platform type.
     */
    public void loginWithThird(final String openId, final String accessToken, final String refreshToken, final String device,
                               final String mac, final ThirdType thirdType, String platform);

    public void loginThird(final ThirdType type);


    public void cancelLogin();
    public void autoLogin();
    public void logout();
    public void clearAccounts();
    public void saveLoginInfo(LoginInfo info);
    public String getPassword();
    public String getPassportName();

    public String getTokenForUser(UserInfo userInfo);
    public void notifyError(int uri, String errMsg);

    public void switchAccount(AccountInfo mAccount);


}
