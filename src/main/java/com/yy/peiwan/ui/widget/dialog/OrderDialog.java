/*
 * Shows a bottom-anchored dialog listing the logged-in user's orders that await payment, with the
 * user's balance and a link to the recharge screen. show() registers the dialog with CoreManager
 * and then sends two requests, an order search and a user-info query. Their replies arrive through
 * the CoreEvent callbacks, which fill the list and the balance text. Paying an order starts from
 * the adapter's pay button, and its outcome comes back in onPayResult, which reloads both. The
 * registration must be removed when the dialog goes away, and both dismiss() and the dismiss
 * listener do that.
 */
package com.yy.peiwan.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.activity.UserAccountActivity;
import com.yy.peiwan.ui.adapter.BaseListAdapter;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.function.OrderStatus;
import com.garvato.core.ent.peiwan.protocols.PayOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;

import java.util.ArrayList;
import java.util.List;

public class OrderDialog implements View.OnClickListener, ICoreClient {

    Activity activity;
    public Dialog dialog;
    View rootView;

    ListView orderListView;
    OrderListAdapter adapter;
    TextView emptyView;

    TextView balanceText;
    TextView rechargeView;
    /**
     * Id of the latest order search. onGetOrderList drops any reply carrying a different id, so a
     * late reply to an older load cannot overwrite the list.
     */
    long requestId;
    List<QueryOrderResp.QueryOrderItem> orderItems = new ArrayList<>();

    /**
     * Balance as the server's string, null until onQueryUserInfo has run. While it is null or
     * empty, the pay button skips its balance check.
     */
    String balance = null;
    /**
     * Reused for the insufficient-balance prompt raised from the pay button.
     */
    DialogManager confirmDialog;

    public OrderDialog(Activity activity) {
        initView(activity);

        confirmDialog = new DialogManager(activity);

    }

