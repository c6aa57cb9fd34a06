/*
 * submitPay reads the arguments stored by initArguments and the user's choices (payType,
 * selectedReward, coupon), then branches on isReward and payType. With the balance, a reward goes
 * straight to RewardCore and an order to CenterOrderManager, with the coupon id. With another pay
 * type, a reward is parked in pendingReward until onPayResult, while an order recharges only the
 * amount left after the coupon. The present list, the balance, the reward result and the pay
 * result all arrive as notifications. A successful reward reloads the balance and closes the view.
 */
package com.yy.peiwan.channel.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.centerorder.CenterOrderManager;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.RewardCore;
import com.yy.core.reward.bean.RewardGetInfoBean;
import com.yy.core.reward.bean.RewardOrderBean;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.view.PayWayView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay-way popup: pays an order (orderId, needPay) or gives a reward (isReward: one of the
 * presents on offer to servicerUid, on the order "order" or in the room when it is 0).
 * The balance pays at once; WeChat / Alipay first recharge the amount due, and a reward is given
 * from the balance once the recharge succeeded (an order is then paid by the order list, which
 * hears the same recharge result).
 */
public class PayWayPresenter extends BasePresenter<PayWayView> {

    private static final String TAG = "PayWayPresenter";

    private final BaseActivity activity;

    private boolean isReward;
    private int categoryId;
    private long servicerUid;
    private long rewardOrderId;
    private String orderId;
    private double needPay;

    /**
     * YY_Type is the balance; it stays the default until setPayType changes it.
     */
    private PayCenter.PayType payType = PayCenter.PayType.YY_Type;
    /**
     * Set only through setCoupConValue; null means no coupon.
     */
    private CouponBean coupon;
    /**
     * Filled only by notifyRewardGetInfo; selectedReward is an index into it.
     */
    private final List<RewardPresentBean> rewards = new ArrayList<>();
    /**
     * Starts at 0, so the first present counts as chosen until selectReward is called.
     */
    private int selectedReward;
    /** A reward waiting for its WeChat / Alipay recharge to succeed. */
    private RewardPresentBean pendingReward;

