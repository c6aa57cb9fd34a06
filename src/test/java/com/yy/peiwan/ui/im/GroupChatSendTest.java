package com.yy.peiwan.ui.im;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImGroupMsgClient;
import com.garvato.core.im.IImGroupMsgCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.GroupChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.chat.ChatSendMsgBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.createImGroup;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message typed in the group chat, opened as the program opens it, goes to the group on the IM
 * stand-in, which acknowledges it; the chat then shows it as sent, and the message tab's row of the
 * group, under its name, opens the group chat again.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSendTest {

    private static final String GROUP_NAME = "group of 62001";

    /** The IM server's acknowledgements of group messages. */
    public static class Acks {
        public volatile long gid;
        public volatile long seqId;
        public volatile int count;

        @CoreEvent(coreClientClass = IImGroupMsgClient.class)
        public void onSendMsgImRes(long gid, long fid, long seqId, long timeStamp) {
            this.gid = gid;
            this.seqId = seqId;
            count++;
        }
    }

    private final Acks acks = new Acks();
    private ActivityController<GroupChatActivity> controller;

    @After
    public void tearDown() {
        CoreManager.removeClient(acks);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        CoreManager.getAuthCore().logout();
        idle();
    }

    @Test
    public void typedMessageReachesTheGroup() throws Exception {
        StandInServer.get().registerAccount(62001L, "owner62001", "secret");
        signInToIm("owner62001", "secret");
        ImGroupInfo group = createImGroup("owner62001", "secret", GROUP_NAME, 0);
        CoreManager.addClient(acks);

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toGroupChat(app, group.groupId, group.folderId, 0);
        controller = openStarted(GroupChatActivity.class);
        GroupChatActivity chat = controller.get();
        idle();

        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.getEditText().setText("hello group");
        bar.findViewById(R.id.sendBtn).performClick();
        idle();
        assertEquals("", bar.getEditText().getText().toString());

        final ChatMessageAdapter adapter = (ChatMessageAdapter) adapterOf((ListView) chat.findViewById(R.id.chat_list));
        ImGroupMsgInfo sent = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            ImGroupMsgInfo m = adapter.getMessage(i);
            if (m != null && "hello group".equals(m.msgText)) {
                sent = m;
            }
        }
        assertNotNull(sent);
        final long seqId = sent.seqId;
        // the IM server took the message into the group and said so
        assertTrue(waitFor(() -> acks.seqId == seqId));
        assertEquals(group.groupId, acks.gid);

        // the message tab has a row for the group, under its name; a tap opens the group chat
        ActivityNavigator.toMainActivity(app);
        ActivityController<MainActivity> main = openStarted(MainActivity.class);
        Fragment messageTab = main.get().getSupportFragmentManager().findFragmentByTag(main.get().tabMessage);
        final ListView list = (ListView) messageTab.getView().findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, GROUP_NAME) != null));
        rowWith(list, GROUP_NAME).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(group.groupId, next.getLongExtra("key_groupid", 0));
        main.pause().stop().destroy();
    }

    /** The texts the group chat, opened as the program opens it, lists once it has read them. */
    private List<String> chatTexts(ImGroupInfo group) throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ActivityNavigator.toGroupChat(RuntimeEnvironment.getApplication(), group.groupId, group.folderId, 0);
        controller = openStarted(GroupChatActivity.class);
        ChatMessageAdapter adapter = (ChatMessageAdapter) adapterOf((ListView) controller.get().findViewById(R.id.chat_list));
        waitFor(() -> adapter.getCount() > 0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(adapter.<ImGroupMsgInfo>getMessage(i).msgText);
        }
        return texts;
    }

    /** An owner of two groups finds in each group chat only its own messages, at the next sign-in too. */
    @Test
    public void eachGroupKeepsItsOwnChat() throws Exception {
        StandInServer.get().registerAccount(62301L, "owner62301", "secret");
        signInToIm("owner62301", "secret");
        ImGroupInfo first = createImGroup("owner62301", "secret", "first group of 62301", 0);
        ImGroupInfo second = createImGroup("owner62301", "secret", "second group of 62301", 0);
        CoreManager.addClient(acks);
        IImGroupMsgCore groupMsgCore = CoreManager.getCore(IImGroupMsgCore.class);
        groupMsgCore.sendGrpChatMsg(first.groupId, first.folderId, "to the first group", "Owner");
        groupMsgCore.sendGrpChatMsg(second.groupId, second.folderId, "to the second group", "Owner");
        assertTrue(waitFor(() -> acks.count == 2));

        // at the next sign-in each group chat lists its own message, and only that
        signInToIm("owner62301", "secret");
        assertEquals(Arrays.asList("to the first group"), chatTexts(first));
        assertEquals(Arrays.asList("to the second group"), chatTexts(second));
        // and clearing the first group's chat (its 清空聊天记录) leaves the second one's
        groupMsgCore.deleteGroupAllMsg(first.groupId, first.folderId);
        assertEquals(Arrays.asList("to the second group"), chatTexts(second));
    }
}
