/*
 * Callbacks for UserDb query results; every method carries the queried ids next to the data, so a
 * client can match an answer to the request it made.
 */
package com.garvato.core.user;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * UserDb 查询结果的通知；出错时数据为 null，error 不为 null
 */
public interface IUserDbClient extends ICoreClient {

	void onQueryBasicUserInfo(List<Long> userIds, List<UserInfo> userList, CoreError error);

	void onQueryDetailUserInfo(long userId, UserInfo userInfo, CoreError error);

	/**
	 * Both ids come back, so a client can tell which follower and following pair the FollowInfo
	 * describes.
	 */
	void onQueryFollowInfo(long followerId, long followingId, FollowInfo followInfo, CoreError error);

	void onQueryFollowers(long userId, List<UserInfo> followers, CoreError error);

	void onQueryFollowings(long userId, List<UserInfo> followings, CoreError error);
}
