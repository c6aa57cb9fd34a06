/*
 * Holds the messages of one chat in the order they were added and builds each row in code: the
 * sender's face, a column with the time and the text, and a red mark on one's own unsent messages.
 * Which side a row's parts go on depends on whether the sender's uid equals myUserInfo's userId,
 * so setMyUserInfo and setPeerUserInfo redraw everything. Send results come back through
 * updateMessageStatus or markSendFailed, which change sendStatus on the matching entries and
 * redraw. The retry listener, set from outside, gets the failed message through the view's tag.
 */
package com.yy.peiwan.ui.privatemsg;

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
import com.garvato.core.privatemsg.PrivateMsgInfo;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a private (stranger) chat, oldest first: the face of who wrote it, the text, the
 * time, and "!" on one's own messages that did not go out.
 */
public class PrivateMsgAdapter<T extends PrivateMsgInfo> extends BaseAdapter {
    private final Context context;
    /**
     * setMessages copies the given list in, but getMessages hands out this live list, so changes
     * made through it show only after the next notifyDataSetChanged.
     */
    private final List<T> messages = new ArrayList<>();
    private UserInfo myUserInfo;
    private UserInfo peerUserInfo;
    /** taps on the "!" of a message that did not go out; the view's tag is the message */
    public View.OnClickListener retryClickListener;

    public PrivateMsgAdapter(Context context) {
        this.context = context;
    }

    public void setMyUserInfo(UserInfo info) {
        myUserInfo = info;
        notifyDataSetChanged();
    }

    public void setPeerUserInfo(UserInfo info) {
        peerUserInfo = info;
        notifyDataSetChanged();
    }

    public void setMessages(List<T> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getMessages() {
        return messages;
    }

    public void addMessage(T message) {
        if (message != null) {
            messages.add(message);
            notifyDataSetChanged();
        }
    }

    public void addMessages(List<T> list) {
        if (list != null) {
            messages.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike getItem, an out-of-range position returns null here instead of throwing.
     */
    public T getMessage(int position) {
        return position >= 0 && position < messages.size() ? messages.get(position) : null;
    }

    public void removeMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            messages.remove(position);
            notifyDataSetChanged();
        }
    }

    public void clearMessages() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * The answer of the server for a sent message (known by its sequence id).
     */
    public void updateMessageStatus(boolean success, PrivateMsgInfo info) {
        if (info == null) {
            return;
        }
        // Every entry that matches by identity or by an equal seqId is updated, so all duplicates
        // of a sequence id change. The list is redrawn even when nothing matched.
        for (T message : messages) {
            if (message == info || message.seqId == info.seqId) {
                message.sendStatus = success ? PrivateMsgInfo.SENDED : PrivateMsgInfo.NOT_SENDED;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The message with this sequence id (or sent at this time) did not go out.
     */
    public void markSendFailed(long seqId, long sendId, long timestamp) {
        for (T message : messages) {
            // Either test is enough: a message with the same send time is marked failed even if
            // its seqId differs.
            if (message.seqId == seqId || message.mTime == timestamp) {
                message.sendStatus = PrivateMsgInfo.NOT_SENDED;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public T getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is emptied and refilled, so none of its child views are reused. Only a
        // new row gets its gravity set, and that setting stays when the row is recycled.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            row.removeAllViews();
        } else {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
        }
        // This is 8dp in pixels, for example 16 at a density of 2. It serves as the padding and as
        // the unit of the 5×pad square face.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        T message = messages.get(position);
        // Without myUserInfo no row counts as mine, so every message shows on the peer's side,
        // with the peer's face and no failure mark.
        boolean mine = myUserInfo != null && message.fromUid == myUserInfo.userId;
        UserInfo who = mine ? myUserInfo : peerUserInfo;
        RecycleImageView face = new RecycleImageView(context);
        FaceHelper.loadFace(who != null ? who.iconUrl : null, who != null ? who.iconIndex : -1,
                FaceHelper.FaceType.FriendFace, face, ImageOptions.faceOptions(), R.drawable.default_portrait);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        body.setPadding(pad, 0, pad, 0);
        TextView time = new TextView(context);
        time.setTextColor(Color.GRAY);
        // mTime is formatted as epoch milliseconds; a value of zero or less shows an empty time
        // line.
        time.setText(message.mTime > 0 ? DateFormat.format("MM-dd HH:mm", message.mTime) : "");
        TextView text = new TextView(context);
        text.setText(message.msgText);
        body.addView(time);
        body.addView(text);
        TextView state = new TextView(context);
        state.setTextColor(Color.RED);
        boolean failed = mine && message.sendStatus == PrivateMsgInfo.NOT_SENDED;
        state.setText(failed ? "!" : "");
        state.setTag(message);
        // Only a failed own message gets the retry listener; on every other row the listener is
        // cleared.
        state.setOnClickListener(failed ? retryClickListener : null);
        LinearLayout.LayoutParams faceParams = new LinearLayout.LayoutParams(pad * 5, pad * 5);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // Own messages read from the mark, through the text column, to the face at the far right;
        // the peer's row is the mirror image. The body takes all the leftover width through its
        // weight of 1.
        if (mine) {
            row.addView(state);
            row.addView(body, bodyParams);
            row.addView(face, faceParams);
        } else {
            row.addView(face, faceParams);
            row.addView(body, bodyParams);
            row.addView(state);
        }
        return row;
    }
}
