/*
 * AppCompat version of the same base screen: it registers with NotificationCenter for its
 * lifetime, reports resume and pause to LifecycleHelper, and answers IAuthNotify verification
 * events with dialogs or navigation. Verification dialogs appear only while the resumed flag is
 * set, which onResume sets and onPause clears. Each instance keeps one reusable toast and one
 * lazily built pic code dialog, and onDestroy dismisses the dialog.
 */
package com.yy.peiwan.baseui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.FileUtils;
import com.yy.common.util.MessageUtils;
import com.yy.common.util.UiHandler;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.core.lifecycle.LifecycleHelper;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.util.NavigationUtils;

public class BaseCompatActivity extends RxAppCompatActivity implements ActivityCallbacks {
    private Context context;
    private Toast toast;
    /**
     * Set in onResume and cleared in onPause; isUiResumed returns it, so it decides whether
     * verification dialogs may appear.
     */
    protected boolean resumed;
    /**
     * Built on the first getPicCodeDialog call and reused, so a new picture code can replace the
     * image in an open dialog; onDestroy dismisses it and drops the reference.
     */
    private ConfirmDialog picCodeDialog;

    private static boolean sActivityForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for getContext and for the lazily built toast and dialog; getContext returns null
        // until this runs.
        context = this;

        //注册事件
        NotificationCenter.INSTANCE.addObserver(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume together with the current user id; onPause reports the matching
        // pause.
        LifecycleHelper.onActivityResume(AuthManager.getInstance().getUserId(), this);
        resumed = true;
        sActivityForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleHelper.onActivityPause(this);
        resumed = false;
        // Cancels the toast so it does not stay visible after leaving this screen.
        if (toast != null) {
            toast.cancel();
        }
        sActivityForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops IAuthNotify events from reaching this destroyed instance.
        NotificationCenter.INSTANCE.removeObserver(this);
        try
        {
            // A failure while dismissing is logged, so it cannot escape onDestroy.
            if(picCodeDialog != null)
            {
                picCodeDialog.dismissDialog();
                picCodeDialog = null;
            }
        }
        catch (Exception e)
        {
            Logger.error(this, "onDestroy dismiss dialog error.", e, new Object[0]);
        }
    }

    /**
     * 是否开启滑动返回
     *
     * @return
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * 是否需要toolbar
     *
     * @return
     */
    @Override
    public boolean isToolbarVisible() {
        return false;
    }

    /**
     * 是否自动加载ViewModel
     *
     * @return
     */
    @Override
    public boolean isAutoLoadEnabled() {
        return true;
    }

    //util handler
    private Handler handler = new UiHandler();

    public Handler getHandler() {
        return handler;
    }

    /**
     * 显示消息
     *
     * @param message
     */
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示消息
     *
     * @param message
     */
    public void showToast(String message, int duration) {
        // The Toast is built once and then only its text changes, so the first call's duration
        // stays: showToast("a", Toast.LENGTH_LONG) then showToast("b") shows "b" for the long
        // duration. Before onCreate there is no context and the call is dropped.
        if (toast == null) {
            if (getContext() == null) {
                return;
            }
            toast = Toast.makeText(getContext(), message, duration);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public Context getContext() {
        return context;
    }

    @Override
    public ConfirmDialog getPicCodeDialog() {

        if (picCodeDialog == null) {
            // Uses the context stored in onCreate, so a call made before onCreate would pass null.
            picCodeDialog = new ConfirmDialog(context);
        }

        return picCodeDialog;


    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) findViewById(id);
    }

    /**
     * 用户是否处于登录状态
     *
     * @return
     */
    public boolean isLoggedIn() {
        return AuthManager.getInstance().isLogin();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        // isDestroyed exists only from API 17; on older devices only isFinishing is checked.
        return !(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()));
    }

    /**
     * A null argument always gives false; otherwise the answer is isUiResumed, that is the resumed
     * flag, whichever activity is passed.
     */
    protected boolean canShowDialog(Activity activity) {
        if (activity == null) {
            return false;
        }

        return isUiResumed();
    }

    // Activity.isResumed() is final on current SDKs
    protected boolean isUiResumed() {
        return resumed;
    }

