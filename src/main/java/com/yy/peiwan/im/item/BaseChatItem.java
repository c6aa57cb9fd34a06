/*
 * Builds and fills one chat row in code, without a layout file. createViewHolder lays out a time
 * line above a horizontal body that holds a face and bubble column for each side, plus a middle
 * FrameLayout; the returned ChatViewHolder is also stored as the body's tag. bindViewHolder first
 * runs ChatItemHelper.bind, which finds the holder through that tag, writes the time, shows the
 * sender's side, loads the face and wires its click to ChatItemListener. It then puts msgText in
 * the bubble of the side that is showing. Subclasses can return their own getItemType.
 */
package com.yy.peiwan.im.item;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvato.core.im.ImMsgInfo;
import com.yy.core.auth.AuthManager;
import com.yy.peiwan.adapter.BaseViewHolder;

/**
 * One row of the chat list: the time above, then the sender's face and bubble on the left (received)
 * or on the right (sent), with a contentLayout between them that special items fill with their own
 * views. The plain row shows msgText in the bubble.
 */
public class BaseChatItem {

    /** Plain text row; special items return their own unique type. */
    public static final int TYPE_TEXT = 0;

    /**
     * Called with the sender's uid when a face is tapped; when the listener is null, taps do
     * nothing.
     */
    public interface ChatItemListener {
        void onFaceClick(long uid);
    }

    protected final Context context;
    protected final ImMsgInfo msgInfo;
    protected final ChatItemListener listener;
    /**
     * An inner-class instance, so its click handler can reach this item's listener.
     */
    protected final ChatItemHelper helper = new ChatItemHelper();

    public BaseChatItem(Context context, ImMsgInfo message, ChatItemListener listener) {
        this.context = context;
        this.msgInfo = message;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public ImMsgInfo getMessage() {
        return msgInfo;
    }

    /**
     * Serves as the row's view type; the plain row always returns TYPE_TEXT.
     */
    public int getItemType() {
        return TYPE_TEXT;
    }

    public BaseViewHolder createViewHolder(ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Pads the row by 8dp on every side, converted to pixels and rounded by dp.
        int pad = dp(8);
        row.setPadding(pad, pad, pad, pad);

        TextView timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER_HORIZONTAL);
        row.addView(timeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        SideHolder left = new SideHolder(context);
        SideHolder right = new SideHolder(context);
        FrameLayout content = new FrameLayout(context);
        // The order is left face, left column, middle content, right column, right face. Both
        // columns take weight 1, so they split whatever width the faces and content leave.
        body.addView(left.faceView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        body.addView(left.container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        body.addView(right.container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        body.addView(right.faceView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        // END gravity pushes the sent bubble against the right face, while the left column keeps
        // the default start gravity.
        right.container.setGravity(Gravity.END);
        row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ChatViewHolder holder = new ChatViewHolder(row);
        holder.timeView = timeView;
        holder.bodyView = body;
        holder.leftHolder = left;
        holder.rightHolder = right;
        holder.contentLayout = content;
        // ChatItemHelper.bind finds the holder through bodyView's tag, so the tag must be set
        // before any bind.
        body.setTag(holder);
        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position, int payload) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        helper.bind(position, viewHolder.bodyView, msgInfo);
        // Uses the same test as ChatItemHelper.bind, so the text lands on the side that bind made
        // visible.
        boolean mine = msgInfo.isSendByMe(AuthManager.getInstance().getUid());
        SideHolder side = mine ? viewHolder.rightHolder : viewHolder.leftHolder;
        side.textView.setText(msgInfo.msgText);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel for positive values: 8dp at density 1.33 is 10.64, plus 0.5
        // gives 11.14, which the cast cuts to 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Holder of item-specific views, kept in ChatViewHolder.extraHolder. */
    public static class BaseChatHolder {
    }

    /** Face and bubble of one side of the row. */
    public static class SideHolder {
        public ImageView faceView;
        public LinearLayout container;
        public View bubbleView;
        public TextView textView;

        SideHolder(Context context) {
            faceView = new ImageView(context);
            faceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container = new LinearLayout(context);
            textView = new TextView(context);
            // In the plain row, the bubble is the text view itself.
            bubbleView = textView;
            container.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static class ChatViewHolder extends BaseViewHolder {
        public TextView timeView;
        public View bodyView;
        public SideHolder leftHolder;
        public SideHolder rightHolder;
        /**
         * Stays null for the plain row.
         */
        public BaseChatHolder extraHolder;

        public ChatViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Fills the parts every row shares: time, which side shows, the face and its click. */
    public class ChatItemHelper {
        public void bind(int position, View bodyView, final ImMsgInfo info) {
            ChatViewHolder holder = (ChatViewHolder) bodyView.getTag();
            // Shows month-day and 24-hour time, formatted in the device's time zone.
            holder.timeView.setText(DateFormat.format("MM-dd HH:mm", info.getTimeStamp()));
            boolean mine = info.isSendByMe(AuthManager.getInstance().getUid());
            SideHolder shown = mine ? holder.rightHolder : holder.leftHolder;
            SideHolder hidden = mine ? holder.leftHolder : holder.rightHolder;
            shown.faceView.setVisibility(View.VISIBLE);
            shown.container.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden face and column taking their space, so
            // the middle content sits in the same place for both sides.
            hidden.faceView.setVisibility(View.INVISIBLE);
            hidden.container.setVisibility(View.INVISIBLE);
            // A new Glide load into the view replaces any load still pending from the message this
            // recycled row showed before. With no icon, the null load and setImageDrawable leave
            // the face blank instead of showing the earlier sender's picture.
            if (!TextUtils.isEmpty(info.senderIcon)) {
                Glide.with(shown.faceView.getContext()).load(info.senderIcon).centerCrop().into(shown.faceView);
            } else {
                Glide.with(shown.faceView.getContext()).load((String) null).into(shown.faceView);
                shown.faceView.setImageDrawable(null);
            }
            // Set on every bind, so a recycled row reports the uid of the message it shows now.
            shown.faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFaceClick(info.getSendUid());
                    }
                }
            });
        }
    }
}
