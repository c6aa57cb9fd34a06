/*
 * Wallet screen that shows the signed-in user's balance beside a coupon view and opens the
 * recharge screen. It requests user info for the current user id. The reply comes back through
 * onQueryUserInfo, which writes the first user's official_balance into the balance text.
 */
package com.yy.peiwan.accounts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.coupon.CouponItemView;
import com.yy.peiwan.util.NavigationUtils;

public class UserMoneyBagActivity extends BaseActivity implements View.OnClickListener {
    ImageView backIv;
    TextView moneyNumTv;
    TextView moneyRechargeTv;
    CouponItemView couponItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneybag);
        initViews();
        loadUserInfo();
    }

    public void initViews() {
        backIv = findView(R.id.back_iv);
        moneyNumTv = findView(R.id.money_num_tv);
        moneyRechargeTv = findView(R.id.money_recharge);
        couponItemView = findView(R.id.couponItemView);

        backIv.setOnClickListener(this);
        moneyRechargeTv.setOnClickListener(this);
    }

    /**
     * 加载用户余额信息
     */
    public void loadUserInfo() {
        // Only the signed-in user's id is sent; the reply arrives through onQueryUserInfo.
        PwServiceApiCore.getInstance().queryUserInfoReq(new long[]{AuthManager.getInstance().getUserId()});
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back_iv:
                finish();
                break;
            case R.id.money_recharge:
                // Opens the recharge screen; the balance is refreshed by onResume once the user
                // comes back.
                NavigationUtils.toUserAccount((Context) this);
                break;
        }
    }

    @NotifyObserver(IRoomClient.class)
    public void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData data) {
        if (data != null) {
            updateBalance(data);
        }
    }

    /**
     * 显示用户余额信息
     */
    public void updateBalance(QueryUserInfoResp.QueryUserInfoRespData data) {
        if (data != null) {
            // Only the first user entry is shown; null data or an empty list keeps the previous
            // text.
            if (data.users != null && data.users.length > 0) {
                QueryUserInfoResp.QueryUserInfoRespDataItem item = data.users[0];
                if (item != null) {
                    moneyNumTv.setText("" + item.official_balance);
                }
            }
        }
    }
}
