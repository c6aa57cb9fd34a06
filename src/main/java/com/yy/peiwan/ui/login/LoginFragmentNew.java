/*
 * Runs the login screen, which offers account and password entry with remembered-account autofill
 * plus third-party authorization through ShareSDK. onCreate reads an optional preset number, then
 * onCreateView binds the views, sets initial data and attaches listeners in that order, because
 * the listeners use the bound views. Each onResume refills the inputs from one-shot account-center
 * flags, the phone number, the last logged-out account or the preset number, and asks the auth
 * core for all stored accounts. The account text watcher uses that list to autofill the password.
 * Login clicks and third-party results go to the auth core, whose outcomes return through
 * onLoginSucceed, onLoginFail and the CoreEvent methods. currentAccount is the state that
 * autofill, login and portrait loading all share.
 */
package com.yy.peiwan.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.yy.android.ShareSDKModel;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.activity.WebActivity;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.utils.WeChatInstallChecker;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the click listener for the action bar title only; the login button uses
 * loginClickListener instead.
 */
public class LoginFragmentNew extends BaseFragment implements View.OnClickListener {

    private View rootView = null;

    /**
     * The account whose data fills the inputs. It is set by restore, by autofill and by
     * onLoginSucceed, and applyAccount sets it to null for a null or ThirParty account.
     */
    private AccountInfo currentAccount = null;
    /**
     * Replaced on every successful onRequestAllAccounts. It stays null until the first reply, and
     * while it is null the account watcher fills nothing.
     */
    private List<AccountInfo> accountList;
    private ActionBar actionBar;

    public View accountContainer;
    public EditText accountEdit;
    public EditText passwordEdit;

    public TextView loginButton;
    private TextView findPassButton;
    ImageView clearButton;
    View lineView;

    private CircleImageView headImage;
    /**
     * Holds the real stored password when fillPassword shows the mask value instead, so the login
     * click can send it.
     */
    private String lastPassword = null;

    /**
     * Set true when the account field is filled from the preset number or the phone number, and
     * set back to false in the default branch of onResume.
     */
    private boolean yyNumberFilled = false;
    private long yyNumber;
    /**
     * Set to 30 seconds in initData and raised to 46 seconds when a third-party authorization
     * starts.
     */
    private long timeoutMillis;
    private boolean loginInProgress;
    /**
     * Set only when a WECHAT authorization starts. Together with wechatLoginCompleted, it lets
     * onResume tell whether the user came back without a completion callback.
     */
    private boolean wechatLoginStarted;

    private boolean wechatLoginCompleted;

    private View loginContainer;
    private ProgressBar loadingProgress;
    private TextView loginText;
    /**
     * Compared with the login container height in onResume; the last logged-out account is
     * restored only when the two are equal.
     */
    private int layoutHeight;

    //第三方登录
    private View wechatLoginButton;
    /**
     * Created once in onCreate and passed to every authorize call.
     */
    private PlatformActionListener thirdPartyListener;

    /**
     * Pass -1 for no preset number; setYYNumber treats -1 as "leave the account field alone".
     */
    public static LoginFragmentNew newInstance(long yyNumber) {
        LoginFragmentNew loginFragment = new LoginFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putLong("key_yy_number", yyNumber);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to -1 when the key is missing.
            yyNumber = arguments.getLong("key_yy_number", -1);
        }

