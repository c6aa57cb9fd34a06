/*
 * Shows the user's orders as a paged, pull-to-refresh list and lets the user chat about, cancel,
 * start or confirm an order. Loading runs as a loop: refresh or an idle scroll at the bottom calls
 * requestOrders, and notifyQueryOrderListRsp either replaces the list (page 0) or appends to it,
 * moving the page and lastOrderId cursor forward. Order actions store the tapped item in
 * selectedOrder and send a request; the matching reply observer then sets that item's status
 * through updateOrderStatus and redraws the adapter. The loading flag, the cursor, orders and
 * selectedOrder are the state shared by these callbacks, which are all UI-thread listeners or
 * observers.
 */
package com.yy.peiwan.im.ui.msgcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.FileUtils;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.auth.AuthManager;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.core.im.ImManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.manager.OrderListManager;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.BStartServiceBean;
import com.yy.peiwan.R;
import com.yy.peiwan.accounts.EvaluateOrderComponent;
import com.yy.peiwan.accounts.OrderListAdapter;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.baseui.widget.view.BiListViewFooter;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderMsgFragment extends BaseFragment {
    /**
     * Last evaluation dialog opened; appraiseNotify dismisses it after a successful evaluation.
     */
    EvaluateOrderComponent evaluateComponent;
    private OrderListAdapter adapter;
    /**
     * Taken from each non-empty page reply; when false, reaching the bottom shows a toast instead
     * of loading.
     */
    private boolean hasMore;
    private View rootView, emptyView;
    private PeiClassicFrameLayout ptrLayout;
    private BiBaseListView listView;
    /**
     * True from requestOrders until a list reply arrives; it keeps load-more from sending a second
     * request while one is pending.
     */
    private boolean loading;
    private View loadingLayout;
    private RotateImageView loadingImage;
    /**
     * Backing list for the adapter; updateOrderStatus edits items in place, so selectedOrder has
     * to be one of these objects for a status change to show.
     */
    List<QueryOrderResp.QueryOrderItem> orders = new ArrayList<QueryOrderResp.QueryOrderItem>();
    /**
     * 0 means the next reply starts a fresh list; after each appended row it becomes orders.size()
     * + 1, e.g. 21 after a first page of 20 orders.
     */
    private int page = 0;
    private int state = 0;
    private int pageSize = 20;
    /**
     * Order id of the last appended row, sent with the next request as a cursor; refresh resets it
     * to 0.
     */
    private long lastOrderId = 0;
    /**
     * Kept by onHiddenChanged; while true, a successfully started service does not open the chat.
     */
    private boolean hidden;

    /**
     * Order the user last acted on; reply observers apply status changes to it, so a newer tap
     * redirects an earlier reply that is still pending.
     */
    private QueryOrderResp.QueryOrderItem selectedOrder;

    public static BaseFragment newInstance() {
        return new OrderMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_msg_center, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initAdapter needs listView from initViews, and initListeners registers on
        // the adapter created by initAdapter.
        initViews();
        initAdapter();
        initListeners();
        refresh();
    }

    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_rl);
        ptrLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) rootView.findViewById(R.id.order_listview);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        loadingImage = (RotateImageView) rootView.findViewById(R.id.state_img);
        showLoading();
    }

    private void initAdapter() {
        adapter = new OrderListAdapter(getActivity());
        listView.setAdapter(adapter);
        BiListViewFooter footer = new BiListViewFooter(getActivity());
        listView.addFooterView(footer);
        listView.setLoadMoreOffset(15);
        listView.setDataLoadDisplayer(footer);
        // The list shows empty_rl instead of rows whenever the adapter is empty.
        listView.setEmptyView(emptyView);
    }

    private void initListeners() {
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //加载更多
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            if (hasMore) {
                                if (!loading) {
                                    showLoadingMore();
                                    requestOrders();
                                }
                            } else {
                                showToast("");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        adapter.setOnChatClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chat button reads its order from the tag stored under item_tag_id, while
                // cancel and action read the plain view tag.
                QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v.getTag(R.id.item_tag_id);
                if (order != null) {
                    selectedOrder = order;
                    NavigationUtils.toPersonalChatByUid(getActivity(), Long.parseLong(order.servicerUid));
                }
            }
        });
        adapter.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v.getTag();
                if (order != null) {
                    selectedOrder = order;
                    SpeedOrderManager.getInstance().cancelOrder(AuthManager.getInstance().getUserId(), Long.parseLong(order.order_id));
                }
            }
        });

        adapter.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v.getTag();
                if (order != null) {
                    selectedOrder = order;
                    // Status 102 or 200 offers to start the service, 203 or 204 offers to confirm
                    // completion; any other status does nothing on tap.
                    switch (order.status) {
                        case 102:
                        case 200:
                            getDialog().showConfirm("", true, new ConfirmDialog.ChoiceCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    SpeedOrderManager.getInstance()
                                            .startService(AuthManager.getInstance().getUserId(), Long.parseLong(order.order_id), order.type);
                                }
                            });
                            break;
                        case 203:
                        case 204:
                            getDialog().showConfirm("确认完成后，钱将打给小伙伴", true, new ConfirmDialog.ChoiceCallback() {

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    SpeedOrderManager.getInstance()
                                            .confirmService(AuthManager.getInstance().getUserId(), Long.parseLong(order.order_id));
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    private void showLoadingMore() {
        loadingImage.startRotation();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingMore() {
        loadingImage.stopRotation();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void refresh() {
        // Both cursors go back to 0 so the reply is treated as a first page and the old rows are
        // cleared.
        page = 0;
        lastOrderId = 0;
        requestOrders();
    }

    private void requestOrders() {
        loading = true;
        OrderListManager.getInstance().queryOrderList(AuthManager.getInstance().getUserId(), page, pageSize, lastOrderId);
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyQueryOrderListRsp(UserOrderListEntity bean) {
        Logger.info(this, "notifyQueryOrderListRsp bean " + bean);
        // Cleared first so every reply, even an empty one, allows the next load-more.
        loading = false;
        // page still 0 means this reply answers refresh: old rows are dropped, and an empty reply
        // ends paging, shows the empty view and returns before hideLoadingMore.
        if (page == 0) {
            ptrLayout.refreshComplete();
            hideLoading();
            orders.clear();
            if (bean == null || bean.orders == null || bean.orders.size() == 0) {
                hasMore = false;
                adapter.setData(orders);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
        }

        hideLoadingMore();
        if (bean != null && bean != null) {
            // Rows are added only when result is 0 and orders is present; otherwise hasMore keeps
            // its previous value and the cursor does not move.
            if (bean.result == 0 && bean.orders != null) {
                Logger.info(this, "notifyQueryOrderListRsp entity.orders.size() " + bean.orders.size());
                if (bean.hasMore != 0) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // Values arrive as strings; numeric fields go through FileUtils parse helpers, and
                // orderType, complaint and evaluate are set only when their key exists, so the
                // item keeps its own default otherwise.
                for (Map<String, String> map : bean.orders) {
                    QueryOrderResp.QueryOrderItem item = new QueryOrderResp.QueryOrderItem();
                    item.order_id = map.get("order_id");
                    item.date = map.get("date");
                    item.servicerUid = map.get("servicerUid");
                    item.category_name = map.get("category_name");
                    item.sid = FileUtils.parseLong(map.get("sid"));
                    item.price = map.get("price");
                    item.amount = map.get("amount");
                    item.money = map.get("money");
                    item.status = FileUtils.parseInt(map.get("status"));
                    item.asid = FileUtils.parseLong(map.get("asid"));
                    item.channel_name = map.get("channel_name");
                    item.channel_logo = map.get("channel_logo");
                    item.nickname = map.get("nickname");
                    item.logo = map.get("logo");
                    item.memo = map.get("memo");
                    if (map.containsKey("orderType")) {
                        item.orderType = map.get("orderType");
                    }
                    if (map.containsKey("complaint")) {
                        item.complaint = FileUtils.parseInt(map.get("complaint"));
                    }
                    if (map.containsKey("evaluate")) {
                        item.evaluate = FileUtils.parseInt(map.get("evaluate"));
                    }
                    orders.add(item);
                    // The cursor moves with every row, so after the loop lastOrderId is the last
                    // row's id and page is e.g. 41 after two pages of 20.
                    lastOrderId = Long.parseLong(item.order_id);
                    page = orders.size() + 1;
                }
                adapter.setData(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyACancelOrderReq(ACancelOrderBean bean) {
        if (bean != null && bean.result == 0) {
            // A successful cancel marks selectedOrder with the cancel status; nothing changes on
            // failure.
            updateOrderStatus(OrderStatus.cancelOrder.staus);
        }
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean bean) {
        Logger.info(this, "AnotifyASpeedOrderStatus bean " + bean);
        if (bean != null
                && bean.content != null
                && bean.result == 0
                && bean.content.size() > 0
                && orders != null
                && orders.size() > 0) {

            for (QueryOrderResp.QueryOrderItem order : orders) {
                // Only the first content entry is used; its numeric orderId is compared as a
                // string with each order_id, and a match becomes selectedOrder before its status
                // is set.
                if (order.order_id.equals("" + bean.content.get(0).orderId)) {
                    selectedOrder = order;
                    updateOrderStatus(bean.content.get(0).status);
                }
            }
        }
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASureServiceReq(ASureServiceBean bean) {
        Logger.info(this, "notifyASureServiceReq --> " + bean);

        if (bean != null) {
            if (bean.result == 0) {
                ToastUtils.show("");
                // The confirm status is applied first, then the evaluation dialog opens for the
                // same order with its servicer uid, id and category name.
                updateOrderStatus(OrderStatus.confirm.staus);
                if (selectedOrder != null) {
                    showEvaluateDialog(Long.parseLong(selectedOrder.servicerUid),
                            Long.parseLong(selectedOrder.order_id), selectedOrder.category_name);
                }
            } else {
                if (!TextUtils.isEmpty(bean.msg)) {
                    ToastUtils.show(bean.msg);
                } else {
                    ToastUtils.show("");
                }
            }

        }
    }

    public void updateOrderStatus(int status) {
        if (selectedOrder != null) {
            // indexOf relies on QueryOrderItem's equals; a refresh builds new item objects, so an
            // older selectedOrder may not be found, and then nothing changes.
            int pos = orders.indexOf(selectedOrder);
            if (pos != -1) {
                orders.get(pos).status = status;
                adapter.setData(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void showEvaluateDialog(final long uid, long orderId, final String categoryName) {
        // The static flag is set before showing, so while it stays true a further confirm reply
        // opens no second dialog.
        if (!EvaluateOrderComponent.isDialogShowing) {
            EvaluateOrderComponent.isDialogShowing = true;
            evaluateComponent = EvaluateOrderComponent.newInstance(true, uid, orderId, categoryName);
            evaluateComponent.onDestroyView();
            evaluateComponent.show(getActivity().getSupportFragmentManager(), "EvaluateOrderComponentTag");
        }
    }

    @NotifyObserver(client = IAppraiseNotify.class, threadMode = ThreadMode.UI)
    public void appraiseNotify(int errCode, String sysMsg) {
        if (errCode == 0) {
            if (evaluateComponent != null) {
                evaluateComponent.dismissAllowingStateLoss();
            }
            // Only on success; the adapter is redrawn so rows can reflect the new evaluation.
            adapter.notifyDataSetChanged();
        }
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyBStartServiceReq(BStartServiceBean bean) {
        Logger.info(this, "notifyBStartServiceReq --> " + bean);
        if (bean != null) {
            if (bean.result == 0) {
                ToastUtils.showLong("");
                // 203 is one of the statuses the action tap treats as ready to confirm, so an
                // order at 200 that starts successfully next offers the confirm-completion dialog.
                updateOrderStatus(203);
                if (selectedOrder != null) {
                    // The chat opens only while this fragment is visible; the status change above
                    // applies either way.
                    if (!hidden) {
                        ImManager.getInstance().enterServiceChat(FileUtils.parseLong(selectedOrder.servicerUid), bean.roomId, 0);
                    }
                }
            } else {
                ToastUtils.showLong("开始失败，请稍后再试");
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Read by notifyBStartServiceReq to decide whether to enter the service chat.
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
