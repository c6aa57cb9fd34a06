/*
 * Runs the accepting side of a pushed speed order in a page whose body is a SpeedOrderProcessor
 * that swaps fragments inside content_container. onCreate reads the launch extras and builds the
 * views, and when isDoRob is set it immediately sends a rob request for the order. refreshContent
 * uses the first wait-order entry to choose between the evaluation fragment and the radar
 * fragment. The base-class hooks onStatusChanged, onHeadReady, onPageReady and loadData configure
 * the shared head view. SOrderClient notifications close the page on cancellation, confirmation or
 * end of service. On start of service, the page enters the IM room unless it is paused.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.ThreadMode;
import com.yy.core.auth.AuthManager;
import com.yy.core.im.ImManager;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.SpeedOrderPrefs;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.BEndServiceBean;
import com.yy.core.speedorder.bean.BOrderAvailableBean;
import com.yy.core.speedorder.bean.BStartServiceBean;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.speedorder.manager.SpeedOrderService;
import com.yy.core.user.UserManager;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.order.speedorder.SpeedOrderProcessor;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;
import com.yy.peiwan.order.speedorder.view.widget.SpeedOrderHeadView;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.NavigationUtils;

/**
 * 接单端(主播端,推送过来的急速单)的流程
 */
public class BSpeedOrderProcessActivity extends BaseSOActivity {

    /**
     * Set on every onCreate and cleared in onDestroy, so it refers to the most recently created
     * instance while that instance is alive.
     */
    public static BSpeedOrderProcessActivity instance;
    /**
     * Filled from the "round" extra, defaulting to 0 when the extra is absent.
     */
    public int round;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        Intent intent = getIntent();
        // startTime holds the order id, defaulting to -1. It is the order id sent by robOrder and
        // cancelOrder, and it filters notifyBEndServiceReq.
        startTime = intent.getLongExtra("ORDER_ID", -1);
        // lastTime holds the "UID" extra and is passed as the first argument of enterRoom in
        // notifyBStartServiceReq.
        lastTime = intent.getLongExtra("UID", 0);
        round = intent.getIntExtra("round", 0);
        boolean isDoRob = intent.getBooleanExtra("isDoRob", false);
        // Each serializable extra is cast and stored only when it is present.
        if (intent.getExtras().getSerializable("cur_game") != null) {
            gameContent = (GameContent) intent.getExtras().getSerializable("cur_game");
        }
        if (intent.getExtras().getSerializable("cur_game_wait_order") != null) {
            waitOrder = (AWaitOrderBean) intent.getExtras().getSerializable("cur_game_wait_order");
        }

        // The layout must be set before the processor and views are built. initViews calls
        // refreshContent, which needs the processor, so the processor is created first.
        setContentView(R.layout.activity_speed_order_process);
        processor = new SpeedOrderProcessor(this, R.id.content_container, 1);
        initViews();

