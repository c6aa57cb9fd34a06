/*
 * Shows a paged list of order transactions fetched through IPwServiceClient, with pull-to-refresh
 * and load-more both going through queryOrders. Each request stores a fresh id in
 * pendingRequestId, and onQueryPeipeiTransactinResp drops any response with another id, so only
 * the latest query changes the list. pageOffset is shared state: a fresh load sets it to 0, which
 * makes the response handler clear orderList before appending, and each matched response advances
 * it by pageSize. A successful pay or confirm result and a login each reload from offset 0, and
 * logout empties the list.
 */
package com.yy.peiwan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.adapter.PeiOrderAdapter;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderResp;
import com.garvato.core.ent.peiwan.protocols.PayOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 陪玩订单列表界面
 */
public class PeiOrderListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Taken from the latest matched query response and used as the chat target for every row's
     * chat button, whichever row was tapped.
     */
    long peerUid;
    long pendingRequestId;
    final int pageSize = 20;
    /**
     * Offset sent with the next query; 0 means the next matched response replaces the list instead
     * of appending to it.
     */
    int pageOffset;

    private ActionBar actionBar;
    private BiBaseListView listView;
    private View emptyView;
    private PeiClassicFrameLayout ptrFrameLayout;

    private PeiOrderAdapter orderAdapter;
    List<QueryPeipeiTransactionsResp.TransactionItem> orderList = new ArrayList<QueryPeipeiTransactionsResp.TransactionItem>();

    /**
     * Id of the latest confirm request; onConfirmOrder reacts only to a reply carrying this id.
     */
    long confirmRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pei_order_list);

        // initList issues the first query and creates orderAdapter, which initListeners needs, so
        // these calls must keep this order.
        initViews();
        initList();
        initListeners();
    }

    protected void initViews() {
        emptyView = findViewById(R.id.empty_rl);
        ptrFrameLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) findViewById(R.id.order_listview);

        actionBar = (ActionBar)findViewById(R.id.action_bar);
    }

    protected void initList() {
        orderAdapter = new PeiOrderAdapter(this);
        listView.setAdapter(orderAdapter);
        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        listView.setEmptyView(emptyView);

        // pageOffset is still 0 here, so the first response clears orderList before filling it.
        queryOrders(pageOffset);
    }

    private void queryOrders(int offset) {
        // A new id on every call means an earlier query still in flight is ignored when its answer
        // arrives.
        pendingRequestId = RequestIdGenerator.nextId();
        CoreManager.getCore(IPwServiceClient.class).queryPeipeiTransactionsReq(pendingRequestId, pageSize, offset);
    }

    protected void initListeners() {
        // 标题栏左侧按钮返回
        actionBar.setOnTitleClickListener(this);

        orderAdapter.setChatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name stays null when the tapped view has no tag; the chat still opens with
                // peerUid.
                String name = null;
                Object tag = v.getTag();
                if (tag != null) {
                    QueryPeipeiTransactionsResp.TransactionItem item = (QueryPeipeiTransactionsResp.TransactionItem)tag;
                    name = item.boss_name;
                }
                ActivityNavigator.toChat(PeiOrderListActivity.this, peerUid, name, null);
            }
        });

        orderAdapter.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their TransactionItem in the view tag; the pay call sends its
                // order_id and sid with 0 as the last argument, and the outcome comes back through
                // onPayResult.
                QueryPeipeiTransactionsResp.TransactionItem item = (QueryPeipeiTransactionsResp.TransactionItem)v.getTag();
                final String orderId = item.order_id;
                final long sid = item.sid;
                CoreManager.getCore(IPwServiceClient.class).payOrder(orderId, sid, 0);
            }
        });

        orderAdapter.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryPeipeiTransactionsResp.TransactionItem item = (QueryPeipeiTransactionsResp.TransactionItem)v.getTag();
                long uid = CoreManager.getCore(IAuthCore.class).getUserId();
                // The id is stored before sending so onConfirmOrder can match the reply to the
                // latest confirm tap.
                confirmRequestId = RequestIdGenerator.nextId();
                CoreManager.getCore(IPwServiceClient.class).confirmOrderReq(confirmRequestId, uid, item.sid, 0L, item.order_id);
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageOffset = 0;
                queryOrders(pageOffset);
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the current pageOffset, which the previous matched response has already
                // moved past the loaded rows.
                listView.showLoadingMore();
                queryOrders(pageOffset);
            }
        });
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onPayResult(PayOrderResp.PayOrderRespData respData, int rescode) {
        // Only rescode 1 counts as success, and it reloads the list from the first page.
        if(rescode == 1) {
            pageOffset = 0;
            queryOrders(pageOffset);
            ToastUtils.show("支付成功");
        } else {
            ToastUtils.show("支付失败");
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryPeipeiTransactinResp(long reqId, int rescode, int pageNum, int pageSize,
                                              long peerUid, List<QueryPeipeiTransactionsResp.TransactionItem> items) {
        if (pendingRequestId == reqId) {
            ptrFrameLayout.refreshComplete();
            listView.onLoadComplete();

            // rescode 0 marks the end of data for the load-more footer, but any items in the same
            // response are still appended.
            if (rescode == 0) {
                listView.onNoMoreData();
            }

            // Example: after a refresh pageOffset is 0, so old rows are dropped; 20 items arrive,
            // pageOffset becomes 20, and the next load-more asks for offset 20.
            if (pageOffset == 0) {
                orderList.clear();
            }

            if (items != null && items.size() > 0) {
                orderList.addAll(items);
            }

            this.peerUid = peerUid;
            // Advances by the requested page size, not by items.size(), even when fewer or no
            // items came back.
            pageOffset += this.pageSize;
            orderAdapter.setItems(orderList);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onConfirmOrder(long reqId, int resCode, ConfirmOrderResp.ConfirmOrderRespData respData, String msg) {
        if (reqId == confirmRequestId) {
            if(resCode == 1) {
                ToastUtils.show("确认成功");
                pageOffset = 0;
                queryOrders(pageOffset);
            } else {
                // A server message is shown when present; otherwise a generic failure text.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                } else {
                    ToastUtils.show("确认失败");
                }
            }
        }
    }

    @Override
    public void onLogout() {
        super.onLogout();
        // Only the rows are cleared; pageOffset keeps its value, and onLoginSucceed resets it to 0
        // before reloading.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        pageOffset = 0;
        queryOrders(pageOffset);
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }
}
