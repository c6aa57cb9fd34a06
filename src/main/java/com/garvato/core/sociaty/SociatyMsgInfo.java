/*
 * ORMLite row built from an ImGroupMsgInfo; FIELD_ENTITY_ID and FIELD_SEND_TIME name the key
 * column and the column the list query sorts on.
 */
package com.garvato.core.sociaty;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvato.core.im.ImGroupMsgInfo;

import java.io.Serializable;

/**
 * 公会(群)的最新一条消息，每个公会一行，以群id为主键
 */
@DatabaseTable(tableName = "Sociaty_MsgInfo")
public class SociatyMsgInfo implements Serializable {
    public static final String FIELD_ENTITY_ID = "entityId";
    public static final String FIELD_SEND_TIME = "sendTime";

    /**
     * 公会群id
     */
    @DatabaseField(columnName = FIELD_ENTITY_ID, id = true)
    public long entityId;

    /**
     * Not set from the message; saveMsg copies it from the stored row when null.
     */
    @DatabaseField
    public String entityName;

    /**
     * 发消息的人
     */
    @DatabaseField
    public long msgUserId;

    @DatabaseField
    public String msgUserName;

    @DatabaseField
    public String msg;

    /**
     * 消息时间戳
     */
    @DatabaseField(columnName = FIELD_SEND_TIME)
    public long sendTime;

    /**
     * Starts at 0 here; saveMsg sets it from the stored row.
     */
    @DatabaseField
    public int unreadCount;

    /**
     * No-argument constructor lets ORMLite build rows when reading.
     */
    public SociatyMsgInfo() {
    }

    /**
     * Copies group id, sender, text and timestamp; msgInfo must not be null.
     */
    public SociatyMsgInfo(ImGroupMsgInfo msgInfo) {
        entityId = msgInfo.groupId;
        msgUserId = msgInfo.sendUid;
        msgUserName = msgInfo.nickName;
        msg = msgInfo.msgText;
        sendTime = msgInfo.getTimeStamp();
    }

    @Override
    public String toString() {
        return "SociatyMsgInfo{entityId=" + entityId + ", entityName=" + entityName + ", msgUserId=" + msgUserId
                + ", msgUserName=" + msgUserName + ", msg=" + msg + ", sendTime=" + sendTime + ", unreadCount=" + unreadCount + "}";
    }
}
