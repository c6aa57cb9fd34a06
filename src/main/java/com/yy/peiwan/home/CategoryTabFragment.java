/*
 * Shows one category's items as a paged, pull-to-refresh grid. onCreateView builds the views and
 * the refresh handler, then reads the arguments, which starts loading page 1. requestPage fetches
 * a page on the io scheduler and handles the result on the main thread. There it tags each item
 * and merges it into loadedItems, which removes duplicates. It holds back the last item of an odd
 * batch while more pages remain, so batches stay even. The scroll listener asks for the next page
 * until the footer shows loading or end, or endFlag is set. resetLoad restarts paging from page 1.
 */
package com.yy.peiwan.home;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.http.HttpManager;
import com.yy.common.http.BaseObserver;
import com.yy.common.mLog.Logger;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.core.consts.Constants;
import com.yy.core.request.RequestParams;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.adapter.GenericAdapter;
import com.yy.peiwan.baseui.widget.view.EndlessScrollListener;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RecyclerAdapterBase;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.home.api.CategoryPageApi;
import com.yy.peiwan.home.module.CategoryPageResult;
import com.yy.peiwan.home.module.MainBaseData;
import com.yy.peiwan.home.module.NewHomeConfig;
import com.yy.peiwan.home.module.SubImgData;
import com.yy.peiwan.home.view.HomeTabCallback;
import com.yy.peiwan.home.view.adapter.HomeTabData;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CategoryTabFragment extends BaseFragment implements HomeTabCallback {

    private static final String TAG = "CategoryTabFragment";

    private PeiClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private GenericAdapter adapter;
    /**
     * Sent as the pageSize query parameter on each request.
     */
    public final int PAGE_SIZE = 20;
    private GridLayoutManager layoutManager;
    private long categoryId;
    private String categoryName;
    /**
     * Copied from each non-empty response. While it is non-zero, canLoadMore returns false and an
     * odd batch is shown whole.
     */
    private int endFlag = 0; //分页结束标志
    /**
     * Incremented after every successful response, empty ones included, but not after an error.
     * Page 1 replaces the adapter's items, and later pages append to them.
     */
    private int page = 1; //当前页码
    /**
     * Example: 21 new items with endFlag 0 give 20 shown, with the 21st kept here. That item is
     * taken out of loadedItems and put back in front of the next batch.
     */
    private MainBaseData cachedItem; //多余的数据 如果数据是奇数 要缓存起来
    /**
     * Keeps insertion order, so the entries after beforeSize are exactly what a response added. An
     * item equal to one already loaded is not added again, which shrinks that batch.
     */
    private Set<MainBaseData> loadedItems = new LinkedHashSet<MainBaseData>(); //LinkedHashSet  可以命令排序的Set
    /**
     * The running number given to each UserInfoCardData. It starts at 1 and continues across pages
     * until resetLoad.
     */
    private int userInfoCardPos = 1;  //师兄卡片的位置  展示更多师兄卡片的时候 需要     二级页面有多张师兄卡片（卡片各自内容不一样）


    /**
     * Stays -1 until readArguments finds a bundle.
     */
    public CategoryTabFragment() {
        categoryId = -1;
    }

    /**
     * Uses the same keys as CategoryActivity's intent extras.
     */
    public static CategoryTabFragment newInstance(long categoryId, String categoryName) {

        CategoryTabFragment tab = new CategoryTabFragment();
        Bundle args = new Bundle();
        args.putLong("extra_category_id", categoryId);
        args.putString("extra_category_name", categoryName);
        tab.setArguments(args);
        return tab;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_second, container, false);
        // The order matters. readArguments starts a request whose callbacks use adapter and
        // refreshLayout, so initViews and initPtr must run first.
        initViews(view);
        initPtr();
        readArguments();
        return view;
    }

    public void initViews(View view) {

        refreshLayout = (PeiClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout); //下拉刷新
        refreshLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        refreshLayout.setLoadMoreEnabled(true);  //加载更多

        recyclerView = (RecyclerView) view.findViewById(R.id.service_listview); //滚动列表
        adapter = new GenericAdapter(getActivity(), this); //适配器
        // The grid has 30 spans per row, and each item's width comes from adapter.spanSizeAt. For
        // example, span size 15 puts two items in a row.
        layoutManager = new GridLayoutManager(getContext(), 30, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.spanSizeAt(position);
            }
        });

        recyclerView.addItemDecoration(new SpacingItemDecoration()); //间距
        recyclerView.setItemViewCacheSize(15); //流畅滑动
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // onLoadMore marks the footer as loading before requesting. Together with canLoadMore,
        // this keeps scrolling from firing a second request while one is pending.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager,3 ) {
            @Override
            public void onLoadMore() {

                adapter.setFooterState(RecyclerAdapterBase.STATE_LOADING);
                adapter.setFooterVisibility(View.VISIBLE);
                requestPage(categoryId);

            }

            @Override
            public boolean canLoadMore() {
                return adapter.getFooterState() != RecyclerAdapterBase.STATE_LOADING
                        && adapter.getFooterState() != RecyclerAdapterBase.STATE_END
                        && endFlag == 0;
            }
        });

    }

    @Override
    public void onStateClick(View view, int state) {
        // State 1 is ignored, and any other state restarts loading from page 1.
        if (state != 1) {
            resetLoad();
        }
    }

    /**
     * Does not clear the adapter. The old items stay until the page-1 response replaces them
     * through setItems.
     */
    public void resetLoad() {
        page = 1;
        loadedItems.clear(); // 初始化数据
        userInfoCardPos = 1;
        cachedItem = null;

        requestPage(categoryId);
    }

    /**
     * Falls back to -1 and an empty name when there are no arguments. Loading starts either way.
     */
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("extra_category_id", -1);
            categoryName = bundle.getString("extra_category_name", "");
        }
        resetLoad();
    }

    public void initPtr() {
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from page 1 and also asks CouponManager to refresh coupons.
                resetLoad();
                CouponManager.getInstance().refreshCoupons();
            }
        });
    }

    public void stopRefresh() {
        // The null check keeps this safe to call before initViews has run.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    //二级页面网络请求
    public void requestPage(final long categoryId) {

        Logger.info(TAG, "request page=" + page + "," + "categoryId=" + categoryId);
        final RequestParams requestParams = new RequestParams();
        requestParams.put("categoryId", categoryId);
        requestParams.put("page", page);
        requestParams.put("pageSize", PAGE_SIZE);
        // 如果网络有问题就显示状错误页面 否则显示loading页面
        if (!CommonUtils.isNetworkAvailable(getContext())) {
            if (adapter != null && adapter.getItemCount() == 0) {
                showNoNetworkView();
                return;
            }
        } else {
            if (adapter != null && adapter.getItemCount() == 0) {
                showLoading();
            }
        }
        HttpManager.getInstance().create(CategoryPageApi.class).
                get(Constants.CATEGORY_PAGE_URL + requestParams.toQueryString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CategoryPageResult>() {
                    @Override
                    public void onSuccess(CategoryPageResult typePageResult) {

                        Logger.info(TAG, "typePageResult = " + typePageResult);
                        //如果接口回传的数据为空 stopreshing
                        if (typePageResult == null || typePageResult.data == null || CollectionUtils.isEmpty(typePageResult.data.babys)) {
                            stopRefresh();
                            adapter.setFooterState(RecyclerAdapterBase.STATE_END);
                            adapter.setFooterVisibility(View.GONE);

                            if (adapter.getItemCount() <= 0) {
                                showNoDataView();
                            } else {
                                hideStateView();
                            }

                            page++;
                            return;
                        }

                        endFlag = typePageResult.data.endFlag;

                        // 传入uiType 其他从接口回传数据获得
                        for (int i = 0; i < typePageResult.data.babys.size(); i++) {
                            typePageResult.data.babys.get(i).uiType = 103;
                            typePageResult.data.babys.get(i).categoryId = categoryId;
                            typePageResult.data.babys.get(i).categoryName = categoryName;
                            typePageResult.data.babys.get(i).unit = typePageResult.data.unit;
                            typePageResult.data.babys.get(i).imgUrl = typePageResult.data.babys.get(i).logo;
                        }

                        // 判断底部加载的状态
                        if (endFlag == 0) {
                            adapter.setFooterState(RecyclerAdapterBase.STATE_IDLE);
                            adapter.setFooterVisibility(View.VISIBLE);
                        } else {
                            adapter.setFooterState(RecyclerAdapterBase.STATE_END);
                            adapter.setLoadingVisibility(View.GONE);
                        }

                        int beforeSize = loadedItems.size();

                        // The held-back item goes in first, so it leads the new batch.
                        if (cachedItem != null) {
                            loadedItems.add(cachedItem);
                            Logger.info(TAG, "add-kdata add data=" + cachedItem.toString());
                            cachedItem = null;
                        }
                        loadedItems.addAll(typePageResult.data.babys);

                        // Example: beforeSize 20, one cached item and 19 new unique items give a
                        // set of 40 and a sublist of 20. The list is a copy, so removing from it
                        // leaves loadedItems unchanged.
                        List<MainBaseData> items = new ArrayList<MainBaseData>(loadedItems).subList(beforeSize, loadedItems.size());

                        // On the last page (endFlag non-zero), an odd batch is shown in full
                        // because no later page would take the held-back item.
                        if (items.size() % 2 != 0 && endFlag == 0) {
                            cachedItem = items.remove(items.size() - 1);
                            // Removing the item from the set as well means that re-adding it next
                            // time puts it at the end, inside the next batch's range.
                            Logger.info(TAG, "save-kdata data=" + cachedItem.toString() + ",cache delete=" + loadedItems.remove(cachedItem));
                        }
                        Logger.info(TAG, "more-kdata size=" + items.size() + ",rawds=" + typePageResult.data.babys.size() + ",before add=" + beforeSize + ",after add=" + loadedItems.size() + ",mEndFlag=" + endFlag + ",data=" + items.toString());
                        for (MainBaseData mainBaseData : items) {
                            if (mainBaseData instanceof NewHomeConfig.UserInfoCardData) {
                                ((NewHomeConfig.UserInfoCardData) mainBaseData).user_info_card_pos = userInfoCardPos++;
                            }
                        }

                        // page is still 1 only on the first successful response after resetLoad.
                        if (page == 1) {
                            adapter.setItems(items);
                        } else {
                            adapter.appendItems(items);
                        }

                        refreshLayout.refreshComplete();

                        if (adapter.getItemCount() <= 0) {
                            showNoDataView();
                        } else {
                            hideStateView();
                        }

                        page++;
                    }

                    @Override
                    public void onError(final Throwable error) {
                        // page is not advanced and the footer is set to end, so load-more stays
                        // blocked until a pull refresh or a state click calls resetLoad.
                        Logger.error(TAG, "HomePageData error = " + error);
                        adapter.setFooterState(RecyclerAdapterBase.STATE_END);
                        adapter.setFooterVisibility(View.GONE);
                        if (adapter.getItemCount() <= 0) {
                            showNoDataView();
                        } else {
                            hideStateView();
                        }
                        refreshLayout.refreshComplete();
                    }
                });
    }


    @Override
    public void setTabListener(HomeTabData.Listener listener) {

    }

    @Override
    public void setSubImgs(List<SubImgData> subImgs, int imgWidth, int imgHeight) {

    }

    @Override
    public void setBannerState(int statu, boolean isPbanner) {

    }

    /**
     * No refresh time is kept, so this returns 0 and the setter below ignores its value.
     */
    @Override
    public long getLastRefreshTime() {
        return 0;
    }

    @Override
    public void setLastRefreshTime(long timestamp) {

    }

    @Override
    public int getTabType() {
        return 2;
    }

    /**
     * While a refresh runs, or while a banner is being touched, touch handling in the refresh
     * layout is turned off.
     */
    @Override
    public void onRefreshStateChanged(boolean isRefresh) {
        if (refreshLayout != null) {
            refreshLayout.setDisallowTouch(isRefresh);
        }
    }

    @Override
    public void setBannerTouching(boolean touching) {
        if (refreshLayout != null) {
            refreshLayout.setDisallowTouch(touching);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Asks the adapter for each item's offsets from its position and its column start within the
     * 30-span grid.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is
            // being removed. Such a view, and any position past the end, keeps zero offsets.
            if (position < adapter.getItemCount() && position >= 0) {

                // 偏移量由适配器按位置和列索引给出
                outRect.set(adapter.getItemSpacing(position, layoutManager.getSpanSizeLookup().getSpanIndex(position, 30)));

            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c,parent,state);
        }
    }

}
