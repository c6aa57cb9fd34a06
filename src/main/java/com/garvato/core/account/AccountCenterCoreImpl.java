/*
 * Keeps the data of one phone-based account flow, either registering an account or changing its
 * password, and sends the matching requests through UICalls. A caller starts a flow with
 * startNewProcess, which sets up the library once and clears earlier data. It then fills in the
 * phone number, code and password through the setters, asks for an SMS code, and finally registers
 * or changes the password. Each do* method checks its input locally and returns a LocalError,
 * while the requests themselves run asynchronously and report only to the shared listener. The
 * static loadLibSuccess flag, cleared by the load-error handler, decides whether a request is
 * actually sent.
 */
package com.garvato.core.account;

import android.os.Bundle;
import android.os.SystemClock;

import com.duowan.mobile.YYApp;
import com.yy.mobile.util.DeviceIdUtil;
import com.yy.mobile.util.PasswordUtil;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbsdk.UICalls;
import com.yy.udbsdk.UIError;
import com.yy.udbsdk.UIListener;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;

public class AccountCenterCoreImpl extends AbstractBaseCore implements IAccountCenterCore {

    private static final String TAG = "AccountModel";

    /**
     * Both code-request methods reject a template without the {{code}} placeholder, and this text
     * is what the no-argument variants send as smsText.
     */
    private static final String DEFAULT_SMS_TEMPLATE = "亲爱的手机YY用户，您本次操作的验证码为{{code}}.";
    /**
     * 60 * 1000 = 60000 ms, one minute; with the 1000 ms interval below, a countdown has 60 steps.
     */
    private static final long DEFAULT_COUNT_TIME = 60 * 1000;
    private static final long DEFAULT_COUNT_INTERVAL = 1000;

    //udk标记
    private static boolean inited = false;

    /**
     * Starts true and is set to false only by the load-error handler on code -1018. While it is
     * false, every UICalls request below is skipped; doRegister() then returns FAIL, while the
     * other methods still return SUCCESS.
     */
    private static boolean loadLibSuccess = true;

    // 以下为注册和修改密码业务逻辑所需的数据
    private long currentProcessId = 0;
    /**
     * Set from SystemClock.elapsedRealtime() on each accepted code request, and 0 means no request
     * since the last reset or phone number change; it uses a different clock from
     * currentProcessId, so the two values cannot be compared.
     */
    private long lastReqSmsCodeTimestamp = 0;
    private String accountName;
    private String phoneNumber;
    private String password;
    private String smscode;
    private boolean isPhoneNumberRegistered = false;
    private boolean isGotoModifyPwd = false;
    private boolean isGotoRegister = false;
    private boolean isToMain = false;


    /**
     * Passed to every UICalls request; its callbacks do nothing, so the LocalError a do* method
     * returns reflects only the local checks and the dispatch, not the server's answer.
     */
    private UIListener mListener = new UIListener() {
        @Override
        public void onDone(Bundle bundle) {
        }
        @Override
        public void onError(UIError e) {
        }
        @Override
        public void onCancel() {
        }
    };

    /**
     * Registers this instance with CoreManager as a client as soon as it is built.
     */
    public AccountCenterCoreImpl() {
        CoreManager.addClient(this);
    }

