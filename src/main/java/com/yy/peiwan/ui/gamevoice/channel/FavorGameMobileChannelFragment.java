/*
 * A per-game channel list screen with pull-down refresh, status-controller paging and a
 * server-area filter chosen in a separate activity. Every query goes through
 * queryMobileChannelListByGameId with the game id, an area id (empty for the all-areas label), a
 * page and a refresh flag. Results come back through the notify* core events, which replace or
 * append rows, or undo a failed page step. pageIndex, isRefresh, hasMore and the area label's text
 * are shared state read by several handlers, so their updates must stay in step with the request
 * that follows.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.ArrayList;

public class FavorGameMobileChannelFragment extends BaseFragment {
    private View rootView;

    private PullToRefreshListView listView;
    private ChannelAdapter channelAdapter;
    private StatusLayoutController statusHelper;

    /**
     * 1-based page number. It is reset to 1 by a pull-down or an area change, raised by load-more,
     * and lowered again when a load-more request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Overwritten by every successful response and read by canLoadMore.
     */
    private boolean hasMore = true;
    /**
     * Set to true by a pull-down and false by load-more. Only the failure handlers read it, to
     * decide whether to undo a page step.
     */
    private boolean isRefresh = true;
    /**
     * Holds the raw list position of the last tapped row.
     */
    private int selectedPosition = 1;
    private String gameId;
    private String gameName;

    /**
     * Stays null until an area is picked. It is sent only when the area label differs from the
     * all-areas text.
     */
    private String serverAreaId;
    private SimpleTitleBar titleBar;
    private TextView areaText;
    private RelativeLayout areaSelector;

    public static FavorGameMobileChannelFragment newInstance() {
        return new FavorGameMobileChannelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both extras come from the host activity's intent. A missing gameName makes string
        // concatenation put "null" into the title.
        gameId = getActivity().getIntent().getStringExtra("gameId");
        gameName = getActivity().getIntent().getStringExtra("gameName");
        rootView = inflater.inflate(R.layout.fragment_favor_game_mobile_channel, container, false);
        initTitleBar();
        areaText = (TextView) rootView.findViewById(R.id.tv_area);
        areaSelector = (RelativeLayout) rootView.findViewById(R.id.rl_select_area);

        areaSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectFavorMobileChannelServerAreaActivity.class);
                intent.putExtra("gameId", gameId);
                // Request code 101 is the one onActivityResult matches.
                startActivityForResult(intent, 101);
            }
        });

        // This label text is also state: later handlers compare it to decide between an empty area
        // id and serverAreaId.
        areaText.setText("全部区服");

        initListView();
        // The first load is deferred 100 ms: page 1, refresh mode, all areas.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLoading();
                CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, "", 1, true);
            }
        }, 100);
        return rootView;
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitlte(gameName + "手频");
        titleBar.setLeftButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.error("FavorGameMobileChannelFragment", "======================requestCode=" + requestCode);
        Logger2.error("FavorGameMobileChannelFragment", "======================resultCode=" + resultCode);

        //回调运作
        if (101 == requestCode) {
            // Only result code 201 with a non-empty serverArea changes anything. The list then
            // restarts at page 1 with the loading state shown. If the returned name equals the
            // all-areas text, an empty id is sent even though serverAreaId was stored.
            if (201 == resultCode) {
                String area = data.getStringExtra("serverArea");
                if (!StringUtils.isEmpty(area)) {
                    areaText.setText(area);
                    serverAreaId = data.getStringExtra("serverAreaId");
                    pageIndex = 1;
                    showLoading();
                    if ("全部区服".equals(area)) {
                        CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, "", pageIndex, true);
                    } else {
                        CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, serverAreaId, pageIndex, true);
                    }
                }
            }
        }
    }


    private void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.mobileChannellist);
        // Only the pull-down gesture is enabled; further pages come from the status controller's
        // load-more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setScrollingWhileRefreshingEnabled(true);

        channelAdapter = new ChannelAdapter(rootView.getContext());
        listView.setAdapter(channelAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Clicks are ignored unless the network check passes. The adapter index is
                // position - 1 because the pull-to-refresh list counts its own header row; a null
                // channel does nothing.
                if (checkNetToast()) {
                    selectedPosition = position;
                    MobileChannelInfo channelInfo = channelAdapter.getChannel(position - 1);
                    if (channelInfo != null) {
                        ActivityNavigator.toChannel(getContext(), StringUtils.safeParseLong(channelInfo.topSid));
                    }
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (checkNetToast()) {
                    isRefresh = true;
                    // A pull-down always restarts at page 1 in refresh mode, using the current
                    // area label to choose the area id.
                    pageIndex = 1;
                    if ("全部区服".equals(areaText.getText().toString())) {
                        CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, "", pageIndex, true);
                    } else {
                        CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, serverAreaId, pageIndex, true);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {

            }
        });

        statusHelper = new StatusLayoutController((StatusLayout) rootView.findViewById(R.id.status_container));
        statusHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // pageIndex is raised before the request, so a failure must step it back; see the
                // failure handlers.
                pageIndex++;
                if ("全部区服".equals(areaText.getText().toString())) {
                    CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, "", pageIndex, false);
                } else {
                    CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, serverAreaId, pageIndex, false);
                }
            }

            @Override
            public boolean canLoadMore() {
// 没有更新分页 或者出现网络问题则直接刷新  否者加载下一页
                if (hasMore || !isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusHelper.finishLoading();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });


        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, statusHelper));
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelListByGameId(String code, boolean hasMore, boolean isRefresh, ArrayList<MobileChannelInfo> data) {
        // Both loading indicators are stopped and hasMore is stored before the result is
        // inspected, whatever the outcome.
        listView.onRefreshComplete();
        statusHelper.finishLoading();
        this.hasMore = hasMore;
        // Code "0" shows a NoDataFragment in the status_layout container, whose retry runs
        // getLoadListener. If that container has no positive id, the method returns without
        // replacing anything.
        if ("0".equals(code)) {
            View llFriendDefault = rootView.findViewById(R.id.status_layout);
            int id = llFriendDefault.getId();
            if (id <= 0) {
                Logger2.warn(this, "xiaoming, had not set layout id ");
                return;
            }
            NoDataFragment fragment = NoDataFragment.newInstance(R.drawable.icon_mobile_channel_bear, "亲,这款游戏暂时没有<br/>手频噢,去创建一个吧");
            fragment.setRetryListener(getLoadListener());
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(id, fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        } else {
            // The isRefresh parameter here hides the field. The response's own flag, not the last
            // request type, decides between replacing and appending rows.
            hideStatus();
            if (isRefresh) {
                channelAdapter.setChannels(data);
            } else {
                channelAdapter.addChannels(data);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelListByGameIdFail() {
        Toast.makeText(getContext(), "获取游戏手频失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        // Only a failed load-more past page 1 is rolled back. For example, pageIndex 3 fails and
        // becomes 2, so the next load-more asks for page 3 again.
        if (!isRefresh && pageIndex > 1) pageIndex--;
        hideStatus();
        listView.onRefreshComplete();
        statusHelper.finishLoading();
        showNetworkErr();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyMobileChannelListByGameIdError() {
        Toast.makeText(getContext(), "获取游戏手频异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        if (!isRefresh && pageIndex > 1) pageIndex--;
        hideStatus();
        listView.onRefreshComplete();
        statusHelper.finishLoading();
        showNetworkErr();
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the current pageIndex in refresh mode, so its rows replace the
                // list rather than extend it.
                if ("全部区服".equals(areaText.getText().toString())) {
                    CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, "", pageIndex, true);
                } else {
                    CoreManager.getCore(IChannelApiCore.class).queryMobileChannelListByGameId(gameId, serverAreaId, pageIndex, true);
                }
            }
        };
    }
}
