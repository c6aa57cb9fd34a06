/*
 * Abstract base for stored chat messages: ORMLite columns for text, read and send state, sender,
 * type and spare reverse fields, while subclasses supply the sequence id, timestamp and sender
 * uid. Another instance's content is copied in through update(), and the system-message flag is
 * kept as a string in reverse1.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class ImMsgInfo<T extends ImMsgInfo>  implements Serializable {
    public static final String SENDER_ICON_COLUMN_NAME = "sender_icon";
    public static final String LOCAL_SEQ_ID_COLUMN_NAME = "local_seq_id";
    public static final String SEND_UID_COLUMN_NAME = "send_uid";
    public static final String MSG_SEND_TIMESTAMP = "msg_send_timestamp";
    public static final String SEND_STATE_COLUMN_NAME = "send_state";
    public static final String READ_STATE_COLUMN_NAME = "read_state";
    /**
     * Read states are 0x10, 0x11 and 0x12. The send states below run from 0x20 to 0x22, and
     * msgStatus uses 0x30 and 0x31, so the ranges never overlap.
     */
    public static final int NOT_READ = 0x10;
    public static final int READ = NOT_READ + 1;
    public static final int VOICE_READ = READ + 1;

    public static final String TYPE_SYSTEM_MSG = "sys";
    public static final String MSG_SYSTEM = "reverse1";

    public static final int IMAGE_RAW_TYPE = 0x101;
    public static final int VOICE_RAW_TYPE = 0x102;
    public static final int TEXT_RAW_TYPE = 0x100;
    public static final String MSG_STATUS = "msg_status";
    public static final String MSG_TYPE = "msg_type";
    public static final int CREATE = 0x30;
    public static final int DELETE = CREATE + 1;

    // 发出消息的状态
    public static final int NOT_SENDED = 0x20; //消息未发出
    public static final int SENDED = NOT_SENDED + 1; //消息已发出
    public static final int SENDING = NOT_SENDED + 2; //消息正在发出


    @DatabaseField
    public String msgText;

    public boolean animated;

    @DatabaseField(columnName = READ_STATE_COLUMN_NAME)
    public int readType;

    @DatabaseField(columnName = SEND_STATE_COLUMN_NAME)
    public int sendType;

    public boolean isSendToServer;


    @DatabaseField
    public String nickName;

    @DatabaseField(columnName = SENDER_ICON_COLUMN_NAME)
    public String senderIcon;

    @DatabaseField(columnName = MSG_TYPE)
    public int msgType;


    /**
     * Stored in the column named reverse1. isSystemMsg is true only when it equals
     * TYPE_SYSTEM_MSG, so null means a normal message.
     */
    @DatabaseField(columnName = MSG_SYSTEM)
    public String reverse1;

    @DatabaseField
    public String reverse2;

    @DatabaseField
    public String reverse3;

    /**
     * New messages start as CREATE, and update() never copies this field.
     */
    @DatabaseField(columnName = MSG_STATUS)
    public int msgStatus = CREATE;

    public int msgRawType;
    public String path;

    public abstract long getSeqId();

    public abstract long getTimeStamp();

    public abstract void setTimeStamp(long time);

    public abstract long getSendUid();

    public abstract boolean isSendByMe(long userId);

    public boolean isSystemMsg() {
        if (TYPE_SYSTEM_MSG.equals(reverse1)) {
            return true;
        }
        return false;
    }

    public void setSystemMsg() {
        reverse1 = TYPE_SYSTEM_MSG;
    }

    /**
     * Copies the stored content fields from info. msgStatus and the non-column fields animated,
     * isSendToServer, msgRawType and path keep their current values, and a null info leaves
     * everything unchanged.
     */
    public void update(T info) {
        if (info != null) {
            msgText = info.msgText;
            readType = info.readType;
            sendType = info.sendType;
            nickName = info.nickName;
            senderIcon = info.senderIcon;
            msgType = info.msgType;
            reverse1 = info.reverse1;
            reverse2 = info.reverse2;
            reverse3 = info.reverse3;
        }
    }
}
