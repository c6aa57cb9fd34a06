package com.yy.peiwan.ui.im;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.GroupChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.createImGroup;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * An invitation into a group: it waits among the invitee's system messages until he signs in; the
 * message opens the group's page, where accepting makes him a member; his group's page then shows
 * the group's number. The invitation notice the inviter's client sent reaches the group's chat: his
 * next sign-in brings it to the invitee, read, and each chat lists it once, as a notice, the
 * invitee's with the line meant for him; the inviter's too, open as his next sign-in's pull brings
 * it back.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInvitationTest {

    private static final String GROUP_NAME = "group of 62101";

    /**
     * Group messages the IM server took and that came in, and the count of unread ones the chat
     * screens ask for.
     */
    public static class GroupMessages {
        public volatile boolean sent;
        public volatile boolean received;
        public volatile long count = -1;

        @CoreEvent(coreClientClass = IImGroupMsgClient.class)
        public void onSendMsgImRes(long gid, long fid, long seqId, long timeStamp) {
            sent = true;
        }

        @CoreEvent(coreClientClass = IImGroupMsgClient.class)
        public void onRecvGChatMsg(long gid, long fid, List<ImGroupMsgInfo> infos) {
            received = true;
        }

        @CoreEvent(coreClientClass = IImGroupMsgClient.class)
        public void onQueryCountOfGroupUnreadMsg(boolean success, long gid, long fid, long count) {
            this.count = count;
        }
    }

    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void invitationIsListedAndAccepted() throws Exception {
        StandInServer.get().registerAccount(62101L, "owner62101", "secret");
        StandInServer.get().registerAccount(62102L, "guest62102", "secret");
        signInToIm("owner62101", "secret");
        final long gid = createImGroup("owner62101", "secret", GROUP_NAME, 1).groupId;
        UserInfo profile = new UserInfo();
        profile.nickName = "owner62101";
        CoreManager.getUserCore().requestEditUser(profile);
        CoreManager.getUserCore().requestDetailUserInfo(62101L, true);
        assertTrue(waitFor(() -> CoreManager.getUserCore().getCacheLoginUserInfo() != null
                && "owner62101".equals(CoreManager.getUserCore().getCacheLoginUserInfo().nickName)));
        GroupMessages messages = new GroupMessages();
        CoreManager.addClient(messages);
        CoreManager.getCore(SociatyGroupCore.class).reqInviteMembers2Sociaty(gid, Collections.singletonList(62102L), "", "", 0);
        // the notice of the invitation goes to the group a second later
        assertTrue(waitFor(() -> messages.sent));

        // he signs in: the invitation is among his system messages
        signInToIm("guest62102", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toSystemMessage(app);
        ActivityController<SystemMessageActivity> system = openStarted(SystemMessageActivity.class);
        final ListView list = (ListView) system.get().findViewById(R.id.msg_list);
        assertTrue(waitFor(() -> rowWith(list, "对方邀请你加入该群") != null));
        list.performItemClick(rowWith(list, "对方邀请你加入该群"), 0, 0);
        Intent next = shadowOf(system.get()).getNextStartedActivity();
        assertEquals(GroupDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        system.pause().stop().destroy();

        // the group's page offers to accept; accepting makes him a member
        ActivityController<GroupDetailInfoActivity> invitation = Robolectric.buildActivity(GroupDetailInfoActivity.class, next).setup();
        final GroupDetailInfoActivity page = invitation.get();
        final View accept = page.findViewById(R.id.accept_ask);
        assertTrue(waitFor(() -> accept.getVisibility() == View.VISIBLE));
        assertEquals(GROUP_NAME, ((TextView) page.findViewById(R.id.groupname)).getText().toString());
        accept.performClick();
        assertTrue(waitFor(() -> CoreManager.getCore(IImGroupCore.class).isMyGroupOrFolder(gid, gid)));
        assertTrue(waitFor(page::isFinishing));
        invitation.pause().stop().destroy();

        // his group's page now: the group with its number
        ActivityNavigator.toGroup(app, gid, gid, 0);
        ActivityController<GroupDetailInfoActivity> mine = openStarted(GroupDetailInfoActivity.class);
        final TextView number = (TextView) mine.get().findViewById(R.id.group_number);
        assertTrue(waitFor(() -> String.valueOf(gid).equals(number.getText().toString())));
        assertEquals("群号", ((TextView) mine.get().findViewById(R.id.group_number_label)).getText().toString());
        assertEquals(GROUP_NAME, ((TextView) mine.get().findViewById(R.id.groupname)).getText().toString());
        assertEquals(View.VISIBLE, mine.get().findViewById(R.id.quit_group).getVisibility());
        mine.pause().stop().destroy();

        // his next sign-in brings the invitation notice, read; his chat shows it once, as a notice
        signInToIm("guest62102", "secret");
        assertTrue(waitFor(() -> messages.received));
        CoreManager.getCore(IImGroupMsgCore.class).queryGroupMsgUnreadCount(gid, gid);
        assertTrue(waitFor(() -> messages.count >= 0));
        assertEquals(0, messages.count);
        ActivityNavigator.toGroupChat(app, gid, gid, 0);
        ActivityController<GroupChatActivity> chat = openStarted(GroupChatActivity.class);
        ListView rows = (ListView) chat.get().findViewById(R.id.chat_list);
        assertTrue(waitFor(() -> adapterOf(rows).getCount() > 0));
        idle();
        assertEquals(1, adapterOf(rows).getCount());
        View row = adapterOf(rows).getView(0, null, rows);
        TextView notice = (TextView) withText(row, "owner62101邀请了我加入了群");
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(row, notice.getParent());
        chat.pause().stop().destroy();

        // the inviter signs in again; his chat, open as the pull brings his notice back, lists it once
        messages.received = false;
        signInToIm("owner62101", "secret");
        ActivityNavigator.toGroupChat(app, gid, gid, 0);
        chat = openStarted(GroupChatActivity.class);
        ChatMessageAdapter inviterChat = (ChatMessageAdapter) adapterOf((ListView) chat.get().findViewById(R.id.chat_list));
        assertTrue(waitFor(() -> messages.received));
        idle();
        assertEquals(1, inviterChat.getCount());
        chat.pause().stop().destroy();
        CoreManager.removeClient(messages);
    }
}
