package com.yy.peiwan.ui.setting;

import android.content.Intent;
import android.widget.EditText;

import com.garvato.core.Env;
import com.yy.peiwan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * The environment settings, opened as the settings screen's entry opens them, are saved when the
 * user leaves: a cleared coordinate keeps the stored one and an untouched bit rate stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvSettingActivityTest {

    @Test
    public void leavingKeepsWhatWasNotEdited() {
        Env.instance().setCameraRecordBitRate(1500);
        Env.instance().setCameraVideoLongitude(113.25);
        ActivityController<EnvSettingActivity> controller = Robolectric.buildActivity(EnvSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EnvSettingActivity.class)).setup();

        ((EditText) controller.get().findViewById(R.id.video_upload_video_longitude)).setText("");
        controller.pause().stop().destroy();

        assertEquals(1500 * 1000, Env.instance().getCameraRecordBitRate());
        assertEquals(113.25, Env.instance().getCameraVideoLongitude(), 0.0001);
    }
}
