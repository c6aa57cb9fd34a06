/*
 * Paints the header of the group being scrolled over the top of an expandable list. This class is
 * always the list's own scroll listener. Each scroll maps the first visible row to its group, gets
 * and lays out a header view only when the group changes, and dispatchDraw paints it after the
 * children. A listener set from outside is kept and called after the header is updated.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group being scrolled pinned at its top: the
 * group view of the first visible row is drawn over the list.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private View header;
    private int headerGroup = -1;
    private OnScrollListener externalScrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        // The override below only stores the outside listener, so the superclass setter is called
        // to make this class the list's scroll listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        externalScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void updateHeader(int firstVisibleItem) {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        // No header is shown when there is no adapter, when the first row maps to no position, or
        // when its group is collapsed.
        if (adapter == null || group < 0 || getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL
                || !isGroupExpanded(group)) {
            header = null;
            headerGroup = -1;
            invalidate();
            return;
        }
        if (group != headerGroup || header == null) {
            // The old header is passed back as convertView so the adapter can reuse it. It is
            // measured at the list's exact width with free height and laid out at the top-left.
            header = adapter.getGroupView(group, true, header, this);
            headerGroup = group;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so it lies on top. It is not a child view, so it gets no
        // touches.
        if (header != null) {
            header.draw(canvas);
        }
    }
}
