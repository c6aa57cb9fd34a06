/*
 * Keeps the room chat list's rows as the adapter's own list of AdapterMessage objects, re-sorted
 * by AdapterMessage's natural order after every change and then redrawn in full. setMessages swaps
 * in a whole list, addMessage merges one message into an equal row or appends it, and release
 * empties the list. Each row binds to a single TextView showing a name and a text joined by two
 * spaces. The binding methods read rows by position from that same list.
 */
package com.yy.peiwan.channel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.common.mLog.Logger;
import com.yy.common.template.Template;
import com.garvato.core.channel.ChannelMessage;
import com.yy.core.room.AdapterMessage;
import com.yy.peiwan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of the room's chat list, kept in AdapterMessage's natural order. A message equal to a
 * shown one updates that row instead of adding a second.
 */
public class ChannelChatAdapter extends RecyclerView.Adapter<ChannelChatAdapter.ChatHolder> {

    private final Context context;
    /**
     * Never null. Filled only through setMessages and addMessage, and sorted after each of them.
     */
    private final List<AdapterMessage> items = new ArrayList<>();

    /**
     * @param templates the room's templates as TemplateManager gives them; rows look the same in
     *                  each
     */
    public ChannelChatAdapter(Context context, List<Template> templates) {
        this.context = context;
    }

    /**
     * Replaces all rows; a null list leaves them.
     */
    public void setMessages(List<AdapterMessage> messages) {
        if (messages == null) {
            return;
        }
        items.clear();
        items.addAll(messages);
        sort();
        notifyDataSetChanged();
    }

    public void addMessage(AdapterMessage message) {
        if (message == null) {
            return;
        }
        // indexOf goes by AdapterMessage.equals. When an equal row exists, it takes the new
        // message's data through update, and the passed object itself is not stored.
        int index = items.indexOf(message);
        if (index >= 0) {
            items.get(index).update(message);
        } else {
            items.add(message);
        }
        sort();
        notifyDataSetChanged();
    }

    private void sort() {
        try {
            // Collections.sort uses AdapterMessage's compareTo and is stable, so equal rows keep
            // their insertion order. A RuntimeException from the comparison is logged, and the
            // rows are shown in whatever order the list is left in.
            Collections.sort(items);
        } catch (RuntimeException e) {
            Logger.warn(this, "chat rows not sorted: " + e);
        }
    }

    /**
     * Drops the rows when the list's view goes.
     */
    public void release() {
        Logger.info(this, "release " + items.size() + " rows");
        items.clear();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
        return new ChatHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        AdapterMessage item = items.get(position);
        // A non-empty prefix wins over the nickname, and a non-empty content wins over text. For
        // example, prefix "" and nickname "Ann" give the name "Ann".
        String name = !TextUtils.isEmpty(item.prefix) ? item.prefix : item.nickname;
        String text = !TextUtils.isEmpty(item.content) ? item.content : item.text;
        // A come-in message always shows the fixed phrase, whatever its content or text.
        if (item.type == ChannelMessage.TYPE_COME_IN_CHANNEL) {
            text = "来了";
        }
        StringBuilder line = new StringBuilder();
        // With name "Ann" and text "hi" the row reads "Ann  hi". With no name, only the text is
        // shown. With neither, the row is empty.
        if (!TextUtils.isEmpty(name)) {
            line.append(name).append("  ");
        }
        if (text != null) {
            line.append(text);
        }
        holder.contentView.setText(line.toString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        final TextView contentView;

        ChatHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_chat_content);
        }
    }
}
