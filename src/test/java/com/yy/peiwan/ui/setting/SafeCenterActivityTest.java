/*
 * Signs a user in, opens the security centre screen, taps its violation query row and parses the
 * URL the screen hands to the next started activity in its "yyweburl" extra. The query of that URL
 * must carry the signed-in user's id and a non-empty ticket. Tear-down signs out after each test
 * so that the next one starts with no session.
 */
package com.yy.peiwan.ui.setting;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.yy.peiwan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;

/**
 * The security centre's violation query opens its web page for the signed-in user, with the
 * session's ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeCenterActivityTest {

    @After
    public void tearDown() {
        signOut();
    }

    @Test
    public void violationQueryCarriesTheSessionTicket() throws Exception {
        signIn(52001L, "player52001", "secret");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SafeCenterActivity> controller = Robolectric.buildActivity(SafeCenterActivity.class,
                new Intent(app, SafeCenterActivity.class)).setup();
        controller.get().findViewById(R.id.ll_violation_query).performClick();
        // If the click starts nothing, getNextStartedActivity gives null and the test fails here
        // with a NullPointerException instead of an assertion.
        Uri page = Uri.parse(shadowOf(controller.get()).getNextStartedActivity().getStringExtra("yyweburl"));
        // The uid must equal, as a decimal string, the id that was passed to signIn.
        assertEquals("52001", page.getQueryParameter("uid"));
        assertNotEquals("", page.getQueryParameter("ticket"));
        controller.pause().stop().destroy();
    }
}
