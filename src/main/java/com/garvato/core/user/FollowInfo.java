/*
 * Stores one follow relation, a follower id and a followed id, as a row of User_FollowInfo via
 * ORMLite, keyed by a string built from both ids.
 */
package com.garvato.core.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 关注信息
 */
@DatabaseTable(tableName = "User_FollowInfo")
public class FollowInfo {

    /**
     * 关注者id
     */
    @DatabaseField(columnName = "followerId")
    public long followerId;

    /**
     * 被关注者id
     */
    @DatabaseField(columnName = "followingId")
    public long followingId;

    @DatabaseField
    public String reserve1;

    @DatabaseField
    public String reserve2;

    public static final String FOLLOWER_ID_FILED = "followerId";

    public static final String FOLLOWING_ID_FILED = "followingId";

    /**
     * 主键
     */
    @DatabaseField(id = true, useGetSet = true)
    private String id;

    public String getId() {
        if (id == null) {
            // The key joins both ids with a space, so ids 12 and 34 give "12 34"; it is kept once
            // built, so set both ids before the first read.
            id = followerId + " " + followingId;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
