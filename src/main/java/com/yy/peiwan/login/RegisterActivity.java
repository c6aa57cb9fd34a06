/*
 * Registers an account from a mobile number, an SMS code and a password, all driven through
 * AuthUiManager requests and the authListener callbacks. An 11-digit number enables the code
 * button, which first sends CheckRegisterReq. A CheckRegisterEvent with uiAction 0 then triggers
 * SendSmsReq, and a successful SendSmsEvent starts a 60-step countdown on CountdownHandler. While
 * the countdown runs, the shared countdownRunning flag stops updateVerifyButton from re-enabling
 * the button. The register button becomes usable once all three fields are non-empty;
 * startRegister validates them and sends RegisterReq. A successful RegisterEvent logs in with the
 * returned passport and then closes the screen. authListener is added in onCreate and removed in
 * onDestroy, so the two must stay paired.
 */
package com.yy.peiwan.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.FileUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthCore;
import com.yy.core.report.ReportManager;
import com.yy.core.user.bean.OnlineState;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.PasswordHelper;
import com.yy.udbauth.ui.AuthUiListener;
import com.yy.udbauth.ui.AuthUiManager;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Weak reference handed to CountdownHandler; created in initCountdownHandler.
     */
    WeakReference<RegisterActivity> activityRef;
    CountdownHandler countdownHandler;
    /**
     * Kept as fields because updateVerifyButton and updateRegisterButton attach them only once the
     * inputs qualify.
     */
    View.OnClickListener sendCodeClickListener;

    View.OnClickListener registerClickListener;
    private ActionBar actionBar;

    private EditText mobileEditText;
    private ImageView clearMobileIcon;
    private ImageView canSeePasswordIcon;
    private ImageView clearVerifyCodeIcon;
    private EditText passwordEditText;
    private EditText verifyCodeEditText;
    private TextView verifyCodeTextView;
    private TextView registerTextView;
    private ProgressBar progressBar;
    private TextView registeringTextView;
    private TextView regTipsTextView;
    private View registerContainer;
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Message "what" code that CountdownHandler accepts; it ignores any other code.
     */
    public final int defaultState = 0;
    boolean passwordVisible = false;
    /**
     * Set in handleSendSms when the countdown starts, and cleared by CountdownHandler when it
     * reaches zero.
     */
    boolean countdownRunning = false;

    public RegisterActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist; the callbacks touch views, so they rely on events
        // arriving after onCreate finishes.
        AuthUiManager.getInstance().addAuthMsgListener(authListener);
        setContentView(R.layout.activity_register);
        // Views must be bound before initListeners, which dereferences them.
        bindViews();
        initCountdownHandler();
        initListeners();
    }

    protected void bindViews() {
        actionBar = (ActionBar) findView(R.id.action_bar);
        mobileEditText = (EditText) findView(R.id.mobile_et);
        clearMobileIcon = (ImageView) findView(R.id.clear_iv);
        passwordEditText = (EditText) findView(R.id.password_et);
        canSeePasswordIcon = (ImageView) findView(R.id.can_see_iv);
        verifyCodeEditText = (EditText) findView(R.id.verfity_code_et);
        verifyCodeTextView = (TextView) findView(R.id.verify_code_tv);
        registerTextView = (TextView) findView(R.id.register_tv);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        registeringTextView = (TextView) findView(R.id.registering_tv);
        registerContainer = findView(R.id.register_container_ll);
        clearVerifyCodeIcon = (ImageView) findView(R.id.clear_verfity_code);
        regTipsTextView = (TextView)findViewById(R.id.reg_tips);
    }

    protected void initCountdownHandler() {
        activityRef = new WeakReference<>(this);
        countdownHandler = new CountdownHandler(activityRef);
    }

    protected void initListeners() {
        // The title bar, the eye icon and both clear icons share this activity's onClick, which
        // tells them apart by identity.
        actionBar.setOnTitleClickListener(this);
        canSeePasswordIcon.setOnClickListener(RegisterActivity.this);
        clearMobileIcon.setOnClickListener(this);
        clearVerifyCodeIcon.setOnClickListener(this);
        sendCodeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();
            }
        };

        registerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister();
            }
        };

        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon with INVISIBLE, which keeps its layout
                // space, unlike the GONE used for the code field.
                if (s.length() == 0) {
                    clearMobileIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (!clearMobileIcon.isShown()) {
                        clearMobileIcon.setVisibility(View.VISIBLE);
                    }
                }
                // A change of the number can flip both the code button and the register button.
                updateVerifyButton();
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A password edit can only change the register button.
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    clearVerifyCodeIcon.setVisibility(View.GONE);
                } else {
                    if (!clearVerifyCodeIcon.isShown()) {
                        clearVerifyCodeIcon.setVisibility(View.VISIBLE);
                    }
                }
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The clickable span covers the last 9 characters of the tip text. For a 30-character
        // text, that is the range 21 to 30. The text must have at least 9 characters, or setSpan
        // gets a negative start and throws.
        SpannableStringBuilder spanText = new SpannableStringBuilder(regTipsTextView.getText());
        spanText.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {

                ds.setColor(Color.parseColor("#fac200"));

                // 设置下划线文字不显示
                ds.setUnderlineText(false);

            }

            @Override
            public void onClick(View widget) {
                NavigationUtils.toWebPage(RegisterActivity.this,"https://service.example/html/declare-1.html");
            }
        }, regTipsTextView.length() - 9, regTipsTextView.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpan; without it onClick never
        // fires.
        regTipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        regTipsTextView.setText(spanText);
    }

    /**
     * 更新获取验证码按钮状态
     * 手机号11位有效，黄色，否则灰色
     */
    public void updateVerifyButton() {
        // While the countdown runs, typing must not re-enable the button or overwrite its gray
        // countdown styling.
        if (countdownRunning) {
            return;
        }
        String mobileNum = mobileEditText.getText().toString().trim();
        // Checks only the trimmed length, not that the characters are digits. For example, "
        // 12345678901 " trims to 11 characters and enables the button.
        boolean isValidMobile = !TextUtils.isEmpty(mobileNum) && mobileNum.length() == 11;
        if (isValidMobile) {
            verifyCodeTextView.setClickable(true);
            verifyCodeTextView.setOnClickListener(sendCodeClickListener);
            verifyCodeTextView.setTextColor(getResources().getColor(R.color.color_fac200));
        } else {
            // Leaves the listener attached; a non-clickable view simply does not deliver clicks.
            verifyCodeTextView.setClickable(false);
            verifyCodeTextView.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
        }
    }

    public void updateRegisterButton() {
        String mobileNum = mobileEditText.getText().toString().trim();
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        // Each field is trimmed first, so a password of only spaces counts as empty and keeps the
        // button disabled.
        boolean isValid = !TextUtils.isEmpty(mobileNum) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(password);
        if (isValid) {
            registerTextView.setClickable(true);
            registerTextView.setBackgroundResource(R.drawable.shape_clickable_corner_yellow_bg);
            registerTextView.setOnClickListener(registerClickListener);
            registerTextView.setTextColor(getResources().getColor(R.color.clickable_color_btn_tv));
        } else {
            registerTextView.setClickable(false);
            registerTextView.setBackgroundResource(R.drawable.shape_unclickable_corner_bg);
//        gray text color
            registerTextView.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == clearVerifyCodeIcon) {
            verifyCodeEditText.setText("");
            return;
        }
        if (view == clearMobileIcon) {
            mobileEditText.setText("");
            return;
        }
        if (view == canSeePasswordIcon) {
            passwordVisible = !passwordVisible;
            if (passwordVisible){
                canSeePasswordIcon.setImageResource(R.drawable.p_open_eye);
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Changing the input type and transformation can move the cursor, so it is put
                // back at the end of the text.
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
            } else {
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                canSeePasswordIcon.setImageResource(R.drawable.p_shutdown_eye);
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEditText.setSelection(passwordEditText.getText().toString().length());
            }
        }
        if (view == actionBar.getLeftView()) {
            finish();
        }
    }

    /**
     *  密码是否合法
     */
    private boolean checkPassword(String password) {
        boolean isValid = true;

        // The checks run in order and only the first failure shows a toast. For example, "abc"
        // fails as too short, while "abc_123" passes the length checks and fails the pattern.
        if (TextUtils.isEmpty(password)) {
            isValid = false;
            ToastUtils.show("密码不能为空");
        } else if (password.length() < 6) {
            isValid = false;
            ToastUtils.show("密码不能少于6位");
        } else if (password.length() > 20) {
            isValid = false;
            ToastUtils.show("密码不能大于20位");
        } else {
            // The pattern repeats the 6 to 20 bound, so here it only rejects characters outside
            // ASCII letters and digits.
            if (!Pattern.compile("^[0-9a-zA-Z]{6,20}$").matcher(password).matches()) {
                isValid = false;
                ToastUtils.show("不能包含特殊字符符号");
            }
        }
        return isValid;
    }

    /**
     * 开始注册
     */
    private void startRegister() {
        Logger.debug(this, "startRegister");
        String mobileNum = mobileEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String smsCode = verifyCodeEditText.getText().toString().trim();
        // The && short-circuits, so an invalid number skips the password check and only one toast
        // appears.
        if (checkPhone(mobileNum) && checkPassword(password)) {
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.show("验证码不能为空");
            } else {
                // Blocks double submission until a failed RegisterEvent makes the button clickable
                // again in handleRegister.
                registerTextView.setClickable(false);
                // The encoded form goes into the request; the field still holds the plain text,
                // which handleRegister later uses for login.
                password = PasswordHelper.encode(password);
                // The client ID is just the current time in milliseconds as a decimal string; the
                // same scheme is used for every request here.
                String clientID = Long.toString(System.currentTimeMillis());
                AuthRequest.RegisterReq registerReq = new AuthRequest.RegisterReq(mobileNum, smsCode, password, clientID);
                AuthUiManager.getInstance().sendRequest(registerReq);
            }
        }
    }

    private boolean isPhoneLengthValid(String phone) {
        return phone.length() == 11;
    }

    /**
     *  是否合法
     */
    private boolean checkPhone(String phoneNumber) {
        boolean isValid = true;
        if (TextUtils.isEmpty(phoneNumber)) {
            isValid = false;
            ToastUtils.show("手机号码不能为空!");
        } else if (!isPhoneLengthValid(phoneNumber)) {
            isValid = false;
            ToastUtils.show("手机号码应为11位数字");
        }
        return isValid;
    }

    /**
     *  请求验证码
     */
    private void requestVerifyCode() {
        String mobileNum = mobileEditText.getText().toString().trim();
        // Only checks registration here; the SMS itself is requested once handleCheckRegister sees
        // uiAction 0.
        if (checkPhone(mobileNum)) {
            String clientID = Long.toString(System.currentTimeMillis());
            AuthRequest.CheckRegisterReq req = new AuthRequest.CheckRegisterReq(mobileNum, clientID);
            AuthUiManager.getInstance().sendRequest(req);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // The null token removes both pending countdown messages and the delayed Runnables, so
            // no tick touches the views after destruction.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        AuthUiManager.getInstance().removeAuthMsgListener(authListener);
    }

    class CountdownHandler extends Handler {
        WeakReference<RegisterActivity> activityRef;
        public CountdownHandler(WeakReference<RegisterActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null && msg.what == defaultState) {
                final int second = msg.arg1 -1;
                if(second > 0) {//开启定时器
                    activityRef.get().verifyCodeTextView.setTextColor(getResources().getColor(R.color.color_999999));
                    activityRef.get().verifyCodeTextView.setText(second + "s重发");
                    // The next tick goes through a delayed Runnable that sends a fresh message
                    // with the same what code, so the chain continues only while the activity
                    // reference is alive.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = obtainMessage(defaultState);
                            message.arg1 = second;
                            sendMessage(message);
                        }
                    }, 1000);
                } else {//初始化时间
                    // Clearing the flag lets updateVerifyButton manage the button again. The reset
                    // always makes the button clickable, whatever the current number field holds.
                    countdownRunning = false;
                    verifyCodeTextView.setText("获取验证码");
                    verifyCodeTextView.setClickable(true);
                    verifyCodeTextView.setTextColor(getResources().getColor(R.color.color_fac200));
                }
            }
        }
    }

    /**
     * 发送验证码 + 注册
     */
    private AuthUiListener authListener = new AuthUiListener() {

        @Override
        public void onAuthEvent(AuthEvent.AuthBaseEvent baseEvent) {
            Logger.info(TAG, "onAuthRes: AuthEvent.AuthBaseEvent =" + baseEvent);

            if (baseEvent == null) {
                Logger.debug(TAG, "wwd toAuthEvent base is null!");
                return;
            }

            Logger.info(TAG, "toAuthEvent=%s", baseEvent.getClass().getSimpleName());
            if (baseEvent instanceof AuthEvent.SendSmsEvent) {
                handleSendSms((AuthEvent.SendSmsEvent) baseEvent);
            } else if (baseEvent instanceof AuthEvent.VerifySmsCodeEvent) {
                handleVerifySmsCode((AuthEvent.VerifySmsCodeEvent) baseEvent);
            } else if (baseEvent instanceof AuthEvent.CheckRegisterEvent) {
                handleCheckRegister((AuthEvent.CheckRegisterEvent) baseEvent);
            } else if (baseEvent instanceof AuthEvent.RegisterEvent) {
                final AuthEvent.RegisterEvent event = (AuthEvent.RegisterEvent) baseEvent;
                Logger.info(TAG, "RegisterEvent uid=%s, uiAction=%s", event.uid, event.uiAction);
                handleRegister(event);
            } else if (baseEvent instanceof AuthEvent.TimeoutEvent) {
                handleTimeout((AuthEvent.TimeoutEvent) baseEvent);
            }
        }

        private void handleTimeout(AuthEvent.TimeoutEvent event) {
            // A nonzero uiAction shows the description. Re-evaluating both buttons restores the
            // clickability that pending requests removed; the code button stays unchanged during a
            // countdown.
            if (event.uiAction != 0) {
                ToastUtils.show(event.description);
            }
            updateVerifyButton();
            updateRegisterButton();
        }

        /**
         * 检查手机号是否注册，未注册则发送
         */
        private void handleCheckRegister(AuthEvent.CheckRegisterEvent event) {
            // The number is read again from the field when the response arrives, so an edit made
            // meanwhile is what gets sent.
            if (event.uiAction == 0) {
                //发送短信
                String clientID = Long.toString(System.currentTimeMillis());
                AuthRequest.SendSmsReq sendReq = new AuthRequest.SendSmsReq(
                        mobileEditText.getText().toString().trim(),
                        1,
                        0,
                        null,
                        clientID
                );
                AuthUiManager.getInstance().sendRequest(sendReq);
                // Disabled while the SMS request is pending; handleSendSms either starts the
                // countdown or re-enables it.
                verifyCodeTextView.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
                verifyCodeTextView.setClickable(false);
            } else {
                // 手机号已注册
                getPicCodeDialog()
                        .showConfirmDialog("该手机已被注册，请前往\n登录",
                                "去登录", "取消", new ConfirmDialog.ChoiceCallback() {
                                    @Override
                                    public void onCancel() {
                                    }
                                    @Override
                                    public void onOk() {
                                        // Confirming the dialog closes this screen; cancelling
                                        // leaves the user here with the code button clickable
                                        // again.
                                        RegisterActivity.this.finish();
                                    }
                                });
                verifyCodeTextView.setClickable(true);
            }
        }


        /**
         * 发送短信
         */
        private void handleSendSms(AuthEvent.SendSmsEvent event) {
            if (event.uiAction == 0) {
                ToastUtils.show("请注意查看短信");
                // countdownRunning is set before the first tick so that concurrent text changes
                // cannot re-enable the button mid-countdown.
                Message message = countdownHandler.obtainMessage(defaultState);
                message.arg1 = 60;
                countdownRunning = true;
                countdownHandler.sendMessage(message);
            } else {
                ToastUtils.show(event.description);
                verifyCodeTextView.setClickable(true);
            }
        }

        /**
         * 注册
         */
        private void handleRegister(AuthEvent.RegisterEvent event) {
            if (event.uiAction == 0) {
                ToastUtils.show("注册成功");
                // 自动提交登录
                String password = passwordEditText.getText().toString().trim();
                // Logs in with the passport from the event and the plain trimmed password, not the
                // encoded value that was sent in RegisterReq.
                AuthManager.getInstance().login(
                        event.passport,
                        password,
                        IAuthCore.LoginType.Passport, OnlineState.Online);
                // The uid string from the event is converted through FileUtils.parseLong before
                // reporting.
                ReportManager.getInstance().reportEvent(FileUtils.parseLong(event.uid), "0801",
                        "0001");
                RegisterActivity.this.finish();
            } else {
                ToastUtils.show(event.description);
                // Undoes the lock set in startRegister so the user can retry after a failure.
                registerTextView.setClickable(true);
            }
        }

        /**
         * 短信验证码
         */
        private void handleVerifySmsCode(AuthEvent.VerifySmsCodeEvent event) {
            // Only failures are surfaced; a success needs no action because registration continues
            // through RegisterEvent.
            if (event.uiAction != 0) {
                ToastUtils.show(event.description);
            }
        }

        @Override
        public void onMessage(int cmd, String errorMsg) {

        }

        @Override
        public void onError(int errno) {
            // Errors are only logged; the buttons are not restored here.
            Log.e("udbauth", "udbauth:LoginResNGEvent error code " + errno);
        }
    };
}
