/*
 * Drives the downlink SMS step of login verification. It shows the protected phone number from the
 * AuthManager's SMS_DOWN strategy and lets the user request a code. A 60-second resend countdown
 * runs on a background Timer whose ticks are posted to the UI handler, and the typed code is
 * submitted through AuthManager.verify. Other strategies the AuthManager reports (uplink SMS,
 * security center, hardware token) appear as links or a dialog. Results arrive as IAuthNotify
 * notifications on the UI thread: success finishes the screen, a failed SMS request resets the
 * countdown, and a session-ending failure goes to the inherited handleLoginFailure.
 */
package com.yy.peiwan.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.util.NavigationUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手动接收短信 通道的activity
 *
 */

public class SMSDownVerificationActivity extends AbstractVerificationActivity {

    private static final String TAG = SMSDownVerificationActivity.class.getSimpleName().toString();

    private SimpleTitleBar titleBar;

    // error text
    private TextView errorHintText;

    private TextView hintText;

    private TextView confirmBtn;

    private EditText editText;

    private Button reqTokenBtn;

    private TextView notReceiveHintText;

    // other verification area
    private View goToSecurityCenter;

    private View goToHwToken;

    private View otherVerificationArea;

    private ConfirmDialog hwTokenDialog;

    private InputMethodManager inputMethodManager;

    /**
     * Seconds left before another code can be requested. It is volatile because the Timer thread
     * reads and decrements it while the UI thread resets it to 60. It briefly drops below zero,
     * because the tick that reads 0 posts the reset and still decrements.
     */
    private volatile int countdown = 60;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Set once a code has been requested in this screen; until then the confirm button answers
     * with a toast instead of verifying.
     */
    private boolean smsRequested;

    /**
     * Protected phone number from the SMS_DOWN strategy data; stays null when that strategy is
     * absent.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "SMSDownVerificationActivity onCreate");
        setContentView(R.layout.layout_sms_verification_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.sms_auth_token_title_bar);
        errorHintText = (TextView) findViewById(R.id.sms_auth_token_error_hint_text);
        hintText = (TextView) findViewById(R.id.sms_auth_token_hint);
        confirmBtn = (TextView) findViewById(R.id.sms_auth_token_confirm_btn);
        editText = (EditText) findViewById(R.id.sms_auth_token_edit_text);
        reqTokenBtn = (Button) findViewById(R.id.sms_verification_req_token_btn);
        notReceiveHintText = (TextView) findViewById(R.id.sms_auth_token_not_receive_hint_text);
        goToSecurityCenter = findViewById(R.id.sms_auth_token_go_to_security_center);
        goToHwToken = findViewById(R.id.sms_auth_token_go_to_hw_token);
        otherVerificationArea = findViewById(R.id.sms_auth_token_other_verification_area);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        titleBar.setTitlte("短信验证");
        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is sent only while SMS_DOWN is the current strategy, so no cancel goes
                // out when another strategy is current.
                if (AuthManager.getInstance().isCurrentStrategy(DynamicTokenBean.SMS_DOWN)) {
                    AuthManager.getInstance().cancelVerification();
                }
                finish();
            }
        });
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SMS_DOWN)) {
            mobile = AuthManager.getInstance().getStrategy(DynamicTokenBean.SMS_DOWN).data;
        }
        hintText.setText("为保证正常登录，请使用密保手机" + mobile + "获取验证码");
        reqTokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "mReqSMSTokenBtn clicked");
                // Proceeds only when checkNetworkWithToast reports a connection. The button is
                // made unclickable before requestSmsCode, so further taps cannot start a second
                // countdown until resetCountdown re-enables it.
                if (checkNetworkWithToast()) {
                    smsRequested = true;
                    // Restarts from 60 in case an earlier countdown left a stale or negative
                    // value.
                    countdown = 60;
                    reqTokenBtn.setClickable(false);
                    reqTokenBtn.setBackgroundResource(R.drawable.btn_white_press);
                    AuthManager.getInstance().requestSmsCode();
                    startCountdown();
                }
            }
        });
        notReceiveHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "mGoToSendSMS clicked");
                // The link is visible only when an SMS_UP strategy exists, per the visibility
                // check below.
                NavigationUtils.toSmsUpVerification(SMSDownVerificationActivity.this);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-evaluates whether confirm is enabled.
                updateConfirmButton();
            }
        });
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SMS_UP)) {
            notReceiveHintText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the link's layout space reserved.
            notReceiveHintText.setVisibility(View.INVISIBLE);
        }

        // Security center and hardware token both reveal the shared otherVerificationArea, so it
        // shows if either strategy exists.
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SECURITY_CENTER)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToSecurityCenter.setVisibility(View.VISIBLE);
            goToSecurityCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(this, "mGoToSecurityCenter clicked");
                    NavigationUtils.toSecurityCenter(SMSDownVerificationActivity.this);
                }
            });
        }

        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.HW_TOKEN)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToHwToken.setVisibility(View.VISIBLE);
            hwTokenDialog = new ConfirmDialog(this);
            goToHwToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "mGoToHWTokenVerification clicked");
                    // The entered hardware-token code goes straight to AuthManager.verify, and the
                    // loading progress bar is then requested through the IAuthNotify observer.
                    hwTokenDialog.showInputDialog("", "", "", false, new ConfirmDialog.InputCallback() {
                        @Override
                        public void onInput(String pwd) {
                            if (checkNetworkWithToast()) {
                                AuthManager.getInstance().verify(DynamicTokenBean.HW_TOKEN, pwd);
                                NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onShowLoadingProgressbar();
                            }

                        }

                        @Override
                        public void onCancel() {
                            Logger.info(TAG, "cancel onDynamicToken");
                            AuthManager.getInstance().cancelVerification();
                        }
                    });
                }
            });
        }
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "mConfirmBtn clicked");
                if ((checkNetworkWithToast())) {
                    // Confirm is clickable only once six characters are typed, but a code is
                    // verified only after a request was made here.
                    if (!smsRequested) {
                        ToastUtils.show("请先获取验证码");
                    } else {
                        AuthManager.getInstance().verify(DynamicTokenBean.SMS_DOWN, editText.getText().toString());
                    }
                }
            }
        });
        // Starts disabled because the field is empty; updateConfirmButton enables it at six
        // characters.
        confirmBtn.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any earlier error each time the screen comes back to the foreground.
        errorHintText.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables confirm at six or more characters. For example, "12345" stays grey and unclickable,
     * while "123456" turns black and clickable; longer input is accepted as is.
     */
    private void updateConfirmButton() {
        if (editText.getText().toString().length() >= 6) {
            confirmBtn.setTextColor(Color.BLACK);
            confirmBtn.setBackgroundResource(R.drawable.bg_preview_btn_selector);
            confirmBtn.setClickable(true);
        } else {
            confirmBtn.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
            confirmBtn.setBackgroundResource(R.drawable.btn_white_press);
            confirmBtn.setClickable(false);
        }
    }

