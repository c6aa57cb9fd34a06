/*
 * Shows a bottom-anchored dialog in which the user picks one of three mutually exclusive payment
 * check boxes, and passes each pick to a PayWayPresenter as a PayCenter.PayType. The arguments
 * choose one of two modes. In reward mode, up to three reward gifts are shown and the selected
 * gift's price becomes needPay. In order mode, the amount is shown after the coupon from
 * CouponItemView, and the balance box is preselected only when allMoney covers that amount.
 * onCreateView binds the views, gives the arguments to the presenter, and only then calls
 * loadData; the PayWayView methods take results back. Coupon notifications recompute the shown
 * amount and run the balance check again.
 */
package com.yy.peiwan.channel.order;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.common.Image.ImageConfig;
import com.yy.common.Image.ImageLoader;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.mobile.image.RecycleImageView;
import com.yy.common.util.FileUtils;
import com.yy.core.coupon.ICouponNotify;
import com.yy.core.coupon.bean.CouponBean;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PaySwitch;
import com.yy.core.reward.RewardCore;
import com.yy.core.reward.bean.RewardPresentBean;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.DebounceClickListener;
import com.yy.peiwan.baseui.mvp.BaseMvpPopupFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.channel.client.IChannelUIClient;
import com.yy.peiwan.channel.presenter.PayWayPresenter;
import com.yy.peiwan.channel.view.PayWayView;
import com.yy.peiwan.coupon.CouponItemView;
import com.yy.peiwan.util.FragmentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the checked-change listener for all three payment boxes, so onCheckedChanged tells them
 * apart by reference.
 */
public class PayWaySelectComponent extends BaseMvpPopupFragment implements CompoundButton.OnCheckedChangeListener, PayWayView {

    CheckBox wechatCheck;
    CheckBox zhifubaoCheck;
    CheckBox leftMoneyCheck;
    private RelativeLayout giftImgLayout, rewardLayout;
    private LinearLayout backLayout;
    View outView;
    TextView backTv, leftMoneyTv, payMoneyTv;

    private View rootView;
    /**
     * Read from the "isReward" argument; it picks the reward layout over the order layout and
     * gates showRewards.
     */
    private boolean isReward = false;
    private Bundle arguments;
    private int categoryId;

    /**
     * The three id arrays are parallel: index i in each names part of the same gift slot, and all
     * three must keep the length of the view arrays below.
     */
    int[] giftLayoutIds = new int[]{R.id.gift_ll1, R.id.gift_ll2, R.id.gift_ll3};
    int[] rewardImageIds = new int[]{R.id.reward_iv1, R.id.reward_iv2, R.id.reward_iv3};
    int[] priceTextIds = new int[]{R.id.price_tv1, R.id.price_tv2, R.id.price_tv3};

    LinearLayout[] giftLayouts = new LinearLayout[3];
    RecycleImageView[] rewardImages = new RecycleImageView[3];
    TextView[] priceTexts = new TextView[3];
    /**
     * Replaced wholesale by showRewards; selectGift reads prices from it by slot index.
     */
    List<RewardPresentBean> rewardList = new ArrayList<>();

    String allMoney;
    /**
     * In order mode this comes from the "needPay" argument; in reward mode selectGift overwrites
     * it with the chosen reward's price.
     */
    double needPay;
    String orderId;
    /**
     * currentCoupon is the one applied to the shown price, while chosenCoupon only ever holds the
     * last non-null coupon sent to setCoupConValue.
     */
    CouponBean currentCoupon,chosenCoupon;
    CouponItemView couponView;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws ClassCastException when the
     * presenter is built.
     */
    protected PayWayPresenter newPresenter() {
        return new PayWayPresenter((BaseActivity) getActivity());
    }

    /**
     * Always opens in reward mode, storing itemId under "servicerUid" and fromUid under "order".
     * It sets no "needPay", "allMoney" or "orderId", so onCreateView reads 0.0 and null for them.
     */
    public static void show(Activity activity, FragmentManager fm, long itemId, int categoryId, long fromUid) {
        Bundle arg = new Bundle();
        arg.putBoolean("isReward",true);
        arg.putInt("categoryId",categoryId);
        arg.putLong("servicerUid",itemId);
        arg.putLong("order",fromUid);
        FragmentUtil.showDialogFragment(activity, fm, arg, PayWaySelectComponent.class, "reward_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fullscreen no-title theme, so the window height set in onCreateDialog is not reduced
        // by a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside the window cancels it; out_view inside the layout dismisses the dialog
        // as well.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // 去背景遮盖层
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width, and the screen height minus the status bar as computed by getDialogHeight.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getDialogHeight(dialog));
        return dialog;
    }

