/*
 * Shows the progress and action buttons of one order inside a chat screen, choosing a fast or
 * normal layout from an XML attribute. Two integers drive it: orderType, set first, and
 * curOrderStep. Each call to setCurOrderStep rebuilds button text, visibility and click handlers
 * from that pair, so the type must be set before the step it should affect. Button clicks are
 * forwarded to an OrderStateListener that is looked up at click time. A separate RxJava countdown
 * updates a timer label once per second and is disposed on restart, on cancel and when the view
 * leaves the window.
 */
package com.yy.peiwan.im.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.widget.view.OrderStepsView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Formatter;
import java.util.concurrent.TimeUnit;

public class OrderStatesView extends FrameLayout {

    /**
     * Read by every showStepNButtons method, where the values 1 to 4 select a branch; any other
     * value leaves the buttons and countdown untouched.
     */
    private int orderType;

    private ImageView orderImageView;
    private TextView orderDescView;

    private View countdownView;
    private TextView countdownNumView;

    private View cancelLayout;
    private View stepLayout;
    private TextView cancelTipsView;

    private OrderStepsView stepsView;
    private TextView primaryButton;
    private TextView secondaryButton;

    /**
     * Holds the running countdown subscription so that a new start, cancelCountdown or detaching
     * from the window can stop it; it keeps its last value after disposal.
     */
    private Disposable countdownDisposable;
    /**
     * 当前所处的订单状态
     */
    private int curOrderStep;

    /**
     * Always replaced in the constructor by the styleable attribute, which falls back to "normal"
     * when missing or empty; only the exact value "fast" picks the compact layout.
     */
    private String mode = "fast";
    public OrderStatesView(Context context) {
        this(context, null);
    }

    public OrderStatesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStatesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the first attribute of the OrderStatesView styleable; the array is recycled
        // right after reading because TypedArray objects are pooled.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrderStatesView);
        mode = ta.getString(0);
        mode = TextUtils.isEmpty(mode) ? "normal" : mode;
        ta.recycle();

        if("fast".equals(mode)) {
            inflate(context, R.layout.layout_chat_order_step, this);
        }else {
            inflate(context, R.layout.layout_chat_order_step_normal, this);
        }

        // Every lookup must follow inflate, since the children only exist once the chosen layout
        // has been added to this FrameLayout.
        orderImageView = findViewById(R.id.order_img);
        orderDescView = findViewById(R.id.order_desc);

        primaryButton = findViewById(R.id.btn1);
        secondaryButton = findViewById(R.id.btn2);

        countdownView = findViewById(R.id.countdown_view);
        cancelLayout = findViewById(R.id.cancel_layout);
        stepLayout = findViewById(R.id.step_layout);

        countdownNumView = findViewById(R.id.countdown_num);
        cancelTipsView = findViewById(R.id.cancle_tips);
        stepsView = findViewById(R.id.order_steps);

        // In normal mode the step labels get a dark colour for the current step and grey for the
        // others.
        if("normal".equals(mode)) {
            stepsView.setCurTextColor(Color.parseColor("#1d1d1d"));
            stepsView.setDefaultTextColor(Color.parseColor("#999999"));
        }

