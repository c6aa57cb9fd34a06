/*
 * Draws a horizontal row of step icons joined by dashed lines, with an optional text label
 * centered under each icon, to show progress through a sequence of states. An Adapter supplies the
 * count, each step's label and an integer state, and the state picks both the icon and the label
 * color. onMeasure derives the horizontal spacing and the first-label offset, computeRects turns
 * them into one icon rectangle per step, and onDraw paints icons, connectors and labels from those
 * rectangles. Rectangles are rebuilt only in onSizeChanged when the size differs, or in refresh,
 * so data changes need refresh to show up.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.yy.common.mLog.Logger;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 描述：步骤状态流程图，比如订单流程
 */

public class StepsView extends View {
    private Paint linePaint;
    private TextPaint textPaint;
    /**
     * Reused for every connector and reset before each segment in onDraw.
     */
    private Path linePath;
    private Drawable completedIcon;
    private Drawable currentIcon;
    private Drawable undoIcon;
    private Adapter mAdapter;
    /**
     * Extra width the first label needs so that, centered on its icon, it does not start left of
     * the padding: label width minus icon width, as derived in onMeasure.
     */
    private float firstLabelOffset;
    //  流程步骤图标之间连接线的颜色
    private int lineColor = Color.parseColor("#CCCCCC");
    //  流程步骤文字颜色
    private int defaultTextColor = Color.parseColor("#CCCCCC");
    //  流程步骤当前步骤文字颜色
    private int curTextColor = Color.parseColor("#FFFFFF");
    //  线宽
    private float strokeWidth;
    //  流程步骤图标之间连接线的间距
    private float stepSpacing;
    /**
     * Scratch value holding the last label layout built in onMeasure or onDraw.
     */
    private Layout mLayout;
    //  步骤图标与连接线的间隙
    private int lineGap;
    //  流程步骤文字大小
    private int textSize;
    //  流程步骤图标与文字之间的间隙
    private int labelMargin;
    //  流程步骤图标中心与视图顶部的距离
    private int topMargin ;
    /**
     * One rectangle per step in view coordinates, rebuilt by computeRects; onDraw iterates this
     * list rather than the adapter count.
     */
    private List<RectF> stepRects = new ArrayList<>();
    //  是否自适应视图宽度
    private boolean lineAutoMeasure = true;
    /**
     * Shared baseline for every label, set while drawing the first step's label.
     */
    private int textBaseline;

    public StepsView(Context context) {
        this(context, null);
    }

