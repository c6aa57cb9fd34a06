/*
 * Collects a mobile-token code as a verification step of login. It also offers SMS or
 * hardware-token verification when AuthManager reports those account types as valid. Every edit of
 * the token field runs updateConfirmButton, which makes the confirm button clickable only while
 * the field has text. The confirm button and the hardware-token dialog both pass the entered code
 * to AuthManager.notifyError with their own DynamicTokenBean type. Results return through
 * IAuthNotify callbacks on the UI thread: a successful login closes the screen, and token errors
 * arrive in handleMobTokenErr.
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
import android.widget.EditText;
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

public class MobilePhoneTokenAuthActivity extends AbstractVerificationActivity {
    private static final String TAG = MobilePhoneTokenAuthActivity.class.getSimpleName().toString();
    private SimpleTitleBar titleBar;
    private InputMethodManager mInputMethodManager;
    private TextView mErrorHintText;
    private TextView mConfirmButton;
    private EditText mTokenEditText;

    private View mGoToSmsView;
    private View mGoToHwTokenView;
    private View mOtherVerificationArea;

    /**
     * Built only when the hardware-token type is valid, so it stays null otherwise; onDestroy
     * checks for that.
     */
    private ConfirmDialog tokenDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
        setContentView(R.layout.layout_mobile_phone_auth_activity);
        titleBar = (SimpleTitleBar) findViewById(R.id.mobile_phone_auth_token_title_bar);

        mErrorHintText = (TextView) findViewById(R.id.mobile_phone_auth_token_error_hint_text);
        mConfirmButton = (TextView) findViewById(R.id.mobile_phone_auth_token_confirm_btn);
        mTokenEditText = (EditText) findViewById(R.id.mobile_phone_auth_token_edit_text);

        mGoToSmsView = findViewById(R.id.mobile_phone_auth_go_to_sms);
        mGoToHwTokenView = findViewById( R.id.mobile_phone_auth_go_to_hw_token);

        mOtherVerificationArea = findViewById(R.id.mobile_phone_auth_other_verification_area);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        titleBar.setTitlte("安全验证");
        // Same exit path as onKeyDown: log out only while AuthManager still holds the mobile-token
        // account type, then close.
        titleBar.setLeftButton(R.drawable.ico_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AuthManager.getInstance().hasAccountType(DynamicTokenBean.TYPE_MOBILE_TOKEN)) {
                    AuthManager.getInstance().logout();
                }
                finish();
            }
        });

        // Only afterTextChanged does work, so every edit re-evaluates the confirm button,
        // including the setText("") in handleMobTokenErr.
        mTokenEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        // SMS-down is checked before SMS-up through else-if. When both are valid, the single SMS
        // link goes to down-SMS verification and up-SMS is never offered.
        if(AuthManager.getInstance().isValidAccountType(DynamicTokenBean.TYPE_SMS_DOWN)) {
            mOtherVerificationArea.setVisibility(View.VISIBLE);
            mGoToSmsView.setVisibility(View.VISIBLE);
            mGoToSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "mGoToSmsVerification clicked toSMSDownVerificationActivity");
                    NavigationUtils.toSmsDownVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        } else if(AuthManager.getInstance().isValidAccountType(DynamicTokenBean.TYPE_SMS_UP)) {
            mOtherVerificationArea.setVisibility(View.VISIBLE);
            mGoToSmsView.setVisibility(View.VISIBLE);
            mGoToSmsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "mGoToSmsVerification clicked toSMSUpVerificationActivity");
                    NavigationUtils.toSmsUpVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        }

        // Independent of the SMS branches, so the SMS link and the hardware-token link can both be
        // shown; each branch reveals the shared area.
        if(AuthManager.getInstance().isValidAccountType(DynamicTokenBean.TYPE_HW_TOKEN)) {
            mOtherVerificationArea.setVisibility(View.VISIBLE);
            mGoToHwTokenView.setVisibility(View.VISIBLE);
            tokenDialog = new ConfirmDialog(this);
            mGoToHwTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.info(TAG, "mGoToHWTokenVerification clicked");
                    tokenDialog.showInputDialog("", "",
                            "", false, new ConfirmDialog.InputCallback() {
                                @Override
                                public void onInput(String callBackSmsCode) {

                                    // When checkNetworkWithToast returns false, the typed code is
                                    // dropped and no loading indicator is requested.
                                    if(checkNetworkWithToast()) {
                                        AuthManager.getInstance().notifyError(DynamicTokenBean.TYPE_HW_TOKEN,
                                                callBackSmsCode);
                                        NotificationCenter.INSTANCE.getObserver(IAuthNotify.class)
                                                .onShowLoadingProgressbar();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    Logger.info(TAG, "cancel onDynamicToken");
                                    // Cancelling the hardware-token dialog logs out without the
                                    // account-type check that the back paths use.
                                    AuthManager.getInstance().logout();
                                }
                            });
                }
            });
        }

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info(TAG, "mConfirmBtn clicked");
                // Sends the field text untrimmed, so an entry of only spaces still reaches
                // notifyError.
                if(checkNetworkWithToast()) {
                    AuthManager.getInstance().notifyError(DynamicTokenBean.TYPE_MOBILE_TOKEN,
                            mTokenEditText.getText().toString());
                }
            }
        });

        // setOnClickListener above makes the view clickable, so this reset keeps the button
        // disabled until the first text change.
        mConfirmButton.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();
        // Dismisses a still-open dialog so it does not outlive the activity's window; the null
        // check covers screens without the hardware-token option.
        if(tokenDialog != null && tokenDialog.isDialogShowing()) {
            tokenDialog.dismissDialog();
        }
    }

    /**
     * Observer method called on the UI thread; it hands the error to the inherited
     * handleLoginFailure.
     */
    @NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginFailSessionEnd(CoreError err) {
        handleLoginFailure(err);
    }

    /**
     * Typing one character enables the button with black text and the active background; deleting
     * it restores grey text and the non-clickable state.
     */
    private void updateConfirmButton() {
        if(mTokenEditText.getText().toString().length() > 0) {
            mConfirmButton.setTextColor(Color.BLACK);
            mConfirmButton.setBackgroundResource(R.drawable.bg_preview_btn_selector);
            mConfirmButton.setClickable(true);
        } else {
            mConfirmButton.setTextColor(getResources().getColor(R.color.btn_grey_text_color));
            mConfirmButton.setBackgroundResource(R.drawable.btn_white_press);
            mConfirmButton.setClickable(false);
        }
    }

    /**
     * Any login-success notification closes this screen; the uid is not used.
     */
    @NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onLoginSucceed(long uid) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default handling does not also run after the
        // conditional logout.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(AuthManager.getInstance().hasAccountType(DynamicTokenBean.TYPE_MOBILE_TOKEN)) {
                AuthManager.getInstance().logout();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMobTokenErr(CoreError coreError) {
        Logger.info(TAG, "onMobTokenErr() called");
        // When canShowDialog(this) is false, the error is ignored entirely.
        if(!canShowDialog(this)) {
            return;
        }

        // Only code 2119 is handled. It shows the hint and clears the field, and through the
        // TextWatcher that clearing makes the confirm button non-clickable again; other codes are
        // ignored.
        switch (coreError.code) {
            case 2119:
                mErrorHintText.setVisibility(View.VISIBLE);
                mTokenEditText.setText("");
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed, so a press on empty space
        // hides the keyboard. Both the focus and its window token are checked because
        // hideSoftInputFromWindow needs the token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
