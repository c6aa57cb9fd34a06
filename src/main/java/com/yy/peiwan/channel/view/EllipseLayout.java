/*
 * Places up to five RoomBabyView children on the lower half of an ellipse and animates them along
 * that arc when children are added or removed. The arc is built on the first measure from the
 * measured width and a 160dp height. computeOffsets gives each child index a target distance along
 * the arc. startAnimation interpolates from the previous targets to the new ones, and
 * PathMeasure.getPosTan turns each distance into a point. onLayout centers each child on its
 * stored point, and the running ValueAnimator is kept in the view's tag so a later run or release
 * can end it.
 */
package com.yy.peiwan.channel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import com.yy.common.mLog.Logger;
import com.yy.common.util.ScreenUtils;
import com.yy.peiwan.widget.RoomBabyView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EllipseLayout extends ViewGroup {

    /**
     * Stays null until the first onMeasure, and that null check is what builds the path exactly
     * once.
     */
    private RectF bounds;
    private Path path;
    private PathMeasure pathMeasure;
    /**
     * 维护子View的位置[x,y]
     */
    private float[][] positions = new float[5][];

    /**
     * 维护子View开始离弧左边的偏移
     */
    private float[] startOffsets = new float[5];

    /**
     * 维护子View最终离弧左边的偏移
     */
    private float[] endOffsets = new float[5];
    public EllipseLayout(Context context) {
        this(context, null);
    }

    public EllipseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaths();
    }

    private void initPaths() {
        path = new Path();
        pathMeasure = new PathMeasure();

        // Allocates each [x, y] pair once, because getPosTan writes into these arrays in place
        // during every animation frame.
        for (int i = 0; i < positions.length; i++) {
            positions[i] = new float[2];
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                // Centers each child on positions[i]. Before any animation frame has run, every
                // child sits around (0, 0), the initial array values.
                v.layout((int) positions[i][0] - v.getMeasuredWidth() / 2,
                        (int) positions[i][1] - v.getMeasuredHeight() / 2,
                        (int) positions[i][0] + v.getMeasuredWidth() / 2,
                        (int) positions[i][1] + v.getMeasuredHeight() / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int wm, int hm) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null) {
                LayoutParams lp = v.getLayoutParams();
                // A positive layout width or height is measured exactly at that size. MATCH_PARENT
                // and WRAP_CONTENT (negative constants) and 0 get AT_MOST this layout's size
                // instead.
                v.measure(lp.width <= 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(wm), MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(lp.width), MeasureSpec.EXACTLY),
                        lp.height <= 0 ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(hm), MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(lp.height), MeasureSpec.EXACTLY));
            }
        }
        // The arc is fixed from the first measured width and is not rebuilt later. A 0–180 sweep
        // runs clockwise from the right end through the bottom to the left end, so distance 0 is
        // the right end and larger distances lie further left.
        if (bounds == null) {
            bounds = new RectF(0, 0, MeasureSpec.getSize(wm), ScreenUtils.getInstance().dpToPx(160));
            path.addArc(bounds, 0, 180);
            pathMeasure.setPath(path, false);
        }
        int height = MeasureSpec.getSize(hm);
        int heightMode = MeasureSpec.getMode(hm);
        // With AT_MOST the height becomes 260dp (340 - 80) whatever size is offered; EXACTLY and
        // UNSPECIFIED keep the incoming size.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = ScreenUtils.getInstance().dpToPx(340 - 80);
        }
        super.onMeasure(wm, MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    public void startAnimation(long time) {
        // Ends any animator stored in the tag before starting a new one.
        cancelAnimation();

        final ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        va.setDuration(time);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < getChildCount(); i++) {
                    // Linear interpolation along the arc: at fraction 0.5, with a start of 100 and
                    // an end of 300, the child is placed at distance 200. getPosTan then writes
                    // that point's x and y into positions[i].
                    float offset = ((float) animation.getAnimatedValue()) * (endOffsets[i] - startOffsets[i]);
                    pathMeasure.getPosTan(offset + startOffsets[i], positions[i], null);
                }
                // Children move only through onLayout, so each frame requests a layout rather than
                // repositioning views directly.
                requestLayout();
            }
        });
        this.setTag(va);
        va.start();
    }


    private void computeOffsets() {
        int count = getChildCount();
        float totalDistance = pathMeasure.getLength();
        // Must run after the children change and before startAnimation, because it saves the
        // previous targets as the new starting points.
        startOffsets = Arrays.copyOf(endOffsets, endOffsets.length);
        // Targets are symmetric about the arc's midpoint and spaced one sixth of its length apart.
        // Example: with length 1200 and three children the targets are 800, 600 and 400, so child
        // 0 sits leftmost. Unused slots get 0, the right end.
        switch (count) {
            case 0:
                endOffsets[0] = 0;
                endOffsets[1] = 0;
                endOffsets[2] = 0;
                endOffsets[3] = 0;
                endOffsets[4] = 0;
            break;
            case 1:
                endOffsets[0] = totalDistance / 2;
                endOffsets[1] = 0;
                endOffsets[2] = 0;
                endOffsets[3] = 0;
                endOffsets[4] = 0;
                break;
            case 2:
                endOffsets[0] = totalDistance / 2 + totalDistance / 12;
                endOffsets[1] = totalDistance / 2 - totalDistance / 12;
                endOffsets[2] = 0;
                endOffsets[3] = 0;
                endOffsets[4] = 0;
                break;
            case 3:
                endOffsets[1] = totalDistance / 2;
                endOffsets[0] = endOffsets[1] + totalDistance / 6;
                endOffsets[2] = endOffsets[1] - totalDistance / 6;
                endOffsets[3] = 0;
                endOffsets[4] = 0;
                break;
            case 4:
                endOffsets[1] = totalDistance / 2 + totalDistance / 12;
                endOffsets[0] = endOffsets[1] + totalDistance / 6;
                endOffsets[2] = totalDistance / 2 - totalDistance / 12;
                endOffsets[3] = endOffsets[2] - totalDistance / 6;
                endOffsets[4] = 0;
                break;
            case 5:
                endOffsets[2] = totalDistance / 2;
                endOffsets[0] = endOffsets[2] + 2 * totalDistance / 6;
                endOffsets[1] = endOffsets[2] + totalDistance / 6;
                endOffsets[3] = endOffsets[2] - totalDistance / 6;
                endOffsets[4] = endOffsets[2] - totalDistance * 2 / 6;
                break;
            // A count above five leaves the previous targets in place; addBabyViews refuses any
            // batch that would exceed five.
            default:
                break;
        }
    }

    public void addBabyViews(List<RoomBabyView> views) {
        // The whole batch is dropped if it would take the child count past five, the size of the
        // position and offset arrays.
        if (views == null || views.size() <= 0 || (getChildCount() + views.size() > 5)) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            RoomBabyView v = views.get(i);
            // A view still attached elsewhere is detached first. A parent that is not a ViewGroup
            // ends the loop, skipping that view and all later ones, although renumbering and
            // animation still run.
            if (null != v && v.getParent() != null) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(v);
                } else {
                    Logger.error(this, "dxdx View does not have a parent, it cannot be rootview!");
                    break;
                }
            }
            addView(v);
        }
        // Renumbering, new targets and the animation run once per batch, not once per view.
        refreshNumbers();
        computeOffsets();
        startAnimation(500);
    }

    public void removeBabyViews(List<Integer> poss) {
        if (poss == null || poss.size() <= 0) {
            return;
        }
        // Sorts the caller's list in place, then removes from the highest index down so earlier
        // removals don't shift indexes still pending. Example: [1, 3] removes child 3, then child
        // 1. Duplicates are not skipped, so [2, 2] removes two views.
        Collections.sort(poss);
        for (int i = poss.size() - 1; i >= 0; i--) {
            int pos = poss.get(i);
            Logger.info(this, "removebabyViews   pos =" + pos);
            if (pos < 0 || getChildCount() <= pos) {
                continue;
            }
            View child = getChildAt(pos);
            removeView(child);
        }
        refreshNumbers();
        computeOffsets();
        startAnimation(500);
    }

    public void refreshNumbers() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Every child is cast to RoomBabyView; numbers are 1-based in child order.
                RoomBabyView babyview = (RoomBabyView) getChildAt(i);
                babyview.setNum(String.valueOf(i + 1));
            }
        }
    }

    private void cancelAnimation() {
        // The view's tag doubles as the animator slot and is null before the first startAnimation.
        ValueAnimator va = (ValueAnimator) getTag();
        if (va != null) {
            va.end(); // 停止动画
            va.removeAllListeners(); // 移除监听
        }
    }

    public void releaseViews() {
        // Ends the animation before removing views and stops each child's radar; every child is
        // cast to RoomBabyView.
        cancelAnimation();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((RoomBabyView) child).stopRadar();
        }
        removeAllViews();
    }
}
