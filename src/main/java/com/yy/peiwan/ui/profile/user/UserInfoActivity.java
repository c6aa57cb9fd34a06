/*
 * Hosts a UserInfoFragment built from the intent extras, replacing it whenever a new intent
 * arrives, and makes the status bar translucent on KitKat and later.
 */
package com.yy.peiwan.ui.profile.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

public class UserInfoActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        setTranslucentStatusBar();
        showUserInfoFragment(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the ones the
        // activity was started with.
        setIntent(intent);
        showUserInfoFragment(getIntent());
    }

    private void showUserInfoFragment(Intent intent) {
        Fragment fragment =
                Fragment.instantiate(this, UserInfoFragment.class.getName(), intent.getExtras());
        // replace removes any fragment already in the container, so only one user's info is shown
        // at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected boolean needsStatusBar() {
        return false;
    }

    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
