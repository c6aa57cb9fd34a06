/*
 * Lets the user order a service from a companion and pay for it. It reads the companion's profile
 * from the intent, shows the chosen category and its price, and lets the user change the category
 * and the quantity through two selection dialogs. Payment is a chain of core calls: after the user
 * confirms, createOrder sends a create request, onCreateOrderNotify receives the new order id and
 * calls pay, and onPayResult reports the outcome and opens a chat on success. Before any order is
 * created, price times quantity is checked against the balance fetched by queryMyAccount. The
 * fields category, categoryId and num are shared by the dialogs, the pay check and createOrder.
 */
package com.yy.peiwan.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.ToastUtils;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.yy.peiwan.ui.widget.dialog.SelectDialog;
import com.yy.peiwan.ui.widget.dialog.TypeNameSelectDialog;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.CreateOrderResp;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.ent.peiwan.protocols.PayOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    TextView typeNameText;
    SelectDialog numDialog;
    TypeNameSelectDialog skillDialog;
    ImageView sexImage;
    RelativeLayout ageBgLayout;
    TextView ageText;
    TextView nameText;
    CircleImageView avatar;
    ActionBar actionBar;
    TextView priceText;
    TextView timeText;
    TextView numText;
    RelativeLayout typeLayout;
    RelativeLayout numLayout;
    TextView payText;
    TextView moneyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // initView must come first, because initData calls setData, which writes into the views
        // found here; listeners are attached last, once the data is in place.
        initView();
        initData();
        initListener();
    }

    public void initView() {
        moneyText = (TextView) findViewByIdCompat(R.id.money_tv);
        payText = (TextView) findViewByIdCompat(R.id.pay_tv);
        numLayout = (RelativeLayout) findViewByIdCompat(R.id.num_rl);
        typeLayout = (RelativeLayout) findViewByIdCompat(R.id.type_rl);
        numText = (TextView) findViewByIdCompat(R.id.num_tv);
        timeText = (TextView) findViewByIdCompat(R.id.time_tv);
        priceText = (TextView) findViewByIdCompat(R.id.price_tv);
        actionBar = (ActionBar) findViewByIdCompat(R.id.action_bar);
        avatar = (CircleImageView) findViewByIdCompat(R.id.round_iv);
        nameText = (TextView) findViewByIdCompat(R.id.name_tv);
        ageText = (TextView) findViewByIdCompat(R.id.age_tv);
        ageBgLayout = (RelativeLayout) findViewByIdCompat(R.id.age_bg_rl);
        sexImage = (ImageView) findViewByIdCompat(R.id.sex_iv);
        typeNameText = (TextView) findViewByIdCompat(R.id.type_name_tv);

        // The number dialog is built before initData sets category, but its callback reads
        // category only when an item is picked, and by then category has been set.
        numDialog = getNumSelectDialog();
    }

    public void initData() {
        // Without the serialized profile extra the activity shows an error toast and finishes, and
        // category stays unset.
        Serializable serializable = getIntent().getSerializableExtra("extra_pei_info");
        categoryId = getIntent().getLongExtra("extra_category_id", 0);
        if (serializable == null) {
            ToastUtils.showToast("数据出错");
            finish();
        } else {
            peiInfo = (GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData) serializable;
            categories = peiInfo.categorys;

            // There is no break, so when several categories share the id, the last one wins.
            for(int i = 0; i < categories.length; i++) {
                if (categories[i].category_id == categoryId) {
                    category = categories[i];
                }
            }

            // If no category matched the requested id, the first category is used, and categoryId
            // is updated so that createOrder sends the id that is actually shown.
            if (category == null) {
                category = categories[0];
                categoryId = category.category_id;
            }
            // setData reads category and peiInfo, so it must run after both are assigned above.
            setData(peiInfo);

            // balance stays 0 until onQueryUserInfo arrives, so a pay tap before then with any
            // positive total goes to the recharge prompt.
            queryMyAccount();
        }
    }

    public void initListener() {
        numLayout.setOnClickListener(this);
        payText.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        actionBar.setOnTitleClickListener(this);
    }

    public void queryMyAccount() {
        CoreManager.getCore(IPwServiceClient.class).queryUserInfoReq(new long[0]);
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData respData) {
        if (respData != null && respData.users != null) {
            if (respData.users.length != 0) {
                balance = Float.parseFloat(respData.users[0].official_balance);
            }
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onCreateOrderRespError(String msg) {
        // Shows the server's message when there is one, otherwise a generic failure toast.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast("创建订单失败");
        } else {
            ToastUtils.showToast(msg);
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onPayResult(PayOrderResp.PayOrderRespData data, int code) {
        // Only code 1 counts as success; on success the user goes to a chat with the companion,
        // carrying a fixed paid-order message.
        if(code == 1) {
            ToastUtils.showToast("支付成功");

            ActivityNavigator.toChatWithMessage
                    (
                    this,
                    peiInfo.uid,
                    peiInfo.nickname,
                    peiInfo.icon,
                    "我已支付订单"

            );
        } else {
            ToastUtils.showToast("支付失败");
        }
    }

    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onCreateOrderNotify(CreateOrderResp.CreateOrderRespData respData) {
        // This is the second step of the order flow: the created order is paid at once, with sid
        // and ssid both 0. A response without an order id starts no payment.
        if (respData != null && !TextUtils.isEmpty(respData.order_id)) {
            pay(respData.order_id, 0, 0);
        }

    }

    /**
     * 创建订单
     */
    public void createOrder() {
        // The buyer is the logged-in user and the seller is the companion; the current categoryId
        // and num are sent, and the order id comes back in onCreateOrderNotify.
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        CoreManager.getCore(IPwServiceClient.class).createOrderReq(
                uid,
                peiInfo.uid,
                categoryId,
                num
        );
    }

    /**
     * 支付费用
     * @param orderId
     * @param sid
     * @param ssid
     */
    public void pay(String orderId, long sid, long ssid) {

        // Forwards the order and channel ids to the core; the result arrives in onPayResult.
        CoreManager.getCore(IPwServiceClient.class).payOrder(
                orderId,
                sid,
                ssid
        );
    }

    /**
     * Id of the selected category, set in initData, changed by the category dialog and sent by
     * createOrder.
     */
    long categoryId;
    /**
     * Fills the header from data, but the category rows come from the category field and the
     * dialog list comes from peiInfo, so both must be set before this is called.
     */
    public void setData(GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data) {
        ImageLoader.getInstance().loadImage(data.icon, avatar, ImageOptions.defaultOptions(), R.drawable.default_portrait);
        nameText.setText(data.nickname);
        ageText.setText("" + data.age);
        // Gender 0 gets the boy badge; any other value gets the girl badge.
        if (data.gender == 0) {
            ageBgLayout.setBackgroundResource(R.drawable.shape_boy_bg);
            sexImage.setImageResource(R.drawable.p_boy);
        } else {
            ageBgLayout.setBackgroundResource(R.drawable.shape_girl_bg);
            sexImage.setImageResource(R.drawable.p_girl);
        }

        GetPeipeiInfoByUidResp.Category[] categories = peiInfo.categorys;

        typeNameText.setText(
                category.category_name
        );

        priceText.setText("￥" + category.price);
        numText.setText(num + category.unit);
        moneyText.setText("￥" + category.price);
        // Matches the starting value of num, which is 1, so the first total equals one unit's
        // price.
        timeText.setText(" x 1");

        // The category dialog is built only once, even if setData runs again.
        if (skillDialog == null) {
            skillDialog = getSkillSelectDialog(Arrays.asList(categories));
        }
    }

    GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData peiInfo;
    GetPeipeiInfoByUidResp.Category[] categories;
    /**
     * Quantity to order; it starts at 1 and the number dialog limits it to 1..23.
     */
    int num = 1;
    float balance;

    @Override
    public void onClick(View view) {
        if (view == numLayout) {
            numDialog.show();
        } else if (view == typeLayout) {
            if (skillDialog != null) {
                skillDialog.show();
            }
        } else if (view ==  actionBar.getLeftView()) {
            finish();
        } else if (view == payText) {
            // The total is num times the parsed price; for example, num 3 and price "10" give 30,
            // which exceeds a balance of 25 and leads to the recharge prompt.
            if (num * Float.parseFloat(category.price) > balance) {
                getDialogManager().showConfirmDialog
                        (
                        getString(R.string.str_money_not_enough),
                        "去充值",
                        "取消",
                        true,
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Confirming opens the recharge screen; cancelling does nothing.
                                ActivityNavigator.toRecharge(OrderActivity.this);
                            }
                        }
                );
            } else {
                getDialogManager().showConfirmDialog
                        (
                        getString(R.string.str_money_pay),
                        "支付",
                        "取消",
                        true,
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // Confirming only creates the order; payment follows when
                                // onCreateOrderNotify delivers the order id.
                                createOrder();
                            }
                        }
                );
            }
        }
    }



    /**
     * Choices shown by the number dialog; position p holds the value p + 1.
     */
    List<Integer> numList = new ArrayList<Integer>();

    public SelectDialog getNumSelectDialog() {
        // Appends 1 through 23 on every call; in the code shown it is called only from initView.
        for (int i = 1; i < 24; i++) {
            numList.add(i);
        }
        SelectDialog dialog = new SelectDialog(this, numList, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Integer n = numList.get(position);
                num = n;
                numText.setText(num + category.unit);
                timeText.setText(" x " + num);

                // The total is recomputed from the price string; for example, price "12.5" with
                // num 4 shows "￥50.0", the float form from String.valueOf.
                float price = Float.parseFloat(category.price);

                price = price * num;

                moneyText.setText("￥" + String.valueOf(price));
            }
        });

        return dialog;
    }

    /**
     * The selected category; it is null until initData assigns it.
     */
    GetPeipeiInfoByUidResp.Category category;
    public TypeNameSelectDialog getSkillSelectDialog(List<GetPeipeiInfoByUidResp.Category> skills) {
        return new TypeNameSelectDialog(this, skills, new TypeNameSelectDialog.OnCategorySelectListener() {

            @Override
            public void onCategorySelected(GetPeipeiInfoByUidResp.Category skill) {
                // Changing the category updates the id sent by createOrder and recomputes the
                // total using the current num; numText and timeText are left as they are.
                category = skill;
                typeNameText.setText(category.category_name);
                categoryId = category.category_id;

                moneyText.setText("￥" + Float.parseFloat(category.price) * num);
                priceText.setText("￥" + category.price + category.unit);
            }
        });
    }
}
