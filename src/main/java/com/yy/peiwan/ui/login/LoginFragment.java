/*
 * Runs a login screen: it fills the account and password fields from remembered accounts, starts
 * password or third-party logins through the auth core, and collapses the form into a loading
 * state guarded by a timeout. onCreate reads the prefilled number and creates the third-party
 * listener. onCreateView builds the widgets. onResume fills the form and asks for all saved
 * accounts, and onRequestAllAccounts then rebuilds the account dropdown. The fields lastAccount,
 * savedPassword and autoFilled connect filling to the login click. loadingShown and
 * loginContainerHeight pair each showLoginLoading with one hideLoading, whichever of the timeout,
 * a failure, a cancel or a core event calls it first.
 */
package com.yy.peiwan.ui.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.yy.android.ShareSDKModel;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.BasePopup;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastHelper;
import com.yy.peiwan.ui.utils.WeChatInstallChecker;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.LastLoginAccountInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.Logger;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

public class LoginFragment extends BaseFragment {


    /**
     * Holds the form widgets once initLoginForm has run; it stays null before onCreateView, which
     * is why setYYNumber and clearInputs check it.
     */
    private LoginViews loginViews = null;

    private View loginContainer;
    private View registerContainer;
    private View showListView;

    private TextView loginText;

    private ProgressBar loadingProgress;
    private View zhezhaoView;

    private CircleImageView headIcon;
    private ImageView backIcon;
    private TextView findPasswordView;


    /**
     * Set only by a successful onRequestAllAccounts. It backs the dropdown adapter, the
     * account-name lookup in the text watcher and index lookups from the popup, and onOk in
     * RemoveAccountListener removes entries from it.
     */
    private List<AccountInfo> accountList;

    private View rootView = null;
    private AccountListPopup accountPopup;
    /**
     * Account whose saved credentials are in the form. fillAccountWithName sets it to null for
     * third-party accounts, and the login click uses reLogin when the typed name and password
     * still equal its stored values.
     */
    private AccountInfo lastAccount = null;
    private UserDetailListener userDetailListener;
    /**
     * Value most recently passed to setPasswordText, which may be null. The login click sends it
     * in place of the placeholder text that the password field shows for long stored passwords.
     */
    private String savedPassword = null;
    /**
     * -1 means no number to prefill; setYYNumber leaves the form alone in that case.
     */
    private long yyNumber;
    /**
     * Full height of the login form, recorded by the first showLoginLoading while this is 0. The
     * collapse and restore animations use it, and onResume compares it with the current height to
     * tell whether the form is collapsed.
     */
    private int loginContainerHeight;

    /**
     * True after a number or phone number has been put in the account field, so that a later
     * refreshAccountList neither overwrites it with the first saved account nor clears it.
     */
    private boolean autoFilled = false;
    /**
     * Set by requestUserDetail and cleared by the first detail event that matches lastAccount, so
     * that only one of the two detail handlers applies the result.
     */
    private boolean awaitingUserDetail = false;

    private boolean loadingShown;
    /**
     * Delay used when showLoginLoading posts timeoutTask: 30000 ms after onCreateView, and 46000
     * ms once a third-party login has started.
     */
    private long loginTimeoutMs;
    private PlatformActionListener thirdPartyListener;
    /**
     * Set when a WeChat authorization starts; wechatAuthDone is set when the SDK reports
     * completion. handleWechatReturn reads both flags on resume and then resets them.
     */
    private boolean wechatLoginStarted;
    private boolean wechatAuthDone;
    private View wechatLoginView;

    /**
     * Stores the number under the key that onCreate reads; passing -1 requests a form with no
     * prefilled number.
     */
    public static LoginFragment newInstance(long yyNumber) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putLong("key_yy_number", yyNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to -1 when the key is missing, which setYYNumber treats as no number.
            yyNumber = args.getLong("key_yy_number", -1L);
        }
        // Created once per fragment instance and reused for every QQ, Sina Weibo or WeChat
        // authorization started from this screen.
        thirdPartyListener = new ThirdPartyLoginListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        loginTimeoutMs = 30000L;
        initViews(rootView);
        zhezhaoView = rootView.findViewById(R.id.login_zhezhao);

