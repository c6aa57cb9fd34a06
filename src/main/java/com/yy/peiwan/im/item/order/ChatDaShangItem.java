/*
 * Renders a tip message in the chat list as a card instead of a bubble. createViewHolder empties
 * and hides both default bubbles, inflates the card into the content area and stores a
 * DaShangHolder as the extra holder. bindViewHolder then parses the message's reverse3 JSON into
 * DaShangExtMsg and fills the gift image, description, amount and category, clearing each one
 * first so recycled rows never show stale data. Item type 5 ties the two methods together, since
 * bind casts the extra holder back to DaShangHolder.
 */
package com.yy.peiwan.im.item.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yy.mobile.util.DontProguardClass;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.auth.AuthManager;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.adapter.BaseViewHolder;
import com.yy.peiwan.im.item.BaseChatItem;

import java.io.Serializable;

public class ChatDaShangItem<T extends ImMsgInfo<T>> extends BaseChatItem {
    //---------------------------extMsg----------------------------------
    @DontProguardClass
    private class DaShangExtMsg implements Serializable {
        private static final long serialVersionUID = 986465932728673985L;

        @Override
        public String toString() {
            return "DaShangExtMsg{" +
                    " code =" + code +
                    (payload == null ? "null" : payload.toString()) +
                    " }";
        }

        /**
         * Gson fills these from reverse3 by field name, so the names must match the JSON keys;
         * code is parsed, but only payload drives the card.
         */
        public int code;
        public Data payload;

        @DontProguardClass
        class Data implements Serializable {
            private static final long serialVersionUID = 281219993136468724L;

            @Override
            public String toString() {
                return "payload{" +
                        " desc =" + desc +
                        " giftUrl =" + giftUrl +
                        " spend = " + spend +
                        " category =" + category +
                        " }";
            }

            /**
             * All four stay strings, and each is shown only when non-empty; spend is shown as
             * received and is never parsed as a number.
             */
            public String desc;
            public String giftUrl;
            public String spend;
            public String category;
        }
    }
    //---------------------------extMsg----------------------------------

    public ChatDaShangItem(Context context, ImMsgInfo message, ChatItemListener listener) {
        super(context, message, listener);
    }

    @Override
    public int getItemType() {
        // bindViewHolder casts extraHolder to DaShangHolder, so this id must only be used for
        // holders built by this class's createViewHolder.
        return 5;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, int payload) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        helper.bind(position, viewHolder.bodyView, msgInfo);

        DaShangHolder daShangHolder = (DaShangHolder) viewHolder.extraHolder;
        // Parsed again on every bind. When reverse3 is null or empty, fromJson returns null and
        // the row is left blank.
        final DaShangExtMsg extMsg = JsonUtil.gson.fromJson(msgInfo.reverse3, DaShangExtMsg.class);
        // Views are reset before filling because holders are recycled: without this, a message
        // missing a field would keep the previous row's image or text. A null load makes Glide
        // clear the image view.
        Glide.with(holder.contentLayout.getContext()).load((String) null).into(daShangHolder.giftImage);
        daShangHolder.descText.setText("");
        daShangHolder.spendText.setText("");
        daShangHolder.categoryText.setText("");
        if (extMsg != null && extMsg.payload != null) {
            if (!TextUtils.isEmpty(extMsg.payload.giftUrl)) {
                Glide.with(holder.contentLayout.getContext()).load(extMsg.payload.giftUrl).centerCrop().into(daShangHolder.giftImage);
            }
            if (!TextUtils.isEmpty(extMsg.payload.desc)) {
                // Only a 1v1 message can be matched to the signed-in uid; any other message type
                // gets the receiving prefix.
                boolean isSendUserSender = false;
                if (msgInfo instanceof Im1v1MsgInfo) {
                    isSendUserSender = ((Im1v1MsgInfo) msgInfo).sendUid == AuthManager.getInstance().getUid();
                }
                // For desc D, the sender sees 打赏D and the receiver sees 收到D.
                String desc = (isSendUserSender ? "打赏" : "收到") + extMsg.payload.desc;
                daShangHolder.descText.setText(desc);
            }
            if (!TextUtils.isEmpty(extMsg.payload.spend)) {
                // spend "12" shows as ¥12.
                daShangHolder.spendText.setText("¥" + extMsg.payload.spend);
            }
            if (!TextUtils.isEmpty(extMsg.payload.category)) {
                daShangHolder.categoryText.setText(extMsg.payload.category);
            }
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        ChatViewHolder viewHolder = (ChatViewHolder) super.createViewHolder(parent);
        // Both side bubbles are emptied and hidden so that only the card inflated below is
        // visible.
        viewHolder.leftHolder.container.removeAllViews();
        viewHolder.leftHolder.bubbleView.setVisibility(View.GONE);
        viewHolder.rightHolder.container.removeAllViews();
        viewHolder.rightHolder.bubbleView.setVisibility(View.GONE);

        // With attachToRoot true, the card is added to contentLayout and inflate returns
        // contentLayout itself, so the holder's id lookups search the whole content area.
        View extraView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_da_shang, (ViewGroup) viewHolder.contentLayout, true);
        viewHolder.extraHolder = new DaShangHolder(extraView);
        return viewHolder;
    }

    public static class DaShangHolder extends BaseChatHolder {
        ImageView giftImage;
        TextView descText;
        TextView spendText;
        TextView categoryText;

        public DaShangHolder(View view) {
            giftImage = (ImageView) view.findViewById(R.id.gift_img);
            descText = (TextView) view.findViewById(R.id.content);
            spendText = (TextView) view.findViewById(R.id.spend);
            categoryText = (TextView) view.findViewById(R.id.category);
        }
    }
}
