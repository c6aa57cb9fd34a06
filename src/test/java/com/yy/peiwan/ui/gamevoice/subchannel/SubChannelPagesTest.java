/*
 * Robolectric tests of the sub channel pages, each built on enter. enter puts a channel with asid
 * topSid - 70000 and two sub channels at topSid + 1 and topSid + 2 into StandInServer, signs the
 * user in, and waits until the channel page has joined and holds three entries in its sub channel
 * list. The list and info screens are built straight from intents whose topSid and subSid extras
 * are strings; the search is opened from the list's search bar, and the mode screen from the
 * channel page. tearDown leaves the channel and logs out, so the static core starts each test
 * afresh.
 */
package com.yy.peiwan.ui.gamevoice.subchannel;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelSelectModeActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The pages of a channel the session server's stand-in holds with two sub channels: the sub
 * channel list and its search, a sub channel's info, and the chair's change of the speak mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SubChannelPagesTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
        CoreManager.getGameVoiceCore().leaveChannel();
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void subChannelsAreListedAndFoundByName() throws Exception {
        // A role of 0 leaves the user without a role.
        enter(80201L, 60201L, 0);
        Application app = RuntimeEnvironment.getApplication();
        // subSid equals topSid, so the list opens from the top channel itself.
        Intent toList = new Intent(app, GameVoiceSubChannelListActivity.class)
                .putExtra("topSid", "80201").putExtra("subSid", "80201");
        GameVoiceSubChannelListActivity list = screens.add(Robolectric.buildActivity(GameVoiceSubChannelListActivity.class, toList).setup()).get();
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.list_subchannel);
        // Groups load asynchronously; once "tank room" is there, "healer room" is checked straight
        // away.
        assertTrue(waitFor(() -> groupNames(groups.getExpandableListAdapter()).contains("tank room")));
        assertTrue(groupNames(groups.getExpandableListAdapter()).contains("healer room"));

        // the search bar opens the search, which finds the sub channel by a part of its name
        list.findViewById(R.id.rl_search_subchannel_Bar).performClick();
        SearchSubChannelActivity search = screens.open(SearchSubChannelActivity.class);
        ListView found = (ListView) search.findViewById(R.id.list_subchannel_search_result);
        ((EditText) search.findViewById(R.id.search_input)).setText("tank");
        search.findViewById(R.id.search_img1).performClick();
        assertTrue(waitFor(() -> found.getAdapter().getCount() > 0));
        assertEquals(1, found.getAdapter().getCount());
        // A row reads the sub sid in brackets after a leading space, then the name: 80201 + 1
        // gives " [80202] tank room".
        assertTrue(listShows(found, " [80202] tank room"));

        ShadowToast.reset();
        ((EditText) search.findViewById(R.id.search_input)).setText("zzz");
        search.findViewById(R.id.search_img1).performClick();
        // A search with no hits shows this toast, and the list drops from one row to zero.
        assertTrue(waitFor(() -> "没有搜索到相关的子频道".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void subChannelInfoShowsTheSubChannel() throws Exception {
        enter(80211L, 60211L, 0);
        ShadowToast.reset();
        // subSid 80212 is topSid + 1, the "tank room" sub channel.
        Intent toInfo = new Intent(RuntimeEnvironment.getApplication(), SubchannelInfoActivity.class)
                .putExtra("topSid", "80211").putExtra("subSid", "80212");
        SubchannelInfoActivity info = screens.add(Robolectric.buildActivity(SubchannelInfoActivity.class, toInfo).setup()).get();
        idle();
        assertEquals("tank room", ((TextView) info.findViewById(R.id.subchannel_name_text)).getText().toString());
        // No toast means no error was shown while the info loaded.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chairChangesTheSpeakMode() throws Exception {
        // Role 255 makes the user the chair, who is shown the mode entry.
        GameVoiceChannelActivity page = enter(80221L, 60221L, 255);
        // the mode entry of the channel page, as the chair sees it
        page.findViewById(R.id.notification_mode).performClick();
        GameVoiceChannelSelectModeActivity modes = screens.open(GameVoiceChannelSelectModeActivity.class);
        ListView modeList = (ListView) modes.findViewById(R.id.lv_mode);
        // Row 1 is the mode that the check below reads back as Free.
        shadowOf(modeList).performItemClick(1);
        ((SimpleRightTextTitleBar) modes.findViewById(R.id.title_bar)).getRightText().performClick();
        // the server's answer confirms the change: the screen closes, the channel is in free mode
        assertTrue(waitFor(modes::isFinishing));
        // The change is read from the core's current channel info, not from the screen.
        assertEquals(MobileChannelInfo.SpeakModal.Free, CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().speakModal);
    }

    /**
     * A channel topSid ("guild hall", sub channels "tank room" and "healer room"), the user uid (with
     * the role, if any) signed in and gone into it through the channel page.
     */
    private GameVoiceChannelActivity enter(long topSid, long uid, int role) throws Exception {
        // The asid is derived from the topSid: 80201 gives 10201.
        StandInServer.get().addChannel(topSid, topSid - 70000, "guild hall");
        StandInServer.get().addSubChannel(topSid, topSid + 1, "tank room");
        StandInServer.get().addSubChannel(topSid, topSid + 2, "healer room");
        signIn(uid, "player" + uid, "secret");
        // The role is set only when non-zero, after the sign-in.
        if (role != 0) {
            StandInServer.get().setRole(topSid, uid, role);
        }
        ActivityNavigator.toChannel(RuntimeEnvironment.getApplication(), topSid);
        GameVoiceChannelActivity page = screens.open(GameVoiceChannelActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        // the channel tree the page asks for on joining
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().getSubChannelList().size() == 3));
        assertFalse(page.isFinishing());
        return page;
    }

    /**
     * Each group is cast to MobileChannelInfo and its subChannelName is collected in adapter
     * order.
     */
    private static List<String> groupNames(ExpandableListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            names.add(((MobileChannelInfo) adapter.getGroup(i)).subChannelName);
        }
        return names;
    }
}
