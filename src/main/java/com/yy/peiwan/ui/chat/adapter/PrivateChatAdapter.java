/*
 * Lists private channel messages as plain TextViews. setMessages replaces the adapter's own copy
 * and refreshes the list, and getView writes one line per message. Each row's tap is passed, with
 * its position and message, to the listener set through setOnMessageClickListener.
 */
package com.yy.peiwan.ui.chat.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvato.core.channel.ChannelOneChat0neMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The private messages of a channel, one line each: "sender → receiver: text". A tap hands the
 * message to the listener (it picks whom to answer).
 */
public class PrivateChatAdapter extends BaseAdapter {

    public interface OnMessageClickListener {
        void onMessageClick(View view, int position, ChannelOneChat0neMessage message);
    }

    private final Context context;
    private final List<ChannelOneChat0neMessage> messages = new ArrayList<>();
    private OnMessageClickListener listener;

    public PrivateChatAdapter(Context context) {
        this.context = context;
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<ChannelOneChat0neMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        // Unlike PeiListAdapter.setData, this refreshes the list itself, so callers need not call
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChannelOneChat0neMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is dropped and a new TextView is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        // Gives 6dp vertical and 12dp horizontal padding, which at density 2.0 is 12px and 24px.
        view.setPadding(pad * 2, pad, pad * 2, pad);
        final ChannelOneChat0neMessage message = getItem(position);
        view.setText(message.formNickname + " → " + message.toNickname + ": " + message.text);
        // A new listener on each bind captures this row's position and message, so a recycled view
        // reports the row it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the rows appear still
                // gets taps; with none set, taps do nothing.
                if (listener != null) {
                    listener.onMessageClick(v, position, message);
                }
            }
        });
        return view;
    }
}
