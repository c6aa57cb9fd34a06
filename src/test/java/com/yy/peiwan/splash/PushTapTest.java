package com.yy.peiwan.splash;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.yy.core.consts.PeiwanWebApi;
import com.yy.peiwan.app.BearAppInitializer;
import com.yy.peiwan.splash.controller.AdController;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.pushsvc.impl.PushHuaweiActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A tapped push notification, as the push SDK hands it on: the app's push relay opens
 * SchemeLaunchActivity, which (the app being ready) starts the main page through Small's START_MAIN
 * with the push's link. The splash's ad request still decides after an earlier one timed out, and
 * says skip when the server has no ad or the ad's picture doesn't load.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {

    @After
    public void tearDown() {
        BearAppInitializer.setReady(false);
        PeiwanWebApi.get().takeDownAd();
    }

    @Test
    public void tappedPushOpensMainWithItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        BearAppInitializer.setReady(true);
        String push = "{\"type\":1,\"skiptype\":1,\"pushTitle\":\"Order news\",\"link\":\"peiwan://Speed/Order\"}";
        String encoded = Base64.getEncoder().encodeToString(push.getBytes(StandardCharsets.UTF_8));
        Intent tap = new Intent(app, PushHuaweiActivity.class)
                .setData(Uri.parse("hwpush://tap?msgid=7&pushid=8&payload=" + encoded));
        Robolectric.buildActivity(PushHuaweiActivity.class, tap).setup();
        idle();

        Intent scheme = shadowOf(app).getNextStartedActivity();
        assertNotNull(scheme);
        assertEquals(SchemeLaunchActivity.class.getName(), scheme.getComponent().getClassName());
        Robolectric.buildActivity(SchemeLaunchActivity.class, scheme).setup();

        ActivityController<MainActivity> main = openStarted(MainActivity.class);
        Intent started = main.get().getIntent();
        assertEquals("START_MAIN", started.getAction());
        assertEquals("peiwan://Speed/Order", started.getStringExtra("splash_data_string"));
        assertEquals(main.get().tabMain, main.get().currentTab);
        main.pause().stop().destroy();
    }

    @Test
    public void pushTappedWhileTheLaunchScreenIsStillOpenOpensMainWithTheNewLink() {
        Application app = RuntimeEnvironment.getApplication();
        BearAppInitializer.setReady(true);
        Intent first = new Intent(app, SchemeLaunchActivity.class).putExtra(SchemeLaunchActivity.FROM_KEY,
                SchemeLaunchActivity.FROM_NOTIFICATION).putExtra("splash_data_string", "peiwan://Speed/Order");
        ActivityController<SchemeLaunchActivity> scheme = Robolectric.buildActivity(SchemeLaunchActivity.class, first).setup();
        shadowOf(app).getNextStartedActivity();

        scheme.newIntent(new Intent(first).putExtra("splash_data_string", "peiwan://Speed/Evaluate"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("START_MAIN", started.getAction());
        assertEquals("peiwan://Speed/Evaluate", started.getStringExtra("splash_data_string"));
    }

    @Test
    public void adRequestAfterOneThatTimedOutIsStillAnswered() throws Exception {
        // the first request hangs past the 2.5 s timer; the next one's failure still says skip
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        int[] skips = new int[1];
        AdController.AdCallback callback = counting(skips);
        try {
            AdController.getInstance().loadData(callback);
            clock.advanceTimeBy(2500, TimeUnit.MILLISECONDS);
            assertTrue(waitFor(() -> skips[0] == 1));
            RxJavaPlugins.setIoSchedulerHandler(null);
            AdController.getInstance().loadData(callback);
            assertTrue(waitFor(() -> skips[0] == 2));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void adReplyWithNoAdSaysSkip() throws Exception {
        // the server answers, before the 2.5 s timer (held still) runs out, that it has no ad
        PeiwanWebApi.get().putAd(null);
        assertTrue(requestWithTimerHeldSaysSkip());
    }

    @Test
    public void adWhoseImageFailsToLoadSaysSkip() throws Exception {
        // the ad's picture is not on the server
        PeiwanWebApi.get().putAd(new JSONObject().put("id", 7)
                .put("image", "https://api.example/ad/splash.png").put("link", "peiwan://Speed/Order"));
        assertTrue(requestWithTimerHeldSaysSkip());
    }

    /** One ad request, with the 2.5 s timer held still: whether it says skip. */
    private static boolean requestWithTimerHeldSaysSkip() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        int[] skips = new int[1];
        try {
            AdController.getInstance().loadData(counting(skips));
            return waitFor(() -> skips[0] == 1);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** A callback that counts its skips in skips[0]. */
    private static AdController.AdCallback counting(int[] skips) {
        return new AdController.AdCallback() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdSkip() {
                skips[0]++;
            }
        };
    }
}
