/*
 * Lists every server area of a game so the user can check one and confirm it, which returns the
 * area's name and id with result code 201. The first page is requested while the loading status
 * shows. Pull-down refresh reloads page 1, and scrolling to the end appends the next page, with
 * replies arriving through the core-event callbacks. A replacing reply that has rows gets an extra
 * all-areas row at the top, while an empty one puts a no-data page in the status area whose retry
 * reloads page 1. The search bar opens the search screen with request code 210, and a pick made
 * there is passed straight back with the same result code 201.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.ServerAreaNewInfo;

import java.util.ArrayList;

public class SelectFavorMobileChannelServerAreaActivity extends BaseActivity {
    private PullToRefreshListView serverAreaList;
    private ServerAreaAdapter serverAreaAdapter;
    private String gameId;
    private SimpleRightTextTitleBar titleBar;
    private StatusLayoutController loadMoreHelper;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts true so load-more stays off until a reply reports more pages.
     */
    private boolean noMoreData = true;
    private RelativeLayout searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra("gameId");
        setContentView(R.layout.activity_favor_mobile_channel_select_server_area);

        searchBar = (RelativeLayout) findViewById(R.id.rl_searchBar);
        initTitleBar();
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectFavorMobileChannelServerAreaActivity.this, SearchFavorMobileChannelServerAreaActivity.class);
                intent.putExtra("gameId", gameId);
                // Request code 210 is the one onActivityResult matches against the search screen's
                // result code 301.
                ActivityNavigator.navigateForResult(getContext(), intent, 210);
            }
        });
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("SelectFavorMobileChannelServerAreaActivity", ">>>>>>>>>>>>>>>>> requestCode=" + requestCode);
        Logger2.error("SelectFavorMobileChannelServerAreaActivity", ">>>>>>>>>>>>>>>>> resultCode=" + resultCode);
        // Any other pair, such as the search screen closed with Cancel, which sets no result,
        // leaves this screen open.
        if (210 == requestCode && 301 == resultCode) {
            Intent intent = new Intent();
            // The search screen always attaches an intent when it returns 301, so data is present
            // on this path.
            intent.putExtra("serverArea", data.getStringExtra("serverArea"));
            intent.putExtra("serverAreaId", data.getStringExtra("serverAreaId"));
            setResult(201, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("筛选区服");
        titleBar.setLeftIcon(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null checked item gets a toast instead of a result, so the caller is never
                // handed an empty pick.
                ServerAreaNewInfo serverAreaInfo = serverAreaAdapter.getCheckedItem();
                if (serverAreaInfo == null) {
                    Toast.makeText(getContext(), "请选择区服", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("serverArea", serverAreaInfo.areaName);
                    intent.putExtra("serverAreaId", serverAreaInfo.gameAreaId);
                    setResult(201, intent);
                    finish();
                }
            }
        });
        // Confirm starts disabled and is enabled only by a row toggle that returns 1.
        titleBar.getRightText().setEnabled(false);
    }

    private void initListView() {
        serverAreaList = (PullToRefreshListView) findViewById(R.id.server_area_list);
        serverAreaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        serverAreaList.setScrollingWhileRefreshingEnabled(true);

        serverAreaAdapter = new ServerAreaAdapter(this, R.layout.favor_mobile_channel_server_area_list_item);
        serverAreaList.setAdapter(serverAreaAdapter);

        titleBar.getRightText().setEnabled(false);
        serverAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is one less than the list position because the pull-to-refresh
                // header counts as a row; a state of 1 enables confirm, 2 disables it, and any
                // other value leaves it as it is.
                int selectState = serverAreaAdapter.toggleCheck(position - 1);
                if (selectState == 1) {
                    titleBar.getRightText().setEnabled(true);
                } else if (selectState == 2) {
                    titleBar.getRightText().setEnabled(false);
                }
            }
        });

        serverAreaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Disabled because the refresh replaces the rows the current check was made on.
                titleBar.getRightText().setEnabled(false);
                page = 1;
                // Passes an empty keyword, and 100 where the search screen passes 101.
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId, "", page, true,
                        100);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        loadMoreHelper = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));
        loadMoreHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                page++;
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId, "", page, false,
                        100);
            }

            @Override
            public boolean shouldLoadMore() {
                // if there is more data and a network connection.
                boolean canLoadMore = !noMoreData
                        && (isNetworkAvailable());
                if (!canLoadMore) {
                    // hide the load-more view after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreHelper.onLoadFinished();
                        }
                    }, 500);
                }
                return canLoadMore;
            }
        });
        serverAreaList.setOnScrollListener(loadMoreHelper);

        // The success callback with rows and the fail and error callbacks each call hideStatus,
        // while an empty replace puts the no-data page into the status_layout view instead.
        showLoading();
        //请求游戏基础数据
        CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId, "", 1, true,
                100);
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameList(String gameId, boolean noMoreData, boolean needUpdateSvr,
            ArrayList<ServerAreaNewInfo> serverAreaInfoList) {
        // Stored first so the next shouldLoadMore sees this reply's flag.
        this.noMoreData = noMoreData;
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
        //初始化获取游戏区服情况
        if (needUpdateSvr) {
            // Only a replacing reply that has rows gets the extra top row; an empty one goes to
            // the no-data page.
            if(serverAreaInfoList != null && serverAreaInfoList.size() != 0){
                //请求成功添加"全部区服"
                ServerAreaNewInfo net = new ServerAreaNewInfo();
                net.check = false;
                net.areaName = "全部区服";
                //不需要显示描述, 布局控制
                net.hideDescription = true;
                // The synthetic row has no area id and is inserted into the received list itself
                // before that list becomes the adapter data, so 10 areas show as 11 rows.
                serverAreaInfoList.add(0,net);
                serverAreaAdapter.setData(serverAreaInfoList);
                hideStatus();
            }else{
                View p_network = findViewById(R.id.status_layout);
                NoDataFragment fragment = NoDataFragment.newInstance(R.drawable.icon_mobile_channel_bear,"亲,该游戏手频暂未设置区服哦");
                // The fragment calls this listener only when the network is up; otherwise it shows
                // its network error.
                fragment.setRetryListener(getLoadListener());
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // has been saved, and STATUS_TAG names the fragment in the manager.
                getSupportFragmentManager().beginTransaction()
                        .replace(p_network.getId(), fragment, "STATUS_TAG")
                        .commitAllowingStateLoss();

            }
        } else {
            // Appended rows get no extra top row, so it appears once, from the first page.
            serverAreaAdapter.addData(serverAreaInfoList);
            hideStatus();
        }
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameListFail() {
        Toast.makeText(this, "获取游戏区服失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
        // The status is cleared before the network error is shown.
        hideStatus();
        showNetworkErr();
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameListError() {
        // Same steps as the fail callback, with a different toast.
        Toast.makeText(this, "获取游戏区服异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
        hideStatus();
        showNetworkErr();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // A retry from the status page reloads the first page as a replace (true), not in append
        // mode.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId, "", page, true,
                        100);
            }
        };
    }
}
