package com.yy.peiwan.channel;

import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevik.outlet.RoomService;
import com.bratevik.outlet.StandInServer;
import com.garvato.core.auth.IAuthCore;
import com.yy.core.auth.AuthManager;
import com.yy.core.room.RoomCore;
import com.yy.core.user.bean.OnlineState;
import com.yy.peiwan.R;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Line B's rooms on the room servers' stand-in: TransferActivity asks for the channel's room type
 * and opens the room of its template, and a seat request in the room comes back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRoomTest {

    /**
     * The ChannelActivity a test opened; JUnit makes a new instance per test, so it starts null.
     */
    private ActivityController<ChannelActivity> room;

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // Runs even when no room was opened, so a join left half done cannot carry into the next
        // test.
        RoomCore.getInstance().leaveChannel();
        AuthManager.getInstance().logout();
        // Lets the work queued by leaving and logging out finish before the next test.
        idle();
    }

    private void signIn(long uid, String passport) throws Exception {
        StandInServer.get().registerAccount(uid, passport, "secret");
        AuthManager.getInstance().login(passport, "secret", IAuthCore.LoginType.Passport, OnlineState.Online);
        // Login answers asynchronously; the test goes on only once AuthManager reports signed in.
        assertTrue(waitFor(() -> AuthManager.getInstance().isLoggedIn()));
    }

    /** NavigationUtils.toBossRoom from the main screen; returns what TransferActivity opened. */
    private Intent transfer(Activity from, long sid) throws Exception {
        // Under Robolectric this only records the started Intent; the test checks its target and
        // then builds TransferActivity itself.
        NavigationUtils.toBossRoom(from, sid);
        Intent toTransfer = shadowOf(from).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), toTransfer.getComponent().getClassName());
        ActivityController<TransferActivity> transfer = Robolectric.buildActivity(TransferActivity.class, toTransfer).setup();
        // TransferActivity finishes itself once it has decided; until then its next started
        // activity may still be missing.
        assertTrue(waitFor(transfer.get()::isFinishing));
        // Null when TransferActivity opened nothing, which the refused channel below relies on.
        Intent opened = shadowOf(transfer.get()).getNextStartedActivity();
        // Destroyed here so one transfer's activity does not outlive the call.
        transfer.pause().stop().destroy();
        return opened;
    }

    @Test
    public void opensTheRoomOfEachType() throws Exception {
        StandInServer.get().addChannel(880601L, 9961L, "room 880601");
        StandInServer.get().addChannel(880602L, 9962L, "room 880602");
        // Only the first two channels get a room type below; this one keeps none.
        StandInServer.get().addChannel(880603L, 9963L, "channel 880603");
        signIn(7601L, "hana7601");
        StandInServer.get().rooms().setRoomType(880601L, RoomService.TYPE_NEW, 0);
        // The last argument is 7601, the uid signed in next, so this is the user's own boss room.
        StandInServer.get().rooms().setRoomType(880602L, RoomService.TYPE_BOSS, 7601L);
        Activity main = startProgram().get();

        Intent newRoom = transfer(main, 880601L);
        assertEquals(ChannelActivity.class.getName(), newRoom.getComponent().getClassName());
        assertEquals(880601L, newRoom.getLongExtra("channel_sid", 0));
        // A TYPE_NEW room opens with template 0; the default -1 would show the extra is missing.
        assertEquals(0, newRoom.getIntExtra("temple_id", -1));

        // my boss room: it opens with template 1 and shows me on the boss seat
        Intent bossRoom = transfer(main, 880602L);
        assertEquals(880602L, bossRoom.getLongExtra("channel_sid", 0));
        assertEquals(1, bossRoom.getIntExtra("temple_id", -1));
        room = Robolectric.buildActivity(ChannelActivity.class, bossRoom).setup();
        // The boss seat's tag holds the boss uid as a Long once the room has loaded; Long.valueOf
        // makes the equals compare like with like.
        assertTrue(waitFor(() -> Long.valueOf(7601L).equals(room.get().findViewById(R.id.boss_view).getTag())));

        // a channel that is no room: refused, and no room opens
        assertNull(transfer(main, 880603L));
        // The refusal is shown as a toast; the latest toast must be that text.
        assertEquals("该频道不是房间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ordersAndWaitsInTheRoom() throws Exception {
        StandInServer.get().addChannel(880611L, 9971L, "room 880611");
        signIn(7611L, "ivan7611");
        StandInServer.get().rooms().setRoomType(880611L, RoomService.TYPE_NEW, 0);
        // Builds the room directly with the extras TransferActivity gives a TYPE_NEW room: the
        // channel sid and template 0.
        room = Robolectric.buildActivity(ChannelActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChannelActivity.class).putExtra("channel_sid", 880611L).putExtra("temple_id", 0)).setup();
        TextView order = (TextView) room.get().findViewById(R.id.xia_dan_iv);
        // The click waits until RoomCore is in this channel, so the order goes to the joined room.
        assertTrue(waitFor(() -> RoomCore.getInstance().getCurrentTopSid() == 880611L));

        // the order icon puts me on the room's waiting list: the server counts one waiting
        order.performClick();
        assertTrue(waitFor(() -> "等候中1".equals(order.getText().toString())));
    }

    @Test
    public void bossSendsAOneKeyOrderToTheCompanionsOfACategory() throws Exception {
        StandInServer.get().addChannel(880621L, 9981L, "room 880621");
        StandInServer.get().peiwan().addCategory(1, "热门", 880631L, "王者荣耀");
        // Both categories share the leading arguments 1 and "热门"; only 880631 gets a companion
        // below.
        StandInServer.get().peiwan().addCategory(1, "热门", 880632L, "绝地求生");
        StandInServer.get().registerAccount(7622L, "kira7622", "secret");
        // 7622 is the one companion with a skill in 880631, so an order for that category can find
        // someone.
        StandInServer.get().peiwan().addSkill(7622L, 880631L, "10", "局");
        // the boss's own skill: no companion of that category for his order
        StandInServer.get().peiwan().addSkill(7621L, 880632L, "10", "局");
        signIn(7621L, "juno7621");
        StandInServer.get().rooms().setRoomType(880621L, RoomService.TYPE_BOSS, 7621L);
        // Routed through TransferActivity so the room opens with the boss template for 7621's boss
        // room.
        room = Robolectric.buildActivity(ChannelActivity.class, transfer(startProgram().get(), 880621L)).setup();
        View voice = room.get().findViewById(R.id.try_voice_layout);
        // The voice icon appears only once the room has loaded; clicking earlier would do nothing
        // testable.
        assertTrue(waitFor(() -> voice.getVisibility() == View.VISIBLE));

        // the voice icon opens the one-key order with the home tabs the room fetched
        voice.performClick();
        // Waits until the latest dialog is showing and holds the category name, so its tabs have
        // been filled.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "王者荣耀") != null));
        Dialog order = ShadowDialog.getLatestDialog();
        View popup = order.getWindow().getDecorView();
        ((EditText) popup.findViewById(R.id.edit_mark)).append("带我上分");
        // Only the boss himself has this skill, so this order must fail with the not-found toast.
        withText(popup, "绝地求生").performClick();
        popup.findViewById(R.id.btn_one_key_order).performClick();
        assertTrue(waitFor(() -> "找不到该技能的小伙伴".equals(ShadowToast.getTextOfLatestToast())));

        withText(popup, "王者荣耀").performClick();
        popup.findViewById(R.id.btn_one_key_order).performClick();
        // Success shows its toast and closes the dialog; both must hold together.
        assertTrue(waitFor(() -> "一键派单成功".equals(ShadowToast.getTextOfLatestToast()) && !order.isShowing()));

        // the same icon now cancels the order sent, and then orders again
        ImageView icon = (ImageView) room.get().findViewById(R.id.trc_voice_iv);
        // getCreatedFromResId tells which drawable the icon shows: after sending, it is the
        // cancel-order one.
        assertEquals(R.drawable.sel_room_cancel_order, shadowOf(icon.getDrawable()).getCreatedFromResId());
        voice.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once cancelled, the icon goes back to the one-key order drawable.
        assertTrue(waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.sel_room_one_order));
    }
}
