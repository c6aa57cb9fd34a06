/*
 * Follows the path a user takes to the settings screen: it starts the program's main screen, signs
 * in, taps the Me tab and then its settings entry, and takes the SettingActivity that click
 * started. It then checks that the screen stays open and that the nickname row starts the text
 * editor.
 */
package com.yy.peiwan.ui.setting;

import android.content.Intent;

import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.InputTextActivity;
import com.yy.peiwan.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;

/**
 * The settings screen opened from the Me tab while signed in shows the user's part, whose nickname
 * row opens the nickname editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The controllers are kept in fields so that tear-down can destroy whatever a test opened,
     * even when an assertion stops it partway.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<SettingActivity> controller;

    @After
    public void tearDown() {
        // the cores outlive a test: the next one starts signed out
        signOut();
        // The checks are needed because a test that fails early leaves either field null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void settingsOpenSignedIn() throws Exception {
        main = startProgram();
        signIn(60071L, "player60071", "secret-71");
        main.get().findViewById(R.id.me_rl).performClick();
        // The queued work from the tab switch is run before the settings entry inside that tab is
        // tapped.
        idle();
        main.get().findViewById(R.id.setting_rl).performClick();
        // openStarted picks up the activity that the click asked for, rather than building one
        // from a fresh intent.
        controller = openStarted(SettingActivity.class);
        SettingActivity setting = controller.get();
        idle();
        // A settings screen that finished at once would mean it did not accept the signed-in
        // state.
        assertFalse(setting.isFinishing());

        setting.findViewById(R.id.nick_field).performClick();
        Intent editor = shadowOf(setting).getNextStartedActivity();
        // Only the editor's class is checked, not the extras it was started with.
        assertEquals(InputTextActivity.class.getName(), editor.getComponent().getClassName());
    }
}