    /**
     * Runs at most once per process because inited is static; it is called from startNewProcess,
     * so no UICalls setup happens before a flow is first started.
     */
    private void tryInitWhenNeed() {
        try {
            if (!inited) {
                // The flag is set before the handler and configuration calls, so if one of them
                // throws, later flows do not try again.
                inited = true;
                // The handler is installed before setAppid so that a failed native load can clear
                // loadLibSuccess for every later request.
                UICalls.setLoadLibraryErrorHandler(new UIListener() {
                    @Override
                    public void onDone(Bundle bundle) {
                        Logger2.e(this, "udk so load done.");
                    }

                    @Override
                    public void onError(UIError err) {
                        Logger2.i(this, err.errorMessage);
                        if (err == null) {
                            return;
                        }
                        // -1018: udk 的 so 加载失败
                        if (err.errorCode == -1018) {
                            Logger2.i(this, "lihua" + err.errorMessage);
                            // From here on, the request methods skip UICalls, but doReqSmsCode*
                            // and doModifyPassword still report SUCCESS.
                            loadLibSuccess = false;
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.e(this, "udk so load been canceled.");
                    }
                });

                // Configures the app id and test mode only while no load failure has been
                // reported.
                if (loadLibSuccess) {
                    UICalls.setAppid("yy_mob");
                    UICalls.setTestMode(false);
                }

            }
        } catch (Throwable e) {
            // Catching Throwable also swallows errors, not just exceptions, so startNewProcess
            // goes on to reset and issue an id even when setup fails.
            Logger2.logThrowable(this, e);
        }
    }

    @Override
    public long getDefaultCountTime() {
        return DEFAULT_COUNT_TIME;
    }

    @Override
    public long getDefaultCountInterval() {
        return DEFAULT_COUNT_INTERVAL;
    }

    @Override
    public String getDefaultSMSTemplate() {
        return DEFAULT_SMS_TEMPLATE;
    }

    /**
     * Shares the instance lock with currentProcessId. The order matters: set up, then reset (which
     * zeroes the id), then assign the new id.
     */
    @Override
    public synchronized long startNewProcess() {
        //启动用户业务流程
        tryInitWhenNeed();
        reset();
        // uptimeMillis counts milliseconds since boot without deep sleep, so an hour after boot
        // the id is about 3600000; two starts in the same millisecond get the same id.
        currentProcessId = SystemClock.uptimeMillis();
        return currentProcessId;
    }

    @Override
    public synchronized long currentProcessId() {
        return currentProcessId;
    }

    @Override
    public long getLastReqSmsCodeTimestamp() {
        return lastReqSmsCodeTimestamp;
    }


    @Override
    public void setSMSCode(String smscode) {
        this.smscode = smscode;
    }

    @Override
    public String getSMSCode() {
        return smscode;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    /**
     * A new number restarts its code-request clock and becomes the account name too:
     * setAccountName("x") then setPhoneNumber(n) leaves accountName equal to n.
     */
    @Override
    public void setPhoneNumber(String phoneNumber) {
        //保存下用户的手机号
        this.isPhoneNumberRegistered = false;//每次重新设置手机号的时候，都重置为false,表明，该手机号还未注册过
        this.lastReqSmsCodeTimestamp = 0;
        this.phoneNumber = phoneNumber;
        this.accountName = phoneNumber;
    }

    @Override
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public boolean getIsGotoModifyPwd() {
        return this.isGotoModifyPwd;
    }

    @Override
    public void setIsGotoModifyPwd(boolean isGotoModifyPwd) {
        this.isGotoModifyPwd = isGotoModifyPwd;
    }

    @Override
    public boolean getIsGotoRegister() {
        return this.isGotoRegister;
    }

    @Override
    public void setIsGotoRegister(boolean isGotoRegister) {
        this.isGotoRegister = isGotoRegister;
    }

    @Override
    public boolean isPhoneNumberRegistered() {
        return this.isPhoneNumberRegistered;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public LocalError doReqSmsCodeForReg() {
        //注册
        return doReqSmsCodeForReg(phoneNumber, getDefaultSMSTemplate());
    }

    /**
     * Checks run in order, so a bad number is reported even when the template is also invalid;
     * only when both pass is the request sent and the state updated.
     */
    @Override
    public LocalError doReqSmsCodeForReg(String phoneNumber, String textTemplate) {
        LocalError ret = LocalError.FAIL;
        try {
            // Only the length is checked: any 11 characters pass, while a 10-digit number gives
            // INVALID_PHONE_NUMBER.
            if (phoneNumber == null || phoneNumber.length() != 11) {
                ret = LocalError.INVALID_PHONE_NUMBER;
            } else if (textTemplate == null || !textTemplate.contains("{{code}}")) {
                //未定义短信验证码模板，或者是模板不合法。
                ret = LocalError.INVALID_SMS_TEMPLATE;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneNumber);
                bundle.putString("smsText", textTemplate);

                //异步呼叫，所以拿不到请求ret,为了不影响流程，所以根据实际业务逻辑，在发送验证码时，直接设为成功。
                if(loadLibSuccess) {
                    UICalls.sendSmsVerifyForReg(YYApp.appContext, mListener, bundle);
                }

                // Recorded even when the library failed to load and nothing was sent, so the
                // countdown starts either way.
                lastReqSmsCodeTimestamp = SystemClock.elapsedRealtime();
                // Stores the number that doRegister and doModifyPassword later read from this
                // field.
                this.phoneNumber = phoneNumber;

                Logger2.e(this, "request sms code for registration,with phoneNUmber " + phoneNumber);
                ret = LocalError.SUCCESS;
            }

        } catch (Exception e) {
            Logger2.logThrowable(this, e);
            ret = LocalError.FAIL;
        }

        return ret;
    }

    @Override
    public LocalError doRegister() {
        return doRegister(smscode, password);
    }

    /**
     * The mobile number comes from the field, not a parameter, so setPhoneNumber or an accepted
     * code request must come first.
     */
    @Override
    public LocalError doRegister(String smsCode, String password) {
        LocalError ret = LocalError.FAIL;
        try {
            // Exactly 6 characters are required; the password must then have at least 6 and pass
            // PasswordUtil.isWeak.
            if (smsCode == null || smsCode.length() != 6) {
                ret = LocalError.INVALID_SMS_CODE;
            } else if (password == null || password.length() < 6 || PasswordUtil.isWeak(password)) {
                ret = LocalError.INVALID_PASSWORD;
            } else {

                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneNumber);
                // With code 123456 and device id abc, this builds 123456|sjyy_abc.sys_2.
                String verificationCode = smsCode + "|sjyy_" + DeviceIdUtil.getDeviceId(getContext()) + ".sys_2";
                bundle.putString("verifyCode", verificationCode);
                bundle.putString("password", password);
                if(loadLibSuccess)  {
                    UICalls.doSmsReg(YYApp.appContext, mListener, bundle);
                } else {
                    // Returns before logging, which makes this the one request method that reports
                    // the library failure.
                    return LocalError.FAIL;
                }

                Logger2.e(this, "do register with phone number " + phoneNumber);
                ret = LocalError.SUCCESS;
            }

        } catch (Exception e) {
            Logger2.logThrowable(this, e);
            ret = LocalError.FAIL;
        }

        return ret;
    }

    @Override
    public LocalError doReqSmsCodeForPwd() {
        //修改密码
        return doReqSmsCodeForPwd(phoneNumber, getDefaultSMSTemplate());
    }

    /**
     * Mirrors the registration request: same checks, same timestamp and number updates, but it
     * calls sendSmsVerifyForPwd.
     */
    @Override
    public LocalError doReqSmsCodeForPwd(String phoneNumber, String textTemplate) {
        LocalError ret = LocalError.FAIL;
        try {
            if (phoneNumber == null || phoneNumber.length() != 11) {
                ret = LocalError.INVALID_PHONE_NUMBER;
            } else if (textTemplate == null || !textTemplate.contains("{{code}}")) {
                //未定义短信验证码模板，或者是模板不合法。
                ret = LocalError.INVALID_SMS_TEMPLATE;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneNumber);
                bundle.putString("smsText", textTemplate);
                if(loadLibSuccess) {
                    UICalls.sendSmsVerifyForPwd(YYApp.appContext, mListener, bundle);
                }

                //异步呼叫，所以拿不到请求ret,为了不影响流程，所以根据实际业务逻辑，在发送验证码时，直接设为成功。
                lastReqSmsCodeTimestamp = SystemClock.elapsedRealtime();
                this.phoneNumber = phoneNumber;

                Logger2.e(this, "request sms code for modify pwd with phone number " + phoneNumber);
                ret = LocalError.SUCCESS;
            }

        } catch (Exception e) {
            Logger2.logThrowable(this, e);
            ret = LocalError.FAIL;
        }

        return ret;
    }

