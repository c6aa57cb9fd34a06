/*
 * Maps one join request to a row in the join_sociaty_req table. It also holds the column name
 * constants the queries use, a status enum with display labels, and a comparator that puts waiting
 * requests first. A new instance starts as WAITING, with recvTime set to the time it was created.
 */
package com.garvato.core.sociaty;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Comparator;

/**
 * <p> 数据库对象 </p >
 */
@DatabaseTable(tableName = "join_sociaty_req")
public class JoinSociatyReqInfo implements Serializable {

    public static final String UID = "uid";
    public static final String GROUP_ID = "groupId";
    public static final String STATUS = "status";
    public static final String RECV_TIME = "recvTime";

    public enum Status {
        /**
         * 等待
         */
        WAITING,
        /**
         * 已同意
         */
        APPROVED,
        /**
         * 已拒绝
         */
        REJECTED,
        /**
         * 其他管理员已处理
         */
        HANDLED;

        /**
         * Returns display labels, with an empty string for WAITING. ENUM_STRING persistence stores
         * the enum name, so these labels never reach the database.
         */
        @Override
        public String toString() {
            switch (this) {
                case APPROVED:
                    return "已同意";
                case REJECTED:
                    return "已拒绝";
                case HANDLED:
                    return "其他管理员已处理";
            }
            return "";
        }
    }

    @DatabaseField()
    public int adminId;
    /**
     * The database assigns this on create. Lookups elsewhere use uid and groupId, not this id.
     */
    @DatabaseField(generatedId = true)
    public long id;
    @DatabaseField(columnName = UID)
    public int uid;
    @DatabaseField(columnName = GROUP_ID)
    public long groupId;
    @DatabaseField()
    public String nick;
    @DatabaseField(columnName = STATUS, dataType = DataType.ENUM_STRING)
    public Status status = Status.WAITING;
    @DatabaseField()
    public String logoUrl;
    @DatabaseField()
    public int logoIndex;
    @DatabaseField()
    public String authMsg;
    @DatabaseField(columnName = RECV_TIME)
    public long recvTime = getCurrentTime();


    public static long getCurrentTime(){
        return System.currentTimeMillis();
    }

    /**
     * Copies from this object into the argument, not the reverse: logoUrl, status, nick, logoIndex
     * and authMsg. The target's uid, groupId, recvTime and id are left unchanged, and a null
     * target is ignored.
     */
    public void update(JoinSociatyReqInfo record) {
        if (record != null) {
            record.logoUrl = logoUrl;
            record.status = status;
            record.nick = nick;
            record.logoIndex = logoIndex;
            record.authMsg = authMsg;
        }
    }


    private static StatusComparator statusComparator;

    /**
     * Created on the first call and reused after that.
     */
    public static StatusComparator getStatusComparator() {
        if (statusComparator == null) {
            statusComparator = new StatusComparator();
        }
        return statusComparator;
    }

    public static class StatusComparator implements Comparator<JoinSociatyReqInfo> {

        /**
         * Ranks WAITING before every other status. Every other pair, including null records or
         * null statuses, compares equal: (WAITING, HANDLED) gives -1, (REJECTED, WAITING) gives 1,
         * and (APPROVED, REJECTED) gives 0.
         */
        @Override
        public int compare(JoinSociatyReqInfo lhs, JoinSociatyReqInfo rhs) {
            Status lStatus = lhs != null ? lhs.status : null;
            Status rStatus = rhs != null ? rhs.status : null;

            return lStatus == Status.WAITING ? (rStatus == Status.WAITING ? 0 : -1) : (rStatus == Status.WAITING ? 1 : 0);
        }
    }
}
