package com.yy.peiwan.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.ent.peiwan.function.OrderStatus;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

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
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * Ordering a companion on the order screen (as the skill page opens it) and finding the order in the
 * order centre: the session server's stand-in keeps the order; its payment stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCompanionTest {

    private ActivityController<OrderActivity> orderController;
    private ActivityController<OrderCenterListActivity> centreController;

    @After
    public void tearDown() {
        if (centreController != null) {
            centreController.pause().stop().destroy();
        }
        if (orderController != null) {
            orderController.pause().stop().destroy();
        }
    }

    @Test
    public void orderedCompanionIsListedInTheOrderCentre() throws Exception {
        StandInServer.get().registerAccount(60031L, "companion60031", "secret-31");
        signIn(60032L, "player60032", "secret-32");

        // The companion as the skill page (SkilActivity) hands him on. A free skill: the wallet is
        // empty (recharges stay unpaid), and only a price within the balance goes on to the order.
        GetPeipeiInfoByUidResp.Category skill = new GetPeipeiInfoByUidResp.Category();
        skill.uid = 60031L;
        skill.category_id = 3L;
        skill.category_name = "skill three";
        skill.price = "0";
        skill.unit = "h";
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData pei = new GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData();
        pei.uid = 60031L;
        pei.nickname = "companion";
        pei.categorys = new GetPeipeiInfoByUidResp.Category[]{skill};
        Application app = RuntimeEnvironment.getApplication();
        Intent toOrder = new Intent(app, OrderActivity.class);
        toOrder.putExtra("extra_pei_info", pei);
        toOrder.putExtra("extra_category_id", 3L);
        orderController = Robolectric.buildActivity(OrderActivity.class, toOrder).setup();
        idle();

        ShadowToast.reset();
        orderController.get().findViewById(R.id.pay_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the order is made, then paid from the wallet: the payment is refused, the order stays
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        ActivityNavigator.toOrderCenter(app);
        centreController = openStarted(OrderCenterListActivity.class);
        final ListView list = (ListView) centreController.get().findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1));
        QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) list.getAdapter().getItem(0);
        assertEquals(OrderStatus.WAIT_PAY.staus, order.status);
        assertEquals("1", order.amount);
    }
}
