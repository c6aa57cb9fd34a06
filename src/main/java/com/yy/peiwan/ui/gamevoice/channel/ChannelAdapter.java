/*
 * Backs a list of MobileChannelInfo with rows built by ListRows.iconRow: a logo image, a column of
 * two texts for the name and id, and a text for the online count. setChannels replaces the list
 * and addChannels appends to it, and both refresh the view. getChannel is the bounds-checked
 * lookup that getItem also uses.
 */
package com.yy.peiwan.ui.gamevoice.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ListRows;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Mobile channels: logo, name, channel number and how many are in.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<MobileChannelInfo> channels = new ArrayList<>();

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    public void setChannels(List<MobileChannelInfo> list) {
        channels.clear();
        addChannels(list);
    }

    public void addChannels(List<MobileChannelInfo> list) {
        if (list != null) {
            channels.addAll(list);
        }
        notifyDataSetChanged();
    }

    public MobileChannelInfo getChannel(int position) {
        // Returns null outside 0..size-1 instead of throwing.
        return position >= 0 && position < channels.size() ? channels.get(position) : null;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is assumed to have iconRow's layout: the image, the two-text column and
        // then the text.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = ListRows.iconRow(context, 8, new RecycleImageView(context), 6, ListRows.textColumn(context, 2),
                    new TextView(context));
        }
        MobileChannelInfo channel = channels.get(position);
        // Each bind reloads the logo into the image view, so a recycled row does not keep an
        // earlier channel's logo.
        FaceHelper.loadFaceByUrl(channel.channelLogo, (RecycleImageView) row.getChildAt(0), ImageOptions.defaultOptions(), 0);
        // Child 1 is the text column: its first text shows the name and its second shows "ID: "
        // plus channelId. Child 2 shows online followed by a label, or nothing when online is
        // null.
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(channel.channelName);
        ((TextView) texts.getChildAt(1)).setText("ID: " + channel.channelId);
        ((TextView) row.getChildAt(2)).setText(channel.online == null ? "" : channel.online + " 在线");
        return row;
    }
}
