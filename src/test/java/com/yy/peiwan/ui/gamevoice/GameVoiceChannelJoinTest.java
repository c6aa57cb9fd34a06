package com.yy.peiwan.ui.gamevoice;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a channel the session server's stand-in holds, through the channel starter of
 * ActivityNavigator: its member count and its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceChannelJoinTest {

    private ActivityController<GameVoiceChannelActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Lets the main looper and the stand-in's answers (on the SDK's thread) run until done. */
    private boolean waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.call();
    }

    @Test
    public void joinedChannelTakesTheUserAndHisChat() throws Exception {
        StandInServer.get().registerAccount(60001L, "player60001", "secret-6");
        StandInServer.get().addChannel(70001L, 7001L, "channel seventy");
        CoreManager.getAuthCore().login("player60001", "secret-6", IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined()));

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toChannel(app, 70001L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameVoiceChannelActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameVoiceChannelActivity.class, intent).setup();

        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        assertEquals(70001L, CoreManager.getGameVoiceCore().getCurrentTopSid());
        // the members the server counts in the channel: the user who just came in
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelOnlineNum() == 1));

        CoreManager.getGameVoiceCore().sendMessage("hello seventy");
        assertTrue(waitFor(() -> {
            for (ChannelMessage m : CoreManager.getGameVoiceCore().getCurrentChatCacheList()) {
                if ("hello seventy".equals(m.text) && m.uid == 60001L) {
                    return true;
                }
            }
            return false;
        }));
    }
}
