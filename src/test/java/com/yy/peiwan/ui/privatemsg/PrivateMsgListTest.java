package com.yy.peiwan.ui.privatemsg;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.rowWith;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A stranger's private letter, written in the private chat, reaches the receiver's list of private
 * letters once he signs in; its row opens the chat with the stranger.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgListTest {

    @After
    public void tearDown() {
        // Signs out so that no session from the last signed-in account carries over into the next
        // test.
        signOut();
    }

    @Test
    public void strangersLetterIsListed() throws Exception {
        StandInServer.get().registerAccount(67001L, "me67001", "secret");
        StandInServer.get().registerAccount(67002L, "stranger67002", "secret");
        signInToIm("stranger67002", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toPrivateMsgChat(app, 67001L);
        ActivityController<PrivateMsgChatActivity> chat = openStarted(PrivateMsgChatActivity.class);
        idle();
        ((EditText) chat.get().findViewById(R.id.et_input)).setText("hi, want to team up?");
        chat.get().findViewById(R.id.btn_send).performClick();
        // Runs the main looper so the work queued by the send click finishes before the chat
        // screen is destroyed.
        idle();
        chat.pause().stop().destroy();

        // The receiver signs in only after the send, so the letter reaches him as one written
        // while he was away.
        signInToIm("me67001", "secret");
        ActivityNavigator.toPrivateMessage(app);
        ActivityController<PrivateMsgListActivity> letters = openStarted(PrivateMsgListActivity.class);
        // The pull-to-refresh widget wraps the list that holds the rows, and getRefreshableView
        // returns that inner ListView.
        final ListView list = ((PullToRefreshListView) letters.get().findViewById(R.id.privateMsgList)).getRefreshableView();
        // Polls until the row appears, because the letter arrives asynchronously after the
        // sign-in.
        assertTrue(waitFor(() -> rowWith(list, "hi, want to team up?") != null));
        rowWith(list, "hi, want to team up?").performClick();
        Intent next = shadowOf(letters.get()).getNextStartedActivity();
        assertEquals(PrivateMsgChatActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes the assertion fail if the extra is missing.
        assertEquals(67002L, next.getLongExtra("target_uid", 0));
        letters.pause().stop().destroy();
    }
}
