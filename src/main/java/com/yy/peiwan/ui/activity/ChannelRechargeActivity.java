/*
 * Shows a channel's recharge page, where the user picks a preset amount or types one, chooses one
 * of two pay types, and requests a payment URL from the service. Channel details first come from
 * the launching intent and are then replaced by the matching entry of the balance query that
 * onGetBalance receives. The pay button calls requestRechargePayUri, and the answer arrives in
 * onGetRechargePayUri. That method hands the URL to the Alipay PayTask on a worker thread, and
 * payHandler reports the outcome back on the UI thread, querying the balance again on success.
 * selectedAmount and payType are shared state: preset taps, the text watcher and the pay-type taps
 * write them, and the pay button reads them.
 */
package com.yy.peiwan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.mobile.util.async.UiHandler;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.utils.PayResult;
import com.yy.peiwan.ui.utils.RequestIdGenerator;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlResp;
import com.garvato.core.ent.peiwan.protocols.QueryAcctBalanceResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.util.Map;

/**
 * 频道充值页面
 */
public class ChannelRechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * sid and asid are read from the intent and default to 0 when the extras are missing. Besides
     * being shown, they are the keys for matching the balance entry and are sent with every
     * recharge request.
     */
    long sid;
    long asid;
    /**
     * Shown as the balance until a matching balance reply replaces it.
     */
    String money;
    String channelName;
    String channelLogo;

    ActionBar actionBar;
    RecycleImageView avatarView;
    TextView nameView;
    TextView balanceView;
    TextView channelIdView;
    View dividerView;
    EditText amountInput;
    LinearLayout webPayLayout;
    LinearLayout aliPayLayout;
    TextView payButton;
    /**
     * Set to 2 by the web pay layout and 3 by the Alipay layout. It starts at 2, matching the web
     * layout that starts selected.
     */
    int payType = 2;
    /**
     * Receives a new value from RequestIdGenerator for each pay request and is only written, in
     * requestRechargePayUri.
     */
    long orderId;
    /**
     * Holds the balance entry matched in onGetBalance and stays null until a matching reply
     * arrives.
     */
    private QueryAcctBalanceResp.QueryAcctalanceRespItem selectedItem;

    /**
     * Holds the six preset buttons. Slot i is found through amountLayoutIds[i] and tagged with
     * amountOptions[i], so the three arrays must keep the same length.
     */
    LinearLayout[] amountLayouts = new LinearLayout[6];
    int[] amountLayoutIds = new int[]{
            R.id.rechare_ll1, R.id.rechare_ll2, R.id.rechare_ll3, R.id.rechare_ll4, R.id.rechare_ll5, R.id.rechare_ll6
    };
    int[] amountOptions = new int[]{
            20, 50, 100, 200, 500, 1000
    }; // 充值金额
    /**
     * Starts at 20 to match preset 0, which initView selects. A value of 0 means no amount, and
     * the pay button then sends nothing.
     */
    long selectedAmount = amountOptions[0];

    /**
     * Used as the what code of the message posted to payHandler. handleMessage does not check it.
     */
    public final int payRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_recharge);
        // The order matters, because initData and initListener both use the views that initView
        // looks up.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        actionBar = (ActionBar)findViewByIdCompat(R.id.action_bar);
        avatarView = (RecycleImageView)findViewByIdCompat(R.id.circle_iv);
        nameView = (TextView)findViewByIdCompat(R.id.user_name_tv);
        balanceView = (TextView)findViewByIdCompat(R.id.money_num_tv);
        channelIdView = (TextView)findViewByIdCompat(R.id.channel_id_tv);
        amountInput = (EditText)findViewByIdCompat(R.id.recharge_num_et);
        dividerView = findViewByIdCompat(R.id.line_view);
        payButton = (TextView)findViewByIdCompat(R.id.pay_tv);
        aliPayLayout = (LinearLayout) findViewByIdCompat(R.id.zfb_pay_ll);
        webPayLayout = (LinearLayout) findViewByIdCompat(R.id.webchat_pay_ll);
        for (int i = 0; i < amountLayouts.length; i++) {
            amountLayouts[i] = (LinearLayout) findViewByIdCompat(amountLayoutIds[i]);
            amountLayouts[i].setTag(amountOptions[i]);
            amountLayouts[i].setOnClickListener(this);
            // Selects the tapped preset, deselects the others by comparing tags, and stores the
            // tapped value. For example, tapping the third layout sets selectedAmount to 100.
            amountLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout amountLayout = (LinearLayout) v;
                    for (int j = 0; j < amountLayouts.length; j++) {
                        if (amountLayout.getTag() == amountLayouts[j].getTag()) {
                            amountLayouts[j].setSelected(true);
                            // 标签是 Integer，需转换为 long
                            selectedAmount = ((Integer) amountLayouts[j].getTag()).longValue();
                        } else {
                            amountLayouts[j].setSelected(false);
                        }
                    }
                }
            });
        }
        // Preset 0 and the web layout start selected, which matches the initial selectedAmount and
        // payType.
        amountLayouts[0].setSelected(true);
        webPayLayout.setSelected(true);
    }

    public void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras give 0 for the ids and null for the strings, and those values are
            // shown as they are.
            sid = intent.getLongExtra("extra_channel_sid", 0);
            asid = intent.getLongExtra("extra_channel_asid", 0);
            money = intent.getStringExtra("extra_channel_money");
            channelName = intent.getStringExtra("extra_channel_name");
            channelLogo = intent.getStringExtra("extra_channel_logo");

            nameView.setText(channelName);
            balanceView.setText(money);
            channelIdView.setText("频道ID: " + sid);
            ImageLoader.getInstance().loadImage(channelLogo, avatarView, ImageOptions.defaultOptions(), R.drawable.p_sub_channel_list);
        }
        // Runs even without an intent. The reply arrives asynchronously in onGetBalance.
        long yyid = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(IPwServiceClient.class).queryAcctBalanceReq(yyid);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetBalance(QueryAcctBalanceResp.QueryAcctBalanceRespData data) {
        if (null != data) {
            QueryAcctBalanceResp.QueryAcctalanceRespItem[] items = data.balances;
            if (null != items && items.length > 0) {
                for (int i = 0; i < items.length; i++) {
                    QueryAcctBalanceResp.QueryAcctalanceRespItem respItem = items[i];
                    if (sid == respItem.sid && asid == respItem.asid && channelName.equals(respItem.channel_name)) {
                        selectedItem = respItem;
                        setChanelInfo(respItem);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置频道信息
     */
    public void setChanelInfo(QueryAcctBalanceResp.QueryAcctalanceRespItem item) {
        if (null != item) {
            if (null != item) {
                ImageLoader.getInstance().loadImage(item.channel_logo, avatarView, ImageOptions.defaultOptions(), R.drawable.p_sub_channel_list);
                nameView.setText(item.channel_name);
                balanceView.setText(item.balance);
                // The ID label still shows this page's sid and not the item's own value.
                channelIdView.setText("频道ID: " + sid);
            }
        }
    }

    public void initListener() {
        webPayLayout.setOnClickListener(this);
        aliPayLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        actionBar.setOnTitleClickListener(this);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A typed amount deselects every preset and overrides selectedAmount. Tapping a
                // preset later does not clear the text, so whichever happened last decides the
                // amount. Emptying the field with no preset selected clears the amount.
                if (s.length() > 0) {
                    dividerView.setBackgroundColor(getResources().getColor(R.color.color_6b52eb));
                    clearAmountSelection();
                    // For example, text "300" sets selectedAmount to 300; digits beyond long range
                    // give no amount, so pay sends nothing.
                    try {
                        selectedAmount = Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        selectedAmount = 0;
                    }
                } else {
                    dividerView.setBackgroundColor(getResources().getColor(R.color.color_ebebed));
                    if (!isAnyAmountSelected()) {
                        selectedAmount = 0;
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

    /**
     * 请求获取第三方充值链接结果回调
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetRechargePayUri(int result, String msg, GetRechargePayUrlResp.GetRechargePayUrlRespData data) {
        // Any result other than 1 counts as failure. The server's message is shown when it is
        // present, otherwise a generic failure text.
        if (1 != result) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show("支付失败");
            }
        } else {
            final String payUrl = data.url;
            // An empty URL in a successful reply ends the flow without any message.
            if (!TextUtils.isEmpty(payUrl)) {
                // PayTask runs on a new thread, and its raw result map is posted to payHandler, so
                // the toasts and the refresh in handleMessage run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(ChannelRechargeActivity.this);
                        Map<String,String> result = alipay.payV2(payUrl, true);
                        Message msg = new Message();
                        msg.what = payRequestCode;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * Created with no looper argument as an activity field, so it is bound to the looper of the UI
     * thread that constructs the activity.
     */
    private Handler payHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus(); // 同步返回结果状态码
            payResult.getResult();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtils.show("充值成功");
                long yyid = CoreManager.getCore(IAuthCore.class).getUserId();
                CoreManager.getCore(IPwServiceClient.class).queryAcctBalanceReq(yyid);
                // After a successful payment, the balance is queried again and the other
                // IGameVoiceClient clients are told to refresh.
                CoreManager.notifyClients(IGameVoiceClient.class, "refeshData");
            } else {
                ToastUtils.show("支付失败");
            }
        };
    };

    @Override
    public void onClick(View v) {
        // The action bar's left view closes the page.
        if (v == actionBar.getLeftView()) { // 关闭
            finish();
        }
        else if (v == aliPayLayout) {
            webPayLayout.setSelected(false);
            aliPayLayout.setSelected(true);
            payType = 3;
        }
        else if (v == webPayLayout) {
            webPayLayout.setSelected(true);
            aliPayLayout.setSelected(false);
            payType = 2;
        }
        else if (v == payButton) { // 支付
            // A selectedAmount of 0 sends nothing. This happens when no preset is selected and the
            // text is empty, or when the text cannot be parsed.
            if (selectedAmount > 0) {
                requestRechargePayUri(payType, 2, selectedAmount);
            }
        }
    }

    /**
     * 请求获取第三方充值链接
     */
    private void requestRechargePayUri(int payType, int gateType, long amount) {
        // Each request gets a new orderId. The caller always passes 2 as gateType, and the reply
        // comes back in onGetRechargePayUri.
        orderId = RequestIdGenerator.next();
        long yyid = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(IPwServiceClient.class)
                .getRechargePayUriReq(orderId, yyid, sid, asid, amount, payType, gateType);
    }
}