    /**
     * Runs on the UI thread through NotificationCenter and ignores events while this screen is not
     * resumed.
     */
    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onDynamicToken(final DynamicTokenBean tokenBean) {
        if (!canShowDialog(this)) {
            return;
        }

        if (tokenBean == null) {
            return;
        }

        // Each strategy value selects one step: an input dialog, navigation to another screen, or
        // a picture code dialog. Any other value is ignored.
        if (tokenBean.strategy == DynamicTokenBean.STRATEGY_HWTOKEN)
        {
            Logger.info("BaseActivity", "onDynamicToken : DynamicAuth.STRATEGY_HWTOKEN");
            getPicCodeDialog().showInputDialog(
                    tokenBean.title,
                    tokenBean.message,
                    tokenBean.hint,
                    false,
                    new ConfirmDialog.InputCallback() {
                        @Override
                        public void onInput(String content) {
                            AuthManager.getInstance().verifyDynamicToken(tokenBean.strategy, content);
                            NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onShowLoadingProgressbar();
                        }

                        @Override
                        public void onCancel() {
                            Logger.info("BaseActivity", "cancel onDynamicToken");
                            AuthManager.getInstance().cancelVerify();
                        }
                    }
            );

        } else if (tokenBean.strategy == DynamicTokenBean.STRATEGY_MOBTOKEN)
        {
            Logger.info("BaseActivity", "onDynamicToken : DynamicAuth.STRATEGY_MOBTOKEN");
            NavigationUtils.toMobileTokenAuth(this);


        } else if (tokenBean.strategy == DynamicTokenBean.STRATEGY_SMS_DOWN) /** 手机下行验证码 */
        {
            Logger.info("BaseActivity", "onDynamicToken : STRATEGY_SMS_DOWN");
            NavigationUtils.toSmsDownVerification(this);
        } else if (tokenBean.strategy == DynamicTokenBean.STRATEGY_SMS_UP) /** 手机上行验证码 */
        {
            Logger.info("BaseActivity", "onDynamicToken : STRATEGY_SMS_UP");
            NavigationUtils.toSmsUpVerification(this);

        } else if (tokenBean.strategy == DynamicTokenBean.STRATEGY_PICCODE) /** 收到图形验证码 */
        {
            Logger.info("BaseActivity", "onDynamicToken : STRATEGY_PICCODE");
            // Decodes the encoded image from the bean; showPicCodeDialog handles a null bitmap by
            // showing a message.
            Bitmap picCode = FileUtils.decodeBitmap(tokenBean.picCode);
            showPicCodeDialog(picCode);
        }
    }

    /**
     * Replaces the image in the existing dialog when updatePicCode accepts it, and only when
     * updatePicCode returns false shows the dialog again with tip, confirm and cancel texts.
     */
    private void showPicCodeDialog(Bitmap data)
    {
        PicCodeVerifyCallback cbVerify = new PicCodeVerifyCallback();
        if(data == null)
        {
            MessageUtils.showMessage(this, "");
        }
        else if (!getPicCodeDialog().updatePicCode(data, false)) {
            Logger.info(this, "");
            String tips = getString(R.string.str_pic_login_tip);
            String confirm = getString(R.string.btn_ok);
            String cancel = getString(R.string.str_my_message_cancel);
            getPicCodeDialog().showPicCodeDialog(tips, confirm, cancel, false, data, cbVerify);
        }
    }

    /**
     * Logs the code even when the screen is not resumed. Once the check passes, the matching
     * handler runs and the progress bar is hidden for every code, including codes with no case.
     */
    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onDynamicTokenErr(CoreError msg) {
        Logger.info("BaseActivity", "onDynamicTokenErr : " + msg.code);
        if (!canShowDialog(this)) {
            return;
        }
        // Example: code 2120 goes to handleHWTokenErr, which opens a new input dialog, then falls
        // through to hiding the progress bar.
        switch(msg.code)
        {
            case 2119:
            {
                handleMobTokenErr(msg);
                break;
            }
            case 2120:
            {
                handleHWTokenErr(msg);
                break;
            }
            case 2122:
            {
                handleSMSTokenErr(msg);
                break;
            }
            case 2124:
            {
                handlePicCodeErr(msg);
                break;
            }
        }
        NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onHideLoadingProgressbar();
    }

