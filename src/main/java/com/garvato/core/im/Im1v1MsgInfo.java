/*
 * Holds one stored one-to-one chat message, with ORMLite column annotations and the row keyed by
 * the local sequence id. Equality and hashing use only that id, so list lookups such as contains
 * match any two messages that share it, whatever their other fields hold. update copies a
 * message's state from another instance, starting with the inherited fields through the parent's
 * update.
 */
package com.garvato.core.im;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Im1v1MsgInfo extends ImMsgInfo<Im1v1MsgInfo> implements Serializable {

    public static final String SEQ_ID_COLUMN_NAME = "seq_id";
    public static final String SEQ_ID_EX_COLUMN_NAME = "seq_id_ex";
    @DatabaseField(columnName = "send_uid")
    public long sendUid;
    /**
     * Primary key of the row; equals and hashCode depend on this value alone.
     */
    @DatabaseField(columnName = "local_seq_id", id = true)
    public long seqId;
    @DatabaseField(columnName = "msg_send_timestamp")
    public long timeStamp;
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
    public long peerUid;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Im1v1MsgInfo that = (Im1v1MsgInfo) o;

        // Only seqId is compared, so messages with different text or timestamps but the same seqId
        // count as equal.
        return seqId == that.seqId;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, which keeps it
        // consistent with equals.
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
        // The myUid argument is ignored; the result is just the stored isSend flag.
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

    public String getNick() {
        // Prefers the inherited reverse1 value and falls back to nickName when reverse1 is null or
        // empty.
        return TextUtils.isEmpty(reverse1) ? nickName : reverse1;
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
    public void update(Im1v1MsgInfo info) {
        // A null source leaves this message unchanged, and the parent update is skipped too.
        if (info == null) return;
        super.update(info);
        sendUid = info.sendUid;
        // The key is copied as well, so after update this object equals the source.
        seqId = info.seqId;
        timeStamp = info.timeStamp;
        isSend = info.isSend;
        clientGuid = info.clientGuid;
        globSeqid = info.globSeqid;
        globSeqIdEx = info.globSeqIdEx;
        mParam = info.mParam;
        peerUid = info.peerUid;
        path = info.path;
    }
}
