package com.yy.peiwan.im.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImMsgInfo;
import com.yy.common.richtext.media.MediaPathUtil;
import com.yy.common.util.FileUtil;
import com.yy.core.im.core.ImClientFactory;
import com.yy.peiwan.adapter.BaseViewHolder;
import com.yy.peiwan.im.item.BaseChatItem;
import com.yy.peiwan.im.item.order.ChatDaShangItem;
import com.yy.peiwan.im.item.order.ChatOrderTicketItem;
import com.yy.peiwan.util.NavigationUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first. Each row is drawn by a BaseChatItem picked from the
 * message: a reward (payload with giftUrl in reverse3) or an order ticket (payload with channelId)
 * gets its own item, everything else the plain text row.
 */
public class ChatAdapter<T extends ImMsgInfo> extends BaseAdapter {

    private static final int TYPE_DA_SHANG = 5;
    private static final int TYPE_ORDER_TICKET = 6;
    private static final int VIEW_TYPE_COUNT = 7;

    private final Context context;
    protected final List<T> messages = new ArrayList<T>();
    private ImFriendInfo myUserInfo;

    private final BaseChatItem.ChatItemListener itemListener = new BaseChatItem.ChatItemListener() {
        @Override
        public void onFaceClick(long uid) {
            NavigationUtils.toPersonPage(context, uid);
        }
    };

    public ChatAdapter(Context context) {
        this.context = context;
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
        return position;
    }

    public T getMessage(int position) {
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    /** The oldest message not read yet: where the unread navigation stops. */
    public T getLastUnreadMessage() {
        for (T message : messages) {
            if (message.readType == ImMsgInfo.NOT_READ) {
                return message;
            }
        }
        return null;
    }

    /** The message whose media key (see MediaPathUtil.getMessageKey) or local path is key. */
    public T findMessageByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (T message : messages) {
            if (message.msgText != null && key.equals(MediaPathUtil.getMessageKey(message.msgText))) {
                return message;
            }
            if (key.equals(message.path)) {
                return message;
            }
        }
        return null;
    }

    /** The original local file of a sent picture when it still exists, else content itself. */
    public String getOriginalPath(String content) {
        T message = findMessageByKey(MediaPathUtil.getMessageKey(content));
        if (message != null && !TextUtils.isEmpty(message.path)
                && FileUtil.getExistingFile(FileUtil.toLocalPath(message.path)) != null) {
            return message.path;
        }
        return content;
    }

    public void setMyUserInfo(ImFriendInfo info) {
        myUserInfo = info;
        notifyDataSetChanged();
    }

    /** My own info as set, anyone else's from the IM friend cache (null until it arrives). */
    public ImFriendInfo getUserInfo(long uid) {
        if (myUserInfo != null && myUserInfo.id == uid) {
            return myUserInfo;
        }
        return ImClientFactory.getImClient().getFriendInfo(uid);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return typeOf(getMessage(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T message = getMessage(position);
        BaseChatItem item = createItem(message);
        BaseViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof BaseViewHolder)) {
            holder = item.createViewHolder(parent);
            holder.itemView.setTag(holder);
        } else {
            holder = (BaseViewHolder) convertView.getTag();
        }
        item.bindViewHolder(holder, position, 0);
        return holder.itemView;
    }

    private BaseChatItem createItem(T message) {
        switch (typeOf(message)) {
            case TYPE_DA_SHANG:
                return new ChatDaShangItem(context, message, itemListener);
            case TYPE_ORDER_TICKET:
                return new ChatOrderTicketItem(context, message, itemListener);
            default:
                return new BaseChatItem(context, message, itemListener);
        }
    }

    private int typeOf(T message) {
        if (message == null || TextUtils.isEmpty(message.reverse3)) {
            return BaseChatItem.TYPE_TEXT;
        }
        try {
            JSONObject payload = new JSONObject(message.reverse3).optJSONObject("payload");
            if (payload != null) {
                if (payload.has("giftUrl")) {
                    return TYPE_DA_SHANG;
                }
                if (payload.has("channelId")) {
                    return TYPE_ORDER_TICKET;
                }
            }
        } catch (Exception e) {
            // reverse3 holds no JSON: a plain message
        }
        return BaseChatItem.TYPE_TEXT;
    }
}
