/*
 * List adapter for a grid of three fixed text cells, one per share target. The item id equals the
 * position, so a click position maps straight to a target index.
 */
package com.yy.peiwan.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The share targets of SharePopupWindow, in the order of its PlatformType indices.
 */
public class ShareGridAdapter extends BaseAdapter {
    /**
     * Index order is significant: a label moved here changes which target a click means.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ"};

    private final Context context;

    public ShareGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A TextView convertView is reused; padding, centring and layout are set only on a view
        // created for a null convertView, and 12dp becomes 36px at density 3.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        if (convertView == null) {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The label is set on every call, because a reused view still shows its old text.
        view.setText(NAMES[position]);
        return view;
    }
}
