/*
 * Recharge screen where the user picks one of six preset amounts or types a custom whole number,
 * chooses between two pay types, and submits the amount to PayCenter. onCreate finds the views,
 * requests user info and attaches listeners. The balance arrives later through onQueryUserInfo,
 * and again after a payment through onPayResult. selectedAmount and payType are the shared state:
 * preset clicks, the text watcher and the pay-type handlers write them, and the pay button reads
 * them. A zero amount blocks paying, and startPay rejects amounts above MAX_PAY_NUM.
 */
package com.yy.peiwan.accounts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.ui.widget.ActionBar;
import com.yy.common.util.PriceFormatter;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.pay.PayCenter;
import com.yy.core.pay.PayCenterBroadcast;
import com.yy.core.pay.PayCenterResult;
import com.yy.core.pay.PaySwitch;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;

import java.util.Calendar;

/**
 * @description: 用户余额充值页面
 */

public class UserAccountActivity extends BaseActivity implements View.OnClickListener {

    //超过这个金额，提示不能支付
    private static final double MAX_PAY_NUM = 500000;

    ActionBar actionBar;
    TextView moneyNumTv;
    // 提交支付
    TextView payTv;
    // 微信支付框
    View webchatPayLl;

    // 充值金额输入框
    EditText rechargeNumEt;

    // 微信支付
    ImageView webchatPayIv;
    // 支付宝支付
    ImageView zfbPayIv;
    View dividerLine;

    // 充值数额布局
    LinearLayout[] rechargeLayouts = new LinearLayout[6];
    // 充值数额
    TextView[] moneyTextViews = new TextView[6];

    /**
     * Resource ids of the six amount labels. Index i here, in rechargeLlIds, in rechargeAmounts
     * and in both view arrays all describe the same option, so every one of these arrays must stay
     * at length six.
     */
    int[] moneyTvIds = new int[]{
            R.id.money_tv1, R.id.money_tv2, R.id.money_tv3,
            R.id.money_tv4, R.id.money_tv5, R.id.money_tv6
    };

    int[] rechargeLlIds = new int[]{
            R.id.rechare_ll1, R.id.rechare_ll2, R.id.rechare_ll3,
            R.id.rechare_ll4, R.id.rechare_ll5, R.id.rechare_ll6
    };
    // 可选的充值金额
    int[] rechargeAmounts = new int[]{20, 50, 100, 200, 500, 1000};
    // 选择的充值金额
    double selectedAmount = 20;
    // 充值方式
    PayCenter.PayType payType = PayCenter.PayType.WebChat_Type;

    /**
     * Time of the last accepted pay click in epoch milliseconds; starting at 0 lets the first
     * click always pass the 1500 ms debounce.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // initViews must run before setListeners, because setListeners attaches handlers to the
        // views that initViews looks up.
        initViews();
        loadUserInfo();
        setListeners();
    }

    public void initViews() {
        actionBar = findView(R.id.action_bar);
        moneyNumTv = findView(R.id.money_num_tv);
        rechargeNumEt = findView(R.id.recharge_num_et);
        payTv = findView(R.id.pay_tv);
        webchatPayIv = findView(R.id.webchat_pay_iv);
        zfbPayIv = findView(R.id.zfb_pay_iv);
        webchatPayLl = findViewById(R.id.webchat_pay_ll);
        dividerLine = findViewById(R.id.line1);

        for (int i = 0; i < rechargeLayouts.length; i++) {
            rechargeLayouts[i] = findView(rechargeLlIds[i]);
            // The boxed amount is stored as the tag; the click handler reads it back both to find
            // the clicked layout and as the new selectedAmount.
            rechargeLayouts[i].setTag(rechargeAmounts[i]);
            rechargeLayouts[i].setOnClickListener(this);
            rechargeLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout = (LinearLayout) v;
                    for (int j = 0; j < rechargeLayouts.length; j++) {
                        // Tags are compared by reference. Each layout holds its own box of a
                        // distinct amount, so only the clicked layout matches.
                        if (layout.getTag() == rechargeLayouts[j].getTag()) {
                            rechargeLayouts[j].setSelected(true);
                            moneyTextViews[j].setSelected(true);
                            selectedAmount = (Integer) rechargeLayouts[j].getTag();
                            payTv.setText("" + PriceFormatter.format(selectedAmount) + "");
                        } else {
                            rechargeLayouts[j].setSelected(false);
                            moneyTextViews[j].setSelected(false);
                        }
                    }
                    // Clearing the input fires the text watcher with empty text. Because a preset
                    // is already selected by then, isAnyAmountSelected is true and the preset
                    // amount survives, so the selection loop must run before this line.
                    rechargeNumEt.setText("");
                }
            });
            moneyTextViews[i] = findView(moneyTvIds[i]);
        }

        // Matches the initial selectedAmount of 20, which is the first entry of rechargeAmounts.
        rechargeLayouts[0].setSelected(true);
        payTv.setText("" + PriceFormatter.format(selectedAmount) + "");

        // When PaySwitch is off, ZFB_TYP becomes the default and the WebChat row is hidden,
        // leaving that single option.
        if (PaySwitch.getInstance().isEnabled()) {
            payType = PayCenter.PayType.WebChat_Type;
            webchatPayIv.setSelected(true);
            webchatPayLl.setVisibility(View.VISIBLE);
        } else {
            payType = PayCenter.PayType.ZFB_TYP;
            zfbPayIv.setSelected(true);
            webchatPayIv.setSelected(false);
            webchatPayLl.setVisibility(View.GONE);
        }
    }

    /**
     * 加载用户余额信息
     */
    public void loadUserInfo() {
        // The reply is delivered to onQueryUserInfo, not returned here.
        PwServiceApiCore.getInstance().queryUserInfoReq();
    }

