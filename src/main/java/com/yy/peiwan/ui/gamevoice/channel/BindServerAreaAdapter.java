/*
 * Lists server areas with a tick for each, reusing ServerAreaAdapter.newRow for the name, a blank
 * second text and a checkbox. toggleItem flips the check flag on the area object itself, so
 * callers read the ticked areas back from getData. Areas marked disable show ticked and greyed
 * out, whatever their check flag holds.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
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
 * The server areas to bind a game with: any number may be ticked; those already bound (disable)
 * cannot change. The rows are made in code (itemLayout names the screen's item layout).
 */
public class BindServerAreaAdapter extends BaseAdapter {
    private final Context context;
    private final List<ServerAreaNewInfo> areas = new ArrayList<>();

    public BindServerAreaAdapter(Context context, int itemLayout) {
        this.context = context;
    }

    public List<ServerAreaNewInfo> getData() {
        return areas;
    }

    /**
     * Replaces the list. A null list leaves it empty and still refreshes the view.
     */
    public void setData(List<ServerAreaNewInfo> list) {
        areas.clear();
        appendData(list);
    }

    public void appendData(List<ServerAreaNewInfo> list) {
        if (list != null) {
            areas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions are ignored, and disabled areas never change, so a tap on an already
     * bound area does nothing.
     */
    public void toggleItem(int position) {
        if (position < 0 || position >= areas.size()) {
            return;
        }
        ServerAreaNewInfo area = areas.get(position);
        if (!area.disable) {
            area.check = !area.check;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public ServerAreaNewInfo getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled LinearLayout is assumed to have newRow's three children in order: name,
        // description, checkbox.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : ServerAreaAdapter.newRow(context);
        ServerAreaNewInfo area = areas.get(position);
        ((TextView) row.getChildAt(0)).setText(area.areaName);
        ((TextView) row.getChildAt(1)).setText("");
        CheckBox check = (CheckBox) row.getChildAt(2);
        // A disabled area shows ticked even when its check flag is false. For example,
        // disable=true with check=false gives a ticked, greyed box.
        check.setChecked(area.check || area.disable);
        check.setEnabled(!area.disable);
        return row;
    }
}
