/*
 * Lays a linear list out as a gallery and drives two hooks from it. attach must come first: it
 * keeps the list, installs this manager, adds a linear snap helper, and adds a scroll listener
 * that picks the centred child whenever scrolling stops. After every layout and every scroll step,
 * transformChildren hands each attached child and its fraction from the centre to the transformer.
 * selectCentre updates currentSelectedPosition and calls the listener only when the centred
 * position changes.
 */
package com.yy.common.recyle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-row gallery: the list snaps its nearest item to the centre, each item is handed to the
 * transformer with its distance from the centre (0 centred, 1 one item away), and the centred
 * item is reported as selected when the list comes to rest.
 */
public class GalleryLayoutManager extends LinearLayoutManager {

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Stays NO_POSITION until the first layout with children picks one; onLayoutCompleted relies
     * on this to select only once.
     */
    private int currentSelectedPosition = RecyclerView.NO_POSITION;

    public GalleryLayoutManager(int orientation) {
        super(null, orientation, false);
    }

    /**
     * Becomes the list's layout manager and centres its items.
     */
    public void attach(RecyclerView recyclerView) {
        // Kept for the selection listener; without attach, positions are still tracked but the
        // listener is never called.
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    selectCentre();
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
        // Selecting only on the first layout means later layouts, such as after data changes, keep
        // the current selection; scrolling re-selects when it comes to rest.
        if (currentSelectedPosition == RecyclerView.NO_POSITION && getChildCount() > 0) {
            selectCentre();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The transform runs after super has moved the children, so the fractions use their new
        // places.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    /**
     * Midpoint of the padded area: a width of 1080 with padding 40 on each side gives 540.
     */
    private float centreOfParent() {
        return getOrientation() == HORIZONTAL
                ? (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f
                : (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
    }

    /**
     * The child's distance from the centre in child sizes; negative before the centre.
     */
    private float fractionOf(View child) {
        float size = getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
        // A child that has no size yet counts as centred, so the division below never divides by
        // zero.
        if (size <= 0) {
            return 0;
        }
        float centre = getOrientation() == HORIZONTAL
                ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        // A 200-wide child centred at 740 in a parent centred at 540 gives 1.0; one centred at 440
        // gives -0.5.
        return (centre - centreOfParent()) / size;
    }

    private void transformChildren() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(this, child, fractionOf(child));
        }
    }

    private void selectCentre() {
        View nearest = null;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs(fractionOf(child));
            // Only a strictly smaller distance replaces the current best, so on a tie the earlier
            // child wins.
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        if (nearest == null) {
            return;
        }
        int position = getPosition(nearest);
        // Coming to rest on the same item again does not call the listener again.
        if (position != currentSelectedPosition) {
            currentSelectedPosition = position;
            if (onItemSelectedListener != null && recyclerView != null) {
                onItemSelectedListener.onItemSelected(recyclerView, nearest, position);
            }
        }
    }
}
