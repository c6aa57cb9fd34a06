/*
 * Drives the uplink SMS step. It reads the target number and message text from the SMS_UP strategy
 * data and opens a composer with them through NavigationUtils.sendSms. When the user confirms
 * sending, it tells AuthManager and cycles a three-frame "querying" label on a background Timer,
 * posting each frame to the UI handler. IAuthNotify notifications on the UI thread stop the
 * animation when the message has not arrived, finish the screen on success, or pass a
 * session-ending failure to handleLoginFailure.
 */
package com.yy.peiwan.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.ui.widget.SimpleTitleBar;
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
 * 上行短信通道的activity
 *
 */

public class SMSUpVerificationActivity extends AbstractVerificationActivity {

    private static final String TAG = SMSUpVerificationActivity.class.getSimpleName().toString();

    public static int requestType = 1;
    private SimpleTitleBar titleBar;

    private TextView sendToText;


    private TextView contentText;

    private TextView hintText;

    private TextView sendBtn;

    private TextView confirmBtn;

    // other verification area
    private View goToSecurityCenter;

    private View goToHwToken;

    private View otherVerificationArea;

    private ConfirmDialog hwTokenDialog;

    private Timer timer;

    private TimerTask timerTask;

    /**
     * Animation frames; dotIndex selects one modulo 3.
     */
    private String[] loadingTexts = new String[]{"查询中.  ", "查询中.. ", "查询中..."};

    // 是否已经发出了Sms
    private boolean smsSent = false;

    /**
     * Incremented on the UI thread before each frame is shown, so frames run at index 1, 2, 0, 1,
     * …, starting with "查询中.. ".
     */
    private int dotIndex = 0;
    /**
     * Both stay null when SMS_UP is absent or its bean is null, and are passed to sendSms
     * unchanged.
     */
    private String sendToNumber , sendContent;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
        setContentView(R.layout.layout_sms_send_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.sms_send_token_title_bar);
        contentText = (TextView) findViewById(R.id.sms_send_content_text);
        sendToText = (TextView) findViewById(R.id.sms_send_to_text);
        hintText = (TextView) findViewById(R.id.sms_send_token_hint_text);
        sendBtn = (TextView) findViewById(R.id.sms_send_token_btn);
        confirmBtn = (TextView) findViewById(R.id.sms_send_token_confirm);
        goToSecurityCenter = findViewById(R.id.sms_send_token_go_to_security_center);
        goToHwToken = findViewById(R.id.sms_send_token_go_to_hw_token);
        otherVerificationArea = findViewById(R.id.sms_send_token_other_verification_area);

