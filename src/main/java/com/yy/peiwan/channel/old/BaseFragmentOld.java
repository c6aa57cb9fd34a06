/*
 * Base fragment that stays registered with NotificationCenter from onCreate to onDestroy. It
 * implements every IAuthNotify callback as a no-op, so subclasses override only the ones they
 * need. It keeps one reusable Toast, cancelled on pause, and one Handler, emptied on destroy.
 * Helpers check network availability and whether the hosting activity can still be used.
 */
package com.yy.peiwan.channel.old;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.duowan.mobile.utils.NetworkUtils;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.garvato.core.auth.IAuthCore;
import com.yy.core.auth.IAuthNotify;
import com.garvato.core.auth.AccountInfo;
import com.yy.core.auth.bean.DynamicTokenBean;
import com.garvato.core.CoreError;
import com.yy.peiwan.R;
import com.yy.udbauth.AuthEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 该Fragment主要提供的是一些帮助方法
 *
 */
public class BaseFragmentOld extends Fragment implements IAuthNotify {

    /**
     * Activity captured in onCreate and returned by getContext; it stays null until onCreate runs.
     */
    private Context activityContext;
    private Handler handler = new Handler();
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        // Registration here is paired with removal in onDestroy.
        NotificationCenter.INSTANCE.addObserver(this);

    }

    /**
     * Returns the cached activity rather than the framework's current host.
     */
    @Override
    public Context getContext() {
        return activityContext;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void onRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
        //取消掉未显示出来的Toast
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
        //移除掉所有Handler对象中的Message以及任务
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.verbose(this, "bob, fragment onHiddenChanged hidden = " + hidden);
    }

    @TargetApi(17)
    protected boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                || !getActivity().isDestroyed());
    }

    /**
     * Returns whether a network is available, and shows a toast when it is not.
     */
    public boolean checkNetwork() {
        if (NetworkUtils.isNetworkAvailable()) {
            return true;
        } else {
            showToast(R.string.str_network_not_capable);
            return false;
        }
    }

    public void showToast(int rid) {
        showToast(rid, Toast.LENGTH_SHORT);
    }

    /**
     * Reuses a single Toast: the first call fixes the duration, and later calls only change the
     * text. For example, showToast(a, LENGTH_LONG) followed by showToast(b) shows b with the long
     * duration.
     */
    public void showToast(int rid, int duration) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), rid, duration);
        } else {
            toast.setText(rid);
        }
        toast.show();
    }


    /**
     * Subclasses can post work to this handler; anything still pending is dropped in onDestroy.
     */
    protected Handler getHandler() {
        return handler;
    }


    /**
     * This and the IAuthNotify callbacks below do nothing by default.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {

    }

    @Override
    public void onLoginSucceed(long uid) {

    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] reason, int clientType) {

    }

    @Override
    public void onDynamicToken(DynamicTokenBean dynamicTokenBean) {

    }

    @Override
    public void onDynamicTokenErr(CoreError error) {

    }

    @Override
    public void onRefreshPicCode(boolean success, String tips, int reason,
                                 String picCodeId, boolean isNeedVerify) {
    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onSmsCodeDown(int result, int nextSmsTime, String timeTips,
                              DynamicTokenBean bean,
                              boolean needManuVerify) {

    }

    @Override
    public void onCheckMobileRegister(boolean isRegister, int reason, String mobileTip) {

    }

    @Override
    public void onVerifySmsCode(boolean success, int reason, String reasonTip) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean result) {

    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> list, CoreError error) {

    }

    @Override
    public void onNextVerify(String token, String url,
                             String nextScene, ArrayList<AuthEvent.NextVerify> verify) {

    }

    @Override
    public void onShowLoadingProgressbar() {
    }

    @Override
    public void onHideLoadingProgressbar() {
    }
}
