package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** Lets the main looper and the stand-in's answers (on the SDK's thread) run until done. */
    private boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.call();
    }

    @Test
    public void rechargeIsAnsweredUnpaid() throws Exception {
        StandInServer.get().registerAccount(60011L, "player60011", "secret-11");
        CoreManager.getAuthCore().login("player60011", "secret-11", IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined()));

        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toRecharge(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserAccountActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(UserAccountActivity.class, intent).setup();
        UserAccountActivity account = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowToast.reset();
        account.findViewById(R.id.pay_tv).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
