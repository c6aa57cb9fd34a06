/*
 * Shows the logged-in user's order list with paging, pull-to-refresh and an action for each order
 * status. onCreate builds the views, asks for the user's info (which supplies the balance) and
 * requests the first page. Replies come back through the methods annotated as notification
 * observers. Those methods append or replace rows in orders, or patch the row for selectedOrder. A
 * tap records selectedOrder before it starts pay, cancel, confirm, evaluate or reorder. Later
 * result callbacks change that order's status, so every async result applies to whichever order
 * was tapped last. Paging state is pageOffset plus lastOrderId, and a value of 0 for both means
 * the next reply replaces the list.
 */
package com.yy.peiwan.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.FileUtils;
import com.yy.common.util.TimeUtils;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.profile.IProfileClient;
import com.yy.core.profile.ProfileManager;
import com.yy.core.profile.bean.SkillPageInfo;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.centerorder.CenterOrderManager;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsEvents;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.baseui.widget.view.BiBaseListView;
import com.yy.peiwan.baseui.widget.view.BiListViewFooter;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.RotateImageView;
import com.yy.peiwan.channel.order.PayWaySelectComponent;
import com.yy.peiwan.order.OrderActivity;
import com.yy.peiwan.util.FragmentUtil;
import com.yy.peiwan.util.NavigationUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderCenterListActivity extends BaseActivity implements View.OnClickListener {

    private PeiClassicFrameLayout ptrFrameLayout;
    private BiBaseListView listView;
    private ActionBar actionBar;
    private OrderListAdapter adapter;

    // 加载更多
    private int pageOffset = 0;
    public final int pageSize = 20;
    /**
     * order_id of the last row appended, sent with pageOffset as the paging cursor. Parsed with
     * Long.parseLong, so a non-numeric order_id makes userOrderList throw.
     */
    private long lastOrderId;

    private View loadingLayout;
    private RotateImageView stateImage;
    /**
     * True from loadOrders until userOrderList calls hideLoading2. While true, the scroll listener
     * will not start another load-more request.
     */
    private boolean loading;

    private View emptyView;

    /**
     * Set in onPause and cleared in onResume. onSkillPageInfoRes drops replies while it is set, so
     * a late reply cannot open the order screen behind another screen.
     */
    private boolean paused;

    List<QueryOrderResp.QueryOrderItem> orders = new ArrayList<QueryOrderResp.QueryOrderItem>();

    /**
     * Category id of the first entry in the latest skill page info, passed to OrderActivity as
     * extra_category_id.
     */
    private long selectedCategoryId;
    private SkillPageInfo skillPageInfo;

    // 为 true 时滑到底部继续加载下一页，否则提示没有更多
    private boolean canLoadMore;

    EvaluateOrderComponent evaluateDialog;

    long uid;

    /**
     * official_balance from the user-info reply, and null until that reply arrives. payOrder does
     * nothing while it is null or empty. onLoginSucceed resets it to null.
     */
    String balance = null;

    long requestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initViews();
        initList();
        bindListeners();
        emptyView.setVisibility(View.GONE);
        // emptyView was hidden just before, so it only appears once userOrderList reports an empty
        // or failed first page.
        loadOrders();
    }

    protected void initViews() {
        contentView = findView(R.id.root_rly);
        emptyView = findViewById(R.id.empty_rl);
        ptrFrameLayout = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        listView = (BiBaseListView) findViewById(R.id.order_listview);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        loadingLayout = findViewById(R.id.loading_layout);
        stateImage = (RotateImageView) findViewById(R.id.state_img);
        // The loading state stays up until the first-page reply reaches userOrderList, which calls
        // hideStateView.
        showStateLoading();
    }

    protected void initList() {
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);
        BiListViewFooter footerView = new BiListViewFooter(this);
        // The footer is a list row, so listView.getCount() includes it. The scroll listener relies
        // on this when it checks for the last position.
        listView.addFooterView(footerView);
        listView.setDataLoadDisplayer(footerView);
        listView.setEmptyView(emptyView);
        long uid = AuthManager.getInstance().getUid();
        // The reply arrives in onQueryUserInfo, which fills balance for payOrder.
        PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{uid});
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    private void loadOrders() {
        // The flag is set before the request goes out, so a scroll that stops during the request
        // cannot issue a second one.
        loading = true;
        requestTime = TimeUtils.now();
        long uid = AuthManager.getInstance().getUid();
        // Twelve statuses are requested, so the list covers every one of those states in one query
        // rather than a single filter.
        List<Integer> types = new ArrayList<Integer>();
        types.add(OrderStatus.submit.staus);
        types.add(OrderStatus.pay.staus);
        types.add(OrderStatus.confirm.staus);
        types.add(OrderStatus.autoConfirm.staus);
        types.add(OrderStatus.grab.staus);
        types.add(OrderStatus.startService.staus);
        types.add(OrderStatus.endService.staus);
        types.add(OrderStatus.cancelOrder.staus);
        types.add(OrderStatus.complaint.staus);
        types.add(OrderStatus.complaintSucess.staus);
        types.add(OrderStatus.complaintFail.staus);
        types.add(OrderStatus.autoCancel.staus);
        // pageOffset and lastOrderId come from the previous reply. They are 0 on first load,
        // refresh and re-login, and then the reply replaces the list.
        CenterOrderManager.getInstance().queryOrderList(uid, pageOffset, pageSize, lastOrderId,
                types);
    }

    private DialogFragment payDialog;

    private void payOrder(QueryOrderResp.QueryOrderItem order) {
        String needPayMoney = order.money;
        // The dialog only opens when both the order amount and the balance are known. A tap before
        // onQueryUserInfo has answered does nothing.
        if (!TextUtils.isEmpty(needPayMoney) && !TextUtils.isEmpty(balance)) {
            // The stored amount is divided by 1000 before display. For example, money "25000"
            // becomes needPay 25.0.
            double needPay = Double.parseDouble(needPayMoney) / 1000;
            Bundle bundle = new Bundle();
            bundle.putString("allMoney", balance);
            bundle.putDouble("needPay", needPay);
            bundle.putString("orderId", order.order_id);
            bundle.putInt("categoryId", order.categoryId);
            // The dialog is kept in payDialog so payOrderResult can dismiss it after a successful
            // payment.
            payDialog = (DialogFragment) FragmentUtil.createFragment(this, getSupportFragmentManager(),
                    bundle, PayWaySelectComponent.class, "pay_way_select");
        }
    }

    private void cancelOrder(final QueryOrderResp.QueryOrderItem order) {
        getPicCodeDialog().show("确定取消订单？", true, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The cancel request goes out only after the user confirms. The result comes back
                // in notifyACancelOrderReq, which marks selectedOrder as cancelled.
                SpeedOrderManager.getInstance().cancelOrder(AuthManager.getInstance().getUid(), Long.parseLong(order.order_id), order.type);
            }
        });
    }

    private void confirmFinish(final QueryOrderResp.QueryOrderItem order) {
        getPicCodeDialog().show("确认完成后，钱将打给小伙伴", true, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                long uid = AuthManager.getInstance().getUid();
                // The confirm request uses the order's sid, asid and id. onConfirmOrder receives
                // the result and shows a toast.
                CenterOrderManager.getInstance().confirmOrder(uid, order.sid, order.asid, order.order_id);
            }
        });
    }

    private void requestProfile(long uid) {
        if (checkNetworkWithToast()) {
            // Requests the skill page for the order's servicer only when checkNetworkWithToast
            // passes. The reply goes to onSkillPageInfoRes, which continues into placeOrder.
            ProfileManager.getInstance().requestSkillPageInfo(uid);
        }
    }

    private void evaluateOrder(QueryOrderResp.QueryOrderItem queryOrderItem) {
        // servicerUid and order_id are parsed as longs, and a null or non-numeric value throws
        // NumberFormatException.
        showEvaluateDialog(Long.parseLong(queryOrderItem.servicerUid), Long.parseLong(queryOrderItem.order_id), queryOrderItem.category_name);
    }

    protected void bindListeners() {
        actionBar.setOnTitleClickListener(this);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter puts the row's order in the clicked view's tag. A null tag means
                // nothing happens.
                QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v.getTag();
                if (order != null) {
                    // Recorded before any action so the async result callbacks know which row to
                    // update.
                    selectedOrder = order;
                    // The status code picks the action: 101 pays, 102 and 200 cancel, and 203 to
                    // 205 confirm completion. 301 and 304 either reorder from the same servicer
                    // (evaluate == 0) or open the evaluation dialog. Any other code does nothing.
                    switch (order.status) {
                        case 101:
                            payOrder(order);
                            break;
                        case 102:
                        case 200:
                            cancelOrder(order);
                            break;
                        case 203:
                        case 204:
                        case 205:
                            confirmFinish(order);
                            break;
                        case 301:
                        case 304:
                            if (order.evaluate == 0) {
                                requestProfile(Long.parseLong(order.servicerUid));
                            } else {
                                evaluateOrder(order);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        adapter.setOnEvaluateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener opens the order detail screen for the tagged order, not the
                // evaluation dialog.
                QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v.getTag();
                if (order != null) {
                    selectedOrder = order;
                    NavigationUtils.toOrderDetail(OrderCenterListActivity.this, Long.parseLong(order.servicerUid), Long.parseLong(order.order_id));
                }
            }
        });

        adapter.setOnAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryOrderResp.QueryOrderItem order = (QueryOrderResp.QueryOrderItem) v
                        .getTag(R.id.item_tag_id);
                if (order != null) {
                    selectedOrder = order;
                    NavigationUtils.toUserProfile(OrderCenterListActivity.this, Long.parseLong(order.servicerUid));
                }
            }
        });

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull resets the cursor so userOrderList treats the reply as a first page and
                // clears orders. The loading flag is not checked here.
                pageOffset = 0;
                lastOrderId = 0;
                loadOrders();
            }

        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // The last visible position equals getCount() - 1 only when the footer row
                        // is showing. For example, 20 orders plus the footer give a count of 21,
                        // so position 20 triggers it.
                        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            if (canLoadMore) {
                                if (!loading) {
                                    showLoading();
                                    loadOrders();
                                }
                            } else {
                                // When canLoadMore is false, each scroll that stops at the bottom
                                // shows this toast instead of loading.
                                showToastMessage("没有更多了");
                            }
                        }
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void showLoading() {
        stateImage.startRotation();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears loading as well as the spinner, so it must run on every list reply for further pages
     * to load.
     */
    private void hideLoading2() {
        loading = false;
        stateImage.stopRotation();
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IRoomClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData respData) {
        if (respData != null) {
            QueryUserInfoResp.QueryUserInfoRespDataItem[] items = respData.users;
            if (respData.users != null && respData.users.length > 0) {
                // Only the first user in the reply is read, matching the single uid sent in
                // queryUserInfoReq.
                QueryUserInfoResp.QueryUserInfoRespDataItem userInfo = respData.users[0];
                if (userInfo != null) {
                    balance = userInfo.official_balance;
                }
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = ICenterOrderClient.class)
    public void payOrderResult(PayOrderEntity entity) {
        if (entity.result == 0) {
            // Marks the last tapped order as paid. It then asks for user info again so balance
            // reflects the payment.
            updateStatus(OrderStatus.pay.staus);
            PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{AuthManager.getInstance().getUid()});
            if (payDialog != null) {
                payDialog.dismissAllowingStateLoss();
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = ICenterOrderClient.class)
    public void userOrderList(UserOrderListEntity entity) {
        // A zero pageOffset means this reply answers a first load or a pull, so the pull header
        // and the loading state are closed.
        if (pageOffset == 0) {
            ptrFrameLayout.refreshComplete();
            hideStateView();
        }
        hideLoading2();
        if (entity != null && entity.result == 0) {
            if (entity.result == 0) {
                // canLoadMore is true only when the server reports hasMore as nonzero. While it is
                // false, reaching the bottom only shows a toast.
                canLoadMore = (entity.hasMore != 0);
                if (pageOffset == 0) {
                    // Cleared only for a first page. Later pages are appended after the rows
                    // already shown.
                    orders.clear();
                }
                uid = entity.uid;
                if (entity.orders != null && entity.orders.size() > 0) {
                    for (Map<String, String> map : entity.orders) {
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
                        item.categoryId = FileUtils.parseInt(map.get("categoryId"));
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
                        // Advances the cursor for each row. For example, after a first page of 20
                        // rows pageOffset is 20 and lastOrderId is the 20th row's id.
                        pageOffset = orders.size();
                        lastOrderId = Long.parseLong(item.order_id);
                    }

                    adapter.setData(orders);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty reply only shows the empty view on a first page. An empty later
                    // page leaves the existing rows untouched.
                    if (pageOffset == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A null or failed reply on a first page also shows the empty view, while orders keeps
            // whatever it held.
            if (pageOffset == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyACancelOrderReq(ACancelOrderBean respData) {
        if (respData != null) {
            if (respData.result == 0) {
                updateStatus(OrderStatus.cancelOrder.staus);
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean respData) {

        Logger.info(this, "AnotifyASpeedOrderStatus bean " + respData);
        if (respData != null && respData.content != null && respData.result == 0 && respData.content.size() > 0) {
            // Only the first entry's status is used, and it is written to selectedOrder rather
            // than looked up by order id.
            updateStatus(respData.content.get(0).status);
        }
    }

    /**
     * 确认订单
     */
    @NotificationBinding.NotifyObserver(clazz = ICenterOrderClient.class)
    public void onConfirmOrder(int result, String msg, String orderId) {
        if (result == 0) {
            ToastUtils.show("确认成功");
            // On failure the server's message is shown if present, otherwise a generic one.
            updateStatus(OrderStatus.confirm.staus);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show("确认失败");
            }
        }
    }

    /**
     * 评价订单
     */
    @NotificationBinding.NotifyObserver(clazz = IAppraiseNotify.class, thread = ThreadMode.UI)
    public void appraiseNotify(int result, String msg) {
        if (result == 0) {
            if (evaluateDialog != null) {
                // The dialog is dismissed with state loss allowed because the result may arrive
                // after state has been saved.
                evaluateDialog.dismissAllowingStateLoss();
            }
            // Resets evaluate to 0 on selectedOrder. With status 301 or 304, the next tap on that
            // row then goes to the reorder path in the click handler.
            updateEvaluate(0);
        }
    }

    /**
     * 投诉成功后更新为已投诉
     */
    @NotificationBinding.NotifyObserver(clazz = IAppraiseNotify.class, thread = ThreadMode.UI)
    public void reportNotify(int result, String msg) {
        if (result == 0) {
            updateStatus(OrderStatus.complaint.staus);
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IProfileClient.class)
    public void onSkillPageInfoRes(SkillPageInfo entity) {
        if (paused) {
            return;
        }

        // A servicer with no categories leads to the toast instead of placeOrder.
        if (entity != null && entity.categorys != null && entity.categorys.size() > 0) {
            skillPageInfo = entity;
            if (entity.categorys.get(0) != null) {
                selectedCategoryId = entity.categorys.get(0).categoryId;
            }
            // Uses the uid from the reply rather than the tapped order, with skillPageInfo already
            // stored for buildPeiInfo.
            placeOrder(entity.uid);
        } else {
            showToastMessage("小伙伴不接单了");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    public void placeOrder(long servicerUid) {
        // A logged-out user is sent to the login screen instead of ordering.
        if (AuthManager.getInstance().isLogin()) {
            long uid = AuthManager.getInstance().getUid();
            if (skillPageInfo == null) {
                ToastUtils.show("未能获取到用户信息");
            } else if (uid == skillPageInfo.uid) {
                ToastUtils.show("不能给自己下单");
            } else {
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("extra_pei_info", buildPeiInfo(servicerUid));
                intent.putExtra("extra_category_id", selectedCategoryId);
                NavigationUtils.startActivity(this, intent);
                StatisticsReporter.getInstance().report(StatisticsEvents.ORDER_PLACE);
            }
        } else {
            NavigationUtils.toLogin(this, false, false);
        }
    }

    /**
     * Converts the stored skillPageInfo into the structure OrderActivity expects, so skillPageInfo
     * must be non-null. placeOrder checks that before calling. An age of -1 becomes 0, and a sex
     * equal to "男" becomes gender 1, with anything else, null included, becoming 0.
     */
    public GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData buildPeiInfo(long uid) {
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data = new GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData();
        data.uid = uid;
        data.categorys = new GetPeipeiInfoByUidResp.Category[skillPageInfo.categorys.size()];
        for (int i = 0; i < skillPageInfo.categorys.size(); i++) {
            data.categorys[i] = skillPageInfo.categorys.get(i).revertToCategory();
        }
        if (skillPageInfo.getAge() == -1) {
            data.age = 0;
        } else {
            data.age = skillPageInfo.getAge();
        }
        if (skillPageInfo.sex != null && skillPageInfo.sex.equals("男")) {
            data.gender = 1;
        } else {
            data.gender = 0;
        }
        data.nickname = skillPageInfo.attrNick;
        data.icon = skillPageInfo.attrAvatar;
        return data;
    }

    /**
     * Patches one row in place rather than reloading. If indexOf finds no match for selectedOrder
     * in orders, nothing changes.
     */
    public void updateStatus(int status) {
        if (selectedOrder != null) {
            int index = orders.indexOf(selectedOrder);
            if (index != -1) {
                orders.get(index).status = status;
                adapter.setData(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The order most recently tapped. Every status or evaluate update from an async result is
     * applied to it.
     */
    public QueryOrderResp.QueryOrderItem selectedOrder;

    public void updateEvaluate(int evaluate) {
        if (selectedOrder != null) {
            int index = orders.indexOf(selectedOrder);
            if (index != -1) {
                orders.get(index).evaluate = evaluate;
                adapter.setData(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NotificationBinding.NotifyObserver(clazz = IAuthNotify.class)
    public void onLogout() {
        // Empties the list on logout. onLoginSucceed then reloads from offset 0.
        orders.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 登录成功，重新加载数据
     */
    @NotificationBinding.NotifyObserver(clazz = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        // The cursor is reset before loadOrders so the reply replaces the old user's rows.
        pageOffset = 0;
        lastOrderId = 0;
        loadOrders();
        // Cleared so that payOrder refuses until the new user's balance arrives from the request
        // below.
        balance = null;
        PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{uid});
    }


    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }

    private void showEvaluateDialog(long serviceUid, long orderId, String categoryName) {
        // The static flag stops a second dialog from opening. This method sets it to true before
        // creating the dialog, so a repeat tap while it is set does nothing.
        if (!EvaluateOrderComponent.isDialogShowing) {
            EvaluateOrderComponent.isDialogShowing = true;
            evaluateDialog = EvaluateOrderComponent.newInstance(true, serviceUid, orderId, categoryName);
            evaluateDialog.onDestroyView();
            evaluateDialog.show(getSupportFragmentManager(), "EvaluateOrderComponentTag");
        }
    }
}
