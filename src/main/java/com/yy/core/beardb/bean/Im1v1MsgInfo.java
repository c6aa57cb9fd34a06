/*
 * Holds one one-to-one chat message on top of the shared fields of ImMsgInfo, keyed in its table
 * by the locally assigned seqId. Equality, hashing and update all turn on seqId, while peerUid is
 * kept only in memory.
 */
package com.yy.core.beardb.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * <p>
 * 点对点消息
 * </p>
 */
public class Im1v1MsgInfo extends ImMsgInfo<Im1v1MsgInfo> implements Serializable {
    public static final String SEQ_ID_COLUMN_NAME = "seq_id";
    public static final String SEQ_ID_EX_COLUMN_NAME = "seq_id_ex";

    /**
     * 发送方UID
     */
    @DatabaseField(columnName = "send_uid")
    public long sendUid;

    /**
     * 本地的消息序列ID，用于发送端唯一标识消息
     */
    @DatabaseField(columnName = "local_seq_id", id = true)
    public long seqId;

    /**
     * 消息时间戳
     */
    @DatabaseField(columnName = "msg_send_timestamp")
    public long timeStamp;

    /**
     * Direction flag that isSendByMe returns.
     */
    @DatabaseField
    public boolean isSend;

    @DatabaseField
    public long clientGuid;

    @DatabaseField(columnName = SEQ_ID_COLUMN_NAME)
    public long globSeqid;

    @DatabaseField(columnName = SEQ_ID_EX_COLUMN_NAME)
    public long globSeqIdEx;

    @DatabaseField
    public int mParam;

    /**
     * 对方UID，本字段不存储入库
     */
    public long peerUid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Im1v1MsgInfo that = (Im1v1MsgInfo) o;

        // Only seqId decides equality, matching hashCode and the table's primary key.
        if (seqId != that.seqId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by xoring its two halves; seqId 4294967297 (2^32+1) hashes to
        // 0.
        return (int) (seqId ^ (seqId >>> 32));
    }

    @Override
    public String toString() {
        return "Im1v1MsgInfo{" +
                "sendUid=" + sendUid +
                ", seqId=" + seqId +
                ", timeStamp=" + timeStamp +
                ", path='" + path + '\'' +
                ", isSend=" + isSend +
                ", clientGuid=" + clientGuid +
                ", globSeqid=" + globSeqid +
                ", globSeqIdEx=" + globSeqIdEx +
                ", mParam=" + mParam +
                ", peerUid=" + peerUid +
                '}';
    }

    @Override
    public boolean isSendByMe(long myUid) {
        // Answers from the stored isSend flag; myUid is not consulted.
        return isSend;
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
     * 优先返回reverse1中的昵称，为空时返回nickName
     */
    public String getNick() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to nickName.
        return !TextUtils.isEmpty(reverse1) ? reverse1 : nickName;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void update(Im1v1MsgInfo otherObj) {
        if (otherObj != null) {
            super.update(otherObj);

            sendUid = otherObj.sendUid;
            seqId = otherObj.seqId;
            timeStamp = otherObj.timeStamp;
            isSend = otherObj.isSend;
            clientGuid = otherObj.clientGuid;
            globSeqid = otherObj.globSeqid;
            globSeqIdEx = otherObj.globSeqIdEx;
            mParam = otherObj.mParam;
            peerUid = otherObj.peerUid;

            path = otherObj.path;
        }
    }
}
