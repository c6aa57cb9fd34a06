/*
 * Declares the fields and state codes shared by chat messages and persisted through ORMLite, and
 * leaves sequence id, sender, timestamp and the sent-by-me check to each subclass. The
 * self-referencing type parameter lets update take the same subclass, and subclasses call this
 * update before copying their own fields.
 */
package com.yy.core.beardb.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 *
 * <p>消息基类</p>
 */
public abstract class ImMsgInfo<T extends ImMsgInfo> implements Serializable {
    public static final String MSG_REVERSE2 = "reverse2";
    /**
     * Raw type codes run on from 256: text 256, image 257, voice 258.
     */
    public static final int TEXT_RAW_TYPE = 256;
    public static final int IMAGE_RAW_TYPE = TEXT_RAW_TYPE + 1;
    public static final int VOICE_RAW_TYPE = TEXT_RAW_TYPE + 2;

    public static final String TYPE_SYSTEM_MSG = "sys";

    public static final String SENDER_ICON_COLUMN_NAME = "sender_icon";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_SEND_TIMESTAMP = "msg_send_timestamp";
    public static final String MSG_SYSTEM = "reverse1";         ///< 系统消息标记列
    public static final String LOCAL_SEQ_ID_COLUMN_NAME = "local_seq_id";
    public static final String MSG_STATUS = "msg_status";

    /**
     * 消息读取状态
     */
    public static final String READ_STATE_COLUMN_NAME = "read_state";
    /**
     * Read, send and status codes sit in separate ranges starting at 0x10, 0x20 and 0x30, so a
     * code from one group never equals a code from another.
     */
    public static final int NOT_READ = 0x10;
    public static final int READ = 0x11;
    public static final int VOICE_READ = 0x12;  ///< 语音消息已读状态

    /**
     * 发送状态
     */
    public static final String SEND_STATE_COLUMN_NAME = "send_state";
    public static final int NOT_SENDED = 0x20;  ///< 未发送
    public static final int SENDED = 0x21;      ///< 已发送
    public static final int SENDING = 0x22;     ///< 正在发送

    /**
     * 消息状态
     */
    public static final int CREATE = 0x30;
    public static final int DELETE = 0x31;

    /**
     * 是不是要给服务器 ack 回应的消息
     */
    public boolean isSendToServer;

    /**
     * 是否应该播放动画
     */
    public boolean animated;

    /**
     * 消息路径
     */
    public String path;

    /**
     * 发送方头像url
     */
    @DatabaseField(columnName = SENDER_ICON_COLUMN_NAME)
    public String senderIcon;

    @DatabaseField
    public String nickName;

    /**
     * 消息内容
     */
    @DatabaseField
    public String msgText;

    /**
     * 消息读取状态
     */
    @DatabaseField(columnName = READ_STATE_COLUMN_NAME)
    public int readType;

    /**
     * 发送状态
     */
    @DatabaseField(columnName = SEND_STATE_COLUMN_NAME)
    public int sendType;

    /**
     * 消息类型
     */
    @DatabaseField(columnName = MSG_TYPE)
    public int msgType;

    /**
     * 消息原始类型
     */
    public int msgRawType;

    /**
     * Stored in the MSG_SYSTEM column and holds the system-message marker that isSystemMsg checks.
     */
    @DatabaseField(columnName = MSG_SYSTEM)
    public String reverse1;

    @DatabaseField
    public String reverse2;

    @DatabaseField
    public String reverse3;

    /**
     * 消息在本地的状态
     */
    @DatabaseField(columnName = MSG_STATUS)
    public int msgStatus = CREATE;

    /**
     * 判断该消息是否是系统消息
     */
    public boolean isSystemMsg() {
        // Calling equals on the constant makes a null reverse1 give false.
        return TYPE_SYSTEM_MSG.equals(reverse1);
    }

    public void setSystemMsg(){
        reverse1 = TYPE_SYSTEM_MSG;
    }

    public abstract long getSeqId();

    public abstract long getSendUid();
	
	public abstract long getTimeStamp();

    public abstract void setTimeStamp(long timeStamp);

    public abstract boolean isSendByMe(long myUid);

    /**
     * Copies the persisted content and state columns from otherObj, and a null argument changes
     * nothing. msgStatus and the unpersisted isSendToServer, animated, path and msgRawType are
     * left as they are, which is why subclasses copy path themselves.
     */
    public void update(T otherObj) {
        if (otherObj != null) {
            this.msgText = otherObj.msgText;
            this.readType = otherObj.readType;
            this.sendType = otherObj.sendType;
            this.nickName = otherObj.nickName;
            this.senderIcon = otherObj.senderIcon;
            this.msgType = otherObj.msgType;
            this.reverse1 = otherObj.reverse1;
            this.reverse2 = otherObj.reverse2;
            this.reverse3 = otherObj.reverse3;
        }
    }
}
