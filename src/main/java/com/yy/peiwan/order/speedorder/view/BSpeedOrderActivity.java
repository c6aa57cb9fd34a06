/*
 * Hosts a SpeedOrderFragment in accepting mode (type 1) above a submit button, and checks for
 * unfinished orders each time it resumes. The wait-order result arrives through the SOrderClient
 * notification AWatingOrder. If an unfinished order exists, it opens BSpeedOrderProcessActivity
 * and finishes this page; otherwise it asks the fragment to load the game list. A submit tap shows
 * a loading state and asks the fragment to save its options, and BAcceptOrderRsp later hides that
 * state. On success, BAcceptOrderRsp opens the process page with the selected game and the order
 * id. The fragment enables and disables the button through orderStatusListener.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.BSubmitOrderBean;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.manager.SpeedOrderService;
import com.yy.core.statistics.StatisticsReporter;
import com.yy.core.user.UserManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.mvp.BaseMvpActivity;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.order.speedorder.listener.OrderStatusListener;
import com.yy.peiwan.util.NavigationUtils;

public class BSpeedOrderActivity extends BaseMvpActivity {
    private TextView submitButton;
    private SpeedOrderFragment speedOrderFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_border);
        submitButton = (TextView) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported before the network and login checks, so every tap is
                // counted, even one that goes no further.
                StatisticsReporter.getInstance().reportEvent(AuthManager.getInstance().getUserId(), "0601", "0004");
                if (checkNetworkWithToast()) {
                    if (!AuthManager.getInstance().isLoggedIn()) {
                        NavigationUtils.toLoginFromSplash(getContext(), false);
                    } else {
                        // The loading state stays up until BAcceptOrderRsp calls hideLoading; no
                        // other path in this class clears it.
                        showLoading("请稍候");
                        speedOrderFragment.saveOptions();
                    }
                }

            }
        });

        // The click handler only reads speedOrderFragment when the button is tapped, so assigning
        // it after the listener is set is fine.
        speedOrderFragment = SpeedOrderFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);// 1 接单
        speedOrderFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.speed_order_root, speedOrderFragment).commitAllowingStateLoss();
        // orderStatusListener is a field initialised when the object is constructed, so it is
        // already non-null when it is handed over here.
        speedOrderFragment.setStatusListener(orderStatusListener);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Runs on the UI thread. A null bean and a non-zero result both give the same failure toast.
     * On result 0, data.code is stored as the order status before navigating.
     * BSpeedOrderProcessActivity reads "cur_game" and "ORDER_ID" back in its onCreate.
     */
    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void BAcceptOrderRsp(final BSubmitOrderBean data) {
        hideLoading();
        if (data != null) {
            if (data.result == 0) {// 接单
                SpeedOrderManager.getInstance().setOrderStatus(data.code);
                Intent mIntent = new Intent(this, BSpeedOrderProcessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cur_game", speedOrderFragment.getSelectedContent());
                mIntent.putExtras(bundle);
                mIntent.putExtra("ORDER_ID", data.orderId);
                NavigationUtils.startActivityWithSlide(this, mIntent);
            } else {
                ToastUtils.show("接单失败");
            }
        } else {
            ToastUtils.show("接单失败");
        }
    }


    /**
     * Only beans with type 1 are acted on; a null bean or any other type does nothing. When the
     * list is non-empty and its first entry is non-null, the whole bean is forwarded and this page
     * finishes. A type-1 bean with an empty list loads the game list instead.
     */
    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void AWatingOrder(final AWaitOrderBean data) {
        if (null != data && null != data.content && data.content.size() > 0) {//有未完成订单
            if (data.type == 1) {//主播端
                if (data.content != null && data.content.get(0) != null) {
                    ToastUtils.show("有未完成订单，请先处理");
                    Intent mIntent = new Intent(this, BSpeedOrderProcessActivity.class);
                    mIntent.putExtra("ORDER_ID", data.content.get(0).orderId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cur_game_wait_order", data);
                    mIntent.putExtras(bundle);
                    NavigationUtils.startActivityWithSlide(this, mIntent);
                    finish();
                } else {
                    speedOrderFragment.queryGameList();
                }
            }
        } else if (null != data && data.type == 1) {
            speedOrderFragment.queryGameList();
        }
    }

    //底部按钮的状态同步
    OrderStatusListener orderStatusListener = new OrderStatusListener() {
        @Override
        public void onEnableChanged(boolean isEnable) {
            submitButton.setEnabled(isEnable);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the process page re-queries unfinished
        // orders. The type argument 1 matches the type AWatingOrder accepts.
        if (UserManager.getInstance().getCurrentUser() == null) {
            NavigationUtils.toLoginFromSplash(getContext(), false);
        } else {
            Long m_peipeiUid = 0L;
            if (UserManager.getInstance().getCurrentUser() != null) {
                m_peipeiUid = UserManager.getInstance().getCurrentUser().userId;

                SpeedOrderService.getInstance().queryWaitOrder(m_peipeiUid, 1);// 查询是否有未完成订单
            }
        }
    }
}
