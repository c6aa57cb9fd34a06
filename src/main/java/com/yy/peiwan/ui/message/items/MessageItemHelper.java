package com.yy.peiwan.ui.message.items;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.garvato.core.CoreManager;
import com.garvato.core.im.gvpprotocol.base.GvpProtocolFactory;
import com.garvato.core.im.gvpprotocol.base.Method;
import com.garvato.core.im.gvpprotocol.method.ShowSystemMsgMethod;
import com.garvato.core.message.MessageListInfo;
import com.garvato.core.sociaty.ImMessageUtils;

/**
 * What a row of the message list shows for a conversation, and where a tap on it goes.
 */
public class MessageItemHelper {

    /**
     * One conversation, ready to show.
     */
    public static class MessageData {
        public MessageListInfo info;
        public String title;
        public String content;
        public String time;
        public int unreadCount;
        public String faceUrl;
        public int faceIndex;
        public boolean groupFace;
    }

    public static MessageData create(Context context, MessageListInfo info) {
        MessageData data = new MessageData();
        data.info = info;
        data.unreadCount = info.unreadCount;
        data.faceUrl = info.entityIconUrl;
        data.faceIndex = info.entityIconIndex;
        data.groupFace = info.msgType == MessageListInfo.MsgType.SOCIATY || info.msgType == MessageListInfo.MsgType.GROUP_CHAT;
        if (info.msgType == MessageListInfo.MsgType.SYSTEM) {
            data.title = MessageListInfo.SYS_MSG_NAME;
        } else if (info.entityName != null && info.entityName.length() > 0) {
            data.title = info.entityName;
        } else {
            data.title = info.msgUserName == null ? String.valueOf(peerUid(info)) : info.msgUserName;
        }
        // the text as the chat reads it: a system notice its line, voices, pictures and invitations
        // their preview text
        Method method = GvpProtocolFactory.parseMethod(info.msg);
        String text = info.msg == null ? "" : method instanceof ShowSystemMsgMethod ? ((ShowSystemMsgMethod) method).getText()
                : ImMessageUtils.replaceProtocolMsg(context, info.msg);
        // in groups the last sender is named before the text (a notice names who did it)
        if (data.groupFace && info.msgUserName != null && info.msgUserName.length() > 0 && !(method instanceof ShowSystemMsgMethod)) {
            text = info.msgUserName + ": " + text;
        }
        data.content = text;
        if (info.sendTime <= 0) {
            data.time = "";
        } else if (DateUtils.isToday(info.sendTime)) {
            data.time = DateFormat.format("HH:mm", info.sendTime).toString();
        } else {
            data.time = DateFormat.format("MM-dd", info.sendTime).toString();
        }
        return data;
    }

    /**
     * The other one of a 1v1 conversation (the row keeps the uids of both).
     */
    static long peerUid(MessageListInfo info) {
        long myUid = CoreManager.getAuthCore().getUserId();
        return info.parentId != myUid ? info.parentId : info.entityId;
    }
}
