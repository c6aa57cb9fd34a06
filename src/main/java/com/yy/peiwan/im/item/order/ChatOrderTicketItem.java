/*
 * Renders an order-ticket message in the chat list as a clickable card instead of a bubble.
 * createViewHolder empties and hides both default bubbles and inflates the ticket layout into the
 * content area. bindViewHolder parses the message's reverse3 JSON into OrderTicketExtMsg and, when
 * it has a payload, makes the card open the room for its channelId. Item type 6 marks rows whose
 * extra holder is an OrderTicketHolder.
 */
package com.yy.peiwan.im.item.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.DontProguardClass;
import com.yy.common.util.json.JsonUtil;
import com.garvato.core.im.ImMsgInfo;
import com.yy.peiwan.R;
import com.yy.peiwan.adapter.BaseViewHolder;
import com.yy.peiwan.channel.TransferActivity;
import com.yy.peiwan.im.item.BaseChatItem;
import com.yy.peiwan.util.NavigationUtils;

import java.io.Serializable;

public class ChatOrderTicketItem<T extends ImMsgInfo<T>> extends BaseChatItem {
    //---------------------------extMsg----------------------------------
    @DontProguardClass
    private class OrderTicketExtMsg implements Serializable {
        private static final long serialVersionUID = -8046212434090973495L;

        @Override
        public String toString() {
            return "OrderTicketExtMsg{" +
                    " code =" + code +
                    (payload == null ? "null" : payload.toString()) +
                    " }";
        }

        /**
         * Filled by Gson from reverse3 by field name; only payload.channelId affects behaviour.
         */
        public int code;
        public Data payload;

        @DontProguardClass
        class Data implements Serializable {
            private static final long serialVersionUID = 3075293481520707258L;

            @Override
            public String toString() {
                return "payload{" +
                        " channelId = " + channelId +
                        " channelType =" + channelType +
                        " }";
            }

            public long channelId;
            public long channelType;
        }
    }
    //---------------------------extMsg----------------------------------

    public ChatOrderTicketItem(Context context, ImMsgInfo message, ChatItemListener listener) {
        super(context, message, listener);
    }

    @Override
    public int getItemType() {
        // bindViewHolder casts extraHolder to OrderTicketHolder, so type 6 must only map to
        // holders created here.
        return 6;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position, int payload) {
        ChatViewHolder viewHolder = (ChatViewHolder) holder;
        helper.bind(position, viewHolder.bodyView, msgInfo);

        final OrderTicketHolder ticketHolder = (OrderTicketHolder) viewHolder.extraHolder;
        // The click listener is cleared here when reverse3 does not parse to a payload.
        final OrderTicketExtMsg extMsg = JsonUtil.gson.fromJson(msgInfo.reverse3, OrderTicketExtMsg.class);
        if (extMsg != null && extMsg.payload != null) {
            // Each bind installs a new listener that captures this row's extMsg, so a recycled
            // holder opens the room of the message it now shows.
            ticketHolder.ticketView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The room is opened with channelId and the Im source tag; channelType is not
                    // passed.
                    NavigationUtils.toBossRoomFrom(ticketHolder.ticketView.getContext(), extMsg.payload.channelId, TransferActivity.BossRoomFromType.Im);
                }
            });
        } else {
            ticketHolder.ticketView.setOnClickListener(null);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup parent) {
        ChatViewHolder viewHolder = (ChatViewHolder) super.createViewHolder(parent);
        viewHolder.leftHolder.container.removeAllViews();
        viewHolder.leftHolder.bubbleView.setVisibility(View.GONE);
        viewHolder.rightHolder.container.removeAllViews();
        viewHolder.rightHolder.bubbleView.setVisibility(View.GONE);

        View extraView = LayoutInflater.from(getContext()).inflate(R.layout.item_order_ticket, (ViewGroup) viewHolder.contentLayout, true);
        viewHolder.extraHolder = new OrderTicketHolder(extraView);
        return viewHolder;
    }

    public static class OrderTicketHolder extends BaseChatHolder {
        public View ticketView;

        public OrderTicketHolder(View view) {
            // The view passed in is the contentLayout returned by an attach-to-root inflate, so
            // the whole content area is the click target.
            ticketView = view;
        }
    }
}