    public void initView(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.order_dialog);
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_order, null);

        balanceText = rootView.findViewById(R.id.jinbei_num_tv);
        rechargeView = rootView.findViewById(R.id.recharge_tv);
        emptyView = rootView.findViewById(R.id.empty_tv);
        orderListView = rootView.findViewById(R.id.order_lv);

        Window window = dialog.getWindow();
        window.setContentView(rootView);

        WindowManager.LayoutParams params = window.getAttributes();
        //dialog总宽度
        int dialogWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int dialogHeight = activity.getResources().getDisplayMetrics().heightPixels;
        params.width = dialogWidth;
        // Width spans the full screen and height is two fifths of it, multiplied before the
        // integer division: a 1920-pixel-high screen gives 3840 / 5 = 768 pixels.
        params.height = dialogHeight * 2 / 5;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogAnimation);
        window.setGravity(Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);
        // A touch outside or a back press dismisses the dialog without going through dismiss(), so
        // this listener is what unregisters the client on those paths.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                CoreManager.removeClient(OrderDialog.this);
            }
        });

        adapter = new OrderListAdapter(activity);
        // The empty view stays visible until onGetOrderList supplies at least one order.
        orderListView.setEmptyView(emptyView);
        orderListView.setAdapter(adapter);

        rechargeView.setOnClickListener(this);

    }

    /**
     * Registration comes before loadOrders so the callbacks are in place when the replies arrive.
     * Calling show() while the dialog is already showing still reloads the data.
     */
    public void show() {
        CoreManager.addClient(this);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        loadOrders();
    }

    public void dismiss() {
        CoreManager.removeClient(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return (dialog != null && dialog.isShowing());
    }

    @Override
    public void onClick(View v) {
        if (v == rechargeView) {
            activity.startActivity(new Intent(activity, UserAccountActivity.class));
        }

    }

    /**
     * Each call takes a new request id, which replaces the one onGetOrderList matches against. It
     * then asks for wait-pay orders and for the logged-in user's balance.
     */
    private void loadOrders() {
        requestId = RequestIdGenerator.next();
        long uid = System.currentTimeMillis();
        long userId = CoreManager.getCore(IAuthCore.class).getUserId();
        ChannelInfo channel = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
        // Outside any channel, the top channel id falls back to 0.
        long sid = channel != null ? channel.topSid : 0;
        int status = OrderStatus.WAIT_PAY.staus;

        CoreManager.getCore(IPwServiceClient.class).searchOderList(requestId, String.valueOf(uid), userId, sid, status, 0, 20);

        //获取用户账户信息
        CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(new long[]{userId});

    }

    /**
     * 获取用户账户信息
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData info) {

        if (info != null) {
            QueryUserInfoResp.QueryUserInfoRespDataItem[] users = info.users;
            if (info.users != null && info.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem news = info.users[0];
                // Only the first user entry is read, since the query asks for a single user id.
                // The same value fills the text and the balance used by the pay check.
                if (news != null) {
                    //赋值给金贝
                    balanceText.setText(news.official_balance + "");
                    balance = news.official_balance;
                }
            }


        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetOrderList(long uid, long orderId, int totalCount, List<QueryOrderResp.QueryOrderItem> orders) {
        // Replies are matched on the id passed as the first argument. The list is replaced rather
        // than appended to, and a null list just clears it.
        if (requestId == uid) {
            orderItems.clear();
            if (orders != null) {
                orderItems.addAll(orders);
            }
            adapter.setData(orderItems);
            adapter.notifyDataSetChanged();
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onPayResult(PayOrderResp.PayOrderRespData orerId, int result) {

        // A result of 1 counts as success. The balance text takes the amount carried in the pay
        // reply, while the balance field itself is refreshed by the queryUserInfoReq that
        // loadOrders sends.
        if (result == 1) {
            ToastUtils.show("支付成功");
            balanceText.setText(orerId.tpl_balance + "");
            for (QueryOrderResp.QueryOrderItem itemOrder : orderItems
                    ) {

                // The paid order is removed at once so the row disappears before the reload. The
                // break right after remove stops the for-each loop from continuing over the
                // changed list, which would throw ConcurrentModificationException.
                if (itemOrder.order_id.equals(orerId.order_id)) {
                    orderItems.remove(itemOrder);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            //重新加载
            loadOrders();

        } else {
            ToastUtils.show("支付失败");
        }


    }

    /**
     * Reloads orders and balance whenever this event reaches the registered dialog.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void refeshData() {
        loadOrders();
    }


    /**
     * Binds each order to a row. The pay button carries its order in the view tag, so the click
     * logic reads the order from the clicked view rather than from a position.
     */
    class OrderListAdapter extends BaseListAdapter<QueryOrderResp.QueryOrderItem> {

        public OrderListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.dialog_order_item;
        }

        @Override
        public void bindView(int arg0, int arg1, final QueryOrderResp.QueryOrderItem news, ViewHolder holder, boolean arg3) {
            // A null entry is skipped without binding any view.
            if (news == null)
                return;


            CircleImageView head = holder.findView(R.id.circle_iv, CircleImageView.class);
            TextView nameTv = holder.findView(R.id.name_tv, TextView.class);
            TextView peiwanTypeTv = holder.findView(R.id.pw_type_tv, TextView.class);
            TextView desTv = holder.findView(R.id.price_des_tv, TextView.class);
            TextView realMoneyTv = holder.findView(R.id.money_tv, TextView.class);
            TextView okBtn = holder.findView(R.id.pay_order_tv, TextView.class);
            TextView unitTv = holder.findView(R.id.unit_tv, TextView.class);
            TextView numTv = holder.findView(R.id.num_tv, TextView.class);

            ImageLoader.getInstance().load(news.peipei_logo, head, ImageOptions.defaultOptions(), R.drawable.default_portrait);
            nameTv.setText(news.peipei_name);
            peiwanTypeTv.setText(news.category_name);
            desTv.setText("\uffe5" + news.price);
            numTv.setText(news.amount);
            unitTv.setText(" / " + news.unit);
            realMoneyTv.setText(news.money);
            okBtn.setTag(news);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof QueryOrderResp.QueryOrderItem) {
                        QueryOrderResp.QueryOrderItem item = (QueryOrderResp.QueryOrderItem) tag;

                        String orderPay = item.money;
                        // The balance check runs only when both the order price and the known
                        // balance are non-empty; otherwise the order goes straight to payment.
                        // Both strings must parse as doubles, or parseDouble throws
                        // NumberFormatException from this click.
                        if (!TextUtils.isEmpty(orderPay) && !TextUtils.isEmpty(balance)){
                            double needPay = Double.parseDouble(orderPay);
                            Double userBalance = Double.valueOf(Double.parseDouble(balance));
                            // Equal amounts pass. With money "30" and balance "25.5" the recharge
                            // prompt opens, while a balance of "30" goes on to payOrder.
                            if (needPay > userBalance) {
                                confirmDialog.showConfirm("余额不足，请先充值", "充值", "取消", true, new DialogManager.ConfirmCallback() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(activity, UserAccountActivity.class);
                                        activity.startActivity(intent);
                                    }
                                });
                            }else{
                                // The payment carries the current top and sub channel ids, both 0
                                // when no channel is joined. Its outcome arrives in onPayResult.
                                ChannelInfo currentChannel = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
                                //顶级频道
                                long topId = 0;
                                //子频道
                                long subId = 0;
                                if (currentChannel != null) {
                                    topId = currentChannel.topSid;
                                    subId = currentChannel.subSid;
                                }
                                CoreManager.getCore(IPwServiceClient.class).payOrder(item.order_id, topId, subId);
                            }
                        }else{
                            // Same payment request as above, taken when the price or the balance
                            // is unknown.
                            ChannelInfo currentChannel = CoreManager.getCore(IGameVoiceCore.class).getCurrentChannelInfo();
                            //顶级频道
                            long topId = 0;
                            //子频道
                            long subId = 0;
                            if (currentChannel != null) {
                                topId = currentChannel.topSid;
                                subId = currentChannel.subSid;
                            }
                            CoreManager.getCore(IPwServiceClient.class).payOrder(item.order_id, topId, subId);
                        }


                    }
                }
            });

        }
    }

}
