/*
 * Hosts the login screen. onCreate reads the launch extras (a phone number, a re-login flag, a
 * shared channel's sid and ssid, and a number handed to the fragment), may start auto login, and
 * then places LoginFragmentNew in the container. A later intent only updates that number on the
 * existing fragment. When login succeeds, the activity may open the shared channel and then
 * closes. The back key either logs out and goes to the main screen, or notifies clients and falls
 * back to the default handling. Most other lifecycle and login callbacks just call BaseActivity.
 */
package com.yy.peiwan.ui.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.utils.Logger;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private LoginFragmentNew loginFragment;
    private String phoneNumber;
    private boolean loginAgain;//是否需要执行自动登录
    /**
     * A value of -1 means the extra was not supplied. The channel jump after login needs both sid
     * and ssid to be zero or more.
     */
    private long shareChannelSid = -1;
    private long shareChannelSsid = -1;
    private long yyNumber = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);
        setTranslucentStatusBar();
        // The extras are read before the fragment is built, because yyNumber is passed to
        // newInstance.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("registerExistPhoneNumber");
            loginAgain = getIntent().getBooleanExtra("to_login_again",false);
            shareChannelSid = getIntent().getLongExtra("SHARE_CHANENL_SID",-1);
            shareChannelSsid = getIntent().getLongExtra("SHARE_CHANENL_SSID",-1);
            yyNumber = getIntent().getLongExtra("key_yy_number", -1);
        }

        // This only runs when "to_login_again" was true. If the extra is missing, the flag
        // defaults to false.
        if( loginAgain ){
            //执行自动登录操作
            CoreManager.getAuthCore().autoLogin();
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        loginFragment = LoginFragmentNew.newInstance(yyNumber);
        fragmentTransaction.replace(R.id.login_fragment_container, loginFragment).commit();
        // Runs the committed replace at once, so it is not left waiting in the queue.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected boolean needsStatusBar() {
        // Returns false so BaseActivity's status bar handling stays off. This screen sets its own
        // translucent flag instead.
        return false;
    }

    private void setTranslucentStatusBar() {
        // FLAG_TRANSLUCENT_STATUS only exists from KitKat (API 19), so older devices keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // If the new intent has no such extra, the value resets to -1 and does not keep the
            // old number.
            yyNumber = intent.getLongExtra("key_yy_number", -1);
            // Guards against a fragment that has not been created.
            if (loginFragment != null) {
                loginFragment.setYYNumber(yyNumber);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IAuthCore.LoginState getLoginState() {
        return super.getLoginState();
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
        super.onLoginStateChange(loginState);
    }

    @Override
    public void onLoginSucceed(long yyno) {
        super.onLoginSucceed(yyno);
        // For example, sid 5 with ssid 0 opens that channel. The default pair of -1 and -1 skips
        // the jump. In both cases the activity finishes.
        if(shareChannelSid >= 0 && shareChannelSsid >= 0){
            //直接跳转到频道
            ActivityNavigator.toChannel(this,true, shareChannelSid, shareChannelSsid);
        }
        finish();
    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {
        super.onLoginFail(error, thirdType);
        // error is used without a null check, so a null error would throw here.
        Logger.info("LoginActivity", "onLoginFailed " + error.code);
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] content, int reason) {
        super.onKickOff(content, reason);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the ACTION_DOWN of the back key gets the special handling. Every other key goes
        // straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // When getIsToMain is true, the user is logged out, sent to the main activity, and
                // the key is consumed. This branch does not finish the activity.
                if (CoreManager.getAccountCenterCore().getIsToMain()) {
                    CoreManager.getAuthCore().logout();
                    ActivityNavigator.toMainActivity(this);
                    result = true;
                } else {
                    // Clients are notified by the method name "onFinishLoginActivity", and then
                    // the default back handling runs.
                    CoreManager.notifyClients(IGameVoiceClient.class, "onFinishLoginActivity");
                    result = super.onKeyDown(keyCode, event);
                }
            } catch (IllegalStateException e) {
                // After an IllegalStateException, result stays false, so the key is reported as
                // not handled.
                Logger2.i(this, e.toString());
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