        resetDefaults();
    }


    /**
     * The type is set before the step because setCurOrderStep reads orderType to pick buttons; the
     * result is type 1 at step 0, which hides both buttons and the countdown.
     */
    private void resetDefaults() {
        setOrderType(1);
        setCurOrderStep(0);
    }

    public void setOrderType(int orderType) {
        Logger.info("OrderStatesView", "setOrderType :" + orderType);
        this.orderType = orderType;
        stepsView.setStepType(this.orderType);
    }

    /**
     * Stores the step, forwards it to the steps widget and rebuilds the buttons, which also brings
     * the steps back if cancel tips were showing.
     */
    public void setCurOrderStep(int curOrderStep) {
        Logger.info("OrderStatesView", "setCurOrderStep :" + curOrderStep);
        this.curOrderStep = curOrderStep;
        stepsView.setCurStep(curOrderStep);
        updateStepButtons(curOrderStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops the per-second callback from touching the label or firing the
        // finish callback after the view is gone.
        cancelCountdown();
    }

    public ImageView getOrderImageView() {
        return orderImageView;
    }

    /**
     * Interval emits 0 at once and then once per second, and results are delivered on the main
     * thread. A later setCurOrderStep may hide countdownView while the ticks keep running.
     */
    public void startCountdown(final long seconds, final Runnable onCountdownDown) {
        countdownView.setVisibility(VISIBLE);
        // Restarting replaces the previous subscription, so two timers never write to the label at
        // once.
        if(countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        countdownDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Logger.info("OrderStatesView", "开始倒计时 :" + seconds);
                    }
                })
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.info("OrderStatesView", "倒计时结束");
                    }
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long count) throws Exception {
                        Logger.info("OrderStatesView", "count :" + count);
                        // The label shows seconds minus the tick count: for seconds = 90 it reads
                        // 01:30 on tick 0, then 01:29, and on tick 90 the finish branch runs. With
                        // seconds = 0 the callback runs on the first tick without any text being
                        // set.
                        long leftTime = seconds - count;
                        if(leftTime > 0) {
                            final String time = formatCountdown(leftTime * 1000);
                            countdownNumView.setText(time);
                        }else if(leftTime == 0) {
                            // Reached once, when the tick count equals seconds; this self-disposal
                            // is what ends the interval, since interval itself never completes.
                            if(countdownDisposable != null) {
                                countdownDisposable.dispose();
                            }

                            if(onCountdownDown != null) {
                                onCountdownDown.run();
                            }
                        }
                    }
                });
    }

    /**
     * Splits milliseconds into whole hours, minutes and seconds, dropping any remainder below one
     * second; hours are not wrapped, so 3725000 ms gives 01:02:05, while 125000 ms has zero hours
     * and gives 02:05.
     */
    private static String formatCountdown(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 1000 / 60) % 60;
        long hours = (millis / 1000 / 3600);


        java.util.Formatter f = new java.util.Formatter(new StringBuilder());//格式化时间
        String str = "";
        if(hours>0){//大于0小时，00:00:00格式 时:分:秒
            str = f.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }else {//小于等于0小时，按00:00格式 分:秒
            str = f.format("%02d:%02d", minutes, seconds).toString();
        }
        return str;
    }

    public void cancelCountdown() {
        if(countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Null or empty text is ignored, so the previous description stays on screen.
     */
    public void setOrderDesc(CharSequence s) {
        if(!TextUtils.isEmpty(s)) {
            orderDescView.setText(s);
        }
    }

    /**
     * Always hides the cancel tips first; steps other than 0 to 3 then change nothing else,
     * leaving the buttons as they were.
     */
    private void updateStepButtons(int step) {
        hideCancelTips();
        if(step == 0) {
            //下单
            showStep0Buttons();
        }else if (step == 1) {
            //确认接单
            showStep1Buttons();
        }else if(step == 2) {
            //服务中
            showStep2Buttons();
        }else if(step == 3) {
            //完成订单
            showStep3Buttons();
        }
    }

    /**
     * 下单状态显示
     */
    private void showStep0Buttons() {
        // Type 4 at step 0 is the only case in the class that makes countdownView visible; every
        // other branch here hides it.
        if(orderType == 1) {
            //私聊
            //没有任何操作，直接等男神接单
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);
            countdownView.setVisibility(GONE);
        }else if(orderType == 2) {
            //长期接单
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);
            countdownView.setVisibility(GONE);
        }else if(orderType == 3) {
            //立即服务
            //点击开始服务
            countdownView.setVisibility(GONE);
            secondaryButton.setVisibility(GONE);

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("开始服务");
            // Click listeners are recreated on each call and check stateListener only when
            // clicked, so a listener registered later is still reached.
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onStartService(v);
                    }
                }
            });
        }else if(orderType == 4) {
            countdownView.setVisibility(VISIBLE);
            //抢单
            //用户点击取消
            secondaryButton.setVisibility(GONE);

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("取消订单");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onCancelOrder(v);
                    }
                }
            });
        }
    }

    /**
     * 确认接单状态显示
     */
    private void showStep1Buttons() {
        if(orderType == 1) {
            //私聊
            countdownView.setVisibility(GONE);

            secondaryButton.setVisibility(GONE);
            //点击开始服务
            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("开始服务");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onStartService(v);
                    }
                }
            });
        }else if(orderType == 2) {
            //长期接单
            countdownView.setVisibility(GONE);
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);
        }else if(orderType == 3) {
            //立即服务
            countdownView.setVisibility(GONE);

            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);

        }else if(orderType == 4) {
            //抢单
            countdownView.setVisibility(GONE);

            secondaryButton.setVisibility(VISIBLE);
            primaryButton.setVisibility(VISIBLE);
            secondaryButton.setText("打赏");
            secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onComment(v);
                    }
                }
            });

            primaryButton.setText("确认完成");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onConfirmComplete(v);
                    }
                }
            });
        }
    }

    /**
     * 服务中显示
     */
    private void showStep2Buttons() {
        // At step 2, type 1 gets a single end-service action, types 2 and 4 get two buttons, and
        // type 3 shows none.
        if(orderType == 1) {
            //私聊
            countdownView.setVisibility(GONE);
            secondaryButton.setVisibility(GONE);

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("结束服务");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onEndService(v);
                    }
                }
            });
        }else if(orderType == 2) {
            //长期接单
            countdownView.setVisibility(GONE);
            //点击打赏 +  确认完成
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText("打赏");
            secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onComment(v);
                    }
                }
            });

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("确认完成");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onConfirmComplete(v);
                    }
                }
            });
        }else if(orderType == 3) {
            //立即服务
            countdownView.setVisibility(GONE);
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);
        }else if(orderType == 4) {
            //抢单
            countdownView.setVisibility(GONE);
            //点击打赏
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText("打赏");
            secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onComment(v);
                    }
                }
            });

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("评价");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onTip(v);
                    }
                }
            });
        }
    }


    /**
     * 完成订单
     */
    private void showStep3Buttons() {
        // Only types 1 and 2 are handled at step 3; for types 3 and 4 the buttons and countdown
        // keep whatever the previous step set.
        if(orderType == 1) {
            //私聊
            //没有任何操作
            countdownView.setVisibility(GONE);

            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);

            // Clearing the listeners as well as hiding the buttons means a later visibility change
            // cannot fire an old action.
            secondaryButton.setOnClickListener(null);
            primaryButton.setOnClickListener(null);
        }else if(orderType == 2) {
            //长期接单
            //点击打赏 + 评价
            countdownView.setVisibility(GONE);
            secondaryButton.setVisibility(VISIBLE);
            secondaryButton.setText("打赏");
            secondaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onComment(v);
                    }
                }
            });

            primaryButton.setVisibility(VISIBLE);
            primaryButton.setText("评价");
            primaryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(stateListener != null) {
                        stateListener.onTip(v);
                    }
                }
            });
        }
    }




    /**
     * 取消订单的一些提示信息
     * @param s
     */
    public void showCancelTips(CharSequence s) {
        // Replaces the steps and every action with the cancel message; the countdown subscription
        // is not disposed here, only its view is hidden.
        primaryButton.setVisibility(GONE);
        secondaryButton.setVisibility(GONE);
        countdownView.setVisibility(GONE);
        stepsView.setVisibility(GONE);

        cancelLayout.setVisibility(VISIBLE);
        cancelTipsView.setText(s);
    }

    /**
     * Restores only the steps widget; the buttons stay hidden until updateStepButtons runs again,
     * which setCurOrderStep does.
     */
    public void hideCancelTips() {
        stepsView.setVisibility(VISIBLE);
        cancelLayout.setVisibility(GONE);
    }



    public void setOnStateClickListener(OrderStateListener l) {
        this.stateListener = l;
    }

    /**
     * Null until setOnStateClickListener is called; every click handler checks for null, so clicks
     * before that do nothing.
     */
    private OrderStateListener stateListener;

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OrderStateListener {
        void onStartService(View view);
        void onCancelOrder(View view);
        void onConfirmComplete(View view);
        void onEndService(View view);
        void onComment(View view);
        void onTip(View view);
    }
}
