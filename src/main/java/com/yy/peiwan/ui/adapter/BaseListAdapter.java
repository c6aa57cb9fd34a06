package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.peiwan.ui.widget.dialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows come from a layout (getItemLayout) and are filled by bindView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> data = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter keeps its own copy; call notifyDataSetChanged after.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
    }


    public abstract int getItemLayout(int position);

    /**
     * recycled: the row's views were made for an earlier row and are filled again.
     */
    public abstract void bindView(int position, int viewType, T item, ViewHolder holder, boolean recycled);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean recycled = convertView != null && convertView.getTag() instanceof ViewHolder;
        ViewHolder holder;
        if (recycled) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(getItemLayout(position), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindView(position, getItemViewType(position), getItem(position), holder, recycled);
        return convertView;
    }
}
