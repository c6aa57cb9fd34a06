/*
 * Draws a copy of the current group's row over the top of the list while that group's children
 * scroll past. After the normal draw, dispatchDraw finds the group of the first visible row and,
 * only when that row is a child of an expanded group, asks the wrapper for the group view,
 * measures it to the list's inner width and draws it inside the top padding. The wrapper forwards
 * every adapter call to the given adapter and repeats its change notices as its own, so the list
 * refreshes.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose group row stays at the top while the children of that group
 * scroll under it. Its adapter is given wrapped (WrapperExpandableListAdapter).
 */
public class FloatingGroupExpandableListView extends ExpandableListView {
    private WrapperExpandableListAdapter wrapper;
    private View floatingGroupView;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The floating row needs the adapter set through this overload; an adapter given through the
     * plain ExpandableListAdapter setter leaves wrapper null, and dispatchDraw then draws nothing
     * extra.
     */
    public void setAdapter(WrapperExpandableListAdapter adapter) {
        wrapper = adapter;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (wrapper == null || getChildCount() == 0) {
            return;
        }
        // getFirstVisiblePosition is a flat index; getExpandableListPosition packs it into group,
        // child and type so each can be read back.
        long position = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(position);
        // only while the children of an expanded group are under the top edge
        if (group < 0 || getPackedPositionType(position) != PACKED_POSITION_TYPE_CHILD || !isGroupExpanded(group)) {
            return;
        }
        // asked for on every draw (reusing the view), so a changed title or count shows at once
        floatingGroupView = wrapper.getGroupView(group, true, floatingGroupView, this);
        // The width leaves out the side padding and the height is whatever the view asks for; the
        // view is laid out at 0,0 and moved by the padding through the canvas, and it is never
        // added as a child, only drawn.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        floatingGroupView.layout(0, 0, width, floatingGroupView.getMeasuredHeight());
        // save and restore keep the translation from reaching anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        floatingGroupView.draw(canvas);
        canvas.restore();
    }

    /**
     * Hands everything to the wrapped adapter; the list redraws its floating group when the data
     * changes.
     */
    public static class WrapperExpandableListAdapter extends BaseExpandableListAdapter {
        private final ExpandableListAdapter wrapped;

        public WrapperExpandableListAdapter(ExpandableListAdapter wrapped) {
            this.wrapped = wrapped;
            // Passes the wrapped adapter's change and invalidate notices on as the wrapper's own,
            // so observers of the wrapper, such as the list, refresh.
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getGroupCount() {
            return wrapped.getGroupCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return wrapped.getChildrenCount(groupPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return wrapped.getGroup(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return wrapped.getChild(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return wrapped.getGroupId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return wrapped.getChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return wrapped.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return wrapped.isChildSelectable(groupPosition, childPosition);
        }
    }
}
