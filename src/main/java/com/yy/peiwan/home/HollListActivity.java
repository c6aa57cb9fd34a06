/*
 * Shows a paged, pull-to-refresh list of channels from the list endpoint and opens a channel when
 * a row is tapped. onCreate binds the views, then initList builds the adapter, attaches an
 * endless-scroll listener and requests page 1, and initListeners wires the title bar and the
 * pull-to-refresh handler. Every request goes through loadPage, which runs on an IO thread and
 * delivers results on the main thread. There the shared fields currentPage and endFlag decide
 * whether old rows are cleared and whether further pages may load. showChannels turns each
 * non-empty page into adapter state and rows.
 */
package com.yy.peiwan.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.http.HttpManager;
import com.yy.common.http.ResponseCallback;
import com.yy.common.mLog.Logger;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.CollectionUtils;
import com.yy.core.consts.ApiUrls;
import com.yy.core.request.RequestParams;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.EndlessScrollListener;
import com.yy.peiwan.baseui.widget.view.ItemViewHolder;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RecyclerAdapterBase;
import com.yy.peiwan.baseui.widget.view.RoundCornerImageView;
import com.yy.peiwan.home.api.HollApi;
import com.yy.peiwan.home.module.HomeHollConfig;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HollListActivity extends BaseActivity implements View.OnClickListener
{

    public static String logTag="HollListActivity";

    private ChannelAdapter adapter;

    /**
     * Sent once as the pageSize query parameter; every later request reuses the same params
     * object.
     */
    private static int pageSize = 20;

    /**
     * Next page to request, 1-based. loadFirstPage resets it to 1, and it advances only after a
     * page arrives with at least one channel. A failed or empty page is therefore requested again
     * if load-more fires later.
     */
    private int currentPage = 1;
    private PeiClassicFrameLayout ptrFrame;
    private RecyclerView channelList;
    /**
     * Last endFlag from the server; isLoadMoreEnabled allows another page only while it is 1.
     */
    private int endFlag = 0;
    private ActionBar actionBar;
    /**
     * Shared by every request: initList puts pageSize once, and loadPage puts the page before each
     * request.
     */
    RequestParams requestParams=RequestParams.create();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holl_channel);
        initViews();
        initList();
        initListeners();
    }
    protected void initViews()
    {
        ptrFrame = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        channelList = (RecyclerView) findViewById(R.id.channel_listview);
        actionBar=(ActionBar) findViewById(R.id.action_bar);
    }


    protected void initList()
    {
        String title=getIntent().getStringExtra("title");
        // The title extra is applied only when CollectionUtils reports it non-empty; otherwise the
        // action bar keeps its own title.
        if (!CollectionUtils.isEmpty(title)){
            actionBar.setTitle(title);
        }
        adapter = new ChannelAdapter();
        adapter.setItemClickListener(new ChannelClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        channelList.setItemViewCacheSize(15);
        channelList.setLayoutManager(linearLayoutManager);
        channelList.setAdapter(adapter);
        // onLoadMore shows the footer and sets LOADING before requesting currentPage. LOADING
        // makes isLoadMoreEnabled return false, so further scrolling cannot request the same page
        // while one is in flight.
        channelList.addOnScrollListener(new EndlessScrollListener(linearLayoutManager)
        {
            @Override
            public void onLoadMore()
            {
                adapter.setLoadingVisibility(0);
                adapter.setLoadState(RecyclerAdapterBase.STATE_LOADING);
                loadPage(currentPage);
            }

            @Override
            public boolean isLoadMoreEnabled()
            {
                // Trace: after a page with endFlag 0, showChannels sets IDLE, so this returns
                // false and paging stops. With endFlag 1 it sets NO_MORE, which passes this check,
                // and the final test returns true.
                if (adapter.getLoadState() == RecyclerAdapterBase.STATE_LOADING || adapter.getLoadState() == RecyclerAdapterBase.STATE_IDLE){
                    return false;
                }
                return endFlag == 1;
            }
        });
        // Must be set before loadFirstPage so the first request already carries the page size.
        requestParams.put("pageSize", pageSize);
        loadFirstPage();
    }

    private void loadFirstPage(){
        // Resetting to 1 makes the success handler clear the existing rows before adding the fresh
        // first page.
        currentPage = 1;
        loadPage(currentPage);
    }

    private void loadPage(int pageIndex){
        Logger.info(logTag,"reqDataByPageIndex current page=" + pageIndex);
        requestParams.put("page", pageIndex);
        HttpManager.getInstance().create(HollApi.class).get(ApiUrls.HOLL_LIST+requestParams.toQueryString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback<HomeHollConfig>() {
                    @Override
                    public void onSuccess(HomeHollConfig homeHollConfig) {
                        Logger.info(logTag,
                                "onResponse homeHollConfig=" + homeHollConfig + ",currentPageIndex=" + (currentPage + 1));
                        // success stays false for a null response, null data or an empty channel
                        // list; all three end loading in the block below.
                        boolean success = false;
                        if (homeHollConfig != null
                                && homeHollConfig.data != null
                                && !CollectionUtils.isEmpty(homeHollConfig.data.channelList)) {
                            // Only page 1 replaces the rows, so a pull-to-refresh swaps the list
                            // while later pages append to it.
                            if (currentPage == 1) {
                                if (adapter != null) {
                                    adapter.clearItems();
                                }
                            }
                            // Advanced before showChannels, so currentPage now names the next
                            // page; after page 1 succeeds it is 2.
                            currentPage++;
                            endFlag = homeHollConfig.data.endFlag;
                            showChannels(homeHollConfig.data.channelList, homeHollConfig.data.endFlag);
                            success = true;
                        }

                        if (!success) {
                            adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                            adapter.setLoadingVisibility(8);
                            // An empty first page empties and redraws the list; an empty later
                            // page keeps the rows already shown.
                            if (currentPage == 1) {
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                            }
                            // The refresh header is closed here because showChannels, which
                            // normally closes it, is skipped on this path.
                            if (ptrFrame != null) {
                                ptrFrame.refreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure leaves currentPage, endFlag and the rows unchanged; only the
                        // footer is hidden and the state set to NO_MORE.
                        super.onError(e);
                        adapter.setLoadingVisibility(8);
                        adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
                        if (ptrFrame != null) {
                            ptrFrame.refreshComplete();
                        }
                    }
                });
    }

    protected void initListeners()
    {
        actionBar.setOnTitleClickListener(this);
        ptrFrame.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
            {
                // LOADING blocks the load-more listener while the refresh runs, and the footer
                // spinner is hidden during the pull refresh.
                adapter.setLoadState(RecyclerAdapterBase.STATE_LOADING);
                adapter.setLoadingVisibility(8);

                loadFirstPage();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // A refresh may start only when the pull library's default check finds the content
                // can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }




    /**
     * Holds the channel rows in arrival order. The base class gets the row count from getDataCount
     * and binds the footer through onBindFooterViewHolder. clearItems and addItems do not notify,
     * so callers must call notifyDataSetChanged afterwards, as showChannels and the
     * empty-first-page path do.
     */
    public class ChannelAdapter extends RecyclerAdapterBase
    {
        private List<HomeHollConfig.HollChannelItem> items = new ArrayList();
        private View.OnClickListener itemClickListener;

        public ChannelAdapter()
        {
        }

        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindItemViewHolder(ItemViewHolder holder, int position)
        {
            HomeHollConfig.HollChannelItem item = (HomeHollConfig.HollChannelItem) this.items.get(position);
            if (item != null)
            {
                RoundCornerImageView face = (RoundCornerImageView) holder.getView(R.id.round_iv);
                TextView name = (TextView) holder.getView(R.id.channel_name_tv);
                TextView onLineNumber = (TextView) holder.getView(R.id.online_number_tv);
                TextView channelId = (TextView) holder.getView(R.id.dispatch_work);


                ImageLoader.getInstance().loadImage(item.imgUrl,face, ImageConfig.defaultConfig(), R.drawable.p_sub_channel_list);
                onLineNumber.setText(item.onlineNum + "");
                name.setText(item.channelName);
                channelId.setText("频道ID：" + item.channelId);
                // The row's item is stored as the view tag, so the single shared
                // ChannelClickListener can tell which channel was tapped without a position
                // lookup.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(this.itemClickListener);

            }
        }

        public void setItemClickListener(View.OnClickListener listener)
        {
            this.itemClickListener = listener;
        }

        @Override
        public int getDataCount()
        {
            return this.items.size();
        }

        @Override
        public void onBindFooterViewHolder(ItemViewHolder holder, int viewType)
        {
            super.onBindFooterViewHolder(holder, viewType);
            // Only IDLE and LOADING change the footer here; any other state keeps what the base
            // class bound.
            if (getLoadState() == RecyclerAdapterBase.STATE_IDLE)
            {
                holder.getView(R.id.loading_more).setVisibility(View.GONE);
            }
            else if (getLoadState() == RecyclerAdapterBase.STATE_LOADING)
            {
                holder.getView(R.id.loading_more).setVisibility(View.VISIBLE);
                holder.getView(R.id.no_more_data_tips).setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemType(int position) {
            // A single row type, so every row is inflated from channel_item.
            return 0;
        }

        public void clearItems()
        {
            this.items.clear();
        }

        public void addItems(List<HomeHollConfig.HollChannelItem> items)
        {
            // Empty input is skipped, leaving the list unchanged.
            if (!CollectionUtils.isEmpty(items))
            {
                this.items.addAll(items);
            }
        }
    }

    public class ChannelClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Views without a HollChannelItem tag are ignored; otherwise the item's type, id and
            // cid are passed to the channel navigation.
            if (v.getTag() != null)
            {
                if (v.getTag() instanceof HomeHollConfig.HollChannelItem)
                {
                    HomeHollConfig.HollChannelItem item = (HomeHollConfig.HollChannelItem) v.getTag();
                    if (item != null)
                    {
                        NavigationUtils.navigateToChannel(HollListActivity.this,item.channelType,item.channelId,item.channelCid);

                        Logger.debug(logTag,"channelType =" + item.channelType + "  item.channelId =" +
                                item.channelId + "   item.channelCid=" + item.channelCid);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the action bar's left view closes the screen; other title clicks do nothing.
        if (v==actionBar.getLeftView()){
            finish();
        }
    }


    /**
     * Called with a non-empty page. It stops the refresh header and maps endFlag to a load state:
     * 0 gives IDLE with the no-more tip shown, and any other value gives NO_MORE with the loading
     * footer hidden. It then appends the rows and redraws the whole list.
     */
    public void showChannels(List<HomeHollConfig.HollChannelItem> channelInfos, int endFlag)
    {
        Logger.debug("HollListActivity", "msg = %s", "onGetChannelInfo");
        ptrFrame.refreshComplete();
        if (endFlag == 0)
        {
            adapter.setLoadState(RecyclerAdapterBase.STATE_IDLE);
            adapter.setNoMoreTipVisibility(0);
        }
        else
        {
            adapter.setLoadState(RecyclerAdapterBase.STATE_NO_MORE);
            adapter.setLoadingVisibility(8);
        }
        if (channelInfos != null && channelInfos.size() > 0)
        {
            adapter.addItems(channelInfos);
        }
        adapter.notifyDataSetChanged();
    }
}
