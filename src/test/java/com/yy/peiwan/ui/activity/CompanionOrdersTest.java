package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.function.OrderStatus;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;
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
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

/**
 * The companion's side of an order: after a boss paid for one of his skills, the Me tab offers him
 * his companion page, which shows the income and leads to the orders placed with him. The paid order
 * waits for its boss: the companion's row offers no 确认, the boss's order centre does, and confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionOrdersTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void companionSeesThePaidOrderAndItsBossConfirmsIt() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        StandInServer.get().registerAccount(60041L, "companion60041", "secret-41");
        peiwan.addCategory(1L, "游戏", 60041L, "陪聊");
        // The skill is filed under the category id 60041 added on the line above, at a price of 8
        // per 局.
        peiwan.addSkill(60041L, 60041L, "8", "局");
        signIn(60042L, "player60042", "secret-42");
        // A balance of 20 covers one unit at 8.
        peiwan.setBalance(60042L, "20");
        Application app = RuntimeEnvironment.getApplication();

        // the boss orders one round from the skill page and pays it from the wallet
        ActivityNavigator.openPeiDetail(app, 60041L, 60041L);
        OrderCompanionTest.orderAndPay(screens, screens.open(SkilActivity.class), "￥8");

        // the companion's Me tab shows the companion row, which opens his page
        signOut();
        signIn(60041L, "companion60041", "secret-41");
        ActivityController<MainActivity> main = screens.add(startProgram());
        main.get().findViewById(R.id.me_rl).performClick();
        View peiRow = main.get().findViewById(R.id.user_information_rl);
        // The companion row is tapped only once it has become visible.
        assertTrue(waitFor(() -> peiRow.getVisibility() == View.VISIBLE));
        peiRow.performClick();
        PeiInfoActivity pei = screens.open(PeiInfoActivity.class);
        GridView skills = (GridView) pei.findViewById(R.id.grid_view);
        assertTrue(waitFor(() -> skills.getAdapter().getCount() == 1));
        // The income shown is the 8 paid for the single order.
        assertEquals("8", ((TextView) pei.findViewById(R.id.money_num_tv)).getText().toString());

        pei.findViewById(R.id.to_order_list_rl).performClick();
        PeiOrderListActivity incoming = screens.open(PeiOrderListActivity.class);
        ListView list = (ListView) incoming.findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 1));
        QueryPeipeiTransactionsResp.TransactionItem item = (QueryPeipeiTransactionsResp.TransactionItem) adapterOf(list).getItem(0);
        assertEquals(60042L, item.bossUid);
        assertEquals("8", item.money);
        // Paid but not yet confirmed, the order sits in WAIT_RE_SUBMIT, and in that state the
        // companion's row hides its 确认 view.
        assertEquals(OrderStatus.WAIT_RE_SUBMIT.staus, item.status);
        assertEquals(View.GONE, withText(adapterOf(list).getView(0, null, list), "确认").getVisibility());

        signOut();
        signIn(60042L, "player60042", "secret-42");
        ActivityNavigator.toOrderCenter(app);
        OrderCenterListActivity centre = screens.open(OrderCenterListActivity.class);
        ListView placed = (ListView) centre.findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(placed).getCount() == 1));
        // The row view is built straight from the adapter to reach its 确认 view, and in the boss's
        // list that view is shown for the same paid order.
        View confirm = withText(adapterOf(placed).getView(0, null, placed), "确认");
        assertEquals(View.VISIBLE, confirm.getVisibility());
        ShadowToast.reset();
        confirm.performClick();
        assertTrue(waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast())));
        // The item read back from the adapter after the confirm toast now carries ORDER_FINISH.
        assertEquals(OrderStatus.ORDER_FINISH.staus, ((QueryOrderResp.QueryOrderItem) adapterOf(placed).getItem(0)).status);
    }

    @Test
    public void companionScrollingToTheEndSeesTheOlderOrders() throws Exception {
        StandInServer.get().registerAccount(60043L, "companion60043", "secret-43");
        StandInServer.get().peiwan().addSkill(60043L, 60043L, "5", "局");
        signIn(60044L, "player60044", "secret-44");
        // one more order than a page of 20
        for (int i = 1; i <= 21; i++) {
            // The last argument runs from 1 to 21 and comes back as each row's amount. Rows 0 to
            // 19 fill the first page, so the order made with 1 is the one left for the second
            // page, at index 20.
            CoreManager.getCore(IPwServiceClient.class).createOrderReq(60044L, 60043L, 60043L, i);
        }

        signOut();
        signIn(60043L, "companion60043", "secret-43");
        ActivityNavigator.toOrderList(RuntimeEnvironment.getApplication());
        ListView list = (ListView) screens.open(PeiOrderListActivity.class).findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 20));
        list.setSelection(list.getCount() - 1);
        idle();
        // After the last row is selected, the list's scroll listener is called by hand with the
        // idle state, and that call is what asks for the next page here.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 21));
        assertEquals("1", ((QueryPeipeiTransactionsResp.TransactionItem) adapterOf(list).getItem(20)).amount);
    }
}
