/*
 * Shows a pull-to-refresh list of hot channels, with an optional banner carousel at the top. A
 * single protocol request fetches banners and channels together, and the answer arrives as the
 * onGetHotAndBanner core event. That handler clears and rebuilds the adapter: a BannerItem first,
 * then one HotChannelItem per channel. If only banners came back, it adds a SociatyStatusView row
 * inside the list; in other cases it uses the fragment-wide status screens. hideStatus and
 * showNoData post refreshDoneTask to close the pull indicator, and showNetworkErr does so when the
 * fragment is visible. Banner auto-scroll is started and stopped with resume, pause and hidden
 * changes.
 */
package com.yy.peiwan.ui.gamevoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.list.BaseSectionAdapter;
import com.yy.mobile.list.ListItem;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.ui.gamevoice.item.BannerItem;
import com.yy.peiwan.ui.gamevoice.item.HotChannelItem;
import com.yy.peiwan.ui.gamevoice.item.SociatyStatusView;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.pager.PagerFragment;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.HotAndBannerData;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.vo.BannerVo;

import java.util.List;

/**
 * Pager page; create it through getInstance.
 */
public class GameVoiceMobileHotChannelFragment extends PagerFragment  {

    private View rootView;

    private PullToRefreshListView channelList;
    private HotChannelAdapter adapter;
    private SociatyStatusView statusView;

    /**
     * One BannerItem reused across refreshes. It is null until the first banner data arrives, so
     * each lifecycle hook checks for null.
     */
    private BannerItem bannerAdapter;

    public static PagerFragment getInstance() {
        return new GameVoiceMobileHotChannelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gamevoice_channel_chart, container, false);

