/*
 * Keeps its own copy of the channel list and shows each channel as a row built by ListRows.iconRow
 * from an image and two texts. getView reads those views back by child index: the image at 0, the
 * name at 1 and the online count at 2. A recycled LinearLayout is filled again in place. setData
 * does not call notifyDataSetChanged, so the caller must.
 */
package com.yy.peiwan.ui.adapter;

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
import com.garvato.core.ent.peiwan.protocols.QueryChannelResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of the hall list: logo, name and how many are in.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<QueryChannelResp.ChannelData> channels = new ArrayList<>();

    public ChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows, with null meaning empty; no redraw happens until the caller notifies.
     */
    public void setData(List<QueryChannelResp.ChannelData> list) {
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public QueryChannelResp.ChannelData getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // Any LinearLayout convertView is reused as it is; the casts below assume it was built by
        // the iconRow call in this method.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = ListRows.iconRow(context, 10, new RecycleImageView(context), 5, new TextView(context),
                    new TextView(context));
        }
        // The third text is the online count followed by " 在线", for example "25 在线" for 25.
        QueryChannelResp.ChannelData channel = getItem(position);
        // Loads the channel's logo URL into the row's image, passing 0 as the last argument.
        FaceHelper.loadFaceByUrl(channel.logo, (RecycleImageView) row.getChildAt(0), ImageOptions.defaultOptions(), 0);
        ((TextView) row.getChildAt(1)).setText(channel.name);
        ((TextView) row.getChildAt(2)).setText(channel.online + " 在线");
        return row;
    }
}
