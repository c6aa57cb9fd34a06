/*
 * Three Robolectric tests, each using its own channel and account ids, so an id read back proves
 * which join happened. Each one registers a channel with StandInServer, signs in, starts
 * GameVoiceChannelActivity through ActivityNavigator.toChannel and openStarted, and polls the
 * game-voice core until it reaches In_Channel. JoinListener, registered with CoreManager, captures
 * onRequestJoinChannel. Where it is added decides which join it hears. tearDown unregisters it and
 * destroys whichever of the two screens were opened.
 */
package com.yy.peiwan.ui.gamevoice;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.user.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.peiwan.R;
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
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Joining a channel the session server's stand-in holds, through the channel starter of
 * ActivityNavigator: the join reported to the core's clients, its member count and its chat, and
 * its members listed from the channel page's online bar.
 */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceChannelJoinTest {

    /** Listens as the channel screen does. */
    public static class JoinListener {
        /**
         * The handler sets answered last, after channel and error. All three are volatile, so a
         * poll that sees answered true also sees the other two values.
         */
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

    /**
     * A new instance per test. The first test adds it before the screen opens; the second adds it
     * only after the first join, so it hears just the join that follows the re-login.
     */
    private final JoinListener listener = new JoinListener();
    private ActivityController<GameVoiceChannelActivity> controller;
    private ActivityController<GameVoiceChannelOnlineActivity> online;

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
        // The null checks are needed because only the last test opens the online screen. That
        // screen is destroyed before the channel screen it was opened from.
        if (online != null) {
            online.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void joinedChannelTakesTheUserAndHisChat() throws Exception {
        StandInServer.get().addChannel(70001L, 7001L, "channel seventy");
        signIn(60001L, "player60001", "secret-6");
        // It is registered before navigation so that the first join's report is not missed.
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

        // The message is sent through the core, and the chat cache is then polled for a row that
        // matches both the text and this user's uid 60001.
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

    @Test
    public void signInWhileInAChannelJoinsItAgain() throws Exception {
        StandInServer.get().addChannel(70003L, 7003L, "channel seventy-three");
        signIn(60003L, "player60003", "secret-8");
        ActivityNavigator.toChannel(RuntimeEnvironment.getApplication(), 70003L);
        controller = openStarted(GameVoiceChannelActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));

        // signed in again with the channel held (as after a reconnect): the channel is joined again
        CoreManager.addClient(listener);
        // Logs in again with the same credentials signIn used, while the channel is still held.
        // The listener then only answers if the core joins again.
        CoreManager.getAuthCore().login("player60003", "secret-8", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> listener.answered));
        assertNull(listener.error);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        assertEquals(70003L, CoreManager.getGameVoiceCore().getCurrentTopSid());
    }

    @Test
    public void onlineBarListsTheMembers() throws Exception {
        StandInServer.get().addChannel(70002L, 7002L, "channel seventy-two");
        signIn(60002L, "player60002", "secret-7");
        ActivityNavigator.toChannel(RuntimeEnvironment.getApplication(), 70002L);
        controller = openStarted(GameVoiceChannelActivity.class);
        // Waiting for an online count of 1 before opening the member list means the list has this
        // user to show.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelOnlineNum() == 1));

        controller.get().findViewById(R.id.notification_online).performClick();
        online = openStarted(GameVoiceChannelOnlineActivity.class);
        // PullToRefreshListView wraps the real ListView. Its adapter may be missing until the list
        // loads, so the wait checks for null before counting.
        ListView list = ((PullToRefreshListView) online.get().findViewById(R.id.lv_online)).getRefreshableView();
        assertTrue(waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 1));
        // the row of the user himself: no menu to open
        ListAdapter members = adapterOf(list);
        // The count is 1, so position 0 is the user himself. A fresh row view is built to read the
        // visibility of its menu views.
        View row = members.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.itemlayout_menu).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_menu_indicator).getVisibility());
    }
}
