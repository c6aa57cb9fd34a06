package com.garvato.core.user;

import com.yy.mobile.http.RequestError;
import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

/**
 * 用户信息相关的通知
 */
public interface IUserClient extends ICoreClient {

	/**
	 * @param context the context returned by requestBasicUserInfo, or null
	 */
	void onRequestBasicUserInfo(List<Long> userIds, List<UserInfo> userInfos, boolean isLocalData, CoreError error,
			String context);

	void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean isLocalData, CoreError error);

	/**
	 * @param resCode 0 when the change was accepted
	 */
	void onRequestEditUser(int resCode);

	void onRequestIsFollowingUser(long userId, boolean isFollowing, boolean isLocalData, CoreError error);

	void onRequestFollowers(long userId, List<UserInfo> followers, boolean isLocalData, CoreError error);

	void onRequestFollowings(long userId, List<UserInfo> followings, boolean isLocalData, CoreError error);

	/**
	 * @param followOrUnFollow 0 follow, 1 unfollow
	 */
	void onRequestFollowUser(boolean success, int followOrUnFollow, long userId);

	/**
	 * @param path  the uploaded file
	 * @param icons icon urls by size, null on failure
	 */
	void onUploadPortrait(String path, Map<String, String> icons, RequestError error);
}