        if (isDoRob) {
            SpeedOrderService.getInstance().robOrder(AuthManager.getInstance().getUserId(), startTime);
        }
    }

    private void initViews() {
        initHeadView(true);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        refreshContent();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void setupViews() {
        // nothing
    }

    @Override
    public void onStatusChanged(int status) {
        // isOwnerOrder is false here and true in onHeadReady; the two hooks set up opposite head
        // layouts. The status argument is shown as the round count, with "局" appended. When a
        // wait-order entry exists, its round replaces that text, and status 203 moves the step
        // indicator from 1 to 2.
        isOwnerOrder = false;
        headView.loadHeadBackground(bgImage, DensityUtil.dip2px(this, 202.0F));
        setActionButton("取消订单", new SpeedOrderHeadView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                if (checkNetworkWithToast()) {//判断网络情况
                    // Without a current user the uid stays 0. The reply arrives in
                    // notifyACancelOrderReq, which closes the page on result 0.
                    Long m_peipeiUid = 0L;
                    if (UserManager.getInstance().getCurrentUser() != null)
                        m_peipeiUid = UserManager.getInstance().getCurrentUser().userId;//取消订单接单端的
                    SpeedOrderManager.getInstance().cancelOrder(m_peipeiUid, startTime, 0);
                }
            }
        });

        fillHeadFromOptions();
        headView.setAmountText(status + "局");
        headView.setAmountTextVisibility(View.VISIBLE);
        headView.setMidRlyVisibility(View.VISIBLE);
        headView.setBottomTipRlyVisibility(View.GONE);
        headView.setOrderStatusViewRlyVisibility(View.VISIBLE);
        headView.setOrderCurStep(1);
        if (hasOrderContent()) {
            OrderContent orderContent = waitOrder.content.get(0);
            if (orderContent != null) {
                headView.setAmountText(orderContent.round + "局");
                if (orderContent.status == 203) {  //203 状态,直播中
                    headView.setOrderCurStep(2);
                }
            }
        }
    }

    @Override
    public void loadData() {
        headView.setCenterTitleText("极速接单");
        headView.setAmountTextVisibility(View.GONE);
    }

    @Override
    public void onPageReady() {
        SpeedOrderManager.getInstance().setCurrentGame(gameContent);
        SpeedOrderManager.getInstance().setOrderStatus(1501);
    }

    @Override
    public void onHeadReady() {
        // The bottom button stops the radar before storing status 1500, and then closes the page.
        isOwnerOrder = true;
        headView.loadHeadBackground(bgImage, DensityUtil.dip2px(this, 202.0F));
        headView.setAmountTextVisibility(View.GONE);
        headView.setBottomTipRlyVisibility(View.VISIBLE);
        headView.setTipText("系统正在为您派单");
        headView.setMidRlyVisibility(View.VISIBLE);
        headView.setOrderStatusViewRlyVisibility(View.GONE);
        headView.setActionBtnVisiable(View.GONE);
        headView.setBottomBtnClickListener(new SpeedOrderHeadView.OnBottomClickListener() {
            @Override
            public void onBottomClick() {
                SpeedOrderManager.getInstance().stopRadar();
                SpeedOrderManager.getInstance().setOrderStatus(1500);// 停止雷达，状态置为1500
                finish();
            }
        });
    }

    /**
     * Result 0 shows a success toast and finishes; any other result shows the server's msg. A null
     * bean is ignored.
     */
    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyACancelOrderReq(final ACancelOrderBean data) {
        if (null != data) {
            if (data.result == 0) {
                ToastUtils.show("取消成功");
                finish();
            } else {
                ToastUtils.show(data.msg);
            }
        }
    }

    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void BCanAcceptOrderList(BOrderAvailableBean data) {
        // 接单雷达列表，此处不处理
    }

    /**
     * Acts only on result 0 when the first content item has type 100. Status 305 shows the
     * cancelled toast; 301, 304 and 306 show the confirmed toast. All four close the page, and any
     * other status is ignored.
     */
    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean data) {
        Logger.debug(this, "BnotifyASpeedOrderStatus bean " + data);
        if (null != data) {
            if (null != data && null != data.content && data.result == 0) {
                if (data.content.size() > 0 && data.content.get(0).type == 100) {
                    final AOrderStatus orderStatus = data.content.get(0);
                    if (orderStatus.status == 305) {//极速接单单取消了
                        ToastUtils.show("订单已被老板取消，再去看看其他的吧！");
                        finish();
                    } else if (orderStatus.status == 301 || orderStatus.status == 304) {
                        ToastUtils.show("老板已确认");
                        finish();
                    } else if (orderStatus.status == 306) {
                        ToastUtils.show("老板已确认");
                        finish();
                    }
                }
            }
        }
    }

    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyBEndServiceReq(BEndServiceBean data) {
        // Only the end of this page's own order (orderId equal to startTime) with result 0 closes
        // it; notifications for other orders are ignored.
        if (data != null && data.orderId == startTime) {
            if (data.result == 0) {
                ToastUtils.show("服务完成");
                finish();
            }
        }
    }

    @NotifyObserver(clientClass = SOrderClient.class, threadMode = ThreadMode.UI)
    public void notifyBStartServiceReq(BStartServiceBean data) {
        Logger.info(this, "notifyBStartServiceReq --> " + data);
        if (null != data) {
            if (data.result == 0) {
                // The step moves to 2 even while paused. The room is entered only while the page
                // is resumed.
                headView.setOrderCurStep(2);// 自动进入房间
                if (!paused) {
                    ImManager.getInstance().enterRoom(lastTime, data.roomId, 0);
                }
            } else {
                ToastUtils.show(data.msg);
            }
        }
    }

    /**
     * Statuses 102, 200 and 203 of the first wait-order entry show SpeedEvaluateFragment with
     * arguments (1, uid, orderId). Any other status, or having no wait order, shows the radar and
     * queries available orders.
     */
    public void refreshContent() {
        if (waitOrder != null && waitOrder.content.size() > 0) {
            OrderContent orderContent = waitOrder.content.get(0);
            switch (orderContent.status) {
                case 102:
                case 200:
                case 203:
                    Bundle bundle = SpeedEvaluateFragment.buildArguments(1, orderContent.uid, orderContent.orderId);
                    processor.showFragment(SpeedEvaluateFragment.class, SpeedEvaluateFragment.class.getSimpleName(), bundle); //跳转到评价页
                    break;
                default:    //  进入雷达页
                    processor.showFragment(SpeedRadarFragment.class, SpeedRadarFragment.class.getSimpleName(), null);  // 雷达界面

                    queryCurrentGame();
                    break;
            }
        } else {
            processor.showFragment(SpeedRadarFragment.class, SpeedRadarFragment.class.getSimpleName(), null);
            queryCurrentGame();
        }
    }

    /**
     * Sends the game id stored under "b_cur_game_id" with the manager's selected options; nothing
     * is sent without a current user.
     */
    private void queryCurrentGame() {
        UserInfo userInfo = UserManager.getInstance().getCurrentUser();
        if (userInfo != null) {
            SpeedOrderService.getInstance().queryAvailableOrders(userInfo.userId, SpeedOrderPrefs.getInstance().getValue("b_cur_game_id"), SpeedOrderManager.getInstance().getSelectedOptions());
        }
    }

    /**
     * Set in onPause and cleared in onResume; read only by notifyBStartServiceReq.
     */
    private boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (UserManager.getInstance().getCurrentUser() == null) {
            NavigationUtils.toLoginFromSplash(getContext(), false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static reference is cleared only if it still points here. That way, a newer instance
        // created before this one is destroyed keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
