/*
 * Shows the radar waiting screen while a speed order is out, running one of two flows chosen by
 * the "type" argument. In type 0 a 30-second countdown finishes the activity unless a
 * "cancel_auto_broadcast" arrives first. In type 1 it marks dispatching and resumes a countdown
 * from the stored dispatch start time. In both flows one shared Handler asks the presenter for
 * orders every 4 seconds. When the presenter calls showAcceptPage, the fragment vibrates and hands
 * over to SpeedOrderAcceptFragment; onDestroy clears every pending callback and unregisters the
 * receiver.
 */
package com.yy.peiwan.order.speedorder.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.core.speedorder.SpeedOrderPrefs;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.manager.SpeedOrderManager;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.mvp.BaseMvpFragment;
import com.yy.peiwan.baseui.mvp.BasePresenter;
import com.yy.peiwan.order.speedorder.presenter.ASpeedOrderPresenter;
import com.yy.peiwan.order.speedorder.view.base.BaseSOActivity;
import com.yy.peiwan.order.speedorder.view.base.BaseSpeedOrderPresenter;
import com.yy.peiwan.order.speedorder.view.widget.RadarLayout;
import com.yy.peiwan.order.speedorder.view.widget.YellowCircle;

import java.util.ArrayList;

public class SpeedRadarFragment extends BaseMvpFragment implements SpeedOrderView {
    private RadarLayout radarLayout;
    private YellowCircle yellowCircle;
    /**
     * Mirrors the last onHiddenChanged value; updateMemberAmount skips UI updates while this is
     * true.
     */
    private boolean hidden;
    private TextView memberAmountView;
    private TextView orderStatusTip;
    private TextView bottomTipView;
    /**
     * 0 or 1 from the "type" argument; any other value leaves the presenter null, and
     * countRunnable then only reschedules itself.
     */
    private int presentType;
    private View rootView;
    /**
     * Milliseconds since the stored call start (type 0 only). initViews computes it before
     * onCreateView reads it to schedule the auto-cancel.
     */
    private long elapsedTime;
    /**
     * Type 1 offset into the 30 s countdown, rounded to a multiple of 500 ms in initViews.
     */
    private long countdownTime;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Polling and auto-cancel both post here, so removeCallbacksAndMessages(null) stops both at
     * once.
     */
    private Handler handler = new Handler();
    /**
     * Polls for orders and reposts itself. It keeps running every 4 s until the handler's
     * callbacks are removed on hide or destroy. The type picks which stored game id is queried.
     */
    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("SpeedRadarFragment", "countRunable");
            if (null != presenter) {
                if (presentType == 0) {
                    ((BaseSpeedOrderPresenter) presenter).queryOrders(SpeedOrderPrefs.getInstance().get("a_cur_game_id"));
                } else {
                    ((BaseSpeedOrderPresenter) presenter).queryOrders(SpeedOrderPrefs.getInstance().get("b_cur_game_id"));
                }
            }
            // Reposts even when the presenter is null, so the loop never ends on its own.
            handler.postDelayed(this, 4000);
        }
    };

    //30s无小伙伴接单，自动取消发单
    Runnable autoCancelRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.debug("SpeedRadarFragment", "autoCanclerunnable");
            // Removing the callback first drops any duplicate post still queued before the
            // activity is finished.
            handler.removeCallbacks(autoCancelRunnable);
            // The flag is set before finish so code that runs on the way out can tell the exit was
            // the 30 s timeout.
            SpeedOrderManager.getInstance().setAutoCancel(true);
            getActivity().finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // presentType is read before super.onCreate runs, so presenter creation during that call
        // sees the right type.
        if (null != getArguments()) {
            presentType = getArguments().getInt("type");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createSpeedOrderPresenter();
    }

    protected BaseSpeedOrderPresenter createSpeedOrderPresenter() {
        Logger.error(this, "mPresentType = " + presentType);
        BaseSpeedOrderPresenter aSpeedOrderPresenter = null;
        if (presentType == 0) {
            aSpeedOrderPresenter = new ASpeedOrderPresenter();
        } else if (presentType == 1) {
            aSpeedOrderPresenter = new com.yy.peiwan.order.speedorder.presenter.BSpeedOrderPresenter();
        } else {
            Logger.error(this, "error Presenter type");
        }
        return aSpeedOrderPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_speed_radar, container, false);
        initViews(rootView);
        // Registered here and unregistered in onDestroy. While registered, the broadcast can stop
        // the type 0 timeout.
        getActivity().registerReceiver(cancelReceiver, new IntentFilter("cancel_auto_broadcast"));
        handler.post(countRunnable);
        if (presentType == 1) {
            yellowCircle.setTextView(memberAmountView);
            SpeedOrderManager.getInstance().onDispatchStarted();
        } else {
            // Schedules the rest of the 30 s window. Example: elapsedTime 12,000 gives a post
            // after 18,000 ms. A start 30 s or more old restarts the window and resets the stored
            // start, matching initViews passing 0 to the circle.
            if (elapsedTime < 1000 * 30) {
                handler.postDelayed(autoCancelRunnable, 1000 * 30 - elapsedTime);
            } else {
                SpeedOrderPrefs.getInstance().setCallStartTime(System.currentTimeMillis());
                handler.postDelayed(autoCancelRunnable, 1000 * 30);
            }
        }
        return rootView;
    }

    private void initViews(View rootView) {
        radarLayout = (RadarLayout) rootView.findViewById(R.id.radarlayout);
        radarLayout.start();
        yellowCircle = (YellowCircle) rootView.findViewById(R.id.yellowCircle);
        memberAmountView = (TextView) rootView.findViewById(R.id.member_amount);
        orderStatusTip = (TextView) rootView.findViewById(R.id.order_status_tip);
        bottomTipView = (TextView) rootView.findViewById(R.id.bottom_tip_tv);

        ((BaseSOActivity) getActivity()).onHeadReady();
        ((BaseSOActivity) getActivity()).onPageReady();

        if (presentType == 0) {
            elapsedTime = System.currentTimeMillis() - SpeedOrderPrefs.getInstance().getCallStartTime();
            bottomTipView.setText("30秒内没有小伙伴来，系统自动取消召唤");
            orderStatusTip.setText("已通知小伙伴");
            // The second argument is the elapsed time, or 0 once the window has passed, so the
            // circle and the auto-cancel timer stay in step.
            yellowCircle.start(30 * 1000, elapsedTime < (30 * 1000) ? elapsedTime : 0);
        } else if (presentType == 1) {
            //进入倒计时页面，若非新派单，倒计时从上次记录的时间继续（取整到500ms）
            if (SpeedOrderManager.getInstance().isNewDispatch()) {
                countdownTime = 0;
                SpeedOrderPrefs.getInstance().setDispatchStartTime(System.currentTimeMillis());
            } else {
                countdownTime = System.currentTimeMillis() - SpeedOrderPrefs.getInstance().getDispatchStartTime();
                // Rounds to the nearest 500 ms, with ties going down. Example: 12,340 has
                // remainder 340, which is over 250, so it becomes 12,500. 12,250 becomes 12,000.
                if (countdownTime % 500 > 250) {
                    countdownTime = countdownTime - countdownTime % 500 + 500;
                } else {
                    countdownTime = countdownTime - countdownTime % 500;
                }
            }
            // The dispatching flag is set on every entry in type 1; BaseSOActivity's close button
            // clears it for a first-step owner order.
            SpeedOrderManager.getInstance().setDispatching(true);
            yellowCircle.start(30 * 1000, countdownTime);
            bottomTipView.setText("认真接单才会赢得尊重");
            orderStatusTip.setText("系统正在为您派单");
        }
    }

    //更新已通知小伙伴数量
    @Override
    public void updateMemberAmount(long amount) {
        // Only the type 0 flow shows a notified-member count, and only while visible.
        if (presentType == 0 && !hidden) {
            memberAmountView.setText(amount + "");
            ((BaseSOActivity) getActivity()).headView.setTipText("支付成功，订单已送达" + amount + "位小伙伴");
        }
    }

    //显示抢单页面
    @Override
    public void showAcceptPage(ArrayList<OrderContent> orContent) {
        // The host's canAccept gate can suppress the switch. The bundle carries presentType so the
        // accept page continues the same flow.
        if (((BaseSOActivity) getActivity()).canAccept) {
            ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
            SpeedOrderManager.getInstance().setOrderContents(orContent);
            Bundle bundle = new Bundle();
            bundle.putInt("type", presentType);
            ((BSpeedOrderProcessActivity) getActivity()).startProcessFragment(SpeedOrderAcceptFragment.class,
                    SpeedOrderAcceptFragment.class.getSimpleName(), bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.yy.common.mLog.Logger.info(this, "onDestroy-->");
        // Removes both the polling loop and any pending auto-cancel before the circle stops and
        // the receiver is released.
        handler.removeCallbacksAndMessages(null);
        yellowCircle.stop();
        getActivity().unregisterReceiver(cancelReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Hiding stops polling and the auto-cancel timer. Showing again reposts only the polling
        // loop, and only for type 1; type 0 gets neither back.
        if (hidden) {
            if (handler != null) {
                Logger.info(this, "handler-->" + handler + "hidden-->" + hidden);
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            if (handler != null && presentType == 1) {
                handler.post(countRunnable);
            }
        }
    }

    //收到广播后，取消自动取消发单的任务
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cancel_auto_broadcast".equals(intent.getAction())) {
                cancelAutoCancel();
            }
        }
    };

    /**
     * Called by cancelReceiver; removes only the pending auto-cancel and leaves polling running.
     */
    public void cancelAutoCancel() {
        Logger.info(this, "AnotifyASpeedOrderStatus intentBroadcast " + handler + "++" + autoCancelRunnable);
        if (handler != null && autoCancelRunnable != null) {
            handler.removeCallbacks(autoCancelRunnable);
        }
    }
}