    public void handleMobTokenErr(CoreError msg)
    {
        Logger.info("BaseActivity", "onMobTokenErr() called");
        ToastUtils.show("");
    }
    public void handleHWTokenErr(CoreError msg)
    {
        Logger.info("BaseActivity", "onHWTokenErr() called");
        // The new dialog is attached to BearApp's current activity, not to this one, and nothing
        // happens if none is reported.
        Activity currrentActivity = BearApp.getCurrentActivity();
        if (currrentActivity != null) {
            Logger.info("BaseActivity", "onDynamicToken current activity: %s, isFinishing: %s",
                    currrentActivity, currrentActivity.isFinishing());

            ConfirmDialog dialog = new ConfirmDialog(currrentActivity);
            dialog.showInputDialog(
                    "",
                    "",
                    "",
                    true,
                    new ConfirmDialog.InputCallback() {
                        @Override
                        public void onInput(String content) {
                            AuthManager.getInstance().verifyDynamicToken(DynamicTokenBean.STRATEGY_HWTOKEN, content);
                            NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onShowLoadingProgressbar();
                                    }

                        @Override
                        public void onCancel() {
                            Logger.info("BaseActivity", "cancel onDynamicToken");
                            AuthManager.getInstance().cancelVerify();
                                    }
                    }
            );
        }
    }
    public void handleSMSTokenErr(CoreError msg)
    {
        Logger.info("BaseActivity", "onSMSTokenErr() called");
        ToastUtils.show("");
    }
    public void handlePicCodeErr(CoreError msg)
    {
        Logger.info("BaseActivity", "onPicCodeErr() called");
        // The encoded image comes in the error message and is decoded before the current-activity
        // check; a null bitmap is passed to the dialog unchanged.
        Bitmap picCode = FileUtils.decodeBitmap(msg.message);
        Activity currrentActivity = BearApp.getCurrentActivity();
        if (currrentActivity != null) {
            Logger.info("BaseActivity", "onDynamicToken current activity: %s, isFinishing: %s",
                    currrentActivity, currrentActivity.isFinishing());

            PicCodeVerifyCallback cbVerify = new PicCodeVerifyCallback();

            String confirm = currrentActivity.getString(R.string.btn_ok);
            String cancel = currrentActivity.getString(R.string.str_my_message_cancel);
            String tips = currrentActivity.getString(R.string.str_pic_login_tip);
            ConfirmDialog dialog = new ConfirmDialog(currrentActivity);
            dialog.showPicCodeDialog(
                    tips,
                    confirm,
                    cancel,
                    true,
                    picCode,
                    cbVerify
            );
        }
    }

    /**
     * Inner class holding its enclosing activity, but its callbacks act on BearApp's current
     * activity.
     */
    public class PicCodeVerifyCallback implements ConfirmDialog.VerifyCallback
    {
        @Override
        public void onCancel() {
            Logger.info("BaseActivity", "cancel verify picture code");
            AuthManager.getInstance().cancelVerify();
        }

        @Override
        public void onConfirm(Dialog dialog, EditText et) {
            Activity currrentActivity = BearApp.getCurrentActivity();
            if (currrentActivity != null) {
                if (CommonUtils.isNetworkConnected(currrentActivity)) {
                    // The code is trimmed before the emptiness check: "  ab12 " is sent as "ab12",
                    // while "   " only shows a toast.
                    String code = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        // Clears the dismiss listener first, so no listener the dialog had runs
                        // for this close.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();

                        AuthManager.getInstance().verifyPicCode(code);
                        NotificationCenter.INSTANCE.getObserver(IAuthNotify.class).onShowLoadingProgressbar();
                    } else {
                        ToastUtils.show("");
                    }
                } else {
                    ToastUtils.show("");
                }
            }
        }

        @Override
        public void onRetry(Dialog dialog) {
            // Requires a current activity and a connection; when refreshPicCode returns false,
            // only a toast is shown.
            Activity currrentActivity = BearApp.getCurrentActivity();
            if (currrentActivity != null) {
                if (CommonUtils.isNetworkConnected(currrentActivity)) {
                    if(AuthManager.getInstance().refreshPicCode())
                    {
                        (new ConfirmDialog(currrentActivity)).updatePicCode(null, false);
                    }
                    else
                    {
                        ToastUtils.show("");
                    }
                } else {
                    ToastUtils.show("");
                }
            }
        }
    }
}
