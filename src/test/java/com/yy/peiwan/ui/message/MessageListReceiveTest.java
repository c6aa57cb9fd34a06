package com.yy.peiwan.ui.message;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IIm1v1Core;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1v1 message someone sent me while I was away shows in the message list tab once I sign in,
 * counted as unread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListReceiveTest {

    /** The IM server's answers to sent 1v1 messages. */
    public static class SendResults {
        public volatile boolean sent;

        @CoreEvent(coreClientClass = IIm1v1MsgClient.class)
        public void onSendMsgResult(boolean success, long peerUid, long seqId) {
            sent |= success && peerUid == 64001L;
        }
    }

    private final SendResults results = new SendResults();

    private static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    private static void signIn(String passport) throws Exception {
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getAuthCore().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
        CoreManager.getAuthCore().login(passport, "secret", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getAuthCore().isLogined() && CoreManager.getImLoginCore().isImLogined();
            }
        }, 5000));
    }

    private static boolean viewShows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (viewShows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(results);
        CoreManager.getAuthCore().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedMessageShowsInMessageList() throws Exception {
        StandInServer.get().registerAccount(64001L, "me64001", "secret");
        StandInServer.get().registerAccount(64002L, "peer64002", "secret");
        signIn("peer64002");
        CoreManager.addClient(results);
        CoreManager.getCore(IIm1v1Core.class).send1v1Msg(64001L, "are you there");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.sent;
            }
        }, 5000));

        signIn("me64001");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toMainActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment messageTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMessage);
        final ListView list = (ListView) messageTab.getView().findViewById(R.id.listView);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    if (viewShows(a.getView(i, null, list), "are you there")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
        // the row counts the message as unread until the chat is opened
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    View row = a.getView(i, null, list);
                    if (viewShows(row, "are you there") && viewShows(row, "1")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
        controller.pause().stop().destroy();
    }
}
