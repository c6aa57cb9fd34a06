/*
 * Base screen for the app that ties Android lifecycle callbacks to the core event system. onCreate
 * registers the activity as a core client and onDestroy removes it, so auth, update, connectivity,
 * verification and notify events reach each live instance. Those events lead to dialogs, toasts,
 * keyboard hiding or navigation, usually only when the instance is resumed, not finishing or on
 * top of the task. A single status fragment, tagged "STATUS_TAG", is swapped into the layout's
 * status_layout container to show loading, reload, no-data, no-login or network-error screens. The
 * resumed flag, the static foreground flag and a shared DialogManager are the state that most
 * methods consult.
 */
package com.yy.peiwan.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.app.AppForegroundMonitor;
import com.yy.peiwan.ui.common.LoadingFragment;
import com.yy.peiwan.ui.common.LoadListenerAware;
import com.yy.peiwan.ui.common.NetworkErrorFragment;
import com.yy.peiwan.ui.gamevoice.channel.NoDataFragment;
import com.yy.peiwan.ui.common.ReloadFragment;
import com.yy.peiwan.ui.gamevoice.miniyy.MiniYyHelper;
import com.yy.peiwan.ui.login.LoginActivity;
import com.yy.peiwan.ui.notify.NotifyMessage;
import com.yy.peiwan.ui.notify.INotifyClient;
import com.yy.peiwan.ui.splash.SplashActivity;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.dialog.DialogItem;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.PopupDialog;
import com.yy.peiwan.ui.widget.dialog.DialogBase;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.ui.fragment.VerifyFragment;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LoginResCodeUtils;
import com.garvato.core.ent.EntError;
import com.garvato.core.gamevoice.miniyy.IMiniYYClient;
import com.garvato.core.sociaty.vo.GroupMsgNotifyInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.updateversion.IUpdateVersionClient;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.verification.IVerificationClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"deprecation"})
public class BaseActivity extends FragmentActivity implements INotifyClient, IAuthClient, IUpdateVersionClient,
        IConnectivityClient, IVerificationClient {
    // Static, so it is shared by all instances. It is set true in any instance's onResume and
    // false in any onPause. Because the outgoing activity pauses before the incoming one resumes,
    // it ends up true while any of these screens is in front.
    private static boolean foreground;
    // Static list shared across every instance. It holds weak references, so a listed activity can
    // still be garbage-collected.
    public final static LinkedList<WeakReference<Activity>> activityStack = new LinkedList<WeakReference<Activity>>();
    // Set to this as the very first step of onCreate. getContext() returns null before that point.
    private Context context;
    // True between onResume and onPause. Combined with isFinishing() in isActive(), and checked
    // directly in onLoginFail and dismissDialog.
    private boolean resumed;
    private DialogManager dialogManager;
    private DialogBase.DialogBaseListener dialogListener;
    private PopupDialog popupDialog;
    // Created during construction, so it is bound to the looper of the thread that builds the
    // activity. onDestroy clears every callback and message posted to it.
    private Handler handler = new Handler();
    // Private and only ever set to true, in onUpdateVersionActive. From then on onTouchEvent
    // swallows ACTION_DOWN for this instance.
    private boolean updateRequired = false;
    protected LoadingView loadingView;
    protected String pageKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getContext() is already non-null during the
        // superclass call and for the DialogManager built next.
        context = this;
        super.onCreate(savedInstanceState);
        dialogManager = new DialogManager(context);
        initLodingView();
        // Registers for core events. It is paired with removeClient in onDestroy; without that
        // removal a destroyed activity would keep receiving callbacks.
        CoreManager.addClient(this);
        Logger2.verbose(this, "activity oncreate");
    }
    /****预加载start****/
    public void initLodingView(){
        // The null check makes repeated calls harmless: only the first call creates and attaches
        // the view.
        if(loadingView==null){
            loadingView = new LoadingView(this);
            loadingView.attachToActivity(this);
            // Attached hidden; showLodingView makes it visible and hideLoadingView hides it again.
            loadingView.setVisibility(View.GONE);
        }
    }
    public void showLodingView(String content){
        // Lazily creates the view, so this works even if called before onCreate has run
        // initLodingView.
        if(loadingView==null){
            initLodingView();
        }
        loadingView.setMessage(content);
        loadingView.setVisibility(View.VISIBLE);

    }
    public void hideLoadingView(){
        // Does nothing if the loading view was never created.
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
    }

    /****预加载end****/

    @Override
    public void setContentView(int layoutResID) {
        // Only this resource-id overload applies the status bar setup. It runs after super so that
        // the inflated layout already exists when configStatusBar looks for the content's first
        // child.
        super.setContentView(layoutResID);
        if (needsStatusBar()) {
            configStatusBar(getStatusBarColor());
        }
    }

    // Core event handler: when IMiniYYClient listeners are notified, each registered instance
    // passes itself to MiniYyHelper.removePreTransitionView.
    @CoreEvent(coreClientClass = IMiniYYClient.class)
    public void onRemovePreTransitionView(){
        Logger2.debug(this, "onRemovePreTransitionView");
        MiniYyHelper.removePreTransitionView(this);
    }
    // Subclasses return false to skip status bar configuration in setContentView.
    // getStatusBarColor likewise lets them pick a different color resource.
    protected boolean needsStatusBar() {
        return true;
    }

    @ColorRes
    protected int getStatusBarColor() {
        return R.color.primary;
    }

    protected final void configStatusBar(@ColorRes int color) {
        // On Lollipop and above the window is left unchanged and only a log line is written. On
        // KitKat the status bar is made translucent and tinted. Below KitKat nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger2.info("BaseActivity", "configStatusBar by set primary color in app theme.");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintResource(color);

            // With a translucent status bar the layout could draw under it. Setting
            // fitsSystemWindows on the layout's root, the first child of android.R.id.content,
            // pads it below the bar. A null container or child is skipped silently.
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(android.R.id.content);
            if (contentFrameLayout != null) {
                ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
                if (parentView != null) {
                    parentView.setFitsSystemWindows(true);
                    parentView.setClipToPadding(true);
                }
            }
        }
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    public Context getContext() {
        return context;
    }

    public DialogManager getDialogManager() {
        // Recreated if null, so callers always get a manager. onCreate normally builds it first.
        if (null == dialogManager) {
            dialogManager = new DialogManager(context);
        }
        return dialogManager;
    }

    // Adapter that exposes this activity's context, active state and dialog manager to
    // AppForegroundMonitor. It is registered in onResume and unregistered in onPause.
    private AppForegroundMonitor.AppForegroundMonitorCallback contextProvider = new AppForegroundMonitor.AppForegroundMonitorCallback() {
        @Override
        public Context getContext() {
            return BaseActivity.this.getContext();
        }

        @Override
        public boolean isActive() {
            return BaseActivity.this.isActive();
        }

        @Override
        public DialogManager getDialogManager() {
            return BaseActivity.this.getDialogManager();
        }
    };

    @Override
    protected void onResume() {
        // An exception from the superclass resume is logged rather than thrown, so registration
        // and the flag updates below still run.
        try {
            super.onResume();
        } catch (Throwable e) {
            Logger2.error(this, "super.onResume()", e);
        }
        AppForegroundMonitor.getInstance().register(contextProvider);
        foreground = true;
        resumed = true;
        // Runs on every resume, so a kick-off recorded while the screen was in the background can
        // be raised when the user returns.
        CoreManager.getAuthCore().checkNotifyKickoff();
        // A statistics failure is logged and must not break resume.
        try {
            CoreFactory.getCore(IHiidoStatisticCore.class).onResume(CoreFactory.getCore(IAuthCore.class).getUserId(), this);
        } catch (Throwable e) {
            Logger2.error(this, "[echo] onResume", e);
        }
    }

    @Override
    protected void onPause() {
        // Clears both flags, so isActive() turns false and kick-off, group-message and
        // login-failure handling stop for this instance until it resumes.
        super.onPause();
        foreground = false;
        resumed = false;
        CoreFactory.getCore(IHiidoStatisticCore.class).onPause(this);
        KeyboardUtils.hideSoftInput(this);
        AppForegroundMonitor.getInstance().unregister();
        Logger2.debug(this, "onPause");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event is handed to HiidoSDK before normal dispatch, and dispatch's result is
        // returned unchanged.
        HiidoSDK.a().a(ev);
        return super.dispatchTouchEvent(ev);
    }

    public static boolean isForeground() {
        return foreground;
    }

    protected boolean isActivityResumed() {
        return resumed;
    }

    protected boolean isActive() {
        // For example, a resumed activity on which finish() has been called returns false, so its
        // handlers ignore events while it is closing.
        return resumed && !isFinishing();
    }

    private boolean homeKeyRegistered = false;

    @Override
    protected void onStart() {
        try {
            super.onStart();
            if (homeKeyRegistered == false) {
                homeKeyRegistered = true;
            }
        } catch (Throwable e) {
            Logger2.warn(this, "mHomeKeyEventReceiver is registerReceiver e = " + e);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            if (homeKeyRegistered == true) {
                homeKeyRegistered = false;
            }
        } catch (Throwable e) {
            Logger2.warn(this, "mHomeKeyEventReceiver is unregisterReceiver e = " + e);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the dialog listener, drops pending handler work so no posted runnable
        // touches a destroyed activity, dismisses both dialog kinds, then unregisters from core
        // events.
        super.onDestroy();
        if (null != dialogListener) {
            dialogListener.release();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != dialogManager) {
            dialogManager.dismissDialog();
        }
        if (null != popupDialog) {
            popupDialog.dismiss();
        }
        CoreManager.removeClient(this);
        Logger2.verbose(this, "alpha, activity onDestroy");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Click listeners are not saved in the Bundle, so a status fragment restored by the
        // framework comes back without one. It is found again by its tag and given
        // getLoadListener().
        super.onRestoreInstanceState(savedInstanceState);
        Logger2.debug("onSave", "BaseActivity -- onRestoreInstanceState", "");
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("STATUS_TAG");
            if (fragment != null && fragment instanceof LoadListenerAware) {
                ((LoadListenerAware) fragment).setLoadListener(getLoadListener());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass can throw, for example an IllegalStateException from the fragment manager
        // after state has been saved. Such an exception is logged instead of crashing the app.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger2.error(this, e);
        }
    }

    /*-------------------------------------------------------------------------------
     * 登录相关
     *------------------------------------------------------------------------------*/
    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getAuthCore().getLoginState();
    }

    public void showLoginDialog() {
        showLoginDialogWithText("语音、文字、收藏，登录更精彩");
    }

    public void showLoginDialogWithText(String text) {
        // All three login-prompt variants open the login screen through ActivityNavigator.toLogin
        // with both flags false.
        ActivityNavigator.toLogin(getContext(), false, false);
    }

    public void showLoginDialog(long ssid, long sid) {
        ActivityNavigator.toLogin(getContext(), false, false);
    }

    public boolean isLogined() {
        return CoreManager.getAuthCore().isDisconnectButHaveLogined();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {

    }

    @Override
    public void onLoginSucceed(long selfUid) {
        // Dialog type 11 is the one popupKickoff shows. A successful login, such as one started
        // from that dialog's relogin item, closes it if it is still open.
        if (getDialogManager().isDialogShowing() && getDialogManager().getDialogType() == 11) {
            getDialogManager().dismissDialog();
        }
    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {

    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
        // Failures are shown only by the active instance, so several registered activities do not
        // each raise a toast.
        if (resumed && !isFinishing()) {
            // An empty str at the end of the switch means nothing more is shown. This is the case
            // for 1000, and for 2002 and 2123, which show their own dialogs.
            String str = "";
            switch (error.code) {
                case 1000:
                    break;
                case 1002:
                    str = getString(R.string.login_fail_toast2);
                    break;
                case 1005:
                    str = error.message;
                    // When the splash screen is on top for this code or for 2001, the account
                    // center is told to go to main and an intent for LoginActivity is stored in
                    // redirectIntent.
                    if (isTopActivityClass(SplashActivity.class.getName())) {
                        Logger2.info("BaseActivity", "onLoginFail on SplashActivity, go to login activity");
                        CoreManager.getAccountCenterCore().setIsToMain(true);
                        redirectIntent = new Intent(this, LoginActivity.class);
                    }
                    break;
                case 2000:
                    str = getString(R.string.login_fail_toast4);
                    break;
                case 2001:
                    // Picks the message by third-party login type; a null type or any type other
                    // than SINA and QQ gets login_fail_toast8.
                    if (IAuthCore.ThirdType.SINA.equals(type)) {
                        str = getString(R.string.login_fail_toast6);
                    } else if (IAuthCore.ThirdType.QQ.equals(type)) {
                        str = getString(R.string.login_fail_toast7);
                    } else {
                        str = getString(R.string.login_fail_toast8);
                    }
                    if (isTopActivityClass(SplashActivity.class.getName())) {
                        Logger2.info("BaseActivity", "onLoginFail on SplashActivity, go to login activity");
                        CoreManager.getAccountCenterCore().setIsToMain(true);
                        redirectIntent = new Intent(this, LoginActivity.class);
                    }
                    break;
                case 2002:
                    // Shown at once as an OK dialog in which the channel text is turned into a
                    // link by linkifyChannel.
                    getDialogManager().showOkDialog(linkifyChannel(getString(R.string.login_fail_toast5)), true, null, true);
                    break;
                case 2102:
                    str = getString(R.string.login_fail_toast9);
                    break;
                case 2103:
                case 2104:
                    str = getString(R.string.login_fail_toast10);
                    break;
                case 2105:
                    str = getString(R.string.login_fail_toast11);
                    break;
                case 2106:
                    str = getString(R.string.login_fail_toast12);
                    break;
                case 2107:
                    str = getString(R.string.login_fail_toast13);
                    break;
                case 2112:
                    str = getString(R.string.login_fail_toast14);
                    break;
                case 2123:
                    // error.message is handed to popupBan, which expects JSON and falls back to
                    // the raw text.
                    popupBan(error.message);
                    break;
                default:
                    // Unmapped codes are looked up in LoginResCodeUtils. For example, code 1006
                    // with no mapped text becomes login_fail_toast1 followed by "，错误码：1006". With
                    // mapped text X it becomes "登录失败：X，错误码：1006".
                    str = LoginResCodeUtils.getLoginFailMsg(error.code);
                    if (StringUtils.isEmpty(str)) {
                        str = getString(R.string.login_fail_toast1)+"，错误码："+error.code;
                    } else {
                        str = "登录失败："+str+"，错误码："+error.code;
                    }
                    break;
            }
            if (!"".equals(str)) {
                // DialogManager.shouldShowAsDialog decides per message whether it needs an OK
                // dialog or fits in a short toast.
                if (DialogManager.shouldShowAsDialog(str)) {
                    getDialogManager().showOkDialog(str, true, null, true);
                } else {
                    toast(str);
                }
            }
        }
    }

    private void popupBan(String message) {
        Logger2.info(this, "popupBan content=" + message);
        try {
            // Expects the shape {"erromsg":{"content":...}}. If parsing fails, message keeps the
            // raw text; if that is blank too, the fixed ban text below is used.
            JSONObject jobject = new JSONObject(message);
            JSONObject erroMsg = jobject.getJSONObject("erromsg");
            message = erroMsg.getString("content");
        } catch (Exception e) {
            Logger2.error(this, e);
        }
        if (StringUtils.isBlank(message)) {
            message = "你的账号已被封禁,请联系客服或登录安全中心了解被封禁的原因";
        }
        // Shown through a new DialogManager of its own rather than the shared one from
        // getDialogManager().
        DialogManager okDialogManager = new DialogManager(context, false, false);
        okDialogManager.showOkDialog(message, false, null, true);
    }

    private String linkifyChannel(String str) {
        String channel = getString(R.string.str_10_channel);
        // replaceAll treats the channel string as a regular expression. Every match is wrapped in
        // an anchor whose href is "channel:10", so the dialog can render it as a link.
        String replacement = "<a href=\"channel:10\">" + channel + "</a>";
        return str.replaceAll(channel, replacement);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] strReason, int uReason) {
        // The reason bytes are decoded with the platform default charset here and in doKickOff.
        Logger2.info("BaseActivity", "onKickOff strReason="+new String(strReason)+", uReason="+uReason);
        // The broadcast is sent by every registered instance, active or not. Only the active one
        // acknowledges the kick-off and shows UI.
        sendBroadcast(new Intent("com.duowan.mobile.momo.action.KICKOFF_FROM_WAKUANG"));
        if (isActive()) {
            CoreManager.getAuthCore().responseKickoff();
            KeyboardUtils.hideSoftInput(this);
            doKickOff(strReason, uReason);
        }
    }

    public void doKickOff(byte[] strReason, int uReason) {
        // Four branches on uReason. 0 shows popupFreeze, 12 and any unlisted value show
        // popupKickoffWithReason, and 13 shows popupTemporaryBan; each of these then logs out and
        // goes home. 10 shows popupKickoff and leaves the session to the user's choice.
        if (uReason == 0) {
            popupFreeze(new String(strReason));
            CoreManager.getAuthCore().logout();
            ActivityNavigator.toHome(getContext());
        } else if (uReason == 12) {
            popupKickoffWithReason(new String(strReason));
            CoreManager.getAuthCore().logout();
            ActivityNavigator.toHome(getContext());
        } else if (uReason == 10) {
            popupKickoff();
        } else if (uReason == 13) {
            popupTemporaryBan(new String(strReason));
            CoreManager.getAuthCore().logout();
            ActivityNavigator.toHome(getContext());
        } else {
            popupKickoffWithReason(new String(strReason));
            CoreManager.getAuthCore().logout();
            ActivityNavigator.toHome(getContext());
        }
    }

    protected boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Compares the top activity of the most recent task with the given activity's class name.
        // Since API 21, getRunningTasks returns only the caller's own tasks. A null activity
        // returns false without any system call.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        boolean topActivity = false;
        if ((taskInfo.size() > 0) && taskInfo.get(0).topActivity.getClassName().equals(activity.getClass().getName())) {
            topActivity = true;
        }
        return topActivity;
    }

    protected boolean isTopActivityClass(String className) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        boolean topActivity = false;
        // Same check as isTopActivity, but by class name; for example, passing SplashActivity's
        // name is true only while the splash screen is on top.
        if ((taskInfo.size() > 0) && taskInfo.get(0).topActivity.getClassName().equals(className)) {
            topActivity = true;
        }
        return topActivity;
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError error) {

    }

    @Override
    public void onNextVerify(String loginName, String pwd, String errorCode, ArrayList<AuthEvent.NextVerify> strategy) {
        Logger2.info(this, "receive onNextVerify indicate", "");
        // Every registered instance receives this event, but only the one on top of the task
        // starts verification, so one verify screen opens.
        if (isTopActivity(this)) {
            startNextVerify(loginName, pwd, errorCode, strategy);
        }
    }

    @Override
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onNextVerifyByAutoLogin(String loginName, String pwd, String errorCode, ArrayList<AuthEvent.NextVerify> strategy) {
        // Only logs; no verification screen is started for an auto-login.
        Logger2.info(this, "receive onNextVerifyByAutoLogin indicate", "");
    }

    /*-------------------------------------------------------------------------------
    * 加载相关
    *------------------------------------------------------------------------------*/
    public View.OnClickListener getLoadListener() {
        // Default load listener is null. Subclasses override it to give reload, no-data and
        // network-error screens a click action. onRestoreInstanceState also uses it.
        return null;
    }

    public View.OnClickListener getLoginListener() {
        // Returns the listener whose click opens the login prompt; showNoLogin attaches it.
        return loginClickListener;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoginDialog();
        }
    };

    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(View parentView) {
        showLoading(parentView, 0, 0);
    }

    public void showReload() {
        showReload(0, 0);
    }

    public void showNoData() {
        showNoData(0, 0);
    }

    public void showNoData(int noDataImageId, CharSequence text) {

    }

    public void showNoData(View parentView, int resId, CharSequence text) {

    }

    public void showLoading(int bgRes, int resId) {
        // Requires an alive activity and a layout with status_layout. Otherwise only a warning is
        // logged.
        if (isAlive()) {
            View containerView = findViewById(R.id.status_layout);
            // getId() > 0 rejects a view without an id, since View.NO_ID is -1.
            if (containerView != null && containerView.getId() > 0) {
                LoadingFragment fragment = LoadingFragment.newInstance(bgRes, resId);
                // replace with the shared tag keeps at most one status fragment in the container.
                // commitAllowingStateLoss avoids an exception when called after
                // onSaveInstanceState, at the cost of the change being lost on restore.
                getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger2.warn(this, "alpha, had not set layout id ");
            }
        }
    }

    public void showLoading(View parentView, int bgRes, int resId) {

    }

    public void showReload(int bgRes, int resId) {
        if (isAlive()) {
            View containerView = findViewById(R.id.status_layout);
            if (containerView != null && containerView.getId() > 0) {
                ReloadFragment fragment = ReloadFragment.newInstance(bgRes, resId);
                // Clicking the reload fragment runs getLoadListener(), which is null unless a
                // subclass overrides it.
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger2.warn(this, "alpha, had not set layout id ");
            }
        }
    }

    public void showReload(View parentView, int bgRes, int resId) {

    }

    public void showNoData(int imgRes, int resId) {
        if (isAlive()) {
            View containerView = findViewById(R.id.status_layout);
            if (containerView != null && containerView.getId() > 0) {
                final NoDataFragment fragment;
                // A resId of 0 or less uses the default NoDataFragment. For example, showNoData()
                // calls this with (0, 0) and gets the default, while a positive resId passes
                // imgRes and the resolved string.
                if (resId <= 0) {
                    fragment = NoDataFragment.newInstance();
                } else {
                    fragment = NoDataFragment.newInstance(imgRes, getString(resId));
                }
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger2.warn(this, "alpha, had not set layout id ");
            }
        }
    }

    public void showNoData(View parentView, int bgRes, int resId) {

    }

    public void showNoLogin() {
        Logger2.info(this, "current Login State = " + isLogined());
        // Uses the no-data image with the click-to-login text. The fragment below is a
        // ReloadFragment wired to the login listener instead of the load listener.
        showNoLogin(R.drawable.p_no_data, R.string.click_login);
    }

    public void showNoLogin(int bgRes, int resId) {
        if (isAlive()) {
            View containerView = findViewById(R.id.status_layout);
            if (containerView != null && containerView.getId() > 0) {
                ReloadFragment fragment = ReloadFragment.newInstance(bgRes, resId);
                fragment.setLoadListener(getLoginListener());
                getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger2.warn(this, "alpha, had not set layout id ");
            }
        }
    }

    public void showNetworkErr() {
        if (isAlive()) {
            View containerView = findViewById(R.id.status_layout);
            if (containerView != null && containerView.getId() > 0) {
                // Like showReload, but the fragment takes no background or text arguments.
                NetworkErrorFragment fragment = NetworkErrorFragment.newInstance();
                fragment.setLoadListener(getLoadListener());
                getSupportFragmentManager().beginTransaction().replace(containerView.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                Logger2.warn(this, "alpha, had not set layout id ");
            }
        }
    }

    public void hideStatus() {
        // Removes whichever status fragment is showing, found by the shared tag; does nothing if
        // none is present.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("STATUS_TAG");
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void showPageError(@StringRes int strResId) {
        if (isAlive()) {
            // Expects a view with id loading_more whose parent is a StatusLayout. A different
            // parent type makes the cast throw ClassCastException. The retry click uses
            // getLoadMoreListener(), which is null by default.
            View containerView = findViewById(R.id.loading_more);
            if (null == containerView) {
                Logger2.warn(this, "alpha, showReload more is NULL");
            } else {
                ((StatusLayout) containerView.getParent()).showError(strResId, getLoadMoreListener());
            }
        }
    }

    public void showPageError(View parentView, @StringRes int strResId) {

    }

    public void showPageLoading() {
        if (isAlive()) {
            // Same lookup and parent requirement as showPageError, switching the StatusLayout to
            // its loading state.
            View containerView = findViewById(R.id.loading_more);
            if (null == containerView) {
                Logger2.warn(this, "alpha, showReload more is NULL");
            } else {
                ((StatusLayout) containerView.getParent()).showLoading();
            }
        }
    }
    /*-------------------------------------------------------------------------------
    * 网络相关
    *------------------------------------------------------------------------------*/

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isAlive() {
        // isDestroyed() exists only from API 17. Below that only isFinishing() is checked, so for
        // example on API 16 a destroyed but unfinished activity would still count as alive.
        return !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? true : !isDestroyed());
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable(this);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {

    }

    public boolean checkNetToast() {
        // Returns the availability flag and also shows a short toast when there is no network, so
        // callers can write if (!checkNetToast()) return.
        boolean network = isNetworkAvailable();
        if (!network) {
            toast(R.string.str_network_not_capable);
        }
        return network;
    }

    protected boolean showNoLoginIfNeeded() {
        // Returns true when the not-logged-in screen was shown, telling the caller to stop
        // loading.
        if (!isLogined()) {
            showNoLogin();
            return true;
        }
        return false;
    }

    protected boolean requireLogin() {
        // Note the inverted sense from showNoLoginIfNeeded: this returns true only when already
        // logged in.
        if (!isLogined()) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    protected boolean shouldStartLoginActivity() {
        // Decides which route the change-account item in popupKickoff uses; subclasses return
        // false to use ActivityNavigator.toLogin instead of starting LoginActivity.
        return true;
    }

    // Set in onLoginFail for codes 1005 and 2001 when the splash screen is on top.
    private Intent redirectIntent = null;

    public void popupKickoff() {
        List<DialogItem> items = new ArrayList<>();
        DialogItem relogin = new DialogItem(getString(R.string.str_relogin), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                // The cached kick-off flag is cleared before auto-login starts. onLoginSucceed
                // then closes this dialog, which is type 11.
                CacheStore.instance().putBoolean("has_been_kickoff", false);
                CoreManager.getAuthCore().autoLogin();
            }
        });

        DialogItem changeAccount = new DialogItem(getString(R.string.str_change_account), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                // context is this activity, so the cast to Activity holds.
                if(shouldStartLoginActivity()) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ActivityNavigator.toActivity((Activity) context, intent, true);
                }else{
                    ActivityNavigator.toLogin(getContext(), true, true);
                }
            }
        });

        items.add(relogin);
        items.add(changeAccount);
        Logger2.debug(this,"delta--MLog.debug--onTerminate()");

        // The quit action logs out and returns home. It is passed separately from the item list as
        // the last argument of showItemListDialog.
        DialogItem quitYY = new DialogItem(getString(R.string.str_quit_yy), new DialogItem.DialogItemAction() {
            @Override
            public void onClick() {
                CoreManager.getAuthCore().logout();
                ActivityNavigator.toHome(getContext());
            }
        });
        String message = getString(R.string.str_kickoff_tip);
        DialogManager dialogManager = getDialogManager();
        // The shared manager is made non-cancelable and any open dialog is dismissed before the
        // type-11 list dialog is shown, so the user must pick an action.
        dialogManager.setCancelable(false);
        dialogManager.setCanceledOnTouchOutside(false);
        dialogManager.dismissDialog();
        dialogManager.showItemListDialog(11, message, items, quitYY);
    }


    private void popupTemporaryBan(String strReason) {
        // strReason is a JSON object with "ban", "unban", "reason" and "comment"
        Logger2.info(this, "bravo uReason=13 popupKickoff3 content=" + strReason);
        // Starts as the raw reason, so it is shown unchanged if the JSON parse below fails.
        String content = strReason;
        try {
            JSONObject jobject = new JSONObject(strReason);
            // The result is discarded, but JSONObject.getString throws if "ban" is absent. So all
            // four keys must be present for the formatted text; for example, JSON without
            // "comment" also falls back to the raw reason.
            jobject.getString("ban");
            String unban = jobject.getString("unban");
            String reason = jobject.getString("reason");

            content = "您因[ " + reason + " ]被系统暂时禁封，请于[ " + unban + " ]之后再尝试登陆YY。<p/>"
                    + jobject.getString("comment");
        } catch (Exception e) {
            Logger2.error(this, e);
        }
        // A blank raw reason, such as an empty string, gets the fixed ban text instead.
        if (StringUtils.isBlank(content)) {
            content = "你的账号已被封禁,请联系客服或登录安全中心了解被封禁的原因";
        }
        DialogManager okDialogManager = new DialogManager(context, false, false);
        okDialogManager.showOkDialog(content, false, null, true);
    }

    private void popupKickoffWithReason(String strReason) {
        DialogManager okDialogManager = new DialogManager(context, false, false);
        // Confirming opens the login screen with both flags true. doKickOff has already logged out
        // and navigated home by then.
        okDialogManager.showOkDialog(strReason, false, new DialogManager.ConfirmCallback2() {
            @Override
            public void onConfirm() {
                ActivityNavigator.toLogin(getContext(), true, true);
            }
        }, true);
    }

    public void popupFreeze(String content) {
        // A null, empty or whitespace-only reason is replaced by the fixed text.
        if (StringUtils.isBlank(content)) {
            content = "你的账号由于多次输错验证码，已被封禁";
        }
        DialogManager okDialogManager = new DialogManager(context, false, false);
        okDialogManager.showOkDialog(content, false, null, true);
    }

