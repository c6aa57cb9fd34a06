/*
 * Lets the user pick the server areas to bind for one game. It reads the game id and name, the
 * edit flag, the caller code and the already-bound area ids from the launching intent. On creation
 * it asks IChannelApiCore for the first page of areas, and the CoreEvent methods then fill or
 * extend the BindServerAreaAdapter, rolling pageIndex back when a request fails. The done button
 * and a pick returned from the search screen both turn the adapter's entries into matching name
 * and id lists. When requestPage is 1002 those lists are saved through IProtocol; in edit mode
 * they are returned to the caller with result code 201. A successful save opens the bind-success
 * screen and closes this activity, while a failed one enables the done button again.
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
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.ServerAreaNewInfo;
import com.garvato.core.strategy.IProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择绑定区服页面
 *
 */
public class SelectServerAreaActivity extends BaseActivity {

    private PullToRefreshListView serverAreaList;
    private BindServerAreaAdapter adapter;
    private SimpleRightTextTitleBar titleBar;
    /**
     * When requestPage is not 1002 and this is true, the name and id lists are handed back with
     * result code 201 and the activity finishes.
     */
    private boolean editMode = false;

    private StatusLayoutController statusController;
    private RelativeLayout searchBar;
    /**
     * 1002 means the selection is saved here through saveBindGame. Any other value leaves saving
     * to the caller.
     */
    private int requestPage = 0;

    private String gameId;
    private String gameName;
    /**
     * Page number of the latest request: set to 1 by the refresh listener's a, raised by
     * load-more, and lowered again by the failure and error handlers.
     */
    private int pageIndex = 1;
    private int pageSize = 10; // 默认10条
    /**
     * Assigned from the isLastPage flag of each result; canLoadMore refuses to load while it is
     * true.
     */
    private boolean hasNextPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because the search-bar click, the done button and onActivityResult all branch
        // on it.
        requestPage = getIntent().getIntExtra("REQUEST_PAGE", 0);

        gameId = getIntent().getStringExtra("gameId");
        gameName = getIntent().getStringExtra("gameName");
        editMode = getIntent().getBooleanExtra("editMode", false);

        setContentView(R.layout.activity_select_bind_server_area);

        searchBar = (RelativeLayout)findViewById(R.id.rl_searchBar);

