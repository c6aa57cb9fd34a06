/*
 * Hosts the add screen: a title bar with a back button and a pager whose pages are search-and-add
 * fragments built by createFragment. onCreate reads the ADD_TYPE and YY extras, fills menuInfos
 * with a single add-friend tab, then builds the adapter from that list, so the menu must be filled
 * before initViewpager runs. The adapter's page count follows its own copy of the tab list. Each
 * page receives the localized tab label as its id argument plus the YY extra. The tab strip is
 * wired to the pager but hidden.
 */
package com.yy.peiwan.ui.im.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yy.mobile.ui.widget.FixedTouchViewPager;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.ScreenUtil;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.garvato.core.live.gson.MenuInfo;

import java.util.ArrayList;

public class AddFriendGroupActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private FixedTouchViewPager viewPager;
    private ChatPagerAdapter pagerAdapter;
    /**
     * Overwritten in onCreate by the YY intent extra, which is null when that extra is absent;
     * whatever value it holds is forwarded to every page.
     */
    private String yyExtra = "";
    private int initialPage = 0;
    private ArrayList<MenuInfo> menuInfos = new ArrayList<>();

    SimpleTitleBar titleBar;

    private int addType;
    private static String SEARCH_FRAGMENT_TAG = "IM_SEARCH_FRAGMENT_TAG";
    private static int searchFragmentId = R.id.search_fragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat_addfriendgroup);

        addType = getIntent().getIntExtra("ADD_TYPE", 0);
        yyExtra = getIntent().getStringExtra("YY");
        initTileBar();
        addFriendMenu();
        initViewpager();
        // Runs after initViewpager has already selected initialPage; ViewPager clamps an index
        // past the last page, so with the single tab built here any ADD_TYPE lands on page 0.
        viewPager.setCurrentItem(addType);
    }

    public void initTileBar() {
        titleBar = findViewById(R.id.title_bar);

        titleBar.setLeftButton(R.drawable.icon_nav_back, v -> finish());
        titleBar.setTitlte(getContext().getString(R.string.str_add));
    }

    public void initViewpager() {
        tabStrip = findViewById(R.id.top_tabs);
        tabStrip.setVisibility(View.GONE);
        tabStrip.setTextColor(getResources().getColor(R.color.text_color_primary));
        tabStrip.setPressTextColor(getResources().getColor(R.color.text_color_system));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.text_color_system));

        viewPager = (FixedTouchViewPager) this.findViewById(R.id.viewPager);
        // The adapter copies menuInfos when it is constructed, and setTabs below copies it again
        // after the strip is bound, refreshing both the pager and the strip.
        pagerAdapter = new ChatPagerAdapter(getSupportFragmentManager(), menuInfos);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        pagerAdapter.setTabs(menuInfos);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(initialPage, false);
        // The indicator is half the screen width for every tab position.
        tabStrip.setIndicatotLengthFetcher(pos -> ScreenUtil.getScreenWidth(getContext()) / 2);

    }

    /**
     * Adds a tab only when the list is empty, so repeated calls never duplicate it; the one entry
     * added carries the add-friend label used as the page title.
     */
    private void addFriendMenu() {
        if (menuInfos != null && menuInfos.size() <= 0) {
            MenuInfo menuInfo1 = new MenuInfo();
            menuInfo1.tabName = getContext().getString(R.string.str_add_friend);
            MenuInfo menuInfo2 = new MenuInfo();
            menuInfos.add(menuInfo1);
        }
    }

    public class ChatPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<MenuInfo> tabInfos = new ArrayList<>();

        public ChatPagerAdapter(FragmentManager fm, ArrayList<MenuInfo> tabInfos) {
            super(fm);
            if (this.tabInfos != null && tabInfos != null) {
                this.tabInfos.addAll(tabInfos);
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = createFragment(getContext().getString(R.string.str_add_friend));

            } else if (position == 1) {
                fragment = createFragment(getContext().getString(R.string.str_add_group));

            } else {
                fragment = createFragment(getContext().getString(R.string.str_add_friend));

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns the size of the copied list, for example 1 for the single add-friend tab,
            // and 0 when the list is empty.
            return tabInfos != null && tabInfos.size() > 0 ? tabInfos.size() : 0;
        }

        public void setTabs(ArrayList<MenuInfo> tabInfos) {
            // A null or empty list keeps the previous tabs, but the adapter and the tab strip are
            // still notified.
            if (tabInfos != null && tabInfos.size() > 0) {
                this.tabInfos.clear();
                this.tabInfos.addAll(tabInfos);
            }
            notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be inside the copied list; an empty list yields an empty title.
            return tabInfos != null && tabInfos.size() > 0 ? tabInfos.get(position).tabName : "";
        }
    }


    /**
     * Packs the label under id and yyExtra under yy into the arguments for
     * MySearchAddFragment.getInstance; yyExtra is read when this is called, so pages built later
     * see its current value.
     */
    public Fragment createFragment(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", type);
        bundle.putString("yy", yyExtra);
        return MySearchAddFragment.getInstance(bundle);
    }

    /**
     * All three callbacks are empty, so page changes reported by the tab strip trigger nothing
     * here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
