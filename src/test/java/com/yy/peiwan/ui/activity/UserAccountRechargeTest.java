package com.yy.peiwan.ui.activity;

import android.app.Application;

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
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * A recharge from the wallet screen: the payment servers' stand-ins leave it unpaid.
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
    public void rechargeIsAnsweredUnpaid() throws Exception {
        signIn(60011L, "player60011", "secret-11");

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toRecharge(app);
        controller = openStarted(UserAccountActivity.class);
        UserAccountActivity account = controller.get();
        idle();

        ShadowToast.reset();
        account.findViewById(R.id.pay_tv).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
