/*
 * Shows a bottom-anchored popup listing the current user's orders and drives paying for them or
 * confirming that their service finished. loadOrders sends an order-list query and a user-info
 * query. Their answers come back through the annotated observer methods userOrderList and
 * onQueryUserInfo, which fill the adapter and the balance text. A tap on a row's button stores
 * that row in selectedOrder before opening the payment chooser or the confirm dialog. The later
 * callbacks onPayResult, payOrderResult, notifyASureServiceReq and openEvaluateDialog all read
 * that stored order, together with the shared allMoney and coupon fields.
 */
package com.yy.peiwan.channel.order;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.recyle.BaseRecyclerAdapter;
import com.yy.common.recyle.EndlessRecycleViewOnScrollListener;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.FileUtils;
import com.yy.common.util.TimeUtils;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.auth.AuthManager;
import com.yy.core.centerorder.CenterOrderManager;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.PayOrderEntity;
import com.yy.core.centerorder.UserOrderListEntity;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.OrderStatus;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryOrderResp;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.im.ImManager;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.accounts.EvaluateOrderComponent;
import com.yy.peiwan.baseui.BasePopupComponent;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.ui.PeiClassicFrameLayout;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.FragmentUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Popup fragment whose data arrives only through notification callbacks, so every view field must
 * be bound in onCreateView before any answer can be shown.
 */
