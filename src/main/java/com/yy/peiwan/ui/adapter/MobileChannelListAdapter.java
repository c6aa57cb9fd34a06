/*
 * Backs a ListView of MobileChannelInfo rows that are built in code: a two-line LinearLayout whose
 * Holder is stored in the view's tag. setData and clear replace the contents and addData appends,
 * and each of them notifies the list. The only exception is an empty or null page, which changes
 * nothing. getItem tolerates out-of-range positions by returning null, and getView then leaves the
 * row's previous texts in place. The detail line joins the game name and the online count and is
 * hidden when both are empty.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of mobile channels: the channel name on top, the game and the online count below.
 * setData replaces the rows, addData appends a page.
 */
public class MobileChannelListAdapter extends BaseAdapter {

    private final Context context;
    private final List<MobileChannelInfo> data = new ArrayList<>();

    public MobileChannelListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row, treating null as empty, and always notifies.
     */
    public void setData(List<MobileChannelInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MobileChannelInfo> list) {
        // A null or empty page is ignored without a notify, so loading an empty last page causes
        // no redraw.
        if (list != null && !list.isEmpty()) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list; changing it directly bypasses notifyDataSetChanged.
     */
    public List<MobileChannelInfo> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MobileChannelInfo getItem(int position) {
        // Out-of-range positions give null instead of an exception.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Builds a new row when there is no convertView or when its tag is not a Holder.
        if (convertView == null || !(convertView.getTag() instanceof Holder)) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(12);
            row.setPadding(pad, pad, pad, pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // AbsListView.LayoutParams, since the row is a direct child of the list; it fills the
            // width and wraps its height.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.name.setSingleLine(true);
            holder.detail = new TextView(context);
            holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.detail.setSingleLine(true);
            row.addView(holder.name);
            row.addView(holder.detail);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        MobileChannelInfo info = getItem(position);
        if (info != null) {
            // Falls back to the channel id when the name is null or empty.
            holder.name.setText(TextUtils.isEmpty(info.channelName) ? info.channelId : info.channelName);
            // For example, game "X" and online "12" give "X  12人在线"; only an online count gives
            // "12人在线"; only a game gives "X".
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(info.gameName)) {
                detail.append(info.gameName);
            }
            if (!TextUtils.isEmpty(info.online)) {
                if (detail.length() > 0) {
                    detail.append("  ");
                }
                detail.append(info.online).append("人在线");
            }
            holder.detail.setText(detail);
            // When the detail is empty the line is GONE, so the name stands alone in the
            // vertically centered row.
            holder.detail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    /**
     * Converts dp to pixels and truncates the result, so 12dp at density 3.0 gives 36px and at 1.5
     * gives 18px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    private static class Holder {
        TextView name;
        TextView detail;
    }
}
