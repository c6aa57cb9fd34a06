/*
 * Floating voice ball that sits in its own window added through WindowManager, showing the current
 * channel's name, ID and logo with a close button. show attaches it at the last saved position and
 * hide removes it; while attached, touches drag the window by rewriting the shared layoutParams,
 * and each release saves the position to CacheStore so the next instance starts there. A
 * GestureDetector fed from onTouchEvent turns taps and long presses into OnBallClickListener
 * calls. animateTo moves the window along a straight line, disabling dragging until it ends and
 * then posting the caller's callback. refreshStatus derives the status from the channel and mic
 * state in CoreManager.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.ServiceUtil;
import com.yy.mobile.util.bitmap.BitmapUtil;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.garvato.core.CoreManager;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

/**
 * 语音球
 */

public class MiniYYVoiceBall extends LinearLayout {
    final String logTag = "语音球";

    final String scanServiceName = "com.garvato.core.gamevoice.miniyy.MiniYYScanService";

    /**
     * 语音球的几种可视状态
     */
    public enum VoiceBallStatus {
        OPENING,//开麦使用中
        CLOSED,//麦克风关闭状态
        NO_AUTH,//无麦克风权限
        OUT_CHANNEL,//未在频道中
    }

    /**
     * 图标
     */
    private CircleImageView ballIcon;

    /**
     * 频道名
     */
    private TextView channelNameView;
    /**
     * 频道号
     */
    private TextView channelIdView;
    /**
     * 关闭按钮
     */
    private ImageView shutView;

    private OnBallClickListener clickListener;
    private OnBallShutListener shutListener;

    /**
     * Set only through updateStatus, which every status change goes through, and read back by
     * getStatus.
     */
    private VoiceBallStatus status;

    /**
     * Finger position inside the view at ACTION_DOWN; subtracting it from a raw screen position
     * gives the window's top-left corner. downRawX and downRawY hold the latest raw finger
     * position, updated on ACTION_DOWN and on every ACTION_MOVE.
     */
    private int downX;
    //相对于屏幕左侧
    private int downRawX;
    /**
     * Copy of the raw finger position taken when a long press fires.
     */
    private int pressRawX;

    private int downY;
    //相对于屏幕顶部
    private int downRawY;
    private int pressRawY;

    /**
     * Window position the ball returns to on show: loaded from CacheStore at construction, then
     * updated and saved on every ACTION_UP and long press.
     */
    private int lastX, lastY;

    //START_DRAG时获取到的起始坐标
    private int startScreenX, startScreenY;
    //DRAG_END时获取到的终点坐标
    private int endScreenX, endScreenY;

    /**
     * Cleared while animateTo runs and set to its draggableAfter flag when the animation ends;
     * while false, touches bypass dragging and gestures.
     */
    private boolean draggable = true;

    private GestureDetector gestureDetector;

    /**
     * 窗口管理器承载自己
     */
    private WindowManager windowManager;
    /**
     * 添加到窗口管理器时使用的LayoutParams
     */
    private WindowManager.LayoutParams layoutParams;

