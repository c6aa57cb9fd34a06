package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class Im1v1MessageTest extends CoreTestBase {

    /** Listens as the chat screen does. */
    public static class ChatListener {
        public volatile Boolean sent;
        public volatile List<Im1v1MsgInfo> queried;

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onSendMsgResult(boolean success, long peerUid, long seqId) {
            sent = success;
        }

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onQueryMsgByIndex(boolean success, long uid, long locSeqId, List<Im1v1MsgInfo> infoList, long size) {
            queried = infoList;
        }
    }

    private final ChatListener listener = new ChatListener();

    @After
    public void signOut() {
        CoreManager.removeClient(listener);
        CoreManager.getAuthCore().logout();
        idle();
    }

    private static void waitImLogined() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getImLoginCore().isImLogined();
            }
        }, 5000);
        assertTrue(CoreManager.getImLoginCore().isImLogined());
    }

    /** Whether the stored chat with peer holds a message with text, as the chat screen reads it. */
    private boolean storedChatHas(long peer, String text) throws Exception {
        listener.queried = null;
        CoreManager.getCore(IIm1v1Core.class).queryMsg(peer, -1, 0, 20);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.queried != null;
            }
        }, 3000);
        if (listener.queried != null) {
            for (Im1v1MsgInfo m : listener.queried) {
                if (text.equals(m.msgText)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sentMessageIsStoredAndReachesThePeer() throws Exception {
        StandInServer.get().registerAccount(7302L, "erin7302", "secret");
        signIn(7301L, "dave7301", "secret");
        waitImLogined();
        CoreManager.addClient(listener);

        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(7302L, "hello erin");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return listener.sent != null;
            }
        }, 5000);
        assertEquals(Boolean.TRUE, listener.sent);
        assertTrue(storedChatHas(7302L, "hello erin"));

        // The peer signs in on this device and gets the message from the server.
        CoreManager.getAuthCore().logout();
        idle();
        signIn(7302L, "erin7302", "secret");
        waitImLogined();
        final boolean[] got = new boolean[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                got[0] = storedChatHas(7301L, "hello erin");
                return got[0];
            }
        }, 5000);
        assertTrue(got[0]);
    }
}
