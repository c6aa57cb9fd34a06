/*
 * Runs the whole invite flow on Robolectric. Accounts and a channel are registered with
 * StandInServer, and befriend links each friend to ME by signing in as one account after another.
 * The test then signs back in as ME, joins the room, and goes from the share panel's link entry to
 * EntrySelectorActivity, where it picks both friends and confirms. SendResults records which sends
 * succeeded, and rowsInChatWithMe then signs in as each friend to count the invite rows. Because
 * the IM session is swapped between accounts, the order of sign-ins decides who sends and who
 * reads.
 */
package com.yy.peiwan.ui.component;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImFriendCore;
import com.yy.android.ShareSDKModel;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.activity.ChannelRoomActivity;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.useSessionRoute;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Inviting friends from a companion room: share, then "link", opens the entry picker with the
 * user's friends; each friend picked and confirmed gets the room's invite as a private message, once.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendFromRoomTest {

    /**
     * ME is both the account signed in as "me64101" and the peer whose chat each friend opens; the
     * friend ids double as the text the picker shows for them.
     */
    private static final long ME = 64101L;
    private static final long FRIEND = 64102L;
    private static final long SECOND_FRIEND = 64103L;

    /** The IM server's answers to sent 1v1 messages. */
    public static class SendResults {
        /**
         * The event handler writes these and waitFor's polling reads them; volatile makes each
         * write visible to the reading thread.
         */
        public volatile boolean sentToFriend;
        public volatile boolean sentToSecondFriend;

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onSendMsgResult(boolean success, long peerUid, long seqId) {
            // The flags are sticky because of |=. A call with (true, 64102) sets sentToFriend, and
            // a later (false, 64102) or a success for another peer leaves it true. seqId is not
            // looked at.
            sentToFriend |= success && peerUid == FRIEND;
            sentToSecondFriend |= success && peerUid == SECOND_FRIEND;
        }
    }

    /**
     * It is registered only once both friendships hold, and it is removed first in tearDown.
     */
    private final SendResults results = new SendResults();

    @After
    public void tearDown() throws Exception {
        // tearDown undoes the test in reverse: it drops the listener, turns the route set by
        // useSessionRoute(true) back off, and waits until the leave has reached No_Channel before
        // logging out. The final idle drains the main looper, so the next test starts with no
        // channel and no session.
        CoreManager.removeClient(results);
        useSessionRoute(false);
        CoreManager.getGameVoiceCore().leaveChannel();
        waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.No_Channel);
        CoreManager.getAuthCore().logout();
        idle();
    }

    /**
     * Returns the first adapter position whose item equals the given object, or -1 if none
     * matches; a String like "link" matches a String item by value.
     */
    private static int rowOf(ListView list, Object item) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (item.equals(a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** A friend: my request, which he passes. */
    private static void befriend(long friend) throws Exception {
        // ME sends the request, and idle lets it go out before the session switches to the friend.
        // The (int) cast keeps ids like 64102 unchanged, since they fit an int.
        signInToIm("me64101", "secret");
        CoreManager.getCore(IImFriendCore.class).requestAddBuddyVerify((int) friend, 0, "hi", "", "");
        idle();
        // From the friend's session he accepts ME's request, and waitFor polls until the friend
        // side counts ME as a friend.
        signInToIm("friend" + friend, "secret");
        CoreManager.getCore(IImFriendCore.class).handleAddMeReq(ME, 1, null, null, null, IImFriendCore.AddMeReqOperator.Accept);
        assertTrue(waitFor(() -> CoreManager.getCore(IImFriendCore.class).isMyFriend(ME)));
    }

    /** The rows of the friend's chat with me whose text has text in it. */
    private static int rowsInChatWithMe(long friend, String text) throws Exception {
        // The session becomes the friend's, so the chat opened with ME is what that friend sees.
        signInToIm("friend" + friend, "secret");
        ActivityNavigator.toFriendChat(RuntimeEnvironment.getApplication(), ME);
        ActivityController<PersonalChatActivity> chat = openStarted(PersonalChatActivity.class);
        ChatMessageAdapter rows = (ChatMessageAdapter) adapterOf((ListView) chat.get().findViewById(R.id.chat_list));
        assertTrue(waitFor(() -> count(rows, text) > 0));
        // and no second one on a later pull
        waitFor(() -> false, 1500);
        int n = count(rows, text);
        chat.pause().stop().destroy();
        return n;
    }

    /**
     * Counts the rows whose message text contains the given text as a substring. Rows without a
     * message are skipped.
     */
    private static int count(ChatMessageAdapter rows, String text) {
        int n = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getMsg(i) != null && rows.getMsg(i).msgText.contains(text)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void friendsListedInThePickerGetTheInviteOnceEach() throws Exception {
        // This route is turned on here and turned off in tearDown. It is followed by the accounts
        // and the channel 74101 that the invite text refers to.
        useSessionRoute(true);
        StandInServer.get().registerAccount(FRIEND, "friend64102", "secret");
        StandInServer.get().registerAccount(SECOND_FRIEND, "friend64103", "secret");
        StandInServer.get().registerAccount(ME, "me64101", "secret");
        StandInServer.get().addChannel(74101L, 7411L, "room seventy-four");
        befriend(FRIEND);
        befriend(SECOND_FRIEND);
        signInToIm("me64101", "secret");
        assertTrue(waitFor(() -> CoreManager.getCore(IImFriendCore.class).isMyFriend(FRIEND)
                && CoreManager.getCore(IImFriendCore.class).isMyFriend(SECOND_FRIEND)));
        // Added only now, so sends made while setting up the friendships are not counted.
        CoreManager.addClient(results);

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openChannel(app, 74101L);
        ActivityController<ChannelRoomActivity> room = openStarted(ChannelRoomActivity.class);
        assertTrue(waitFor(() -> CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel));

        // share, then the panel's "link" entry
        room.get().findViewById(R.id.share_iv).performClick();
        // idle runs the work posted by the share click before openStarted looks for the panel.
        idle();
        ActivityController<ShareSDKModel.ShareActivity> panel = openStarted(ShareSDKModel.ShareActivity.class);
        ListView entries = find(panel.get().getWindow().getDecorView(), ListView.class);
        // The link row is found by item equality. A fresh row view is built for performItemClick,
        // with that position used as both position and id.
        int link = rowOf(entries, "link");
        entries.performItemClick(entries.getAdapter().getView(link, null, entries), link, link);
        idle();

        // The room starts the picker itself, so its intent is taken from the room's shadow.
        // Building the picker from that intent keeps whatever extras the room put on it.
        Intent toPicker = shadowOf(room.get()).getNextStartedActivity();
        assertNotNull(toPicker);
        assertEquals(EntrySelectorActivity.class.getName(), toPicker.getComponent().getClassName());
        ActivityController<EntrySelectorActivity> picker = Robolectric.buildActivity(EntrySelectorActivity.class, toPicker).setup();
        // the friends are listed (under their ids, as they have no nick), picked and confirmed
        final ListView friends = (ListView) picker.get().findViewById(R.id.listView);
        // The rows are matched by the friend id shown as text. The wait covers the friend list
        // loading after setup.
        assertTrue(waitFor(() -> rowWith(friends, String.valueOf(FRIEND)) != null
                && rowWith(friends, String.valueOf(SECOND_FRIEND)) != null));
        rowWith(friends, String.valueOf(FRIEND)).performClick();
        rowWith(friends, String.valueOf(SECOND_FRIEND)).performClick();
        // right_action confirms both picks, and the sends are then awaited through the SendResults
        // flags.
        picker.get().findViewById(R.id.right_action).performClick();
        assertTrue(waitFor(() -> results.sentToFriend && results.sentToSecondFriend));
        // Both screens are closed before rowsInChatWithMe swaps the session to each friend.
        picker.pause().stop().destroy();
        room.pause().stop().destroy();

        // each has the invite once
        String invite = "频道ID：74101";
        assertEquals(1, rowsInChatWithMe(FRIEND, invite));
        assertEquals(1, rowsInChatWithMe(SECOND_FRIEND, invite));
    }
}
