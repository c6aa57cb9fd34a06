/*
 * Base activity that ties each screen to the app's notification bus and to the account
 * verification flow, and gives subclasses shared UI helpers. onCreate registers the instance with
 * NotificationCenter and onDestroy unregisters it, so the annotated onDynamicToken and
 * onDynamicTokenErr methods receive IAuthNotify events on the UI thread for as long as the
 * activity exists. Those handlers pick a verification step by strategy or error code and either
 * open a dialog or navigate elsewhere; PicCodeVerifyCallback sends the user's answer back to
 * AuthManager. The other helpers are a reused toast, a lazily built loading overlay, a status
 * fragment in the status_layout container, and a state overlay over contentView, which a subclass
 * must set first.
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
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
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
import com.yy.core.network.IConnectivityCore;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.ui.common.LoadingFragment;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.baseui.widget.view.NetworkErrorFragment;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.NavigationUtils;

import java.lang.reflect.Field;

public class BaseActivity extends RxFragmentActivity implements ActivityCallbacks {
    private Context context;
    private Toast toast;
    /**
     * Set true in onResume and false in onPause for this instance only.
     */
    protected boolean resumed;
    /**
     * Created on the first getPicCodeDialog call and then reused, so a new picture code can
     * replace the image in an already open dialog; onDestroy dismisses it and drops the reference.
     */
    private ConfirmDialog picCodeDialog;

    /**
     * One flag shared by every instance: each onResume sets it and each onPause clears it, so the
     * most recent call wins. Because the platform pauses the outgoing activity before resuming the
     * next one, moving between two of these screens leaves it true.
     */
    private static boolean sActivityResumed;
    public static boolean isActivityResumed() {
        return sActivityResumed;
    }

    /**
     * Null until ensureLoadingView or showLoading builds it; hideLoading does nothing while it is
     * still null.
     */
    protected LoadingView loadingView;

    public void openMainPage() {
        NavigationUtils.toLogin(getContext(), false, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so getContext and the lazily built toast and dialog can use this activity as
        // their context; until this runs, getContext returns null.
        context = this;

        //注册事件
        NotificationCenter.INSTANCE.addObserver(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume together with the current user id; onPause reports the matching pause
        // to the same helper.
        LifecycleHelper.onActivityResume(AuthManager.getInstance().getUserId(), this);
        resumed = true;
        sActivityResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleHelper.onActivityPause(this);
        resumed = false;
        // Cancels the toast so it does not stay on screen after the user leaves this activity.
        if (toast != null) {
            toast.cancel();
        }
        sActivityResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first stops IAuthNotify events from reaching a destroyed activity; the
        // input method cleanup then removes the manager's references to this activity's views.
        NotificationCenter.INSTANCE.removeObserver(this);
        fixInputMethodManagerLeak((Context)this);
        try
        {
            // Any exception thrown while dismissing is logged, so it cannot escape onDestroy.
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

    //处理网络事件
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState,
                                     IConnectivityCore.ConnectivityState newState) {
    }

    public boolean isNetworkAvailable() {
        return CommonUtils.isNetworkAvailable(this);
    }

    /**
     * 显示消息
     *
     * @param message
     */
    public void showToastMessage(String message) {
        // Delegates with the short duration; see showToast for how the duration is kept.
        showToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示消息
     *
     * @param message
     */
    public void showToast(String message, int duration) {
        // One Toast is made per activity and then reused, and later calls only replace its text,
        // so the duration from the first call stays. Example: showToast("a", Toast.LENGTH_LONG)
        // and then showToastMessage("b") shows "b" for the long duration.
        if (toast == null) {
            // Before onCreate has set the context there is nothing to build the toast with, so the
            // call is dropped.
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
            // Built with the context stored in onCreate; a call made before onCreate would pass
            // null.
            picCodeDialog = new ConfirmDialog(context);
        }

        return picCodeDialog;


    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong type fails with
        // ClassCastException at the caller's assignment, not inside this method.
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

    /**
     * 显示加载状态
     */
    public void showLoadingStatus() {
        // Icon and description ids of 0 are passed to LoadingFragment unchanged.
        showStatusFragment(0, 0);
    }

    /**
     * Needs the current layout to hold a view with id status_layout; without one it only logs a
     * warning. The fragment goes in under the tag STATUS_TAG, which showNetworkErrorStatus and
     * removeStatusFragment use to replace or remove the same slot.
     */
    public void showStatusFragment(int iconResId, int descResId) {
        if (!isActivityAlive()) {
            return;
        }
        View layoutView = findViewById(R.id.status_layout);
        if (layoutView == null || layoutView.getId() <= 0) {
            Logger.warn(this, "devuser, had not set layout id ");
        } else {
            LoadingFragment statusFragment = LoadingFragment.newInstance(iconResId, descResId);
            // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, but the
            // change is not kept if the state is later restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(layoutView.getId(), statusFragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone; the
        // short-circuit keeps isDestroyed from being called there.
        return !(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()));
    }

    /**
     * Uses the same container and tag as showStatusFragment, so the error view replaces any
     * loading fragment already shown there.
     */
    public void showNetworkErrorStatus() {
        if (!isActivityAlive()) {
            return;
        }
        View layoutView = findViewById(R.id.status_layout);
        if (layoutView == null || layoutView.getId() <= 0) {
            Logger.warn(this, "devuser, had not set layout id ");
        } else {
            NetworkErrorFragment statusFragment = NetworkErrorFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(layoutView.getId(), statusFragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }

    public void removeStatusFragment() {
        // Looks up whichever status fragment now holds the slot by its tag; does nothing if none
        // was ever added.
        Fragment statusFragment = getSupportFragmentManager().findFragmentByTag("STATUS_TAG");
        if (statusFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(statusFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns the availability it checked and shows a toast only when the network is unavailable.
     */
    public boolean checkNetworkWithToast() {
        boolean isAvailable = isNetworkAvailable();
        if (!isAvailable) {
            showToastMessage(getResources().getString(R.string.str_network_not_capable));
        }
        return isAvailable;
    }

    /**
     * Attaches the view once and starts it hidden, so showLoading only has to set the message and
     * make it visible.
     */
    public void ensureLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            loadingView.attachToActivity(this);
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading(String msg) {
        if (loadingView == null) {
            ensureLoadingView();
        }
        loadingView.setMessage(msg);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument always gives false; otherwise the answer is this activity's isResumed(), not
     * anything read from the argument.
     */
    protected boolean canShowDialog(Activity activity) {
        if (activity == null) {
            return false;
        }

        return isResumed();
    }

    /**
     * Delivered by NotificationCenter on the UI thread. Events that arrive while this activity is
     * not resumed are dropped, so only the foreground screen reacts.
     */
    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onDynamicToken(final DynamicTokenBean tokenBean) {
        if (!canShowDialog(this)) {
            return;
        }

        if (tokenBean == null) {
            return;
        }

        // Each strategy value selects one step; a value that matches no branch is ignored.
        if (tokenBean.strategy == DynamicTokenBean.STRATEGY_HWTOKEN)
        {
            Logger.info("BaseActivity", "onDynamicToken : DynamicAuth.STRATEGY_HWTOKEN");
            // Reuses the shared pic code dialog as an input dialog. Entering text sends it to
            // AuthManager with the same strategy and shows progress; cancelling calls
            // cancelVerify.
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
            // The bean carries the image in encoded form and it is decoded to a Bitmap here;
            // showPicCodeDialog handles a null result.
            Bitmap picCode = FileUtils.decodeBitmap(tokenBean.picCode);
            showPicCodeDialog(picCode);
        }
    }

    /**
     * First tries to replace the image in the existing dialog, and shows the dialog again with
     * tip, confirm and cancel texts only when updatePicCode returns false. A null bitmap shows a
     * message instead of any dialog.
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
     * The code is logged before the resume check, so errors are recorded even when no dialog may
     * be shown. Once the check passes, the code picks a handler, and afterwards the progress bar
     * is hidden for every code, including codes with no case.
     */
    @NotificationBinding.NotifyObserver(observer = IAuthNotify.class, threadMode = ThreadMode.UI)
    public void onDynamicTokenErr(CoreError msg) {
        Logger.info("BaseActivity", "onDynamicTokenErr : " + msg.code);
        if (!canShowDialog(this)) {
            return;
        }
        // Example: code 2124 goes to handlePicCodeErr, which decodes msg.message as the new image,
        // then falls through to hiding the progress bar.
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
        // Builds a new dialog on whichever activity BearApp reports as current, not on this one,
        // and does nothing if none is reported. Input is sent again with the hardware token
        // strategy.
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
        // The error message carries the encoded image. It is decoded before the current-activity
        // check, and a null bitmap is passed to the dialog unchanged.
        Bitmap picCode = FileUtils.decodeBitmap(msg.message);
        Activity currrentActivity = BearApp.getCurrentActivity();
        if (currrentActivity != null) {
            Logger.info("BaseActivity", "onDynamicToken current activity: %s, isFinishing: %s",
                    currrentActivity, currrentActivity.isFinishing());

            PicCodeVerifyCallback cbVerify = new PicCodeVerifyCallback();

            String confirm = currrentActivity.getString(R.string.btn_ok);
            String cancel = currrentActivity.getString(R.string.str_my_message_cancel);
            String tips = currrentActivity.getString(R.string.str_pic_login_tip);
            // A new dialog on every call, unlike onDynamicToken's path, which reuses
            // getPicCodeDialog.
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
     * Inflated on the first showStateView call and kept; hideStateView only detaches it, so the
     * next call adds the same view again.
     */
    private ViewGroup stateView;

    /**
     * Latest state passed to showStateView. The click listener reads it when the click happens, so
     * a click reports the current state, not the one in effect when the view was inflated.
     */
    private int stateType;

    /**
     * Does nothing until a subclass has set contentView, which must be a ViewGroup because the
     * overlay is added to it by cast. The overlay is sized to fill its parent when first added;
     * when it is added again later it gets the parent's default layout params.
     */
    private void showStateView(int resId, String msg, int state) {
        stateType = state;
        if (contentView != null) {
            // 添加default_state_layout
            if (stateView == null) {
                // 默认集成 default_state_layout
                stateView = (ViewGroup) LayoutInflater.from(getContext())
                        .inflate(R.layout.default_state_layout, null, false);
                View layout = stateView.findViewById(R.id.state_content_rl);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStateViewClick(v, stateType);
                    }
                });
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                       ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) contentView).addView(stateView, lp);
            } else if (stateView.getParent() == null) {
                ((ViewGroup) contentView).addView(stateView);
            }

            RotateImageView img = (RotateImageView)stateView.findViewById(R.id.state_img);
            TextView tv = (TextView) stateView.findViewById(R.id.state_text);

			// state 1 is loading: spin the image and hide the text
			if(state == 1)
			{
				img.startRotation();
				tv.setVisibility(View.GONE);
			} else{
				img.stopRotation();
				tv.setVisibility(View.VISIBLE);
			}

            // Image and text are set for every state; in state 1 the text is set but stays hidden.
            img.setImageResource(resId);
            tv.setText(msg);
        }
    }

    private void onStateViewClick(View view, int state) {
        //状态view点击
    }

    public void showStateLoading() {
        if (! isActivityAlive()) {
            return;
        }
        // Passes state 1, so the loading image rotates and the text is hidden.
        showStateView(R.drawable.p_loading, "", 1);
    }


    public void hideStateView() {
        // Detaches only while the overlay is attached; the view itself is kept for reuse.
        if (contentView != null && stateView != null && stateView.getParent() != null) {
            ((ViewGroup) contentView).removeView(stateView);
        }
    }


    /**
     * soft input mem leak fix
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        // Reads three private InputMethodManager fields by reflection and sets each to null if it
        // holds a View whose context is destContext, so the manager no longer refers to that
        // activity's views. Views belonging to other contexts are left alone.
        if (null == destContext) return;

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (null == imm) return;

        String arr[] = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
        Field f = null;
        Object obj_get = null;

        for ( int i = 0; i < arr.length; i ++ )
        {
            String param = arr[i];

            // Each field is tried on its own: if a name does not exist on this InputMethodManager
            // class or access is refused, the Throwable is logged and the loop moves on to the
            // next name.
            try{
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible())
                {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if(obj_get != null && obj_get instanceof View)
                {
                    View v_get = (View) obj_get;

                    // Compares by identity, so only views whose context is exactly this activity
                    // are cleared.
                    if (v_get.getContext() == destContext)
                    {
                        f.set(imm, null);
                    }
                    else
                    {
                        // 不是想要目标销毁的View，故不处理
                    }
                }
            }
            catch(Throwable t)
            {
                Logger.error("BaseActivity", "fixInputMethodManagerLeak Throwable", t, new Object[0]);
            }
        }
    }

    /**
     * Container for the state overlay. It stays null unless a subclass assigns it, and while it is
     * null showStateView and hideStateView do nothing.
     */
    public View contentView;

    /**
     * Inner class, so each instance holds its enclosing activity, but its callbacks look up and
     * act on BearApp's current activity instead.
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
                    // Only a non-empty trimmed code is sent: "  ab12 " becomes "ab12" and goes to
                    // verifyPicCode, while "   " trims to empty and only a toast is shown. Nothing
                    // is sent without a network connection either.
                    String code = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(code)) {
                        // The dismiss listener is cleared before dismissing, so no listener the
                        // dialog had runs for this close.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();

                        AuthManager.getInstance().verifyPicCode(code);
                        // Progress appears once the request is sent; onDynamicTokenErr hides it
                        // again when an error reaches a resumed screen.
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
            // Needs a current activity and a connection; when refreshPicCode returns false, only a
            // toast is shown.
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