    /**
     * 显示用户余额信息
     */
    public void updateBalance(QueryUserInfoResp.QueryUserInfoRespData data) {
        if (data != null) {
            // Only the first user entry is read; null data or an empty list leaves the balance
            // text unchanged.
            if (data.users != null && data.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem item = data.users[0];
                if (item != null) {
                    String avatar = item.avatar;
                    moneyNumTv.setText("" + item.official_balance);
                }
            }
        }
    }

    public void setListeners() {
        actionBar.setOnTitleClickListener(this);
        webchatPayIv.setOnClickListener(this);
        zfbPayIv.setOnClickListener(this);
        payTv.setOnClickListener(this);
        rechargeNumEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any preset. Input that is not a whole number, such as 12.5, or
                // that is too large for a long becomes 0, which the pay click then ignores; typing
                // 300 gives a selectedAmount of 300.
                if (s.length() > 0) {
                    clearAmountSelection();
                    try {
                        selectedAmount = Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        selectedAmount = 0;
                    }
                    rechargeNumEt.setSelected(true);
                    payTv.setText("" + PriceFormatter.format(selectedAmount) + "");
                } else {
                    rechargeNumEt.setSelected(false);
                    // With empty text, a selected preset keeps its amount; otherwise the amount
                    // drops to 0 and the pay label is blanked.
                    if (!isAnyAmountSelected()) {
                        selectedAmount = 0;
                    }
                    if (selectedAmount == 0) {
                        payTv.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The row handlers work like radio buttons: tapping the option already selected does
        // nothing, while tapping the other one selects it, clears its partner and sets payType.
        // The icon cases in onClick behave the same way.
        findViewById(R.id.webchat_pay_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = webchatPayIv.isSelected();
                if (!selected) {
                    webchatPayIv.setSelected(!selected);
                    zfbPayIv.setSelected(selected);
                    payType = PayCenter.PayType.WebChat_Type;
                }
            }
        });
        findViewById(R.id.zfb_pay_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = zfbPayIv.isSelected();
                if (!selected) {
                    zfbPayIv.setSelected(!selected);
                    webchatPayIv.setSelected(selected);
                    payType = PayCenter.PayType.ZFB_TYP;
                }
            }
        });
    }

    private void clearAmountSelection() {
        for (int i = 0; i < rechargeLayouts.length; i++) {
            rechargeLayouts[i].setSelected(false);
            moneyTextViews[i].setSelected(false);
        }
    }

    private boolean isAnyAmountSelected() {
        for (int i = 0; i < rechargeLayouts.length; i++) {
            if (rechargeLayouts[i].isSelected()) {
                return true;
            }
        }
        return false;
    }

    @NotifyObserver(IRoomClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData data) {
        if (data != null) {
            updateBalance(data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == actionBar.getLeftView()) {
            finish();
        } else if (v == zfbPayIv) {
            boolean selected = zfbPayIv.isSelected();
            if (!selected) {
                zfbPayIv.setSelected(!selected);
                webchatPayIv.setSelected(selected);
                payType = PayCenter.PayType.ZFB_TYP;
            }
        } else if (v == webchatPayIv) {
            boolean selected = webchatPayIv.isSelected();
            if (!selected) {
                webchatPayIv.setSelected(!selected);
                zfbPayIv.setSelected(selected);
                payType = PayCenter.PayType.WebChat_Type;
            }
        } else if (v == payTv && selectedAmount > 0) {
            long now = Calendar.getInstance().getTimeInMillis();
            if (now - lastClickTime > 1500L) {
                lastClickTime = now;
                startPay(payType, PayCenter.PayMethod.PM_WAP_AND_APP, selectedAmount);
            } else {
                Logger.print(this,"zy onclick so fast");
            }
        }
    }

    @NotifyObserver(PayCenterBroadcast.class)
    public void onPayResult(int code, String message, PayCenterResult result) {
        // Every result is shown as a toast. Only code 9000 writes the new balance from the reply
        // and asks IRoomClient observers to refresh their data.
        ToastUtils.show(message);
        if (code == 9000) {
            moneyNumTv.setText(result.payData.new_account_balance);
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).refeshData();
        }
    }

    private void startPay(final PayCenter.PayType payType, PayCenter.PayMethod payMethod, final double amount) {
        // Equality passes: 500000 goes through, while 500001 is stopped with a toast before
        // PayCenter is called.
        if (amount > MAX_PAY_NUM) {
            showToastMessage("");
            return;
        }
        PayCenter.getInstance().payByAmount(payType, payMethod, amount);
    }
}
