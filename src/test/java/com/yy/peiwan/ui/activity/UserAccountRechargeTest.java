package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The wallet screen shows the balance the session server's stand-in holds; a recharge from it is
 * left unpaid by the payment servers' stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountRechargeTest {

    private ActivityController<UserAccountActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void walletShowsTheBalanceAndRechargeIsAnsweredUnpaid() throws Exception {
        signIn(60011L, "player60011", "secret-11");
        StandInServer.get().peiwan().setBalance(60011L, "88.50");

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toWallet(app);
        controller = openStarted(UserAccountActivity.class);
        UserAccountActivity account = controller.get();
        TextView balance = (TextView) account.findViewById(R.id.money_num_tv);
        assertTrue(waitFor(() -> "88.5".equals(balance.getText().toString())));

        ShadowToast.reset();
        account.findViewById(R.id.pay_tv).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
