/*
 * Drives a join-by-verification flow through the real screens under Robolectric, switching between
 * two accounts that the test registers on StandInServer. The president creates a sociaty with
 * verification switched on, and Created captures its group id from the core's creation event. The
 * requester then sends a request from the validation page, which leaves him pending. The president
 * later agrees to it from his message assistant. Membership is checked only after the requester
 * signs in again. Each step relies on the sign-in made just before it, so the sections must run in
 * this order.
 */
package com.yy.peiwan.ui.sociaty;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.sociaty.ISociatyGroupClient;
import com.garvato.core.sociaty.SociatyGroupCore;
import com.garvato.core.sociaty.SociatyInfo;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.ui.widget.switchbutton.Switch;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.component.SociatyParams;
import com.yy.peiwan.ui.message.MessageAssistantActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.listShows;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signInToIm;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * A request to join a sociaty that asks for verification: the requester hears it waits for the
 * admins; it reaches the president's message assistant when he signs in, named by the requester's
 * nickname, and he agrees to it; the requester, signed in again, is a member.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinSociatyRequestTest {

    /** What the sociaty core reports about the creation. */
    public static class Created {
        /**
         * Volatile, so that a write from whichever thread delivers the core event is seen by the
         * waitFor poll in the test.
         */
        public volatile SociatyInfo info;

        @CoreEvent(coreClientClass = ISociatyGroupClient.class)
        public void onSociatyCreated(boolean isSuccess, SociatyInfo info) {
            // A failed creation leaves info null, so the waitFor on it runs out and the test fails
            // there rather than later on a null group id.
            this.info = isSuccess ? info : null;
        }
    }

    private final Created created = new Created();

    @After
    public void tearDown() {
        // Unregisters the listener so it does not outlive the test. Signing out leaves the next
        // test starting with no one signed in.
        CoreManager.removeClient(created);
        signOut();
    }

    @Test
    public void requestReachesThePresidentWhoAgrees() throws Exception {
        // Both accounts must exist before any signInToIm call that uses them.
        StandInServer.get().registerAccount(63121L, "owner63121", "secret");
        StandInServer.get().registerAccount(63122L, "asker63122", "secret");
        Application app = RuntimeEnvironment.getApplication();

        // the president creates a sociaty that asks for verification
        signInToIm("owner63121", "secret");
        // Registered only after the president signs in and before the create page is set up, so
        // the creation event reaches Created.
        CoreManager.addClient(created);
        ActivityController<CreateSociatyActivity> create = Robolectric.buildActivity(CreateSociatyActivity.class,
                new Intent(app, CreateSociatyActivity.class)).setup();
        idle();
        create.get().findViewById(R.id.name_layout).performClick();
        Intent editor = shadowOf(create.get()).getNextStartedActivity();
        // Feeds the name editor's answer back as if it had returned OK with the name under
        // "value". The editor activity itself is never run.
        shadowOf(create.get()).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("value", "guild of 63121"));
        ((Switch) create.get().findViewById(R.id.valid_switch)).setChecked(true);
        ((SimpleRightTextTitleBar) create.get().findViewById(R.id.title_bar)).getRightText().performClick();
        assertTrue(waitFor(() -> created.info != null));
        // The group id is kept for opening the sociaty as the requester and for both membership
        // checks.
        final long gid = created.info.getGroupId();
        create.pause().stop().destroy();

        // the requester, named Asker63122, sends his request from the sociaty's validation page
        signInToIm("asker63122", "secret");
        UserInfo asker = new UserInfo();
        asker.userId = 63122L;
        asker.nickName = "Asker63122";
        // Sets the nickname that the president's assistant row shows as "Asker63122申请加入guild of
        // 63121".
        CoreManager.getUserCore().requestEditUser(asker);
        ActivityNavigator.toSociatyDetail(app, new SociatyParams(gid, "guild of 63121", "", 1));
        // The sociaty detail route, taken by someone who is not yet a member, starts the
        // validation page, and openStarted builds that started activity.
        ActivityController<SociatyValidateActivity> validate = openStarted(SociatyValidateActivity.class);
        ((EditText) validate.get().findViewById(R.id.valid_edit)).setText("let me in");
        withText(validate.get().getWindow().getDecorView(), "提交").performClick();
        // Polls for the toast because the request's answer arrives asynchronously; the page
        // finishes once it is shown.
        assertTrue(waitFor(() -> "等待管理员审核".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(validate.get().isFinishing());
        validate.pause().stop().destroy();
        // The request is only pending, so the requester is not yet a member.
        assertFalse(CoreManager.getCore(SociatyGroupCore.class).isMySociaty(gid));

        // the president signs in: the request is in his message assistant, naming the requester, and
        // he agrees to it
        signInToIm("owner63121", "secret");
        ActivityController<MessageAssistantActivity> assistant = Robolectric.buildActivity(MessageAssistantActivity.class,
                new Intent(app, MessageAssistantActivity.class)).setup();
        final ListView rows = (ListView) assistant.get().findViewById(R.id.listView);
        // Messages reach the assistant after sign-in, so the test waits for exactly one row that
        // carries the agree button.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1 && listShows(rows, "同意")));
        assertTrue(listShows(rows, "Asker63122申请加入guild of 63121"));
        // Builds a fresh row view from the adapter and clicks the agree button inside it.
        withText(rows.getAdapter().getView(0, null, rows), "同意").performClick();
        assertTrue(waitFor(() -> listShows(rows, "已同意")));
        assistant.pause().stop().destroy();

        // the requester, signed in again, is a member
        signInToIm("asker63122", "secret");
        // Polls, since the requester's sociaty list is refreshed after signing in.
        assertTrue(waitFor(() -> CoreManager.getCore(SociatyGroupCore.class).isMySociaty(gid)));
    }
}
