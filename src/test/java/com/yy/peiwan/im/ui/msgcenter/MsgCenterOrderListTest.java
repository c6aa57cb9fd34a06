package com.yy.peiwan.im.ui.msgcenter;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.NotificationCenter;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message center opened on its order messages (type 1) lists the companion orders the user made,
 * as the session server's stand-in keeps them; a row drawn again into a used view (its avatar
 * tagged by the app and loaded by Glide) shows the other order.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterOrderListTest {

    /**
     * Set by each test through startProgram; tearDown null-checks it and closes it last.
     */
    private ActivityController<MainActivity> main;
    /**
     * Stays null if a test fails before the list opens, which is why tearDown checks it.
     */
    private ActivityController<MsgCenterActivity> controller;

    /** Hears the speed orders' state pushes, as the order list does. */
    public static class StatusListener {
        /**
         * The flag is volatile so that a value set by the notification handler is seen by the
         * waitFor poll, whichever thread each runs on.
         */
        volatile boolean pushed;

        /**
         * The annotation binds this method to SOrderClient notifications; it receives them only
         * after addObserver registers the instance.
         */
        @NotifyObserver(client = SOrderClient.class)
        public void notifyASpeedOrderStatus(AOrderStatuChangeBean bean) {
            pushed = true;
        }
    }

    private final StatusListener statuses = new StatusListener();

    @After
    public void tearDown() {
        // NotificationCenter.INSTANCE outlives the test, so the listener is taken out of it here;
        // otherwise it would stay registered for later tests.
        NotificationCenter.INSTANCE.removeObserver(statuses);
        if (controller != null) {
            // The screens are closed in lifecycle order, the list before the main screen. Sign-out
            // comes after both are gone.
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        signOut();
    }

    @Test
    public void orderMessagesListTheOrders() throws Exception {
        main = startProgram();
        // Two companions each offer a skill in category 3. The player then orders from each, with
        // 1 and then 2 as the last argument, and that argument comes back as the row's amount.
        StandInServer.get().registerAccount(60023L, "companion60023", "secret-23");
        StandInServer.get().registerAccount(60024L, "companion60024", "secret-24");
        StandInServer.get().peiwan().addCategory(1L, "游戏", 3L, "陪看");
        StandInServer.get().peiwan().addSkill(60023L, 3L, "10", "小时");
        StandInServer.get().peiwan().addSkill(60024L, 3L, "12", "小时");
        signIn(60022L, "player60022", "secret-22");
        IPwServiceClient orders = CoreManager.getCore(IPwServiceClient.class);
        orders.createOrderReq(60022L, 60023L, 3L, 1);
        orders.createOrderReq(60022L, 60024L, 3L, 2);

        Activity from = main.get();
        NavigationUtils.toMsgCenter(from, 1);
        controller = openStarted(MsgCenterActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.order_listview);
        assertNotNull(list);
        // The adapter is null until the list sets one, so it is checked for null before its count.
        assertTrue(waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 2));
        ListAdapter rows = adapterOf(list);
        // newest first
        assertEquals("2", ((QueryOrderResp.QueryOrderItem) rows.getItem(0)).amount);
        // The row drawn for position 0 is passed back as the convertView for position 1. This
        // redraws a used view whose avatar already holds the first order's tag and Glide load.
        View row = rows.getView(0, null, list);
        View again = rows.getView(1, row, list);
        // Orders exist, so the empty-list panel must be hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.empty_rl).getVisibility());
        assertNotNull(again);
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderOrders() throws Exception {
        main = startProgram();
        StandInServer.get().registerAccount(60026L, "companion60026", "secret-26");
        StandInServer.get().peiwan().addCategory(1L, "游戏", 60027L, "陪玩");
        StandInServer.get().peiwan().addSkill(60026L, 60027L, "10", "小时");
        signIn(60025L, "player60025", "secret-25");
        IPwServiceClient orders = CoreManager.getCore(IPwServiceClient.class);
        // one more order than a page of 20
        for (int i = 1; i <= 21; i++) {
            // The amounts run from 1 to 21. With the newest first, the first page shows 21 down to
            // 2, and the order with amount 1 only comes with the next page.
            orders.createOrderReq(60025L, 60026L, 60027L, i);
        }

        NavigationUtils.toMsgCenter(main.get(), 1);
        controller = openStarted(MsgCenterActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 20));
        // The list is moved to its last row and the main looper is idled so the layout settles.
        // The idle scroll state is then sent straight to the list's scroll listener, which is what
        // asks for the next page.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 21));
        // Index 20 is the 21st row, the one the second page appended: the oldest order, with
        // amount 1.
        assertEquals("1", ((QueryOrderResp.QueryOrderItem) adapterOf(list).getItem(20)).amount);
    }

    @Test
    public void stateOfAnOrderNotListedLeavesTheTappedOrder() throws Exception {
        main = startProgram();
        StandInServer.get().registerAccount(60085L, "companion60085", "secret-85");
        // The companion also takes speed orders for game 60088, and the player's balance of 10
        // covers one round at its price of 6, so the speed order placed below can be paid.
        StandInServer.get().peiwan().addSkill(60085L, 60087L, "10", "小时");
        StandInServer.get().peiwan().addSpeedOrderGame(60088, "game60088", "6");
        StandInServer.get().peiwan().takeSpeedOrders(60085L, 60088);
        signIn(60086L, "player60086", "secret-86");
        StandInServer.get().peiwan().setBalance(60086L, "10");
        CoreManager.getCore(IPwServiceClient.class).createOrderReq(60086L, 60085L, 60087L, 1);

        NavigationUtils.toMsgCenter(main.get(), 1);
        controller = openStarted(MsgCenterActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 1));
        QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) adapterOf(list).getItem(0);
        // The status is copied before anything else happens, so the later check can tell whether
        // the push changed the tapped order.
        int status = order.status;
        // Taps the row's chat button, so this order becomes the tapped one.
        withText(adapterOf(list).getView(0, null, list), "聊天").performClick();

        // a speed order placed meanwhile: its state is pushed, and it is not in the list
        NotificationCenter.INSTANCE.addObserver(statuses);
        SpeedOrderApi.getInstance().submitOrder(new JSONObject().put("uid", 60086L).put("gameId", 60088).put("round", 1).toString());
        // Once the push has arrived, idle lets the list's own handling of it run before the tapped
        // order's status is compared.
        assertTrue(waitFor(() -> statuses.pushed));
        idle();
        assertEquals(status, order.status);
    }

    @Test
    public void refreshGivingNoOrdersEmptiesTheList() throws Exception {
        main = startProgram();
        StandInServer.get().registerAccount(60091L, "companion60091", "secret-91");
        StandInServer.get().peiwan().addSkill(60091L, 60092L, "10", "小时");
        signIn(60093L, "player60093", "secret-93");
        CoreManager.getCore(IPwServiceClient.class).createOrderReq(60093L, 60091L, 60092L, 1);

        NavigationUtils.toMsgCenter(main.get(), 1);
        controller = openStarted(MsgCenterActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list) != null && adapterOf(list).getCount() == 1));

        // another account, with no orders, signs in; the user pulls the list down
        signOut();
        signIn(60094L, "player60094", "secret-94");
        PtrFrameLayout pull = (PtrFrameLayout) controller.get().findViewById(R.id.ptr_frame_layout);
        // the header moves at once: the looper the test runs would replay a timed move endlessly
        pull.setDurationToClose(0);
        pull.setDurationToCloseHeader(0);
        // The pull-down refresh is started from code instead of a drag.
        pull.autoRefresh(true, 0);
        assertTrue(waitFor(() -> !pull.isRefreshing()));
        // An empty result must replace the old row rather than leave it in place.
        assertEquals(0, adapterOf(list).getCount());
    }
}
