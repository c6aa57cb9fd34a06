package com.yy.peiwan.ui.home;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.accounts.MeFragment;
import com.yy.peiwan.ui.fragment.MainFragment;
import com.yy.peiwan.ui.message.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.startProgram;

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

        // the launcher's splash, which opens the main screen after a second and finishes
        ActivityController<MainActivity> controller = startProgram();
        MainActivity main = controller.get();
        idle();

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
        idle();
        assertEquals(main.tabMe, main.currentTab);
        assertTrue(mainTab.isHidden());
        assertFalse(meTab.isHidden());
        controller.pause().stop().destroy();
    }
}
