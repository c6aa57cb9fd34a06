/*
 * Checks with Robolectric that the voice-ball floating setting screen, opened from the intent
 * ActivityNavigator.toVoiceBall starts, stores each row the user taps as MiniYYManager's floating
 * setting. It also checks that a new instance of the screen checks the row matching the last
 * stored value. MiniYYManager's singleton carries the choice from the first instance to the
 * second.
 */
package com.yy.peiwan.ui.gamevoice.voiceball;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.miniyy.MiniYYManager;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice ball setting keeps the row the user picks, and the screen opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBallFloatingSettingActivityTest {

    @Test
    public void settingSavesWhatTheUserSwitches() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toVoiceBall(app);
        // getNextStartedActivity takes the intent the navigator started on the application, and
        // the same intent then launches both instances.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceBallFloatingSettingActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VoiceBallFloatingSettingActivity> first =
                Robolectric.buildActivity(VoiceBallFloatingSettingActivity.class, intent).setup();
        first.get().findViewById(R.id.check_layout_always_show).performClick();
        assertTrue(((CheckBox) first.get().findViewById(R.id.item_check4)).isChecked());
        assertEquals("floating_setting_always_show", MiniYYManager.getInstance().getFloatingSetting());

        first.get().findViewById(R.id.check_layout_always_hide).performClick();
        assertEquals("floating_setting_always_hide_new", MiniYYManager.getInstance().getFloatingSetting());
        // The first instance is destroyed before the second is built, so the second must read the
        // stored value in its own setup.
        first.pause().stop().destroy();

        VoiceBallFloatingSettingActivity again =
                Robolectric.buildActivity(VoiceBallFloatingSettingActivity.class, intent).setup().get();
        // After the always-hide click, item_check3 is checked and item_check4 is cleared.
        assertTrue(((CheckBox) again.findViewById(R.id.item_check3)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.item_check4)).isChecked());
    }
}
