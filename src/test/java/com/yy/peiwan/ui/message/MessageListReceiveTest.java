package com.yy.peiwan.ui.message;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.method.InviteJoinTeamMethod;
import com.garvato.core.sociaty.ImMessageUtils;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.richtext.media.VoiceMsgText;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.chat.GroupChatActivity;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A 1v1 message someone sent me while I was away shows in the message list tab once I sign in,
 * under the sender's name, counted as unread until its chat is opened, and read from then on, also
 * after the next sign-in; so is a later one read in the chat opened again. A guild's row is titled
 * with the guild's name, previews its invitation notice and a voice as the chat reads them, and has
 * nothing unread once its chat was opened, also after the next sign-in; its owner's row is titled
 * so from the guild's creation on; a team invitation reads as its preview text in its row and in
 * the 1v1 chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListReceiveTest {

    /**
     * The IM server's answers to sent 1v1 and group messages, the messages it hands over, and the
     * guild created.
     */
    public static class SendResults {
        public volatile int sent;
        public volatile int received;
        public volatile int groupSent;
        public volatile boolean invited;
        public volatile SociatyInfo guild;
        public volatile int sentToOthers;

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onSendMsgResult(boolean success, long peerUid, long seqId) {
            sent += success && peerUid == 64001L ? 1 : 0;
            invited |= success && peerUid == GUS;
            sentToOthers += success && peerUid != 64001L ? 1 : 0;
        }

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onSociatyCreated(boolean success, SociatyInfo info) {
            guild = success ? info : null;
        }

        @CoreEvent(coreClientClass = IImGroupMsgClient.class)
        public void onSendMsgImRes(long gid, long fid, long seqId, long timeStamp) {
            groupSent++;
        }

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msgs, boolean continued) {
            received++;
        }
    }

    private static final long FAY = 64701L;
    private static final long GUS = 64702L;
    private static final String SQUAD = "squad of 64701";

    private final SendResults results = new SendResults();

    @After
    public void tearDown() {
        CoreManager.removeClient(results);
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void receivedMessageShowsInMessageList() throws Exception {
        StandInServer.get().registerAccount(64001L, "me64001", "secret");
        StandInServer.get().registerAccount(64002L, "peer64002", "secret");
        signInToIm("peer64002", "secret");
        UserInfo peer = new UserInfo();
        peer.userId = 64002L;
        peer.nickName = "Peer64002";
        CoreManager.getUserCore().requestEditUser(peer);
        CoreManager.addClient(results);
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(64001L, "are you there");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.sent == 1;
            }
        }, 5000));

        signInToIm("me64001", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toMainActivity(app);
        ActivityController<MainActivity> controller = openStarted(MainActivity.class);
        final ListView list = messageList(controller);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listShows(list, "are you there");
            }
        }, 5000));
        // the row counts the message as unread until the chat is opened
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listShows(list, "are you there", "1");
            }
        }, 5000));

        // the chat, opened from the row, reads it
        rowWith(list, "are you there").performClick();
        ActivityController<PersonalChatActivity> chat = openStarted(PersonalChatActivity.class);
        chat.pause().stop().destroy();
        // the row, read again from the store, keeps the sender's name
        assertTrue(waitFor(() -> listShows(list, "Peer64002", "are you there", "0")));
        // and it stays read when the IM server hands it over again at the next sign-in
        results.received = 0;
        signInToIm("me64001", "secret");
        assertTrue(waitFor(() -> results.received > 0));
        assertFalse(waitFor(() -> listShows(list, "are you there", "1"), 2000));

        // a new message, read in the chat opened again, is no longer counted once the chat closes
        signInToIm("peer64002", "secret");
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(64001L, "still there");
        assertTrue(waitFor(() -> results.sent == 2));
        signInToIm("me64001", "secret");
        assertTrue(waitFor(() -> listShows(list, "still there", "1")));
        rowWith(list, "still there").performClick();
        chat = openStarted(PersonalChatActivity.class);
        chat.pause().stop().destroy();
        assertTrue(waitFor(() -> listShows(list, "still there", "0")));
        assertFalse(waitFor(() -> listShows(list, "still there", "1"), 2000));
        controller.pause().stop().destroy();
    }

    /** The list of the message tab of the main screen opened. */
    private static ListView messageList(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        idle();
        Fragment messageTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMessage);
        return (ListView) messageTab.getView().findViewById(R.id.listView);
    }

    /**
     * Waits for the IM database's queued commands and for what their answers start on the main
     * thread (the group list, the read positions, the fetch of unread group messages), three rounds.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            final Object tag = new Object();
            final boolean[] done = {false};
            Object client = new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQueryGroupList(List<ImGroupInfo> groups, Object context, CoreError error) {
                    done[0] |= context == tag;
                }
            };
            CoreManager.addClient(client);
            DbManager.getDb(IImDbCore.class).queryGroupList(tag);
            assertTrue(waitFor(() -> done[0]));
            CoreManager.removeClient(client);
            idle();
        }
    }

    private static void nick(long uid, String nick) {
        UserInfo me = new UserInfo();
        me.userId = uid;
        me.nickName = nick;
        CoreManager.getUserCore().requestEditUser(me);
        CoreManager.getUserCore().requestDetailUserInfo(uid, true);
    }

    @Test
    public void groupRowIsNamedPreviewedAndReadInItsChat() throws Exception {
        StandInServer.get().registerAccount(FAY, "fay64701", "secret");
        StandInServer.get().registerAccount(GUS, "gus64702", "secret");
        signInToIm("gus64702", "secret");
        nick(GUS, "Gus64702");
        signInToIm("fay64701", "secret");
        nick(FAY, "Fay64701");
        // (her notices name her by the nickname the app holds when they go out)
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null
                && "Fay64701".equals(CoreManager.getUserCore().getCacheLoginUserInfo().nickName)));
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toMainActivity(app);
        ActivityController<MainActivity> controller = openStarted(MainActivity.class);
        final ListView list = messageList(controller);
        CoreManager.addClient(results);
        CoreManager.getCore(SociatyGroupCore.class).createSociaty(SQUAD, Collections.emptyList(), "", true);
        assertTrue(waitFor(() -> results.guild != null));
        final long gid = results.guild.getGroupId();
        // an account whose uid is the guild's number: the tab's buddy answers must not name the row
        StandInServer.get().registerAccount(gid, "numbered" + gid, "secret");
        // her row of the guild, written before the group core knows the guild's name, is titled with it
        IImGroupMsgCore groupMsgs = CoreManager.getCore(IImGroupMsgCore.class);
        groupMsgs.sendGrpChatMsg(gid, gid, "welcome", "Fay64701");
        assertTrue(waitFor(() -> results.groupSent == 1));
        assertTrue(waitFor(() -> listShows(list, SQUAD, "Fay64701: welcome")));
        CoreManager.getCore(SociatyGroupCore.class).reqInviteMembers2Sociaty(gid, Collections.singletonList(GUS), "", "", 0);
        assertTrue(waitFor(() -> results.groupSent == 2));

        // he accepts; his next sign-in brings the invitation notice, which his row of the guild reads
        // as his chat shows it, under the guild's name
        signInToIm("gus64702", "secret");
        // (the sign-in's fetch of group messages is over: one started after he joined would be the
        // one to take the notice, and he signs out at once)
        settle();
        CoreManager.getCore(IImGroupCore.class).acceptJoinGroupOrFolderInvitation(gid, gid, FAY, 0, 0);
        assertTrue(waitFor(() -> CoreManager.getCore(IImGroupCore.class).isMyGroupOrFolder(gid, gid)));
        signInToIm("gus64702", "secret");
        assertTrue(waitFor(() -> listShows(list, SQUAD, "Fay64701邀请了我加入了群"), 10000));
        // and keeps the name when the buddy answers the tab asks for its rows come
        assertFalse(waitFor(() -> rowWith(list, SQUAD) == null, 2000));

        // she writes to the guild, sends it a voice and invites him to a team in their chat; her row
        // keeps the guild's name
        signInToIm("fay64701", "secret");
        assertTrue(waitFor(() -> rowWith(list, SQUAD) != null));
        groupMsgs.sendGrpChatMsg(gid, gid, "ready?", "Fay64701");
        ImGroupMsgInfo voice = groupMsgs.startRecord(gid, gid, "Fay64701", () -> { });
        Files.write(new File(VoiceMsgText.parse(voice.msgText).url).toPath(), "#!AMR\n voice".getBytes("UTF-8"));
        groupMsgs.reSendVoiceMsg(voice);
        InviteJoinTeamMethod.InviteJoinTeamMethodParams team = new InviteJoinTeamMethod.InviteJoinTeamMethodParams();
        team.uid = FAY;
        team.nick = "Fay64701";
        team.countersign = 64709L;
        team.name = "night squad";
        String invitation = GvpProtocolFactory.buildGvpMessage("inviteJoinTeam", team);
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(GUS, invitation, 256, true);
        assertTrue(waitFor(() -> results.groupSent == 4 && results.invited));

        // his guild row: the voice as the chat reads it, three unread (her welcome, before he joined,
        // too); the invitation's row as the text function gives it
        signInToIm("gus64702", "secret");
        String invitationText = ImMessageUtils.replaceProtocolMsg(app, invitation);
        assertTrue(waitFor(() -> listShows(list, SQUAD, "Fay64701: [语音]", "3") && listShows(list, invitationText), 10000));
        // the guild chat, opened from the row, reads them: none unread, also after his next sign-in
        rowWith(list, SQUAD).performClick();
        openStarted(GroupChatActivity.class).pause().stop().destroy();
        assertTrue(waitFor(() -> listShows(list, SQUAD, "Fay64701: [语音]", "0")));
        signInToIm("gus64702", "secret");
        assertTrue(waitFor(() -> listShows(list, SQUAD, "Fay64701: [语音]", "0"), 10000));
        assertFalse(waitFor(() -> !listShows(list, SQUAD, "Fay64701: [语音]", "0") && rowWith(list, "Fay64701: [语音]") != null, 2000));

        // their chat, opened from its row, shows the invitation so too, above its button
        rowWith(list, invitationText).performClick();
        ActivityController<PersonalChatActivity> chat = openStarted(PersonalChatActivity.class);
        final ListView rows = (ListView) chat.get().findViewById(R.id.chat_list);
        assertTrue(waitFor(() -> rowWith(rows, invitationText) != null));
        assertEquals(View.VISIBLE, find(rowWith(rows, invitationText), Button.class).getVisibility());
        chat.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** The texts the chat screen lists, sorted. */
    private static List<String> chatTexts(PersonalChatActivity chat) {
        ChatMessageAdapter adapter = (ChatMessageAdapter) adapterOf((ListView) chat.findViewById(R.id.chat_list));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(adapter.<Im1v1MsgInfo>getMsg(i).msgText);
        }
        Collections.sort(texts);
        return texts;
    }

    /** Each of Ann's two peers has his own chat and row, with its own unread count, at every sign-in. */
    @Test
    public void twoPeersKeepTheirOwnChats() throws Exception {
        StandInServer.get().registerAccount(64301L, "ann64301", "secret");
        StandInServer.get().registerAccount(64302L, "ben64302", "secret");
        StandInServer.get().registerAccount(64303L, "cat64303", "secret");
        CoreManager.addClient(results);
        IIm1v1Core im = CoreManager.getCore(IIm1v1Core.class);
        signInToIm("ann64301", "secret");
        im.send1v1Msg(64302L, "hi Ben");
        im.send1v1Msg(64303L, "hi Cat");
        assertTrue(waitFor(() -> results.sentToOthers == 2));
        signInToIm("ben64302", "secret");
        im.send1v1Msg(64301L, "hi Ann, Ben here");
        im.send1v1Msg(64301L, "Ben again");
        assertTrue(waitFor(() -> results.sentToOthers == 4));
        signInToIm("cat64303", "secret");
        im.send1v1Msg(64301L, "hi Ann, Cat here");
        assertTrue(waitFor(() -> results.sentToOthers == 5));

        signInToIm("ann64301", "secret");
        ActivityNavigator.toMainActivity(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = openStarted(MainActivity.class);
        final ListView list = messageList(controller);
        assertTrue(waitFor(() -> listShows(list, "Ben again", "2") && listShows(list, "hi Ann, Cat here", "1")));
        // and so at the next sign-in, when the IM server hands the messages over again
        results.received = 0;
        signInToIm("ann64301", "secret");
        assertTrue(waitFor(() -> results.received > 0));
        assertTrue(waitFor(() -> listShows(list, "Ben again", "2") && listShows(list, "hi Ann, Cat here", "1")));
        assertFalse(waitFor(() -> listShows(list, "3"), 1000));

        // each chat, opened from its row, lists only its own messages
        rowWith(list, "Ben again").performClick();
        ActivityController<PersonalChatActivity> chat = openStarted(PersonalChatActivity.class);
        assertTrue(waitFor(() -> chatTexts(chat.get()).equals(Arrays.asList("Ben again", "hi Ann, Ben here", "hi Ben"))));
        chat.pause().stop().destroy();
        rowWith(list, "hi Ann, Cat here").performClick();
        ActivityController<PersonalChatActivity> catChat = openStarted(PersonalChatActivity.class);
        assertTrue(waitFor(() -> chatTexts(catChat.get()).equals(Arrays.asList("hi Ann, Cat here", "hi Cat"))));
        catChat.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
