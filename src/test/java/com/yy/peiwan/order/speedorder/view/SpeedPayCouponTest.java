package com.yy.peiwan.order.speedorder.view;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.yy.core.consts.PeiwanWebApi;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.peiwan.R;
import com.yy.peiwan.coupon.CouponManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The speed order's pay page takes the user's coupons from the peiwan API's stand-in and offers
 * the largest one the order reaches; an expired one is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedPayCouponTest {

    private ActivityController<SpeedOrderProcessActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        signOut();
    }

    @Test
    public void couponIsOfferedOnceTheOrderReachesIt() throws Exception {
        signIn(63011L, "player63011", "pw-63011");
        PeiwanWebApi.get().giveCoupon(63011L, "新人券", 5, 15, 7, 0);
        PeiwanWebApi.get().giveCoupon(63011L, "过期券", 8, 15, 7, System.currentTimeMillis() - 1000);

        GameContent game = new GameContent();
        game.id = 7;
        game.name = "game7";
        game.price = 10;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SpeedOrderProcessActivity.class);
        intent.putExtra("ORDER_ID", 0L);
        Bundle extras = new Bundle();
        extras.putSerializable("cur_game", game);
        intent.putExtras(extras);
        controller = Robolectric.buildActivity(SpeedOrderProcessActivity.class, intent).setup();
        TextView coupon = (TextView) controller.get().findViewById(R.id.couponView).findViewById(R.id.coupon_desc_tv);
        assertEquals(app.getString(R.string.coupon_unable), coupon.getText().toString());

        // the page fetched the coupons when it showed: the unexpired one
        assertTrue(waitFor(() -> CouponManager.getInstance().getCouponCount() == 1));
        // two rounds reach its 15
        controller.get().findViewById(R.id.plus_iv).performClick();
        assertEquals(app.getString(R.string.coupon_able, 15, 5), coupon.getText().toString());
    }
}
