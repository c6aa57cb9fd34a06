/*
 * Shows a chat message as a small card floating in its own window, added and removed through
 * WindowManager. showView adds the card only while it is not attached, and hideView removes it
 * only while it is. moveToPosition docks the card beside two points and animates between them,
 * writing each frame into the shared layoutParams and into lastX and lastY. bindMessage fills the
 * text views and hands the content to RichTextBinder. When an animation ends, the callback set
 * through setAnimateCallable runs on the view's handler.
 */
package com.yy.peiwan.ui.gamevoice.miniyy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextUtils;
import com.yy.mobile.richtext.binder.RichTextBinder;
import com.yy.mobile.richtext.media.MediaChecker;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;

/**
 * 小卡片文字消息
 */
public class MiniChatMsgView extends RelativeLayout{

    private Context context;

    private TextView nickText;
    private TextView opNickText;
    private TextView contentText;
    private View chatLayout;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Last card position, first read from CacheStore and then updated on every animation frame.
     */
    private int lastX;
    private int lastY;
    private boolean attached;

    private ValueAnimator moveAnimator;
    /**
     * Animation length in milliseconds used by moveToPosition; it stays 1000 until setDuration
     * changes it.
     */
    long duration = 1000;

    AnimateEndCallback animateCallback = null;

    /**
     * One shared task; each animation end overwrites its callback before posting it.
     */
    private AnimateEndTask endTask = new AnimateEndTask();

    /**
     * Cache keys for the starting position. This class only reads them, falling back to 10 dp and
     * 30 dp.
     */
    final String positionXKey = "mini_msg_position_x";
    final String positionYKey = "mini_msg_position_y";

