/*
 * Shows a category's companions in a ListView, with rows built in code by ViewHolder.create rather
 * than inflated. setData fills a private list, and getView reuses each row through the ViewHolder
 * kept as the view's tag, filling it from the PeiItem at that position.
 */
package com.yy.peiwan.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp.PeiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The companions of a category: portrait, nick, introduction, price and how many orders they took.
 */
public class PeiListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter: caller lists are copied in, so later changes to them do not reach the
     * rows.
     */
    private final List<PeiItem> items = new ArrayList<>();

    public PeiListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter keeps its own copy; call notifyDataSetChanged after.
     */
    public void setData(List<PeiItem> data) {
        items.clear();
        // A null list leaves the adapter empty.
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PeiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row stores its holder as the tag, and a recycled row hands that holder back, so
        // the child views are created once per row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.create(context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PeiItem item = getItem(position);
        holder.nick.setText(item.nickname);
        holder.intro.setText(item.introduction);
        // Price "30" with unit "hour" shows "30/hour"; with a null unit it shows "30".
        holder.price.setText(item.price + (item.unit == null ? "" : "/" + item.unit));
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        holder.orders.setText(String.valueOf(item.orderCount));
        FaceHelper.loadFace(item.attr_avatar, -1, FaceHelper.FaceType.FriendFace, holder.avatar,
                ImageOptions.faceOptions(), R.drawable.default_portrait);
        return convertView;
    }

    private static class ViewHolder {
        RecycleImageView avatar;
        TextView nick;
        TextView intro;
        TextView price;
        TextView orders;

        /**
         * Lays out a 56dp avatar, then a column of bold nick, single-line intro and order count,
         * then the price at the right end, all with 10dp padding.
         */
        View create(Context context) {
            int padding = dp(context, 10);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            avatar = new RecycleImageView(context);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(context, 56), dp(context, 56)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            nick = new TextView(context);
            nick.setTypeface(Typeface.DEFAULT_BOLD);
            intro = new TextView(context);
            intro.setSingleLine(true);
            orders = new TextView(context);
            texts.addView(nick);
            texts.addView(intro);
            texts.addView(orders);
            // Width 0 with weight 1 lets the text column take whatever width the avatar and price
            // leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            price = new TextView(context);
            row.addView(price);
            return row;
        }

        /**
         * Converts dp to pixels by display density and truncates: at density 2.0, 10dp gives 20px
         * and 56dp gives 112px.
         */
        private static int dp(Context context, int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
