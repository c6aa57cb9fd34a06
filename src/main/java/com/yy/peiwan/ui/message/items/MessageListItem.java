/*
 * Shows one conversation row from a MessageData prepared beforehand, so binding only copies its
 * title, content and time and then sets the face and unread badge. A tap chooses the screen from
 * the conversation's msgType. SYSTEM opens the message assistant, PERSONAL opens a friend chat
 * with the peer's uid, and the sociaty and group-chat types pass parentId and entityId to their
 * screens. Any other type ignores the tap.
 */
package com.yy.peiwan.ui.message.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.adapter.SectionViewHolder;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.list.ListItem;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.home.FaceHelper;
import com.yy.peiwan.ui.message.MessageAssistantActivity;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.garvato.core.message.MessageListInfo;

/**
 * A conversation of the message list: face, name, last message, time and unread count. A tap
 * opens the conversation (the message assistant for system messages).
 */
public class MessageListItem extends ListItem {
    private final MessageItemHelper.MessageData data;

    public MessageListItem(Context context, MessageItemHelper.MessageData data, int itemType) {
        // The item type is passed through to ListItem, whereas MessageItem always uses 0.
        super(context, itemType);
        this.data = data;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SectionViewHolder viewHolder, int position, int dataPositionOfSection) {
        Holder holder = (Holder) viewHolder;
        holder.title.setText(data.title);
        holder.content.setText(data.content);
        holder.time.setText(data.time);
        // No badge at zero or below. Counts above 99 are capped, so 150 shows "99+" and 99 shows
        // "99".
        holder.unread.setVisibility(data.unreadCount > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(data.unreadCount > 99 ? "99+" : String.valueOf(data.unreadCount));
        // System conversations always use the default portrait and ignore faceUrl. Others load by
        // url and index, as a group face for sociaty and group chats and as a friend face
        // otherwise.
        if (data.info.msgType == MessageListInfo.MsgType.SYSTEM) {
            holder.face.setImageResource(R.drawable.default_portrait);
        } else {
            FaceHelper.loadFace(data.faceUrl, data.faceIndex,
                    data.groupFace ? FaceHelper.FaceType.GroupFace : FaceHelper.FaceType.FriendFace,
                    holder.face, ImageOptions.faceOptions(), R.drawable.default_portrait);
        }
        // Set again on each bind, so a recycled holder opens this item's conversation; the tapped
        // view's context starts the screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(v.getContext());
            }
        });
    }

    private void open(Context context) {
        MessageListInfo info = data.info;
        switch (info.msgType) {
            case SYSTEM:
                ActivityNavigator.startActivity(context, new Intent(context, MessageAssistantActivity.class));
                break;
            case PERSONAL:
                // peerUid picks whichever of parentId and entityId is not the logged-in uid.
                ActivityNavigator.toFriendChat(context, MessageItemHelper.peerUid(info));
                break;
            case SOCIATY:
                // parentId and entityId are passed as they stand; they are the same two ids the
                // group-chat case passes.
                ActivityNavigator.toSociatyGroup(context, info.parentId, info.entityId, false);
                break;
            case GROUP_CHAT:
                ActivityNavigator.toGroupChat(context, info.parentId, info.entityId, 0);
                break;
            // Any other type ignores the tap.
            default:
                break;
        }
    }

    @Override
    public boolean isItemClickable() {
        return true;
    }

    private static class Holder extends SectionViewHolder {
        final RecycleImageView face;
        final TextView title;
        final TextView content;
        final TextView time;
        final TextView unread;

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
            title = new TextView(context);
            content = new TextView(context);
            // A single line, so a long last message does not make the row taller.
            content.setSingleLine(true);
            texts.addView(title);
            texts.addView(content);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // A right-aligned column with the time above the red unread badge.
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.RIGHT);
            time = new TextView(context);
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setBackgroundColor(Color.RED);
            unread.setGravity(Gravity.CENTER);
            side.addView(time);
            side.addView(unread);
            row.addView(side);
        }
    }
}
