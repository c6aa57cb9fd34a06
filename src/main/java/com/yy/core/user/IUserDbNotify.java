/*
 * Listener callbacks returning user database query results: basic info for a uid list, detail info
 * for one uid, followers, followings and follow info between two uids. Each reports a CoreError,
 * and the two info callbacks also carry a caller string.
 */
package com.yy.core.user;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.CoreError;
import com.garvato.core.user.FollowInfo;
import com.garvato.core.user.UserInfo;

import java.util.List;

public interface IUserDbNotify extends NotifyListener {

	public void onQueryBasicUserInfo(String caller, List<Long> uids, List<UserInfo> listData, CoreError coreError);
	
	public void onQueryDetailUserInfo(String caller, long uid, UserInfo userInfo, CoreError coreError);
	

	public void onQueryFollowers(long uid, List<UserInfo> listFollowers, CoreError coreError);
	
	public void onQueryFollowings(long uid, List<UserInfo> listFollowings, CoreError coreError);

	public void onQueryFollowInfo(long uid, long destUid, FollowInfo followInfo, CoreError coreError);
}
