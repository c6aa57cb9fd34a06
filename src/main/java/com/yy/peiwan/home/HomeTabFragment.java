/*
 * Shows one home-feed tab as a 30-span grid of mixed components, with pull-to-refresh reported to
 * the parent HomeMainTab and endless loading of more components. onCreateView builds the list,
 * then loadData either fetches the whole home config (category -1) or pages through one component
 * type by category id. loadHomeData replaces the adapter contents and resets the paging fields:
 * offset, the card set, the held card and card numbering. loadMoreComponents appends pages and
 * advances those fields. Responses are handled on the main thread, and the controller callback is
 * paused and resumed with the fragment's lifecycle, visibility and refreshes.
 */
package com.yy.peiwan.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.common.http.HttpManager;
import com.yy.common.http.BaseObserver;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.core.consts.ApiUrls;
import com.yy.core.network.IConnectivityClient;
import com.yy.core.network.IConnectivityCore;
import com.yy.core.request.RequestParams;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.adapter.ComponentAdapter;
import com.yy.peiwan.baseui.widget.view.EndlessScrollListener;
import com.yy.peiwan.baseui.widget.view.RecyclerAdapterBase;
import com.yy.peiwan.home.api.HomeApi;
import com.yy.peiwan.home.module.MainBaseData;
import com.yy.peiwan.home.module.MoreHomeData;
import com.yy.peiwan.home.module.NewHomeConfig;
import com.yy.peiwan.home.module.PaddingInfoData;
import com.yy.peiwan.home.module.SubImgData;
import com.yy.peiwan.home.view.HomeMainTab;
import com.yy.peiwan.home.view.HomeTabCallback;
import com.yy.peiwan.home.view.RefreshRecycleView;
import com.yy.peiwan.home.view.controller.HomeTabController;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HomeTabFragment extends BaseFragment
        implements HomeTabCallback {
    private RefreshRecycleView refreshList;
    HomeTabController.Callback callback;
    private ComponentAdapter adapter;

    private GridLayoutManager layoutManager;
    public final int pageLimit = 24;
    /**
     * Server flag that gates load-more: the scroll listener enables loading only while it is 0.
     * Both loaders set it from the latest response.
     */
    private int endFlag = 0;
    /**
     * Count of raw items received through load-more since the last home load, sent as the offset
     * parameter; loadHomeData resets it to 0.
     */
    private int offset = 0;
    private long refreshIntervalMs = 300000;
    /**
     * Set by setHiddenState; while true, onResume does not resume the controller callback.
     */
    private boolean hidden;
    /**
     * -1 marks the general home tab. Any other value is read from the arguments in loadData and
     * used as the component type to page.
     */
    private long categoryId = -1;

    /**
     * Cards from type-103 components seen since the last home load, in arrival order. As a set, it
     * ignores entries equal to ones already present, which filters repeated cards across pages.
     */
    private Set<MainBaseData> items = new LinkedHashSet<>();

    /**
     * A card held back from the last type-103 page so pages keep an even card count; it is added
     * first on the next page.
     */
    private MainBaseData pendingCard;
    /**
     * Next 1-based number given to a UserInfoCardData. Numbering restarts at 1 on each home load
     * and continues through later pages.
     */
    private int cardPosition = 1;
    /**
     * Type of the last component in the home config, paged by load-more when no category id is
     * set.
     */
    private int lastComponentType;
    /**
     * Found by fragment tag at the end of initViews; pull distance, release and refresh-finish
     * events are forwarded to it.
     */
    private HomeMainTab parentTab;
    private ViewGroup rootView;

    /**
     * The id travels in the arguments bundle, so loadData reads it from there rather than from a
     * field set by the caller.
     */
    public static HomeTabFragment newInstance(long categoryId) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle args = new Bundle();
        args.putLong("extra_category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a change to visible resumes the controller; hiding does not pause it here.
     */
    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
        if ((this.callback != null) && (!this.hidden)) {
            this.callback.resume();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home_tab_layout, container, false);
        initViews(this.rootView);
        onViewsReady();
        loadData();
        return this.rootView;
    }

    public void scrollToTop() {
        // Does nothing before views exist or while the list is empty.
        if ((this.refreshList != null) && (this.adapter != null) && (this.adapter.getItemCount() > 0)) {
            this.refreshList.scrollToPosition(0);
        }
    }

    public void initViews(View contentView) {
        this.refreshList = ((RefreshRecycleView) contentView.findViewById(R.id.service_listview));
        // onDrag returns whatever the parent tab reports for the pull distance. onRefresh pauses
        // the controller, reloads the full home config (even when a category id is set) and
        // reports release code 1. onCancel only reports release code 2.
        this.refreshList.setTouchListener(new RefreshRecycleView.TouchCallback() {
            @Override
            public int onDrag(int offset) {
                return HomeTabFragment.this.parentTab.onPullDistanceChanged(offset);
            }

            @Override
            public void onRefresh() {
                Logger.info("HomeTabFragment", "onPullDownRefresh data");
                if (HomeTabFragment.this.callback != null) {
                    HomeTabFragment.this.callback.pause();
                }
                HomeTabFragment.this.loadHomeData();
                HomeTabFragment.this.parentTab.onPullReleased(1);


            }

            @Override
            public void onCancel() {
                Logger.info("HomeTabFragment", "onCancelPullDownRefresh data");
                HomeTabFragment.this.parentTab.onPullReleased(2);
            }
        });
        this.adapter = new ComponentAdapter(getActivity(), this);
        // the grid has 30 spans; each item's span size comes from the adapter
        this.layoutManager = new GridLayoutManager(getContext(), 30, 1, false);
        // Each position's width in spans comes from the adapter; out of 30 spans, an item of span
        // size 30 fills a row and one of 15 takes half.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return HomeTabFragment.this.adapter.getSpanSize(position);
            }
        });
        // Per-item spacing depends on the item's span index; see SpacingDecoration.
        this.refreshList.addItemDecoration(new SpacingDecoration());
        this.refreshList.setItemViewCacheSize(15);
        this.refreshList.setLayoutManager(this.layoutManager);
        this.refreshList.setAdapter(this.adapter);
        this.refreshList.addOnScrollListener(new EndlessScrollListener(this.layoutManager, 3) {
            @Override
            public void onLoadMore() {
                HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_LOADING);
                HomeTabFragment.this.adapter.setLoadingVisibility(View.VISIBLE);
                // A category tab pages its own category id; the home tab pages the type of the
                // last component in the home config.
                HomeTabFragment.this.loadMoreComponents(HomeTabFragment.this.categoryId == -1 ? HomeTabFragment.this.lastComponentType : HomeTabFragment.this.categoryId);
            }

            @Override
            public boolean isLoadMoreEnabled() {
                // Trace: endFlag 0 makes the loaders set NO_MORE, which passes this check, and the
                // method returns true. Any other endFlag sets IDLE, which returns false here, so
                // paging stops.
                if ((HomeTabFragment.this.adapter.getLoadState() == RecyclerAdapterBase.STATE_LOADING) || (HomeTabFragment.this.adapter.getLoadState() == RecyclerAdapterBase.STATE_IDLE)) {
                    return false;
                }
                return HomeTabFragment.this.endFlag == 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (HomeTabFragment.this.callback != null) {
                    HomeTabFragment.this.callback.onScroll();
                }


            }
        });

        // Looked up after the listeners are attached; those listeners read parentTab only when
        // touch events arrive.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("tab_main");
        if ((fragment != null) && ((fragment instanceof HomeMainTab))) {
            this.parentTab = ((HomeMainTab) fragment);
        }
    }

    public void setTouchEnabled(boolean enable) {
        this.refreshList.setTouchEventHandler(enable);
    }

    @Override
    public void setBannerTouching(boolean touching) {
        // While the banner reports touching, the list's touch handling is switched off; it is
        // switched on again when touching ends.
        setTouchEnabled(!touching);
    }

    public void onViewsReady() {
    }

    @Override
    public void onStateClick(View view, int stateType) {
        // Any state type other than 1 retries the initial load.
        if (stateType != 1) {
            loadData();
        }
    }

    public void loadData() {
        Bundle bundle = getArguments();
        // Without arguments, categoryId keeps its current value, -1 by default.
        if (bundle != null) {
            this.categoryId = bundle.getLong("extra_category_id", -1);
        }
        if (this.categoryId == -1) {
            loadHomeData();
        } else {
            loadMoreComponents(this.categoryId);
        }
    }

    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public SpacingDecoration() {
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Positions outside the adapter, such as -1 for a view with no adapter position, leave
            // the offsets untouched.
            if (position >= HomeTabFragment.this.adapter.getItemCount() || position < 0) {
                return;
            }
            // The span index is computed against the same 30 spans as the grid, so the adapter
            // knows where in its row the item sits.
            int spanIndex = HomeTabFragment.this.layoutManager.getSpanSizeLookup().getSpanIndex(position, 30);

            outRect.set(HomeTabFragment.this.adapter.getItemOffsetRect(position, spanIndex));
        }
    }

    public void stopRefresh() {
        // Acts only when a parent tab exists, the list reports refresh status 1 and its touch
        // state is not 1. It then reports release code 2, as a cancelled pull does, and sets the
        // status to 0.
        if ((this.parentTab != null) && (this.refreshList.getRefreshStatus() == 1) && (this.refreshList.getTouchState() != 1)) {
            Logger.info("HomeTabFragment", "onCancelPullDownRefresh refreshComplete");
            this.parentTab.onPullReleased(2);

            this.refreshList.setRefreshStatus(0);
        }
    }

    @Override
    public long getTabId() {
        return 0;
    }

    @Override
    public void onSubImagesLoaded(List<SubImgData> subImgData, int loadCount, int tabIndex) {
    }

    @Override
    public int getTabType() {
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefreshStateChanged(int refreshState, boolean refreshStarted) {
    }

    @Override
    public void onCategoryChanged(long lastCateId) {
    }

    @Override
    public void setCallback(HomeTabController.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("HomeTabFragment", "onResume mIsHidden  --> " + this.hidden);
        // Resumes the controller only while the tab is not hidden.
        if ((this.callback != null) && (!this.hidden)) {
            this.callback.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens whenever the fragment pauses, unlike resuming, which also checks hidden.
        if (this.callback != null) {
            this.callback.pause();
        }
    }

    @Override
    @NotifyObserver(IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previous, IConnectivityCore.ConnectivityState current) {
        Logger.debug("ChannelActivity", "->onConnectivityChange" + current);
        // Only a change to Wi-Fi is reported, as network code 1; every other connectivity change
        // is ignored.
        if ((current == IConnectivityCore.ConnectivityState.ConnectedViaWifi) && (this.callback != null)) {
            this.callback.onNetworkChanged(1);
        }
    }

    public void loadHomeData() {
        Logger.info("HomeTabFragment", " reqData home");
        // Offline with an empty list shows the no-network view and skips the request. Offline with
        // rows already shown still sends it. Online with an empty list shows the loading view
        // first.
        if (!CommonUtils.isNetworkConnected(getContext())) {
            if ((this.adapter != null) && (this.adapter.getItemCount() == 0)) {
                showNoNetworkIn(this.rootView);
                return;
            }
        } else if ((this.adapter != null) && (this.adapter.getItemCount() == 0)) {
            showLoadingIn(this.rootView);
        }
        // Built from a fresh, empty RequestParams, so the home request carries no paging
        // parameters.
        HttpManager.getInstance().create(HomeApi.class).getHomeConfig(ApiUrls.HOME + new RequestParams().toQueryString())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewHomeConfig>() {
                    @Override
                    public void onSuccess(NewHomeConfig newHomeConfig) {
                        // A null config or empty component list leaves the current rows and takes
                        // the else branch.
                        if ((newHomeConfig != null) && (!CollectionUtils.isEmpty(newHomeConfig.component))) {
                            List parsedList = new ArrayList();
                            // The card state is reset so set membership and numbering start over
                            // with this config.
                            HomeTabFragment.this.items.clear();
                            HomeTabFragment.this.pendingCard = null;
                            HomeTabFragment.this.cardPosition = 1;
                            for (int j = 0; j < newHomeConfig.component.size(); j++) {
                                // Type-103 components hold cards. Their cards seed the set used to
                                // filter later pages, are numbered from 1, and are wrapped in
                                // white padding items before and after.
                                if (newHomeConfig.component.get(j).componentType == 103) {
                                    HomeTabFragment.this.items.addAll(newHomeConfig.component.get(j).parsedData);
                                    parsedList.add(new PaddingInfoData(PaddingInfoData.TYPE_PADDING_WHITE, 1202));
                                    for (MainBaseData data : newHomeConfig.component.get(j).parsedData) {
                                        if ((data instanceof NewHomeConfig.UserInfoCardData)) {
                                            ((NewHomeConfig.UserInfoCardData) data).user_info_card_pos = (HomeTabFragment.this.cardPosition++);
                                        }
                                    }
                                }
                                // Every component's parsed items join the list in server order.
                                // Example: a non-103 component with 2 items followed by a 103
                                // component with 3 cards gives A1, A2, padding, B1, B2, B3,
                                // padding, with the cards numbered 1 to 3.
                                parsedList.addAll(newHomeConfig.component.get(j).parsedData);
                                if (newHomeConfig.component.get(j).componentType == 103) {
                                    parsedList.add(new PaddingInfoData(PaddingInfoData.TYPE_PADDING_WHITE, 1202));
                                }
                                Logger.info("HomeTabFragment", "home-kdata type=" + newHomeConfig.component.get(j).componentType + ",size=" + newHomeConfig.component.get(j).parsedData.size() + ",data=" + newHomeConfig.component.get(j).parsedData.toString());
                            }
                            // Paging state comes only from the last component: its loadMore
                            // becomes endFlag, and its type becomes the load-more type.
                            HomeTabFragment.this.endFlag = newHomeConfig.component.get(newHomeConfig.component.size() - 1).loadMore;
                            if (HomeTabFragment.this.endFlag == 0) {
                                HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                                HomeTabFragment.this.adapter.setNoMoreTipVisibility(View.GONE);
                            } else {
                                HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_IDLE);
                                HomeTabFragment.this.adapter.setNoMoreTipVisibility(View.VISIBLE);
                            }
                            // Offset restarts because the list now holds only the fresh config.
                            HomeTabFragment.this.offset = 0;
                            HomeTabFragment.this.lastComponentType = newHomeConfig.component.get(newHomeConfig.component.size() - 1).componentType;
                            Logger.info("HomeTabFragment", "mEndFlag=" + HomeTabFragment.this.endFlag + " lastCompentType=" + HomeTabFragment.this.lastComponentType);

                            if (parsedList != null) {
                                HomeTabFragment.this.adapter.setData(parsedList);
                            }
                            // Ends the pull refresh, then shows the no-data view if nothing is
                            // displayed, or hides any state view.
                            HomeTabFragment.this.stopRefresh();
                            if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                                HomeTabFragment.this.showNoDataView();
                            } else {
                                HomeTabFragment.this.hideStateView();
                            }
                        } else {
                            // With no components, paging is marked NO_MORE and the existing rows
                            // stay.
                            HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                            HomeTabFragment.this.adapter.setLoadingVisibility(View.GONE);
                            HomeTabFragment.this.stopRefresh();
                            if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                                HomeTabFragment.this.showNoDataView();
                            } else {
                                HomeTabFragment.this.hideStateView();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);

                        // Failure keeps the rows, offset and endFlag; only the footer is hidden
                        // and the state set to NO_MORE.
                        HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                        HomeTabFragment.this.adapter.setLoadingVisibility(View.GONE);

                        Logger.error("HomeTabFragment", "error-home-kdata error = " + error);
                        if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                            HomeTabFragment.this.showNoDataView();
                        } else {
                            HomeTabFragment.this.hideStateView();
                        }
                        HomeTabFragment.this.stopRefresh();
                    }
                });
    }

    /**
     * Requests up to 24 items of one component type, starting at offset, and appends them. The
     * category path in loadData also uses it for the first page, when offset is still 0.
     */
    public void loadMoreComponents(long componentId) {
        RequestParams params = new RequestParams();
        params.put("componentType", componentId);
        params.put("offset", this.offset);
        params.put("limit", 24);


        HttpManager.getInstance().create(HomeApi.class).getMoreHomeData(ApiUrls.MORE_HOME + params.toQueryString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MoreHomeData>() {

                    @Override
                    public void onSuccess(MoreHomeData moreHomeData) {
                        Logger.info("HomeTabFragment", "==onResponse 2====" + moreHomeData);
                        // A missing or empty page stops paging and keeps the rows already shown.
                        if ((moreHomeData != null) && (moreHomeData.data != null) && (!CollectionUtils.isEmpty(moreHomeData.data.parsedData))) {
                            NewHomeConfig.HomeComponent homeData = moreHomeData.data;
                            // hasMore becomes endFlag. As in the home load, 0 gives NO_MORE, which
                            // keeps load-more enabled, and any other value gives IDLE.
                            HomeTabFragment.this.endFlag = homeData.hasMore;
                            if (HomeTabFragment.this.endFlag == 0) {
                                HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                                HomeTabFragment.this.adapter.setNoMoreTipVisibility(View.GONE);
                            } else {
                                HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_IDLE);
                                HomeTabFragment.this.adapter.setNoMoreTipVisibility(View.VISIBLE);
                            }
                            // Pages of other component types are appended exactly as received.
                            List data = homeData.parsedData;
                            if (homeData.componentType == 103) {
                                // beforeSize marks where this page's newly added cards start in
                                // the set.
                                int beforeSize = HomeTabFragment.this.items.size();
                                if (HomeTabFragment.this.pendingCard != null) {
                                    // The card held back last time is placed ahead of this page's
                                    // cards.
                                    HomeTabFragment.this.items.add(HomeTabFragment.this.pendingCard);
                                    Logger.info("HomeTabFragment", "add-kdata add data=" + HomeTabFragment.this.pendingCard.toString());
                                    HomeTabFragment.this.pendingCard = null;
                                }
                                // Cards equal to ones already in the set are not added, so they
                                // are left out of data below.
                                HomeTabFragment.this.items.addAll(homeData.parsedData);
                                // Copying the set and taking its tail from beforeSize yields only
                                // the newly added cards, in order. Example: 10 cards before, plus
                                // a held card and 7 new ones, gives 18, so data holds 8.
                                data = new ArrayList(HomeTabFragment.this.items).subList(beforeSize, HomeTabFragment.this.items.size());
                                // keep the card count even while more pages follow: hold back the last card for the next page
                                if ((data.size() % 2 != 0) && (HomeTabFragment.this.endFlag == 0)) {
                                    // The held card is also removed from the set. If it stayed
                                    // there, the add on the next page would be ignored and the
                                    // card never shown. Example: 7 new cards with endFlag 0 append
                                    // 6 and hold 1.
                                    HomeTabFragment.this.pendingCard = ((MainBaseData) data.remove(data.size() - 1));
                                    Logger.info("HomeTabFragment", "save-kdata data=" + HomeTabFragment.this.pendingCard.toString() + ",cache delete=" + HomeTabFragment.this.items.remove(HomeTabFragment.this.pendingCard));
                                }
                                Logger.info("HomeTabFragment", "more-kdata size=" + data.size() + ",rawds=" + homeData.parsedData.size() + ",before add=" + beforeSize + ",after add=" + HomeTabFragment.this.items.size() + ",mEndFlag=" + HomeTabFragment.this.endFlag + ",data=" + data.toString());
                            }

                            // Cards are numbered after the hold-back, so a held card gets its
                            // number on the page where it is finally appended.
                            for (MainBaseData data2 : (List<MainBaseData>) data) {
                                if ((data2 instanceof NewHomeConfig.UserInfoCardData)) {
                                    ((NewHomeConfig.UserInfoCardData) data2).user_info_card_pos = (HomeTabFragment.this.cardPosition++);
                                }
                            }

                            // appendData adds after the rows already shown.
                            HomeTabFragment.this.adapter.appendData(data);
                            HomeTabFragment.this.stopRefresh();
                            if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                                HomeTabFragment.this.showNoDataView();
                            } else {
                                HomeTabFragment.this.hideStateView();
                            }
                            // Offset grows by the raw page size from the server, not by the number
                            // appended, so held-back or repeated cards do not shift the next
                            // request. Example: offset 24 plus a 24-item page gives 48.
                            HomeTabFragment.this.offset += homeData.parsedData.size();
                        } else {
                            // Empty page: paging is marked NO_MORE, the tip is hidden and the rows
                            // stay.
                            HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                            HomeTabFragment.this.adapter.setNoMoreTipVisibility(View.GONE);
                            HomeTabFragment.this.stopRefresh();
                            if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                                HomeTabFragment.this.showNoDataView();
                            } else {
                                HomeTabFragment.this.hideStateView();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Failure keeps the rows, offset and endFlag. With endFlag 0, the NO_MORE
                        // state still lets load-more fire again on a later scroll.
                        HomeTabFragment.this.adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                        HomeTabFragment.this.adapter.setLoadingVisibility(View.GONE);

                        Logger.error("HomeTabFragment", "error-more-kdata error 2= " + error);

                        if (HomeTabFragment.this.adapter.getItemCount() <= 0) {
                            HomeTabFragment.this.showNoDataView();
                        } else {
                            HomeTabFragment.this.hideStateView();
                        }

                        HomeTabFragment.this.stopRefresh();
                    }
                });
    }
}