        channelList = (PullToRefreshListView) rootView.findViewById(R.id.channel_chart_list);
        // Pulling works only from the top. The list can still scroll while a refresh runs.
        channelList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        channelList.setScrollingWhileRefreshingEnabled(true);
        adapter = new HotChannelAdapter();
        channelList.setAdapter(adapter);
        channelList.setOnRefreshListener(refreshListener);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // When offline, this shows the network error and ignores the click.
                if (showNetErrorIfOffline()) {
                    return;
                }
                // ListView positions count header views, so the header count is subtracted; with
                // one header, position 1 maps to adapter item 0.
                ListItem item = adapter.getListItem(toDataPosition(position));
                // Only items of type 1 open a channel; the banner item, created with type 0, and
                // the status row are ignored.
                if (item == null || item.getItemType() != 1) {
                    return;
                }
                HotChannelItem hotChChannelItem = (HotChannelItem) item;
                MobileChannelInfo channelInfo = hotChChannelItem.getChannelInfo();
                if (channelInfo != null) {
                    // A stats report with a fixed code is sent before navigation; topSid is parsed
                    // with safeParseLong.
                    CoreManager.getDotApiCore().reportBaseData(110000);
                    ActivityNavigator.toGameVoiceChannel(getContext(), StringUtils.safeParseLong(channelInfo.topSid));
                }
            }
        });

        // A status row shown inside the list under the banner. Its retry calls getHotChannelRank,
        // not the combined banner request, switches the row to loading, and redraws so the change
        // shows.
        statusView = new SociatyStatusView(getContext(), 2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestHotChannelRank();
                statusView.setLoading();
                adapter.notifyDataSetChanged();
            }
        });

        // The first load starts as soon as the view is built; the data arrives later through
        // onGetHotAndBanner.
        loadHotChannels();

        return rootView;
    }

    private int toDataPosition(int position) {
        return position - ((ListView)channelList.getRefreshableView()).getHeaderViewsCount();
    }

    /**
     * Shows loading first, then sends the combined banner and channel request.
     */
    private void loadHotChannels() {
        showLoading();
        CoreManager.getCore(IProtocol.class).getHotChannelBannerData();
    }

    private void requestHotChannelRank() {
        CoreManager.getCore(IProtocol.class).getHotChannelRank();
    }

    /**
     * Besides the empty screen, this closes the pull indicator left over from a refresh.
     */
    @Override
    public void showNoData() {
        super.showNoData();
        GarvaToApp.mainHandler.post(refreshDoneTask);
    }

    private boolean isFragmentVisible() {
        return isResumed() && isVisible();
    }

    /**
     * Does nothing unless the fragment is resumed and visible, and in that case the pull indicator
     * is not closed either. When the list already has rows, a toast is shown and the rows stay;
     * otherwise the full-screen error replaces them.
     */
    @Override
    public void showNetworkErr() {
        if (!isFragmentVisible()) {
            return;
        }

        super.hideStatus();
        if (adapter.hasItems()) {
            toast(R.string.str_network_not_capable);
        } else {
            super.showNetworkErr();
        }

        GarvaToApp.mainHandler.post(refreshDoneTask);
    }

    /**
     * With rows present, the pull indicator shows progress so the list stays visible; with no
     * rows, the overlay is used.
     */
    @Override
    public void showLoading() {
        if (adapter.hasItems()) {
            channelList.setRefreshing();
        } else {
            super.showLoading(rootView);
        }
    }

    @Override
    public void showNoLogin() {
        super.showNoLogin(rootView);
    }

    /**
     * Closing the overlay also ends any pull refresh still running.
     */
    @Override
    public void hideStatus() {
        super.hideStatus();
        GarvaToApp.mainHandler.post(refreshDoneTask);
    }

    /**
     * Rebuilds the whole list from data. A null result is treated as a network error. Example:
     * initialized and loading, with banners but no channels: a loading status row is added under
     * the banner, and because content exists the overlay is hidden. Initialized, error, with
     * nothing: showNetworkErr is called.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetHotAndBanner(HotAndBannerData data) {
        if (data == null) {
            showNetworkErr();
            return;
        }
        // Notifications are off while clearing and adding, so the list redraws once at the end.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        boolean hasBanner = data.hasBanner();
        boolean hasData = data.hasData();
        if (hasBanner) {
            updateBanners(data.bannerList);
        }
        if (hasData) {
            updateChannels(data.getChannelList());
        }
        // Data that is not initialized yet is treated the same as loading.
        if (data.isInitialized()) {
            if (data.isLoading()) {
                showLoadingState(hasBanner, hasData);
            } else if (data.isError()) {
                showErrorState(hasBanner, hasData);
            } else if (data.hasNoData()) {
                showEmptyState(hasBanner, hasData);
            }

        } else {
            showLoadingState(hasBanner, hasData);
        }
        // Any banner or channel means the full-screen status is removed; a status row added above
        // stays in the list.
        if (hasContent(hasBanner, hasData)) {
            hideStatus();
        }

        adapter.notifyDataSetChanged();
    }

    private boolean hasContent(boolean hasBanner, boolean hasData) {
        return hasBanner || hasData;
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHotChannels();
            }
        };
    }

    /**
     * Auto-scroll stops while the fragment is hidden and resumes when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (bannerAdapter != null) {
            if (hidden) {
                bannerAdapter.stopAutoScroll();
            } else {
                bannerAdapter.startAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdapter != null) {
            bannerAdapter.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAdapter != null) {
            bannerAdapter.stopAutoScroll();
        }
    }

    /**
     * Creates the BannerItem on first use and passes 5000L to its constructor; later calls only
     * swap the banner list. It is always added right after the adapter is cleared, so it is the
     * first row.
     */
    private void updateBanners(List<BannerVo> bannerVoList) {
        if (bannerAdapter == null) {
            bannerAdapter = new BannerItem(getContext(), 0, bannerVoList, new BannerItem.OnBannerClickListener() {
                @Override
                public void onBannerClick(BannerVo bannerVo) {
                    // A banner tap is ignored when offline; otherwise the banner's action decides
                    // where to navigate.
                    if (showNetErrorIfOffline()) {
                        return;
                    }
                    if (bannerVo != null) {
                        ActivityNavigator.navigateByAction(getActivity(), bannerVo.getAction());
                    }
                }
            }, 5000L);
        } else {
            bannerAdapter.setBanners(bannerVoList);
        }
        adapter.addItem(bannerAdapter);
    }

    /**
     * A null list adds nothing; otherwise each channel becomes one row, in list order.
     */
    private void updateChannels(List<MobileChannelInfo> channelInfoList) {
        if (channelInfoList != null) {
            for(MobileChannelInfo channelInfo : channelInfoList) {
                HotChannelItem hotChannelItem = new HotChannelItem(getContext(), 1, channelInfo);
                adapter.addItem(hotChannelItem);
            }
        }
    }

    /**
     * An in-list error row is used only when banners exist without channels; every other case goes
     * to showNetworkErr.
     */
    private void showErrorState (boolean hasBanner, boolean hasData) {
        if (hasBanner && !hasData) {
            statusView.setError();
            adapter.addItem(statusView);
        } else {
            showNetworkErr();
        }
    }

    /**
     * Only the banner-without-channels case gets a loading row; other cases add nothing here.
     */
    private void showLoadingState(boolean hasBanner, boolean hasData) {
        if (hasBanner) {
            if (!hasData) {
                statusView.setLoading();
                adapter.addItem(statusView);
            }
        }
    }

    /**
     * As with the error state: an in-list empty row under the banner, otherwise the fragment-wide
     * no-data screen.
     */
    private void showEmptyState(boolean hasBanner, boolean hasData) {
        if (hasBanner && !hasData) {
            statusView.setEmpty();
            adapter.addItem(statusView);
        } else {
            showNoData();
        }
    }

    /**
     * Posted to the main handler by the status methods; the null check covers a run before the
     * view exists.
     */
    private Runnable refreshDoneTask = new Runnable() {
        @Override
        public void run() {
            if (channelList != null) {
                channelList.onRefreshComplete();
            }
        }
    };

    /**
     * A pull sends the combined request directly, without showLoading, since the pull indicator is
     * already showing.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            CoreManager.getCore(IProtocol.class).getHotChannelBannerData();
        }
    };


    private class HotChannelAdapter extends BaseSectionAdapter {

        /**
         * True when the adapter holds any row, including a banner or status row.
         */
        public boolean hasItems() {
            return getCount() > 0;
        }

        /**
         * The adapter reports three view types; the banner and channel rows are created with types
         * 0 and 1.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }
    }

}
