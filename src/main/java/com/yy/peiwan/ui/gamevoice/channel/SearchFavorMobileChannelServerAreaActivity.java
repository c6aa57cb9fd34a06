/*
 * Searches a game's server areas by keyword and returns the chosen area to the screen that started
 * it. A query starts from the search button or the keyboard search action. Pull-down refresh
 * reloads the first page, and scrolling to the end asks for the next page through the load-more
 * controller. Replies arrive through the core-event callbacks, which store whether more pages
 * remain, stop both spinners and replace or append the adapter rows, while the fail and error
 * callbacks undo a page step. page and noMoreData are the state shared between the requests and
 * those callbacks. Tapping a row returns its name and id with result code 301.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.widget.EditTextWithClear;
import com.yy.mobile.util.StringUtils;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.StatusLayout;
import com.yy.peiwan.ui.widget.StatusLayoutController;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.ServerAreaNewInfo;

import java.util.ArrayList;

public class SearchFavorMobileChannelServerAreaActivity extends BaseActivity {
    private String gameId;
    private PullToRefreshListView serverAreaList;
    private ServerAreaAdapter serverAreaAdapter;
    private TextView cancelButton;
    private TextView searchButton;
    private EditTextWithClear searchEdit;
    private StatusLayoutController loadMoreHelper;
    private StatusLayout statusLayout;
    private TextView noDataPrompt;
    /**
     * Any nonzero REQUEST_PAGE extra turns off check marks in the adapter; 0, the default, keeps
     * them.
     */
    private int requestFrom = 0;

    private int page = 1;
    private int pageSize = 10;
    /**
     * Starts true so load-more stays off until a reply reports that more pages remain.
     */
    private boolean noMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra("gameId");
        requestFrom = getIntent().getIntExtra("REQUEST_PAGE", 0);
        setContentView(R.layout.activity_favor_mobile_channel_search_server_area);
        statusLayout = (StatusLayout) findViewById(R.id.status_layout);
        noDataPrompt = (TextView) findViewById(R.id.tv_no_data_prompt);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchEdit = (EditTextWithClear) findViewById(R.id.edit_search);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchServerArea();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    searchServerArea();
                    // Returning false leaves the action unconsumed by this listener even after the
                    // search has been sent.
                    return false;
                default:
                    return false;
                }
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows Cancel and hides Search, and any text swaps them, so only one
                // of the two buttons is visible at a time.
                if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                    cancelButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                }
            }
        });
        initServerAreaList();
    }

    private void searchServerArea() {
        // An empty keyword sends nothing, and the list keeps whatever it already shows.
        if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
            // Resetting page lets the next load-more ask for page 2 of the new query; the request
            // itself sends page 1 with the replace flag.
            page = 1;
            CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId,
                    searchEdit.getText().toString(), 1, true, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initServerAreaList() {
        serverAreaList = (PullToRefreshListView) findViewById(R.id.server_area_list);
        serverAreaList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        serverAreaList.setScrollingWhileRefreshingEnabled(true);

        serverAreaAdapter = new ServerAreaAdapter(this, R.layout.favor_mobile_channel_server_area_list_item);
        if (requestFrom != 0) {
            serverAreaAdapter.setCheckable(false);
        }
        serverAreaList.setAdapter(serverAreaAdapter);
        serverAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row, so the adapter index is one less
                // than the list position.
                ServerAreaNewInfo serverAreaInfo = (ServerAreaNewInfo) serverAreaAdapter.getItem(position - 1);
                Intent data = new Intent();
                data.putExtra("serverArea", serverAreaInfo.areaName);
                data.putExtra("serverAreaId", serverAreaInfo.gameAreaId);
                // Result code 301 is what the selection screen checks, together with its request
                // code 210, before passing the area on.
                setResult(301, data);
                SearchFavorMobileChannelServerAreaActivity.this.finish();
            }
        });

        serverAreaList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Unlike the search button, this also runs with an empty box and sends an empty
                // keyword.
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId,
                        searchEdit.getText().toString(), page, true, 101);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        loadMoreHelper = new StatusLayoutController((StatusLayout) findViewById(R.id.status_container));
        loadMoreHelper.setLoadMoreListener(new StatusLayoutController.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // page moves forward before the request is sent, and the fail and error callbacks
                // move it back.
                page++;
                CoreManager.getCore(IChannelApiCore.class).queryGameAreaByGameListWithChanStat(gameId,
                        searchEdit.getText().toString(), page, false, 101);
            }

            @Override
            public boolean shouldLoadMore() {
                // if there is more data and a network connection.
                boolean canLoadMore = !noMoreData
                        && (isNetworkAvailable());
                // When load-more is refused, the controller's view is cleared 500 ms later through
                // a handler on the current thread.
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
        // Scroll events on the list drive the controller, which calls shouldLoadMore and then
        // onLoadMore.
        serverAreaList.setOnScrollListener(loadMoreHelper);
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameSearchList(String gameId, boolean noMoreData, boolean needUpdateSvr,
            ArrayList<ServerAreaNewInfo> serverAreaInfoList) {
        // Stored first so the next shouldLoadMore sees the flag from this reply.
        this.noMoreData = noMoreData;
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
        // needUpdateSvr true replaces the list and false appends to it. An empty reply hides the
        // list and shows the no-data prompt unless it is an append to rows already shown.
        if (serverAreaInfoList != null && serverAreaInfoList.size() != 0) {
            statusLayout.setVisibility(View.VISIBLE);
            noDataPrompt.setVisibility(View.GONE);
            if (needUpdateSvr) {
                serverAreaAdapter.setData(serverAreaInfoList);
            } else {
                serverAreaAdapter.addData(serverAreaInfoList);
            }
        } else if (needUpdateSvr || serverAreaAdapter.getCount() == 0) {
            statusLayout.setVisibility(View.GONE);
            noDataPrompt.setVisibility(View.VISIBLE);
        }
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameSearchListFail() {
        // The fail and error paths stop the spinners and step back an unloaded page; the list
        // keeps its current rows.
        Toast.makeText(this, "搜索游戏区服失败,请稍后再试!", Toast.LENGTH_SHORT).show();
        // For example, a failed request for page 3 sets page back to 2, so the next scroll asks
        // for page 3 again; a failed first page leaves page at 1.
        if (page > 1) {
            page--;
        }
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
    }

    // 下拉刷新，加载更多都通知
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void notifyGameAreaByGameSearchListError() {
        // Runs the same steps as the fail callback; only the toast text differs.
        Toast.makeText(this, "搜索游戏区服异常,请稍后再试!", Toast.LENGTH_SHORT).show();
        if (page > 1) {
            page--;
        }
        serverAreaList.onRefreshComplete();
        loadMoreHelper.onLoadFinished();
    }
}
