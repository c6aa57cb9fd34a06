/*
 * Feeds a list view with the orders a companion can take. setData replaces the list, and getView
 * binds each row through a holder kept in the row's tag. Each row's take button carries its
 * OrderContent as its tag, so the one shared click listener can tell which order was tapped.
 */
package com.yy.peiwan.order.speedorder.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.common.Image.ImageLoader;
import com.yy.core.speedorder.bean.OrderContent;
import com.yy.core.speedorder.bean.OrderOption;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders a companion may take: the boss, the game, rounds and options of each, and the button
 * that takes it (tagged with its order).
 */
public class OrderAcceptAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty and is never null, so getCount works before the first setData.
     */
    private List<OrderContent> data = new ArrayList<>();
    private View.OnClickListener robClickListener;

    public OrderAcceptAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderContent> data) {
        // Keeps the caller's list itself rather than a copy. The caller still has to call
        // notifyDataSetChanged for the rows to redraw.
        this.data = data == null ? new ArrayList<OrderContent>() : data;
    }

    public void setOnRobClickListener(View.OnClickListener listener) {
        this.robClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public OrderContent getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Each row is inflated once and then recycled; the holder saves the findViewById lookups
        // on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_accept, parent, false);
            holder = new Holder();
            holder.headView = (ImageView) convertView.findViewById(R.id.accept_head_iv);
            holder.nickView = (TextView) convertView.findViewById(R.id.accept_nick_tv);
            holder.gameView = (TextView) convertView.findViewById(R.id.accept_game_tv);
            holder.optionsView = (TextView) convertView.findViewById(R.id.accept_options_tv);
            holder.robButton = (TextView) convertView.findViewById(R.id.accept_rob_btn);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        OrderContent content = data.get(position);
        holder.nickView.setText(content.nickName);
        // For example, a game named X with 3 rounds reads "X 3局".
        holder.gameView.setText(content.name + " " + content.round + "局");
        holder.optionsView.setText(optionsText(content.options));
        ImageLoader.getInstance().loadImage(content.image, holder.headView, null, R.drawable.wzlogo);
        holder.robButton.setTag(content);
        // Both the tag and the listener are set on every bind, because a recycled row still holds
        // the previous order's tag and listener. A null listener leaves the button with no click
        // handler.
        holder.robButton.setOnClickListener(robClickListener);
        return convertView;
    }

    private static String optionsText(List<OrderOption> options) {
        StringBuilder builder = new StringBuilder();
        if (options != null) {
            for (OrderOption option : options) {
                // Only the first value of each option is shown, and options that are null or have
                // no values are skipped. Options [A,B], null and [C] give "A C".
                if (option != null && option.values != null && option.values.length > 0) {
                    if (builder.length() > 0) {
                        builder.append(" ");
                    }
                    builder.append(option.values[0]);
                }
            }
        }
        return builder.toString();
    }

    private static class Holder {
        ImageView headView;
        TextView nickView;
        TextView gameView;
        TextView optionsView;
        TextView robButton;
    }
}
