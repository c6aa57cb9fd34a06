/*
 * Defines the contract of the account flow that AccountCenterCoreImpl implements: shared SMS
 * defaults, a process id, setters and getters for the flow data, and paired do* methods. In each
 * pair, one variant reads the stored fields and the other takes explicit arguments. LocalError
 * reports only the result of checks made on the device.
 */
package com.garvato.core.account;

import com.garvato.core.IBaseCore;

/** 用戶账号业务逻辑
 */
public interface IAccountCenterCore extends IBaseCore {

    /** 以下为可共享的默认配置*/
    //短信模板
    String getDefaultSMSTemplate();
    //短信有效时间
    long getDefaultCountTime();
    //短信有效时间更新间隔,单位：毫秒
    long getDefaultCountInterval();

    //本地校验的返回码
    public enum LocalError{
        /**
         * Means the input passed local checks and the request was handed off, not that the server
         * accepted it.
         */
        SUCCESS,                //成功
        /**
         * Returned when an exception is caught, and by doRegister when the library failed to load.
         */
        FAIL,                   //失败，未知错误
        /**
         * In AccountCenterCoreImpl, any length other than 11 characters.
         */
        INVALID_PHONE_NUMBER,   //非法的手机号
        /**
         * In AccountCenterCoreImpl, any length other than 6 characters.
         */
        INVALID_SMS_CODE,       //非法的短信验证码
        /**
         * In AccountCenterCoreImpl, null, shorter than 6 characters, or judged weak by
         * PasswordUtil.
         */
        INVALID_PASSWORD,       //非法的密码
        /**
         * Null, or missing the {{code}} placeholder.
         */
        INVALID_SMS_TEMPLATE;   //非法的短信模板
    }

    /**
     * 启动一个新业务流程
      * @return 返回当前流程Id
     */
    long startNewProcess();

    //返回当前正在使用的流程Id
    long currentProcessId();
    //返回最后一次请求短信验证码的时间戳
    long getLastReqSmsCodeTimestamp();
    //判断链接的手机号，是否已经被注册了。
    boolean isPhoneNumberRegistered();

    /**
     * In AccountCenterCoreImpl, this also sets the account name and clears the code-request
     * timestamp.
     */
    void setPhoneNumber(String phoneNumber);
    String getPhoneNumber();

    void setPassword(String password);
    String getPassword();

    //调接口发送短信验证码(注册)
    LocalError doReqSmsCodeForReg();
    /**
     * The accepted number replaces the stored one.
     */
    LocalError doReqSmsCodeForReg(String phoneNumber, String textTemplate);

    //立即进入注册
    LocalError doRegister();
    /**
     * The phone number is still taken from the stored field.
     */
    LocalError doRegister(String smsCode, String password);

    //调接口发送短信验证码(修改密码)
    LocalError doReqSmsCodeForPwd();
    LocalError doReqSmsCodeForPwd(String phoneNumber, String textTemplate);

    //立即修改密码
    LocalError doModifyPassword();
    LocalError doModifyPassword(String smsCode, String password);

    //获取短信验证码
    String getSMSCode();

    //设置短信验证码
    void setSMSCode(String smscode);

    void setAccountName(String accountName);
    String getAccountName();

    boolean getIsGotoModifyPwd();
    void setIsGotoModifyPwd(boolean isGotoModifyPwd);

    boolean getIsGotoRegister();
    void setIsGotoRegister(boolean isGotoRegister);

    //跳过注册
    void setIsToMain(boolean result);
    boolean getIsToMain();

}
