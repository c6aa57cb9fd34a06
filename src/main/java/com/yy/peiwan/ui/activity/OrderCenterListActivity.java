/*
 * Shows the current user's orders in a paged list with pull-to-refresh, and lets the user chat
 * about, pay for or confirm each order. loadOrders sends a paged search tagged with a fresh
 * request id. onGetOrderList accepts only the reply with the latest id, empties orderList when
 * pageOffset is 0, and advances the offset by pageSize when a page has items. Paying checks the
 * order's money against the balance string from the user-info query, then queues the item in
 * payItems and sends payOrder; onPayResult takes the oldest queued item and marks it paid.
 * Confirming stores the item in selectedItem and tags the request with confirmRequestId, which
 * onConfirmOrder checks before marking the item finished.
 */
package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yy.mobile.plistview.BiBaseListView;
import com.yy.mobile.plistview.BiListViewFooter;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.ui.adapter.OrderListAdapter;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.function.OrderStatus;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderResp;
import com.garvato.core.ent.peiwan.protocols.PayOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterListActivity extends BaseActivity implements View.OnClickListener {

    private OrderListAdapter adapter;

    private PeiClassicFrameLayout ptrFrame;
    private View emptyView;
    private BiBaseListView listView;
    private ActionBar actionBar;

    /**
     * The sid from the latest accepted list reply; every chat opened from the list uses it.
     */
    long listSid;

    /**
     * Offset of the next page to request; when it is 0, the next accepted reply replaces the list
     * instead of extending it.
     */
    private int pageOffset = 0;
    public final int pageSize = 20;
    /**
     * Pages accumulate here, and the adapter is handed this same list.
     */
    List<QueryOrderResp.QueryOrderItem> orderList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // initData needs the views found in initViews, and initListeners needs the adapter created
        // in initData, so this order must be kept.
        initViews();
        initData();
        initListeners();
    }

    protected void initViews() {
        emptyView =findViewById(R.id.empty_rl);
        ptrFrame = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) findViewById(R.id.order_listview);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
    }

    protected void initData() {
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        BiListViewFooter footer = new BiListViewFooter(this);
        listView.addFooterView(footer);
        listView.setDataLoadDisplayer(footer);
        // The empty view appears whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        loadOrders();

        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(
                new long[]{uid}
        );
    }

    /**
     * Id of the newest list request; replies carrying any other id are dropped, so a late reply
     * from an earlier refresh or load-more cannot mix into the list.
     */
    long requestId;

    private void loadOrders() {
        requestId = RequestIdGenerator.nextId();
        long momentIdEnd = System.currentTimeMillis();
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();

        ChannelInfo cInfo = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
        // topSid is 0 when the user is not in a channel.
        long topSid = 0;
        if (cInfo != null) {
            topSid = cInfo.topSid;
        }
        int status = OrderStatus.ALL_ORDER.staus;

        CoreManager.getCore(IPwServiceClient.class).searchOderList(
                requestId,
                String.valueOf(momentIdEnd),
                uid,
                topSid,
                status,
                pageOffset,
                pageSize
        );
    }

    protected void initListeners() {
        actionBar.setOnTitleClickListener(this);
        adapter.setOnChatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a row has no tag, the chat opens with an empty nickname and avatar.
                String targetNick ="";
                String targetHead = "";

                Object obj = v.getTag();
                if (obj != null) {
                    QueryOrderResp.QueryOrderItem qoi = (QueryOrderResp.QueryOrderItem)obj;
                    targetNick = qoi.peipei_name;
                    targetHead = qoi.peipei_logo;
                }
                ActivityNavigator.toChat(
                        OrderCenterListActivity.this,
                        listSid,
                        targetNick,
                        targetHead
                );
            }
        });

        adapter.setOnPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Queued in payItems so changeState can update this row when onPayResult arrives.
                QueryOrderResp.QueryOrderItem selectedItem = (QueryOrderResp.QueryOrderItem) v.getTag();

                String money = selectedItem.money;

                // balance is null until the user-info reply arrives, so a pay tap before then does
                // nothing.
                if (TextUtils.isEmpty(money) || TextUtils.isEmpty(balance)) {
                    return;
                }

                // The amounts are compared as doubles; for example, money "30" against balance
                // "25.5" shows the recharge prompt, while "20" sends the payment.
                if (Double.parseDouble(money) > Double.valueOf(Double.parseDouble(balance))) {
                    getDialogManager().showConfirmDialog
                        (
                        "余额不足，请先充值",
                        "充值",
                        "取消",
                        true,
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Confirming opens the account screen; cancelling does nothing.
                                Intent intent = new Intent(OrderCenterListActivity.this, UserAccountActivity.class);
                                startActivity(intent);
                            }
                        }
                );
                } else {
                    String orderId = selectedItem.order_id;

                    long sid = selectedItem.sid;
                    payItems.add(selectedItem);
                    // The row's own sid is sent with ssid 0; the result comes back in onPayResult.
                    CoreManager.getCore(IPwServiceClient.class).payOrder(
                            selectedItem.order_id,
                            sid,
                            0
                    );
                }

            }
        });

        adapter.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryOrderResp.QueryOrderItem selectedItem = (QueryOrderResp.QueryOrderItem) v.getTag();
                // Both selectedItem and confirmRequestId are overwritten on every tap, so only the
                // most recent confirmation gets its reply handled.
                OrderCenterListActivity.this.selectedItem = selectedItem;
                long uid = CoreManager.getCore(IAuthCore.class).getUserId();
                confirmRequestId = RequestIdGenerator.nextId();

                CoreManager.getCore(IPwServiceClient.class).confirmOrderReq(
                        confirmRequestId,
                        uid,
                        selectedItem.sid, //sid
                        0,
                        selectedItem.order_id
                );
            }
        });

        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the offset makes the reply replace the list rather than append to it.
                pageOffset = 0;
                loadOrders();
            }
        });

        listView.setOnLoadMoreListener(new BiBaseListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the current pageOffset, which onGetOrderList has already
                // advanced past the pages shown.
                listView.showLoadingMore();
                loadOrders();
            }
        });
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData respData) {
        // Stores the first user's official_balance string; a null or empty reply leaves the
        // balance unchanged.
        if (respData != null) {
            QueryUserInfoResp.QueryUserInfoRespDataItem[] items = respData.users;
            if (respData.users != null && respData.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem item = respData.users[0];

                if (item != null) {
                    balance = item.official_balance;
                }
            }
        }
    }

    /**
     * null means the balance is not known yet; the pay listener ignores taps while it is null.
     */
    String balance = null;

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onPayResult(PayOrderResp.PayOrderRespData data, int res) {
        // payItems is first in, first out: each result is paired with the oldest queued item, and
        // that item is removed even on failure so the queue stays in step with the results. An
        // empty queue yields null, which changeState ignores.
        QueryOrderResp.QueryOrderItem paidItem = payItems.isEmpty() ? null : payItems.remove(0);
        if (res == 1) {
            // On success the row is marked WAIT_RE_SUBMIT and the balance is fetched again, so the
            // next pay check uses the reduced amount.
            changeState(paidItem, OrderStatus.WAIT_RE_SUBMIT);
            CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(
                    new long[]{CoreManager.getCore(IAuthCore.class).getUserId()}
            );
            ToastUtils.showToast("支付成功");
        } else {
            ToastUtils.showToast("支付失败");
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetOrderList(long requestId, long sid, int resCode, List<QueryOrderResp.QueryOrderItem> items) {
        if (this.requestId != requestId) {
            return;
        }
        // Both the pull-to-refresh header and the load-more footer are finished on every accepted
        // reply, whichever of them started the request.
        ptrFrame.refreshComplete();
        listView.onLoadComplete();

        // resCode 0 shows the no-more-data footer, but any items in the same reply are still added
        // below.
        if (resCode == 0) {
            listView.showNoMoreData();
        }

        if (pageOffset == 0) {
            //clear cache data after refreshing
            orderList.clear();
        }
        // The offset advances only when a page has items; with pageSize 20, two such pages leave
        // it at 40.
        if (items != null && items.size() > 0) {
            orderList.addAll(items);
            pageOffset += pageSize;
        }
        listSid = sid;
        adapter.setOrders(orderList);
        adapter.notifyDataSetChanged();
    }

    public QueryOrderResp.QueryOrderItem selectedItem;

    private final List<QueryOrderResp.QueryOrderItem> payItems = new ArrayList<>();


    long confirmRequestId;

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onConfirmOrder(long requestId, int result, ConfirmOrderResp.ConfirmOrderRespData data, String message) {
        // Replies to earlier confirmation requests are ignored.
        if (requestId == this.confirmRequestId) {
            if (result == 1) {
                ToastUtils.showToast("确认成功");
                changeState(selectedItem, OrderStatus.ORDER_FINISH);
            } else {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                } else {
                    ToastUtils.showToast("确认失败");
                }
            }
        }
    }

    /**
     * Finds the row with indexOf, which uses the item's equals, and rewrites its status code in
     * place; a null item, or one that is no longer in orderList, changes nothing.
     */
    public void changeState(QueryOrderResp.QueryOrderItem item, OrderStatus status) {
        if (item != null) {
            int index = orderList.indexOf(item);
            if (index != -1) {
                orderList.get(index).status = status.staus;
                adapter.setOrders(orderList);
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onLogout() {
        super.onLogout();
        // Only the shown rows are cleared; onLoginSucceed reloads from offset 0.
        orderList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Resets the offset so the new user's first page replaces the list, and clears balance so
        // pay taps wait for the new user's balance.
        pageOffset = 0;
        loadOrders();
        balance = null;
        CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(
                new long[]{uid}
        );
    }

    @Override
    public void onClick(View v) {
        if(v == actionBar.getLeftView()) {
            finish();
        }
    }
}
