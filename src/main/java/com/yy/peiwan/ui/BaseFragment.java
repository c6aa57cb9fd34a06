/*
 * Base fragment that gives subclasses a lazily created loading overlay on the host activity and a
 * set of status pages (loading, reload, no data, network error, no login) swapped in as child
 * fragments in the view with id status_layout, always under the tag "STATUS_TAG", so each one
 * replaces the previous one and hideStatus removes it. Between onCreate and onDestroy the fragment
 * is registered with CoreManager, so the auth, connectivity and notify callbacks reach it; their
 * bodies are empty for subclasses to override. Retry buttons take their actions from
 * getLoadListener, getLoginListener and getLoadMoreListener. The noLoginShown flag is saved with
 * the instance state so that after a restore the recreated status page gets the right listener
 * again.
 */
package com.yy.peiwan.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.CommonHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.common.LoadingFragment;
import com.yy.peiwan.ui.common.LoadListenerAware;
import com.yy.peiwan.ui.common.NetworkErrorFragment;
import com.yy.peiwan.ui.gamevoice.channel.NoDataFragment;
import com.yy.peiwan.ui.common.ReloadFragment;
import com.yy.peiwan.ui.notify.INotifyClient;
import com.yy.peiwan.ui.notify.NotifyMessage;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.LoadingView;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.udbauth.AuthEvent;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.sociaty.vo.GroupMsgNotifyInfo;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements INotifyClient,IAuthClient, IConnectivityClient{

    /**
     * Overlay attached to the host activity and kept hidden until showLodingView; it is created at
     * most once because every creation path checks for null first.
     */
    protected LoadingView loadingView;
    /**
     * Set from getActivity() in onCreate. getContext() returns this field instead of the framework
     * value, so it is null before onCreate and still holds the activity after detach.
     */
    private Context context;
    /**
     * Only toast(int, int) sets this field; onPause cancels it. String messages go through
     * ToastHelper and are not held here.
     */
    private Toast toast;
    /**
     * Handed to subclasses by getHandler(); onDestroy drops everything still queued on it.
     */
    private Handler handler = new CommonHandler();
    private static final String KEY_NO_LOGIN_SHOWN = "BaseFragment.noLoginShown";
    /**
     * True while the current status page came from showNoLogin and false after showReload; other
     * status pages leave it unchanged.
     */
    private boolean noLoginShown;
    /**
     * Opens the login screen. getLoginListener returns it, and it is the retry action of the
     * no-login page.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.toLogin(getContext(), false,false);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        initLodingView();
        // Registration is paired with CoreManager.removeClient in onDestroy, so callbacks arrive
        // only between the two.
        CoreManager.addClient(this);
    }//初始化Loading框架

    /**
     * Idempotent: a second call finds loadingView already set and does nothing, so the overlay is
     * never attached twice.
     */
    public void initLodingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
            loadingView.attachToActivity(getActivity());
            loadingView.setVisibility(View.GONE);
        }
    }//显示Loading框架

    /**
     * Creates the overlay first if needed, so this may be called before onCreate has run
     * initLodingView.
     */
    public void showLodingView(String message) {
        if (loadingView == null) {
            initLodingView();
        }
        loadingView.setMessage(message);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * A no-op when the overlay was never created.
     */
    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Init the data here.
     */
    public void initData() {

    }

    /**
     * Init the view here.
     */
    public void initView(View rootView) {

    }

    /**
     * Init all the listeners here.
     */
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a pending int-resource toast from staying on screen after the page
        // is left.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every callback and message, so nothing posted through
            // getHandler() runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        CoreManager.removeClient(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewStateRestored to choose the retry listener for the recreated status
        // page.
        outState.putBoolean(KEY_NO_LOGIN_SHOWN, noLoginShown);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On restore the status fragment is recreated without its click listener, so the retry
        // listener is set again. A page first shown by showNoLogin gets getLoginListener(), others
        // get getLoadListener().
        if (savedInstanceState != null) {
            noLoginShown = savedInstanceState.getBoolean(KEY_NO_LOGIN_SHOWN, false);
            Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
            if (fragment != null && fragment instanceof LoadListenerAware) {
                Logger2.debug(this, "mira, onViewStateRestored re-set listener");
                ((LoadListenerAware)fragment).setRetryListener(
                        (noLoginShown && fragment instanceof ReloadFragment) ? getLoginListener() : getLoadListener());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug(this, "mira, fragment onHiddenChanged hidden = " + hidden);
    }

    /**
     * Default retry action for the reload, no-data and network-error pages; null means their retry
     * button has no action. It is read each time a page is shown, so subclasses can return a fresh
     * listener.
     */
    public View.OnClickListener getLoadListener() {
        return null;
    }

    public View.OnClickListener getLoginListener(){
        return loginClickListener;
    }

    /**
     * Passed to StatusLayout.showPageError as the retry action for a failed page of a paged list.
     */
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    public void showReload() {
        showReload(0, 0);
    }

    public void showLoading(int subImageId, int subStringId) {
        showLoading(getView(), subImageId, subStringId);
    }

    /**
     * Does nothing if the activity is gone or the view is null. Unlike the other status pages, it
     * sets no retry listener and leaves noLoginShown unchanged. commitAllowingStateLoss lets the
     * swap happen even after the activity has saved its state.
     */
    public void showLoading(View view, int subImageId, int subStringId) {
        if (!isActivityAlive()) {
            return;
        }
        if (view != null) {
            View layout = view.findViewById(R.id.status_layout);
            // Only a positive id can serve as a container for replace().
            if (layout.getId() > 0) {
                LoadingFragment loadingFragment = LoadingFragment.newInstance(subImageId, subStringId);
                getChildFragmentManager().beginTransaction().replace(layout.getId(), loadingFragment, "STATUS_TAG").commitAllowingStateLoss();
            }
        }
    }

    public void showReload(int subImageId, int subStringId) {
        showReload(getView(), subImageId, subStringId);
    }

    public void showReload(View view, int subImageId, int subStringId) {
        if (!isActivityAlive()) {
            return;
        }
        if (view == null) {
            Logger2.i(this, "mira, showReload view is NULL");
            return;
        }
        View layout = (View) view.findViewById(R.id.status_layout);
        if (layout.getId() <= 0) {
            Logger2.i(this, "mira, had not set layout id ");
            return;
        }
        ReloadFragment reloadFragment = ReloadFragment.newInstance(subImageId, subStringId);
        reloadFragment.setRetryListener(getLoadListener());
        // Cleared so that a restore after this point gives the reload page getLoadListener()
        // rather than the login action.
        noLoginShown = false;
        getChildFragmentManager().beginTransaction().replace(layout.getId(), reloadFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    public void showNoData() {
        showNoData(0, 0);
    }

    public void showNoData(int subImageId, int subStringId) {
        showNoData(getView(), subImageId, subStringId);
    }

    public void showNoData(int subImageId, CharSequence subStringId) {
        showNoData(getView(), subImageId, subStringId);
    }

    public void showNoData(View view, int subImageId, int subStringId) {
        // A zero or negative id means no text. For example showNoData() passes 0, 0 and ends up
        // with an empty string, while a positive id is resolved through getString.
        if (subStringId <= 0) {
            showNoData(view, subImageId, "");
        } else {
            showNoData(view, subImageId, getString(subStringId));
        }
    }

    public void showNoData(View view, int subImageId, CharSequence subStringId) {
        if (!isActivityAlive()) {
            return;
        }
        if (view == null) {
            Logger2.i(this, "mira, showNoData view is NULL");
            return;
        }
        View layout = (View) view.findViewById(R.id.status_layout);
        if (layout.getId() <= 0) {
            Logger2.i(this, "mira, had not set layout id ");
            return;
        }
        NoDataFragment noDataFragment = NoDataFragment.newInstance(subImageId, subStringId);
        noDataFragment.setRetryListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(layout.getId(), noDataFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    protected void showNetworkErrorView(View view) {
        if (!isActivityAlive()) {
            return;
        }
        // With no view given, this falls back to the fragment's root view, which is what
        // showNetworkErr() relies on by passing null.
        if (view == null) {
            view = getView();
        }
        if (view == null) {
            Logger2.i(this, "mira, showNetworkErr view is NULL");
            return;
        }
        View layout = (View) view.findViewById(R.id.status_layout);
        if (layout.getId() <= 0) {
            Logger2.i(this, "mira, had not set layout id ");
            return;
        }
        NetworkErrorFragment networkErrorFragment = NetworkErrorFragment.newInstance();
        networkErrorFragment.setRetryListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(layout.getId(), networkErrorFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    public void showNetworkErr() {
        showNetworkErrorView(null);
    }

    public void showNoLogin(View view) {
        showNoLogin(view, R.drawable.p_no_data, R.string.click_login);
    }

    public void showNoLogin(View view, int subImageId, int subStringId) {
        if (!isActivityAlive()) {
            return;
        }
        if (view == null) {
            Logger2.i(this, "mira, showNoLogin view is NULL");
            return;
        }
        View layout = (View) view.findViewById(R.id.status_layout);
        if (layout.getId() <= 0) {
            Logger2.i(this, "mira, had not set layout id ");
            return;
        }
        ReloadFragment reloadFragment = ReloadFragment.newInstance(subImageId, subStringId);
        reloadFragment.setRetryListener(getLoginListener());
        // Set before the commit, so a state save after this call already records the no-login
        // page.
        noLoginShown = true;
        getChildFragmentManager().beginTransaction().replace(layout.getId(), reloadFragment, "STATUS_TAG").commitAllowingStateLoss();
    }

    public void showNoLogin() {
        Logger2.e(this, "current Login State = " + isLogined());
        // Uses the default no-data image and the click-to-login text.
        showNoLogin(getView(), R.drawable.p_no_data, R.string.click_login);
    }

    /**
     * Removes whatever status page is current, because every show method uses the same tag; it
     * only logs when none is present.
     */
    public void hideStatus() {
        Fragment loadingFragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
        if (loadingFragment != null) {
            getChildFragmentManager().beginTransaction().remove(loadingFragment).commitAllowingStateLoss();
        } else {
            Logger2.debug(this, "mira, status fragment is NULL");
        }
    }

    public void showNoMobileLiveAttentionData() {
        if (!isActivityAlive()) {
            return;
        }
        if (getView() == null) {
            Logger2.i(this, "tobin, showNoMobileLiveAttentionData view is NULL");
        } else {
            View layout = (View) getView().findViewById(R.id.status_layout);
            if (layout.getId() <= 0) {
                Logger2.i(this, "tobin, had not set layout id");
            }
        }
    }

    public void showPageError(int pageType) {
        showPageError(getView(), pageType);
    }

    public void showPageError(View view, int pageType) {
        if (!isActivityAlive()) {
            return;
        }
        if (view == null) {
            Logger2.i(this, "mira, showReload view is NULL");
            return;
        }
        // The status_layout container is not used here: the view with id loading_more must sit
        // directly inside a StatusLayout, whose footer shows the page error.
        View more = (View) view.findViewById(R.id.loading_more);
        if (more != null) {
            StatusLayout statusLayout = (StatusLayout) more.getParent();
            statusLayout.showPageError(pageType, getLoadMoreListener());
        } else {
            Logger2.i(this, "mira, showReload more is NULL");
        }
    }

    public void showPageLoading() {
        if (!isActivityAlive()) {
            return;
        }
        if (getView() == null) {
            Logger2.i(this, "mira, showReload view is NULL");
            return;
        }
        View more = (View) getView().findViewById(R.id.loading_more);
        if (more != null) {
            // Same lookup as showPageError: the StatusLayout is the parent of the loading_more
            // view.
            StatusLayout statusLayout = (StatusLayout) more.getParent();
            statusLayout.showPageLoading();
        } else {
            Logger2.i(this, "mira, showReload more is NULL");
        }
    }

    @TargetApi(17)
    protected boolean isActivityAlive() {
        // isDestroyed exists only from API 17, so on older devices only isFinishing is checked;
        // the SDK test short-circuits before the call.
        return getActivity() != null
                && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !getActivity().isDestroyed());
    }


    public IAuthCore.LoginState getLoginState() {
        return CoreManager.getAuthCore().getLoginState();
    }

    public boolean isLogined() {
        return CoreManager.getAuthCore().isDisconnectButHaveLogined();
    }

    /**
     * 检查登录之后再进行其他操作，如果没有的登录，显示登录框
     */
    public boolean checkLogin() {
        // Returns false and opens the login dialog when not logged in, so callers can return early
        // on false.
        if (!isLogined()) {
            showLoginDialog();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates to the host activity, which must be a BaseActivity for the cast to succeed.
     */
    public void showLoginDialog() {
        if(getActivity() != null && (BaseActivity)getActivity() != null) {
            ((BaseActivity)getActivity()).showLoginDialog();
        }
    }

    /**
     * Passes both uids to the host activity's dialog; the host must be a BaseActivity.
     */
    public void showLoginDialog(long sourceUid, long destUid) {
        ((BaseActivity)getActivity()).showLoginDialog(sourceUid, destUid);
    }

    /**
     * Auth callbacks from CoreManager; the defaults ignore them, and subclasses override the ones
     * they need.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {

    }

    @Override
    public void onLoginSucceed(long uid) {

    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long fromUid, long toUid) {

    }

    @Override
    public void onLogout() {

    }


    @Override
    public void onKickOff(byte[] reason, int connKickoffReason) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountList, CoreError error) {

    }

    @Override
    public void onNextVerify(String phone, String reqToken, String missVerType, ArrayList<AuthEvent.NextVerify> nextVerifyList) {

    }

    @Override
    public void onNextVerifyByAutoLogin(String phone, String reqToken, String missVerType, ArrayList<AuthEvent.NextVerify> nextVerifyList) {

    }

    public boolean isNetworkAvailable() {
        return NetworkUtils2.isNetworkAvailable(getContext());
    }
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {

    }

    /**
     * Returns whether the network is available and shows the no-network toast when it is not.
     */
    public boolean checkNetToast() {
        boolean hasNet = isNetworkAvailable();
        if (!hasNet) {
            toast(R.string.str_network_not_capable);
        }
        return hasNet;
    }

    public void toast(int msgArr) {
        toast(msgArr, Toast.LENGTH_SHORT);
    }

    /**
     * The first call creates the toast; later calls only change its text and show it again, so the
     * duration of the first call stays. For example, toast(a, LENGTH_LONG) followed by toast(b)
     * shows b for the long duration.
     */
    public void toast(int msgArr, int length) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), msgArr, length);
        } else {
            toast.setText(msgArr);
        }
        toast.show();
    }

    public void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int length) {
        ToastHelper.show(msg, length);
    }

    /**
     * The cast is unchecked and clz only fixes the return type, so a wrong type fails with
     * ClassCastException where the caller uses the result.
     */
    public <T> T findFragmentById(int id, Class<T> clz) {
        return (T) getActivity().getSupportFragmentManager().findFragmentById(id);
    }

    public <T> T findChildFragmentById(int id, Class<T> clz) {
        return (T) getChildFragmentManager().findFragmentById(id);
    }

    public <T> T findFragmentByTag(String id, Class<T> clz) {
        return (T) getActivity().getSupportFragmentManager().findFragmentByTag(id);
    }

    public <T> T getActivity(Class<T> clz) {
        return (T) getActivity();
    }


    protected Handler getHandler(){
        return handler;
    }


    @Override
    public void onNotify(NotifyMessage notifyMessage) {

    }

    @Override
    public void onGroupMsgNotify(GroupMsgNotifyInfo groupMsgNotifyInfo) {

    }

    public DialogManager getDialogManager() {
        // Without an attached activity, a new DialogManager is built on the cached context;
        // otherwise the host BaseActivity's shared one is returned.
        if (getActivity() == null) {
            return new DialogManager(getContext());
        } else {
            return ((BaseActivity)getActivity()).getDialogManager();
        }
    }

    protected boolean showNetErrorIfOffline(){
        // Checks isNetworkConnected, whereas checkNetToast uses isNetworkAvailable; returns true
        // after the network-error page is shown so the caller can skip its request.
        if (!NetworkUtils2.isNetworkConnected(getContext())){
            showNetworkErr();
            return true;
        }

        return false;
    }


}