    @Override
    public LocalError doModifyPassword() {
        return doModifyPassword(smscode, password);
    }

    /**
     * Unlike doRegister, it sends the SMS code unchanged and returns SUCCESS even when nothing was
     * sent.
     */
    @Override
    public LocalError doModifyPassword(String smsCode, String password) {
        LocalError ret = LocalError.FAIL;
        try {
            if (smsCode == null || smsCode.length() != 6) {
                ret = LocalError.INVALID_SMS_CODE;
            } else if (password == null || password.length() < 6 || PasswordUtil.isWeak(password)) {
                ret = LocalError.INVALID_PASSWORD;
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneNumber);
                bundle.putString("verifyCode", smsCode);
                bundle.putString("password", password);

                if(loadLibSuccess) {
                    UICalls.doSmsModifyPwd(YYApp.appContext, mListener, bundle);
                }

                Logger2.e(this, "do modify pwd with phone number." + phoneNumber);
                ret = LocalError.SUCCESS;
            }

        } catch (Exception e) {
            Logger2.logThrowable(this, e);
            ret = LocalError.FAIL;
        }

        return ret;
    }

    @Override
    public void setIsToMain(boolean result){
        this.isToMain = result;
    }

    @Override
    public boolean getIsToMain(){
        return this.isToMain;
    }

    /**
     * The navigation flags isGotoModifyPwd, isGotoRegister and isToMain are left unchanged, so
     * they carry over into a new process.
     */
    private void reset() {
        //重置业务流程相关的数据，唤起业务流程需要调用。
        accountName = null;
        phoneNumber = null;
        password = null;
        lastReqSmsCodeTimestamp = 0;
        // startNewProcess overwrites this zero right away with a fresh id.
        currentProcessId = 0;
        isPhoneNumberRegistered = false;
        smscode = null;
    }
}