/*-------------------------------------------------------------------------------
* IME相关
*------------------------------------------------------------------------------*/

    public void hideIME() {
        // Without a focused view there is no window token to use, so nothing is done.
        View focusedView = getCurrentFocus();
        if (null != focusedView) {
            hideIME(focusedView);
        }
    }

    public void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // view must not be null; view.getWindowToken() is called on it directly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showIME(View view) {
        // A null view falls back to the current focus. If there is none either, nothing happens.
        if (null == view) {
            view = getCurrentFocus();
        }
        if (null != view) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

/*-------------------------------------------------------------------------------
* Toast相关
*------------------------------------------------------------------------------*/

    public void toast(int msgId) {
        toast(msgId, Toast.LENGTH_SHORT);
    }

    public void toast(int msgId, int duration) {
        // msgId must be a valid string resource; getString throws for an unknown id.
        ToastHelper.show(getString(msgId), duration);
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int duration) {
        ToastHelper.show(msg, duration);
    }

    /*-------------------------------------------------------------------------------
      *  fragment相关
      *------------------------------------------------------------------------------*/
    public <T> T findFragmentById(int id, Class<T> type) {
        // The class argument only fixes T. No runtime check is made, so a wrong type surfaces as
        // ClassCastException where the caller uses the result.
        return (T) getSupportFragmentManager().findFragmentById(id);
    }

    public <T> T findFragmentByTag(String tag, Class<T> type) {
        // Same unchecked cast as findFragmentById, looked up by tag.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Handler getHandler() {
        // Callbacks posted here are removed in onDestroy, so they never run after the activity is
        // destroyed.
        return handler;
    }

    @Override
    public void onNotify(NotifyMessage message) {
        if (message.type == 1) {
            if (message.skiptype == 8 && resumed) {
            }
        }
    }
    @Override
    public void onGroupMsgNotify(GroupMsgNotifyInfo groupMsgNotifyInfo) {
        // Returns early for a null info or an inactive instance. It also skips messages sent by
        // the current user, which counts only when a uid greater than 0 is logged in.
        if (groupMsgNotifyInfo == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        Logger2.info(this, "onGroupMsgNotify info: %s", groupMsgNotifyInfo);
        boolean isSendByMe = false;
        long uid = CoreManager.getAuthCore().getUserId();
        if (uid > 0 && groupMsgNotifyInfo.uid == uid) {
            isSendByMe = true;
        }
        if (isSendByMe) {
            Logger2.info(this, "onGroupMsgNotify info is send by me, don't show dialog.");
            return;
        }
        // For a "channel" message the only effect is a log line.
        if (!"team".equals(groupMsgNotifyInfo.gmType) && "channel".equals(groupMsgNotifyInfo.gmType)) {
            Logger2.info(this, "onGroupMsgNotify TYPE_CHANNEL");
        }
    }

    @Override
    public void onUpdateVersionActive(int checkFromType, String body, boolean autoUpdate) {
        Logger2.debug("delta","onUpdateVersionActive-result "+checkFromType +" ---- currentVersion - "+body+" needUpdate----- "+autoUpdate);
        // Only the autoUpdate case acts: it marks the screen as update-required and opens the
        // update screen.
        if (autoUpdate) {
            updateRequired = true;
            ActivityNavigator.toUpdate(this, true);
        }
    }
    @Override
    public void onUpdateVersionError(EntError entError) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Once an update is required, every ACTION_DOWN that reaches the activity is consumed, so
        // no gesture passes through to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (updateRequired) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void dismissDialog() {
        // Closes the shared dialog only while alive and resumed, so a paused or finishing activity
        // leaves its dialog alone.
        if (isAlive() && resumed) {
            getDialogManager().dismissDialog();
        }
    }

    private void startNextVerify(String userName, String password, String errorCode, ArrayList<AuthEvent.NextVerify> strategy) {
        // A null or empty strategy list cannot start verification, so only a failure toast is
        // shown.
        if (strategy != null && strategy.size() > 0) {
            Logger2.info(this, "showNextVerifyActivity");
            Bundle args = new Bundle();
            // The credit code and login type 1 are added only for a non-empty errorCode.
            if (!CollectionUtils.isEmpty(errorCode)) {
                args.putString("extra_credit", errorCode);
                args.putInt("extra_login_type", 1);
            }
            args.putSerializable("extra_strategies", strategy);
            args.putString("extra_username", userName);
            args.putString("extra_password_sha1", password);
            // Request code 1110 ties this call to the check in onActivityResult.
            startFragmentForResult(VerifyFragment.class, 1110, args);
        } else {
            toast(R.string.ua_login_failed_with_empty_verify);
        }
    }

    public void startFragmentForResult(Class<? extends Fragment> fragmentClass, int requestCode, Bundle args) {
        com.yy.udbauth.ui.tools.d.a(this, fragmentClass, requestCode, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // a verification that did not finish successfully is reported as a failed login
        if (requestCode == 1110) {
            // Any result other than 345271 for request 1110 is sent to all IAuthClient listeners
            // as login failure 1006. This instance receives it too; 1006 has no case in
            // onLoginFail, so it goes through the default branch.
            if (resultCode != 345271) {
                CoreManager.notifyClients(IAuthClient.class, "onLoginFail", new CoreError(CoreError.Domain.Auth, 1006, "取消验证"), null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    protected <T extends View> T findViewByIdCompat(final int resId){
        // Unchecked cast: the caller's target type is trusted, and a mismatch throws where the
        // result is assigned.
        return (T)findViewById(resId);
    }
}
