/*
 * Holds one entry of the 'mine' message list as an ORMLite row: sender ids and profile, text, type
 * and send time, with an id the database generates. The column-name constants let query code name
 * the same columns that the annotations declare.
 */
package com.yy.core.beardb.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.yy.core.im.utils.ImTimeUtils;

import java.io.Serializable;

/**
 * <p>‘我的’的各种消息</p>
 */
public class CommonMineMessageInfo implements Serializable {
    /**
     * Column names for query builders; each one matches a columnName below, or the field name
     * where none is given.
     */
    public static final String MSGTYPE_FIELD_NAME = "msgType";
    public static final String ID_FIELD_NAME = "id";
    public static final String SENDERFID_FIELD_NAME = "senderFid";
    public static final String SENDERGID_FIELD_NAME = "senderGid";
    public static final String SENDERUID_FIELD_NAME = "senderUid";
    public static final String SENDTIME_FIELD_NAME = "sendTime";

    public static final String FIELD_NICK = "senderName";
    public static final String FIELD_PHOTO_URL = "senderPhotoUrl";

    ////////////发送方信息
    @DatabaseField(generatedId = true)
    public long id;
    
    @DatabaseField(columnName = SENDTIME_FIELD_NAME)
    public long sendTime;

    /**
     * The Java initializer and the column default both start the sender ids at 0.
     */
    @DatabaseField(columnName = SENDERUID_FIELD_NAME, defaultValue = "0")  ///< 发送方UID
    public long senderUid = 0L;

    @DatabaseField(columnName = SENDERGID_FIELD_NAME, defaultValue = "0")
    public long senderGid = 0L;

    @DatabaseField(columnName = SENDERFID_FIELD_NAME, defaultValue = "0")
    public long senderFid = 0L;

    @DatabaseField(columnName = FIELD_NICK)
    public String senderName;

    @DatabaseField(columnName = FIELD_PHOTO_URL)  ///< 发送方头像地址
    public String senderPhotoUrl;

    /**
     * 消息
     */
    @DatabaseField
    public String msgText;

    /**
     * 消息类型
     */
    @DatabaseField(columnName = MSGTYPE_FIELD_NAME, dataType = DataType.ENUM_STRING, canBeNull = false)
    public MineMsgType msgType;

    /**
     * How sendTime is formatted, and which unit it is read in, is left to
     * ImTimeUtils.formatMsgTime.
     */
    public String getSenderTimeFormatString(){
        return ImTimeUtils.formatMsgTime(this.sendTime);
    }
}
