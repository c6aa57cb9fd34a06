/*
 * Shows one SysMessageInfo as a list row, using a holder built in code with face, name, text and
 * time, plus a button for requests. onBindViewHolder fills the holder from this item's info and
 * sends taps to the ItemListener given at construction: the row tap goes to onItemClick and the
 * button tap to onItemAction. A null listener makes both taps do nothing.
 */
package com.yy.peiwan.ui.message.items;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.garvato.core.im.MineMsgType;
import com.garvato.core.im.SysMessageInfo;

/**
 * A system message of the message assistant: who, what, when; a friend request or a request to
 * join a sociaty not yet passed gets an "agree" button.
 */
public class MessageItem extends ListItem {

    /**
     * Implemented by the screen that owns the list; both callbacks receive this item's
     * SysMessageInfo.
     */
    public interface ItemListener {
        void onItemClick(SysMessageInfo info);

        /**
         * The "agree" button.
         */
        void onItemAction(SysMessageInfo info);
    }

    private final SysMessageInfo info;
    private final ItemListener listener;

    public MessageItem(Context context, SysMessageInfo info, ItemListener listener) {
        // Every message item is created with item type 0.
        super(context, 0);
        this.info = info;
        this.listener = listener;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder viewHolder, int position, int dataPositionOfSection) {
        Holder holder = (Holder) viewHolder;
        holder.name.setText(info.senderName);
        holder.text.setText(info.getMsgText());
        // A send time of 0 or less shows an empty time rather than a date at the start of the
        // epoch.
        holder.time.setText(info.sendTime > 0 ? DateFormat.format("MM-dd HH:mm", info.sendTime) : "");
        FaceHelper.loadFace(info.senderPhotoUrl, -1, FaceHelper.FaceType.FriendFace, holder.face,
                ImageOptions.faceOptions(), R.drawable.default_portrait);
        // Only friend requests and sociaty-join requests show the button. Once the request is
        // PASSED, the button stays visible but is disabled and shows the passed label, so the row
        // cannot agree to it again.
        boolean request = info.msgType == MineMsgType.AddFriend || info.msgType == MineMsgType.JOIN_SOCIATY;
        boolean passed = info.status == SysMessageInfo.SysMsgStatus.PASSED;
        holder.action.setVisibility(request ? View.VISIBLE : View.GONE);
        holder.action.setEnabled(!passed);
        holder.action.setText(passed ? "已同意" : "同意");
        // Listeners are set again on each bind, so a recycled holder calls back with this item's
        // info and not the one it showed before.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(info);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info);
                }
            }
        });
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }

    private static class Holder extends SectionViewHolder {
        final RecycleImageView face;
        final TextView name;
        final TextView text;
        final TextView time;
        final Button action;

        Holder(Context context) {
            super(new LinearLayout(context));
            // 10 dp in pixels, used for padding and, times five, for the 50 dp face.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            LinearLayout row = (LinearLayout) itemView;
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            face = new RecycleImageView(context);
            row.addView(face, new LinearLayout.LayoutParams(pad * 5, pad * 5));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            text = new TextView(context);
            time = new TextView(context);
            texts.addView(name);
            texts.addView(text);
            texts.addView(time);
            // Width 0 with weight 1 lets the texts take whatever width the face and the button
            // leave.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            action = new Button(context);
            row.addView(action);
        }
    }
}
