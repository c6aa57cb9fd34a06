/*
 * Seeds the server with a category, a skill priced 9.9 per 首 and three evaluations, then signs in
 * as another user and opens the skill page twice through NavigationUtils.toSkill. The first
 * opening uses an uid with no seeded skill and expects the page to finish. The second uses the
 * seeded companion and checks the text views once the asynchronous load fills them. Last, it
 * registers media info for a video URL with ShadowMediaPlayer and plays it twice, tapping the
 * video area between plays. Each controller goes into screens, which tearDown closes.
 */
package com.yy.peiwan.skill;

import android.view.View;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.yy.core.consts.PeiwanWebApi;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Line B's skill page shows the skill the session server's stand-in holds for the companion, with
 * its price and unit, and the impressions and rating of its evaluations; for an uid the server does
 * not hold it closes. Its video plays again after a stop.
 */
@RunWith(RobolectricTestRunner.class)
public class SkillPageTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void skillPageShowsTheCompanionsSkillWithItsEvaluations() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        // The same uid 60061 is passed in both positions to addSkill, addEvaluation and toSkill.
        StandInServer.get().registerAccount(60061L, "companion60061", "secret-61");
        peiwan.addCategory(1L, "游戏", 60061L, "陪唱");
        peiwan.addSkill(60061L, 60061L, "9.9", "首");
        // "声音好听" appears in all three evaluations, so the top impression reads "声音好听(3)"; ratings
        // 5, 4 and 4 average 13 / 3 = 4.33, shown as "4.3".
        PeiwanWebApi.get().addEvaluation(60061L, 60061L, 26001L, 5, "声音好听", "耐心");
        PeiwanWebApi.get().addEvaluation(60061L, 60061L, 26002L, 4, "声音好听");
        PeiwanWebApi.get().addEvaluation(60061L, 60061L, 26003L, 4, "声音好听", "准时");
        // A different user from the companion views the page.
        signIn(60062L, "player60062", "secret-62");
        ActivityController<MainActivity> main = screens.add(startProgram());

        // an uid the server does not hold: the page closes
        NavigationUtils.toSkill(main.get(), 26009L, 60061L);
        ActivityController<SkillActivity> unknown = screens.add(openStarted(SkillActivity.class));
        // Polled because the page finishes only after the server's reply.
        assertTrue(waitFor(unknown.get()::isFinishing));

        NavigationUtils.toSkill(main.get(), 60061L, 60061L);
        ActivityController<SkillActivity> page = screens.add(openStarted(SkillActivity.class));
        TextView type = (TextView) page.get().findViewById(R.id.type_name_tv);
        assertTrue(waitFor(() -> "陪唱".equals(type.getText().toString())));
        assertEquals("9.9", ((TextView) page.get().findViewById(R.id.price_tv)).getText().toString());
        // The unit view holds a " / " separator ahead of the unit.
        assertEquals(" / 首", ((TextView) page.get().findViewById(R.id.unit_tv)).getText().toString());
        TextView first = (TextView) page.get().findViewById(R.id.impress1);
        assertTrue(waitFor(() -> "声音好听(3)".equals(first.getText().toString())));
        // With impressions present the empty-state view is hidden and the third impression slot is
        // shown.
        assertEquals(View.INVISIBLE, page.get().findViewById(R.id.impress_empty).getVisibility());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.impress3).getVisibility());
        assertTrue(waitFor(() -> "4.3".equals(((TextView) page.get().findViewById(R.id.gradenum)).getText().toString())));
        assertFalse(page.get().isFinishing());

        // its video, stopped with a tap, plays again
        String video = "http://video.example/60061.mp4";
        // MediaInfo(60000, 0) gives the shadow player a 60000 ms duration and no preparation delay
        // for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View loading = page.get().findViewById(R.id.loading);
        // Two rounds: the first play is stopped by the tap, and the second checks that playing
        // again after that stop gets past loading.
        for (int i = 0; i < 2; i++) {
            page.get().playVideo(video);
            assertTrue("play " + (i + 1), waitFor(() -> loading.getVisibility() != View.VISIBLE));
            // This tap stops playback before the next round.
            page.get().findViewById(R.id.video_click).performClick();
        }
    }
}
