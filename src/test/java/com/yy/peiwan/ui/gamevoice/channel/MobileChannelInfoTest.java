/*
 * Robolectric tests of a mobile channel's own pages, nearly all starting from enter, which adds a
 * channel to StandInServer, gives the owner role 255, signs in and waits until
 * GameVoiceChannelActivity reaches In_Channel. From that page the tests drive the centre, the
 * admin and member lists, the share panel's copy, the settings logo upload and the one-key mic
 * close. StandInServer's role table decides what the counts and lists show, while CloseMicListener
 * and the clipboard read back what the app produced. tearDown restores the HTTP route, closes the
 * screens, leaves the channel and logs out, so the static core state does not carry into the next
 * test.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.GameVoiceService;
import com.bratevik.outlet.StandInServer;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.ChannelRoleUtil;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.strategy.model.CloseMicInfo;
import com.yy.android.ShareSDKModel;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.gamevoice.GameVoiceChannelActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.useSessionRoute;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A mobile channel's own information: its centre over the session's JSON service (name, ids, the
 * counts of admins and members and their lists), and the text its share copies, which carries the
 * channel's id as the HTTP route (the default) answers it; a logo the settings upload, fetched back
 * from the storage; the chair's close of all mics.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileChannelInfoTest {

    /**
     * Holds the picked logo file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        useSessionRoute(false);
        screens.close();
        // Leaving and logging out reset the shared core; idle then lets the work those calls
        // queued finish before the next test.
        CoreManager.getGameVoiceCore().leaveChannel();
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void centreShowsTheChannelAndOpensItsAdminsAndMembers() throws Exception {
        // Only this test reads the centre over the session's JSON service.
        useSessionRoute(true);
        enter(80301L, 8301L, 60301L);
        StandInServer.get().registerAccount(60302L, "player60302", "secret");
        // With roles 200, 100 and 150 for the three accounts, plus the owner's 255, the centre
        // reports 1 admin and 2 members below.
        StandInServer.get().setRole(80301L, 60302L, 200);
        StandInServer.get().registerAccount(60303L, "player60303", "secret");
        StandInServer.get().setRole(80301L, 60303L, 100);
        StandInServer.get().registerAccount(60304L, "player60304", "secret");
        StandInServer.get().setRole(80301L, 60304L, 150);

        ActivityNavigator.openBindSuccess(RuntimeEnvironment.getApplication());
        MobileChannelCenterActivity centre = screens.open(MobileChannelCenterActivity.class);
        TextView name = (TextView) centre.findViewById(R.id.tv_mobile_channel_name);
        assertTrue(waitFor(() -> "hall 8301".equals(name.getText().toString())));
        // The id shown is the asid twice, 8301/8301, not the topSid 80301.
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
        // The member list excludes the admin: two rows, one per member role set above.
        assertTrue(waitFor(() -> adapterOf(memberList).getCount() == 2));
        // the chair sees the first member's menu indicator, the menu closed until the row is tapped
        View row = adapterOf(memberList).getView(0, null, memberList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_menu_indicator).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.itemlayout_menu).getVisibility());
        row.performClick();
        // Passing the old row as convertView rebinds it, so the menu state that the click changed
        // is read back through the adapter.
        row = adapterOf(memberList).getView(0, row, memberList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.itemlayout_menu).getVisibility());
    }

    @Test
    public void memberListLoadsItsNextPageAtItsEnd() throws Exception {
        // This test uses the HTTP default route.
        enter(80351L, 8351L, 60351L);
        // one member more than a page of 20
        for (long uid = 60352L; uid <= 60372L; uid++) {
            StandInServer.get().registerAccount(uid, "player" + uid, "secret");
            StandInServer.get().setRole(80351L, uid, 100);
        }
        // Waits for the channel info before the member screen is built straight from setup.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo() != null));
        MobileChannelMemberListActivity members = screens.add(Robolectric.buildActivity(MobileChannelMemberListActivity.class).setup()).get();
        ListView list = find(members.findViewById(R.id.lv_member), ListView.class);
        // Only the first page of 20 loads at first.
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 20));

        // scrolled to its end, the list asks for the next page
        list.setSelection(list.getCount() - 1);
        // Layout runs after the selection, so the last row is in place before the scroll callback.
        idle();
        // Robolectric sends no scroll callbacks, so the listener is called directly with
        // SCROLL_STATE_IDLE, as when scrolling stops at the end.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page adds the 21st member.
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 21));
    }

    @Test
    public void sharedTextCarriesTheChannelId() throws Exception {
        // Channel 80311 has asid 8311, and the shared text carries 8311.
        GameVoiceChannelActivity page = enter(80311L, 8311L, 60311L);
        // the channel id comes with the channel's info over HTTP
        assertTrue(waitFor(() -> "8311".equals(CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo().channelId)));

        // the invite entry opens the share panel; its copy entry shows the text and copies it
        page.findViewById(R.id.notification_invite).performClick();
        ShareSDKModel.ShareActivity panel = screens.open(ShareSDKModel.ShareActivity.class);
        ListView entries = find(panel.findViewById(android.R.id.content), ListView.class);
        // The copy entry is the last row of the share panel.
        shadowOf(entries).performItemClick(entries.getAdapter().getCount() - 1);
        Dialog copy = ShadowDialog.getLatestDialog();
        TextView text = (TextView) copy.findViewById(R.id.share_title2);
        // The id in the text is the asid 8311, matching the channelId that the HTTP route
        // returned.
        assertTrue(text.getText().toString().contains("频道号：8311，"));
        copy.findViewById(R.id.share_title3).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy entry puts exactly the shown text on the clipboard.
        assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelLogoIsStoredAndFetchedBack() throws Exception {
        enter(80331L, 8331L, 60331L);
        ActivityNavigator.openBindSuccess(RuntimeEnvironment.getApplication());
        MobileChannelCenterActivity centre = screens.open(MobileChannelCenterActivity.class);
        TextView name = (TextView) centre.findViewById(R.id.tv_mobile_channel_name);
        assertTrue(waitFor(() -> "hall 8331".equals(name.getText().toString())));

        // the settings' logo row, 本地图片, and the picture the picker hands back
        centre.findViewById(R.id.rl_fill_name).performClick();
        MobileChannelCenterChannelSettingActivity setting = screens.open(MobileChannelCenterChannelSettingActivity.class);
        setting.findViewById(R.id.rl_channel_logo).performClick();
        // Picks the first entry of the logo dialog, which starts a picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        File clip = folder.newFile("logo.png");
        // A real 60x40 PNG is written so the upload has an image that can be decoded; its path
        // comes back under portrait_clip_key as the picker's result.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", clip);
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("portrait_clip_key", clip.getPath()));

        // stored on BS2 and fetched back from its download host into the logo
        ImageView logo = (ImageView) setting.findViewById(R.id.iv_icon_mobile_channel);
        // The upload and fetch take longer, so this wait gets the larger limit 10000.
        assertTrue(waitFor(() -> logo.getDrawable() instanceof TransitionDrawable, 10000));
        // Glide shows the image through a TransitionDrawable crossfade; layer 1 is the bitmap that
        // was loaded.
        assertTrue(((TransitionDrawable) logo.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
    }

    @Test
    public void boundGameIsNotOfferedForDeleteToAnAdmin() throws Exception {
        // the chair makes a channel bound to a game; an admin, who may not manage it, opens the
        // channel's centre
        GameVoiceService.get().addGame(90341L, "Tank Wars", "com.example.tankwars");
        signIn(60341L, "player60341", "secret");
        // The chair saves the channel straight through GameVoiceService, skipping the create
        // screen; bindGames is a JSON string naming one game by its package.
        JSONObject made = (JSONObject) GameVoiceService.get().saveChannel(new JSONObject().put("uid", 60341L)
                .put("channelName", "hall 60341").put("bindGames", "[{\"bindGamePackage\":\"com.example.tankwars\"}]"));
        // topSid comes back as a string and is parsed.
        long topSid = Long.parseLong(made.getString("topSid"));
        signOut();
        // Signed out first; 60342 is given role 200, the admin role counted by the centre test,
        // before signing in.
        StandInServer.get().setRole(topSid, 60342L, 200);
        signIn(60342L, "player60342", "secret");
        ActivityNavigator.toChannel(RuntimeEnvironment.getApplication(), topSid);
        screens.open(GameVoiceChannelActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        ActivityNavigator.openBindSuccess(RuntimeEnvironment.getApplication());
        MobileChannelCenterActivity centre = screens.open(MobileChannelCenterActivity.class);
        ListView games = (ListView) centre.findViewById(R.id.listview);
        // The centre lists the one bound game.
        assertTrue(waitFor(() -> games.getAdapter().getCount() == 1));

        // a long press on the game asks nothing
        ShadowAlertDialog.reset();
        // The listener is called directly with a freshly built row 0.
        games.getOnItemLongClickListener().onItemLongClick(games, games.getAdapter().getView(0, null, games), 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Hears the close of all mics, as the channel page does. */
    public static class CloseMicListener {
        /**
         * Volatile so a write from another thread is visible to the polling check; null until the
         * mic close is heard.
         */
        public volatile CloseMicInfo info;

        @CoreEvent(coreClientClass = IGameVoiceClient.class)
        public void onBatchCloseMicResult(CloseMicInfo info) {
            this.info = info;
        }
    }

    @Test
    public void chairClosesAllMics() throws Exception {
        GameVoiceChannelActivity page = enter(80321L, 8321L, 60321L);
        CloseMicListener listener = new CloseMicListener();
        CoreManager.addClient(listener);
        // The finally block removes the listener even when an assertion fails, so it does not hear
        // later tests.
        try {
            // the one-key close, confirmed: every member hears that the chair closed the mics
            page.findViewById(R.id.notification_close_mic).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(waitFor(() -> listener.info != null));
            // The uid arrives as a string, "60321", the owner that enter gave role 255.
            assertEquals("60321", listener.info.uid);
            // The role also arrives as a string; parsed and mapped, it is Chair.
            assertEquals(MobileChannelRole.Chair, ChannelRoleUtil.trans2MobileChannelRole(Integer.parseInt(listener.info.role)));
        } finally {
            CoreManager.removeClient(listener);
        }
    }

    /** The channel topSid ("hall " + asid), its owner uid signed in and gone into it through the channel page. */
    private GameVoiceChannelActivity enter(long topSid, long asid, long owner) throws Exception {
        // The name is built from the asid, so topSid 80301 with asid 8301 is named "hall 8301".
        StandInServer.get().addChannel(topSid, asid, "hall " + asid);
        // Role 255 makes the owner the chair.
        StandInServer.get().setRole(topSid, owner, 255);
        signIn(owner, "player" + owner, "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toChannel(app, topSid);
        GameVoiceChannelActivity page = screens.open(GameVoiceChannelActivity.class);
        // The page joins asynchronously; callers get it only once the state is In_Channel.
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));
        return page;
    }
}
