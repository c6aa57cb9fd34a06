package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.yy.peiwan.R;
import com.yy.peiwan.accounts.UserMoneyBagActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The wallet screen shows the balance the session server's stand-in holds and its amount field takes
 * digits only; a recharge from it is left unpaid by the payment servers' stand-ins. Line B's money bag
 * shows the same balance.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountRechargeTest {

    private ActivityController<UserAccountActivity> controller;
    private ActivityController<UserMoneyBagActivity> moneyBag;

    @After
    public void tearDown() {
        // the cores outlive a test: the next one starts signed out
        signOut();
        if (moneyBag != null) {
            moneyBag.pause().stop().destroy();
        }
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

        EditText amount = (EditText) account.findViewById(R.id.recharge_num_et);
        amount.requestFocus();
        // "12a" typed: the letter is a mistake the field does not take
        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_A}) {
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("12", amount.getText().toString());
        assertEquals("支付12元", ((TextView) account.findViewById(R.id.pay_tv)).getText().toString());

        ShadowToast.reset();
        account.findViewById(R.id.pay_tv).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        NavigationUtils.toMoneyBag(account);
        moneyBag = openStarted(UserMoneyBagActivity.class);
        TextView bagBalance = (TextView) moneyBag.get().findViewById(R.id.money_num_tv);
        assertTrue(waitFor(() -> "88.5".equals(bagBalance.getText().toString())));
    }

    @Test
    public void amountTooLongAndThenEmptiedStartsNoRecharge() throws Exception {
        signIn(60012L, "player60012", "secret-12");
        ActivityNavigator.toWallet(RuntimeEnvironment.getApplication());
        controller = openStarted(UserAccountActivity.class);
        UserAccountActivity account = controller.get();

        // more digits than an amount holds, then none: no preset is chosen, so there is nothing to pay
        EditText amount = (EditText) account.findViewById(R.id.recharge_num_et);
        amount.setText("123456789012345678901");
        amount.setText("");
        TextView pay = (TextView) account.findViewById(R.id.pay_tv);
        assertEquals("支付", pay.getText().toString());
        ShadowToast.reset();
        pay.performClick();
        assertFalse(waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 1000));
    }
}
