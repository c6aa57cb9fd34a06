package com.yy.peiwan.order.speedorder.view;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.yy.core.consts.PeiwanWebApi;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.setting.SettingActivity;
import com.yy.peiwan.util.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * The speed order's pay page takes the user's coupons from the peiwan API's stand-in and offers
 * the largest one the order reaches (an expired one is not offered); the total follows it, and the
 * session server's stand-in charges the total less the coupon, which is then used. The page offers
 * what the list it fetches as it opens holds: not a used coupon, nor one of the user who signed out
 * before; a pay step the stand-in refuses shows the reason it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedPayCouponTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
        signOut();
    }

    @Test
    public void couponIsTakenOffOnceTheOrderReachesIt() throws Exception {
        // the game of SpeedOrderPlaceTest: the games page opens on the first game the stand-in holds
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(63011L, "player63011", "pw-63011");
        // two rounds less the coupon: all the wallet holds
        peiwan.setBalance(63011L, "9");
        PeiwanWebApi.get().giveCoupon(63011L, "新人券", 3, 12, 60027, 0);
        PeiwanWebApi.get().giveCoupon(63011L, "过期券", 5, 12, 60027, System.currentTimeMillis() - 1000);
        ActivityController<MainActivity> main = screens.add(startProgram());

        NavigationUtils.toSpeedOrder(main.get());
        SpeedOrderActivity games = screens.open(SpeedOrderActivity.class);
        assertTrue(waitFor(() -> withText(games.getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
        games.findViewById(R.id.submit_btn).performClick();
        SpeedOrderProcessActivity pay = screens.open(SpeedOrderProcessActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        TextView coupon = (TextView) pay.findViewById(R.id.couponView).findViewById(R.id.coupon_desc_tv);
        TextView total = (TextView) pay.findViewById(R.id.total_price_tv);
        assertEquals(app.getString(R.string.coupon_unable), coupon.getText().toString());

        // the page fetched the coupons when it showed: the unexpired one
        assertTrue(waitFor(() -> CouponManager.getInstance().getCouponCount() == 1));
        TextView balance = (TextView) pay.findViewById(R.id.left_money_tv);
        assertTrue(waitFor(() -> "余额 ¥9".equals(balance.getText().toString())));
        // two rounds reach its 12, and the total follows
        pay.findViewById(R.id.plus_iv).performClick();
        assertEquals(app.getString(R.string.coupon_able, 12, 3), coupon.getText().toString());
        assertEquals("¥9.0", total.getText().toString());

        // the wallet's 9 pay for it, and the coupon is used up
        ShadowToast.reset();
        pay.findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast())));
        CouponManager.getInstance().refreshCoupons();
        assertTrue(waitFor(() -> CouponManager.getInstance().getCouponCount() == 0));
    }

    @Test
    public void pageOffersTheBestCouponOfTheSignedInUser() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(63041L, "player63041", "pw-63041");
        peiwan.setBalance(63041L, "10");
        PeiwanWebApi.get().giveCoupon(63041L, "满6减3", 3, 6, 60027, 0);
        PeiwanWebApi.get().giveCoupon(63041L, "满5减2", 2, 5, 0, 0);
        ActivityController<MainActivity> main = screens.add(startProgram());
        Application app = RuntimeEnvironment.getApplication();

        // one round reaches both: the larger is offered as the page opens, without +/-
        SpeedOrderActivity games = gamesPage(main.get());
        SpeedOrderProcessActivity pay = payPage(games);
        assertTrue(waitFor(() -> offers(pay, app.getString(R.string.coupon_able, 6, 3), "¥3.0")));
        assertTrue(waitFor(() -> shows(pay, R.id.left_money_tv, "余额 ¥10")));
        ShadowToast.reset();
        pay.findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "订单支付成功".equals(ShadowToast.getTextOfLatestToast())));

        // it is used: the next page offers the other one; he leaves it
        games.findViewById(R.id.submit_btn).performClick();
        ActivityController<SpeedOrderProcessActivity> next = openStarted(SpeedOrderProcessActivity.class);
        assertTrue(waitFor(() -> offers(next.get(), app.getString(R.string.coupon_able, 5, 2), "¥4.0")));
        next.get().onBackPressed();
        next.pause().stop().destroy();

        // signed out in the settings; the next user holds none and is offered none
        main.get().findViewById(R.id.me_rl).performClick();
        idle();
        main.get().findViewById(R.id.setting_rl).performClick();
        screens.open(SettingActivity.class).findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        signIn(63042L, "player63042", "pw-63042");
        gamesPage(main.get()).findViewById(R.id.submit_btn).performClick();
        ActivityController<SpeedOrderProcessActivity> other = Robolectric.buildActivity(SpeedOrderProcessActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start();
        // as the page is built, before the list it asks for comes
        assertTrue(offers(other.get(), app.getString(R.string.coupon_unable), "¥6.0"));
        screens.add(other.resume().visible());
        assertTrue(waitFor(() -> shows(other.get(), R.id.left_money_tv, "余额 ¥0")));
        assertTrue(offers(other.get(), app.getString(R.string.coupon_unable), "¥6.0"));
    }

    @Test
    public void refusedPaymentSaysWhy() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "6");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(63043L, "player63043", "pw-63043");
        peiwan.setBalance(63043L, "10");
        ActivityController<MainActivity> main = screens.add(startProgram());
        SpeedOrderProcessActivity pay = payPage(gamesPage(main.get()));
        assertTrue(waitFor(() -> shows(pay, R.id.left_money_tv, "余额 ¥10")));

        // the wallet was spent after the page read it: the stand-in refuses, and the page says why
        peiwan.setBalance(63043L, "1");
        ShadowToast.reset();
        pay.findViewById(R.id.content_container).findViewById(R.id.submit_btn).performClick();
        assertTrue(waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void fractionalPriceCountsTowardsTheCoupon() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        peiwan.addSpeedOrderGame(60027, "game60027", "9.9");
        StandInServer.get().registerAccount(60028L, "companion60028", "secret-28");
        peiwan.takeSpeedOrders(60028L, 60027);
        signIn(63044L, "player63044", "pw-63044");
        PeiwanWebApi.get().giveCoupon(63044L, "满29减5", 5, 29, 60027, 0);
        PeiwanWebApi.get().giveCoupon(63044L, "满39减8", 8, 39, 60027, 0);
        ActivityController<MainActivity> main = screens.add(startProgram());
        SpeedOrderProcessActivity pay = payPage(gamesPage(main.get()));
        assertTrue(waitFor(() -> CouponManager.getInstance().getCouponCount() == 2));
        Application app = RuntimeEnvironment.getApplication();
        TextView coupon = (TextView) pay.findViewById(R.id.couponView).findViewById(R.id.coupon_desc_tv);

        // three rounds are 29.7, four 39.6: each reaches its coupon, going up and coming back
        pay.findViewById(R.id.plus_iv).performClick();
        pay.findViewById(R.id.plus_iv).performClick();
        assertEquals(app.getString(R.string.coupon_able, 29, 5), coupon.getText().toString());
        pay.findViewById(R.id.plus_iv).performClick();
        assertEquals(app.getString(R.string.coupon_able, 39, 8), coupon.getText().toString());
        pay.findViewById(R.id.release_iv).performClick();
        assertEquals(app.getString(R.string.coupon_able, 29, 5), coupon.getText().toString());
    }

    private SpeedOrderActivity gamesPage(MainActivity main) throws Exception {
        NavigationUtils.toSpeedOrder(main);
        SpeedOrderActivity games = screens.open(SpeedOrderActivity.class);
        assertTrue(waitFor(() -> withText(games.getWindow().getDecorView(), "当前有1位小伙伴等待召唤") != null));
        return games;
    }

    private SpeedOrderProcessActivity payPage(SpeedOrderActivity games) {
        games.findViewById(R.id.submit_btn).performClick();
        return screens.open(SpeedOrderProcessActivity.class);
    }

    /** Whether the pay page offers the coupon so and totals total. */
    private static boolean offers(SpeedOrderProcessActivity pay, String so, String total) {
        TextView coupon = (TextView) pay.findViewById(R.id.couponView).findViewById(R.id.coupon_desc_tv);
        return so.equals(coupon.getText().toString()) && shows(pay, R.id.total_price_tv, total);
    }

    private static boolean shows(SpeedOrderProcessActivity pay, int id, String text) {
        return text.equals(((TextView) pay.findViewById(id)).getText().toString());
    }
}