    public MiniChatMsgView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }


    public MiniChatMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public MiniChatMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mini_chat_msg, this, true);
        nickText = (TextView) findViewById(R.id.mini_chat_nick);
        opNickText = (TextView) findViewById(R.id.mini_chat_op_nick);
        contentText = (TextView) findViewById(R.id.mini_chat_content);
        chatLayout = findViewById(R.id.mini_chat_layout);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        lastX = getDefaultX();
        lastY = getDefaultY();
        Logger2.info("miniChat", "defaultX:%d, defaultY:%d", lastX, lastY);
    }

    public void showView(final WindowManager.LayoutParams layoutParams) {
        Logger2.error("miniChat", "show mini ball, attached already= %b", attached);
        // A second call while attached is ignored, which also keeps the first layoutParams.
        if (!attached) {
            this.layoutParams = layoutParams;
            Logger2.info("miniChat", "mLayoutParams.x:%d, mLayoutParams.y:%d", this.layoutParams.x, this.layoutParams.y);
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    public void hideView() {
        Logger2.error("miniChat", "remove mini ball, attached = %b", attached);
        if (attached) {
            // Cancelled before removal so that no further frames try to move the window being
            // removed.
            if (moveAnimator != null) {
                moveAnimator.cancel();
            }
            windowManager.removeView(this);
            attached = false;
        }
    }

    public void updateWhenDragEnd(int oldX, int oldY, int currentX, int currentY) {
        if (attached) {

            Logger2.info("miniChat", "updateWhenViceBallDragEnd old:%d,%d now:%d,%d", oldX, oldY, currentX, currentY);

            // The screen and window locations are only logged; the move itself uses the
            // coordinates passed in.
            int[] location = new int[2];
            getLocationOnScreen(location);
            Logger2.info("miniChat", "getLocationOnScreen %d,%d", location[0], location[1]);
            getLocationInWindow(location);
            Logger2.info("miniChat", "getLocationInWindow %d,%d", location[0], location[1]);
            moveToPosition(oldX, oldY, currentX, currentY);
        }
    }

    /**
     * Overloads View.setLayoutParams with a narrower parameter type. It only stores the params
     * that later animation frames write into, and leaves the view's own layout params unchanged.
     */
    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimateCallable(AnimateEndCallback callable) {
        animateCallback = callable;
    }

    /**
     * Both points go through computeDockPoint, so the card slides from beside (x, y) to beside
     * (currentX, currentY), using the duration and animateCallback fields.
     */
    public void moveToPosition(int x, int y, int currentX, int currentY) {
        Point point = computeDockPoint(x, y);
        Point roleCurrentPoint = computeDockPoint(currentX, currentY);
        Logger2.info("miniChat", "current X : %d, current Y:%d, startX :%d, startY:%d", roleCurrentPoint.x, roleCurrentPoint.y, point.x, point.y);
        animateMove(duration, point.x, point.y, roleCurrentPoint.x, roleCurrentPoint.y, animateCallback);
    }

    /**
     * layoutParams must already be set through showView or setLayoutParams, since every frame
     * writes into it.
     */
    public void animateMove(final long duration,
                            int startX, int startY,
                            int endX, final int endY,
                            final AnimateEndCallback callback) {
        if (moveAnimator == null)
            moveAnimator = new ValueAnimator();
        // The single animator is reused, so the update and end listeners from the previous move
        // are cleared before new ones are added.
        moveAnimator.removeAllListeners();
        moveAnimator.removeAllUpdateListeners();
        moveAnimator.setDuration(duration);
        moveAnimator.setObjectValues(new PointF((float) startX, (float) startY), new PointF((float) endX, (float) endY));
        moveAnimator.setInterpolator(new LinearInterpolator());
        moveAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return interpolate(fraction, (PointF) startValue, (PointF) endValue);
            }

            // Straight-line interpolation: at t 0.5 from (0, 100) to (200, 300) it gives (100,
            // 200).
            public PointF interpolate(float t, PointF v0, PointF v1) {
                PointF v = new PointF();
                v.x = v0.x + t * (v1.x - v0.x);
                v.y = v0.y + t * (v1.y - v0.y);
                return v;
            }
        });
        moveAnimator.start();
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pf = (PointF) animation.getAnimatedValue();
                // The cast drops the fraction, so 12.9 becomes 12.
                layoutParams.x = (int) pf.x;
                layoutParams.y = (int) pf.y;
                lastX = layoutParams.x;
                lastY = layoutParams.y;
                // Frames that arrive while the card is detached still update lastX and lastY but
                // leave the window alone.
                if (attached)
                    windowManager.updateViewLayout(MiniChatMsgView.this, layoutParams);
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // getHandler is null when the view is not attached to a window, and then the
                // callback is not run.
                if (getHandler() != null) {
                    getHandler().post(endTask.setCallback(callback));
                }
            }
        });
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    /**
     * 10 dp converted to pixels; used as the x default when nothing is cached.
     */
    public int getStandardX() {
        return (int) ScreenUtil.dpToPx(10f, getContext());
    }

    public int getStandardY() {
        return (int) ScreenUtil.dpToPx(30f, getContext());
    }

    private int getDefaultX() {
        return CacheStore.getInstance().getInt(positionXKey, getStandardX());
    }

    private int getDefaultY() {
        return CacheStore.getInstance().getInt(positionYKey, getStandardY());
    }

    protected void bindMessage(String userNickNmae,String opNickName, String content) {

        // Both nick views end up hidden in every branch; the operator nick still reaches the rich
        // content below.
        if(CollectionUtils.isEmpty(userNickNmae)) {
            nickText.setText("");
            nickText.setVisibility(View.GONE);
        } else {
            nickText.setText(userNickNmae);
            nickText.setVisibility(View.GONE);
        }

        if(CollectionUtils.isEmpty(opNickName)) {
            opNickText.setText("");
            opNickText.setVisibility(View.GONE);
        } else {
            opNickText.setText("[" + opNickName+ "]说:");
            opNickText.setVisibility(View.GONE);
        }


        RichTextBinder richText = new RichTextBinder(contentText);
        // A null content is turned into an empty string before binding.
        bindRichContent(richText, opNickName, StringUtils.nullToEmpty(content));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindRichContent(RichTextBinder richText, String opNick, String content) {
        // Content that is media only gets no padding; any other content gets 20 px on the left and
        // right.
        if (MediaChecker.isRichMediaOnly(content)) {
            richText.getView().setPadding(0, 0, 0, 0);
        } else {
            richText.getView().setPadding(20, 0, 20, 0);
        }

        // Content of 500 characters or more goes through RichTextUtils.truncate with a limit of
        // 500.
        if (content.length() >= 500) {
            content = RichTextUtils.truncate(content, 500);
        }
        richText.setContent(opNick, content, true);
    }

    /**
     * Static, so it holds no reference to the view. It runs whichever callback was set last and
     * does nothing when that is null.
     */
    private static class AnimateEndTask implements Runnable {

        private AnimateEndCallback callback;

        public AnimateEndTask setCallback(AnimateEndCallback callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onAnimateEnd();
            }
        }
    }

    public interface AnimateEndCallback {
        void onAnimateEnd();
    }

    /**
     * Places the card 50 dp to the right of (x, y) if it fits within the screen width, otherwise
     * directly to its left so that it ends at x; y is kept. Take a 1080 px screen, 50 dp as 150 px
     * and a 400 px card. Then x 100 gives 250, because 100 + 150 + 400 = 650 fits. x 600 gives
     * 200, because 1150 does not fit. Before layout getWidth returns 0, so only the 50 dp gap is
     * checked.
     */
    public Point computeDockPoint(int x, int y) {
        Point point = new Point();
        int rudio = (int) ScreenUtil.dpToPx(50f,context);
        int width = ScreenUtil.getScreenWidth(context);
        int height = ScreenUtil.getScreenHeight(context);

        // Orientation and screen height are only logged.
        int orientation = context.getResources().getConfiguration().orientation;

        int viewWith = getWidth();
        int viewHeight = getHeight();
        int[] pice = new int[2];

        int point2[] = new int[2];
        //看左边还是右边能够放得下。
        if ((x + rudio + viewWith) > width) {
            pice[0] = x - viewWith;
            pice[1] = y;
            point2[0] = pice[0];
            point2[1] = pice[1];
        } else {
            pice[0] = x + rudio;
            pice[1] = y;
            point2[0] = pice[0];
            point2[1] = pice[1];
        }

        Logger2.info("miniChat", "x = %d, y = %d, width = %d, height = %d, orientation = %d, rudio =%d, viewWith= %d, viewHeight=%d, point[0]:%d, point[1]:%d", x, y, width, height, orientation, rudio, viewWith, viewHeight, point2[0], point2[1]);

        point.set(point2[0], point2[1]);
        return point;
    }
}
