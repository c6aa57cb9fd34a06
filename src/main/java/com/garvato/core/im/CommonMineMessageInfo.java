/*
 * Row class for the user's message list, persisted with OrmLite; each public constant gives the
 * column name of the field below it for use in queries. It is Serializable, and the constructor
 * zeroes the three sender ids to match their "0" column defaults.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.yy.mobile.util.TimeUtils;

import java.io.Serializable;

public class CommonMineMessageInfo implements Serializable{

    public static final String ID_FIELD_NAME = "id";
    @DatabaseField(generatedId = true)
    public long id;


    public static final String SENDTIME_FIELD_NAME = "sendTime";
    @DatabaseField(columnName = SENDTIME_FIELD_NAME)
    public long sendTime;

    public static final String SENDERUID_FIELD_NAME = "senderUid";
    @DatabaseField(columnName = SENDERUID_FIELD_NAME,defaultValue = "0")
    public long senderUid;

    public static final String SENDERGID_FIELD_NAME = "senderGid";
    @DatabaseField(columnName = SENDERGID_FIELD_NAME,defaultValue = "0")
    public long senderGid;

    public static final String SENDERFID_FIELD_NAME = "senderFid";
    @DatabaseField(columnName = SENDERFID_FIELD_NAME,defaultValue = "0")
    public long senderFid;

    public static final String FIELD_NICK="senderName";
    @DatabaseField(columnName = FIELD_NICK)
    public String senderName;

    public static final String FIELD_PHOTO_URL = "senderPhotoUrl";
    @DatabaseField(columnName = FIELD_PHOTO_URL)
    public String senderPhotoUrl;

    public static final String MSGTYPE_FIELD_NAME = "msgType";
    /**
     * ENUM_STRING stores the constant's name, so renaming a MineMsgType constant leaves stored
     * rows that no longer match; canBeNull false makes an insert without a type fail.
     */
    @DatabaseField(columnName = MSGTYPE_FIELD_NAME,canBeNull = false,dataType = DataType.ENUM_STRING)
    public MineMsgType msgType;

    @DatabaseField
    public String msgText;


    public String getSenderTimeFormatString(){
        return TimeUtils.formatMessageTime(sendTime);
    }

    public CommonMineMessageInfo() {
        //用户ID默认是0
        senderUid = 0;

        senderGid = 0;
        senderFid = 0;
    }
}
