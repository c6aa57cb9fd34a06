/*
 * Shows a pull-to-refresh list of channels fetched through IPwServiceClient. Each query gets a
 * fresh id stored in requestId, and onGetChannelInfo only accepts a reply carrying that id. It
 * appends the reply's items to channelList and gives the whole list to the adapter. Pulling down
 * clears the list and sends a new query, so a late reply to the older query is dropped. Tapping a
 * row opens that channel by its sid. A multi-client kick event while in a channel shows a dialog
 * that leaves the channel.
 */
package com.yy.peiwan.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.adapter.ChannelAdapter;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.QueryChannelResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HollListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the latest channel query; replies with any other id are ignored.
     */
    long requestId;
    private PeiClassicFrameLayout ptrFrameLayout;
    private BiBaseListView listView;
    private ChannelAdapter adapter;

    private ActionBar actionBar;
    /**
     * Accumulates entries across replies; only a pull-to-refresh empties it.
     */
    List<QueryChannelResp.ChannelData> channelList = new ArrayList<QueryChannelResp.ChannelData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_channel);
        initView();
        initListView();
        initListener();
    }

    protected void initView() {
        ptrFrameLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) findViewById(R.id.channel_listview);
        adapter = new ChannelAdapter(this);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
    }

    protected void initListView() {
        listView.setAdapter(adapter);
        listView.setLoadMoreOffset(15);
        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        // The first query is sent only once the adapter and footer are attached, so the reply has
        // a list to fill.
        requestChannelInfo();
    }

    private void requestChannelInfo(){
        requestId = RequestIdGenerator.generate();
        CoreManager.getCore(IPwServiceClient.class)
                .searchChannelInfo(requestId);
    }

    protected void initListener() {
        actionBar.setOnTitleClickListener(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Clearing before the new query means the refreshed reply replaces the old rows
                // instead of being appended after them.
                channelList.clear();
                requestChannelInfo();
            }
        });
        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // No further page is fetched; the footer's loading state is ended at once.
                listView.finishLoadMore();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QueryChannelResp.ChannelData entry = (QueryChannelResp.ChannelData) adapter.getItem(position);
                // A null item is skipped, so no channel is opened for it.
                if (entry != null) {
                    ActivityNavigator.openChannel(HollListActivity.this, entry.sid);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetChannelInfo(long reqId, List<QueryChannelResp.ChannelData> channelData, int count) {
        Logger2.debug("HollListActivity", "msg = %s", "onGetChannelInfo");
        // A reply for an outdated id, such as one sent before a pull-to-refresh, leaves the list
        // and the refresh header untouched.
        if (requestId == reqId) {
            ptrFrameLayout.refreshComplete();
            // A count of 0 tells the list that there is nothing more to load.
            if (count == 0) {
                listView.markNoMoreData();
            }
            if (channelData != null && channelData.size() > 0) {
                channelList.addAll(channelData);
            }
            // The adapter always receives the full accumulated list, even when this reply was null
            // or empty.
            adapter.setData(channelList);
            adapter.notifyDataSetChanged();
        }

    }

    private boolean isInChannel() {
        return CoreManager.getGameVoiceCore().getCurrentChannelState() == ChannelState.In_Channel;
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMultiKickNotify(final String name) {
        // The dialog appears only while the channel state is In_Channel; confirming it leaves that
        // channel.
        if (isInChannel()) {
            getDialogManager().showOkDialog(getString(R.string.str_kicked_by_other_client), false, false, new DialogManager.ConfirmCallback2() {

                @Override
                public void onConfirm() {
                    CoreManager.getGameVoiceCore().leaveChannel();
                }
            });
        }
    }

}