    public PayWayPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * With a null bundle the fields keep their previous values. Missing keys give false, 0, null
     * or 0.0, as Bundle getters do.
     */
    public void initArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        isReward = arguments.getBoolean("isReward");
        categoryId = arguments.getInt("categoryId");
        servicerUid = arguments.getLong("servicerUid");
        rewardOrderId = arguments.getLong("order");
        orderId = arguments.getString("orderId");
        needPay = arguments.getDouble("needPay");
    }

    /** The balance, from the server (answered in onQueryUserInfo). */
    public void loadData() {
        // Asks for this one user only; onQueryUserInfo reads the first item of the answer.
        PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{AuthManager.getInstance().getUserId()});
    }

    public void setPayType(PayCenter.PayType payType) {
        this.payType = payType;
    }

    public void selectReward(int index) {
        selectedReward = index;
    }

    public void submitPay() {
        if (!AuthManager.getInstance().isLoggedIn()) {
            ToastUtils.show("请先登录");
            return;
        }
        // Attached only for a non-balance type; onDestroy detaches it.
        if (payType != PayCenter.PayType.YY_Type) {
            // Alipay pays from the activity.
            PayCenter.getInstance().attachActivity(activity);
        }
        if (isReward) {
            // Covers an empty list, for example before any present list arrived: index 0 then
            // fails and the toast is shown.
            if (selectedReward < 0 || selectedReward >= rewards.size() || rewards.get(selectedReward) == null) {
                ToastUtils.show("请选择礼物");
                return;
            }
            RewardPresentBean present = rewards.get(selectedReward);
            if (payType == PayCenter.PayType.YY_Type) {
                sendReward(present);
            } else {
                // The present's price is in thousandths of a yuan.
                pendingReward = present;
                // pendingReward must be set before this call, since onPayResult looks for it; a
                // price of 5000 is charged as 5.0.
                PayCenter.getInstance().payByOrder(payType, PayCenter.PayMethod.PM_WAP_AND_APP,
                        AuthManager.getInstance().getUserId(), servicerUid, present.price / 1000.0, present.name);
            }
        } else {
            // Without an order id nothing is paid, and nothing is shown.
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            // 0 is sent when no coupon is chosen.
            long couponId = coupon != null ? coupon.couponId : 0;
            if (payType == PayCenter.PayType.YY_Type) {
                CenterOrderManager.getInstance().payOrder(AuthManager.getInstance().getUserId(), 0, 0, orderId,
                        PayCenter.PayType.YY_Type.getValue(), couponId);
            } else {
                // For example, needPay 30 with a coupon of 10 gives 20; with a coupon of 50 it
                // gives max(-20, 0) = 0.
                double due = coupon != null ? Math.max(needPay - coupon.amount, 0) : needPay;
                PayCenter.getInstance().payByAmount(payType, PayCenter.PayMethod.PM_WAP_AND_APP, due);
            }
        }
    }

    private void sendReward(RewardPresentBean present) {
        RewardCore.getInstance().rewardOrder(AuthManager.getInstance().getUserId(), servicerUid, rewardOrderId,
                categoryId, present.id, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached even when the activity was never attached.
        PayCenter.getInstance().detachActivity();
    }

    @NotificationBinding.NotifyObserver(value = IRoomClient.class, threadMode = ThreadMode.UI)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData respData) {
        if (getView() == null || respData == null || respData.users == null || respData.users.length == 0) {
            return;
        }
        // Only one uid was requested, so only the first entry is read.
        QueryUserInfoResp.QueryUserInfoRespDataItem item = respData.users[0];
        if (item != null) {
            getView().showBalance(item.official_balance);
        }
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void notifyRewardGetInfo(RewardGetInfoBean bean) {
        // A failed answer or one without presents keeps the previous list.
        if (bean == null || bean.result != 0 || bean.present == null) {
            return;
        }
        rewards.clear();
        rewards.addAll(bean.present);
        if (getView() != null) {
            // The view gets a copy, so changes it makes do not touch the list that selectedReward
            // indexes.
            getView().showRewards(new ArrayList<>(rewards));
        }
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void rewardGetInfoTimeOut() {
        // In order mode the timeout is silent.
        if (isReward) {
            ToastUtils.show("获取礼物失败，请重试");
        }
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void notifyRewardOrder(RewardOrderBean bean) {
        // Reward results reach every observer, so an order-mode popup ignores them.
        if (!isReward || bean == null) {
            return;
        }
        if (bean.result == 0) {
            ToastUtils.show("打赏成功");
            // The balance is asked for again so it shows the amount after the reward.
            PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{AuthManager.getInstance().getUserId()});
            if (getView() != null) {
                getView().close();
            }
        } else {
            Logger.warn(TAG, "reward failed, result = " + bean.result);
            ToastUtils.show("打赏失败");
        }
    }

    @NotificationBinding.NotifyObserver(value = RewardClient.class, threadMode = ThreadMode.UI)
    public void rewardOrderTimeOut() {
        if (isReward) {
            ToastUtils.show("打赏超时，请重试");
        }
    }

    @NotificationBinding.NotifyObserver(value = PayCenterBroadcast.class, threadMode = ThreadMode.UI)
    public void onPayResult(int stateCode, String msg, PayCenterResult payCenterResult) {
        // Cleared before the check, so a pay result is used at most once. When nothing is pending,
        // as after an order recharge, the result is ignored here.
        RewardPresentBean present = pendingReward;
        pendingReward = null;
        if (present == null) {
            return;
        }
        // Only state code 9000 sends the stored present from the balance; any other code shows
        // msg, or the default text when msg is empty.
        if (stateCode == 9000) {
            sendReward(present);
        } else {
            ToastUtils.show(TextUtils.isEmpty(msg) ? "支付失败" : msg);
        }
    }

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class)
    public void setCoupConValue(CouponBean couponBean) {
        // A null coupon keeps the one chosen before.
        if (couponBean != null) {
            coupon = couponBean;
        }
    }

    @NotificationBinding.NotifyObserver(value = IChannelUIClient.class, threadMode = ThreadMode.UI)
    public void closePayWay() {
        if (getView() != null) {
            getView().close();
        }
    }
}
