/*
 * Lists a game's server areas in rows built by newRow: a name that takes the free width, a
 * description text and a checkbox that ignores clicks. toggleCheck keeps at most one area ticked
 * by clearing every check flag before setting the chosen one, and getCheckedItem returns the first
 * ticked area. setCheckable shows or hides the checkboxes of all rows at once.
 * BindServerAreaAdapter builds its rows with the same newRow, so both depend on its child order.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.gamevoice.api.ServerAreaNewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The server areas of a game (with their channel count); when checkable one may be ticked.
 * The rows are made in code (itemLayout names the screen's item layout, not used for them).
 */
public class ServerAreaAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServerAreaNewInfo> areas = new ArrayList<>();
    /**
     * Starts true, so checkboxes show until setCheckable(false) is called.
     */
    private boolean checkable = true;

    public ServerAreaAdapter(Context context, int itemLayout) {
        this.context = context;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    public void setData(List<ServerAreaNewInfo> list) {
        areas.clear();
        addData(list);
    }

    public void addData(List<ServerAreaNewInfo> list) {
        if (list != null) {
            areas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Ticks the area at position alone, or unticks it: 1 when an area is ticked now, 2 when none
     * is.
     */
    public int toggleCheck(int position) {
        // An out-of-range position returns 0 and changes nothing; this is a third result besides 1
        // and 2.
        if (position < 0 || position >= areas.size()) {
            return 0;
        }
        ServerAreaNewInfo area = areas.get(position);
        // For example, with area 0 ticked, toggling 2 clears all, ticks area 2 and returns 1.
        // Toggling 2 again makes check false, clears all and returns 2.
        boolean check = !area.check;
        for (ServerAreaNewInfo other : areas) {
            other.check = false;
        }
        area.check = check;
        notifyDataSetChanged();
        return check ? 1 : 2;
    }

    public ServerAreaNewInfo getCheckedItem() {
        for (ServerAreaNewInfo area : areas) {
            if (area.check) {
                return area;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(context);
        // The second text shows channelCount followed by a label, unless hideDescription is set or
        // the count is null; in those cases it is empty.
        ServerAreaNewInfo area = areas.get(position);
        ((TextView) row.getChildAt(0)).setText(area.areaName);
        ((TextView) row.getChildAt(1)).setText(area.hideDescription || area.channelCount == null ? ""
                : area.channelCount + "个频道");
        CheckBox check = (CheckBox) row.getChildAt(2);
        // GONE rather than INVISIBLE gives the space back to the texts when the rows are not
        // checkable.
        check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        check.setChecked(area.check);
        check.setEnabled(!area.disable);
        return row;
    }

    static LinearLayout newRow(Context context) {
        // 10 dp in whole pixels, used as padding on all four sides.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        // A zero width with weight 1 makes the name fill whatever width the other two children
        // leave.
        row.addView(new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(new TextView(context));
        CheckBox check = new CheckBox(context);
        // The checkbox ignores clicks and focus, so a tap goes to the list row instead of the box.
        check.setClickable(false);
        check.setFocusable(false);
        row.addView(check);
        return row;
    }
}
