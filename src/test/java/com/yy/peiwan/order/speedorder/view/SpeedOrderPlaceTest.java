package com.yy.peiwan.order.speedorder.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * A speed order: the boss picks a game the session server's stand-in offers (it counts the
 * companions who take it), pays the round from the wallet, cancels it on the waiting screen and gets
 * the money back, places a second one, and that order reaches the companion's speed-order page,
 * which opens it; nobody takes it, so after the waiting screen's 30 s it is cancelled and the money
 * goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedOrderPlaceTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
        SpeedOrderManager.getInstance().setSelectedIndex(0);
    }

    @Test
    public void paidSpeedOrderReachesTheCompanionOfTheGame() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(60021L, "player60021", "secret-21");
        peiwan.setBalance(60021L, "10");
        // opened from a screen, as line B's Me tab opens it
        ActivityController<MainActivity> main = screens.add(startProgram());

        NavigationUtils.toSpeedOrder(main.get());
        SpeedOrderActivity games = screens.open(SpeedOrderActivity.class);
        assertTrue(waitFor(() -> withText(games.getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
        games.findViewById(R.id.submit_btn).performClick();

        // one round at 6 of the 10 in the wallet
        SpeedOrderProcessActivity pay = screens.open(SpeedOrderProcessActivity.class);
        TextView balance = (TextView) pay.findViewById(R.id.left_money_tv);
        assertTrue(waitFor(() -> "余额 ¥10".equals(balance.getText().toString())));
        ShadowToast.reset();
        pay.findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast())));

        // the waiting screen's 取消订单 cancels it, and the 6 go back
        pay.findViewById(R.id.action_btn).performClick();
        assertTrue(waitFor(() -> dialogSays("确定取消订单")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> dialogSays("订单取消，已退款至账户余额")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(pay::isFinishing));

        // nothing is left open: a second order is placed from the whole 10
        NavigationUtils.toSpeedOrder(main.get());
        SpeedOrderActivity again = screens.open(SpeedOrderActivity.class);
        assertTrue(waitFor(() -> withText(again.getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
        assertFalse(again.isFinishing());
        again.findViewById(R.id.submit_btn).performClick();
        SpeedOrderProcessActivity payAgain = screens.open(SpeedOrderProcessActivity.class);
        TextView balanceAgain = (TextView) payAgain.findViewById(R.id.left_money_tv);
        assertTrue(waitFor(() -> "余额 ¥10".equals(balanceAgain.getText().toString())));
        ShadowToast.reset();
        payAgain.findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast())));

        // the companion's speed-order page finds the order waiting for him and opens it
        signOut();
        signIn(60028L, "companion60028", "secret-28");
        ShadowToast.reset();
        NavigationUtils.toSpeedOrderProcess(main.get());
        BSpeedOrderActivity accept = screens.open(BSpeedOrderActivity.class);
        assertTrue(waitFor(accept::isFinishing));
        assertEquals("有未完成订单，请先处理", ShadowToast.getTextOfLatestToast());
        Intent toOrder = shadowOf(accept).getNextStartedActivity();
        assertEquals(BSpeedOrderProcessActivity.class.getName(), toOrder.getComponent().getClassName());
        AWaitOrderBean waiting = (AWaitOrderBean) toOrder.getSerializableExtra("cur_game_wait_order");
        assertNotNull(waiting);
        OrderContent placed = waiting.content.get(0);
        assertEquals(placed.orderId, toOrder.getLongExtra("ORDER_ID", -1));
        assertEquals(60027, placed.gameId);
        assertEquals(60021L, placed.uid);
        assertEquals(1, placed.round);

        // the boss's waiting screen gives up after 30 s, and the server has given the 6 back
        signOut();
        signIn(60021L, "player60021", "secret-21");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(payAgain.isFinishing());
        again.findViewById(R.id.submit_btn).performClick();
        SpeedOrderProcessActivity payThird = screens.open(SpeedOrderProcessActivity.class);
        TextView balanceThird = (TextView) payThird.findViewById(R.id.left_money_tv);
        assertTrue(waitFor(() -> "余额 ¥10".equals(balanceThird.getText().toString())));
    }

    @Test
    public void gamesPageOpensWhenTheGameLastScrolledToIsGone() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(60031L, "player60031", "secret-31");
        ActivityController<MainActivity> main = screens.add(startProgram());
        // the list the user last scrolled held more games than it holds now
        SpeedOrderManager.getInstance().setSelectedIndex(5);

        NavigationUtils.toSpeedOrder(main.get());
        SpeedOrderActivity games = screens.open(SpeedOrderActivity.class);
        assertTrue(waitFor(() -> withText(games.getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
    }

    @Test
    public void radarMadeInCodeStartsItsPulse() {
        // made in code it reads no attributes and has no rings; it still starts
        RadarLayout radar = new RadarLayout(RuntimeEnvironment.getApplication());
        radar.start();
        assertTrue(radar.isRunning());
    }

    @Test
    public void radarResizedKeepsOnlyItsNewRings() {
        // built from the waiting screen's attributes: two rings
        RadarLayout radar = (RadarLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_speed_radar, null).findViewById(R.id.radarlayout);
        radar.updateSize(50, 3f);
        assertEquals(2, radar.getChildCount());
        assertEquals(100, radar.getChildAt(0).getLayoutParams().width);
        assertEquals(100, radar.getChildAt(1).getLayoutParams().width);
    }

    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }
}
