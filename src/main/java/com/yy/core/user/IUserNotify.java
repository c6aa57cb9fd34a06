/*
 * Listener callbacks for user requests: detail and basic info, follow action, follower and
 * following lists, profile edit, following check and portrait upload. Five callbacks carry a local
 * flag alongside a CoreError; the follow and edit results come as int codes, and portrait upload
 * reports a Throwable.
 */
package com.yy.core.user;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.CoreError;
import com.garvato.core.user.UserInfo;

import java.util.List;
import java.util.Map;

public interface IUserNotify extends NotifyListener {
	
	public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean local, CoreError coreError);

	public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> listData, boolean local, CoreError coreError,
                                       String caller);

	public void onRequestFollowUser(boolean follow, int ret, long followUid);

	public void onRequestFollowers(long uid, List<UserInfo> listFollowers, boolean local, CoreError coreError);
	
	public void onRequestFollowings(long uid, List<UserInfo> listFollowings, boolean local, CoreError coreError);
	
	public void onRequestEditUser(int ret);
	
	public void onRequestIsFollowingUser(long uid, boolean isFollowing, boolean local, CoreError coreError);
	
	public void onUploadPortrait(String imageUuid, Map<String, String> sizeUrls, Throwable error);

}
