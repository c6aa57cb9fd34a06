/*
 * Signs in, opens the notice settings from the main screen, waits for the single push-state query
 * answer, then unchecks the chat-push switch and waits for the success toast. It then stores true
 * under the "chat_push_switch" preference and reopens the screen, so the off state read back does
 * not come from the phone's stored value. The listener is registered with CoreManager once and
 * counts answers across both openings; tearDown removes it and closes the tracked screens.
 */
package com.yy.peiwan.setting;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwProtoClient;
import com.yy.common.util.pref.PreferenceUtil;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The chat-push switch of the notice settings: turned off, it is kept by the session server's
 * stand-in, and the screen reads it back off when opened again (also where the phone kept no
 * setting of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticePushStateTest {

    /** Counts the answers to the push-state query. */
    public static class AnswerListener {
        /**
         * Volatile so the waitFor polls see increments made when the core delivers the event.
         */
        public volatile int queryAnswers;

        @CoreEvent(coreClientClass = IPwProtoClient.class)
        public void onReceive(String data, long uri, long seq, int result, String reason) {
            // Other replies through the same client interface are ignored; only the chat-push
            // query response is counted.
            if (uri == UriConstants.MC_QUERY_CHAT_PUSH_RESP) {
                queryAnswers++;
            }
        }
    }

    private final AnswerListener listener = new AnswerListener();
    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        // Removing the listener keeps later tests' events from reaching this instance.
        CoreManager.removeClient(listener);
        screens.close();
    }

    @Test
    public void pushSwitchTurnedOffReadsOffWhenOpenedAgain() throws Exception {
        signIn(60052L, "player60052", "secret-52");
        ActivityController<MainActivity> main = screens.add(startProgram());
        // Registered after the main screen starts, so the count of one reflects the query made
        // when the settings screen opens.
        CoreManager.addClient(listener);

        NavigationUtils.toMsgNotice(main.get());
        ActivityController<MsgNoticeActivity> first = openStarted(MsgNoticeActivity.class);
        Switch push = (Switch) first.get().findViewById(R.id.switch_chat_push);
        // pushes are on until the user turns them off
        assertTrue(waitFor(() -> listener.queryAnswers == 1));
        // Read only after the query answer arrives, so the switch shows the state set from the
        // reply.
        assertTrue(push.isChecked());
        // Clears earlier toasts, so the latest-toast check can only match one shown after this
        // toggle.
        ShadowToast.reset();
        push.setChecked(false);
        assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        // The first screen is not added to screens because it is destroyed here, before the second
        // opening.
        first.pause().stop().destroy();

        // Forces the local setting on; a screen that read only this value would show the switch
        // checked.
        PreferenceUtil.getInstance().putBoolean("chat_push_switch", true);
        NavigationUtils.toMsgNotice(main.get());
        ActivityController<MsgNoticeActivity> again = screens.add(openStarted(MsgNoticeActivity.class));
        Switch pushAgain = (Switch) again.get().findViewById(R.id.switch_chat_push);
        // Polled because the state comes from the asynchronous server query.
        assertTrue(waitFor(() -> !pushAgain.isChecked()));
    }
}
