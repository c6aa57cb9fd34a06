/*
 * Message-list row stored in the im_mineMessage_list table and passed between components as a
 * Parcelable. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * carrying msgType and status as enum ordinals that are turned back into constants at the end.
 * getSenderName replaces the sender name with fixed labels for system and private messages.
 */
package com.garvato.core.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天信息
 */
@DatabaseTable(tableName = "im_mineMessage_list")
public class MineMessageInfo extends CommonMineMessageInfo
        implements Parcelable {

    public static final long PRIVATE_MSG_VALUE = 2L;

    public static final long SYSMSG_ID_VALUE = 1L;

    public static final String UNREADCOUNT_FIELD_NAME = "unReadCount";

    public static final String MSGSTATUS_FIELD_NAME = "status";

    public enum Status {
        UNREAD, // 未读
        READED, //已读
        SENDED, // 已发送
        UNSEND // 未发
    }

    /**
     * Starts at 0, both in Java and as the column default for rows stored without a value.
     */
    @DatabaseField(columnName = UNREADCOUNT_FIELD_NAME, defaultValue = "0")
    public int unReadCount = 0;

    @DatabaseField
    public String msgOwnerName;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    @DatabaseField
    public String reserve3;

    /**
     * Stored as the constant's name rather than its ordinal.
     */
    @DatabaseField(dataType = DataType.ENUM_STRING)
    public Status status;

    public MineMessageInfo() {

    }

    /**
     * The read order must match writeToParcel field by field, so a new field has to be added at
     * the same position in both. The two enum ints are held in locals and resolved after every
     * read is done.
     */
    public MineMessageInfo(Parcel in) {
        id = in.readLong();
        senderName = in.readString();
        senderPhotoUrl = in.readString();
        senderUid = in.readLong();
        senderGid = in.readLong();
        senderFid = in.readLong();
        sendTime = in.readLong();
        msgText = in.readString();

        int type = in.readInt();

        unReadCount = in.readInt();
        msgOwnerName = in.readString();

        int tm = in.readInt();

        reserve1 = in.readString();
        reserve2 = in.readString();
        reserve3 = in.readString();

        resolveMsgType(type);
        resolveStatue(tm);
    }

    public String getSenderName() {
        // SysMsg gets a fixed "system message" label and PrivateMsg a fixed "stranger message"
        // label; all other types use senderName.
        if (MineMsgType.SysMsg == msgType) {
            return "系统消息";
        } else if (MineMsgType.PrivateMsg == msgType) {
            return "陌生人消息";
        } else {
            return senderName;
        }
    }

    /**
     * Compares the int with each constant's ordinal. A value that matches none leaves status
     * untouched, which is null on an object built from a Parcel.
     */
    private void resolveStatue(int tm) {
        if (tm == Status.READED.ordinal()) {
            status = Status.READED;
        } else if (tm == Status.SENDED.ordinal()) {
            status = Status.SENDED;
        } else if (tm == Status.UNREAD.ordinal()) {
            status = Status.UNREAD;
        } else if (tm == Status.UNSEND.ordinal()) {
            status = Status.UNSEND;
        }

    }

    /**
     * Any ordinal not listed here becomes None, including JOIN_SOCIATY's ordinal 9.
     */
    private void resolveMsgType(int type) {
        if (type == MineMsgType.AddFriend.ordinal()) {
            msgType = MineMsgType.AddFriend;
        } else if (type == MineMsgType.AddGroup.ordinal()) {
            msgType = MineMsgType.AddGroup;
        } else if (type == MineMsgType.AddReceiveGroup.ordinal()) {
            msgType = MineMsgType.AddReceiveGroup;
        } else if (type == MineMsgType.FriendMsg.ordinal()) {
            msgType = MineMsgType.FriendMsg;
        } else if (type == MineMsgType.GroupMsg.ordinal()) {
            msgType = MineMsgType.GroupMsg;
        } else if (type == MineMsgType.SysMsg.ordinal()) {
            msgType = MineMsgType.SysMsg;
        } else if (type == MineMsgType.YYNotice.ordinal()) {
            msgType = MineMsgType.YYNotice;
        } else if (type == MineMsgType.PrivateMsg.ordinal()) {
            msgType = MineMsgType.PrivateMsg;
        } else {
            msgType = MineMsgType.None;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(senderName);
        dest.writeString(senderPhotoUrl);
        dest.writeLong(senderUid);
        dest.writeLong(senderGid);
        dest.writeLong(senderFid);
        dest.writeLong(sendTime);
        dest.writeString(msgText);
        // A null msgType is written as None's ordinal and a null status as UNREAD's, so the reader
        // always gets a valid ordinal.
        dest.writeInt(msgType == null ? MineMsgType.None.ordinal() : msgType.ordinal());
        dest.writeInt(unReadCount);
        dest.writeString(msgOwnerName);
        dest.writeInt(status == null ? Status.UNREAD.ordinal() : status.ordinal());
        dest.writeString(reserve1);
        dest.writeString(reserve2);
        dest.writeString(reserve3);

    }

    /**
     * Static factory that Android's Parcelable mechanism uses to rebuild instances and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<MineMessageInfo> CREATOR = new Parcelable.Creator<MineMessageInfo>() {
        public MineMessageInfo createFromParcel(Parcel in) {
            return new MineMessageInfo(in);
        }

        public MineMessageInfo[] newArray(int size) {
            return new MineMessageInfo[size];
        }
    };

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // Only id, senderUid and senderName are printed.
        sb.append("id=").append(id);
        sb.append(",senderUid=").append(senderUid);
        sb.append(",senderName=").append(senderName);
        return sb.toString();
    }
}