    /**
     * The first tick runs at once, then one runs every 1000 ms with fixed delay. Starting from 60,
     * the label shows 60, 59, … 1. On the 61st tick, about 60 seconds in, the value read is 0 and
     * resetCountdown is posted instead.
     */
    private void startCountdown() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Copied into a final local so the posted Runnable shows the value read in this
                // tick, not the one after the decrement below.
                final int current = countdown;
                if (current > 0) {
                    // Views are only touched through the handler, since this code runs on the
                    // Timer's own thread.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            reqTokenBtn.setText("重新发送" + current);
                        }
                    });
                } else {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resetCountdown();
                        }
                    });
                }
                countdown--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginFailSessionEnd(CoreError coreError) {
        handleLoginFailure(coreError);
    }

    /**
     * Restores the request button and cancels the Timer. A cancelled Timer cannot be reused, which
     * is why startCountdown builds a new one each time.
     */
    private void resetCountdown() {
        countdown = 60;
        reqTokenBtn.setClickable(true);
        reqTokenBtn.setBackgroundResource(R.drawable.bg_preview_btn_selector);
        reqTokenBtn.setText("获取验证码");
        if (timer != null) {
            timer.cancel();
        }
    }

    // 登录成功
    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginSucceed(long uid) {
        finish();
    }

    @Override
    public void handleSMSTokenErr(CoreError err) {
        Logger.info(TAG, "onSMSTokenErr called");
        // The error appears and the input clears only when canShowDialog allows it. Clearing the
        // text also triggers updateConfirmButton, which greys confirm again.
        if (canShowDialog(this)) {
            errorHintText.setVisibility(View.VISIBLE);
            editText.setText("");
        }
    }

    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onSmsCodeDown(int result, int code, String desc, DynamicTokenBean tokenId, boolean b2) {
        Logger.info(TAG, "onSmsCodeDown : resultCode : " + result + "errCode : " + code + "errDescription : " + desc + "isNewMobile : " + b2);
        // The block runs only when result is 1; any other value, including 0, shows nothing and
        // keeps the countdown running.
        if (0 != result && 1 == result) { // 失败
            // Code 1000061 gets the description plus a pointer to the "收不到验证码？" link; any other
            // code shows the description followed by the numeric code.
            Toast.makeText(this, code == 1000061 ? desc + ",或者点击\"收不到验证码？\"" : desc + " " + code, Toast.LENGTH_SHORT)
                    .show();
            resetCountdown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back button, and the back key is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AuthManager.getInstance().isCurrentStrategy(DynamicTokenBean.SMS_DOWN)) {
                AuthManager.getInstance().cancelVerification();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "SMSDownVerificationActivity onDestroy");
        super.onDestroy();
        // Stops further ticks from posting to this destroyed activity's views.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a touch-down that reaches the activity, meaning no child view consumed it, the
            // soft keyboard is hidden if the focused view has a window token.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
