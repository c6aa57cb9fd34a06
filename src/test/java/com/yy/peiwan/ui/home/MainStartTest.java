package com.yy.peiwan.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.accounts.MeFragment;
import com.yy.peiwan.ui.fragment.MainFragment;
import com.yy.peiwan.ui.message.MessageListFragment;
import com.yy.peiwan.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the application of the manifest, the launcher splash, and after one second the main
 * screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startReachesMainActivityWithThreeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GarvaToApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment mainTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMain);
        Fragment messageTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMessage);
        Fragment meTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMe);
        assertTrue(mainTab instanceof MainFragment);
        assertTrue(messageTab instanceof MessageListFragment);
        assertTrue(meTab instanceof MeFragment);
        // the first tab is shown, the other two are added hidden
        assertEquals(main.tabMain, main.currentTab);
        assertFalse(mainTab.isHidden());
        assertTrue(messageTab.isHidden());
        assertTrue(meTab.isHidden());

        main.findViewById(com.yy.peiwan.R.id.me_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.tabMe, main.currentTab);
        assertTrue(mainTab.isHidden());
        assertFalse(meTab.isHidden());
        controller.pause().stop().destroy();
    }
}