    public MiniYYVoiceBall(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this LinearLayout itself, so findViewById finds the children
        // directly.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gamevoice_voiceball, this);

        ballIcon = (CircleImageView) findViewById(R.id.ball_icon_circle_iv);
        channelNameView = (TextView) findViewById(R.id.channel_name_tv);
        channelIdView = (TextView) findViewById(R.id.channel_id_tv);
        shutView = (ImageView) findViewById(R.id.ball_shut_iv);

        updateStatus(VoiceBallStatus.OPENING, null);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        // Restores the saved position, or the standard 10dp/30dp margin when nothing has been
        // saved yet.
        lastX = getDefaultX();
        lastY = getDefaultY();

        shutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a shut listener the close button does nothing.
                if (shutListener != null)
                    shutListener.onShut(v);
            }
        });
    }

    public VoiceBallStatus getStatus() {
        return status;
    }

    public void setStatus(VoiceBallStatus status) {
        updateStatus(status, null);
    }

    public void updateStatus(VoiceBallStatus status, String iconUrl) {
        this.status = status;
    }

    public void setChannelInfo(MobileChannelInfo mobileChannelInfo) {
        // Null leaves the current texts and icon unchanged; the ID line shows topSid after the
        // "ID: " prefix.
        if (mobileChannelInfo != null) {
            channelNameView.setText(mobileChannelInfo.channelName);
            channelIdView.setText("ID: " + mobileChannelInfo.topSid);
            ImageLoader.getInstance().loadImage(mobileChannelInfo.channelLogo, ballIcon,
                        ImageOptions.defaultOptions(), R.drawable.default_portrait);
        }
    }

    public void refreshStatus() {
        // Checks run in a fixed order: no current channel gives OUT_CHANNEL regardless of mic
        // state, then missing mic permission gives NO_AUTH before the open state is even checked,
        // and only then OPENING or CLOSED follows isMicOpen.
        if (hasChannel()) {
            if (hasMicPermission()) {
                if (isMicOpen()) {
                    updateStatus(VoiceBallStatus.OPENING, getChannelLogo());
                } else {
                    updateStatus(VoiceBallStatus.CLOSED, getChannelLogo());
                }
            } else {
                updateStatus(VoiceBallStatus.NO_AUTH, getChannelLogo());
            }

        } else {
            setStatus(VoiceBallStatus.OUT_CHANNEL);
        }
    }

    private boolean hasChannel() {
        return CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo() == null ? false : true;
    }

    private String getChannelLogo() {
        MobileChannelInfo mobileChannelInfo = CoreManager.getGameVoiceCore().getCurrentMobileChannelInfo();
        return mobileChannelInfo != null ? mobileChannelInfo.channelLogo : null;
    }

    private boolean hasMicPermission() {
        return CoreManager.getMediaCore().canOpenMic();
    }

    private boolean isMicOpen() {
        return CoreManager.getMediaCore().isOpenMic();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging is off (during animateTo), default view handling applies and the gesture
        // detector is not fed, so no taps, long presses or drag ends are reported.
        if (!draggable) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        Logger2.debug(this, "action:%d rawX,rawY:%d,%d x,y:%d,%d", action, (int) event.getRawX(), (int) event.getRawY(), (int) event.getX(), (int) event.getY());
        switch (action) {
            // Records where the finger grabbed the ball and the ball's screen position as the drag
            // start later passed to onDragEnd.
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downX = (int) event.getX();
                downY = (int) event.getY();
                int[] pos = new int[2];
                getLocationOnScreen(pos);
                startScreenX = pos[0];
                startScreenY = pos[1];
                break;

            case MotionEvent.ACTION_MOVE:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                // New window origin is the finger position minus the grab offset, keeping the
                // grabbed point under the finger: a grab at (20,15) inside the view with the
                // finger at (300,500) places the window at (280,485).
                int x = downRawX - downX;
                int y = downRawY - downY;
                moveWindow(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // Raw minus local position is the view's screen top-left, saved as the position to
                // restore on the next show or construction.
                lastX = (int) (event.getRawX() - event.getX());
                lastY = (int) (event.getRawY() - event.getY());
                saveBallX(lastX);
                saveBallY(lastY);

                pos = new int[2];
                getLocationOnScreen(pos);
                endScreenX = pos[0];
                endScreenY = pos[1];
                // Fires on every release while draggable, including a plain tap where the start
                // and end positions match.
                if (clickListener != null) {
                    clickListener.onDragEnd(startScreenX, startScreenY, endScreenX, endScreenY);
                }
                break;
        }
        // Every event also reaches the gesture detector, which reports single taps and long
        // presses through GestureListener; its result becomes this method's return value.
        return gestureDetector.onTouchEvent(event);
    }

    // Called when the user drags the view around
    private void moveWindow(int x, int y) {
        // Does nothing before params are set through setLayoutParams or show, or while an
        // animation has dragging disabled.
        if (layoutParams != null && draggable) {
            try {
                Logger2.debug(this, "updateWhenDrag old:%d,%d now:%d,%d",
                        layoutParams.x, layoutParams.y,
                        x,y);
                // The location lookups below are only logged; the move itself uses the x and y
                // passed in.
                int[] postion = new int[2];
                getLocationOnScreen(postion);
                Logger2.debug(this, "getLocationOnScreen %d,%d", postion[0], postion[1]);
                getLocationInWindow(postion);
                Logger2.debug(this, "getLocationInWindow %d,%d", postion[0], postion[1]);

                layoutParams.x = x;
                layoutParams.y = y;
                // WindowManager throws if the view is not attached; the catch logs it and leaves
                // the window where it was.
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                Logger2.error(this, "Touch event error" + e.getMessage());
            }
        }
    }

    /**
     * Overloads rather than overrides View.setLayoutParams, since the parameter type is narrower:
     * calls typed with WindowManager.LayoutParams only store the params that moveWindow and the
     * animator later change and pass to WindowManager.
     */
    public void setLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public void animateToStandard(long duration, final BallAnimationCallback callback) {
        // Glides from the last saved position to the standard 10dp/30dp corner and allows dragging
        // again when done.
        animateTo(duration, lastX, lastY, getStandardX(), getStandardY(), true, callback);
    }

    public void animateTo(long duration, final int startX, final int startY,
                                 final int endX, final int endY, final boolean draggableAfter,
                                 final BallAnimationCallback callback) {
        // One animator is reused across calls; clearing its listeners first keeps a previous
        // call's update and end handlers from firing for this one.
        if (positionAnimator == null) {
            positionAnimator = new ValueAnimator();
        }
        positionAnimator.removeAllListeners();
        positionAnimator.removeAllUpdateListeners();
        positionAnimator.setDuration(duration);

        // The single placeholder value only sets the value type; the evaluator ignores its start
        // and end and interpolates the captured ints instead.
        positionAnimator.setObjectValues(new PointF(0, 0));
        positionAnimator.setInterpolator(new LinearInterpolator());

        TypeEvaluator typeEvaluator = new TypeEvaluator() {

            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluatePoint(fraction, (PointF) startValue, (PointF) endValue);
            }

            public PointF evaluatePoint(float t, PointF startValue,
                                        PointF endValue) {
                PointF point = new PointF();
                // Linear blend of the captured coordinates: startX 0 and endX 100 at t 0.25 give x
                // 25.
                point.x = startX * (1 - t) + endX * t;
                point.y = startY * (1 - t) + endY * t;
                return point;
            }
        };
        positionAnimator.setEvaluator(typeEvaluator);
        positionAnimator.start();
        positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // layoutParams must be non-null here, as set by show or setLayoutParams; the
                // window is only updated while attached, since WindowManager rejects updates for a
                // removed view.
                layoutParams.x = (int) point.x;
                layoutParams.y = (int) point.y;
                if (attached) {
                    windowManager.updateViewLayout(MiniYYVoiceBall.this, layoutParams);
                }
            }
        });
        positionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // getHandler() is null once detached, so then the callback is dropped. hide()
                // cancels before removing the view, and cancel also ends the animation, so this
                // still runs on hide.
                draggable = draggableAfter;
                if (getHandler() != null) {
                    getHandler().post(callbackRunner.setCallback(callback));
                }
            }
        });
        // Dragging stays off for the whole animation; the end handler restores it to
        // draggableAfter.
        draggable = false;
    }
    private ValueAnimator positionAnimator;

    private boolean attached;

    private CallbackRunner callbackRunner = new CallbackRunner();

    /**
     * One shared runner is reposted for every animation end; setCallback overwrites the callback,
     * so a post runs whichever callback was set most recently when it executes.
     */
    private static class CallbackRunner implements Runnable {

        private MiniYYVoiceBall.BallAnimationCallback callback;

        public CallbackRunner setCallback(MiniYYVoiceBall.BallAnimationCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onRun();
            }
        }
    }

    public void show(WindowManager.LayoutParams params) {
        Logger2.info(logTag, "show mini ball, attached already= %b", attached);
        // A second show while attached is ignored, including its params.
        if (!attached) {
            layoutParams = params;
            // The passed params are kept as layoutParams and their position is overridden with the
            // last saved one, so later drags and animations change this same object.
            layoutParams.x = getLastX();
            layoutParams.y = getLastY();
            windowManager.addView(this, params);
            attached = true;
        }
    }

    /**
     * 将语音球从窗口管理器中移除
     */
    public void hide() {
        Logger2.info(logTag, "remove mini ball, attached = %b", attached);
        // Calling hide when not attached does nothing.
        if (attached) {
            if (positionAnimator != null) {
                positionAnimator.cancel();
            }
            windowManager.removeView(this);
            attached = false;

            if (!ServiceUtil.isServiceRunning(getContext(), scanServiceName)) {
            }

        }
    }

    /**
     * 返回当前是否处于窗口管理器的管辖中显示着
     */
    public boolean isShowing() {
        return attached;
    }


    public void setOnClickBall(OnBallClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setOnShutBall(OnBallShutListener onShutListener) {
        this.shutListener = onShutListener;
    }

    /**
     * 记录Ball最后停留停止的 位置
     */
    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public int getStandardX() {
        // 10dp converted to pixels for the current density, e.g. 30px at density 3.
        return (int) ScreenUtil.dipToPx(10.0F, getContext());
    }

    public int getStandardY() {
        return (int) ScreenUtil.dipToPx(30.0F, getContext());
    }

    private int getDefaultX() {
        // Saved ball position from CacheStore, or the standard margin when none is stored.
        return CacheStore.getInstance().getInt(ballXKey, getStandardX());
    }

    private int getDefaultY() {
        return CacheStore.getInstance().getInt(ballYKey, getStandardY());
    }

    final String ballXKey = "mini_ball_position_x";
    final String ballYKey = "mini_ball_position_y";
    final String msgXKey = "mini_msg_position_x";
    final String msgYKey = "mini_msg_position_y";

    private void saveBallX(int x) {
        CacheStore.getInstance().putInt(ballXKey, x);
    }

    private void saveBallY(int y) {
        CacheStore.getInstance().putInt(ballYKey, y);
    }

    private int getMSGDefaultX() {
        return CacheStore.getInstance().getInt(msgXKey, getStandardX());
    }

    private int getMSGDefaultY() {
        return CacheStore.getInstance().getInt(msgYKey, getStandardY());
    }

    /**
     * onSingleTap and onLongPress2 come from the gesture detector, onDragEnd from each ACTION_UP
     * while dragging is enabled.
     */
    public interface OnBallClickListener {
        void onSingleTap();

        void onLongPress2();

        void onDragEnd(int startX, int startY, int endX, int endY);
    }

    public interface OnBallShutListener {
        void onShut(View view);
    }

    public interface BallAnimationCallback {
        public void onRun();
    }

    public Drawable captureDrawable() {
        // Snapshots the ball's current appearance into a bitmap-backed drawable using the view's
        // resources.
        Bitmap bitmap = BitmapUtil.fromView(this);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent event) {
            // Saves the position the ball has when the long press fires, computed from the latest
            // raw finger position and the grab offset, before notifying the listener.
            super.onLongPress(event);

            pressRawX = downRawX;
            pressRawY = downRawY;

            lastX = downRawX - downX;
            lastY = downRawY - downY;
            saveBallX(lastX);
            saveBallY(lastY);

            if (clickListener != null) {
                clickListener.onLongPress2();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Reports the tap, then returns the base class's default result.
            if (clickListener != null) {
                clickListener.onSingleTap();
            }
            return super.onSingleTapUp(e);
        }
    }
}
