package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratevik.outlet.PeiwanService;
import com.bratevik.outlet.StandInServer;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp.PeiItem;
import com.yy.peiwan.ProgramTestSupport.Screens;
import com.yy.peiwan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.adapterOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The page of a category that is not a home tab, as the main screen opens it (MainFragment's
 * onChangeTab): its companions, a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class CommActivityTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.close();
    }

    @Test
    public void scrolledToItsEndTheListAppendsTheNextPage() throws Exception {
        PeiwanService peiwan = StandInServer.get().peiwan();
        // not in the first group, so not a home tab; 23 companions: a page of 20 and one of 3
        peiwan.addCategory(2L, "娱乐", 60451L, "陪跳");
        for (long uid = 60452L; uid <= 60474L; uid++) {
            StandInServer.get().registerAccount(uid, "dancer" + uid, "secret");
            peiwan.addSkill(uid, 60451L, "10", "小时");
        }
        signIn(60480L, "player60480", "secret-80");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommActivity.class);
        intent.putExtra("extra_title", "陪跳");
        intent.putExtra("extra_category_id", 60451L);
        CommActivity page = screens.add(Robolectric.buildActivity(CommActivity.class, intent).setup()).get();
        ListView list = (ListView) page.findViewById(R.id.service_listview);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 20));

        // scrolled to its end, the list keeps the first page and adds the second after it
        list.setSelection(list.getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(waitFor(() -> adapterOf(list).getCount() == 23));
        ListAdapter rows = adapterOf(list);
        for (int i = 0; i < 23; i++) {
            assertEquals(60452L + i, ((PeiItem) rows.getItem(i)).uid);
        }
    }
}
