package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.SearchHistory;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;

/**
 * The channel search, opened as the program opens it: launcher splash, main screen, the search
 * button at the left of the main tab's title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSearchActivityTest {

    private ActivityController<MainActivity> mainController;
    private ActivityController<ChannelSearchActivity> searchController;
    private ChannelSearchActivity search;

    @Before
    public void setUp() {
        mainController = startProgram();
        MainActivity main = mainController.get();
        idle();

        // The main tab fragment is looked up by the tag the main activity keeps in tabMain, and
        // its view is read at once, so it must already exist by this point.
        Fragment mainTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMain);
        ActionBar actionBar = (ActionBar) mainTab.getView().findViewById(R.id.action_bar);
        actionBar.getLeftView().performClick();
        // getNextStartedActivity hands back the intent the tap asked for. Robolectric does not
        // start it, so the test checks that it names ChannelSearchActivity and then builds that
        // activity from it.
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertNotNull(toSearch);
        assertEquals(ChannelSearchActivity.class.getName(), toSearch.getComponent().getClassName());

        searchController = Robolectric.buildActivity(ChannelSearchActivity.class, toSearch).setup();
        search = searchController.get();
        idle();
    }

    @After
    public void tearDown() {
        searchController.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    @Test
    public void blankKeywordIsRefused() {
        // History size and result-pane visibility are taken before the search, so the asserts
        // compare against whatever state setUp left rather than fixed values.
        int historyBefore = SearchHistory.getHistory().size();
        int resultPaneBefore = search.findViewById(R.id.content_scroll_view).getVisibility();
        EditText input = (EditText) search.findViewById(R.id.search_et);
        input.setText("   ");
        // Sending IME_ACTION_SEARCH to the field acts as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        // the keyword is trimmed; nothing is searched, nothing recorded, the result pane stays shut
        assertEquals("请输入搜索的频道ID", ShadowToast.getTextOfLatestToast());
        assertEquals(historyBefore, SearchHistory.getHistory().size());
        assertEquals(resultPaneBefore, search.findViewById(R.id.content_scroll_view).getVisibility());
        assertEquals(0, ((LinearLayout) search.findViewById(R.id.channel_ll)).getChildCount());
    }

    @Test
    public void keywordFindsTheChannelTheServerHoldsAndIsRecordedFirstInHistory() throws Exception {
        StandInServer.get().addChannel(70031L, 7031L, "search target");
        EditText input = (EditText) search.findViewById(R.id.search_et);
        input.setText(" 7031 ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        // the trimmed keyword goes to the front of the history and the result pane opens
        assertEquals("7031", SearchHistory.getHistory().get(0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.content_scroll_view).getVisibility());
        assertTrue(search.findViewById(R.id.history_ll).getVisibility() != View.VISIBLE);

        // the answer comes back on the SDK's thread; the channel found is listed with its name and sid
        final LinearLayout channels = (LinearLayout) search.findViewById(R.id.channel_ll);
        assertTrue(waitFor(() -> channels.getChildCount() == 1));
        View item = channels.getChildAt(0);
        assertEquals("search target", ((TextView) item.findViewById(R.id.channel_name_tv)).getText().toString());
        assertEquals("70031", ((TextView) item.findViewById(R.id.channel_id_tv)).getText().toString());
    }

}
