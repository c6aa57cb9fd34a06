/*
 * Checks that the channel recharge screen, built directly with a channel sid and name as extras,
 * shows no toast when pay is tapped after its amount field was overfilled and then cleared. The
 * test signs in before building the screen, and tearDown signs out and then pauses, stops and
 * destroys the same controller.
 */
package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.yy.peiwan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A channel's recharge screen: its amount field, whose recharge the payment servers' stand-ins
 * leave unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelRechargeActivityTest {

    private ActivityController<ChannelRechargeActivity> controller;

    @After
    public void tearDown() {
        signOut();
        controller.pause().stop().destroy();
    }

    @Test
    public void amountTooLongAndThenEmptiedStartsNoRecharge() throws Exception {
        // Signing in comes first because setup() runs the screen through create, start and resume
        // in one call.
        signIn(60051L, "player60051", "secret-51");
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(ChannelRechargeActivity.class, new Intent(app, ChannelRechargeActivity.class)
                .putExtra("extra_channel_sid", 70051L).putExtra("extra_channel_name", "recharge")).setup();
        ChannelRechargeActivity recharge = controller.get();

        // more digits than an amount holds, then none: no preset is chosen, so there is nothing to pay
        EditText amount = (EditText) recharge.findViewById(R.id.recharge_num_et);
        amount.setText("123456789012345678901");
        amount.setText("");
        // Toasts left from setup or the text changes are dropped, so the wait below sees only what
        // the pay tap shows.
        ShadowToast.reset();
        recharge.findViewById(R.id.pay_tv).performClick();
        // The wait is capped at 1000 ms and must come back false, meaning no toast at all appeared
        // within that time.
        assertFalse(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000));
    }
}
