package com.yy.peiwan.ui.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The log file in slices, a row per slice; a search shows the slices with the hits highlighted
 * instead.
 */
public class LogListAdapter extends BaseAdapter {
    private final Context context;
    private List<String> logSlices = new ArrayList<>();
    private List<? extends CharSequence> highlightSlices;

    public LogListAdapter(Context context) {
        this.context = context;
    }

    public void setLogSlices(List<String> slices) {
        logSlices = slices != null ? slices : new ArrayList<String>();
        highlightSlices = null;
        notifyDataSetChanged();
    }

    /**
     * The slices with the search hits marked (one per log slice); null shows the plain log again.
     */
    public void setHighlightSlices(List<? extends CharSequence> slices) {
        highlightSlices = slices;
        notifyDataSetChanged();
    }

    private List<? extends CharSequence> rows() {
        return highlightSlices != null && !highlightSlices.isEmpty() ? highlightSlices : logSlices;
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public CharSequence getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position));
        return view;
    }
}
