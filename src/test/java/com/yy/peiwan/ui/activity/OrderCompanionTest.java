package com.yy.peiwan.ui.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.function.OrderStatus;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;
import com.yy.peiwan.home.CustomeViewPager;
import com.yy.peiwan.ui.adapter.MainFragmentAdapter;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.im.chat.PersonalChatActivity;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * A companion the session server's stand-in holds is found under his category on the home tab; his
 * skill page hands him on to the order screen, the order is paid from the wallet and the order
 * centre lists it as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCompanionTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void companionFromTheHomeTabIsOrderedAndPaidFromTheWallet() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        StandInServer.get().registerAccount(60031L, "companion60031", "secret-31");
        peiwan.addCategory(1L, "游戏", 60031L, "陪练");
        peiwan.addSkill(60031L, 60031L, "12.5", "小时");
        signIn(60032L, "player60032", "secret-32");
        peiwan.setBalance(60032L, "30");
        Application app = RuntimeEnvironment.getApplication();

        // an uid the server does not hold: the skill page says so and closes
        ShadowToast.reset();
        ActivityNavigator.openPeiDetail(app, 60039L, 60031L);
        SkilActivity unknown = screens.open(SkilActivity.class);
        assertTrue(waitFor(unknown::isFinishing));
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());

        // the home tab shows the category (on a first start: no tabs kept from an earlier one); its
        // page lists the companion
        CacheStore.save("");
        ActivityController<MainActivity> main = screens.add(startProgram());
        ViewPager pager = find(main.get().getWindow().getDecorView(), CustomeViewPager.class);
        assertTrue(waitFor(() -> pager.getAdapter() != null && tab(pager, "陪练") >= 0));
        int tab = tab(pager, "陪练");
        pager.setCurrentItem(tab);
        idle();
        ListView peis = (ListView) ((MainFragmentAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.service_listview);
        assertTrue(waitFor(() -> adapterOf(peis).getCount() == 1));
        peis.performItemClick(peis.getAdapter().getView(0, null, peis), 0, 0);

        SkilActivity skill = screens.open(SkilActivity.class);
        // one hour: 12.5 of the 30 in the wallet
        OrderActivity order = orderAndPay(screens, skill, "￥12.5");
        assertEquals("陪练", ((TextView) skill.findViewById(R.id.type_name_tv)).getText().toString());
        assertNotNull(withText(order.getWindow().getDecorView(), "1小时"));

        // the paid order goes on to the chat with the companion
        assertEquals(PersonalChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityNavigator.toOrderCenter(app);
        OrderCenterListActivity centre = screens.open(OrderCenterListActivity.class);
        ListView list = (ListView) centre.findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 1));
        QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) adapterOf(list).getItem(0);
        assertEquals(OrderStatus.WAIT_RE_SUBMIT.staus, item.status);
        assertEquals("12.5", item.money);
        assertEquals("陪练", item.category_name);
    }

    @Test
    public void companionOpenedWithoutACategoryIsOrderedInHisSkill() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        StandInServer.get().registerAccount(60033L, "companion60033", "secret-33");
        peiwan.addCategory(1L, "游戏", 60033L, "陪跑");
        peiwan.addSkill(60033L, 60033L, "6", "首");
        signIn(60034L, "player60034", "secret-34");
        peiwan.setBalance(60034L, "10");

        // no category asked for, as the channel search opens a companion: the order takes the one shown
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openPeiDetail(app, 60033L, 0L);
        ActivityController<SkilActivity> page = screens.add(Robolectric.buildActivity(SkilActivity.class,
                shadowOf(app).getNextStartedActivity()).create());
        SkilActivity skill = page.get();
        // taps before his profile has come: the order opens nothing yet, the chat opens his chat
        assertEquals("", ((TextView) skill.findViewById(R.id.price_tv)).getText().toString());
        skill.findViewById(R.id.start_order_tv).performClick();
        assertNull(shadowOf(app).peekNextStartedActivity());
        skill.findViewById(R.id.talk_ll).performClick();
        assertEquals(PersonalChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.start().postCreate(null).resume().visible();
        orderAndPay(screens, skill, "￥6");
    }

    @Test
    public void bossScrollingToTheEndOfTheOrderCentreSeesTheOlderOrders() throws Exception {
        StandInServer.get().registerAccount(60035L, "companion60035", "secret-35");
        StandInServer.get().peiwan().addSkill(60035L, 60035L, "5", "局");
        signIn(60036L, "player60036", "secret-36");
        // one more order than a page of 20
        for (int i = 1; i <= 21; i++) {
            CoreManager.getCore(IPwServiceClient.class).createOrderReq(60036L, 60035L, 60035L, i);
        }

        ActivityNavigator.toOrderCenter(RuntimeEnvironment.getApplication());
        ListView list = (ListView) screens.open(OrderCenterListActivity.class).findViewById(R.id.order_listview);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 20));
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 21));
        assertEquals("1", ((QueryOrderResp.QueryOrderItem) adapterOf(list).getItem(20)).amount);
    }

    /**
     * On the skill page, once it shows the price: its order screen, where one unit is paid from the
     * wallet, once the screen has the wallet's balance (the pay tap reads it); the order screen.
     */
    static OrderActivity orderAndPay(Screens screens, SkilActivity skill, String price) throws Exception {
        assertTrue(waitFor(() -> price.equals(((TextView) skill.findViewById(R.id.price_tv)).getText().toString())));
        skill.findViewById(R.id.start_order_tv).performClick();
        OrderActivity order = screens.open(OrderActivity.class);
        assertTrue(waitFor(() -> order.balance > 0));
        ShadowToast.reset();
        order.findViewById(R.id.pay_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
        return order;
    }

    /** The index of the home tab with that title, or -1. */
    private static int tab(ViewPager pager, String title) {
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(pager.getAdapter().getPageTitle(i)))) {
                return i;
            }
        }
        return -1;
    }
}
