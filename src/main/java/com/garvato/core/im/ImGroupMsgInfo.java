/*
 * Stores one group chat message as an ORMLite row. Its string key is built from the sender uid and
 * the packet timestamp, and the row also holds the sequence number, group and folder ids and the
 * send time in seconds. Equality and hashing use sender, sequence number, group and packet
 * timestamp, while sorting uses the packet timestamp alone. update copies another message's fields
 * into this one.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 群消息
 */

public class ImGroupMsgInfo extends ImMsgInfo<ImGroupMsgInfo> implements Serializable, Comparable {

    /**
     * These strings match the columnName values on the annotated fields below.
     */
    public static final String FID_COLUMN_NAME = "folderId";
    public static final String GID_COLUMN_NAME = "groupId";
    public static final String ID_COLUMN_NAME = "id";
    public static final String SEND_TIME_COLUMN_NAME = "sendTime";
    /**
     * 群消息序列号
     */
    @DatabaseField(columnName = "local_seq_id")
    public long seqId;
    @DatabaseField(columnName = "groupId")
    public long groupId;
    @DatabaseField(columnName = "folderId")
    public long folderId;
    /**
     * 消息的发送时间(单位s)
     */
    @DatabaseField(columnName = "sendTime")
    public long sendTime;
    /**
     * 消息发送人的uid
     */
    @DatabaseField(columnName = "send_uid")
    public long sendUid;
    /**
     * 消息包里的时间戳
     */
    @DatabaseField(columnName = "msg_send_timestamp")
    public long timeStamp;
    @DatabaseField(columnName = "id", uniqueIndex = true, id = true)
    public String id;

    @DatabaseField
    public int mParam;// 扩展字段
    /**
     * sendingFailReason and bubbleType have no DatabaseField, so they are not stored in the table
     * and stay 0 on rows loaded from it.
     */
    public int sendingFailReason;//失败原因
    public int bubbleType;

    public ImGroupMsgInfo() {
        super();
    }

    /**
     * Copies only the eight constructor fields and recomputes id from them; mParam,
     * sendingFailReason, bubbleType and path are not carried over.
     */
    public ImGroupMsgInfo(ImGroupMsgInfo other) {
        this(
                other.sendUid,
                other.groupId,
                other.folderId,
                other.seqId,
                other.sendTime,
                other.timeStamp,
                other.msgText,
                other.nickName
        );
    }

    public ImGroupMsgInfo(long sendUid, long gid, long fid, long seqId, long sendTime,
                          long timeStamp, String text, String name) {
        this.groupId = gid;
        this.folderId = fid;
        this.msgText = text;
        this.nickName = name;
        this.sendTime = sendTime;
        this.sendUid = sendUid;
        this.timeStamp = timeStamp;
        // A seqId of 0 or less is ignored, and the field keeps its default.
        if (seqId > 0) {
            this.seqId = seqId;
        }
        // Example: sendUid 12 and timeStamp 345 give the id "12345".
        this.id = getId(sendUid, timeStamp);
    }

    @Override
    public String toString() {
        return "ImGroupMsgInfo{" +
                "id='" + id + '\'' +
                ", sendUid=" + sendUid +
                ", seqId=" + seqId +
                ", groupId=" + groupId +
                ", folderId=" + folderId +
                ", timeStamp=" + timeStamp +
                ", mParam=" + mParam +
                ", sendTime=" + sendTime +
                ", sendingFailReason=" + sendingFailReason +
                ", bubbleType=" + bubbleType +
                ", path='" + path + '\'' +
                '}';
    }

    public static String getId(long sendUid, long timeStamp) {
        // The leading "" forces string concatenation; without it the two longs would be added as
        // numbers.
        return "" + sendUid + timeStamp;
    }

    @Override
    public boolean isSendByMe(long curfromMUid) {
        return sendUid == curfromMUid;
    }

    @Override
    public long getSeqId() {
        return seqId;
    }

    @Override
    public long getSendUid() {
        return sendUid;
    }

    /**
     * @return sendTime 换算成的毫秒
     */
    @Override
    public long getTimeStamp() {
        // Converts the stored seconds to milliseconds, so sendTime 5 gives 5000; the timeStamp
        // field is not used here.
        return sendTime * 1000;
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        // Divides by one million, so the argument is read as one million times the seconds:
        // 5,000,000 sets sendTime to 5, and getTimeStamp then returns 5000, not the value passed
        // in.
        this.sendTime = timeStamp / 1000 / 1000;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ImGroupMsgInfo that = (ImGroupMsgInfo) obj;
        // folderId, id, text and sendTime are not compared, so two messages that differ only in
        // those fields are equal.
        if ((this.sendUid != that.sendUid) ||
                (this.seqId != that.seqId) ||
                (this.groupId != that.groupId) ||
                (this.timeStamp != that.timeStamp)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, folding each long's high and low
        // halves with XOR, so equal messages get equal hashes.
        int result = (int) (sendUid ^ (sendUid >>> 32));
        result = 31 * result + (int) (seqId ^ (seqId >>> 32));
        result = 31 * result + (int) (groupId ^ (groupId >>> 32));
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        return result;
    }

    @Override
    public int compareTo(Object another) {
        // Sorts by packet timestamp, oldest first; any other type compares as 0, and two messages
        // with the same timestamp compare as 0 even when equals is false.
        if (another instanceof ImGroupMsgInfo) {
            ImGroupMsgInfo otherInfo = (ImGroupMsgInfo) another;
            return Long.compare(this.timeStamp, otherInfo.timeStamp);
        }
        return 0;
    }

    @Override
    public void update(ImGroupMsgInfo another) {
        // A null argument leaves this message unchanged; otherwise the base class copies its own
        // fields first.
        if (another != null) {
            super.update(another);
            this.id = another.id;
            this.sendUid = another.sendUid;/*消息发送人的uid*/
            this.seqId = another.seqId;/*消息序列号*/
            this.groupId = another.groupId;
            this.folderId = another.folderId;
            this.timeStamp = another.timeStamp;/*消息包里的时间戳*/
            this.mParam = another.mParam;
            this.sendTime = another.sendTime;
            this.sendingFailReason = another.sendingFailReason;
            this.bubbleType = another.bubbleType;
            this.path = another.path;
        }
    }

    /**
     * 群发送消息发送的状态
     */
    public interface GroupMsgSendFailReason {

        int IS_SEND = -1;
        int USR_IS_BANNED_TO_POST = 0;
        int USR_IS_BANNED_CAUSE_AD = 1;
        int ADMIN_MODE = 2;
        int GROUP_INFO_INVALID = 3;
        int UNKNOWN_AUTH_RESULT = 255;
    }
}
