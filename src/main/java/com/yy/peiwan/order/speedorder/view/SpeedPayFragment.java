/*
 * Shows the payment page for a speed order and submits the order. onCreateView takes price and
 * game id from the host's gameContent, fills in the price, asks for the user's balance and records
 * status 101. The round count, the selected coupon and the balance decide the total shown, with
 * coupon changes and the balance reply arriving as notifications. Submitting either creates the
 * order at once (balance, or a coupon covering the cost) or starts ZFB_TYP or WebChat_Type payment
 * through PayCenter, whose result callback then creates the order. A successful submit reply
 * stores the order id in the host and switches the host to the radar fragment.
 */
package com.yy.peiwan.order.speedorder.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.coupon.bean.CouponUserListBean;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.pay.PaySwitch;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SpeedOrderSettings;
import com.yy.core.speedorder.bean.ASubmitOrderBean;
import com.yy.core.speedorder.manager.SpeedOrderApi;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.coupon.CouponItemView;
import com.yy.peiwan.coupon.CouponManager;
import com.yy.peiwan.order.speedorder.presenter.SpeedPayPresenter;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;
import com.yy.peiwan.util.NavigationUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给用户展示支付页面
 */
public class SpeedPayFragment extends BaseMvpFragment implements View.OnClickListener {
    private View rootView;
    /** 页面内容 */
    private TextView gameAmountTv;
    private TextView priceTv, totalPriceTv, leftMoneyTv;
    private TextView submitBtn;
    private ImageView releaseIv;
    private ImageView plusIv;
    private RelativeLayout zhifubaoRly;
    private RelativeLayout leftMoneyRly;
    private CheckBox zhifubaoSelect;
    private CheckBox leftMoneySelect;
    private CheckBox wechatSelect;
    private CouponItemView couponView;
    private CouponBean coupon;
    /**
     * The select methods keep this in step with the checked box; submitPay reads it and saves it
     * as the next default.
     */
    private int payType = 1; // 默认为余额支付 2为支付宝支付 3为微信支付

    /** 业务相关的变量 */
    double price = 0;
    int gameId = 0;
    int round = 1;
    /**
     * Parsed from the user info reply and 0 until it arrives, so before then any positive total
     * disables the balance row.
     */
    float balance;

