/*
 * Listener callbacks for authentication events: login state and result, kick-off, SMS and
 * dynamic-token verification, account changes, picture codes and loading indicators.
 */
package com.yy.core.auth;

import com.garvato.core.auth.IAuthCore;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.auth.AccountInfo;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;
import java.util.List;

public interface IAuthNotify extends NotifyListener{
    /**
     * IAuthCore here is the imported com.garvato.core.auth type, so this LoginState and the
     * ThirdType below belong to that interface, not com.yy.core.auth.IAuthCore.
     */
    public void onLoginStateChange(IAuthCore.LoginState state);

    public void onLoginSucceed(long uid);
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType);
    public void onLoginFailSessionEnd(CoreError error);

    /**
     * The reason arrives as raw bytes next to an int code.
     */
    public void onKickOff(byte[] reason, int kickReason);

    public void onVerifySmsCode(boolean success, int failReason, String msg);
    public void onDynamicToken(DynamicTokenBean tokenInfo);
    public void onDynamicTokenErr(CoreError error);

    public void onLoginAccountChanged(long oldUid, long newUid);
    public void onLogout();

    public void onLoginAccountOnAnonymous(boolean isSuccess);

    /**
     * AccountInfo also comes from the com.garvato.core.auth package.
     */
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError error);

    /**
     * Reports whether a picture code should be shown, its value or URL, its expected length and
     * whether it is required.
     */
    public void onRefreshPicCode(boolean show, String valuePicCode, int length, String urlPicCode, boolean required);
    public void onCheckMobileRegister(boolean result, int moblieStatus, String tip);
    public void onSmsCodeDown(int length, int rateTime, String defaultMsg, DynamicTokenBean tokenInfo, boolean smscodeMust);
    public void onSmsUpNotReceived();
    /**
     * Delivers the phone number, auth id, message and the list of further verification steps to
     * take.
     */
    public void onNextVerify(String phoneNum, String authId, String msg, ArrayList<AuthEvent.NextVerify> next_verify);
    public void onHideLoadingProgressbar();
    public void onShowLoadingProgressbar();
}