        thirdPartyListener = new PlatformLoginListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_new, container, false);
        initView(rootView);
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void initView(View view) {
        actionBar = (ActionBar) view.findViewById(R.id.action_bar);
        actionBar.setTitleStyle(getResources().getColor(R.color.color_131313), Typeface.DEFAULT_BOLD);


        clearButton = (ImageView) view.findViewById(R.id.clear_iv);
        lineView = view.findViewById(R.id.line_view);
        headImage = (CircleImageView) view.findViewById(R.id.icon_user_head);

        loginContainer = view.findViewById(R.id.login_container);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loading_progress);
        loginText = (TextView) view.findViewById(R.id.login_text);

        accountContainer = view.findViewById(R.id.account_container);
        accountEdit = (EditText) view.findViewById(R.id.EdtAccount);
        passwordEdit = (EditText) view.findViewById(R.id.EdtPassword);
        loginButton = (TextView) view.findViewById(R.id.btn_login);
        findPassButton = (TextView) view.findViewById(R.id.find_pass_tv);
        wechatLoginButton = view.findViewById(R.id.wechat_login);
        // Enabled only if the checker reports the client as installed, and this is checked once
        // per view creation.
        wechatLoginButton.setEnabled(WeChatInstallChecker.isInstalled(getActivity()));
    }

    @Override
    public void initData() {
        timeoutMillis = 30 * 1000;
        // Passes a null URL, with default_portrait as the fallback resource, so the portrait
        // starts out empty.
        loadHeadImage((String) null);
    }

    @Override
    public void initListener() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also runs the account watcher, which hides this button and
                // clears the password.
                accountEdit.setText("");
            }
        });
        actionBar.setOnTitleClickListener(this);

        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hidden when the field is empty and shown again on the first typed character.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else if (!clearButton.isShown()) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                setLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any account edit first clears the password and resets the portrait, so a stale
                // password never stays beside a changed name.
                passwordEdit.setText("");
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait, headImage, ImageOptions.localImageOptions());
                // 有匹配项则填充图标密码
                if (accountList == null) {
                    return;
                }
                // Compares trimmed input with each stored name and takes the first match.
                // applyAccount is called with false, so it does not write the account field and
                // the watcher does not fire again.
                for (AccountInfo accountInfo : accountList) {
                    if (s.toString().trim().equals(accountInfo.name)) {
                        currentAccount = accountInfo;
                        applyAccount(currentAccount, false);
                        loadAccountIcon();
                        break;
                    }
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Attached here at first; setLoginButtonState attaches it again whenever both fields are
        // non-empty.
        loginButton.setOnClickListener(loginClickListener);

        findPassButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no network, a settings dialog opens; checkNetToast is a second gate before
                // the web page opens.
                if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                    showNetworkDialog();
                    return;
                }
                if (checkNetToast()) {
                    startActivity(new Intent(getActivity(), WebActivity.class));
                }
            }
        });

        rootView.findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the portrait, because applyAccount never fills a ThirParty account.
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait, headImage, ImageOptions.localImageOptions());
                loginWithThirdParty(IAuthCore.ThirdType.QQ);
            }
        });
        wechatLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.getInstance().loadImage(R.drawable.default_portrait, headImage, ImageOptions.localImageOptions());
                loginWithThirdParty(IAuthCore.ThirdType.WECHAT);
            }
        });

    }

    /**
     * Enables the button only when both trimmed fields are non-empty. For example, account "123"
     * with password "  " trims to empty, so the button is not clickable.
     */
    public void setLoginButtonState() {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginButton.setClickable(true);
            loginButton.setOnClickListener(loginClickListener);
            loginButton.setBackgroundResource(R.drawable.shape_clickable_corner_bg);
            loginButton.setTextColor(getResources().getColor(R.color.clickable_color_tv));
        } else {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.shape_unclickable_corner_bg);
            loginButton.setTextColor(getResources().getColor(R.color.un_clickable_color_tv));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before refilling inputs, so a WECHAT flow the user left without a callback
        // drops its loading view.
        resetLoginFlags();

        // Each flag is read once and cleared, so the next resume takes the default branch unless
        // the flag is set again.
        if (CoreManager.getAccountCenterCore().getIsGotoModifyPwd()) {
            CoreManager.getAccountCenterCore().setIsGotoModifyPwd(false);
            fillPhoneNumber();
        } else if (CoreManager.getAccountCenterCore().getIsGotoRegister()) {
            CoreManager.getAccountCenterCore().setIsGotoRegister(false);
            fillPhoneNumber();
        } else {
            yyNumberFilled = false;
            if (layoutHeight == loginContainer.getHeight()) {
                restoreLastLogoutAccount();
            }
        }
        // Refreshes accountList on every resume, because accounts may change while the screen is
        // away.
        CoreManager.getAuthCore().requestAllAccounts();
        // Runs after the restore above, so a preset number other than -1 replaces whatever account
        // was restored.
        setYYNumber(yyNumber);
    }

    private void resetLoginFlags() {
        // The loading view stays only when the WECHAT authorization reached onComplete before the
        // screen resumed.
        if (wechatLoginStarted && !wechatLoginCompleted) {
            hideLoading();
        }
        wechatLoginStarted = false;
        wechatLoginCompleted = false;
    }

    /**
     * Clears both inputs and the portrait before writing the number, then puts the cursor at the
     * end. Nothing happens for -1 or while the views are not yet bound.
     */
    public void setYYNumber(long yyNumber) {
        this.yyNumber = yyNumber;

        if (this.yyNumber != -1) {
            clearInputs();
            if (accountEdit != null) {
                accountEdit.setText(String.valueOf(this.yyNumber));
                accountEdit.setSelection(String.valueOf(this.yyNumber).length());
                yyNumberFilled = true;
            }
        }
    }

    private void fillPhoneNumber() {
        String phoneNumber = CoreManager.getAccountCenterCore().getPhoneNumber();
        // Accepts a value of exactly 11 characters, such as an 11-digit number. Anything else,
        // including null, falls back to the last logged-out account.
        if (phoneNumber != null && phoneNumber.length() == 11) {
            clearInputs();
            accountEdit.setText(phoneNumber);
            accountEdit.setSelection(phoneNumber.length());
            yyNumberFilled = true;
        } else {
            restoreLastLogoutAccount();
        }
    }

    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }


    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {
        super.onLoginStateChange(state);

        onLoginStateUpdated();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);

        Logger2.info("LoginFragment", "onLoginSucceed, uid = " + uid);
        // Replaces currentAccount with the auth core's last login account, which the following
        // checks use.
        currentAccount = CoreManager.getAuthCore().getLastLoginAccount();
        if (currentAccount.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            // For a ThirParty login, fetches the profile from the matching platform.
            requestThirdPartyUserInfo();
        }
        if (currentAccount.iconUrl == null) {
            // Requests the user detail when no portrait URL is known, so it can be loaded and
            // saved.
            requestUserDetail();
        }

        // The flag is cleared before navigating, so the next success does not open the main screen
        // twice.
        if (CoreManager.getAccountCenterCore().getIsToMain()) {
            CoreManager.getAccountCenterCore().setIsToMain(false);
            //登录成功进入首页
            ActivityNavigator.toMainActivity(getActivity());
        }


    }

    private void onLoginStateUpdated() {

    }

    private void requestThirdPartyUserInfo() {
        ShareSDKModel.SharePlatform thirdPlatform;
        IAuthCore.ThirdType thirdPartyType = currentAccount.thirdPartyType;
        // Maps the auth core type to a ShareSDK platform: QQ to QQ, WECHAT to Wechat, SINA to
        // Sina_Weibo. Any other type is only logged.
        if (IAuthCore.ThirdType.QQ.equals(thirdPartyType)) {
            thirdPlatform = ShareSDKModel.SharePlatform.QQ;
            ShareSDKModel.getInstance().getUserInfo(getActivity(), thirdPlatform,
                    new ThirdPartyLoginCallback(getActivity(), currentAccount.userId, thirdPartyType));
        } else if (IAuthCore.ThirdType.WECHAT.equals(thirdPartyType)) {
            thirdPlatform = ShareSDKModel.SharePlatform.Wechat;
            ShareSDKModel.getInstance().getUserInfo(getActivity(), thirdPlatform,
                    new ThirdPartyLoginCallback(getActivity(), currentAccount.userId, thirdPartyType));
        } else if (IAuthCore.ThirdType.SINA.equals(thirdPartyType)) {
            thirdPlatform = ShareSDKModel.SharePlatform.Sina_Weibo;
            ShareSDKModel.getInstance().getUserInfo(getActivity(), thirdPlatform,
                    new ThirdPartyLoginCallback(getActivity(), currentAccount.userId, thirdPartyType));
        } else {
            Logger.error("LoginFragment",
                    "getThirdPartyUserInfo, wrong thirdType = " + thirdPartyType.toString());
        }
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        super.onLoginFail(error, thirdType);
        Logger.info("LoginFragment", "onLoginFailed " + error.code);

        // Hides the loading view before choosing the message, so it is gone whatever the code.
        hideLoading();

        String errorString;
        // Maps each error code to a string resource: 1000 to str_join_net, 1002 to str_timeout,
        // 2000 to str_user_not_exist, 2001 to str_password_error, 2002 to str_user_banned, and
        // anything else to str_unkonw_error. Only 2000 and 2001 also clear the password field.
        switch (error.code) {
            case 1000:
                errorString = getString(R.string.str_join_net);
                break;
            case 1002:
                errorString = getString(R.string.str_timeout);
                break;
            case 2000:
                errorString = getString(R.string.str_user_not_exist);
                passwordEdit.setText("");
                break;
            case 2001:
                errorString = getString(R.string.str_password_error);
                passwordEdit.setText("");
                break;
            case 2002:
                errorString = getString(R.string.str_user_banned);
                break;
            default:
                errorString = getString(R.string.str_unkonw_error);
                break;
        }
        showLoginError(errorString);
    }

    @Override
    public void onLogout() {
        super.onLogout();

        if (currentAccount != null) {
            // Resets the shared object in place rather than dropping the reference.
            currentAccount.reset();
        }

        // Reloads the account list, since logging out may change the stored accounts.
        CoreManager.getAuthCore().requestAllAccounts();
    }

    @Override
    public void onKickOff(byte[] exts, int kickoffReason) {
        super.onKickOff(exts, kickoffReason);
    }

    private void restoreLastLogoutAccount() {
        // Null when the core has no logged-out account, and then the inputs stay as they are.
        currentAccount = CoreManager.getAuthCore().getLastLogoutAccount();
        if (currentAccount != null) {
            fillAccount(currentAccount);
            loadAccountIcon();
        }
    }

    /**
     * With a known URL, the detail is fetched again if the core reports an uploaded portrait, and
     * the cached URL is loaded otherwise. With no URL, the detail is always requested.
     */
    private void loadAccountIcon() {
        if (currentAccount != null && currentAccount.iconUrl != null) {
            if (CoreManager.getUserCore().isUploadPortrait()) {
                requestUserDetail();
            } else {
                loadHeadImage(currentAccount.iconUrl);
            }
        } else {
            requestUserDetail();
        }
    }

    private void loadHeadImage(String faceUrl) {
        // The -1 and FriendFace arguments go straight to FaceHelper, and default_portrait is its
        // fallback image.
        FaceHelper.loadFace(faceUrl, -1, FaceHelper.FaceType.FriendFace, headImage, ImageOptions.faceImageOptions(), R.drawable.default_portrait);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger2.info(this, "onDestroy");

        // Unregisters the last one-shot detail listener in case its event has not arrived.
        if(userDetailClient != null)
            CoreManager.removeClient(userDetailClient);
    }

    private void loginWithThirdParty(IAuthCore.ThirdType thirdType) {
        // Hides the keyboard even when the network check fails.
        KeyboardUtils.hideKeyboard(getActivity());
        if (checkNetToast()) {
            // Stored in the auth core so that PlatformLoginListener.onComplete can read the type
            // back with getThirdPartyLoginType.
            CoreManager.getAuthCore().setThirdPartyLoginType(thirdType);
            if (thirdType.equals(IAuthCore.ThirdType.QQ)) {
                ShareSDKModel.getInstance().authorize(AppInfo.getInstance().getAppContext(), ShareSDKModel.SharePlatform.QQ, thirdPartyListener);
            } else if (thirdType.equals(IAuthCore.ThirdType.SINA)) {
                ShareSDKModel.getInstance().authorize(AppInfo.getInstance().getAppContext(), ShareSDKModel.SharePlatform.Sina_Weibo, thirdPartyListener);
            } else if (thirdType.equals(IAuthCore.ThirdType.WECHAT)) {
                // Only WECHAT sets this flag, so resetLoginFlags affects only that flow.
                wechatLoginStarted = true;
                ShareSDKModel.getInstance().authorize(AppInfo.getInstance().getAppContext(), ShareSDKModel.SharePlatform.Wechat, thirdPartyListener);
            }
            // The timeout is raised and the loading view shown once the authorize call is issued,
            // whatever the type.
            timeoutMillis = 46 * 1000;
            showLoginLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // The left view closes the host activity and the right view opens registration; other
        // title clicks do nothing.
        if (v == actionBar.getLeftView()) {
            getActivity().finish();
        } else if (v == actionBar.getRightView()) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        }
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError error) {
        super.onRequestAllAccounts(accounts, error);
        // On error the previous list is kept and only a warning is logged.
        if (error == null) {
            this.accountList = accounts;
        } else {
            try {
                // The warning is wrapped so that an exception thrown while formatting it is logged
                // and not passed on.
                Logger2.warn(this, "onRequestAllAccounts %s", error.message, error.throwable);
            } catch (Exception t) {
                Logger2.exception(this, "onRequestAllAccounts", t);
            }
        }
    }

    private void fillAccount(AccountInfo accountInfo) {
        applyAccount(accountInfo, true);
    }

    private void applyAccount(AccountInfo accountInfo, boolean selectAll) {
        // ThirParty accounts have no name and password to fill, so currentAccount is cleared for
        // them.
        if (accountInfo == null || accountInfo.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            currentAccount = null;
            return;
        }

        // With selectAll true, writing the name runs the account watcher, which clears the
        // password first. fillPassword below then refills it, so the password still ends up
        // filled.
        if (selectAll) {
            accountEdit.setText(accountInfo.name);
            accountEdit.setSelection(accountInfo.name.length());
        }
        fillPassword(accountInfo.encryptedPassword);
    }

    private void fillPassword(String password) {
        // A stored password longer than 20 characters is shown as the fixed mask value. For
        // example, a 32-character value shows the mask, and lastPassword keeps the 32 characters.
        if (password != null && password.length() > 20) {
            passwordEdit.setText("00011178");
        } else {
            passwordEdit.setText(password);
        }
        // Recorded even when it is null or short, so lastPassword always matches the last filled
        // account.
        lastPassword = password;
    }

    private void clearInputs() {
        if (accountEdit != null) {
            accountEdit.setText("");
        }
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
        // Resets the portrait along with the text, so nothing from the previous account stays on
        // screen.
        loadHeadImage((String) null);
    }

    private void showLoginError(String error) {

    }

    /**
     * Set when a detail request is issued and cleared by the first matching reply. If both
     * handlers below receive the event, only the first one updates the portrait.
     */
    private boolean iconRequestPending = false;

    /**
     * Skips null and ThirParty accounts. Each call registers a new one-shot listener before
     * sending the request.
     */
    private void requestUserDetail() {
        if (currentAccount != null && currentAccount.loginType != IAuthCore.LoginType.ThirParty) {
            userDetailClient = new UserDetailListener();
            CoreManager.getUserCore().requestDetailUserInfo(currentAccount.userId, false);
            iconRequestPending = true;
        }
    }

    private void showLoginLoading() {
        // Marks a login as in flight and shows the shared loading view with the loading text.
        loginInProgress = true;
        showLodingView("\u767b\u5f55\u4e2d...");
    }

    private void hideLoading() {
        hideLoadingView();
    }

    /**
     * Lets the auth core show the loading view for flows started outside this screen.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onShowLoadingProgressbar() {
        showLoginLoading();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onHideLoadingProgressbar() {
        hideLoading();
    }

    /**
     * Handles the reply only for currentAccount's uid while a request is pending. A null userInfo
     * is logged, and the portrait is left as it is.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo,
                                        boolean success, CoreError e) {
        if (e == null) {
            if (userInfo == null) {
                Logger2.error(this, "onRequestDetailUserInfo with null!");
            }
            if (userInfo != null && currentAccount != null && uid == currentAccount.userId && iconRequestPending) {
                iconRequestPending = false;
                // An iconIndex of 0 means the user uploaded the portrait, so the 100x100 URL is
                // used; otherwise FaceHelper builds a URL from the index.
                if (userInfo.iconIndex == 0) {
                    currentAccount.iconUrl = userInfo.iconUrl_100_100;
                } else {
                    currentAccount.iconUrl = FaceHelper.getFaceUrl("", userInfo.iconIndex);
                }
                loadHeadImage(currentAccount.iconUrl);
                // Saves the account with its new URL, so a later restore can load the portrait
                // without a request.
                CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(currentAccount));
            }
        } else {
            Logger2.error(this, "onRequestDetailUserInfo with code:" + e.code);
        }
    }

    /**
     * A one-shot listener that registers itself with the core when it is created and removes
     * itself after its first event, whether that event succeeded or failed.
     */
    private class UserDetailListener {
        public UserDetailListener() {
            CoreManager.addClient(this);
        }

        @CoreEvent(coreClientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long uid, UserInfo userInfo,
                                            boolean success, CoreError e) {
            if (e == null) {
                if (userInfo == null) {
                    Logger2.error(this, "onRequestDetailUserInfo with null!");
                }
                if (userInfo != null && currentAccount != null && uid == currentAccount.userId && iconRequestPending) {
                    iconRequestPending = false;
                    // 判断图标是否由自己上传，然后采取不同的拼接方式
                    if (userInfo.iconIndex == 0) {
                        // 如果是自己上传头像，直接使用头像地址
                        currentAccount.iconUrl = userInfo.iconUrl_100_100;
                    } else {
                        // 如果是系统图标，就拼接
                        currentAccount.iconUrl = FaceHelper.getFaceUrl("", userInfo.iconIndex);
                    }
                    loadHeadImage(currentAccount.iconUrl);
                    CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(currentAccount));
                }
            } else {
                Logger2.error(this, "onRequestDetailUserInfo with code:" + e.code);
            }
            // Removes itself after every event, so each request gets at most one reply through
            // this listener.
            CoreManager.removeClient(this);
        }
    }

    private UserDetailListener userDetailClient;

    /**
     * Handles the login button. With an active session, a click logs out instead of logging in.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KeyboardUtils.hideKeyboard(LoginFragmentNew.this.getActivity());
            if (!checkNetToast()) {
                return;
            }

            IAuthCore authCore = CoreManager.getAuthCore();
            if (authCore.isLogined()) {
                authCore.logout();
                return;
            }
            String errorString = null;
            boolean inputIsValid = isInputValid();
            // Shows a toast and stops when either field is empty.
            if (inputIsValid == false) {
                errorString = getString(R.string.str_uname_or_pwd_error);
            }

            if (errorString != null) {
                ToastUtils.show(errorString);
                return;
            }

            String enteredUid = accountEdit.getText().toString();
            // 密码框显示的是掩码时使用保存的密码
            String enteredPassword;

            // If the field still shows the mask value and a stored password exists, the stored
            // password is sent instead of the mask text.
            if (!StringUtils.isEmpty(lastPassword) && "00011178".equals(passwordEdit.getText().toString())) {
                enteredPassword = lastPassword;
            } else {
                enteredPassword = passwordEdit.getText().toString();
            }

            // Re-logs in with the stored account when both the name and the password match it. For
            // example, restoring account "abc" puts the mask in the field, so the stored password
            // is sent and matches encryptedPassword.
            if (currentAccount != null && enteredUid.equals(currentAccount.name) &&
                    enteredPassword.equals(currentAccount.encryptedPassword)) {
                currentAccount.onlineState = UserInfo.OnlineState.Online;
                authCore.reLogin(currentAccount);
            } else {
                // Otherwise sends a fresh Passport login with the untrimmed field text.
                authCore.login(enteredUid, enteredPassword, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
            }
            showLoginLoading();
        }
    };

    /**
     * Checks for empty text without trimming, so a password of spaces passes here.
     */
    public boolean isInputValid() {
        return accountEdit != null && passwordEdit != null && !StringUtils.isEmpty(accountEdit.getText().toString())
                && !StringUtils.isEmpty(passwordEdit.getText().toString());
    }

    private static class PlatformLoginListener implements PlatformActionListener {

        /**
         * Holds the fragment weakly so that this listener, kept by ShareSDK, does not keep it
         * reachable.
         */
        private WeakReference<LoginFragmentNew> activityRef;

        public PlatformLoginListener(LoginFragmentNew loginFragment) {
            activityRef = new WeakReference<LoginFragmentNew>(loginFragment);
        }


        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // Reads the user id, token and user name from the platform's local store after
            // authorization.
            String userInfo = platform.getDb().getUserId();
            String userToken = platform.getDb().getToken();
            String nick = platform.getDb().getUserName();
            IAuthCore.ThirdType thirdType = CoreManager.getAuthCore().getThirdPartyLoginType();
            // Marks the WECHAT flow as completed, so onResume leaves the loading view in place.
            if (IAuthCore.ThirdType.WECHAT.equals(thirdType)) {
                LoginFragmentNew loginFragment = activityRef.get();
                if (loginFragment != null)
                    loginFragment.wechatLoginCompleted = true;
            }
            Logger2.info(this,
                    "onComplete platform=%s userId=%s thirdType=%s",
                    platform, userInfo,
                    thirdType);
            String source;
            String subSysType;
            String openId;
            // Picks the source, subsystem and open id for the auth core from the stored
            // third-party type. SINA sends a null open id.
            if (IAuthCore.ThirdType.WECHAT.equals(thirdType)) {
                source = IAuthCore.ThirdSource.qq.name();
                subSysType = IAuthCore.ThirdSubSysType.wechatU.name();
                openId = "YOUR_WECHAT_APP_ID";
            } else if (IAuthCore.ThirdType.QQ.equals(thirdType)) {
                source = IAuthCore.ThirdSource.newqq.name();
                subSysType = IAuthCore.ThirdSubSysType.weibo.name();
                openId = "YOUR_QQ_APP_ID";
            } else if (IAuthCore.ThirdType.SINA.equals(thirdType)) {
                source = IAuthCore.ThirdSource.sina.name();
                subSysType = IAuthCore.ThirdSubSysType.weibo.name();
                openId = null;
            } else {
                // An unknown type sends empty strings for all three values.
                source = "";
                subSysType = "";
                openId = "";
            }
            CoreManager.getAuthCore().thirdPartyLogin(nick, source,
                    subSysType, userToken, userInfo, thirdType, openId);
        }

        /**
         * Does nothing if the fragment has been garbage collected.
         */
        private void hideLoadingOnUi() {
            LoginFragmentNew loginFragment = activityRef.get();
            if (loginFragment != null)
                loginFragment.hideLoading();
        }

        @Override
        public void onError(final Platform platform, final int action, final Throwable throwable) {

            Logger2.warn(this, "onError %s %d %s", platform, action, throwable);

            // Posts to the host activity's UI thread. The post is skipped if the fragment is gone
            // or detached.
            LoginFragmentNew loginFragment = activityRef.get();
            if (loginFragment != null && loginFragment.getActivity() != null) {
                loginFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (throwable instanceof WechatClientNotExistException) {
                        }
                        hideLoadingOnUi();
                    }
                });
            }
        }

        @Override
        public void onCancel(final Platform platform, int action) {
            Logger2.info(this, "onCancel platform" + platform);
            LoginFragmentNew loginFragment = activityRef.get();
            if (loginFragment != null && loginFragment.getActivity() != null) {
                loginFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOnUi();
                    }
                });
            }
        }
    }

    /**
     * Confirming opens the system network settings; cancelling only closes the dialog.
     */
    private void showNetworkDialog() {
        getDialogManager().showOkCancelDialog(getResources().getString(R.string.str_network_not_available),
                getResources().getString(R.string.str_network_setting),
                getResources().getString(R.string.btn_cancel),
                new DialogManager.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        NetworkUtils2.openNetworkSettings(getActivity());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
}