        titleBar.setTitlte("短信验证");

        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            public void onClick(View v) {
                // A cancel is issued only after the user has confirmed sending in this screen and
                // SMS_UP is still the current strategy.
                if ((SMSUpVerificationActivity.this.smsSent) && (AuthManager.getInstance().isCurrentStrategy(
                        DynamicTokenBean.SMS_UP))) {
                    AuthManager.getInstance().cancelVerification();
                }
                finish();
            }
        });

        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SMS_UP)) {
            DynamicTokenBean upTokenBean = AuthManager.getInstance().getStrategy(
                    DynamicTokenBean.SMS_UP);
            if (upTokenBean != null) {
                // Content and number are both parsed by DynamicTokenBean from the same strategy
                // data string.
                sendContent = DynamicTokenBean.getSmsContent(upTokenBean.data);
                contentText.setText(sendContent);
                sendToNumber = DynamicTokenBean.getSmsNumber(upTokenBean.data);
                sendToText.setText(sendToNumber);
            }

        }
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SMS_DOWN)) {
            // The protected phone number shown here comes from the SMS_DOWN strategy data, not
            // from SMS_UP.
            hintText.setText("为保证正常登录，请使用密保手机" + AuthManager.getInstance().getStrategy(DynamicTokenBean.SMS_DOWN).data + "发短信，然后点“我已发送”按钮");
        }
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.SECURITY_CENTER)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToSecurityCenter.setVisibility(View.VISIBLE);
            goToSecurityCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Logger.info(TAG, "mGoToSecurityCenter clicked");
                    NavigationUtils.toSecurityCenter(SMSUpVerificationActivity.this);
                }
            });
        }


        // Same hardware-token dialog flow as the downlink screen: verify the input, then request
        // the loading progress bar.
        if (AuthManager.getInstance().hasStrategy(DynamicTokenBean.HW_TOKEN)) {
            otherVerificationArea.setVisibility(View.VISIBLE);
            goToHwToken.setVisibility(View.VISIBLE);
            hwTokenDialog = new ConfirmDialog(this);
            goToHwToken.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Logger.info(TAG, "mGoToHWTokenVerification clicked");
                    hwTokenDialog.showInputDialog("", "", "", false, new ConfirmDialog.InputCallback() {
                        public void onCancel() {
                            Logger.info(TAG, "cancel onDynamicToken");
                            AuthManager.getInstance().cancelVerification();
                        }

                        public void onInput(String smsCode) {
                            if (checkNetworkWithToast()) {
                                AuthManager.getInstance().verify(DynamicTokenBean.HW_TOKEN, smsCode);
                                NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onShowLoadingProgressbar();
                            }
                        }
                    });
                }
            });
        }

        sendBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.info(TAG, "mGoToSendSMSBtn clicked");
                // Hands number and text to NavigationUtils.sendSms, which takes this activity as
                // its final argument.
                NavigationUtils.sendSms(sendToNumber, sendContent, SMSUpVerificationActivity.this);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.info(TAG, "mConfirmSendBtn clicked");
                if ((checkNetworkWithToast())) {
                    // Set before confirmSmsUpSent so backing out from here on cancels
                    // verification.
                    smsSent = true;
                    AuthManager.getInstance().confirmSmsUpSent();
                    startLoadingAnimation();
                }
            }
        });

    }

    /**
     * Greys and disables confirm so the confirmation can't be repeated while waiting, and restarts
     * dotIndex at 0. Frames then change every second, and each update is posted to the UI handler
     * because the Timer runs on its own thread.
     */
    private void startLoadingAnimation() {
        confirmBtn.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
        confirmBtn.setBackgroundResource(R.drawable.btn_white_press);
        confirmBtn.setClickable(false);
        dotIndex = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        confirmBtn.setText(loadingTexts[(++dotIndex) % 3]);
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the Timer and returns confirm to its clickable "我已发送" state.
     */
    private void stopLoadingAnimation() {
        if (timer != null) {
            timer.cancel();
        }
        confirmBtn.setTextColor(Color.BLACK);
        confirmBtn.setBackgroundResource(R.drawable.btn_white_stroke);
        confirmBtn.setText("我已发送");
        confirmBtn.setClickable(true);
    }

    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onSmsUpNotReceived() {
        Logger.info(TAG, "onSmsUpNotReceived() called");
        // Re-enables confirm so the user can confirm again once the message has had time to
        // arrive.
        stopLoadingAnimation();
        showToastMessage("您的短信还没到达，请稍候重试");

    }

    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginSucceed(long uid) {
        Logger.info(TAG, "onLoginSucceed , userId : " + uid);
        finish();
    }

    @NotifyObserver(notifyClass = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginFailSessionEnd(CoreError coreError) {
        handleLoginFailure(coreError);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (this.smsSent && AuthManager.getInstance().isCurrentStrategy(DynamicTokenBean.SMS_UP)) {
                AuthManager.getInstance().cancelVerification();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    protected void onResume() {
        Logger.info(TAG, "onResume()");
        super.onResume();
        // Runs on every resume, including the first after onCreate, when timer is still null and
        // only the button styling is applied. Returning from the composer therefore leaves confirm
        // enabled with no animation running.
        stopLoadingAnimation();
    }


    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();
        // Cancelling here keeps queued ticks from posting to the destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }
}
