/*
 * Hosts the login screen as a LoginFragment. onCreate reads extras from the starting intent, logs
 * out first when asked to log in again, attaches the fragment synchronously and reports a
 * statistic. A later intent only updates the number passed to the fragment. The back key goes to
 * the main screen instead of closing when an account is already logged in.
 */
package com.yy.peiwan.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yy.common.mLog.Logger;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.account.AccountManager;
import com.yy.core.statistic.StatisticManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.util.NavigationUtils;

/**
 * 登陆界面使用fragment方式来实现
 */
public class LoginActivity extends BaseActivity {
    private LoginFragment loginFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private boolean loginAgain;
    private String existingPhoneNumber;
    /**
     * -1 means the extra was absent. The same default is used when reading the intent.
     */
    private long shareChannelSid = -1;
    private long shareChannelSsid = -1;
    private long yyNumber = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_activity);
        makeStatusBarTranslucent();

        if (getIntent() != null) {
            existingPhoneNumber = getIntent().getStringExtra("registerExistPhoneNumber");
            // flag to logout and to login again
            loginAgain = getIntent().getBooleanExtra("to_login_again", false);
            // These keys are matched literally, spelling included, so senders must use the same
            // strings.
            shareChannelSid = getIntent().getLongExtra("SHARE_CHANENL_SID", -1);
            shareChannelSsid = getIntent().getLongExtra("SHARE_CHANENL_SSID", -1);
            yyNumber = getIntent().getLongExtra("key_yy_number", -1);
        }

        if(loginAgain){
            // Runs before the fragment is created, so the fragment is built after the logout call.
            AuthManager.getInstance().logout();
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        loginFragment = LoginFragment.newInstance(yyNumber);
        fragmentTransaction.replace(R.id.login_fragment_container, loginFragment).commit();
        // Runs the commit at once, so the fragment is attached before onCreate returns rather than
        // on a later pass.
        fragmentManager.executePendingTransactions();
        StatisticManager.getInstance().report("1101", "0001");
    }

    private void makeStatusBarTranslucent(){
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // An intent without the extra resets yyNumber to -1. The other extras read in onCreate
            // are not re-read here.
            yyNumber = intent.getLongExtra("key_yy_number", -1);
            if(loginFragment!=null){
                loginFragment.setYyNumber(yyNumber);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // With an account present, back cancels the login and goes to the main screen,
                // consuming the key.
                if (AccountManager.getInstance().hasLoginAccount()) {
                    AuthManager.getInstance().cancelLogin();
                    NavigationUtils.toMainWithData(this, null);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            } catch (IllegalStateException e) {
                Logger.error(this, e.toString());
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
