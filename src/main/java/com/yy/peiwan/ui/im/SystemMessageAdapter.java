/*
 * Adapts a list of system message records to rows that are built by ListRows helpers. setItems
 * keeps the caller's list itself rather than a copy, and getItems hands back that same list. Edits
 * made through it show once notifyDataSetChanged is called, because setItems does not call it.
 */
package com.yy.peiwan.ui.im;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.utils.ListRows;
import com.garvato.core.im.SysMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages (friend requests, group invitations and their answers): face, sender,
 * text, time and whether it was passed.
 */
public class SystemMessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null, because setItems replaces a null list with an empty one.
     */
    private List<SysMessageInfo> items = new ArrayList<>();

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter shows this list itself (getItems hands it back for changes).
     */
    public void setItems(List<SysMessageInfo> list) {
        items = list != null ? list : new ArrayList<SysMessageInfo>();
    }

    public List<SysMessageInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SysMessageInfo getItem(int position) {
        // A position outside the list returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A reused row is taken to have the layout built below: child 0 an image, child 1 a column
        // of three texts, child 2 a text.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = ListRows.iconRow(context, 8, new RecycleImageView(context), 5, ListRows.textColumn(context, 3),
                    new TextView(context));
        }
        SysMessageInfo info = items.get(position);
        // Every sender gets a friend face here, with default_portrait as the fallback drawable.
        FaceHelper.loadFace(info.senderPhotoUrl, -1, FaceHelper.FaceType.FriendFace,
                (RecycleImageView) row.getChildAt(0), ImageOptions.faceOptions(), R.drawable.default_portrait);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(info.senderName);
        ((TextView) texts.getChildAt(1)).setText(info.getMsgText());
        ((TextView) texts.getChildAt(2)).setText(info.sendTime > 0 ? DateFormat.format("MM-dd HH:mm", info.sendTime) : "");
        ((TextView) row.getChildAt(2)).setText(info.status == SysMessageInfo.SysMsgStatus.PASSED ? "已通过" : "");
        return row;
    }
}
