package com.yy.peiwan.ui.gamevoice;

import android.app.Application;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Joining a channel the session server's stand-in holds, through the channel starter of
 * ActivityNavigator: the join reported to the core's clients, its member count and its chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceChannelJoinTest {

    /** Listens as the channel screen does. */
    public static class JoinListener {
        public volatile boolean answered;
        public volatile ChannelInfo channel;
        public volatile CoreError error;

        @CoreEvent(coreClientClass = IGameVoiceClient.class)
        public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError mError) {
            channel = channelInfo;
            error = mError;
            answered = true;
        }
    }

    private final JoinListener listener = new JoinListener();
    private ActivityController<GameVoiceChannelActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void joinedChannelTakesTheUserAndHisChat() throws Exception {
        StandInServer.get().addChannel(70001L, 7001L, "channel seventy");
        signIn(60001L, "player60001", "secret-6");
        CoreManager.addClient(listener);

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toChannel(app, 70001L);
        controller = openStarted(GameVoiceChannelActivity.class);

        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        assertEquals(70001L, CoreManager.getGameVoiceCore().getCurrentTopSid());
        // the join is reported to the clients of the core, with the channel joined
        assertTrue(waitFor(() -> listener.answered));
        assertNull(listener.error);
        assertNotNull(listener.channel);
        assertEquals(70001L, listener.channel.topSid);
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
