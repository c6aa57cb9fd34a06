/*
 * Runs a phone-number registration screen where the user enters a mobile number, a password and an
 * SMS code. Text watchers keep the send-code and register controls enabled only while the inputs
 * allow it. Tapping send-code first sends a check-register request; authListener then sends the
 * SMS once the number is reported free and starts a 60-second countdown through CountdownHandler.
 * Tapping register validates all three fields locally, encodes the password and sends the register
 * request, and the result event is shown as a toast. countingDown and checkedMobile carry state
 * from the click handlers into the asynchronous auth callbacks.
 */
package com.yy.peiwan.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.AuthUtils;
import com.yy.udbauth.ui.AuthCallback;
import com.yy.udbauth.ui.AuthUiManager;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private ActionBar actionBar;
    private EditText mobileEt;
    private ImageView clearIv;
    private EditText passwordEt;
    private ImageView canSeeIv;
    private TextView verifyCodeTv;
    private EditText verifyCodeEt;
    private TextView registerTv;
    private ProgressBar progressBar;
    private TextView registeringTv;
    private View registerContainer;
    public final int initialState = 0;
    /**
     * Flipped by each tap on canSeeIv; true means the password field is switched to plain text.
     */
    boolean passwordVisible;
    /**
     * Set when an SMS send succeeds and cleared when the countdown reaches zero; while it is true,
     * setVerfifyCodeState returns early, so typing in the number field cannot re-enable the code
     * button mid-countdown.
     */
    boolean countingDown;
    /**
     * The number captured when the check-register request is sent; handleCheckRegister sends the
     * SMS to this value rather than rereading the field.
     */
    String checkedMobile;
    /**
     * Handed to CountdownHandler, which checks it before every tick.
     */
    WeakReference<RegisterActivity> activityRef;
    CountdownHandler countdownHandler;
    /**
     * Both listeners are created in setListeners but only attached by setVerfifyCodeState and
     * setRegisterBtnState once the inputs qualify.
     */
    View.OnClickListener sendCodeClickListener;
    View.OnClickListener registerClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views exist and removed again in onDestroy, so auth events reach
        // this screen only during its lifetime; authListener is a field initializer and already
        // exists here.
        AuthUiManager.getInstance().addAuthCallback(authListener);
        setContentView(R.layout.activity_register);
        // bindViews must run before setListeners, because the listeners and state methods
        // dereference the bound views.
        bindViews();
        initHandler();
        setListeners();
    }

    protected void bindViews(){
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        mobileEt = (EditText) findViewByIdCompat(R.id.mobile_et);
        clearIv = (ImageView) findViewByIdCompat(R.id.clear_iv);
        passwordEt = (EditText) findViewByIdCompat(R.id.password_et);
        canSeeIv = (ImageView) findViewByIdCompat(R.id.can_see_iv);
        verifyCodeEt = (EditText) findViewByIdCompat(R.id.verfity_code_et);
        verifyCodeTv = (TextView) findViewByIdCompat(R.id.verify_code_tv);
        registerTv = (TextView) findViewByIdCompat(R.id.register_tv);
        progressBar = (ProgressBar) findViewByIdCompat(R.id.progress_bar);
        registeringTv = (TextView) findViewByIdCompat(R.id.registering_tv);
        registerContainer = findViewByIdCompat(R.id.register_container_ll);
    }

    protected void initHandler() {
        activityRef = new WeakReference<RegisterActivity>(this);
        countdownHandler = new CountdownHandler(activityRef);
    }

    protected void setListeners(){
        actionBar.setOnTitleClickListener(this);
        canSeeIv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        //调接口发送验证码
        sendCodeClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        };
        //提交注册请求
        registerClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                doRegister();
            }
        };

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the clear icon, and the first character shows it again; the
                // isShown check skips redundant visibility changes.
                if (s.length() == 0) {
                    clearIv.setVisibility(View.INVISIBLE);
                } else if (!clearIv.isShown()) {
                    clearIv.setVisibility(View.VISIBLE);
                }
                // The number affects both controls, so both are recomputed on every edit,
                // including the edit caused by the clear icon.
                setVerfifyCodeState();
                setRegisterBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password only matters for the register button; its real rules are checked
                // later in isPasswordValid.
                setRegisterBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setRegisterBtnState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setVerfifyCodeState(){
        // Only leading and trailing spaces are trimmed, so " 13800000000 " counts as 11 characters
        // and enables the button, while internal spaces count toward the length.
        String phoneNumber = mobileEt.getText().toString().trim();

        if(countingDown){
            return;
        }
        if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11){
            verifyCodeTv.setClickable(true);
            verifyCodeTv.setOnClickListener(sendCodeClickListener);
            verifyCodeTv.setTextColor(getResources().getColor(R.color.color_ff8a07));
            return;
        }
        verifyCodeTv.setClickable(false);
        verifyCodeTv.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
    }

    /**
     * Only checks that all three trimmed fields are non-empty, so "a" in each field enables the
     * button; full validation is left to doRegister.
     */
    public void setRegisterBtnState(){
        String phoneStr = mobileEt.getText().toString().trim();
        String verifyCodeStr = verifyCodeEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if(!TextUtils.isEmpty(phoneStr) && !TextUtils.isEmpty(verifyCodeStr) && !TextUtils.isEmpty(password)){
            registerTv.setClickable(true);
            registerTv.setBackgroundResource(R.drawable.shape_clickable_corner_bg);
            registerTv.setOnClickListener(registerClickListener);
            registerTv.setTextColor(getResources().getColor(R.color.clickable_color_tv));
            return;
        }
        registerTv.setClickable(false);
        registerTv.setBackgroundResource(R.drawable.shape_unclickable_corner_bg);
        registerTv.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
    }

    @Override
    public void onClick(View view) {
        // One listener serves the clear icon, the eye icon and the action bar, so the branches are
        // chosen by comparing the clicked view.
        if(view == clearIv) {
            // Clearing fires the mobile TextWatcher, which hides the icon and disables both
            // buttons.
            mobileEt.setText("");
        }else if(view == canSeeIv){
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                canSeeIv.setImageResource(R.drawable.p_open_eye);
                // Changing the input type and transformation resets the caret, so setSelection
                // puts it back at the end of the text.
                passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordEt.setSelection(passwordEt.getText().toString().length());
            } else {
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                canSeeIv.setImageResource(R.drawable.p_shutdown_eye);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordEt.setSelection(passwordEt.getText().toString().length());
            }
        } else if(view == actionBar.getLeftView()){
            finish();
        }
    }

    //验证码倒计时，每秒更新一次按钮文字
    class CountdownHandler extends Handler{
        WeakReference<RegisterActivity> activityRef;

        public CountdownHandler(WeakReference<RegisterActivity> activityRef) {
            this.activityRef = activityRef;
        }

        /**
         * arg1 holds the seconds last shown or seeded; each message decrements it, shows the new
         * value and schedules the next message one second later. With the seed of 60, the button
         * shows "59s重发" at once, then counts down to "1s重发", and the following message reaches 0
         * and resets the button.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the chain if the activity is gone or the message is not a countdown tick.
            if(activityRef == null || activityRef.get() == null || msg.what != 0){
                return;
            }
            int second = msg.arg1;
            second--;
            if(second > 0){
                activityRef.get().verifyCodeTv.setTextColor(getResources().getColor(R.color.color_999999));
                activityRef.get().verifyCodeTv.setText(second + "s重发");
                final int tempSeconds = second;
                // The next tick is posted as a delayed Runnable that sends a fresh message;
                // onDestroy's removeCallbacksAndMessages(null) cancels both kinds.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = obtainMessage(0);
                        message.arg1 = tempSeconds;
                        sendMessage(message);
                    }
                }, 1000);

            }else{
                // Clearing countingDown lets setVerfifyCodeState manage the button again after the
                // countdown.
                countingDown = false;
                verifyCodeTv.setText("获取验证码");
                verifyCodeTv.setClickable(true);
                verifyCodeTv.setTextColor(getResources().getColor(R.color.color_ff8a07));
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its own toast. The length checks come first
     * so the user gets a specific message, and the pattern then rejects anything that is not an
     * ASCII letter or digit. For example, "abc12!" passes both length checks but fails the
     * pattern.
     */
    private boolean isPasswordValid(String password){

        if(TextUtils.isEmpty(password)){
            ToastUtils.show("密码不能为空");
            return false;
        }
        if(password.length() < 6){
            ToastUtils.show("密码不能少于6位");
            return false;
        }
        if(password.length() > 20){
            ToastUtils.show("密码不能大于20位");
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9a-zA-Z]{6,20}$");
        Matcher matcher = pattern.matcher(password);
        if (!matcher.matches()) {
            ToastUtils.show("不能包含特殊字符符号");
            return false;
        }
        return true;
    }

    /**
     * Fields are validated in the order phone, password, code, and only the first problem is
     * reported; the password is trimmed before encoding, so surrounding spaces are not part of it.
     */
    private void doRegister(){
        String phoneNumber = mobileEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String verificationCode = verifyCodeEt.getText().toString().trim();
        if(!isPhoneValid(phoneNumber)){
            return;
        }
        if(!isPasswordValid(password)){
            return;
        }
        if(TextUtils.isEmpty(verificationCode)){
            ToastUtils.show("验证码不能为空");
            return;
        }
        // Blocks repeat submissions while the request is pending; handleRegister makes it
        // clickable again only when registration fails.
        registerTv.setClickable(false);
        String encodedPassword = AuthUtils.encodePassword(password);
        // The current time in milliseconds, as a decimal string, is passed as the request's date
        // argument; requestSmsCode and handleCheckRegister build their timestamps the same way.
        String date = Long.toString(System.currentTimeMillis());
        AuthRequest.RegisterReq registerReq = new AuthRequest.RegisterReq(phoneNumber, verificationCode, encodedPassword, date);
        AuthUiManager.getInstance().sendRequest(registerReq);

    }

    /**
     * Checks the length only, so any 11 characters pass, digits or not.
     */
    private boolean isPhoneLengthValid(String phone) {
        if (phone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The empty check comes first so an empty field gets its own message instead of the length
     * message.
     */
    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号码不能为空!");
            return false;
        } else if (!isPhoneLengthValid(phone)) {
            ToastUtils.show("手机号码应为11位数字");
            return false;
        }
        return true;
    }

    /**
     * The SMS is not requested here; the number is only checked for registration, and
     * handleCheckRegister sends the SMS after a uiAction of 0.
     */
    private void requestSmsCode(){
        String mobile = mobileEt.getText().toString().trim();
        if(isPhoneValid(mobile)){
            checkedMobile = mobile;
            String createTime = Long.toString(System.currentTimeMillis());
            AuthRequest.CheckRegisterReq checkRegister = new AuthRequest.CheckRegisterReq(mobile, createTime);
            AuthUiManager.getInstance().sendRequest(checkRegister);
        }

    }


    private AuthCallback authListener = new AuthCallback(){
        @Override
        public void onError(int errCode) {
            Log.e("udbauth", "udbauth:LoginResNGEvent error code " + errCode);
        }

        @Override
        public void onErrorMessage(int errCodeGroup, String message) {

        }

        @Override
        public void onAuthEvent(AuthEvent.AuthBaseEvent event) {
            // Dispatches by event type; event types not listed here are ignored.
            if(event instanceof AuthEvent.SendSmsEvent){
                handleSendSms((AuthEvent.SendSmsEvent) event);
            } else if(event instanceof AuthEvent.VerifySmsCodeEvent){
                handleVerifySmsCode((AuthEvent.VerifySmsCodeEvent) event);
            } else if(event instanceof AuthEvent.CheckRegisterEvent){
                handleCheckRegister((AuthEvent.CheckRegisterEvent) event);
            } else if(event instanceof AuthEvent.RegisterEvent){
                handleRegister((AuthEvent.RegisterEvent) event);
            } else if(event instanceof AuthEvent.TimeoutEvent) {
                handleTimeout((AuthEvent.TimeoutEvent) event);
            }
        }

        private void handleTimeout(AuthEvent.TimeoutEvent event) {
            // Throughout this callback, a uiAction of 0 is treated as success, and any other value
            // shows the event's description.
            if(event.uiAction != 0){
                ToastUtils.show(event.description);
            }
        }

        private void handleCheckRegister(AuthEvent.CheckRegisterEvent event) {
            // The code button is disabled while the SMS request is pending; handleSendSms either
            // starts the countdown or re-enables it.
            if(event.uiAction == 0){
                // The SMS goes to the number that was checked, even if the field was edited in
                // the meantime.
                String mobile = checkedMobile;
                final String smsCellPhone = mobile;
                final int optType = 1;
                final String optTemplateId = null;
                final String createTime = Long.toString(System.currentTimeMillis());
                AuthRequest.SendSmsReq req = new AuthRequest.SendSmsReq(smsCellPhone, optType, 0, optTemplateId, createTime);
                AuthUiManager.getInstance().sendRequest(req);
                verifyCodeTv.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
                verifyCodeTv.setClickable(false);
            }else {
                // Any nonzero uiAction leads to this dialog; confirming finishes the activity,
                // while cancelling leaves the screen open with the code button clickable again.
                getDialogManager().showConfirmDialog("该手机已经注册？","去登录", "取消", new DialogManager.ConfirmCallback(){
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
                verifyCodeTv.setClickable(true);
            }
        }

        private void handleSendSms(AuthEvent.SendSmsEvent event) {
            if(event.uiAction == 0){
                ToastUtils.show("请注意查看短信");
                // Seeding arg1 with 60 makes the first handled tick show 59; countingDown is set
                // before sending so that text edits cannot re-enable the button.
                Message message = countdownHandler.obtainMessage(0);
                message.arg1 = 60;
                countingDown = true;
                countdownHandler.sendMessage(message);
            }else {
                ToastUtils.show(event.description);
                verifyCodeTv.setClickable(true);
            }
        }



        private void handleRegister(AuthEvent.RegisterEvent event) {
            if(event.uiAction == 0){
                // On success the register button stays unclickable after the toast.
                ToastUtils.show("注册成功");
            }else {
                ToastUtils.show(event.description);
                registerTv.setClickable(true);
            }
        }

        private void handleVerifySmsCode(AuthEvent.VerifySmsCodeEvent event) {
            if(event.uiAction != 0){
                ToastUtils.show(event.description);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown ticks so that no UI updates run after destruction; the auth
        // callback is removed afterward so later events no longer reach this instance.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        AuthUiManager.getInstance().removeAuthCallback(authListener);
    }
}
