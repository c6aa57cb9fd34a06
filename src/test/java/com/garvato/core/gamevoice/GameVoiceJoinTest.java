package com.garvato.core.gamevoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;
import com.garvato.core.channel.ChannelInfo;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

public class GameVoiceJoinTest extends CoreTestBase {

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

    @After
    public void leave() {
        CoreManager.removeClient(listener);
        CoreManager.getCore(IGameVoiceCore.class).leaveChannel();
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void joiningAChannelReportsTheChannelJoined() throws Exception {
        StandInServer.get().addChannel(880001L, 9901L, "room");
        signIn(7101L, "carol7101", "secret");
        CoreManager.addClient(listener);

        CoreManager.getCore(IGameVoiceCore.class).joinChannel(880001L, 0L);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.answered;
            }
        }, 5000);

        assertNull(listener.error);
        assertNotNull(listener.channel);
        assertEquals(880001L, listener.channel.topSid);
        assertEquals(880001L, CoreManager.getCore(IGameVoiceCore.class).getCurrentTopSid());
    }
}