public class OrderListComponent extends BasePopupComponent {
    /**
     * Rows asked for per request; it is sent together with pageIndex to queryUserOrderList.
     */
    public final int pageSize = 20;
    /**
     * Order whose pay or confirm button was tapped last; it must be set before the payment or
     * confirm result arrives, because those callbacks act on it rather than on the row they came
     * from.
     */
    QueryOrderResp.QueryOrderItem selectedOrder;
    OrderListAdapter adapter;
    private PeiClassicFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Assigned at the start of every loadOrders call.
     */
    long queryTime;//记录刷新的时间
    /**
     * Rebuilt from scratch on every loadOrders call, so statuses never pile up across refreshes.
     */
    private List<Integer> statusList = new ArrayList<Integer>();
    /**
     * Reset to 0 by pull-to-refresh; userOrderList clears the old rows only when this is 0, so a
     * page-0 answer replaces the list instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * Balance string copied from the user-info answer; it stays null until that answer arrives and
     * is passed to the payment chooser as "allMoney".
     */
    String allMoney = null;
    private View emptyView;
    EvaluateOrderComponent evaluateComponent;
    /**
     * Last non-null coupon received; its couponId goes into payOrder, and 0 is sent when none has
     * arrived.
     */
    CouponBean coupon;
    private TextView balanceText, rechargeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The full-screen, no-title theme has to be set here, before onCreateDialog builds the
        // dialog with it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns the dialog into a transparent sheet at the bottom of the screen, full width and
        // 330 dp (passed through DensityUtil.dip2px) high, that closes on an outside touch.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Clearing the dim flag leaves the screen behind the sheet at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(getActivity(), 330));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_list_layout, container, false);
        emptyView = rootView.findViewById(R.id.empty_rl);
        ptrFrameLayout = (PeiClassicFrameLayout) rootView.findViewById(R.id.ptr_frame_layout);
        balanceText = (TextView) rootView.findViewById(R.id.tv_money);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_recharge);
        // The recharge link opens the money bag page, the same target used when a payment fails
        // with result 101.
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.toMoneyBag(getActivity());
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // Pull-to-refresh goes back to page 0 before reloading, so the answer replaces the current
        // rows.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                loadOrders();

            }
        });
        recyclerView.addOnScrollListener(new EndlessRecycleViewOnScrollListener() {
            @Override
            public void onLoadMore(RecyclerView v) {
            }
        });
        // First load; the answers come asynchronously and touch ptrFrameLayout, emptyView,
        // balanceText and adapter, all of which are bound above.
        loadOrders();
        return rootView;
    }

    /**
     * Builds the status filter and fires both queries. With the
     * "extra_only_show_wait_pay_order_state" argument set to true, only the submit status is asked
     * for. Without arguments or with the flag false, the submit, startService, endService and
     * waitConfirm statuses are asked for.
     */
    private void loadOrders() {
        queryTime = TimeUtils.getCurrentTime();
        long uid = AuthManager.getInstance().getUserId();
        statusList.clear();
        statusList.add(OrderStatus.submit.staus);
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.getBoolean("extra_only_show_wait_pay_order_state", false)) {
            statusList.add(OrderStatus.startService.staus);
            statusList.add(OrderStatus.endService.staus);
            statusList.add(OrderStatus.waitConfirm.staus);
        }

        // The answer is delivered to userOrderList.
        CenterOrderManager.getInstance().queryUserOrderList(uid, pageIndex, pageSize, 0, statusList);
        // Asks for the user's own record; onQueryUserInfo reads the balance from the first entry
        // of the answer.
        PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{uid});
    }


    /**
     * Adapter over a plain list that userOrderList fills directly through getItems; each row shows
     * either a pay button or a confirm button, chosen by the order's status.
     */
    private class OrderListAdapter extends BaseRecyclerAdapter {
        /**
         * Mutated in place by userOrderList and removeItem, and replaced by setItems; every change
         * is followed by a notify call.
         */
        List<QueryOrderResp.QueryOrderItem> items = new ArrayList<>();

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_room_order_item, parent, false);
            return v;
        }

        @Override
        public void bindItemView(BaseRecyclerAdapter.BaseViewHolder holder, int position) {
            ImageView portrait = (ImageView) holder.getView(R.id.iv_portrait);
            TextView name = (TextView) holder.getView(R.id.tv_name);
            TextView info = (TextView) holder.getView(R.id.tv_info);
            TextView price = (TextView) holder.getView(R.id.tv_price);
            TextView pay = (TextView) holder.getView(R.id.tv_pay);
            TextView submit = (TextView) holder.getView(R.id.tv_submit);
            // Holders are reused, so these texts are cleared first; otherwise a row whose fields
            // are null would keep the text of an earlier order.
            name.setText("");
            info.setText("");
            price.setText("");
            QueryOrderResp.QueryOrderItem item = getItem(position);
            if (item != null) {
                ImageLoader.getInstance().loadImage(item.logo, portrait, ImageConfig.defaultConfig(), R.drawable.default_portrait);
                // Names longer than 10 characters are cut: a 14-character nickname shows its first
                // 10 characters followed by "...".
                if (!CollectionUtils.isEmpty(item.nickname)) {
                    if (item.nickname.length() > 10) {
                        name.setText(item.nickname.substring(0, 10) + "...");
                    } else {
                        name.setText(item.nickname);
                    }
                }


                if (item.category_name != null) {
                    // Price is divided by 1000.0 for display, so a price field of 15000 shows as
                    // 15.0 next to the category name and amount.
                    info.setText(new StringBuilder(item.category_name).append("")
                            .append((FileUtils.toDouble(item.price)) / 1000.0).append("").append(item.amount).toString());
                }

                // Same scaling for the total: a money field of 30000 is displayed as 30.0.
                price.setText("" + (FileUtils.toDouble(item.money)) / 1000.0);

                // Unpaid (submit) orders get the pay button; every other status gets the confirm
                // button, and the unused button is set to GONE so a reused holder never shows
                // both.
                if (item.status == OrderStatus.submit.staus) {
                    pay.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.GONE);
                    pay.setText("");
                    // The item rides on the view tag, so the click reads the row bound at click
                    // time rather than one captured by a stale listener.
                    pay.setTag(item);
                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Object o = v.getTag();
                            if (o != null && o instanceof QueryOrderResp.QueryOrderItem) {
                                QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) o;
                                // Stored before the chooser opens, because onPayResult later calls
                                // payOrder with this order's sid, asid and order_id.
                                selectedOrder = item;
                                //支付
                                if (item.status == OrderStatus.submit.staus) {
                                    // Here money must be a numeric string, because
                                    // Double.parseDouble throws otherwise; 30000 becomes a needPay
                                    // of 30.0.
                                    double needPayAmount = (Double.parseDouble(item.money) / 1000.0);
                                    Bundle bundle = new Bundle();
                                    // Keys read by PayWaySelectComponent; allMoney can still be
                                    // null if the user-info answer has not come back yet.
                                    bundle.putString("allMoney", allMoney);
                                    bundle.putDouble("needPay", needPayAmount);
                                    bundle.putString("orderId", item.order_id);
                                    bundle.putInt("categoryId", item.categoryId);
                                    openPayWaySelect(bundle);
                                }
                            }

                        }
                    });
                } else {
                    submit.setVisibility(View.VISIBLE);
                    submit.setTag(item);
                    pay.setVisibility(View.GONE);

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Object o = v.getTag();
                            if (o != null && o instanceof QueryOrderResp.QueryOrderItem) {
                                QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) o;
                                selectedOrder = item;
                                //确认服务
                                if (item.status == OrderStatus.startService.staus
                                        || item.status == OrderStatus.endService.staus
                                        || item.status == OrderStatus.waitConfirm.staus) {
                                    showConfirmServiceDialog(item);
                                }
                            }

                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Object getItemData(int i) {
            return getItem(i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((BaseRecyclerAdapter.BaseViewHolder) holder, position);
        }

        public void setItems(List<QueryOrderResp.QueryOrderItem> items) {
            // The list is copied before clearing because callers such as removeOrderFromList pass
            // getItems() itself; clearing first would empty the source before addAll.
            List<QueryOrderResp.QueryOrderItem> copy = new ArrayList<>(items);
            this.items.clear();
            this.items.addAll(copy);
            notifyDataSetChanged();
        }

        public List<QueryOrderResp.QueryOrderItem> getItems() {
            return items;
        }


        public QueryOrderResp.QueryOrderItem getItem(int index) {
            // Throws for an index out of range; the null check in bindItemView covers only null
            // elements.
            return items.get(index);
        }

        public void removeItem(QueryOrderResp.QueryOrderItem item) {
            // Removes the first element that List.remove(Object) finds equal to the given item.
            items.remove(item);
            notifyDataSetChanged();
        }

        private void openPayWaySelect(Bundle bundle) {
            // Opened on the child fragment manager under the "pay_way_select" tag, and a
            // statistics event is reported for each opening.
            FragmentUtil.showDialogFragment(getActivity(), getChildFragmentManager(), bundle, PayWaySelectComponent.class, "pay_way_select");
            StatisticsReporter.getInstance().report("0301", "0010");
        }

    }

    /**
     * 显示确认订单弹框
     */
    private void showConfirmServiceDialog(final QueryOrderResp.QueryOrderItem item) {
        // On confirmation the order id string is converted with FileUtils.toLong and sent with the
        // user id; the answer comes to notifyASureServiceReq.
        getConfirmDialog().showConfirm("确认服务已完成？", true, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                long uid = AuthManager.getInstance().getUserId();
                SpeedOrderManager.getInstance().confirmService(uid, FileUtils.toLong(item.order_id));
            }
        });

    }

    /**
     * 从列表中移除
     */
    public void removeOrderFromList(List<QueryOrderResp.QueryOrderItem> orderItems, int status) {
        // Removes selectedOrder from the given list when indexOf finds it; when it is absent (-1)
        // nothing changes. Given the adapter's own list, the removal already changes the adapter,
        // and setItems then copies it back.
        if (selectedOrder != null) {
            int index = orderItems.indexOf(selectedOrder);
            if (index != -1) {
                orderItems.remove(index);
                adapter.setItems(orderItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @NotifyObserver(client = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASureServiceReq(ASureServiceBean bean) {
        if (bean != null) {
            Logger.info("OrderListComponent", "onConfirmOrder result=" + bean.result + "   order_id" + bean.order_id + "    msg= " + bean.msg);
            if (bean.result == 0) {//成功
                ToastUtils.show("");
                removeOrderFromList(adapter.getItems(), OrderStatus.confirm.staus);//移除列表
                openEvaluateDialog();
            } else {
                if (!TextUtils.isEmpty(bean.msg)) {
                    ToastUtils.show(bean.msg);
                } else {
                    ToastUtils.show("");
                }
            }
        }
    }

    @NotifyObserver(client = IAppraiseNotify.class, threadMode = ThreadMode.UI)
    public void appraiseNotify(int result, String content) {
        Logger.info("OrderListComponent", "appraiseNotify result=" + result + "   content" + content);
        if (result == 0) {
            if (evaluateComponent != null) {
                evaluateComponent.dismissAllowingStateLoss();
            }

        }
        dismissAllowingStateLoss();
    }


    /**
     * 打开评价界面
     */
    private void openEvaluateDialog() {
        // servicerUid and order_id go through Long.parseLong, so both must be numeric strings.
        if (selectedOrder != null) {
            showEvaluateDialog(Long.parseLong(selectedOrder.servicerUid), Long.parseLong(selectedOrder.order_id), selectedOrder.category_name);
        }
    }

    /**
     * 显示评价界面
     */
    private void showEvaluateDialog(long serviceUid, long orderId, String serviceName) {
        // The static flag is set before show, so a second call while it is true opens nothing.
        if (!EvaluateOrderComponent.isDialogShowing) {
            EvaluateOrderComponent.isDialogShowing = true;
            evaluateComponent = EvaluateOrderComponent.newInstance(true, serviceUid, orderId, serviceName);
            evaluateComponent.onDestroyView();
            // Shown on the activity's fragment manager rather than this popup's child manager,
            // under a fixed tag.
            evaluateComponent.show(getActivity().getSupportFragmentManager(), "EvaluateOrderComponentTag");
        }

    }


    @NotifyObserver(client = IRoomClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData respData) {
        if (respData != null) {
            QueryUserInfoResp.QueryUserInfoRespDataItem[] items = respData.users;
            if (respData.users != null && respData.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem item = respData.users[0];
                if (item != null) {
                    balanceText.setText("" + item.official_balance);
                    allMoney = item.official_balance;
                }
            }
        }
    }

    @NotifyObserver(client = ICenterOrderClient.class)
    public void userOrderList(UserOrderListEntity entity) {
        // The refresh spinner is stopped before any check, so it also ends on a null or failed
        // answer.
        ptrFrameLayout.refreshComplete();
        if (entity != null) {
            if (entity.result == 0) {
                emptyView.setVisibility(View.GONE);
                if (entity.hasMore == 0) {
                }
                if (pageIndex == 0) {
                    // Only a page-0 answer drops the old rows; any other page is appended after
                    // them.
                    adapter.getItems().clear();
                }


                // Each order map is turned into a QueryOrderItem; numeric fields are converted
                // with FileUtils.toInt and toLong while the rest are kept as strings, and
                // entity.orders must be non-null when result is 0.
                for (Map<String, String> map : entity.orders) {
                    QueryOrderResp.QueryOrderItem item = new QueryOrderResp.QueryOrderItem();
                    item.order_id = map.get("order_id");
                    item.date = map.get("date");
                    item.servicerUid = map.get("servicerUid");
                    item.category_name = map.get("category_name");
                    item.sid = FileUtils.toLong(map.get(""));
                    item.price = map.get("price");
                    item.amount = map.get("amount");
                    item.money = map.get("money");
                    item.status = FileUtils.toInt(map.get("status"));
                    item.asid = FileUtils.toLong(map.get("asid"));
                    item.channel_name = map.get("channel_name");
                    item.channel_logo = map.get("channel_logo");
                    item.nickname = map.get("nickname");
                    item.logo = map.get("logo");
                    item.orderType = map.get("orderType");
                    item.categoryId = FileUtils.toInt(map.get("categoryId"));
                    adapter.getItems().add(item);

                }
                // The empty view follows the final row count, so an answer with no orders on page
                // 0 shows it.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } else if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @NotifyObserver(client = IChannelUIClient.class)
    public void setCoupConValue(CouponBean couponBean) {
        // A null coupon is ignored, so the last received coupon stays in use.
        if (couponBean != null) {
            coupon = couponBean;
        }
    }

    @NotifyObserver(client = PayCenterBroadcast.class)
    public void onPayResult(int result, String msg, PayCenterResult payResp) {
        // Only result 9000 goes on to payOrder for selectedOrder, paying with the YY pay type; any
        // other result shows msg when it has text.
        if (result == 9000) {
            if (selectedOrder != null) {
                // Without a coupon, couponId 0 is sent.
                long couponId = coupon != null ? coupon.couponId : 0;
                CenterOrderManager.getInstance().payOrder(AuthManager.getInstance().getUserId(), selectedOrder.sid,
                        selectedOrder.asid, selectedOrder.order_id, PayCenter.PayType.YY_Type.getValue(), couponId);
            }
        } else {
            ToastUtils.show(TextUtils.isEmpty(msg) ? "" : msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coupons are requested again every time the popup resumes.
        CouponManager.getInstance().requestCoupons();
    }

    @NotifyObserver(client = ICenterOrderClient.class)
    public void payOrderResult(PayOrderEntity entity) {
        // On result 0 the balance is queried again, the paid row is removed, a chat with the
        // servicer opens unless disabled, the payment chooser is closed and this popup is
        // dismissed. Result 101 offers the money bag with the str_money_not_enough text, and other
        // results show entity.msg when it is not empty.
        if (entity.result == 0) {
            ToastUtils.show("");
            PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{AuthManager.getInstance().getUserId()});

            List<QueryOrderResp.QueryOrderItem> orderItems = adapter.getItems();
            for (final QueryOrderResp.QueryOrderItem item : orderItems) {
                if (item.order_id.equals(entity.order_id)) {
                    // The loop breaks right after this removal, so iteration never goes on over
                    // the changed list.
                    adapter.removeItem(item);
                    //判断是否需要打开会话框
                    boolean isNeedOpenIM = true;
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        // Chat opening is on by default; only an "extra_is_need_im" argument set
                        // to false turns it off.
                        isNeedOpenIM = bundle.getBoolean("extra_is_need_im", true);
                    }

                    //打开会话框
                    if (isNeedOpenIM) {
                        // Long.valueOf needs servicerUid to be numeric; the same uid and the
                        // order's operaTime are passed to notifyOrderPaid.
                        NavigationUtils.toPersonalChatByUid(getActivity(), Long.valueOf(item.servicerUid));
                        ImManager.getInstance().notifyOrderPaid(Long.valueOf(item.servicerUid), entity.operaTime);
                    }
                    break;
                }
            }
            // The payment chooser is closed through the IChannelUIClient observer before this
            // popup is dismissed.
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).closePayWay();
            dismissAllowingStateLoss();
        } else if (entity.result == 101) {
            getConfirmDialog().showConfirmWithButtons(getString(R.string.str_money_not_enough), "", "", true, new ConfirmDialog.ChoiceCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    NavigationUtils.toMoneyBag(getActivity());
                }
            });
        } else {
            if (!CollectionUtils.isEmpty(entity.msg)) {
                ToastUtils.show(entity.msg);
            } else {
                ToastUtils.show("");
            }
        }
    }

    @NotifyObserver(client = IRoomClient.class)
    public void refeshData() {
        loadOrders();
    }

}
