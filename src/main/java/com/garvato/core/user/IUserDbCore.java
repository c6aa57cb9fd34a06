/*
 * Declares database operations for user data: saving basic and detailed user info, follow
 * relations and flower counts, and querying these by user id or by a follower and followed pair.
 */
package com.garvato.core.user;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * 用户信息数据库模块
 */
public interface IUserDbCore extends IBaseCore {
    void saveDetailUserInfo(UserInfo userInfo);

    /**
     * 保存关注信息
     * @param followInfoList
     */
    void saveFollowInfo(List<FollowInfo> followInfoList);

    void saveBasicUserInfo(List<UserInfo> userInfoList);

    /**
     * 更新鲜花数量
     * */
    void updateUserFlowerNum(long uid,int flowerNum);

    void queryDetailUserInfo(long uid);

    void queryFollowers(long uid);

    void queryFollowings(long uid);

    /**
     * 查询两者之间的关注信息
     * @param followerId
     * @param followingId
     */
    void queryFollowInfo(long followerId, long followingId);

    /**
     * Looks up basic info for several users in one call.
     */
    void queryBasicUserInfo(List<Long> uids);
}
