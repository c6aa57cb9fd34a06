package com.yy.peiwan.ui.gamevoice;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.keepalive.ChannelKeepAliveHelper;
import com.garvato.core.gamevoice.keepalive.IChannelKeepAliveCore;
import com.garvato.core.gamevoice.miniyy.MiniYYScanService;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.async.ScheduledTask;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * Channel keep-alive: the app runs as com.duowan.gamevoice, so its main process (named after the
 * app id) announces itself under the keep-alive's main-process name; with a channel joined the
 * keep-alive receiver leaves the MiniYY service alone while that process runs and starts it when
 * the process is gone (so it comes back and rejoins the saved channel); closing the channel drops
 * the saved channel, and the main process's exit notice stops the keep-alive.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelKeepAliveTest {

    private static boolean miniYYStarted(Application app) {
        Intent started;
        boolean found = false;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            found |= MiniYYScanService.class.getName().equals(started.getComponent().getClassName());
        }
        return found;
    }

    /**
     * Lets the running processes be the main one and the push one, or the push one alone. The list
     * is swapped on the keep-alive's thread (ScheduledTask), which reads it, so no check there sees
     * it half-written (empty gives null, and the check's iteration would end that thread).
     */
    private static void mainProcessRuns(Application app, boolean runs) throws InterruptedException {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        if (runs) {
            running.add(new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null));
        }
        running.add(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":com.yy.pushsvc.PushService", android.os.Process.myPid() + 1, null));
        CountDownLatch swapped = new CountDownLatch(1);
        ScheduledTask.getInstance().scheduledDelayed(() -> {
            shadowOf(am).setProcesses(running);
            swapped.countDown();
        }, 0);
        assertTrue(swapped.await(5, TimeUnit.SECONDS));
    }

    /** The channel fragment's title bar, as the screen finds it. */
    private static SimpleTitleBar titleBar(GameVoiceChannelActivity screen) {
        return (SimpleTitleBar) screen.getSupportFragmentManager().findFragmentByTag("gamevoice_fragment_tag")
                .getView().findViewById(R.id.title_bar);
    }

    @Test
    public void joinedChannelIsKeptAliveUntilClosed() throws Exception {
        StandInServer.get().addChannel(70051L, 7051L, "channel fifty-one");
        signIn(60051L, "player60051", "secret-51");
        final Application app = RuntimeEnvironment.getApplication();
        assertEquals(ChannelKeepAliveHelper.MAIN_PROCESS_NAME, app.getPackageName());
        assertTrue(((GarvaToApp) app).isMainProcess());
        ActivityNavigator.toChannel(app, 70051L);
        ActivityController<GameVoiceChannelActivity> controller = openStarted(GameVoiceChannelActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));

        // leaving the screen (its back arrow) keeps the channel; keep-alive holds it and runs
        SimpleTitleBar titleBar = titleBar(controller.get());
        titleBar.getLeftView().performClick();
        idle();
        assertEquals(ChannelState.In_Channel, CoreManager.getGameVoiceCore().getCurrentChannelState());
        assertNotNull(ChannelKeepAliveHelper.getInstance().readRecord());
        assertEquals(70051L, ChannelKeepAliveHelper.getInstance().readRecord().topSid);
        // while the main process runs, the MiniYY service is not started again
        assertFalse(waitFor(() -> miniYYStarted(app), 3000));
        // once it is gone, it is started (a check a second and the start a second later, on the
        // host clock the waiting moves)
        mainProcessRuns(app, false);
        assertTrue(waitFor(() -> miniYYStarted(app), 10000));
        mainProcessRuns(app, true);

        // closing the channel (the exit button, confirmed) drops the record to rejoin
        ActivityNavigator.toChannel(app, 70051L);
        controller = openStarted(GameVoiceChannelActivity.class);
        titleBar = titleBar(controller.get());
        titleBar.getRightView().performClick();
        View ok = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ok.performClick();
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.No_Channel));
        assertNull(ChannelKeepAliveHelper.getInstance().readRecord());

        // the main process's exit notice (CoreManager.onTerminate) stops the keep-alive
        CoreManager.getCore(IChannelKeepAliveCore.class).notifyProcessExit();
        idle();
        mainProcessRuns(app, false);
        // a start already queued may still run once; the waits move the clock the delays run on
        waitFor(() -> false, 1500);
        miniYYStarted(app);
        assertFalse(waitFor(() -> miniYYStarted(app), 2500));
        controller.pause().stop().destroy();
    }
}
