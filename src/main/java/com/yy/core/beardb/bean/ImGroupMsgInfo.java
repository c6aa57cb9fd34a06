/*
 * Holds one group or folder chat message as a table row on top of the shared fields and update
 * logic of ImMsgInfo. The row's string key id is built from the sender uid and a number.
 * setTimeStamp and getTimeStamp convert between timeStamp and sendTime. Equality, hashing and
 * ordering rest on the message's own fields, so instances can sit in hash sets and sorted lists.
 */
package com.yy.core.beardb.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * <p>
 * 群聊消息信息，继承自{@link ImMsgInfo}
 * </p>
 */
public class ImGroupMsgInfo extends ImMsgInfo<ImGroupMsgInfo> implements Serializable, Comparable {
    public static final String ID_COLUMN_NAME = "id";
	public static final String GID_COLUMN_NAME = "groupId";
    public static final String FID_COLUMN_NAME = "folderId";
    public static final String SEND_TIME_COLUMN_NAME = "sendTime";

	public ImGroupMsgInfo() {
	}

    /**
     * Copies only what the eight-argument constructor takes. Other base fields such as msgType,
     * readType and path, plus mParam and bubbleType, stay at their defaults.
     */
    public ImGroupMsgInfo(ImGroupMsgInfo src) {
        this(src.sendUid, src.groupId, src.folderId, src.seqId, src.sendTime, src.timeStamp, src.msgText, src.nickName);
    }

    public ImGroupMsgInfo(long sendUid, long groupId, long folderId, long seqId, long sendTime, long timeStamp, String msgText, String nickName) {
        this.groupId = groupId;
        this.folderId = folderId;
        this.msgText = msgText;
        this.nickName = nickName;
        this.sendTime = sendTime;
        this.sendUid = sendUid;
        this.timeStamp = timeStamp;
        ///< 非法seqId赋值时忽略掉
        if (seqId > 0) {
            this.seqId = seqId;
        }
        // The key joins sendUid and timeStamp: sendUid 12 with timeStamp 345 gives id "12345".
        id = getId(sendUid, timeStamp);
    }

    /**
     * The leading empty string makes + join the decimal forms instead of adding the longs, so (12,
     * 345) gives "12345" rather than 357.
     */
    public static String getId(long sendUid, long seqId) {
        return "" + sendUid + seqId;
    }

    /**
     * Primary key and unique index; the constructor sets it and update copies it.
     */
    @DatabaseField(columnName = ID_COLUMN_NAME, id = true, uniqueIndex = true)
    public String id;

    /**
     * 发送方UID
     */
    @DatabaseField(columnName = "send_uid")
    public long sendUid;

    /**
     * 本地的消息序列ID，用于发送端唯一标识消息
     */
    @DatabaseField(columnName = "local_seq_id")
    public long seqId;

    /**
     * 群gid
     */
    @DatabaseField(columnName = GID_COLUMN_NAME)
	public long groupId;

    /**
     * 群组子文件夹id
     */
    @DatabaseField(columnName = FID_COLUMN_NAME)
    public long folderId;

    /**
     * 消息时间戳
     */
    @DatabaseField(columnName = "msg_send_timestamp")
    public long timeStamp;

    @DatabaseField
    public int mParam;

    /**
     * 消息发送时间
     */
    @DatabaseField(columnName = SEND_TIME_COLUMN_NAME)
    public long sendTime;

    /**
     * 发送失败原因code
     */
    public int sendingFailReason;

    /** 消息气泡类型 */
    public int bubbleType;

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

    @Override
    public boolean isSendByMe(long myUid) {
        return sendUid == myUid;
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
	 * Returns sendTime times 1000; sendTime 1500 gives 1500000.
	 */
	public long getTimeStamp(){
		return sendTime * 1000;
	}

    /**
     * Keeps the raw value in timeStamp and stores it divided by one million, truncated, in
     * sendTime: 3999999 gives sendTime 3.
     */
    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        sendTime = (timeStamp / 1000) / 1000;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ImGroupMsgInfo that = (ImGroupMsgInfo) o;

		// Uses the same four fields that hashCode mixes, so equal objects hash alike.
		return (sendUid == that.sendUid) && (seqId == that.seqId) && (groupId == that.groupId) && (timeStamp == that.timeStamp);
	}

	@Override
	public int hashCode() {
		// Standard 31-multiplier combination, with each long folded to an int by xoring its high
		// and low halves.
		int result = (int) (sendUid ^ (sendUid >>> 32));
		result = 31 * result + (int) (seqId ^ (seqId >>> 32));
		result = 31 * result + (int) (groupId ^ (groupId >>> 32));
		result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
		return result;
	}
	
	@Override
	public int compareTo(Object another) {
		// Any argument that is not a group message compares as equal (0) instead of throwing;
		// messages sort ascending by timeStamp.
		if (!(another instanceof ImGroupMsgInfo)) {
			return 0;
		}
		ImGroupMsgInfo _that = (ImGroupMsgInfo) another;
		return Long.compare(timeStamp, _that.timeStamp);
	}

    @Override
    public void update(ImGroupMsgInfo otherObj) {
        // After the base fields, copies every field of this class, including the key id and the
        // unpersisted path, sendingFailReason and bubbleType.
        if (otherObj != null) {
            super.update(otherObj);

            this.id = otherObj.id;
            this.sendUid = otherObj.sendUid;
            this.seqId = otherObj.seqId;
            this.groupId = otherObj.groupId;
            this.folderId = otherObj.folderId;
            this.timeStamp = otherObj.timeStamp;
            this.mParam = otherObj.mParam;
            this.sendTime = otherObj.sendTime;
            this.sendingFailReason = otherObj.sendingFailReason;
            this.bubbleType = otherObj.bubbleType;
            this.path = otherObj.path;
        }
    }
}