        initTitleBar();
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchFavorMobileChannelServerAreaActivity.class);
                intent.putExtra("gameId", gameId);
                // Zero is the default, so the extra is passed on only when the caller supplied a
                // code.
                if (requestPage != 0) {
                    intent.putExtra("REQUEST_PAGE", requestPage);
                }
                // Request code 210 is the one onActivityResult reacts to, and only together with
                // result code 301.
                ActivityNavigator.openForResult(getContext(), intent, 210);
            }
        });

        // 初始化游戏区服列表
        initListView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.error("SelectServerAreaActivity",">>>>>>>>>>>>>>>>> requestCode=" + requestCode);
        Logger2.error("SelectServerAreaActivity",">>>>>>>>>>>>>>>>> resultCode=" + resultCode);

        // Only a pick from the search screen (request 210, result 301) is handled. The picked area
        // is placed after every entry that adapter.getData returns, so the saved or returned lists
        // contain both.
        if (210 == requestCode && 301 == resultCode) {
            List<ServerAreaNewInfo> list = adapter.getData();
            ArrayList<String> serverAreaNameList = new ArrayList<String>();
            ArrayList<String> serverAreaIdList = new ArrayList<String>();

            for (ServerAreaNewInfo element : list) {
                serverAreaNameList.add(element.areaName);
                serverAreaIdList.add(element.gameAreaId);
            }

            String serverArea = data.getStringExtra("serverArea");
            String serverAreaId = data.getStringExtra("serverAreaId");

            serverAreaNameList.add(serverArea);
            serverAreaIdList.add(serverAreaId);

            // Same branching as the done button: 1002 saves here, and edit mode returns names and
            // ids in matching order under result 201.
            if (requestPage == 1002) {
                saveBindGame(serverAreaIdList);
            } else {
                if (editMode) {
                    // 编辑模式返回
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("serverAreaList", serverAreaNameList);
                    intent.putStringArrayListExtra("serverAreaIdList", serverAreaIdList);
                    setResult(201, intent);
                    finish();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        titleBar = (SimpleRightTextTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte("绑定区服");
        titleBar.setLeftImageButton(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightTextButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send another save; resetSubmitButton
                // enables it again when the save fails or errors.
                v.setEnabled(false);
                List<ServerAreaNewInfo> list = adapter.getData();
                ArrayList<String> serverAreaNameList = new ArrayList<String>();
                ArrayList<String> serverAreaIdList = new ArrayList<String>();

                for (ServerAreaNewInfo element : list) {
                    serverAreaNameList.add(element.areaName);
                    serverAreaIdList.add(element.gameAreaId);
                }

                if (requestPage == 1002) {
                    saveBindGame(serverAreaIdList);
                } else {
                    if (editMode) {
                        // 编辑模式返回
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("serverAreaList", serverAreaNameList);
                        intent.putStringArrayListExtra("serverAreaIdList", serverAreaIdList);
                        setResult(201, intent);
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Builds the JSON array body by hand and sends it with the current channel's topSid. For
     * gameId 7 and ids a and b the body is
     * [{"gamesLibraryId":"7","gameAreaIds":[{"gameAreaId":"a"},{"gameAreaId":"b"}]}]. For a null
     * or empty list the gameAreaIds key is left out, giving [{"gamesLibraryId":"7"}]. The reply
     * arrives through updateSaveBindGame or its Fail and Error counterparts.
     */
    private void saveBindGame(List<String> serverAreaIdList) {
        ChannelInfo channelInfo = CoreManager.getGameVoiceCore().getCurrentChannelInfo();

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("{");
        sb.append("\"gamesLibraryId\":");
        sb.append("\"").append(gameId).append("\"");
        if (serverAreaIdList != null && serverAreaIdList.size()>0) {
            //有限定区服
            sb.append(",").append("\"gameAreaIds\":");
            sb.append("[");
            // isFirst puts a comma before every element except the first, so two ids give
            // {...},{...} with no leading comma.
            boolean isFirst = true;
            for (String gameAreaId : serverAreaIdList) {
                if (isFirst) {
                    isFirst = false;
                    sb.append("{");
                } else {
                    sb.append(",").append("{");
                }
                sb.append("\"gameAreaId\":");
                sb.append("\"").append(gameAreaId).append("\"");
                sb.append("}");
            }
            sb.append("]");
        }

        sb.append("}");
        sb.append("]");

        // topSid is turned into a string by concatenating it with an empty string.
        CoreManager.getCore(IProtocol.class).saveBindGame(channelInfo.topSid + "", sb.toString());
    }

    // 区服列表
    private void initListView() {
        serverAreaList = (PullToRefreshListView) findViewById(R.id.server_area_list);
        // Pulling is allowed only from the top; further pages come from the status controller's
        // load-more instead.
        serverAreaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        serverAreaList.setScrollingWhileRefreshingEnabled(true);
        adapter = new BindServerAreaAdapter(SelectServerAreaActivity.this, R.layout.select_bind_server_area_list_item);
        serverAreaList.setAdapter(adapter);

        serverAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row as position 0, so one is
                // subtracted to reach the adapter index.
                adapter.toggleItem(position - 1);
            }
        });

        serverAreaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                // Starts over from page 1 and requests it again.
                pageIndex = 1;
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameList(gameId, "", pageIndex, true, 100);
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {

            }
        });

        StatusLayout statusLayout = (StatusLayout) findViewById(R.id.status_container);
        statusController = new StatusLayoutController(statusLayout);
        statusController.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 加载更多
                pageIndex += 1;
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameList(gameId, "", pageIndex, false, 100);
            }

            @Override
            public boolean canLoadMore() {
                // 没有更多数据了
                if (hasNextPage || !isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusController.onLoadFinished();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        serverAreaList.setOnScrollListener(statusController);

        // Initial load of page 1, the same call the refresh path makes.
        CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameList(gameId, "", pageIndex, true, 100);
    }

    /**
     * Handles each page of areas. On the first page, an empty result replaces the status layout
     * with a NoDataFragment. A non-empty first page has every area whose id appears in the
     * intent's selectedServerAreaId list marked disable before it replaces the adapter data. Later
     * pages are appended as they arrive, without that marking.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameList(String msg, boolean isLastPage, boolean isFirstPage, ArrayList<ServerAreaNewInfo> list) {
        hasNextPage = isLastPage;
        serverAreaList.j();
        statusController.onLoadFinished();

        if (isFirstPage) {
            if (list == null || list.size() == 0) {
                View contentView = findViewById(R.id.status_layout);

                NoDataFragment noDataFragment = NoDataFragment.newInstance(R.drawable.icon_mobile_channel_bear, "亲,该游戏手频暂未设置区服哦");
                noDataFragment.setLoadListener(getLoadListener());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(contentView.getId(), noDataFragment, "STATUS_TAG")
                        .commitAllowingStateLoss();
            } else {
                for (ServerAreaNewInfo info : list) {
                    // 已绑定区服列表
                    ArrayList<String> serverAreaIdIntentList = getIntent().getStringArrayListExtra("selectedServerAreaId");
                    if (serverAreaIdIntentList != null) {
                        for(String areaId : serverAreaIdIntentList) {
                            // Matching is by gameAreaId string equality; areas not in the list
                            // keep their existing disable value.
                            if (info.gameAreaId.equals(areaId)) {
                                info.disable = true;
                            }
                        }
                    }
                }

               adapter.setData(list);
            }
        } else {
            adapter.appendData(list);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameListFail() {
        Toast.makeText(getContext(), "获取游戏区服失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        // Undoes the load-more increment so the next attempt asks for the same page. For example,
        // a failed page 3 sets pageIndex back to 2, and the next load-more requests 3 again. Page
        // 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        serverAreaList.j();
        statusController.onLoadFinished();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameListError() {
        Toast.makeText(getContext(), "获取游戏区服异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        // Same rollback as in the failure handler.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        serverAreaList.j();
        statusController.onLoadFinished();
    }

    /**
     * The save succeeded: the bind-success screen opens and this activity finishes, so the done
     * button stays disabled.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateSaveBindGame() {
        Toast.makeText(getContext(), "新增绑定游戏成功!", Toast.LENGTH_SHORT).show();
        ActivityNavigator.openBindSuccess(getContext());
        finish();
    }

    /**
     * The save was rejected: the given text is shown and the done button is enabled again for
     * another try.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateSaveBindGameFail(String toast) {
        toast(toast);
        resetSubmitButton();
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateSaveBindGameError() {
        Toast.makeText(getContext(), "新增绑定游戏异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        resetSubmitButton();
    }

    /**
     * Re-enables the done button that its click handler disabled.
     */
    private void resetSubmitButton() {
        titleBar.getRightText().setEnabled(true);
    }
}