    /**
     * Returns the display height in pixels minus the system status bar height; the visible-frame
     * Rect does not affect the result.
     */
    public int getDialogHeight(Dialog dialog) {
        //获得状态栏的高度
        int statusHeight = 0;
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, and then the status bar height
        // stays 0.
        if (statusBarHeightId > 0) {
            statusHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        }
        //获得屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //获得窗口可见区域（未使用）
        Rect outRect1 = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        // For example, a 1920 pixel display with a 72 pixel status bar gives 1848.
        return dm.heightPixels - statusHeight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {
            arguments = getArguments();
            ((PayWayPresenter) presenter).initArguments(arguments);
            needPay = arguments.getDouble("needPay");
            allMoney = arguments.getString("allMoney");
            orderId = arguments.getString("orderId");
            isReward = arguments.getBoolean("isReward");
            categoryId = arguments.getInt("categoryId");
        }

        rootView = inflater.inflate(R.layout.fragment_pay_way, container, false);

        backTv = (TextView) rootView.findViewById(R.id.back_tv);
        couponView = (CouponItemView) rootView.findViewById(R.id.couponView);
        couponView.setActivity(getActivity());
        leftMoneyTv = (TextView) rootView.findViewById(R.id.left_money_tv);

        outView = rootView.findViewById(R.id.out_view);
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // With no "allMoney", the balance text stays as the layout defines it until showBalance
        // supplies one.
        if(!TextUtils.isEmpty(allMoney)){
            leftMoneyTv.setText("余额 ¥"+allMoney);
        }

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        // Submitting goes through DebounceClickListener so that a quick double tap does not start
        // two payments.
        rootView.findViewById(R.id.submit_btn).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((PayWayPresenter) presenter).submitPay();
            }
        });


        wechatCheck = (CheckBox) rootView.findViewById(R.id.wechatplay_select);
        zhifubaoCheck = (CheckBox) rootView.findViewById(R.id.zhifubao_select);
        leftMoneyCheck = (CheckBox) rootView.findViewById(R.id.left_money_select);

        wechatCheck.setOnCheckedChangeListener(this);
        zhifubaoCheck.setOnCheckedChangeListener(this);
        leftMoneyCheck.setOnCheckedChangeListener(this);

        // Tapping a whole row checks its box through CheckBoxClickListener, which never unchecks
        // one.
        rootView.findViewById(R.id.wechatpay_rly).setOnClickListener(new CheckBoxClickListener(wechatCheck));
        rootView.findViewById(R.id.zhifubao_rly).setOnClickListener(new CheckBoxClickListener(zhifubaoCheck));
        rootView.findViewById(R.id.left_money_rly).setOnClickListener(new CheckBoxClickListener(leftMoneyCheck));
        // When PaySwitch is off, the wechat row is hidden, and every fallback below checks
        // zhifubaoCheck instead.
        boolean isHasWechatpay = PaySwitch.getInstance().isEnabled();
        if (!isHasWechatpay) {
            rootView.findViewById(R.id.wechatpay_rly).setVisibility(View.GONE);
        }
        giftImgLayout = (RelativeLayout) rootView.findViewById(R.id.reward_img_layout);
        rewardLayout = (RelativeLayout) rootView.findViewById(R.id.reward_layout);
        backLayout = (LinearLayout) rootView.findViewById(R.id.back_layout);
        payMoneyTv = (TextView)rootView.findViewById(R.id.pay_money_tv);
        // Reward mode hides the order amount area and shows the three gift slots; no box is
        // preselected here.
        if(isReward){
            rewardLayout.setVisibility(View.VISIBLE);
            giftImgLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            // The rewards come back later through showRewards, which fills and selects these
            // slots.
            RewardCore.getInstance().queryRewards();
            for (int i = 0; i < giftLayoutIds.length; i++) {
                giftLayouts[i] = (LinearLayout) rootView.findViewById(giftLayoutIds[i]);
                rewardImages[i] = (RecycleImageView) rootView.findViewById(rewardImageIds[i]);
                priceTexts[i] = (TextView) rootView.findViewById(priceTextIds[i]);
                // Only the first slot starts highlighted; showRewards calls selectGift(0) once
                // prices are known.
                if (i == 0) {
                    giftLayouts[i].setSelected(true);
                }

                // The slot index is stored as an Integer tag and unboxed in the click handler to
                // pick the gift.
                giftLayouts[i].setTag(i);
                giftLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj != null) {
                            int index = (int) obj;
                            selectGift(index);
                        }
                    }
                });
            }

        }else {
            rewardLayout.setVisibility(View.GONE);
            giftImgLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.VISIBLE);

            // The coupon lookup gets needPay truncated to a long, so 29.9 is passed as 29.
            currentCoupon = couponView.useCoupon(categoryId,(long)needPay);
            if(currentCoupon != null){
                // The shown amount is never negative: needPay 30.0 with a coupon amount of 10
                // shows 20.0, while needPay 5.0 with 10 shows 0.0.
                payMoneyTv.setText("¥"+ (needPay - currentCoupon.amount > 0 ? needPay - currentCoupon.amount : 0));
                // Broadcasts the applied coupon to IChannelUIClient observers, the interface
                // setCoupConValue listens on.
                NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setCoupConValue(currentCoupon);

                // A non-empty allMoney must parse as a number, or this throws
                // NumberFormatException. With allMoney "15", needPay 30 and a coupon of 10, 15 <
                // 20, so the balance box is disabled.
                if (!TextUtils.isEmpty(allMoney) && (Double.parseDouble(allMoney) < (needPay - currentCoupon.amount))) {
                    leftMoneyCheck.setEnabled(false);
                    if (isHasWechatpay) {
                        wechatCheck.setChecked(true);
                    }else {
                        zhifubaoCheck.setChecked(true);
                    }
                }else {
                    leftMoneyCheck.setChecked(true);
                }
            }else{
                // The same balance check runs without a coupon, against the full needPay.
                if (!TextUtils.isEmpty(allMoney) && (Double.parseDouble(allMoney) < needPay )) {
                    leftMoneyCheck.setEnabled(false);
                    if (isHasWechatpay) {
                        wechatCheck.setChecked(true);
                    }else {
                        zhifubaoCheck.setChecked(true);
                    }
                }else {
                    leftMoneyCheck.setChecked(true);
                }
                payMoneyTv.setText("¥" + String.valueOf(needPay));
            }

        }

        ((PayWayPresenter) presenter).loadData();

        return rootView;
    }
    /**
     * Registered as an IChannelUIClient observer. A null coupon is ignored, so chosenCoupon keeps
     * the previous non-null value.
     */
    @NotifyObserver(value = IChannelUIClient.class)
    public void setCoupConValue(CouponBean couponBean){
        if(couponBean != null) {
            chosenCoupon = couponBean;
        }
    }
    /**
     * Delivered on the UI thread, so it can change the check boxes and texts directly.
     */
    @NotifyObserver(value = ICouponNotify.class, mode = ThreadMode.UI)
    public void onCouponChange(CouponBean couponBean){
        // A null coupon restores the full price text. If the balance no longer covers it, the
        // balance option is disabled and the checked method falls back as above.
        currentCoupon = couponBean;
        if (currentCoupon != null) {
            payMoneyTv.setText("¥" + (needPay - currentCoupon.amount > 0 ? needPay - currentCoupon.amount : 0));
            NotificationCenter.INSTANCE.getObserver(IChannelUIClient.class).setCoupConValue(couponBean);
            boolean isHasWechatpay = PaySwitch.getInstance().isEnabled();
            if(currentCoupon != null) {
                if (!TextUtils.isEmpty(allMoney) && (Double.parseDouble(allMoney) < (needPay - currentCoupon.amount))) {
                    leftMoneyCheck.setEnabled(false);
                    if (isHasWechatpay) {
                        wechatCheck.setChecked(true);
                    } else {
                        zhifubaoCheck.setChecked(true);
                    }
                } else {
                    // Unlike onCreateView, this branch enables the balance box again, because an
                    // earlier coupon with a smaller amount may have disabled it.
                    leftMoneyCheck.setEnabled(true);
                    leftMoneyCheck.setChecked(true);
                }
            }else {
                if (!TextUtils.isEmpty(allMoney) && (Double.parseDouble(allMoney) < needPay )) {
                    leftMoneyCheck.setEnabled(false);
                    if (isHasWechatpay) {
                        wechatCheck.setChecked(true);
                    }else {
                        zhifubaoCheck.setChecked(true);
                    }
                }else {
                    leftMoneyCheck.setChecked(true);
                }
            }

        }else {
            // When the balance does cover the full needPay, the current checked box and the
            // enabled states are left as they were.
            payMoneyTv.setText("¥" + needPay);
            if (!TextUtils.isEmpty(allMoney) && (Double.parseDouble(allMoney) < needPay )) {
                leftMoneyCheck.setEnabled(false);
                if (PaySwitch.getInstance().isEnabled()) {
                    wechatCheck.setChecked(true);
                }else {
                    zhifubaoCheck.setChecked(true);
                }
            }
        }
    }

    /**
     * Tells the presenter the index first, then highlights only that slot and loads its price into
     * needPay. An index past the end of rewardList keeps the old needPay.
     */
    private void selectGift(int index) {
        ((PayWayPresenter) presenter).selectReward(index);
        for (int i = 0; i < giftLayoutIds.length; i++) {
            if (index == i) {
                giftLayouts[i].setSelected(true);
                if (i < rewardList.size()) {
                    // Stores the reward price as given, not divided the way showRewards divides it
                    // for display.
                    needPay = rewardList.get(i).price;
                }

            } else {
                giftLayouts[i].setSelected(false);
            }
        }
    }

    /**
     * Keeps the boxes mutually exclusive. Unchecking the other two fires this listener again with
     * isChecked false, which does nothing, so there is no recursion.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An uncheck never changes the presenter's pay type, so the last checked type stays set.
        if (isChecked) {
            if (buttonView == wechatCheck) {
                ((PayWayPresenter) presenter).setPayType(PayCenter.PayType.WebChat_Type);
                zhifubaoCheck.setChecked(false);
                leftMoneyCheck.setChecked(false);

            } else if (buttonView == zhifubaoCheck) {
                ((PayWayPresenter) presenter).setPayType(PayCenter.PayType.ZFB_TYP);
                wechatCheck.setChecked(false);
                leftMoneyCheck.setChecked(false);
            } else if (buttonView == leftMoneyCheck) {
                ((PayWayPresenter) presenter).setPayType(PayCenter.PayType.YY_Type);
                zhifubaoCheck.setChecked(false);
                wechatCheck.setChecked(false);
            }
        }
    }

    @Override
    public void showRewards(List<RewardPresentBean> rewards) {
        // Ignored outside reward mode or for an empty or null list; only the first three rewards
        // can be shown.
        if (rewards != null && rewards.size()>0&&isReward) {
             rewardList = rewards;
            for (int i = 0; i < 3; i++) {

                if (giftLayouts[i] != null) {
                    if (i < rewards.size() && rewards.get(i) != null) {
                        giftLayouts[i].setVisibility(View.VISIBLE);
                        // Integer division of the price for the label, so a price of 12500 shows
                        // "¥12".
                        int price = (int) (rewards.get(i).price / 1000);
                        priceTexts[i].setText("¥" + price);
                        ImageLoader.getInstance().loadImage(rewards.get(i).logo, rewardImages[i], ImageConfig.defaultConfig(), R.drawable.default_portrait);
                    } else {
                        giftLayouts[i].setVisibility(View.GONE);
                    }

                } else {
                    // The slot views are bound only in reward mode, so a null slot ends the method
                    // without calling selectGift.
                    return;
                }
            }
            // Resets the selection to the first gift and sets needPay to its price after each
            // refresh.
            selectGift(0);

        }
    }


    @Override
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void showBalance(String balance) {
        // leftMoneyTv is null before onCreateView, and in that case the balance is dropped; an
        // empty balance keeps the previous text.
        if (leftMoneyTv != null && !FileUtils.isEmpty(balance)) {
            leftMoneyTv.setText("余额 （¥" + balance + ")");
        }
    }

    /**
     * Binds a whole row to its check box, so tapping the row acts like checking the box.
     */
    private class CheckBoxClickListener implements View.OnClickListener {
        CheckBox checkBox;

        public CheckBoxClickListener(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
            // A disabled box, such as the balance when it cannot cover the amount, ignores row
            // taps.
            if (checkBox.isEnabled()) {
                checkBox.setChecked(true);
            }
        }
    }

}