    /**
     * Time of the last accepted submit tap, used by the 1500 ms guard in onClick.
     */
    private long lastClickTime = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPayPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speed_pay, container, false);
        // Price and game id must be read before fillPriceInfo uses them; without gameContent both
        // stay 0. The host must be a BaseSOActivity, and the round buttons also need a
        // SpeedOrderProcessActivity.
        if (((BaseSOActivity)getActivity()).gameContent != null) {
            price = ((BaseSOActivity)getActivity()).gameContent.price;
            gameId = ((BaseSOActivity)getActivity()).gameContent.id;
        }
        bindViews(rootView);
        fillPriceInfo();
        queryBalance();
        // Status 101 is recorded each time the view is created.
        SpeedOrderManager.getInstance().setStatus(101);
        return rootView;
    }

    private void bindViews(View view) {
        gameAmountTv = (TextView) view.findViewById(R.id.game_amount_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
        totalPriceTv = (TextView) view.findViewById(R.id.total_price_tv);
        leftMoneyTv = (TextView) view.findViewById(R.id.left_money_tv);
        submitBtn = (TextView) view.findViewById(R.id.submit_btn);
        releaseIv = (ImageView) view.findViewById(R.id.release_iv);
        plusIv = (ImageView) view.findViewById(R.id.plus_iv);
        zhifubaoRly = (RelativeLayout) view.findViewById(R.id.zhifubao_rly);
        leftMoneyRly = (RelativeLayout) view.findViewById(R.id.left_money_rly);
        zhifubaoSelect = (CheckBox) view.findViewById(R.id.zhifubao_select);
        leftMoneySelect = (CheckBox) view.findViewById(R.id.left_money_select);
        wechatSelect = (CheckBox) view.findViewById(R.id.wechatplay_select);
        couponView = (CouponItemView) view.findViewById(R.id.couponView);

        // The wechat row keeps this listener, while the zhifubao and balance row listeners set
        // below are replaced by the fragment's onClick, which calls the same select methods.
        view.findViewById(R.id.wechatpay_rly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWechat();
            }
        });
        view.findViewById(R.id.zhifubao_rly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZhifubao();
            }
        });
        view.findViewById(R.id.left_money_rly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLeftMoney();
            }
        });

        releaseIv.setOnClickListener(this);
        plusIv.setOnClickListener(this);
        zhifubaoRly.setOnClickListener(this);
        leftMoneyRly.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        zhifubaoSelect.setOnClickListener(this);
        leftMoneySelect.setOnClickListener(this);
        wechatSelect.setOnClickListener(this);

        // With PaySwitch off the wechat row and its divider are hidden, and selectDefaultPayMethod
        // does not pick wechat.
        if (!PaySwitch.getInstance().isEnabled()) {
            view.findViewById(R.id.wechatpay_rly).setVisibility(View.GONE);
            view.findViewById(R.id.line1).setVisibility(View.GONE);
        }

        selectDefaultPayMethod();

        ((BaseSOActivity) getActivity()).setupViews();
    }

    /**
     * Sets up a single round; the coupon is picked for the price truncated to long, so 9.9 becomes
     * 9.
     */
    private void fillPriceInfo() {
        gameAmountTv.setText("1");
        priceTv.setText("¥" + price + "/局");
        totalPriceTv.setText("¥" + price);
        // Only here is the returned coupon stored; after a round change the field is set from
        // onCouponChange instead.
        coupon = couponView.useCoupon(gameId, (long)price);
    }

    public void queryBalance() {
        PwServiceApiCore.getInstance().queryUserInfoReq();
    }

    @NotificationBinding.NotifyObserver(target = IRoomClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData data) {
        // Only the first user is read. The total is price × round minus the coupon, floored at 0
        // (price 10, round 2, coupon 5 gives 15), and the balance row is enabled only when that
        // total is within the balance.
        if (data != null) {
            if (data.users != null && data.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem item = data.users[0];
                if (item != null) {
                    leftMoneyTv.setText("余额 ¥" + item.official_balance);
                    balance = Float.valueOf(item.official_balance);
                    if (coupon != null) {
                        double amount = price * round - coupon.amount;
                        amount = amount >= 0 ? amount : 0;
                        totalPriceTv.setText("¥" + amount);
                        updateBalanceState(amount);
                    } else {
                        totalPriceTv.setText("¥" + price * round);
                        updateBalanceState(price * round);
                    }
                }
            }
        }
    }

    private void selectDefaultPayMethod() {
        // Restores the method saved by the last submitPay; a saved 3 falls back to zhifubao when
        // wechat is switched off, and unknown values fall back to balance.
        switch (SpeedOrderSettings.getInstance().getPayType()) {
            case 1:  // 默认余额支付
                selectLeftMoney();
                break;
            case 2:  // 默认支付宝支付
                selectZhifubao();
                break;
            case 3:
                if (PaySwitch.getInstance().isEnabled()) {
                    selectWechat();
                } else {
                    selectZhifubao();
                }
                break;
            default:
                selectLeftMoney();
                break;
        }
    }

    protected SpeedPayPresenter createPayPresenter() {
        return new SpeedPayPresenter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The statistics report and the pay order id reset happen on every tap, before the
                // login check and the debounce.
                StatisticsReporter.getInstance().report(AuthManager.getInstance().getUid(), "0601", "0002");
                SpeedOrderSettings.getInstance().setPayOrderId(0L);
                if (requireLogin()) {  // 检查是否登录
                    long current = Calendar.getInstance().getTimeInMillis();
                    // Taps within 1500 ms of the last accepted one are dropped without moving
                    // lastClickTime: accepted at 10000 ms, a tap at 11000 is dropped and a tap at
                    // 11600 goes through.
                    if (current - lastClickTime > 1500) {
                        lastClickTime = current;
                        submitPay();
                    } else {
                        Logger.info(this, "zy onclick fast");
                    }
                }
                break;
            case R.id.plus_iv:
                increaseRound();
                break;
            case R.id.release_iv:
                decreaseRound();
                break;
            case R.id.zhifubao_select:
            case R.id.zhifubao_rly:
                selectZhifubao();
                break;
            case R.id.left_money_rly:
            case R.id.left_money_select:
                selectLeftMoney();
                break;
            case R.id.wechatpay_rly:
            case R.id.wechatplay_select:
                selectWechat();
                break;
            default:
                break;
        }
    }

    private void increaseRound() {
        round ++;
        // Capped at 99: at 99 the increment gives 100 and is set back.
        if (round >= 99) {
            round = 99;
        }
        gameAmountTv.setText("" + round);
        // The total is multiplied before the cast to long, so 9.9 × 3 gives 29 rather than 27.
        couponView.useCoupon(gameId, (long) (price * round));
        (((SpeedOrderProcessActivity) getActivity())).setRoundCount(round);
    }

    private void decreaseRound() {
        // The floor is 1; at 1 a tap changes nothing.
        if (round > 1) {
            round --;
            gameAmountTv.setText("" + round);
            couponView.useCoupon(gameId, (long) (price * round));
            (((SpeedOrderProcessActivity)getActivity())).setRoundCount(round);
        }
    }

    /**
     * The balance row and its checkbox stop taking taps when the amount exceeds the balance; an
     * amount equal to the balance is still payable.
     */
    private void updateBalanceState(double amount) {
        if (amount > balance) {
            leftMoneyRly.setClickable(false);
            leftMoneySelect.setClickable(false);
        } else {
            leftMoneyRly.setClickable(true);
            leftMoneySelect.setClickable(true);
        }
    }

    /**
     * Each select method checks one box, clears the other two and sets payType to match.
     */
    private void selectZhifubao() {
        payType = 2;
        zhifubaoSelect.setChecked(true);
        leftMoneySelect.setChecked(false);
        wechatSelect.setChecked(false);
    }

    private void selectLeftMoney() {
        payType = 1;
        zhifubaoSelect.setChecked(false);
        leftMoneySelect.setChecked(true);
        wechatSelect.setChecked(false);
    }

    private void selectWechat() {
        payType = 3;
        zhifubaoSelect.setChecked(false);
        leftMoneySelect.setChecked(false);
        wechatSelect.setChecked(true);
    }

    private void submitPay() {   // 注意支付成功后，马上跳转到等待接单页面，下单时有提示
        if (!AuthManager.getInstance().isLogin()) {
            NavigationUtils.toLoginFromSplash(getContext(), false);
            return;
        }
        // Refuses to go on unless one of the three boxes is checked.
        if (!zhifubaoSelect.isChecked() && !leftMoneySelect.isChecked() && !wechatSelect.isChecked()) {
            ToastUtils.show("请选择支付方式");
            return;
        }

        // Saved before the branch below, so it is kept even when the balance branch then switches
        // to zhifubao.
        SpeedOrderSettings.getInstance().setPayType(payType);
        // 一键下单
        if (payType == 1) {
            // The coupon is subtracted here without a floor; if the rest exceeds the balance the
            // page switches to zhifubao and stops, so the user must submit again.
            double amount = price * round;
            amount = coupon != null ? amount - coupon.amount : amount;
            if (amount > balance) {
                ToastUtils.show("余额不足请充值");
                selectZhifubao();
                return;
            }
            createOrder();
        } else {
            // A coupon covering the cost skips external payment: price 10, round 1, coupon 12 give
            // -2, so the order is created directly.
            double amount = price * round;
            if (coupon != null) {
                amount = amount - coupon.amount;
                if (amount <= 0) {
                    createOrder();
                    return;
                }
            }
            PayCenter.PayType type = payType == 3 ? PayCenter.PayType.WebChat_Type : PayCenter.PayType.ZFB_TYP;
            // The amount after the coupon is paid with the host's startTime as the description;
            // onPayResult creates the order when payment succeeds.
            PayCenter.getInstance().payByAmountWithDesc(type, PayCenter.PayMethod.PM_WAP_AND_APP, amount, Long.toString(((SpeedOrderProcessActivity) getActivity()).startTime));
        }
    }

    public void createOrder() {
        // The loading message stays until aSubmitOrderRsp hides it.
        showLoadingMessage("支付中...");
        JSONObject params = SpeedOrderManager.getInstance().getOrderParams();
        // Round and couponId are added to the manager's params; if adding fails the error is
        // logged and the params are still submitted as they are.
        try {
            params.put("round", round);
            if (coupon != null) {
                params.put("couponId", coupon.couponId);
            }
        } catch (JSONException e) {
            Logger.error(this, "error:" + e.toString());
        }
        SpeedOrderApi.getInstance().submitOrder(params.toString());
    }

    @NotificationBinding.NotifyObserver(target = ICouponNotify.class, thread = ThreadMode.UI)
    public void onCouponChange(CouponBean coupon) {
        // Stores the new coupon (null for none) and recomputes the total and balance state the
        // same way onQueryUserInfo does.
        this.coupon = coupon;
        if (coupon != null) {
            double amount = price * round - this.coupon.amount;
            amount = amount >= 0 ? amount : 0;
            totalPriceTv.setText("¥" + amount);
            updateBalanceState(amount);
        } else {
            totalPriceTv.setText("¥" + price * round);
            updateBalanceState(price * round);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CouponManager.getInstance().refreshCoupons();
    }

    /** The list onResume asked for has come: the coupon is picked from it, as +/- pick one. */
    @NotificationBinding.NotifyObserver(target = ICouponNotify.class, thread = ThreadMode.UI)
    public void onCouponUserListData(CouponUserListBean.CouponUserListData data) {
        couponView.useCoupon(gameId, (long) (price * round));
    }

    @NotificationBinding.NotifyObserver(target = PayCenterBroadcast.class)
    public void onPayResult(int resultCode, String errorMessage, PayCenterResult data) {
        // Only code 9000 creates the order; -1 shows the cancelled toast, and other codes are
        // ignored.
        if (resultCode == 9000) {
            createOrder();
        } else if (resultCode == -1) {
            ToastUtils.show("支付已取消，请重新支付");
        }
    }


    @NotificationBinding.NotifyObserver(target = SOrderClient.class)
    public void aSubmitOrderRsp(ASubmitOrderBean data) {
        // Loading is hidden first so it closes for null, failed and successful replies alike; a
        // failed reply shows the server message and stays on the pay page.
        hideLoading();
        if (data != null) {
            if (data.result == 0) {
                StatisticsReporter.getInstance().report(AuthManager.getInstance().getUid(), "0601", "0003");
                // On success, status 100 is recorded, the host keeps the order id and switches to the
                // radar fragment.
                SpeedOrderManager.getInstance().setStatus(100);
                ((BaseSOActivity) getActivity()).startTime = data.orderId;
                ToastUtils.show("订单支付成功");
                // 跳转到等待接单页面
                ((BaseSOActivity) getActivity()).startProcessFragment(SpeedRadarFragment.class, SpeedRadarFragment.class.getSimpleName(), null);
            } else {
                ToastUtils.show(data.msg);
            }
        }
    }

}