        // Making the overlay clickable lets it take the taps meant for the form behind it while
        // loading is shown.
        zhezhaoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.warn(this, "zhezhao");
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs first so that a WeChat flow which came back without authorizing restores the form
        // before any refilling happens.
        handleWechatReturn();
        // These flags are set just before navigating to password change or registration. Clearing
        // them here means the phone-number fill happens only on the first resume after returning.
        if (CoreManager.getAccountCenterCore().getIsGotoModifyPwd()) {
            CoreManager.getAccountCenterCore().setIsGotoModifyPwd(false);
            fillPhoneNumber();
        } else if (CoreManager.getAccountCenterCore().getIsGotoRegister()) {
            CoreManager.getAccountCenterCore().setIsGotoRegister(false);
            fillPhoneNumber();
        } else {
            autoFilled = false;
            // Skipped while showLoginLoading has collapsed the form, because loginContainerHeight
            // then differs from the current height.
            if (loginContainerHeight == loginContainer.getHeight()) {
                fillLastLogoutAccount();
            }
        }
        // The reply arrives in onRequestAllAccounts, which may refill the fields with the first
        // saved account unless autoFilled is set.
        CoreManager.getAuthCore().requestAllAccounts();
        // Runs after the fill steps so that a passed number overrides them: for 12345 the fields
        // are cleared, the account field shows "12345", and autoFilled becomes true.
        setYYNumber(yyNumber);
    }

    private void handleWechatReturn() {
        if (wechatLoginStarted && !wechatAuthDone) {
            // If wechat app not responsed.
            hideLoading();
        }
        // Both flags are reset on every resume, so the next WeChat attempt starts from a clean
        // state.
        wechatLoginStarted = false;
        wechatAuthDone = false;
    }

    /**
     * Public so a host can switch the prefilled number later; clearInputs runs before the number
     * is written, which also resets the head icon.
     */
    public void setYYNumber(long yyNumber) {
        this.yyNumber = yyNumber;
        if (this.yyNumber != -1L && loginViews != null) {
            clearInputs();
            if (loginViews.accountEdit != null) {
                loginViews.accountEdit.setText(String.valueOf(this.yyNumber));
                autoFilled = true;
            }
        }
    }

    private void fillPhoneNumber() {
        String phoneNumber = CoreManager.getAccountCenterCore().getPhoneNumber();
        // Only an 11-character number is used; anything else, including null, falls back to the
        // last logged-out account.
        if (phoneNumber != null && phoneNumber.length() == 11) {
            clearInputs();
            loginViews.accountEdit.setText(phoneNumber);
            autoFilled = true;
        } else {
            fillLastLogoutAccount();
        }
    }

    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        super.onLoginStateChange(loginState);
        refreshLoginState();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        Logger2.info("LoginFragment", "onLoginSucceed, uid = " + uid);
        // After a successful login the last-login account is reread. A third-party account
        // triggers a profile fetch from its platform, and a missing icon URL triggers a user
        // detail request. The to-main flag is consumed once, so navigation happens a single time.
        lastAccount = CoreManager.getAuthCore().getLastLoginAccount();
        if (lastAccount.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            requestThirdPartyInfo();
        }
        if (lastAccount.iconUrl == null) {
            requestUserDetail();
        }
        if (CoreManager.getAccountCenterCore().getIsToMain()) {
            CoreManager.getAccountCenterCore().setIsToMain(false);
            ActivityNavigator.toMain(getActivity());
        }
    }

    private void refreshLoginState() {
    }

    /**
     * Dispatches on the third-party type stored with the last account. Each supported platform
     * gets a callback carrying that account's user id and type; any other type is only logged.
     */
    private void requestThirdPartyInfo() {
        IAuthCore.ThirdType thirdType = lastAccount.thirdPartyType;
        if (IAuthCore.ThirdType.QQ.equals(thirdType)) {
            ShareSDKModel.getInstance().requestUserInfo(getContext(), ShareSDKModel.SharePlatform.QQ,
                    new ThirdPartyLoginCallback(getContext(), lastAccount.userId, thirdType));
        } else if (IAuthCore.ThirdType.WECHAT.equals(thirdType)) {
            ShareSDKModel.getInstance().requestUserInfo(getContext(), ShareSDKModel.SharePlatform.Wechat,
                    new ThirdPartyLoginCallback(getContext(), lastAccount.userId, thirdType));
        } else if (IAuthCore.ThirdType.SINA.equals(thirdType)) {
            ShareSDKModel.getInstance().requestUserInfo(getContext(), ShareSDKModel.SharePlatform.Sina_Weibo,
                    new ThirdPartyLoginCallback(getContext(), lastAccount.userId, thirdType));
        } else {
            Logger.error("LoginFragment", "getThirdPartyUserInfo, wrong thirdType = "
                    + thirdType.toString());
        }
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType loginType) {
        super.onLoginFail(error, loginType);
        Logger.info("LoginFragment", "onLoginFailed " + error.code);
        // The form is restored before the message is chosen, so the user can retry whichever code
        // arrives.
        hideLoading();
        String errorStr;
        // Maps the core error codes to messages. 2000 and 2001 also empty the password field, so
        // the stored value or placeholder is not resent on the next tap.
        switch (error.code) {
            case 1000:
                errorStr = getString(R.string.str_join_net);
                break;
            case 1002:
                errorStr = getString(R.string.str_timeout);
                break;
            case 2000:
                errorStr = getString(R.string.str_user_not_exist);
                loginViews.passwordEdit.setText("");
                break;
            case 2001:
                errorStr = getString(R.string.str_password_error);
                loginViews.passwordEdit.setText("");
                break;
            case 2002:
                errorStr = getString(R.string.str_user_banned);
                break;
            default:
                errorStr = getString(R.string.str_unkonw_error);
                break;
        }
        showLoginError(errorStr);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Resets the cached account before requesting the saved accounts again, so the refreshed
        // list can refill the form.
        if (lastAccount != null) {
            lastAccount.reset();
        }
        CoreManager.getAuthCore().requestAllAccounts();
    }

    @Override
    public void onKickOff(byte[] uid, int code) {
        super.onKickOff(uid, code);
    }

    /**
     * Fills the form from the account the auth core recorded at the last logout; if there is none,
     * the fields stay as they are.
     */
    private void fillLastLogoutAccount() {
        lastAccount = CoreManager.getAuthCore().getLastLogoutAccount();
        if (lastAccount != null) {
            fillAccount(lastAccount);
            loadAccountIcon();
        }
    }

    /**
     * Loads the last account's icon, or requests the user detail when it has none.
     */
    private void loadAccountIcon() {
        // The icon URL is used only when one exists and the user core reports no portrait upload.
        // Otherwise user detail is requested, and requestUserDetail itself skips null and
        // third-party accounts.
        if (lastAccount != null && lastAccount.iconUrl != null
                && !CoreManager.getUserCore().isUploadPortrait()) {
            loadHeadIcon(lastAccount.iconUrl);
        } else {
            requestUserDetail();
        }
    }

    private void loadHeadIcon(String url) {
        // Passes the default portrait resource as the fallback; initHeader and clearInputs call
        // this with a null URL.
        FaceHelper.loadFace(url, -1, FaceHelper.FaceType.FriendFace, headIcon,
                ImageOptions.faceOptions(), R.drawable.default_portrait);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(this, "onDestroy");
        // The field keeps only the listener from the latest requestUserDetail call; each listener
        // also unregisters itself after its first detail event.
        if (userDetailListener != null) {
            CoreManager.removeClient(userDetailListener);
        }
    }

    private void initHeader(View v) {
        headIcon = (CircleImageView) v.findViewById(R.id.icon_user_head);
        loadHeadIcon((String) null);

        // The back icon is shown and wired only when the host activity is LoginActivity.
        if (getActivity() instanceof LoginActivity) {
            backIcon = (ImageView) v.findViewById(R.id.icon_back);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifies game-voice clients first. When the to-main flag is set, it logs out
                    // and opens the main screen, and the activity is finished in every case.
                    CoreManager.notifyClients(IGameVoiceClient.class, "onFinishLoginActivity");
                    Logger2.warn(this, "ON_CLOSE_LOGIN_ACTIVITY indicate", "");
                    if (CoreManager.getAccountCenterCore().getIsToMain()) {
                        CoreManager.getAuthCore().logout();
                        ActivityNavigator.toMain(getActivity());
                    }
                    getActivity().finish();
                }
            });
        }
    }

    private void initLoginForm(View v) {
        loginContainer = v.findViewById(R.id.login_container);
        loadingProgress = (ProgressBar) v.findViewById(R.id.loading_progress);
        loginText = (TextView) v.findViewById(R.id.login_text);

        loginViews = new LoginViews();
        loginViews.accountContainer = v.findViewById(R.id.account_container);
        loginViews.accountIcon = (RecycleImageView) v.findViewById(R.id.account_icon);
        loginViews.passwordIcon = (RecycleImageView) v.findViewById(R.id.password_icon);
        loginViews.accountEdit = (EditText) v.findViewById(R.id.EdtAccount);
        loginViews.passwordEdit = (EditText) v.findViewById(R.id.EdtPassword);
        // Any change to the account text clears the password and resets the head icon. If the
        // trimmed text equals a saved account name, that account becomes lastAccount and its
        // password is filled without rewriting the name, since rewriting the name would trigger
        // this watcher again.
        loginViews.accountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loginViews.passwordEdit.setText("");
                ImageLoader.getInstance().loadResource(R.drawable.default_portrait, headIcon,
                        ImageOptions.resourceOptions());

                if (accountList != null) {
                    for (AccountInfo account : accountList) {
                        if (s.toString().trim().equals(account.name)) {
                            lastAccount = account;
                            fillAccountWithName(lastAccount, false);
                            loadAccountIcon();
                            break;
                        }
                    }
                }
            }
        });

        // Moves the highlighted line and icons to whichever row has focus: the password row when
        // it gains focus, the account row when it loses it.
        loginViews.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginViews.accountContainer
                            .setBackgroundResource(R.drawable.login_password_select_line);
                    ImageLoader.getInstance().loadResource(R.drawable.icon_login_account, loginViews.accountIcon,
                            ImageOptions.resourceOptions());
                    ImageLoader.getInstance().loadResource(R.drawable.icon_login_password_select, loginViews.passwordIcon,
                            ImageOptions.resourceOptions());
                } else {
                    loginViews.accountContainer
                            .setBackgroundResource(R.drawable.login_name_select_line);
                    ImageLoader.getInstance().loadResource(R.drawable.icon_login_account_select,
                            loginViews.accountIcon, ImageOptions.resourceOptions());
                    ImageLoader.getInstance().loadResource(R.drawable.icon_login_password, loginViews.passwordIcon,
                            ImageOptions.resourceOptions());
                }
            }
        });

        loginViews.loginButton = (TextView) v.findViewById(R.id.btn_login);
        loginViews.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getActivity());
                if (!checkNetToast()) {
                    return;
                }
                IAuthCore authCore = CoreManager.getAuthCore();
                // When a session is already active, the same button logs out instead of logging
                // in.
                if (authCore.isLogined()) {
                    authCore.logout();
                } else {
                    String checkError = null;
                    // Validation only requires both fields to be non-empty; on failure the message
                    // is shown as a toast and passed to showLoginError, and no login is started.
                    if (!loginViews.isInputValid()) {
                        checkError = getString(R.string.str_uname_or_pwd_error);
                        ToastHelper.show(getContext(), checkError);
                    }
                    if (checkError != null) {
                        showLoginError(checkError);
                    } else {
                        String name = loginViews.accountEdit.getText().toString();
                        String password;
                        // "00011178" is used as placeholder.
                        if (!StringUtils.isEmpty(savedPassword)
                                && "00011178".equals(loginViews.passwordEdit
                                .getText().toString())) {
                            password = savedPassword;
                        } else {
                            password = loginViews.passwordEdit.getText().toString();
                        }
                        // Uses reLogin when the form still holds lastAccount's saved values. For
                        // example, a stored 32-character password is shown as the placeholder,
                        // swapped back to savedPassword above, and matches encryptedPassword. Any
                        // typed change leads to a fresh Passport login instead.
                        if (lastAccount != null && name.equals(lastAccount.name)
                                && password.equals(lastAccount.encryptedPassword)) {
                            lastAccount.onlineState = UserInfo.OnlineState.Online;
                            authCore.reLogin(lastAccount);
                        } else {
                            authCore.login(name, password, IAuthCore.LoginType.Passport,
                                    UserInfo.OnlineState.Online);
                        }
                        // Called after the request is sent, so the collapse and the timeout cover
                        // the whole login attempt.
                        showLoginLoading();
                    }
                }
            }
        });
        showListView = v.findViewById(R.id.show_list);
        findPasswordView = (TextView) v.findViewById(R.id.tv_findpwd);
        findPasswordView.setOnClickListener((new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no network a settings dialog is offered. Otherwise the flag set before
                // navigating makes onResume refill the phone number when the user comes back.
                if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                    showNetworkSettingDialog();
                } else if (checkNetToast()) {
                    CoreManager.getAccountCenterCore().setIsGotoModifyPwd(true);
                    ActivityNavigator.toModifyPassword(getContext());
                }
            }
        }));
        v.findViewById(R.id.sina_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head icon goes back to the default portrait before authorization, because
                // the account in the form is no longer the one being logged in.
                ImageLoader.getInstance().loadResource(R.drawable.default_portrait, headIcon,
                        ImageOptions.resourceOptions());
                startThirdPartyLogin(IAuthCore.ThirdType.SINA);
            }
        });
        v.findViewById(R.id.qq_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.getInstance().loadResource(R.drawable.default_portrait, headIcon,
                        ImageOptions.resourceOptions());
                startThirdPartyLogin(IAuthCore.ThirdType.QQ);
            }
        });
        wechatLoginView = v.findViewById(R.id.wechat_login);
        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.getInstance().loadResource(R.drawable.default_portrait, headIcon,
                        ImageOptions.resourceOptions());
                startThirdPartyLogin(IAuthCore.ThirdType.WECHAT);
            }
        });
        // Disable wechat login if not installed.
        wechatLoginView.setEnabled(WeChatInstallChecker.isWeChatInstalled(getActivity()));
    }

    /**
     * The chosen type is stored in the auth core, so ThirdPartyLoginListener.onComplete can read
     * it back to build the login. Only WeChat sets wechatLoginStarted. The longer 46000 ms timeout
     * is set before showLoginLoading posts it.
     */
    private void startThirdPartyLogin(IAuthCore.ThirdType thridType) {
        //disappear soft keyboard
        KeyboardUtils.hideKeyboard(getActivity());

        if (!checkNetToast()) {
            return;
        }
        CoreManager.getAuthCore().setThirdPartyLoginType(thridType);
        if (thridType.equals(IAuthCore.ThirdType.QQ)) {
            ShareSDKModel.getInstance()
                    .authorize(AppInfo.getInstance().getAppContext(), ShareSDKModel.SharePlatform.QQ, thirdPartyListener);
        } else if (thridType.equals(IAuthCore.ThirdType.SINA)) {
            ShareSDKModel.getInstance().authorize(AppInfo.getInstance()
                    .getAppContext(), ShareSDKModel.SharePlatform.Sina_Weibo, thirdPartyListener);
        } else if (thridType.equals(IAuthCore.ThirdType.WECHAT)) {
            wechatLoginStarted = true;
            ShareSDKModel.getInstance()
                    .authorize(AppInfo.getInstance().getAppContext(), ShareSDKModel.SharePlatform.Wechat, thirdPartyListener);
        }
        loginTimeoutMs = 46000L;
        showLoginLoading();
    }

    private void initRegisterButton(View v) {
        registerContainer = v.findViewById(R.id.register_container);
        registerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkNetToast()) {
                    return;
                }
                // Sets the flag that makes onResume refill the phone number after returning from
                // registration.
                CoreManager.getAccountCenterCore().setIsGotoRegister(true);
                ActivityNavigator.toRegister(getActivity());
            }
        });
    }

    private void initViews(View v) {
        // initHeader runs first because it sets headIcon, which the form's listeners and
        // clearInputs load images into.
        initHeader(v);
        initLoginForm(v);
        initRegisterButton(v);
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError error) {
        super.onRequestAllAccounts(accountInfos, error);
        // On success the list is stored and the dropdown rebuilt; on failure it is only logged,
        // and a problem while logging is itself caught and logged.
        if (error == null) {
            accountList = accountInfos;
            refreshAccountList(rootView);
        } else {
            try {
                Logger2.error(this, "onRequestAllAccounts %s", error.message, error.throwable);
            } catch (Exception e) {
                Logger2.errorWithThrowable(this, "onRequestAllAccounts", e);
            }
        }
    }

    /**
     * For a non-empty list: fills the first entry unless autoFilled, builds a new popup on every
     * call, and shows the dropdown toggle. For an empty or null list: clears the fields unless
     * autoFilled, and hides the toggle.
     */
    private void refreshAccountList(View v) {
        if (accountList != null && !accountList.isEmpty()) {
            if (!autoFilled) {
                lastAccount = accountList.get(0);
                fillAccount(lastAccount);
                loadAccountIcon();
            }
            final View centerList = v.findViewById(R.id.center_list);
            accountPopup = new AccountListPopup(getActivity(), centerList,
                    new AccountListListener() {

                        @Override
                        public void onAccountSelected(int pos) {
                            // Positions come from the popup rows and are checked against the
                            // current list size before lookup.
                            if (pos < accountList.size()) {
                                AccountInfo account = accountList.get(pos);
                                if (account != null) {
                                    //disappear soft keyboard
                                    KeyboardUtils.hideKeyboard(getActivity());

                                    if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
                                        showNetworkSettingDialog();
                                    } else {
                                        // Setting the name runs the text watcher, which clears the
                                        // password and may fill it again. The explicit
                                        // setPasswordText afterwards fixes the field and
                                        // savedPassword for this account either way.
                                        loginViews.accountEdit.setText(account.name);
                                        setPasswordText(account.encryptedPassword);
                                        loadHeadIcon(account.iconUrl);
                                        Logger2.info(this, "login with username: %s",
                                                account.name);
                                        // Logs in at once only when a stored password exists;
                                        // otherwise the form is just filled for manual entry.
                                        if (!CollectionUtils.isEmpty(account.encryptedPassword)) {
                                            CoreManager.getAuthCore().login(account.name,
                                                    account.encryptedPassword, IAuthCore.LoginType.Passport,
                                                    account.onlineState,
                                                    true);
                                            showLoginLoading();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onAccountRemoved(int pos) {
                            AccountInfo removeAccount = null;
                            // An out-of-range position leaves removeAccount null, so no dialog is
                            // shown.
                            if (pos < accountList.size()) {
                                removeAccount = accountList.get(pos);
                            }
                            if (removeAccount != null) {
                                String title = getActivity().getString(R.string.str_remove_account);
                                String message = MessageFormat
                                        .format(getActivity().getString(
                                                R.string.str_want_to_remove_account),
                                                removeAccount.name);
                                // The callback keeps the selected account, so confirming removes
                                // exactly that entry even if the list changes meanwhile.
                                RemoveAccountListener listener = new RemoveAccountListener(
                                        removeAccount);
                                DialogManager dm = getDialogManager();
                                dm.showTitledConfirmDialog("清除账号", message,
                                        getResources().getString(R.string.str_delete),
                                        getResources().getString(R.string.str_cancel),
                                        listener);
                                dm.getDialog().setTitle(title);
                            }
                        }
                    });
            showListView.setVisibility(View.VISIBLE);
            showListView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shifts the dropdown left by 3 dp, converted to pixels for the anchor's
                    // screen, so it lines up under the centre list.
                    final int margin = (int) ScreenUtil.dipToPx(3, centerList.getContext());
                    accountPopup.showAsDropDown(centerList, -margin, 0);
                }
            });
        } else {
            if (!autoFilled) {
                clearInputs();
            }
            showListView.setVisibility(View.GONE);
        }
    }

    private void fillAccount(AccountInfo account) {
        fillAccountWithName(account, true);
    }

    /**
     * Null or third-party accounts clear lastAccount and leave the fields untouched, since such
     * accounts have no password to fill. fillName false is used from the text watcher to avoid
     * rewriting the account field.
     */
    private void fillAccountWithName(AccountInfo account, boolean fillName) {
        if (account == null || account.loginType.equals(IAuthCore.LoginType.ThirParty)) {
            lastAccount = null;
        } else {
            if (fillName) {
                loginViews.accountEdit.setText(account.name);
            }
            setPasswordText(account.encryptedPassword);
        }
    }

    private void setPasswordText(String encryptedPassword) {
        // Stored values longer than 20 characters are shown as the placeholder, while the real
        // value is kept in savedPassword. For example, a 32-character value shows the placeholder,
        // and a 6-character value is shown as is. savedPassword is always replaced, even with
        // null.
        if (encryptedPassword != null && encryptedPassword.length() > 20) {
            loginViews.passwordEdit.setText("00011178");
        } else {
            loginViews.passwordEdit.setText(encryptedPassword);
        }
        savedPassword = encryptedPassword;
    }

    /**
     * Both widgets are null-checked because setYYNumber may run before initLoginForm. Clearing the
     * account field also runs the text watcher.
     */
    private void clearInputs() {
        if (loginViews != null) {
            if (loginViews.accountEdit != null) {
                loginViews.accountEdit.setText("");
            }
            if (loginViews.passwordEdit != null) {
                loginViews.passwordEdit.setText("");
            }
        }
        loadHeadIcon((String) null);
    }

    private void showLoginError(String message) {
    }

    /**
     * Creating the listener registers it with the core before the request is sent. The flag lets
     * whichever handler first sees a matching uid apply the result.
     */
    private void requestUserDetail() {
        if (lastAccount != null && lastAccount.loginType != IAuthCore.LoginType.ThirParty) {
            userDetailListener = new UserDetailListener();
            CoreManager.getUserCore().requestDetailUserInfo(lastAccount.userId, false);
            awaitingUserDetail = true;
        }
    }

    /**
     * Marks loading, shows the progress views and overlay, hides registration, collapses the form
     * height to 0 over 300 ms, then posts timeoutTask after loginTimeoutMs. Errors while changing
     * views are logged and do not propagate.
     */
    private void showLoginLoading() {
        loadingShown = true;
        if (loginContainer != null) {
            try {
                loadingProgress.setVisibility(View.VISIBLE);
                loginText.setVisibility(View.VISIBLE);

                zhezhaoView.setVisibility(View.VISIBLE);
                registerContainer.setVisibility(View.GONE);
                // Recorded only while still 0, so a later collapse never overwrites the full
                // height: a 480 px form animates 480 to 0 and is later restored to 480.
                if (loginContainerHeight == 0) {
                    loginContainerHeight = loginContainer.getHeight();
                }
                ValueAnimator valueAnimator = ValueAnimator.ofInt(loginContainerHeight, 0);
                valueAnimator.setDuration(300).start();
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animatedValue = (int) animation.getAnimatedValue();
                        loginContainer.getLayoutParams().height = animatedValue;
                        loginContainer.requestLayout();
                    }
                });
                getHandler().postDelayed(timeoutTask, loginTimeoutMs);
            } catch (Throwable th) {
                Logger2.error(this, "showLoadingProgressbar error:" + th);
            }
        }
    }

    /**
     * Runs only if hideLoading has not removed it first: it shows a toast, restores the form and
     * asks the auth core to cancel the pending login.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            Logger2.warn(this, "login timeout");
            toast(R.string.str_network_not_capable);
            hideLoading();
            CoreManager.getAuthCore().cancelLogin();
        }
    };


    private void hideLoading() {
        // Guarded so the timeout, error, cancel and core events can all call this; only the first
        // call after showLoginLoading restores the form.
        if (loadingShown) {
            // Removing the pending timeout first keeps it from cancelling a login that has already
            // ended.
            getHandler().removeCallbacks(timeoutTask);
            loadingShown = false;
            if (loginContainer != null) {
                try {
                    loadingProgress.setVisibility(View.GONE);
                    loginText.setVisibility(View.GONE);
                    zhezhaoView.setVisibility(View.GONE);
                    loginContainer.setVisibility(View.VISIBLE);
                    registerContainer.setVisibility(View.VISIBLE);

                    // Grows the form back from 0 to the height recorded when loading began.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, loginContainerHeight);
                    valueAnimator.setDuration(300).start();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            loginContainer.getLayoutParams().height = animatedValue;
                            loginContainer.requestLayout();
                        }
                    });
                } catch (Throwable th) {
                    Logger2.error(this, "hideLoadingProgressBar error:" + th);
                }
            }
        }
    }

    /**
     * Lets auth-core clients show or hide the loading state; the loadingShown guard in hideLoading
     * makes repeated hides harmless.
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
     * Applies a detail reply only for lastAccount's uid while a request is pending. An iconIndex
     * of 0 uses the 100x100 URL, and any other index asks FaceHelper for a face URL. The icon is
     * then shown and the account saved as the last login, so later screens have the icon without
     * another request.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean fmJoin,
                                        CoreError error) {
        if (error == null) {
            if (userInfo == null) {
                Logger2.warn(this, "onRequestDetailUserInfo with null!");
            }
            if (lastAccount != null && userInfo != null && uid == lastAccount.userId && awaitingUserDetail) {
                awaitingUserDetail = false;
                if (userInfo.iconIndex == 0) {
                    lastAccount.iconUrl = userInfo.iconUrl_100_100;
                } else {
                    lastAccount.iconUrl = FaceHelper
                            .getFaceUrl("", userInfo.iconIndex);
                }
                loadHeadIcon(lastAccount.iconUrl);
                CoreManager.getAuthCore().saveLastLoginAccount(new LastLoginAccountInfo(lastAccount));
            }
        } else {
            Logger2.warn(this, "onRequestDetailUserInfo with code:" + error.code);
        }
    }

    /**
     * Registers itself in its constructor and unregisters after its first detail event, whatever
     * that event carries. It shares awaitingUserDetail with the fragment's own handler.
     */
    private class UserDetailListener {
        public UserDetailListener() {
            CoreManager.addClient(this);
        }

        @CoreEvent(coreClientClass = IUserClient.class)
        public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isFromJoin,
                                            CoreError error) {
            if (error == null) {
                if (userInfo == null) {
                    Logger2.warn(this, "onRequestDetailUserInfo with null!");
                }
                if (lastAccount != null && userInfo != null && uid == lastAccount.userId && awaitingUserDetail) {
                    awaitingUserDetail = false;
                    if (userInfo.iconIndex == 0) {
                        lastAccount.iconUrl = userInfo.iconUrl_100_100;
                    } else {
                        lastAccount.iconUrl = FaceHelper
                                .getFaceUrl("", userInfo.iconIndex);
                    }
                    loadHeadIcon(lastAccount.iconUrl);
                    CoreManager.getAuthCore().saveLastLoginAccount(
                            new LastLoginAccountInfo(lastAccount));
                }
            } else {
                Logger2.warn(this, "onRequestDetailUserInfo with code:" + error.code);
            }
            CoreManager.removeClient(this);
        }
    }

    /**
     * Plain holder for the login form widgets. isInputValid accepts input only when both edits
     * exist and neither text is empty per StringUtils.isEmpty.
     */
    private class LoginViews {

        public View accountContainer;
        public RecycleImageView accountIcon;
        public RecycleImageView passwordIcon;
        public EditText accountEdit;
        public EditText passwordEdit;
        public TextView loginButton;

        public boolean isInputValid() {
            return accountEdit != null &&
                    passwordEdit != null &&
                    !StringUtils.isEmpty( accountEdit.getText().toString()) &&
                    !StringUtils.isEmpty( passwordEdit.getText().toString());
        }
    }

    /**
     * Positions passed to both callbacks are indices into accountList, as shown by the popup
     * adapter.
     */
    interface AccountListListener {
        void onAccountSelected(int pos);

        void onAccountRemoved(int pos);
    }

    /**
     * Content layout is set in the constructor. initViews sizes the popup to the account row's
     * width, sets its background and wires the list. The adapter reads accountList directly, so
     * its count follows the current list.
     */
    private class AccountListPopup extends BasePopup {
        private AccountListListener listener;
        private ListView accountListView;
        private View anchorView;

        public AccountListPopup(Activity context, View anchor,
                                AccountListListener pluginListener) {
            super(context);
            listener = pluginListener;
            anchorView = anchor;
            setContentLayout(R.layout.account_list);
        }

        @Override
        protected void initViews() {
            super.initViews();
            View pw = getActivityView();
            int w = pw.findViewById(R.id.account_container).getWidth();
            popupWindow.setWidth(w);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(LoginFragment.this.getActivity()
                    .getResources().getDrawable(R.drawable.null_bg));

            accountListView = (ListView) getContentView().findViewById(R.id.account_list);

            accountListView
                    .setOnItemClickListener(new ListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // Reports the tapped index to the fragment, then closes the popup.
                            listener.onAccountSelected(position);
                            dismiss();
                        }
                    });

            accountListView.setAdapter(new BaseAdapter() {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) LoginFragment.this.getActivity()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflater.inflate(R.layout.account_item, parent, false);
                    AccountInfo account = accountList.get(position);
                    CircleImageView iconView = (CircleImageView) v
                            .findViewById(R.id.account_item_portrait);
                    String url = account.iconUrl;
                    ImageLoader.getInstance().loadImage(url, iconView,
                            ImageOptions.faceOptions(),
                            R.drawable.default_portrait,
                            R.drawable.icon_default_portrait_online_large);
                    ((TextView) v.findViewById(R.id.account_item_username)).setText(account.name);
                    ((ImageView) v.findViewById(R.id.account_item_remove))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The remove icon reports the row's position captured when the
                                    // row was built; confirming happens later in the dialog.
                                    listener.onAccountRemoved(position);
                                }
                            });
                    return v;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    return accountList.size();
                }
            });
        }

    }

    /**
     * Confirming deletes the account from the core and clears the last-login record when the user
     * ids match. It clears the fields if they show that account, and logs out and resets
     * lastAccount when its name matches. The popup is then dropped and the list rebuilt.
     */
    private class RemoveAccountListener implements DialogManager.ConfirmCallback {
        private AccountInfo account;

        public RemoveAccountListener(AccountInfo account) {
            this.account = account;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOk() {
            CoreManager.getAuthCore().deleteAccount(account);
            AccountInfo lastLoginAccount = CoreManager.getAuthCore().getLastLoginAccount();
            if (lastLoginAccount != null && account.userId == lastLoginAccount.userId) {
                CoreManager.getAuthCore().clearLastLoginAccount();
            }
            // If remove current account
            String currentAccountName = loginViews.accountEdit.getText().toString();
            if (StringUtils.isEqual(account.name, currentAccountName, false)) {
                clearInputs();
            }
            if (lastAccount != null) {
                String lastAccountName = lastAccount.name;
                // Matches either the removed account's name or its passport against the cached
                // name, so whichever value was shown in the form is caught.
                if (StringUtils.isEqual(account.name, lastAccountName, false)
                        || StringUtils.isEqual(account.passport, lastAccountName, false)) {
                    //remove the cache of last login
                    CoreManager.getAuthCore().logout();
                    lastAccount.reset();
                }
            }
            accountPopup.dismiss();
            // The entry is removed before the rebuild, so refreshAccountList fills from the
            // remaining accounts or hides the toggle when none are left.
            accountList.remove(account);
            refreshAccountList(rootView);
        }
    }

    /**
     * Static with a weak reference, so pending SDK callbacks do not keep a destroyed fragment
     * alive; each callback checks the reference before touching it.
     */
    private static class ThirdPartyLoginListener implements PlatformActionListener {
        private WeakReference<LoginFragment> activityRef;

        public ThirdPartyLoginListener(LoginFragment activity) {
            activityRef = new WeakReference<LoginFragment>(activity);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Reads the open id, token and nickname from the platform's stored data. The type
            // stored by startThirdPartyLogin selects the source, subsystem and app id; any other
            // type keeps empty strings. All of this is passed to thirdPartyLogin.
            String openId = platform.getDb().getUserId();
            String token = platform.getDb().getToken();
            String nickname = platform.getDb().getUserName();
            IAuthCore.ThirdType loginType = CoreManager.getAuthCore().getThirdPartyLoginType();
            if (IAuthCore.ThirdType.WECHAT.equals(loginType)) {
                LoginFragment activity = activityRef.get();
                if (activity != null) {
                    // Tells handleWechatReturn that authorization finished, so the next resume
                    // leaves the loading state in place.
                    activity.wechatAuthDone = true;
                }
            }
            Logger2.info(this, "onComplete platform=%s userId=%s thirdType=%s", platform,
                    openId, loginType);

            String loginSource = "";
            String loginSubSysType = "";
            String thirdPartyAppId = "";
            if (IAuthCore.ThirdType.WECHAT.equals(loginType)) {
                loginSource = IAuthCore.ThirdSource.qq.name();
                loginSubSysType = IAuthCore.ThirdSubSysType.wechatU.name();
                thirdPartyAppId = "WECHAT_APP_ID";
            } else if (IAuthCore.ThirdType.QQ.equals(loginType)) {
                loginSource = IAuthCore.ThirdSource.newqq.name();
                loginSubSysType = IAuthCore.ThirdSubSysType.weibo.name();
                thirdPartyAppId = "QQ_APP_ID";
            } else if (IAuthCore.ThirdType.SINA.equals(loginType)) {
                loginSource = IAuthCore.ThirdSource.sina.name();
                loginSubSysType = IAuthCore.ThirdSubSysType.weibo.name();
                thirdPartyAppId = null;
            }

            CoreManager.getAuthCore().thirdPartyLogin(nickname, loginSource, loginSubSysType,
                    token, openId, loginType, thirdPartyAppId);
        }

        /**
         * Forwards to the fragment only if it has not been collected yet.
         */
        private void hideLoading() {
            LoginFragment activity = activityRef.get();
            if (activity != null) {
                activity.hideLoading();
            }
        }

        @Override
        public void onError(Platform platform, int action, final Throwable t) {
            Logger2.error(this, "onError %s %d %s", platform, action, t);
            LoginFragment activity = activityRef.get();
            if (activity != null && activity.getActivity() != null) {
                // Posting to the activity's UI thread keeps the view changes in hideLoading on the
                // main thread; nothing happens if the fragment or its activity is gone.
                activity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (t instanceof WechatClientNotExistException) {
                        }
                        hideLoading();
                    }
                });
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Logger2.info(this, "onCancel platform" + platform);
            final LoginFragment activity = activityRef.get();
            if (activity != null && activity.getActivity() != null) {
                // A cancelled authorization just restores the form, on the UI thread for the same
                // reason as onError.
                activity.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }
    }

    /**
     * Offers to open the system network settings; cancelling closes the dialog without doing
     * anything else.
     */
    private void showNetworkSettingDialog() {
        getDialogManager().showConfirmDialog(getResources().getString(R.string.str_network_not_available),
                getResources().getString(R.string.str_network_setting),
                getResources().getString(R.string.btn_cancel),
                new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        NetworkUtils2.openNetworkSettings(getActivity());
                    }
                });
    }
}
