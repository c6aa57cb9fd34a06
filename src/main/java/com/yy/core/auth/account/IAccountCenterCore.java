/*
 * Defines what the account center offers for the current login: the account, whether it is logged
 * in, and the auto-login and remember-account/password settings, plus LocalError codes for local
 * outcomes such as bad phone numbers, SMS codes, passwords or SMS templates.
 */
package com.yy.core.auth.account;

/**
 * <p>
 * 账号中心，管理当前登录账号
 * </p>
 */
public interface IAccountCenterCore {

    public static enum LocalError {
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 失败
         */
        FAIL,
        /**
         * 无效的手机号
         */
        INVALID_PHONE_NUMBER,
        /**
         * 无效的验证码
         */
        INVALID_SMS_CODE,
        /**
         * 无效的密码
         */
        INVALID_PASSWORD,
        /**
         * 无效的短信模板
         */
        INVALID_SMS_TEMPLATE,
    }

    abstract String getAccount();

    void setAutoLogin(boolean isAutoLogin);

    abstract boolean isLoggedIn();

    abstract boolean isAutoLogin();
    
    void setRememberAccount(boolean isRememberAccout);
    
    void setRememberPassword(boolean isRememberPwd);
    
    abstract boolean isRememberPassword();     ///< 是否记住密码
}
