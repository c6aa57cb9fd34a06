/*
 * Shows the user's balance, lets them choose a recharge amount and a payment method, and hands the
 * server's pay url to Alipay's PayTask. The balance is requested in initData and arrives later
 * through the onQueryUserInfo core event. The six preset tiles and the free-entry field both write
 * selectedAmount, which the pay button sends with payType through startRecharge. The server reply
 * comes back in onGetRechargePayUri, which runs PayTask on a worker thread and posts the result to
 * payResultHandler on the UI thread, where a success re-queries the balance.
 */
package com.yy.peiwan.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.PayResult;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlResp;
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.util.Map;

/**
 * @Description (账户)
 *
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener {
    ImageView backIv;
    TextView moneyNumTv;
    EditText rechargeNumEt;
    /**
     * Index i of amountLayouts, amountTexts, moneyTextIds, rechargeLayoutIds and amounts all refer
     * to the same tile, so the five arrays must keep the same length and order.
     */
    LinearLayout[] amountLayouts = new LinearLayout[6];
    TextView[] amountTexts = new TextView[6];
    int[] moneyTextIds = new int[]{R.id.money_tv1, R.id.money_tv2, R.id.money_tv3,
            R.id.money_tv4, R.id.money_tv5, R.id.money_tv6};
    int[] rechargeLayoutIds = new int[]{R.id.rechare_ll1, R.id.rechare_ll2, R.id.rechare_ll3,
            R.id.rechare_ll4,
            R.id.rechare_ll5, R.id.rechare_ll6};
    /**
     * Preset yuan amounts, stored as each tile's tag. The first one, 20, equals the starting
     * selectedAmount because initView marks tile 0 as selected.
     */
    int[] amounts = new int[]{20, 50, 100, 200, 500, 1000};
    //充值金额
    long selectedAmount = 20;
    TextView payTv;
    ImageView webchatPayIv;
    ImageView zfbPayIv;
    //支付类型
    int payType = PayType.ZFB_TYP.getValue();
    //请求id
    long requestId;

    /**
     * getValue gives the int kept in payType, which is sent as the first argument of
     * startRecharge. ZFB_TYP (3) is the default.
     */
    enum PayType {
        YY_Type(1), WebChat_Type(2), ZFB_TYP(3);

        int mvalue;

        PayType(int i) {
            mvalue = i;
        }

        public int getValue() {
            return mvalue;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        backIv = (ImageView) findViewByIdCompat(R.id.back_iv);
        moneyNumTv = (TextView) findViewByIdCompat(R.id.money_num_tv);
        rechargeNumEt = (EditText) findViewByIdCompat(R.id.recharge_num_et);
        payTv = (TextView) findViewByIdCompat(R.id.pay_tv);
        webchatPayIv = (ImageView) findViewByIdCompat(R.id.webchat_pay_iv);
        zfbPayIv = (ImageView) findViewByIdCompat(R.id.zfb_pay_iv);

        for (int i = 0; i < amountLayouts.length; i++) {
            amountLayouts[i] = (LinearLayout) findViewByIdCompat(rechargeLayoutIds[i]);
            // The tag holds the boxed amount. The listener below compares tags by reference, so
            // only the clicked layout's own tag object matches, and it then casts that tag back to
            // get the amount.
            amountLayouts[i].setTag(amounts[i]);
            amountLayouts[i].setOnClickListener(this);
            // This listener replaces the one set on the previous line, so preset taps are handled
            // here and never reach onClick.
            amountLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout layout = (LinearLayout) v;
                    for (int j = 0; j < amountLayouts.length; j++) {
                        if (layout.getTag() == amountLayouts[j].getTag()) {
                            amountLayouts[j].setSelected(true);
                            amountTexts[j].setSelected(true);
                            selectedAmount = (int) amountLayouts[j].getTag();
                            payTv.setText("支付" + selectedAmount + "元");
                        } else {
                            amountLayouts[j].setSelected(false);
                            amountTexts[j].setSelected(false);
                        }
                    }
                    // This runs after selectedAmount is set, so when the TextWatcher sees the
                    // emptied field a preset is still selected. For example, tapping 50 leaves the
                    // pay button reading 支付50元.
                    rechargeNumEt.setText("");
                }
            });
            // The text view is looked up after the listener is attached. This works because the
            // listener reads amountTexts only on a later click.
            amountTexts[i] = (TextView) findViewByIdCompat(moneyTextIds[i]);
        }
        amountLayouts[0].setSelected(true);
        payTv.setText("支付" + selectedAmount + "元");
        zfbPayIv.setSelected(true);
    }

    public void initData() {
        // The reply is not returned here; it arrives later through onQueryUserInfo, which fills
        // moneyNumTv.
        CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(new long[]{});
    }

    /**
     * Only the first entry of users is shown. A null data object, a null or empty array, or a null
     * first entry leaves the balance text unchanged.
     */
    public void setUserInfo(QueryUserInfoResp.QueryUserInfoRespData queryUserInfo) {
        if (queryUserInfo != null) {
            if (queryUserInfo.users != null && queryUserInfo.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem user = queryUserInfo.users[0];
                if (user != null) {
                    String headUrl = user.avatar;
                    moneyNumTv.setText(user.official_balance);
                }
            }
        }
    }

    public void initListener() {
        backIv.setOnClickListener(this);
        webchatPayIv.setOnClickListener(this);
        zfbPayIv.setOnClickListener(this);
        payTv.setOnClickListener(this);

        rechargeNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typed text overrides the presets. For example, typing 35 deselects every
                // tile, sets selectedAmount to 35 and shows 支付35元.
                if (s.length() > 0) {
                    clearAmountSelection();
                    // Digits beyond long range give no amount, so pay sends nothing.
                    try {
                        selectedAmount = Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        selectedAmount = 0;
                    }
                    rechargeNumEt.setSelected(true);
                    payTv.setText("支付" + selectedAmount + "元");
                } else {
                    rechargeNumEt.setSelected(false);
                    // Emptying the field after typing leaves no preset selected, so the amount is
                    // cleared. A preset tap empties the field too, but keeps the amount it set.
                    if (!isAnyAmountSelected()) {
                        selectedAmount = 0;
                    }
                    if (selectedAmount == 0) {
                        payTv.setText("支付");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void clearAmountSelection() {
        for (int i = 0; i < amountLayouts.length; i++) {
            amountLayouts[i].setSelected(false);
            amountTexts[i].setSelected(false);
        }
    }

    private boolean isAnyAmountSelected() {
        for (int i = 0; i < amountLayouts.length; i++) {
            if (amountLayouts[i].isSelected()) {
                return true;
            }
        }
        return false;
    }


    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData queryUserInfo) {
        if (queryUserInfo != null) {
            setUserInfo(queryUserInfo);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetRechargePayUri(int code, String msg, GetRechargePayUrlResp.GetRechargePayUrlRespData data) {
        // Only code 1 counts as success. Any other code shows the server message, or a generic
        // failure toast when that message is empty.
        if (code != 1) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show("支付失败");
            }
        } else {
            final String url = data.url;
            // A success reply with an empty url does nothing and shows no toast.
            if (!TextUtils.isEmpty(url)) {
                // PayTask runs off the UI thread because payV2 blocks until the Alipay flow ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(UserAccountActivity.this);
                        // payV2 waits for Alipay to return, then its result map is passed to
                        // payResultHandler as a message.
                        Map<String, String> result = alipay.payV2(url, true);

                        Message msg = new Message();
                        msg.what = payMessageWhat;
                        msg.obj = result;
                        payResultHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * payResultHandler does not check what, so every message it gets is treated as a pay result.
     */
    public final int payMessageWhat = 100;

    /**
     * This field is created while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage can show toasts.
     */
    private Handler payResultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            ToastUtils.log("resultStatus =" + resultInfo + "    result = " + payResult.getResult());
            if (TextUtils.equals(resultInfo, "9000")) {
                ToastUtils.show("支付成功");
                // A successful payment requests the user info again, so moneyNumTv updates through
                // onQueryUserInfo. It also tells IGameVoiceClient listeners to refresh.
                CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(new long[]{});
                CoreManager.notifyClients(IGameVoiceClient.class, "refeshData");
            } else {
                ToastUtils.show("支付失败");
            }
        }
    };


    @Override
    public void onClick(View v) {
        if (v == backIv) {
            finish();
        } else if (v == zfbPayIv) {
            // Tapping the method that is already selected does nothing. Otherwise the tapped icon
            // is selected, the other is cleared and payType is switched, so only one of the two
            // stays selected.
            if (!zfbPayIv.isSelected()) {
                zfbPayIv.setSelected(!zfbPayIv.isSelected());
                webchatPayIv.setSelected(false);
                payType = PayType.ZFB_TYP.getValue();
            }
        } else if (v == webchatPayIv) {
            if (!webchatPayIv.isSelected()) {
                webchatPayIv.setSelected(!webchatPayIv.isSelected());
                zfbPayIv.setSelected(false);
                payType = PayType.WebChat_Type.getValue();
            }
        } else if (v == payTv) {
            // An amount of 0, from an emptied field or from digits that did not parse, sends no
            // request.
            if (selectedAmount > 0) {
                startRecharge(payType, 2, selectedAmount);
            }
        }
    }

    /**
     * 以发起支付申请
     */
    private void startRecharge(int rechargeBank, int rechargeType, float amount) {
        // Each attempt gets a fresh id, kept in requestId. The request sends the selectedAmount
        // field, with rechargeBank as the pay type and rechargeType, which onClick always passes
        // as 2.
        requestId = RequestIdGenerator.generate();
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(IPwServiceClient.class).getRechargePayUriReq(requestId, uid, 0L, 0L, selectedAmount, rechargeBank, rechargeType);
    }
}
