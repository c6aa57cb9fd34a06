/*
 * Tests that clearing the system row's unread count also marks the stored system messages as read
 * in the IM database. After sign-in, the test stores one friend-request system message and asks
 * the database for the newest system message. The answer arrives as an onGetLatestSysMsg event and
 * gives one unread. It then sets the row's count to 0 through MessageListCore and asks again,
 * expecting zero. unreadSys is the helper for each query: it clears the last answer, sends the
 * query, and waits for a fresh one.
 */
package com.garvato.core.message;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreTestBase;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImDbCore;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The message assistant clears the system row (MessageListCore.setUnreadCount 0): the IM database
 * then counts the system messages as read, so the row's count does not come back with the next
 * change of the system messages.
 */
public class SysMessageReadTest extends CoreTestBase {

    /** What the IM database answers for the newest system message. */
    public static class Latest {
        public volatile Integer unread;

        @CoreEvent(coreClientClass = IImDbClient.class)
        public void onGetLatestSysMsg(SysMessageInfo msg, int unreadnum, Object extra) {
            // queryLatestSysMsg is given this object as its extra, so this check ignores answers
            // to queries made by anyone else.
            if (extra == this) {
                unread = unreadnum;
            }
        }
    }

    private final Latest latest = new Latest();

    @After
    public void tearDown() {
        CoreManager.removeClient(latest);
        CoreManager.getAuthCore().logout();
        idle();
    }

    /**
     * Resets unread to null before querying; without that, the wait would pass at once on the
     * previous answer and return a stale count.
     */
    private int unreadSys(IImDbCore imDb) throws Exception {
        latest.unread = null;
        imDb.queryLatestSysMsg(latest);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latest.unread != null;
            }
        }, 5000));
        // Unboxing is safe here because the wait above only passes once unread is non-null.
        return latest.unread;
    }

    @Test
    public void clearedSystemRowMarksSystemMessagesRead() throws Exception {
        signIn(65001L, "me65001", "secret");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getImLoginCore().isImLogined();
            }
        }, 5000));
        CoreManager.addClient(latest);
        IImDbCore imDb = DbManager.getDb(IImDbCore.class);
        // One friend-request system message with a fresh send time; being new and unread, it makes
        // the count 1 below.
        SysMessageInfo request = new SysMessageInfo();
        request.id = 65002L;
        request.sendTime = System.currentTimeMillis();
        request.msgType = MineMsgType.FriendMsg;
        request.msgText = SysMessageInfo.ADD_FRIEND_MSG;
        imDb.createOrUpdateSysMessage(request);
        assertEquals(1, unreadSys(imDb));

        // The same call the message assistant uses to clear a row; the database must then report 0
        // unread for system messages.
        CoreManager.getCore(MessageListCore.class).setUnreadCount(100000L, MessageListInfo.MsgType.SYSTEM, 0);
        assertEquals(0, unreadSys(imDb));
    }
}
