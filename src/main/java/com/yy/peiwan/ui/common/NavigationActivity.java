/*
 * Trampoline activity: it passes its "URL" extra to ActivityNavigator.navigateTo and then closes
 * itself.
 */
package com.yy.peiwan.ui.common;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

public class NavigationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigates only on a fresh start, so recreation does not repeat the navigation.
        if (savedInstanceState == null) {
            ActivityNavigator.navigateTo(NavigationActivity.this, getIntent().getStringExtra("URL"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger2.info(this, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger2.info(this, "onStop");
        // Finishes 300 ms after the screen stops being visible, leaving the target screen on top;
        // the finish is posted on the activity handler instead of called inside onStop.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger2.info(this, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to an existing instance navigates again and finishes at once.
        ActivityNavigator.navigateTo(NavigationActivity.this, intent.getStringExtra("URL"));
        finish();
    }
}
