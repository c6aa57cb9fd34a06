/*
 * Turns a list of conversation records into list rows that are built in code rather than inflated.
 * setData copies the caller's list, records the select mode for every row and asks the list to
 * redraw. getView builds a row only when it cannot reuse one. Each row has three children, read
 * back by index: a face image, a column holding the name and the text, and a column holding the
 * time and an unread badge. Select mode replaces each row's text with a fixed prompt and hides the
 * badge.
 */
package com.yy.peiwan.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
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
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.MineMsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of "my messages": face, sender, last text, time and unread count. In select
 * mode (choosing where to share) the rows say so.
 */
public class MineMessageAdapter extends BaseAdapter {
    /**
     * The adapter's own copy, so later changes to the caller's list do not show until setData runs
     * again.
     */
    private final List<MineMessageInfo> messages = new ArrayList<>();
    private boolean selectMode;

    /**
     * A null list empties the adapter.
     */
    public void setData(List<MineMessageInfo> list, boolean selectMode) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * A position outside the list returns null instead of throwing, so getItem is safe for any
     * position.
     */
    public MineMessageInfo getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever setData brings a new order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row;
        // Any LinearLayout handed back for reuse is taken to have the three-child structure built
        // below, because the casts further down depend on it.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            int pad = dp(context, 8);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new RecycleImageView(context), new LinearLayout.LayoutParams(dp(context, 44), dp(context, 44)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            texts.addView(new TextView(context));
            TextView text = new TextView(context);
            text.setSingleLine(true);
            texts.addView(text);
            // Zero width with weight 1 lets the text column take whatever space the face and the
            // side column leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.RIGHT);
            side.addView(new TextView(context));
            TextView unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            side.addView(unread);
            row.addView(side);
        }
        MineMessageInfo info = messages.get(position);
        // Group conversations load a group face and all others a friend face, with
        // default_portrait as the fallback drawable.
        boolean group = info.msgType == MineMsgType.GroupMsg;
        FaceHelper.loadFace(info.senderPhotoUrl, -1, group ? FaceHelper.FaceType.GroupFace : FaceHelper.FaceType.FriendFace,
                (RecycleImageView) row.getChildAt(0), ImageOptions.faceOptions(), R.drawable.default_portrait);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(info.getSenderName());
        ((TextView) texts.getChildAt(1)).setText(selectMode ? "分享到这里" : info.msgText);
        LinearLayout side = (LinearLayout) row.getChildAt(2);
        ((TextView) side.getChildAt(0)).setText(info.sendTime > 0 ? DateFormat.format("MM-dd HH:mm", info.sendTime) : "");
        TextView unread = (TextView) side.getChildAt(1);
        // The badge shows only when there are unread messages and the list is not in select mode.
        unread.setVisibility(info.unReadCount > 0 && !selectMode ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the text, so 150 shows "99+" and 7 shows "7". The text is
        // set even when the badge is hidden.
        unread.setText(info.unReadCount > 99 ? "99+" : String.valueOf(info.unReadCount));
        return row;
    }

    /**
     * Converts dp to pixels and drops the fraction, so 44 dp at density 1.5 gives 66 px.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
