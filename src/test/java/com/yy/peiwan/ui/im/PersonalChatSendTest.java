package com.yy.peiwan.ui.im;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.chat.ChatMessageAdapter;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.chat.ChatSendMsgBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A 1v1 chat from the chat screen, opened as the program opens it, against the IM stand-in; the
 * messages of both sides are all kept by both, and the conversation shows in the message list tab
 * of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalChatSendTest {

    /** Reads the stored chat back as the chat screen does, and counts the messages the IM server took. */
    public static class StoredChat {
        public volatile List<Im1v1MsgInfo> queried;
        public volatile int sent;

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onSendMsgResult(boolean success, long peerUid, long seqId) {
            sent += success ? 1 : 0;
        }

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onQueryMsgByIndex(boolean success, long uid, long locSeqId, List<Im1v1MsgInfo> infoList, long size) {
            queried = infoList;
        }
    }

    private final StoredChat stored = new StoredChat();
    private ActivityController<PersonalChatActivity> controller;
    private PersonalChatActivity chat;

    @Before
    public void setUp() throws Exception {
        StandInServer.get().registerAccount(61002L, "peer61002", "secret");
        StandInServer.get().registerAccount(61001L, "me61001", "secret");
        signInToIm("me61001", "secret");
        CoreManager.addClient(stored);

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toFriendChat(app, 61002L);
        controller = openStarted(PersonalChatActivity.class);
        chat = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(stored);
        controller.pause().stop().destroy();
        CoreManager.getAuthCore().logout();
        idle();
    }

    private ChatMessageAdapter adapter() {
        return (ChatMessageAdapter) adapterOf((ListView) chat.findViewById(R.id.chat_list));
    }

    private boolean chatListHas(String text) {
        ChatMessageAdapter adapter = adapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Im1v1MsgInfo m = adapter.getMsg(i);
            if (m != null && text.equals(m.msgText)) {
                return true;
            }
        }
        return false;
    }

    private boolean storedChatHas(final String text) throws Exception {
        return storedChat(61002L).contains(text);
    }

    /** The texts of the chat with peer that the IM store of whoever is signed in holds. */
    private List<String> storedChat(long peer) throws Exception {
        stored.queried = null;
        CoreManager.getCore(IIm1v1Core.class).queryMsg(peer, -1, 0, 20);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.queried != null;
            }
        }, 3000);
        List<String> texts = new ArrayList<String>();
        if (stored.queried != null) {
            for (Im1v1MsgInfo m : stored.queried) {
                texts.add(m.msgText);
            }
        }
        return texts;
    }

    private static void type(PersonalChatActivity chat, String text) {
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.getEditText().setText(text);
        bar.findViewById(R.id.sendBtn).performClick();
        idle();
    }

    @Test
    public void typedMessageIsSentShownAndStored() throws Exception {
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.getEditText().setText("hello peer");
        View send = bar.findViewById(R.id.sendBtn);
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        idle();

        // the bar takes the text away once it went out, and the chat shows it
        assertEquals("", bar.getEditText().getText().toString());
        assertTrue(chatListHas("hello peer"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return storedChatHas("hello peer");
            }
        }, 5000));
        // the server's answer marks the row sent
        assertTrue(waitFor(() -> adapter().getMsg(adapter().getCount() - 1).sendType == ImMsgInfo.SENDED));
    }

    @Test
    public void messagesBothWaysAreAllKept() throws Exception {
        type(chat, "are you free tonight");
        type(chat, "8pm at the usual server");
        assertTrue(waitFor(() -> stored.sent == 2));
        controller.pause().stop().destroy();

        // he answers a second later from his chat with me, numbering his messages from his own sign-in
        Thread.sleep(1000);
        signInToIm("peer61002", "secret");
        ActivityNavigator.toFriendChat(RuntimeEnvironment.getApplication(), 61001L);
        controller = openStarted(PersonalChatActivity.class);
        type(controller.get(), "yes, see you");
        type(controller.get(), "bring snacks");
        assertTrue(waitFor(() -> stored.sent == 4));
        final List<String> all = Arrays.asList("are you free tonight", "8pm at the usual server", "yes, see you", "bring snacks");
        assertTrue(waitFor(() -> storedChat(61001L).containsAll(all), 5000));
        assertEquals(4, storedChat(61001L).size());

        // and all four reach me, in the order they were sent, each with its own time
        signInToIm("me61001", "secret");
        assertTrue(waitFor(() -> storedChat(61002L).equals(all), 5000));
        assertTrue(stored.queried.get(1).timeStamp < stored.queried.get(2).timeStamp);
    }

    @Test
    public void sentMessageShowsInMessageList() throws Exception {
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        bar.getEditText().setText("see me in the list");
        bar.findViewById(R.id.sendBtn).performClick();
        idle();
        assertTrue(chatListHas("see me in the list"));

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toMainActivity(app);
        ActivityController<MainActivity> mainController = openStarted(MainActivity.class);
        MainActivity main = mainController.get();
        idle();
        Fragment messageTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMessage);
        final ListView list = (ListView) messageTab.getView().findViewById(R.id.listView);
        // the conversation with the peer shows the message last sent
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listShows(list, "see me in the list");
            }
        }, 5000));
        mainController.pause().stop().destroy();
    }

    @Test
    public void emptyInputOffersNoSend() {
        ChatSendMsgBar bar = (ChatSendMsgBar) chat.findViewById(R.id.chat_input);
        int before = adapter().getCount();
        // nothing typed yet: the more button stands where send would
        assertNotEquals(View.VISIBLE, bar.findViewById(R.id.sendBtn).getVisibility());
        bar.getEditText().setText("x");
        bar.getEditText().setText("");
        // with nothing typed the send button gives way to the more button
        assertNotEquals(View.VISIBLE, bar.findViewById(R.id.sendBtn).getVisibility());
        idle();
        assertEquals(before, adapter().getCount());
        assertFalse(chatListHas(""));
        // and the IM core itself sends no empty text
        assertNull(CoreManager.getCore(IIm1v1Core.class).send1v1Msg(61002L, ""));
    }
}
