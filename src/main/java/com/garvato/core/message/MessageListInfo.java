/*
 * Maps one row of the msg_list_info table and builds it from several sources: group messages,
 * one-to-one messages, system messages, group info, or a copy of another row. Each source
 * constructor fills the fields it has and sets msgType. The updateBy overloads then merge later
 * data into an existing row, each with its own rule for which empty or zero values are ignored.
 * The FIELD_ constants name the columns both in the annotations below and in
 * MessageListDbCoreImpl's queries.
 */
package com.garvato.core.message;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.SysMessageInfo;

import java.io.Serializable;

@DatabaseTable(tableName = "msg_list_info")
public class MessageListInfo implements Serializable {
    /**
     * Fixed entity and parent id given to every system-message row, so all system messages share
     * one entity id.
     */
    public static final long SYS_MSG_ID = 100000;
    public static final String SYS_MSG_NAME = "消息助手";

    public static final String FIELD_ENTITY_ID = "entityId";
    public static final String FIELD_ON_TOP_TIME = "onTopTime";
    public static final String FIELD_MSG_TYPE = "msgType";
    public static final String FIELD_UNREAD_COUNT = "unreadCount";
    public static final String FIELD_SEND_TIME  = "sendTime";

    /**
     * ORMLite assigns this on insert, and 0 marks a row not yet saved. insertOrUpdateRecord relies
     * on that to choose between createOrUpdate and matching by entity and type.
     */
    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = FIELD_ENTITY_ID)
    public long entityId;

    @DatabaseField
    public long parentId;

    @DatabaseField
    public String entityName;

    @DatabaseField
    public String entityIconUrl;

    @DatabaseField
    public int entityIconIndex;

    @DatabaseField(columnName = FIELD_UNREAD_COUNT)
    public int unreadCount;

    @DatabaseField(columnName = FIELD_ON_TOP_TIME)
    public long onTopTime;

    @DatabaseField
    public long msgUserId;

    @DatabaseField
    public String msgUserName;

    @DatabaseField
    public String msg;

    @DatabaseField(columnName = FIELD_SEND_TIME)
    public long sendTime;

    /**
     * Stored as the enum constant's name and may not be null. Renaming a MsgType constant would
     * leave existing rows unreadable as that type.
     */
    @DatabaseField(columnName = FIELD_MSG_TYPE, canBeNull = false,
        dataType = DataType.ENUM_STRING)
    public MsgType msgType;

    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Status status;

    /**
     * Defaults to SOCIATY so a bare instance still satisfies the non-null msgType column.
     */
    public MessageListInfo() {
        msgType = MsgType.SOCIATY;
    }

    public MessageListInfo(ImGroupMsgInfo msgInfo) {
        if (msgInfo != null) {
            entityId = msgInfo.groupId;
            parentId = msgInfo.groupId;
            msgUserId = msgInfo.sendUid;
            msgUserName = msgInfo.nickName;
            msg = msgInfo.msgText;
            msgType = MsgType.SOCIATY;
            sendTime = msgInfo.getTimeStamp();
            updateOnTopTime(sendTime);
            // sendType values 32 and 34 map to UNSEND and 33 to SENDED. Any other value leaves
            // status null.
            switch (msgInfo.sendType) {
                case 32:
                case 34:
                    status = Status.UNSEND;
                    break;
                case 33:
                    status = Status.SENDED;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * entityId is set to myUid even when msgInfo is null, while the sender's id goes into
     * parentId. msgUserId and msgUserName are not filled here.
     */
    public MessageListInfo(Im1v1MsgInfo msgInfo, long myUid) {
        entityId = myUid;
        if (msgInfo != null) {
            parentId = msgInfo.sendUid;
            entityIconUrl = msgInfo.senderIcon;
            msg = msgInfo.msgText;
            msgType = MsgType.PERSONAL;
            sendTime = msgInfo.getTimeStamp();
            updateOnTopTime(sendTime);
            switch (msgInfo.sendType) {
                case 32:
                case 34:
                    status = Status.UNSEND;
                    break;
                case 33:
                    status = Status.SENDED;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * i becomes the unread count. The sender id falls back to senderFid when senderUid is 0.
     */
    public MessageListInfo(SysMessageInfo msgInfo, int i) {
        if (msgInfo != null) {
            entityId = SYS_MSG_ID;
            parentId = SYS_MSG_ID;
            msgUserId = msgInfo.senderUid != 0 ? msgInfo.senderUid : msgInfo.senderFid;
            msgUserName = msgInfo.senderName;
            entityName = SYS_MSG_NAME;
            msg = msgInfo.getMsgText();
            msgType = MsgType.SYSTEM;
            sendTime = msgInfo.sendTime;
            unreadCount = i;
            updateOnTopTime(sendTime);
        }
    }

    /**
     * Builds a row from group metadata only, so message text, sender and sendTime stay at their
     * defaults. entityId comes from getEntityId while parentId takes groupId, so the two can
     * differ.
     */
    public MessageListInfo(ImGroupInfo groupInfo) {
        if (groupInfo != null) {
            entityId = groupInfo.getEntityId();
            parentId = groupInfo.groupId;
            entityName = groupInfo.getTitle();
            entityIconIndex = groupInfo.logoIndex;
            entityIconUrl = groupInfo.logoUrl;
            msgType = MsgType.SOCIATY;
        } else {
            Logger2.info(this, "ImGroupInfo is null");
        }
    }

    /**
     * Copies every persisted field, id included, so saving the copy writes to the same row as the
     * source. A null argument yields an all-default row whose msgType is null.
     */
    public MessageListInfo(MessageListInfo messageListInfo) {
        if(messageListInfo != null) {
            id = messageListInfo.id;
            entityId = messageListInfo.entityId;
            parentId = messageListInfo.parentId;
            entityName = messageListInfo.entityName;
            entityIconUrl = messageListInfo.entityIconUrl;
            entityIconIndex = messageListInfo.entityIconIndex;
            unreadCount = messageListInfo.unreadCount;
            onTopTime = messageListInfo.onTopTime;
            msgUserId = messageListInfo.msgUserId;
            msgUserName = messageListInfo.msgUserName;
            msg = messageListInfo.msg;
            msgType = messageListInfo.msgType;
            sendTime = messageListInfo.sendTime;
            status = messageListInfo.status;
        }
    }

    /**
     * An empty name, an empty logo URL or a logoIndex of -1 counts as no new value, so the current
     * value is kept.
     */
    public void updateBy(ImGroupInfo groupInfo) {
        if (groupInfo != null) {
            if (!StringUtils.isEmpty(groupInfo.groupName)) {
                entityName = groupInfo.groupName;
            }
            if (!StringUtils.isEmpty(groupInfo.logoUrl)) {
                entityIconUrl = groupInfo.logoUrl;
            }
            if(groupInfo.logoIndex != -1) {
                entityIconIndex = groupInfo.logoIndex;
            }
        }
    }

    /**
     * Overwrites the message fields unconditionally, even with null text. Unlike
     * updateBy(MessageListInfo), it leaves onTopTime alone.
     */
    public void updateBy(ImGroupMsgInfo msgInfo) {
        if (msgInfo != null) {
            msg = msgInfo.msgText;
            msgUserName = msgInfo.nickName;
            msgUserId = msgInfo.sendUid;
            sendTime = msgInfo.getTimeStamp();
        }
    }

    /**
     * Merges another row into this one. id is adopted only when this row has none, strings only
     * when non-empty, and msgUserId and sendTime only when non-zero. unreadCount is always taken,
     * even when it is 0. A new sendTime also advances onTopTime through updateOnTopTime.
     */
    public void updateBy(MessageListInfo list){
        if(list != null) {
            if(id == 0) {
                id = list.id;
            }
            if(!TextUtils.isEmpty(list.entityName)) {
                entityName = list.entityName;
            }
            if(!TextUtils.isEmpty(list.msg)) {
                msg = list.msg;
            }
            if(!TextUtils.isEmpty(list.msgUserName)) {
                msgUserName = list.msgUserName;
            }
            if(list.msgUserId != 0) {
                msgUserId = list.msgUserId;
            }
            unreadCount = list.unreadCount;
            if(list.sendTime != 0) {
                sendTime = list.sendTime;
                updateOnTopTime(sendTime);
            }
        }
    }

    /**
     * Moves onTopTime forward to time only when it is already above 0 and time is later. Example:
     * onTopTime 100 with time 250 gives 250, time 50 keeps 100, and onTopTime 0 stays 0 whatever
     * time is.
     */
    private void updateOnTopTime(long time) {
        if (onTopTime > 0 && onTopTime < time) {
            onTopTime = time;
        }
    }

    /**
     * 消息类型
     * <p/>
     */
    public enum MsgType {
        SOCIATY, PERSONAL, GROUP_CHAT, SYSTEM
    }

    /**
     * Also stored by constant name, so renaming a constant has the same effect on existing rows as
     * with MsgType.
     */
    public enum Status {
        UNREAD, READED, SENDED, UNSEND
    }
}
