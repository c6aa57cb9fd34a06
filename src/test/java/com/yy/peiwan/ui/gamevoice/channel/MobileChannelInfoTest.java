package com.yy.peiwan.ui.gamevoice.channel;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.yy.android.ShareSDKModel;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.useSessionRoute;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A mobile channel's own information: its centre over the session's JSON service (name, ids, the
 * counts of admins and members and their lists), and the text its share copies, which carries the
 * channel's id as the HTTP route (the default) answers it.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileChannelInfoTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        useSessionRoute(false);
        screens.close();
        CoreManager.getGameVoiceCore().leaveChannel();
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void centreShowsTheChannelAndOpensItsAdminsAndMembers() throws Exception {
        useSessionRoute(true);
        enter(80301L, 8301L, 60301L);
        StandInServer.get().registerAccount(60302L, "player60302", "secret");
        StandInServer.get().setRole(80301L, 60302L, 200);
        StandInServer.get().registerAccount(60303L, "player60303", "secret");
        StandInServer.get().setRole(80301L, 60303L, 100);
        StandInServer.get().registerAccount(60304L, "player60304", "secret");
        StandInServer.get().setRole(80301L, 60304L, 150);

        ActivityNavigator.openBindSuccess(RuntimeEnvironment.getApplication());
        MobileChannelCenterActivity centre = screens.open(MobileChannelCenterActivity.class);
        TextView name = (TextView) centre.findViewById(R.id.tv_mobile_channel_name);
        assertTrue(waitFor(() -> "hall 8301".equals(name.getText().toString())));
        assertEquals("8301/8301", ((TextView) centre.findViewById(R.id.tv_mobile_channel_id)).getText().toString());
        assertEquals("共1个管理员", ((TextView) centre.findViewById(R.id.tv_mobile_channel_manager_name)).getText().toString());
        assertEquals("共2个会员", ((TextView) centre.findViewById(R.id.tv_mobile_channel_member_name)).getText().toString());

        centre.findViewById(R.id.rl_manager).performClick();
        MobileChannelAdminListActivity admins = screens.open(MobileChannelAdminListActivity.class);
        ListView adminList = find(admins.findViewById(R.id.lv_online), ListView.class);
        assertTrue(waitFor(() -> adapterOf(adminList).getCount() == 1));

        centre.findViewById(R.id.rl_member).performClick();
        MobileChannelMemberListActivity members = screens.open(MobileChannelMemberListActivity.class);
        ListView memberList = find(members.findViewById(R.id.lv_member), ListView.class);
        assertTrue(waitFor(() -> adapterOf(memberList).getCount() == 2));
        // the chair sees the first member's menu indicator, the menu closed until the row is tapped
        View row = adapterOf(memberList).getView(0, null, memberList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_menu_indicator).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.itemlayout_menu).getVisibility());
        row.performClick();
        row = adapterOf(memberList).getView(0, row, memberList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemlayout_menu).getVisibility());
    }

    @Test
    public void sharedTextCarriesTheChannelId() throws Exception {
        GameVoiceChannelActivity page = enter(80311L, 8311L, 60311L);
        // the channel id comes with the channel's info over HTTP
        assertTrue(waitFor(() -> "8311".equals(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().channelId)));

        // the invite entry opens the share panel; its copy entry shows the text and copies it
        page.findViewById(R.id.notification_invite).performClick();
        ShareSDKModel.ShareActivity panel = screens.open(ShareSDKModel.ShareActivity.class);
        ListView entries = find(panel.findViewById(android.R.id.content), ListView.class);
        shadowOf(entries).performItemClick(entries.getAdapter().getCount() - 1);
        Dialog copy = ShadowDialog.getLatestDialog();
        TextView text = (TextView) copy.findViewById(R.id.share_title2);
        assertTrue(text.getText().toString().contains("频道号：8311，"));
        copy.findViewById(R.id.share_title3).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The channel topSid ("hall " + asid), its owner uid signed in and gone into it through the channel page. */
    private GameVoiceChannelActivity enter(long topSid, long asid, long owner) throws Exception {
        StandInServer.get().addChannel(topSid, asid, "hall " + asid);
        StandInServer.get().setRole(topSid, owner, 255);
        signIn(owner, "player" + owner, "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toChannel(app, topSid);
        GameVoiceChannelActivity page = screens.open(GameVoiceChannelActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        return page;
    }
}
