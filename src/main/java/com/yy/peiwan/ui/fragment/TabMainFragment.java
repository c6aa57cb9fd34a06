/*
 * Builds the main tab: a banner carousel with dot indicators, a grid of channels in rows of three,
 * and one card per category that shows three items at a time with a button to cycle through pages.
 * onCreateView inflates the layout and then runs initView, initData and initListener in that
 * order. initData sends the first main-page request, and pull-to-refresh sends it again. Each
 * reply arrives in onQueryMainPage, which refills the bannerItems list behind the carousel adapter
 * and rebuilds the channel and category views. Each category card keeps its paging state in a
 * PeiPageTag on its change button, not in fields.
 */
package com.yy.peiwan.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.FixRequestDisallowTouchEventPtrFrameLayout;
import com.yy.peiwan.ui.activity.HollListActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.CarouselViewPager;
import com.yy.peiwan.baseui.widget.view.HollView;
import com.yy.peiwan.baseui.widget.view.PtrHeader;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp.BannerItem;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp.CategoryItem;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp.ChannelItem;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp.PeiItem;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class TabMainFragment extends BaseFragment {

    LinearLayout categoryLayout;
    LinearLayout indicatorLayout;
    RelativeLayout bannerLayout;
    LinearLayout hollLayout, hollTitleLayout;
    CarouselViewPager carouselViewPager;
    FixRequestDisallowTouchEventPtrFrameLayout ptrFrameLayout;
    TextView typeNameView;
    ImageAdapter imageAdapter;


    /**
     * The same list instance is handed to ImageAdapter in initData, so onQueryMainPage clears and
     * refills it in place before notifying the adapter. Assigning a new list here would leave the
     * adapter showing the old one. The single-touch handler also indexes into this list.
     */
    List<QueryMainPageResp.BannerItem> bannerItems = new ArrayList<>();

    public static TabMainFragment getInstance() {
        TabMainFragment fragment = new TabMainFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_hot, null);
        // initView must run first because initData and initListener dereference the views it looks
        // up.
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void initView(View root) {
        ptrFrameLayout = (FixRequestDisallowTouchEventPtrFrameLayout) root.findViewById(R.id.ptr_frame_layout);
        PtrHeader header = new PtrHeader(getActivity());
        // The header is both shown as the pull-down view and registered as a UI handler, so it
        // receives the frame's pull and refresh state changes.
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        carouselViewPager = (CarouselViewPager) root.findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) root.findViewById(R.id.indicator_ll);
        typeNameView = (TextView) root.findViewById(R.id.type_name_tv);
        hollLayout = (LinearLayout) root.findViewById(R.id.holl_ll);
        categoryLayout = (LinearLayout) root.findViewById(R.id.catetory_ll);
        bannerLayout = (RelativeLayout) root.findViewById(R.id.banner_rl);
        hollTitleLayout = (LinearLayout) root.findViewById(R.id.holl_title_ll);
    }

    @Override
    public void initData() {
        imageAdapter = new ImageAdapter(bannerItems, getActivity());
        carouselViewPager.setAdapter(imageAdapter);
        carouselViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is ViewPager.SCROLL_STATE_IDLE. While the carousel is dragging or
                // settling, pull-to-refresh is disabled and the parent may not intercept touches,
                // so a horizontal swipe is not taken over as a vertical pull. Both are released
                // once the carousel is idle again.
                ptrFrameLayout.setEnabled(state == 0);

                if (state == 0) {
                    carouselViewPager.getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    carouselViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        });
        // Only sends the request; the banners, channels and categories are drawn later in
        // onQueryMainPage.
        reqData();
    }

    @Override
    public void initListener() {
        typeNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HollListActivity.class));
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the content cannot scroll further up, as decided
                // by PtrDefaultHandler.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 200 ms on the UI thread, ends the refresh on the frame, then requests the page
                // again. The result comes back through onQueryMainPage.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                        reqData();
                    }
                }, 200);
            }
        });

        carouselViewPager.setOnSingleTouchListener(new CarouselViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch(int position) {
                // A position at or beyond the current list size is ignored, so a touch is dropped
                // instead of throwing when the pager reports more pages than bannerItems holds.
                if (position < bannerItems.size()) {
                    QueryMainPageResp.BannerItem bannerItem = bannerItems.get(position);
                    if (bannerItem != null) {
                        ActivityNavigator.openLink(getActivity(), bannerItem.bannerLink);
                    }
                }
            }
        });

        carouselViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Returns nothing; the reply is delivered as a core event to onQueryMainPage.
     */
    public void reqData() {
        CoreManager.getCore(IPwServiceClient.class).queryMainPageReq();
    }

    /**
     * Each of the three lists drives its own section: an empty banner list hides the banner area
     * and an empty channel list hides the channel title. Categories are redrawn only when the
     * category list is non-empty.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryMainPage(List<ChannelItem> channel_list,
                                List<CategoryItem> category_list, List<BannerItem> banner_list) {
        if (banner_list.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            bannerItems.clear();
            bannerItems.addAll(banner_list);
            // createIndicator rebuilds the dots only when their count changes; with an equal count
            // the existing dots and their selected state stay as they are.
            createIndicator(banner_list.size());
            imageAdapter.notifyDataSetChanged();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }

        if (channel_list.size() > 0) {
            hollTitleLayout.setVisibility(View.VISIBLE);
            addHollView(channel_list);
        } else {
            hollTitleLayout.setVisibility(View.GONE);
        }

        if (category_list.size() > 0) {
            addCategory(category_list);
        }
    }

    /**
     * Clears hollLayout and inflates one item_holl_layout row for every three channels, so the
     * channel grid is rebuilt on every reply that has channels.
     */
    public void addHollView(List<ChannelItem> channel_list) {
        hollLayout.removeAllViews();

        // Group the channels into rows of three
        List<List<ChannelItem>> rows = new ArrayList<>();
        List<ChannelItem> items = null;
        // A new group starts at each index where i % 3 == 0. A group is stored after its third
        // entry or at the last index, so a short final row is kept too. For example, 7 channels
        // give rows of 3, 3 and 1.
        for (int i = 0; i < channel_list.size(); i++) {

            ChannelItem item = channel_list.get(i);
            if (i % 3 == 0) {
                items = new ArrayList<>();
            }

            items.add(item);

            if (items != null && (i % 3 == 2 || i == channel_list.size() - 1)) {
                rows.add(items);
            }

        }


        for (int rowNum = 0; rowNum < rows.size(); rowNum++) {
            final List<ChannelItem> row = rows.get(rowNum);
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_holl_layout, null);


            HollView hollView1 = (HollView) item.findViewById(R.id.hollView1);
            HollView hollView2 = (HollView) item.findViewById(R.id.hollView2);
            HollView hollView3 = (HollView) item.findViewById(R.id.hollView3);

            List<HollView> hollViews = new ArrayList<>();
            hollViews.add(hollView1);
            hollViews.add(hollView2);
            hollViews.add(hollView3);


            // Each row has exactly three slots. Slots beyond the row's size are made INVISIBLE
            // rather than GONE, so the shown cards keep their column positions; a one-channel last
            // row shows slot 1 and hides slots 2 and 3.
            for (int i = 0; i < hollViews.size(); i++) {
                HollView hollView = hollViews.get(i);
                if (i < row.size()) {
                    hollView.setVisibility(View.VISIBLE);
                    ChannelItem channelItem = row.get(i);
                    hollView.setValue(channelItem);
                    // The channel is kept as the view's tag, and the click listener reads it back
                    // at click time to open the channel by its sid.
                    hollView.setTag(channelItem);
                    hollView.setOnHollClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Object tag = view.getTag();
                            if (tag != null) {
                                ChannelItem c = (ChannelItem) tag;
                                ActivityNavigator.openChannel(getActivity(), c.sid);
                            }
                        }
                    });
                } else {
                    hollView.setVisibility(View.INVISIBLE);
                }
            }

            if (item != null) {
                hollLayout.addView(item);
            }
        }

    }

    /**
     * Rebuilds categoryLayout with one item_pei_view card per non-null category; null entries are
     * skipped. A null or empty list returns before the old cards are removed.
     */
    public void addCategory(List<CategoryItem> category_list) {
        if (category_list == null || category_list.size() == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        categoryLayout.removeAllViews();

        for (int i = 0; i < category_list.size(); i++) {
            CategoryItem categoryItem = category_list.get(i);
            if (categoryItem == null) {
                continue;
            }
            PeiItem[] peipei_list = categoryItem.peipei_list;

            // Group the items into pages of three
            List<List<PeiItem>> rows = new ArrayList<>();
            List<PeiItem> items = null;

            // Groups the category's items into pages of three in the same way as addHollView; 5
            // items give pages of 3 and 2. An empty array gives no pages, and setPeiView then
            // returns without filling the card.
            for (int n = 0; n < peipei_list.length; n++) {
                PeiItem peiItem = peipei_list[n];
                if (n % 3 == 0) {
                    items = new ArrayList<>();
                }
                items.add(peiItem);

                if (items != null && (n % 3 == 2 || n == peipei_list.length - 1)) {
                    rows.add(items);
                }
            }
            View peiView = inflater.inflate(R.layout.item_pei_view, null);
            RelativeLayout changeRL = (RelativeLayout) peiView.findViewById(R.id.change_next_rl);
            TextView typeNameTV = (TextView) peiView.findViewById(R.id.type_name_tv);
            RelativeLayout need_cut_rl = (RelativeLayout) peiView.findViewById(R.id.change_next_rl);

            // The five id arrays are parallel: index i of each names the container, avatar, name,
            // price and unit views of slot i. This lets setPeiView fill a slot from one index. The
            // card starts on page 0.
            setPeiView(peiView, changeRL, rows, 0, new int[]{R.id.peipei_rl1, R.id.peipei_rl2, R.id.peipei_rl3},
                    new int[]{R.id.circle_iv1, R.id.circle_iv2, R.id.circle_iv3},
                    new int[]{R.id.name_tv1, R.id.name_tv2, R.id.name_tv3},
                    new int[]{R.id.price_tv1, R.id.price_tv2, R.id.price_tv3},
                    new int[]{R.id.unit_tv1, R.id.unit_tv2, R.id.unit_tv3}
            );


            // The category id and name travel on the title view's tag, so the click handler can
            // broadcast onChangeTab with them to IGameVoiceClient clients and then send a
            // statistic event.
            CategoryTag categoryTag = new CategoryTag();
            categoryTag.categoryId = categoryItem.category_id;
            categoryTag.categoryName = categoryItem.category_name;

            typeNameTV.setText(categoryItem.category_name);
            typeNameTV.setTag(categoryTag);
            typeNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null) {
                        CategoryTag categoryTag = (CategoryTag) tag;
                        CoreManager.notifyClients(IGameVoiceClient.class, "onChangeTab", categoryTag.categoryId, categoryTag.categoryName);
                        CoreManager.getCore(IHiidoStatisticCore.class).sendPeiWanEvent("20014647");
                    }
                }
            });
            if (peiView != null) {
                categoryLayout.addView(peiView);
            }
        }
    }


    /**
     * Fills the card's three slots from rows.get(rowNum) and attaches the current page state to
     * changeRL. The change button's click calls this method again with the next page, which
     * replaces slot tags, listeners and the PeiPageTag. rowNum must be a valid index into rows.
     */
    public void setPeiView(final View peiView, final RelativeLayout changeRL, final List<List<PeiItem>> rows, int rowNum,
                           final int[] peiLayoutIds, int[] circleIds, int[] nameIds, int[] priceIds, int[] unitIds
    ) {
        if (rows == null || rows.size() == 0) {
            return;
        }

        final List<PeiItem> row = rows.get(rowNum);

        for (int i = 0; i < peiLayoutIds.length; i++) {
            RelativeLayout rl = (RelativeLayout) peiView.findViewById(peiLayoutIds[i]);
            CircleImageView icon = (CircleImageView) peiView.findViewById(circleIds[i]);
            TextView name = (TextView) peiView.findViewById(nameIds[i]);
            TextView price = (TextView) peiView.findViewById(priceIds[i]);
            TextView unit = (TextView) peiView.findViewById(unitIds[i]);
            // Slots beyond the page's size are made INVISIBLE, so the shown items keep their
            // positions.
            if (i < row.size()) {
                rl.setVisibility(View.VISIBLE);
                rl.setTag(row.get(i));
                setPeiItemValue(row.get(i), rl, icon, name, price, unit);
            } else {
                rl.setVisibility(View.INVISIBLE);
            }

            // The item is read from the tag at click time, so after paging the slot opens the item
            // it shows at that moment.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() != null) {
                        PeiItem peiItem = (PeiItem) view.getTag();
                        ActivityNavigator.openPeiDetail(getActivity(), peiItem.uid, peiItem.ch_category_id);
                    }
                }
            });

        }

        // Paging state is stored on the view because several category cards exist at once, and
        // each needs its own page index.
        PeiPageTag peiPageTag = new PeiPageTag();
        peiPageTag.pageIndex = rowNum;
        peiPageTag.rows = rows;

        changeRL.setTag(peiPageTag);

        // Show the next page of items, wrapping around to the first
        changeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (tag != null) {
                    PeiPageTag tagP = (PeiPageTag) tag;
                    int pageIndex = tagP.pageIndex;
                    List<List<PeiItem>> rows = tagP.rows;

                    // Wraps around: with 3 pages, at index 2 it computes (2 + 1) % 3 = 0 and
                    // returns to the first page. With a single page, (0 + 1) % 1 = 0 equals the
                    // current index, so nothing is redrawn.
                    int nextPage = (pageIndex + 1) % rows.size();
                    if (nextPage != pageIndex) {
                        List<PeiItem> row = rows.get(nextPage);
                        setPeiView(peiView, changeRL, rows, nextPage, peiLayoutIds, circleIds, nameIds, priceIds, unitIds);
                    }
                }
            }
        });
    }

    /**
     * A null item returns early, leaving the slot's views unchanged.
     */
    public void setPeiItemValue(PeiItem peiItem, RelativeLayout pei, CircleImageView icon, TextView name, TextView price, TextView unit) {
        if (peiItem == null) {
            return;
        }

        ImageLoader.getInstance().loadImage(peiItem.icon, icon, ImageOptions.defaultOptions(), R.drawable.default_portrait);
        name.setText(peiItem.nickname);
        price.setText(peiItem.price);
        // The unit follows the price with a " / " prefix, so unit "h" is shown as " / h".
        unit.setText(" / " + peiItem.unit);
    }

    /**
     * Each dot starts unselected, with 5dp of left padding converted to pixels for the screen
     * density; at density 2.0 that is 10 px.
     */
    public ImageView getCircleIndicator() {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.box_circle_unselected);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        imageView.setPadding(padding, 0, 0, 0);
        return imageView;
    }

    /**
     * Only the dot at position is selected. A position at or beyond the child count leaves every
     * dot unselected.
     */
    public void refreshIndicator(int position) {
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView child = (ImageView) indicatorLayout.getChildAt(i);
            if (i == position) {
                child.setImageResource(R.drawable.box_circle_selected);
            } else {
                child.setImageResource(R.drawable.box_circle_unselected);
            }
        }
    }

    /**
     * A count of zero or less hides the indicator area (INVISIBLE) and returns. An unchanged count
     * keeps the existing dots. Otherwise the dots are rebuilt with the first one selected.
     */
    public void createIndicator(int count) {
        if (count > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.INVISIBLE);
            return;
        }

        if (indicatorLayout.getChildCount() == count) {
            return;
        }

        indicatorLayout.removeAllViews();

        for (int i = 0; i < count; i++) {

            ImageView circleIndicator = getCircleIndicator();
            if (i == 0) {
                circleIndicator.setImageResource(R.drawable.box_circle_selected);
            }
            indicatorLayout.addView(circleIndicator);
        }
    }

    /**
     * Paging state for one category card: rows is that card's list of three-item pages and
     * pageIndex is the page currently shown.
     */
    class PeiPageTag {
        int pageIndex;
        List<List<PeiItem>> rows;
    }

    /**
     * Carries a category's id and name from its title view to the onChangeTab broadcast.
     */
    class CategoryTag {
        long categoryId;
        String categoryName;
    }
}