    public StepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A width of 0 gives Paint's hairline stroke; the 110dp spacing is only the default until
        // onMeasure recomputes it.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 0, getResources().getDisplayMetrics());
        stepSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
        lineGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        textSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        labelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        topMargin= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        initPaints();
    }

    private void initPaints() {
        linePath = new Path();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        // Dash pattern of 5 px on and 5 px off, starting at phase 0.
        linePaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 0));
        linePaint.setStyle(Paint.Style.STROKE);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(defaultTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);    //  设置字体大小
        // Center alignment makes the x passed to drawText the label's horizontal center.
        textPaint.setTextAlign(Paint.Align.CENTER);
        //  加载drawable
        completedIcon = ContextCompat.getDrawable(getContext(), R.drawable.order_step_completed);
        currentIcon = ContextCompat.getDrawable(getContext(), R.drawable.order_step_current);
        undoIcon = ContextCompat.getDrawable(getContext(), R.drawable.order_step_undo2);
    }


    /**
     * A null adapter is ignored and any earlier one is kept. Only a relayout is requested;
     * rectangles follow in onSizeChanged when the measured size changes.
     */
    protected void setStepAdapter(Adapter adapter){
        if (adapter != null){
            mAdapter = adapter;
            requestLayout();
        }
    }

    /**
     * Rebuilds rectangles with the current spacing before requesting layout, so a data change that
     * leaves the size unchanged still draws at the right places; onSizeChanged rebuilds them again
     * if the new measure changes the size.
     */
    protected void refresh(){
        computeRects();
        requestLayout();
        invalidate();
    }

    /**
     * Takes effect on the next measure; no relayout is requested here.
     */
    public void setLineAutoMeasure(boolean lineAutoMeasure) {
        this.lineAutoMeasure = lineAutoMeasure;
    }

    public void setCurTextColor(int curTextColor) {
        this.curTextColor = curTextColor;
        invalidate();
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an adapter the default View measurement applies, and onDraw finds no rectangles
        // to draw.
        if (mAdapter != null) {
            if (mAdapter.getCount() > 0 && !TextUtils.isEmpty(mAdapter.getText(0))) {
                mLayout = buildLayout(mAdapter.getText(0));
                // Offset = (labelWidth / 2 - iconWidth / 2) * 2 = labelWidth - iconWidth. A 60 px
                // label over a 20 px icon gives 40, so shifting the first icon right by 20 makes
                // its label start at the left padding. If the first label is empty, the value from
                // an earlier measure is kept.
                firstLabelOffset = mLayout.getWidth() * 0.5f;
                firstLabelOffset -= getItemWidth(0) * 0.5f;
                firstLabelOffset *= 2f;
            }
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // Spacing is recomputed when the width is exact, or when auto measure is on with a
            // positive size and more than one step. At 400 px wide with no padding, three 20 px
            // icons (60) and an offset of 40 leave 300, so each of the two gaps gets 150. If
            // nothing is left, spacing stays 0 and the icons touch.
            if (widthMode == MeasureSpec.EXACTLY || lineAutoMeasure && widthSize > 0 && (mAdapter.getCount() - 1) > 0) {
                stepSpacing = 0;
                int s = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    s += getItemWidth(i);
                }
                float availableSpace = widthSize - getPaddingRight() - getPaddingLeft() - s - firstLabelOffset;
                if (availableSpace > 0) {
                    stepSpacing = availableSpace / (mAdapter.getCount() - 1);
                }
            }
            // For wrap or unspecified heights the tallest step wins: icon height plus label height
            // plus labelMargin plus both vertical paddings, then forced as an exact height.
            if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
                int h = 0;
                for (int i = 0, n = mAdapter.getCount(); i < n; i++) {
                    int mh = getItemHeight(i);
                    mh += TextUtils.isEmpty(mAdapter.getText(i)) ? 0 : buildLayout(mAdapter.getText(i)).getHeight();
                    mh += labelMargin + getPaddingTop() + getPaddingBottom();
                    if (mh > h) {
                        h = mh;
                    }
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            }
            // For wrap or unspecified widths the width is the sum of icon widths, the gaps, the
            // first-label offset and horizontal padding.
            if (widthMode == MeasureSpec.UNSPECIFIED || widthMode == MeasureSpec.AT_MOST) {
                int s = 0;
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    s += getItemWidth(i);
                }
                float spaceWidth = stepSpacing * (mAdapter.getCount() - 1);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (s + firstLabelOffset+ spaceWidth + getPaddingRight() + getPaddingLeft()), MeasureSpec.EXACTLY);
            }
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangles depend on the padding and spacing measured before this call, so they are
        // rebuilt only when the size actually changes.
        if (w != oldw || h != oldh) {
            computeRects();
        }
    }

    protected void computeRects() {
        stepRects.clear();
        if (mAdapter != null){
            int count = mAdapter.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    RectF rectF = new RectF();
                    int w = getItemWidth(i);
                    int h = getItemHeight(i);
                    // Each icon is centered vertically on topMargin. The first starts at left
                    // padding plus half the label offset, and each later one starts stepSpacing
                    // after the previous right edge.
                    rectF.top = topMargin - h * 0.5f;
                    if (i == 0) {
                        rectF.left = getPaddingLeft() + 0.5f * firstLabelOffset;
                    } else {
                        rectF.left = stepRects.get(i - 1).right + stepSpacing;
                    }
                    rectF.right = rectF.left + w;
                    rectF.bottom = rectF.top + h;
                    stepRects.add(rectF);
                }
            }
        }
    }

    /**
     * Sizes come from the icon selected by the step's current state, so a state change can change
     * the layout.
     */
    private int getItemWidth(int index) {
        return getItemDrawable(index).getIntrinsicWidth();
    }

    private int getItemHeight(int index) {
        return getItemDrawable(index).getIntrinsicHeight();
    }

    //  状态：2 已完成，1 当前，其余 未进行
    private Drawable getItemDrawable(int index) {
        int status = mAdapter.getState(index);
        return status == 2 ? completedIcon : (status == 1 ? currentIcon : undoIcon);
    }

    /**
     * Center of the step's rectangle, from its left and top plus half the icon's intrinsic size.
     */
    private PointF getItemCenter(int index) {
        float x = stepRects.get(index).left + getItemWidth(index) * 0.5f;
        float y = stepRects.get(index).top + getItemHeight(index) * 0.5f;
        return new PointF(x, y);
    }

    /**
     * Builds a layout exactly as wide as the text's desired width, rounded up, so its width and
     * height measure the label.
     */
    private Layout buildLayout(CharSequence str) {
        return new StaticLayout(str, textPaint, (int) Math.ceil(Layout.getDesiredWidth(str, textPaint)), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < stepRects.size(); i++) {
            RectF current = stepRects.get(i);
            Drawable drawable = getItemDrawable(i);
            Logger.info("StepsView", "drawable width :" + drawable.getIntrinsicWidth() + " height :" + drawable.getIntrinsicHeight());
            drawable.setBounds((int)current.left, (int)current.top, (int)current.right, (int)current.bottom);
            drawable.draw(canvas);

            if (i != stepRects.size() - 1) {
                PointF icon = getItemCenter(i);
                PointF next = getItemCenter(i + 1);
                linePath.reset();
                // The connector runs from lineGap past icon i's right edge to lineGap before icon
                // i+1's left edge, at the icons' center heights.
                linePath.moveTo(icon.x + lineGap + getItemWidth(i) * 0.5f, icon.y);
                linePath.lineTo(next.x - lineGap - getItemWidth(i + 1) * 0.5f, next.y);
                canvas.drawPath(linePath, linePaint);
            }

            String label = mAdapter.getText(i);
            if (!TextUtils.isEmpty(label)) {
                //  绘制文字
                mLayout = buildLayout(label);
                int height = mLayout.getHeight();
                if (i == 0) {
                    // Baseline = first label height + first icon top + labelMargin, and later
                    // labels reuse it, so all labels sit on one line. If the first step has no
                    // label, the baseline keeps its earlier value.
                    textBaseline = height + ((int) current.top + labelMargin);
                }
                //  当前状态改变文字颜色
                int textColor = mAdapter.getState(i) > 0 ? curTextColor : defaultTextColor;
                textPaint.setColor(textColor);
                // x is the icon center; with centered alignment the label sits centered beneath
                // it.
                canvas.drawText(label, (int) current.left + getItemWidth(i) * 0.5f, textBaseline, textPaint);
            }
        }
    }

    /**
     * Read on every measure and draw, so getText and getState must answer for each index from 0 to
     * getCount() - 1.
     */
    interface Adapter{
        int getCount();
        String getText(int i);
        int getState(int i);
    }
}
