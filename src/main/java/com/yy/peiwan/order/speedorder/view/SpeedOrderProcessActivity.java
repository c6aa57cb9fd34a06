/*
 * Drives the screen for one speed order. onCreate reads the game and any unfinished order from the
 * intent and picks the first fragment. After that, header callbacks and SOrderClient notifications
 * pass a status code to handleStatusChange, which sets the header step, the action button and the
 * shown fragment. The order id is kept in startTime and the partner uid in peipeiUid, and a status
 * notification overwrites both. For status 203 a Handler posts a delayed switch to the ended view,
 * which showOrderEnded and onDestroy clear. Successful replies record the new status in
 * SpeedOrderManager, and most failure and cancel replies finish the activity.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.core.appraise.IAppraiseNotify;
import com.yy.core.speedorder.SOrderClient;
import com.yy.core.speedorder.bean.ACancelOrderBean;
import com.yy.core.speedorder.bean.AOrderStatuChangeBean;
import com.yy.core.speedorder.bean.AOrderStatus;
import com.yy.core.speedorder.bean.ASureServiceBean;
import com.yy.core.speedorder.bean.AWaitOrderBean;
import com.yy.core.speedorder.bean.BEndServiceBean;
import com.yy.core.speedorder.bean.GameContent;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.core.user.UserManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.peiwan.baseui.widget.toast.ToastUtils;
import com.yy.peiwan.order.speedorder.SpeedFragmentSwitcher;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;
import com.yy.peiwan.order.speedorder.view.widget.SpeedOrderHeadView;
import com.yy.peiwan.util.DensityUtil;
import com.yy.peiwan.util.NavigationUtils;

public class SpeedOrderProcessActivity extends BaseSOActivity {

    /**
     * Partner uid, taken from the wait order or a status notification and passed to the evaluate,
     * appraise and report screens; it stays 0 when only gameContent was given.
     */
    private long peipeiUid;
    private FrameLayout contentContainer;
    /**
     * Written only by notifyASpeedOrderStatus, where it decides whether the cancel broadcast is
     * sent.
     */
    private int orderStatus;
    /**
     * Game name from the wait order or the game content, sent to the appraise fragment under
     * "a_cur_game_name".
     */
    public String gameName;

    /**
     * Created anew by scheduleAutoEnd; cancelAutoEndTask removes every message on it, so at most
     * one auto-end is pending at a time.
     */
    private Handler autoEndHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The ORDER_ID extra goes into startTime, defaulting to -1; a wait order read below
        // replaces it.
        startTime = intent.getLongExtra("ORDER_ID", -1);
        if (intent.getExtras().getSerializable("cur_game") != null) {
            gameContent = (GameContent) intent.getExtras().getSerializable("cur_game");
        }
        if (intent.getExtras().getSerializable("cur_game_wait_order") != null) {
            waitOrder = (AWaitOrderBean) intent.getExtras().getSerializable("cur_game_wait_order");
        }
        setContentView(R.layout.activity_speed_order_process);

        // The switcher must exist before initContentView, because loadInitialFragment shows the
        // first fragment through it.
        processor = new SpeedFragmentSwitcher(this, R.id.content_container, 0);

        // An unfinished order wins over the chosen game: its first entry supplies name, order id,
        // partner uid and gameId (stored in orderStep), while gameContent only supplies name and
        // id.
        if (waitOrder != null && waitOrder.content != null && waitOrder.content.size() > 0) {
            gameName = waitOrder.content.get(0).name;
            startTime = waitOrder.content.get(0).orderId;
            peipeiUid = waitOrder.content.get(0).uid;
            orderStep = waitOrder.content.get(0).gameId;
        } else if (gameContent != null){
            gameName = gameContent.name;
            orderStep = gameContent.id;
        }

        initContentView();
    }

    private void initContentView() {
        initHeadView(false);
        contentContainer = (FrameLayout) findViewById(R.id.content_container);
        loadInitialFragment();
    }

    @Override
    public void loadData() {
        // Title and a fixed one-round amount; onStatusChanged and onHeadReady later replace the
        // amount with the order's round count.
        headView.setCenterTitleText("极速召唤");
        headView.setAmountTextVisibility(View.VISIBLE);
        headView.setAmountText("1局");
    }

    @Override
    public void onPageReady() {
    }

    /**
     * Maps a status to header state: 203 in progress with the auto-end timer, 200 step 1 with
     * cancel and the evaluate fragment, 102 waiting, 204/301/304 ended (304 also opens the
     * appraise fragment), 305 toast and finish; any other code changes nothing. operaTime and
     * wastTime are used only for 203.
     */
    private void handleStatusChange(int status, int operaTime, long wastTime) {
        if (status == 203) {
            showOrderInProgress(operaTime, wastTime);
        } else if (status == 200) {
            setActionButton("取消订单", new SpeedOrderHeadView.OnActionClickListener() {
                @Override
                public void onActionClick() { // 取消订单
                    // Cancelling needs a network and a logged-in user; the reply arrives in
                    // notifyACancelOrderReq.
                    if (checkNetworkWithToast() && UserManager.getInstance().getCurrentUser() != null) {
                        SpeedOrderManager.getInstance().cancelOrder(UserManager.getInstance().getCurrentUser().userId, startTime, 0);
                    }
                }
            });

            headView.setComplaint(0);
            headView.setBottomTipRlyVisibility(View.GONE);
            headView.setOrderStatusViewRlyVisibility(View.VISIBLE);
            headView.setOrderCurStep(1);

            Bundle bundle = SpeedEvaluateFragment.buildArguments(0, peipeiUid, startTime);
            processor.showFragment(SpeedEvaluateFragment.class, SpeedEvaluateFragment.class.getSimpleName(), bundle);
        } else if (status == 102) {
            showOrderWaiting();
        } else if (status == 204 || status == 301 || status == 304) {
            showOrderEnded(status);
            if (status == 304) {
                Bundle bundle = new Bundle();
                bundle.putLong("ORDER_ID", startTime);
                bundle.putLong("PEIPEI_UID", peipeiUid);
                bundle.putString("a_cur_game_name", gameName);
                processor.showFragment(SpeedAppraiseFragment.class, SpeedAppraiseFragment.class.getSimpleName(), bundle);
            }
        } else if (status == 305) {
            ToastUtils.show("小伙伴太忙，取消订单了");
            finish();
        }

    }


    /**
     * With an order entry, statuses 200, 203 and 204 show the evaluate fragment built from the
     * entry's uid and order id, and every other status shows the radar fragment; with no entry the
     * pay fragment is shown.
     */
    private void loadInitialFragment() {
        if (hasOrderContent()) {
            OrderContent content = waitOrder.content.get(0);
            switch (content.status) {
                case 200:
                case 203:
                case 204:
                    Bundle bundle = SpeedEvaluateFragment.buildArguments(0, content.uid, content.orderId);
                    processor.showFragment(SpeedEvaluateFragment.class, SpeedEvaluateFragment.class.getSimpleName(), bundle);
                    break;
                default:
                    processor.showFragment(SpeedRadarFragment.class, SpeedRadarFragment.class.getSimpleName(), null);
                    break;
            }
        } else {  // 走到这里是说明没有未结束的订单，可以继续支付下单
            processor.showFragment(SpeedPayFragment.class, SpeedPayFragment.class.getSimpleName(), null);
        }

    }



    /**
     * Shows step 2 with a cancel button, then arms the auto-end timer from the order's time limit
     * and elapsed time.
     */
    private void showOrderInProgress(int operaTime, long wastTime) {
        setActionButton("取消订单", new SpeedOrderHeadView.OnActionClickListener() {
            @Override
            public void onActionClick() { // 取消订单
                if (UserManager.getInstance().getCurrentUser() != null) {
                    SpeedOrderManager.getInstance().cancelOrder(UserManager.getInstance().getCurrentUser().userId, startTime, 0);
                }
            }
        });
        headView.setComplaint(0);
        headView.setBottomTipRlyVisibility(View.GONE);
        headView.setOrderStatusViewRlyVisibility(View.VISIBLE);
        headView.setOrderCurStep(2);
        scheduleAutoEnd(operaTime, wastTime);
    }

    /**
     * Cancels any pending auto-end first so a timer armed for 203 cannot run this again after the
     * order has ended. 204 gets a complaint button opening the report page for this partner and
     * order, 301 and 304 hide the action button, and the complaint flag is 1 here but 0 in the
     * other views.
     */
    private void showOrderEnded(int status) {
        cancelAutoEndTask();
        if (status == 204) {
            setActionButton("投诉", new SpeedOrderHeadView.OnActionClickListener() {
                @Override
                public void onActionClick() {
                    // 投诉
                    NavigationUtils.toReport(getContext(), peipeiUid, startTime);
                }
            });
        } else {
            headView.setActionBtnVisiable(View.GONE);
        }
        headView.setComplaint(1);
        headView.setBottomTipRlyVisibility(View.GONE);
        headView.setOrderStatusViewRlyVisibility(View.VISIBLE);
        headView.setOrderCurStep(2);
    }



    /** 业务回调 */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyASureServiceReq(ASureServiceBean data) { // 用户接受结束服务的反馈
        Logger.info(this, "notifyASureServiceReq --> " + data);
        // Null data is ignored. A zero result while paused only finishes; otherwise status 301 is
        // recorded and the ended view plus appraise fragment are shown. A non-zero result shows
        // the server message and finishes.
        if (data != null) {
            if (data.result == 0) {
                if (paused) {
                    finish();
                } else {
                    SpeedOrderManager.getInstance().setStatus(301);
                    showOrderEnded(301);
                    Bundle bundle = new Bundle();
                    bundle.putLong("ORDER_ID", startTime);
                    bundle.putLong("PEIPEI_UID", peipeiUid);
                    bundle.putString("a_cur_game_name", gameName);
                    processor.showFragment(SpeedAppraiseFragment.class, SpeedAppraiseFragment.class.getSimpleName(), bundle);
                }
            } else {
                ToastUtils.show(data.msg);
                finish();
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);
    }

    @Override
    public void setupViews() {
        // Before a status is known the header is 144 dp tall with no bottom tip or action button;
        // the status callbacks redraw it at 202 dp.
        headView.hideBottomAndAction();
        headView.loadHeadBackground(bgImage, DensityUtil.dip2px(this, 144.0F));
    }

    /** 订单状态发生改变 */
    @Override
    public void onStatusChanged(int status) {
        headView.loadHeadBackground(bgImage, DensityUtil.dip2px(this, 202.0F));
        // With no order entry the page is handled as status 200 with zero time values, so no
        // auto-end is armed.
        if (hasOrderContent()) {
            OrderContent content = waitOrder.content.get(0);
            if (content != null) {
                headView.setAmountText(content.round + "局");
                // Elapsed time is server time minus the entry's update time; scheduleAutoEnd
                // compares it in milliseconds with the limit.
                handleStatusChange(content.status, waitOrder.operaTime,  content.serverDate - content.updateDate);
            }
        } else {
            handleStatusChange(200, 0,  0L);
        }
    }



    private void showOrderWaiting() {
        setActionButton("取消订单", new SpeedOrderHeadView.OnActionClickListener() {
            @Override
            public void onActionClick() { // 取消订单
                if (checkNetworkWithToast() && UserManager.getInstance().getCurrentUser() != null) {
                    SpeedOrderManager.getInstance().cancelOrder(UserManager.getInstance().getCurrentUser().userId, startTime, 0);
                }
            }
        });

        headView.setBottomTipRlyVisibility(View.GONE);
        headView.setOrderStatusViewRlyVisibility(View.VISIBLE);
        headView.setOrderCurStep(0);
    }


    /** 订单页面资源UI加载完成的提示 */
    @Override
    public void onHeadReady() {
        headView.loadHeadBackground(bgImage, DensityUtil.dip2px(this, 202.0F));
        if (hasOrderContent()) {
            OrderContent content = waitOrder.content.get(0);
            if (content != null) {
                headView.setAmountText(content.round + "局");
                headView.setAmountTextVisibility(View.VISIBLE);
                // This passes the same limit and elapsed time as onStatusChanged, so a 203 here
                // posts the auto-end with the remaining delay.
                handleStatusChange(content.status, waitOrder.operaTime, content.serverDate - content.updateDate);
            }
        } else {
            // Without an order entry the header shows the waiting step, not the status-200 view
            // that onStatusChanged uses.
            showOrderWaiting();
        }
    }

    /**
     * Called by the pay fragment when the round count changes, so the header amount follows its
     * +/- buttons.
     */
    public void setRoundCount(int round){
        headView.setAmountText(round + "局");
    }


    /** 通知订单状态改变 */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyASpeedOrderStatus(AOrderStatuChangeBean data) {
        Logger.info(this, "AnotifyASpeedOrderStatus bean " + data);
        // Only a successful notification whose first entry has type 100 is applied; anything else
        // is dropped.
        if (data != null && data.content != null && data.result == 0)  {
            if (data.content.size() > 0 && data.content.get(0).type == 100) {
                AOrderStatus aStatus = data.content.get(0);
                startTime = aStatus.orderId;
                peipeiUid = aStatus.peipeiUid;
                orderStatus = aStatus.status;
                // Id, partner and status are updated before handleStatusChange so the cancel,
                // evaluate and appraise actions it builds refer to this order.
                SpeedOrderManager.getInstance().setStatus(aStatus.status);
                if (orderStatus == 200) {
                    Logger.info(this, "AnotifyASpeedOrderStatus intentBroadcast ");
                    // On status 200 a "cancel_auto_broadcast" intent is sent before the page is
                    // redrawn.
                    Intent intent = new Intent("cancel_auto_broadcast");
                    sendBroadcast(intent);
                }
                handleStatusChange(aStatus.status,aStatus.operaTime, aStatus.serverDate - aStatus.updateDate);
            }
        }
    }


    /** 取消订单通知 */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyACancelOrderReq(ACancelOrderBean data) {
        // On success status 305 is recorded and the page closes only once the user confirms the
        // refund dialog; a failed or null reply closes it at once.
        if (data != null && data.result == 0) {
            SpeedOrderManager.getInstance().setStatus(305);
            getPicCodeDialog().showConfirm("订单取消，已退款至账户余额", false, false, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /** 结束服务 */
    @NotificationBinding.NotifyObserver(target = SOrderClient.class, thread = ThreadMode.UI)
    public void notifyBEndServiceReq(BEndServiceBean data) {  // 结束服务的反馈
        // Success records 204 and shows the ended view with the complaint button; a null or failed
        // reply keeps the page as it is and shows a toast.
        if (data != null)  {
            if (data.result == 0) {
                SpeedOrderManager.getInstance().setStatus(204);
                showOrderEnded(204);
            } else {
                ToastUtils.show("结束服务失败，请稍后再试");
            }
        } else {
            ToastUtils.show("结束服务失败，请稍后再试");
        }
    }

    @NotificationBinding.NotifyObserver(target = IAppraiseNotify.class, thread = ThreadMode.UI)
    public void reportNotify(int resultCode, String resultMsg) {
        // Other result codes leave the page open.
        if (resultCode == 0) { // close the activity
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Read by notifyASureServiceReq, which finishes instead of showing the appraise fragment
        // while the page is in the background.
        paused = true;
    }

    private boolean paused;

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // If no user is logged in on return, the login flow is opened.
        if (UserManager.getInstance().getCurrentUser() == null) {
            NavigationUtils.toLoginFromSplash(this.getContext(), false);
        }
    }

    /**
     * The delay is what remains of operaTime minutes in milliseconds after the elapsed time, never
     * below 0. Example: operaTime 30 and wasteTime 600000 give 1800000 - 600000 = 1200000 ms;
     * wasteTime 2000000 gives 0, so the ended view appears on the next loop pass.
     */
    private void scheduleAutoEnd(int operaTime, long wasteTime) {
        long delay = 0L;
        if (wasteTime < operaTime * 60 * 1000) {
            delay = operaTime * 60 * 1000 - wasteTime;
        }
        cancelAutoEndTask();
        // The Handler binds to the calling thread's looper, so the ended view is drawn on the
        // thread that armed the timer.
        autoEndHandler = new Handler();
        autoEndHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrderEnded(204);
            }
        }, delay);
    }

    private void cancelAutoEndTask() {
        if (autoEndHandler!= null) {
            autoEndHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending auto-end so it cannot touch the header after the activity is
        // destroyed.
        cancelAutoEndTask();
    }
}
