/*
 * Base fragment that gives screens a shared state overlay (loading, no data, no network), a reused
 * toast, a full-screen loading view, and login and network checks. The activity captured in
 * onCreate is the context for toasts, inflation and navigation. NotificationCenter registration
 * spans onCreate to onDestroy, and onDestroy also drops pending handler work. showStateView
 * inflates one overlay per fragment and re-adds it on later calls, while hideStateView and
 * onDestroyView detach it but keep the instance. Each auth and connectivity callback overridden
 * here is empty, for subclasses to fill in.
 */
package com.yy.peiwan.baseui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.template.component.Component;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.DefaultHandler;
import com.yy.mobile.ui.widget.ToastUtil;
import com.garvato.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.auth.AuthManager;
import com.garvato.core.auth.AccountInfo;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Component implements IAuthNotify, IConnectivityClient {

    /**
     * Cached toast for resource-id messages. It is created on the first showToast(int, int) call
     * and cancelled in onPause. String messages go through ToastUtil and do not use it.
     */
    private Toast toast;

    /**
     * Activity captured in onCreate and returned by getContext. It is null before onCreate and
     * never cleared here.
     */
    private Context context;

    /**
     * Pending work that subclasses post through getHandler is dropped in onDestroy.
     */
    private Handler handler = new DefaultHandler();

    //空容器
    private ViewGroup stateView;
    //页面加载状态
    private int stateType;

    /**
     * Full-screen loading overlay attached to the activity. It is created once by
     * ensureLoadingView and afterwards only hidden, never detached here.
     */
    protected LoadingView loadingView;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Paired with removeObserver in onDestroy, so the fragment stays registered for its whole
        // created lifetime.
        NotificationCenter.INSTANCE.addObserver(this);
        Logger.info(this, "xuwakao, onCreate");
    }

    /**
     * Returns the stored activity rather than the framework's host context, so it stays null until
     * onCreate.
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Shows the overlay with icon resId and the given text. Type 1 spins the icon and hides the
     * text; any other type stops the spin and shows the text. Nothing is shown when the fragment
     * has no view and vg is null, but stateType is still updated.
     */
    private void showStateView(int resId, String text, int type, ViewGroup vg) {
        // load the state view only once.
        stateType = type;
        ViewGroup cv = null;
        if (getView() != null) {
            cv = (ViewGroup) getView();
        }
        // the fragment's own view takes precedence over the passed container
        cv = cv != null ? cv : vg;

        if (cv != null) {
            if (stateView == null) {
                stateView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.default_state_layout, null, false);
                // The listener reads stateType at click time, so onStateClick receives the type of
                // the latest call, not the type the overlay was first built for.
                stateView.findViewById(R.id.state_content_rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseFragment.this.onStateClick(v, stateType);
                    }
                });
                ViewGroup.LayoutParams matchParentParams = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // MATCH_PARENT makes the overlay cover the whole container.
                cv.addView(stateView, matchParentParams);
            } else {
                // A detached overlay is re-added, and addView without params reuses the
                // MATCH_PARENT params it kept. An overlay still attached elsewhere, for example to
                // a vg passed earlier, stays there and only its icon and text change.
                if (stateView.getParent() == null) {
                    cv.addView(stateView);
                }
            }

            RotateImageView iconImg = (RotateImageView) stateView.findViewById(R.id.state_img);
            TextView descTxt = (TextView) stateView.findViewById(R.id.state_text);

            // Example: showLoading passes type 1 with empty text, so the icon spins and the text
            // is gone. showNoDataView passes type 2, so the icon is still and its tip text shows.
            if (type == 1) {
                iconImg.startRotation();
                descTxt.setVisibility(View.GONE);
            }else {
                iconImg.stopRotation();
                descTxt.setVisibility(View.VISIBLE);
            }
            iconImg.setImageResource(resId);
            descTxt.setText(text);
        }
    }

    public void showNoDataView(){
        // Each show method does nothing while the activity is missing, finishing or destroyed.
        if(isActivityAlive()) {
            showStateView(R.drawable.p_msg_no_data, getString(R.string.state_view_no_data_tips), 2, null);
        }
    }

    public void showLoadingIn(ViewGroup vg){
        if(isActivityAlive()) {
            showStateView(R.drawable.p_loading, "", 1, vg);
        }
    }

    public void showLoading(){
        if(isActivityAlive()) {
            showStateView(R.drawable.p_loading, "", 1, null);
        }
    }

    public void showNoNetworkView(){
        if(isActivityAlive()) {
            showStateView(R.drawable.p_msg_no_network, getString(R.string.state_view_no_network_tips), 3, null);
        }
    }

    public void showNoNetworkIn(ViewGroup vg){
        if(isActivityAlive()) {
            showStateView(R.drawable.p_msg_no_network, getString(R.string.state_view_no_network_tips), 3, vg);
        }
    }

    public void hideStateView() {
        // Removes the overlay from the fragment root only. The instance is kept for the next show
        // call.
        if (getView() != null && stateView != null) {
            if (stateView.getParent() != null) {
                ((ViewGroup) getView()).removeView(stateView);
            }
        }
    }

    /**
     * @param type             state_type
     *                          1.loading
     *                          2.no_data
     *                          3.no_network
     */
    public void onStateClick(View v, int type) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(this, "xuwakao, fragment onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(this, "xuwakao, fragment onPause");
        // Cancels the cached toast so it does not stay on screen after the fragment leaves the
        // foreground.
        if( null != toast) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // A null token removes every pending callback and message, so none of them run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        NotificationCenter.INSTANCE.removeObserver(this);
        Logger.info(this, "xuwakao, fragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        // Detaching before super leaves the kept overlay without a parent, so showStateView
        // re-adds it to the next view.
        if (stateView != null && getView() != null && stateView.getParent() == getView()) {
            ((ViewGroup) getView()).removeView(stateView);
        }
        super.onDestroyView();
        Logger.info(this, "xuwakao, fragment onDestroyView");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.info(this, "xuwakao fragment onHiddenChanged hidden = " + hidden);
    }

    @TargetApi(17)
    protected boolean isActivityAlive(){
        // isDestroyed exists only from API 17. The version check short-circuits before calling it,
        // so older devices check only for a missing or finishing activity.
        return (null != getActivity() && !getActivity().isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()));
    }

    public boolean isLoggedIn(){
        return AuthManager.getInstance().isLoggedIn();
    }

    /**
     * Returns the login state and opens the login screen when logged out, so callers should stop
     * on false.
     */
    public boolean requireLogin(){
        boolean hasLogin = isLoggedIn();
        if(!hasLogin) {
            navigateToLogin();
        }
        return hasLogin;
    }

    public void navigateToLogin(){
        NavigationUtils.toLogin(getContext(),false,false);
    }

    /**
     * This and the auth callbacks below are empty defaults, so subclasses override only the ones
     * they need.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {

    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSucceed(long lastUid) {

    }

    @Override
    public void onLoginFail(CoreError coreError, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long oldYyid, long newYyid) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] reason, int reasonCode) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError coreError) {

    }

    @Override
    public void onDynamicToken(DynamicTokenBean bean) {

    }

    @Override
    public void onDynamicTokenErr(CoreError error) {

    }

    @Override
    public void onRefreshPicCode(boolean success, String picUrl, int phoneLength, String sessionId, boolean sessionReset) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onSmsCodeDown(int smsUpOverTime, int resendSmsDownOverTime, String smsUpCode, DynamicTokenBean dynamicToken, boolean hasRetry) {

    }

    @Override
    public void onCheckMobileRegister(boolean isRegister, int tryTimes, String newEnc) {

    }

    @Override
    public void onVerifySmsCode(boolean isMobile, int times, String newEnc) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean success) {

    }

    @Override
    public void onLoginFailSessionEnd(final CoreError ce) {

    }

    public boolean isNetworkAvailable(){
        return CommonUtils.isNetworkAvailable(getContext());
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState connectivityState, IConnectivityCore.ConnectivityState connectivityState1) {

    }

    /**
     * Shows a toast when offline and returns whether the network is available.
     */
    public boolean checkNetwork() {
        boolean networkAvailable = isNetworkAvailable();
        if (!networkAvailable){
            showToast(R.string.str_network_not_capable);
        }
        return networkAvailable;
    }

    public void showToast(int rid) {
        showToast(rid, Toast.LENGTH_SHORT);
    }

    /**
     * duration applies only when the toast is first made; later calls change only the text.
     * Example: showToast(rid, LENGTH_LONG) followed by showToast(other) shows other for the long
     * duration.
     */
    public void showToast(int rid, int duration) {
        if (null == toast) {
            toast = Toast.makeText(getContext(), rid, duration);
        } else {
            toast.setText(rid);
        }
        toast.show();
    }

    public void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        // Any duration other than LENGTH_LONG maps to a short toast.
        ToastUtil.show(getActivity(), text, duration == Toast.LENGTH_LONG);
    }
    protected Handler getHandler() {
        return handler;
    }

    @Override
    public void onShowLoadingProgressbar() {

    }

    @Override
    public void onHideLoadingProgressbar() {

    }


    @Override
    public void onNextVerify(String phoneNum, String smsCode, String netAddr, ArrayList<AuthEvent.NextVerify> verify) {
    }


    public ConfirmDialog getDialog() {
        // With no activity, each call builds a new dialog on the stored context. Otherwise the
        // host activity must be a BaseActivity, because of the cast, and its shared dialog is
        // returned.
        return getActivity()==null ? new ConfirmDialog(getContext()) : ((BaseActivity) getActivity()).getPicCodeDialog();
    }

    public void ensureLoadingView() {
        if (loadingView == null) {
            // Needs a live activity, since the view is attached to it. It starts hidden until
            // showLoadingMessage.
            loadingView = new LoadingView(getActivity());
            loadingView.attachToActivity(getActivity());
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingMessage(String message) {
        if (loadingView == null) {
            ensureLoadingView();
        }
        loadingView.setMessage(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Only hides the overlay. It stays attached and is reused by the next showLoadingMessage.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
