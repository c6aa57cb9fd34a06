package com.yy.core.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.user.bean.OnlineState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Line B's room core, in the Application of the manifest: a join through the session reaches the
 * room's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJoinTest {

    /** Listens as the channel screen does. */
    public static class JoinListener {
        volatile boolean answered;
        volatile ChannelInfo channel;
        volatile CoreError error;

        @NotifyObserver(value = IRoomClient.class)
        public void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError) {
            channel = channelInfo;
            error = coreError;
            answered = true;
        }
    }

    private final JoinListener listener = new JoinListener();

    @After
    public void leave() {
        NotificationCenter.INSTANCE.removeObserver(listener);
        RoomCore.getInstance().leaveChannel();
        AuthManager.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningARoomReachesItsListeners() throws Exception {
        StandInServer.get().addChannel(880201L, 9921L, "room");
        StandInServer.get().registerAccount(7201L, "dave7201", "secret");
        AuthManager.getInstance().login("dave7201", "secret", IAuthCore.LoginType.Passport, OnlineState.Online);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenter.INSTANCE.addObserver(listener);

        RoomCore.getInstance().joinChannel(880201L, 0L, RoomCore.VersionType.Version_New.mType);
        long end = System.currentTimeMillis() + 5000;
        while (!listener.answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }

        assertNull(listener.error);
        assertNotNull(listener.channel);
        assertEquals(880201L, listener.channel.topSid);
        assertEquals(880201L, RoomCore.getInstance().getCurrentTopSid());
        assertEquals(ChannelState.In_Channel, RoomCore.getInstance().getCurrentChannelState());
    }
}
