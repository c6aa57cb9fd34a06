/*
 * Keeps user profiles in step between the login session, a local database and an in-memory cache,
 * and handles follow requests over HTTP. Profile requests go out through the session with a
 * context string whose prefix marks them as single or batch. The SDK handler receives the replies,
 * decodes them into UserInfo objects off the main thread, caches them and notifies IUserClient
 * listeners. Database query results come back through the @CoreEvent methods and are forwarded as
 * cached results. Third-party login details stored by onReceiveThirdLoginInfo replace the first
 * profile fetched for a new user, and are then pushed back to the server.
 */
package com.garvato.core.user;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.SparseArray;

import com.yy.mobile.SdkHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.async.TaskScheduler;
import com.yy.mobile.util.text.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.auth.IThirdAuthClient;
import com.garvato.core.db.DbManager;
import com.garvato.core.utils.IHandlerCore;
import com.garvato.core.utils.Logger;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.LoginRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserCoreImpl extends AbstractBaseCore implements IUserCore {

	/**
	 * One shared instance; getEmptyUserInfo returns this same object every time, so changes made
	 * by one caller are seen by all.
	 */
	private static final UserInfo EMPTY = new UserInfo();

	/**
	 * onIMUInfo checks only this first character of a reply's context to decide between single and
	 * batch handling; the rest is the send time in milliseconds.
	 */
	private static final String CONTEXT_SINGLE_REQUEST_PREFIX = "2";

	private static final String CONTEXT_BATCH_REQUEST_PREFIX = "1";

	private ISession sdkSession;

	private IUserDbCore userDb;

	/**
	 * Built on the main looper, so its callbacks run on the main thread; the heavier decoding and
	 * database writes are handed to TaskScheduler.
	 */
	private SdkHandler sdkHandler = new SdkHandler(Looper.getMainLooper()) {

		/**
		 * 修改个人信息的结果通知，resCode为0表示修改成功
		 */
		@SdkHandler.Event(value = 10016)
		public void onUInfoModRes(final LoginEvent.ETUInfoModRes evt) {
			Logger.info("UserCode", "onUInfoModRes resCode=" + evt.resCode + " limit_end_time=" + new String(evt.limit_end_time));

			int e = evt.props.size();
			for (int i = 0; i < e; i++) {
				int id = evt.props.keyAt(i);
				byte[] value = evt.props.get(id);
				Logger.info("UserCode", "onUInfoModRes key=" + id + " val=" + new String(value));
			}
			// The cached profile is patched only when the change succeeded and someone is logged
			// in, but listeners get onRequestEditUser with the result code in every case.
			if (evt.resCode == 0) {
				if (CoreManager.getAuthCore().isLogined()) {
					final Runnable rs = new Runnable() {

						@Override
						public void run() {
							UserInfo modifyUser = CoreManager.getUserCore().getCacheLoginUserInfo();
							SparseArray<byte[]> props = evt.props;
							if (modifyUser != null && !CollectionUtils.isEmpty(props)) {
								// Keys 2 and 5 are the same prop keys requestEditUser writes the
								// nickname and gender under, so a successful edit is mirrored into
								// the cache without fetching again.
								String nick = props.get(2) != null ? new String(props.get(2)) : modifyUser.nickName;
								String sex = props.get(5) != null ? new String(props.get(5)) : "";
								Logger2.d(this, "modify result nick:%s,gender:%s", nick, sex);

								modifyUser.nickName = nick;
								// Only "0" and "1" change the gender; "2" or a missing value
								// leaves the cached gender unchanged.
								if (sex.equals("0")) {
									modifyUser.gender = UserInfo.Gender.Female;
								} else if (sex.equals("1")) {
									modifyUser.gender = UserInfo.Gender.Male;
								}
								// The cache holds this same object, so setting updateTime on the
								// next line also shows up in the cached entry.
								saveCache(modifyUser.userId, modifyUser);
								modifyUser.updateTime = new Date().getTime();

								userDb.saveDetailUserInfo(modifyUser);
								Logger2.e("UserCoreImpl", "onRequestDetailUserInfo uid:" + modifyUser.userId + ", ctx:" + evt.getCtx());
								CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IUserClient.class, "onRequestDetailUserInfo", modifyUser.userId, modifyUser, false,
										null);
							}
						}
					};
					TaskScheduler.getInstance().schedule(rs, 0L);
				}
			}
			notifyClients(IUserClient.class, "onRequestEditUser", evt.resCode);
		}

		/**
		 * IM用户信息查询结果通知
		 */
		@SdkHandler.Event(value = 10015)
		public void onIMUInfo(final LoginEvent.ETIMUInfoKeyVal evt) {
			// Replies with a non-zero result code are dropped without notifying anyone.
			if (evt != null && evt.resCode == 0) {
				Logger2.e(this, "" + evt.getCtx() + ", uinfos.size=" + evt.uinfos.length);
				TaskScheduler.getInstance().schedule(new Runnable() {
					@Override
					public void run() {
						boolean isBatch = false;
						// Contexts made by requestBasicUserInfo start with "1", those from
						// requestDetailUserInfo with "2"; a null context is handled as a single
						// request.
						if (evt.getCtx() != null && evt.getCtx().startsWith(CONTEXT_BATCH_REQUEST_PREFIX)) {
							isBatch = true;
						}

						// userIds skips duplicates, but userList gets one entry per record
						// received, so the two lists can differ in length.
						List<Long> userIds = new ArrayList<Long>();
						List<UserInfo> userList = new ArrayList<UserInfo>();
						for (LoginEvent.IMUInfo uinfo : evt.uinfos) {
							UserInfo userInfo = new UserInfo();
							Set<Entry<String, byte[]>> entrys = uinfo.val.entrySet();
							for (Iterator<Entry<String, byte[]>> iterator = entrys.iterator(); iterator.hasNext();) {
								Entry<String, byte[]> entry = iterator.next();
								String key = entry.getKey();
								byte[] bytevals = entry.getValue();
								String val = new String(bytevals);

								// Values that decode to an empty string are skipped, so such
								// fields keep the defaults of a new UserInfo.
								if (StringUtils.isEmpty(val)) {
									continue;
								}
								if (key.equals("")) {
									userInfo.userId = Integer.valueOf(val);
									if (!userIds.contains(userInfo.userId))
										userIds.add(userInfo.userId);
								} else if (key.equals("nick")) {
									userInfo.nickName = val;
								} else if (key.equals("gender")) {
									setGender(userInfo, Integer.valueOf(val));
								} else if (key.equals("birthday")) {
									userInfo.birthday = Integer.valueOf(val);
								} else if (key.equals("area")) {
									userInfo.area = Integer.valueOf(val);
								} else if (key.equals("province")) {
									userInfo.province = Integer.valueOf(val);
								} else if (key.equals("city")) {
									userInfo.city = Integer.valueOf(val);
								} else if (key.equals("sign")) {
									userInfo.signature = val;
								} else if (key.equals("intro")) {
									userInfo.description = val;
								} else if (key.equals("jifen")) {
									// Integer division happens before the floor, so a value of 150
									// gives 150 / 60 = 2 credits.
									userInfo.credits = (int) Math.floor(Integer.valueOf(val) / 60);
								} else if (key.equals("")) {
									userInfo.yyId = Integer.valueOf(val);
								} else if (key.equals("logo_index")) {
									userInfo.iconIndex = Integer.valueOf(val);
								} else if (key.equals("custom_logo")) {
									userInfo.iconUrl = val;
								} else if (key.equals("hd_logo_100")) {
									userInfo.iconUrl_100_100 = val;
								} else if (key.equals("hd_logo_144")) {
									userInfo.iconUrl_144_144 = val;
								} else if (key.equals("hd_logo_640")) {
									userInfo.iconUrl_640_640 = val;
								}
							}
							Logger2.e("UserCoreImpl", "------- isNewUser:%b,userId:%d, currentUserId:%d, isBatch:%b", isNewUser, userInfo.userId, currentUserId, isBatch);
							// For a newly registered third-party user, the nickname and icon from
							// onReceiveThirdLoginInfo replace what the server returned for that
							// user.
							if (isNewUser && userInfo.userId == currentUserId) {
								userInfo.iconUrl = currentIcon;
								userInfo.nickName = currentNickName;
							}

							// Icon fix-up runs before caching so cached and notified profiles
							// agree on iconUrl_100_100.
							resetUserIcon(userInfo);
							saveCache(userInfo.userId, userInfo);
							userInfo.updateTime = new Date().getTime();
							userList.add(userInfo);

							// Batch replies are only cached here; they are not written to the
							// database and are reported together after the loop.
							if (isBatch) {
								continue;
							}
							userDb.saveDetailUserInfo(userInfo);
							Logger2.e("UserCoreImpl", "onRequestDetailUserInfo uid:" + userInfo.userId + ", ctx:" + evt.getCtx());
							CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IUserClient.class, "onRequestDetailUserInfo", userInfo.userId, userInfo, false,
									null);
							if (isNewUser && userInfo.userId == currentUserId) {
								Logger2.e("UserCoreImpl", "save third info :%s", userInfo.userId);
								CoreManager.getUserCore().requestEditUser(userInfo);
							}
							// A single reply handles only its first record and returns, so the
							// batch notification below is never sent for it.
							return;
						}
						// Also reached for a single request whose reply has no records, which then
						// reports empty lists.
						Logger2.e("UserCoreImpl", "onRequestBasicUserInfo userList.size():" + userList.size() + ", ctx:" + evt.getCtx());
						CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IUserClient.class, "onRequestBasicUserInfo", userIds, userList, false, null, evt.getCtx());
					}
				}, 0L);
			}
		}
	};

	public UserCoreImpl() {
		userDb = DbManager.getDb(IUserDbCore.class);
		CoreManager.addClient(this);
		sdkSession = IProtoMgr.instance().getSess();
		// The handler is registered last, after userDb and sdkSession are set, since its callbacks
		// use both.
		sdkHandlerManager.addHandler(sdkHandler);
	}

	private void setOnlineState(UserInfo userInfo, int v) {
	}

	/**
	 * Inverse of setGender: Female gives 0, Male 1, anything else 2, the string sent under key 5
	 * by requestEditUser.
	 */
	private int getGender(UserInfo userInfo) {
		if (userInfo.gender.equals(UserInfo.Gender.Female)) {
			return 0;
		} else if (userInfo.gender.equals(UserInfo.Gender.Male)) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Any code other than 0 or 1 maps to Unknown, so for example 2 or -1 both give Unknown.
	 */
	private void setGender(UserInfo userInfo, int gender) {
		switch (gender) {
		case 0:
			userInfo.gender = UserInfo.Gender.Female;
			break;
		case 1:
			userInfo.gender = UserInfo.Gender.Male;
			break;
		default:
			userInfo.gender = UserInfo.Gender.Unknown;
		}
	}

	@Override
	public void requestDetailUserInfo(long uid, boolean isFromCache) {
		if (uid > 0) {
			if (!isFromCache) {
				userDb.queryDetailUserInfo(uid);
			}
			LoginRequest.GetIMUInfoReq getIMUInfoReq = new LoginRequest.GetIMUInfoReq();
			// Prefix "2" makes onIMUInfo treat the reply as a single lookup.
			String ctx = CONTEXT_SINGLE_REQUEST_PREFIX + System.currentTimeMillis();
			Logger2.e(this, "requestDetailUserInfo " + uid + " force " + isFromCache + " ctx " + ctx);
			getIMUInfoReq.setCtx(ctx);
			getIMUInfoReq.mUids = new long[1];
			getIMUInfoReq.mUids[0] = (int) uid;
			getIMUInfoReq.mProps.add("".getBytes());
			getIMUInfoReq.mProps.add("nick".getBytes());
			getIMUInfoReq.mProps.add("gender".getBytes());
			getIMUInfoReq.mProps.add("birthday".getBytes());
			getIMUInfoReq.mProps.add("area".getBytes());
			getIMUInfoReq.mProps.add("province".getBytes());
			getIMUInfoReq.mProps.add("city".getBytes());
			getIMUInfoReq.mProps.add("sign".getBytes());
			getIMUInfoReq.mProps.add("intro".getBytes());
			getIMUInfoReq.mProps.add("jifen".getBytes());
			getIMUInfoReq.mProps.add("".getBytes());
			getIMUInfoReq.mProps.add("logo_index".getBytes());
			getIMUInfoReq.mProps.add("custom_logo".getBytes());
			getIMUInfoReq.mProps.add("hd_logo_100".getBytes());
			getIMUInfoReq.mProps.add("hd_logo_144".getBytes());
			getIMUInfoReq.mProps.add("hd_logo_640".getBytes());
			sdkSession.sendRequest(getIMUInfoReq);
		}
	}

	/**
	 * Synchronized because entries are written from tasks scheduled on TaskScheduler while callers
	 * read them elsewhere. It stores the UserInfo objects themselves, not copies.
	 */
	private Map<Long, UserInfo> mInfoCache = Collections.synchronizedMap(new HashMap<Long, UserInfo>());

	private void saveCache(long userId, UserInfo userInfo) {
		// Non-positive ids and null profiles are ignored, so they never reach the cache.
		if (userId > 0 && userInfo != null) {
			mInfoCache.put(userId, userInfo);
		}
	}

	@Override
	public UserInfo getCacheUserInfoByUid(long uid) {
		return mInfoCache.get(uid);
	}

	@Override
	public ArrayList<UserInfo> getCacheUserInfo(List<Long> uids, boolean isAutoRequest) {
		ArrayList<UserInfo> users = new ArrayList<UserInfo>();
		List<Long> newUids = new ArrayList<Long>();
		for (Long uid : uids) {
			UserInfo info = getCacheUserInfoByUid(uid);
			if (info == null) {
				newUids.add(uid);
			} else {
				users.add(info);
			}
		}
		if (isAutoRequest && newUids.size() > 0) {
			requestBasicUserInfo(newUids, true);
		}
		return users;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public String requestBasicUserInfo(List<Long> uids, boolean isFromCache) {
		if (uids == null || uids.size() == 0) {
			return null;
		}
		List<Long> userIdList = new ArrayList<Long>();
		// Works on a copy so later changes to the caller's list do not affect the request.
		userIdList.addAll(uids);

		String ctx = CONTEXT_BATCH_REQUEST_PREFIX + System.currentTimeMillis();
		Logger2.e(this, "requestBasicUserInfo ctx:" + ctx + ", size " + userIdList.size() + " userIdList=" + userIdList);
		// As with the detail request, false also queries the database, answered through
		// onQueryBasicUserInfo with a null context.
		if (!isFromCache) {
			userDb.queryBasicUserInfo(userIdList);
		}
		LoginRequest.GetIMUInfoReq getIMUInfoReq = new LoginRequest.GetIMUInfoReq();
		getIMUInfoReq.setCtx(ctx);

		getIMUInfoReq.mUids = new long[userIdList.size()];
		for (int i = 0; i < userIdList.size(); i++) {
			Integer uid = userIdList.get(i).intValue();
			getIMUInfoReq.mUids[i] = uid;
		}

		getIMUInfoReq.mProps.add("".getBytes());
		getIMUInfoReq.mProps.add("nick".getBytes());
		getIMUInfoReq.mProps.add("gender".getBytes());
		getIMUInfoReq.mProps.add("birthday".getBytes());
		getIMUInfoReq.mProps.add("area".getBytes());
		getIMUInfoReq.mProps.add("province".getBytes());
		getIMUInfoReq.mProps.add("city".getBytes());
		getIMUInfoReq.mProps.add("sign".getBytes());
		getIMUInfoReq.mProps.add("intro".getBytes());
		getIMUInfoReq.mProps.add("jifen".getBytes());
		getIMUInfoReq.mProps.add("".getBytes());
		getIMUInfoReq.mProps.add("logo_index".getBytes());
		getIMUInfoReq.mProps.add("custom_logo".getBytes());
		getIMUInfoReq.mProps.add("hd_logo_100".getBytes());
		getIMUInfoReq.mProps.add("hd_logo_144".getBytes());
		getIMUInfoReq.mProps.add("hd_logo_640".getBytes());
		sdkSession.sendRequest(getIMUInfoReq);
		return ctx;
	}

	@Override
	public void searchUserById(long uid) {
		if (uid <= 0) {
			return;
		}
		if (CoreManager.getImLoginCore().isImLogined()) {

		}
	}

	@Override
	public void requestIsFollowingUser(long fansId) {
		if (fansId > 0) {
			long followingId = CoreManager.getAuthCore().getUserId();
			if (followingId <= 0) {
				notifyClients(IUserClient.class, "onRequestIsFollowingUser", fansId, false, false,
						null);
				return;
			}
			requestIsFollowing(followingId, fansId);
		}
	}

	@Override
	public void requestFollowers(long uid, boolean isFromCache) {
		// A true isFromCache returns without any query; only false reads the database, and no
		// network request is made here.
		if (uid <= 0 || isFromCache) {
			return;
		}
		userDb.queryFollowers(uid);
	}

	@Override
	public void requestFollowings(long uid, boolean isFromCache) {
		if (uid <= 0 || isFromCache) {
			return;
		}
		userDb.queryFollowings(uid);

	}

	@Override
	public void requestFollow(long fansId) {
		// The third argument goes into the URL's cancel flag: 0 here follows, requestUnFollow
		// passes 1 to unfollow. Nothing is sent and nobody is notified when either id is not
		// positive.
		if (fansId > 0) {
			long followingId = CoreManager.getAuthCore().getUserId();
			if (followingId > 0) {
				followOrUnFollow(followingId, fansId, 0);
			}
		}
	}

	@Override
	public void requestUnFollow(long fansId) {
		if (fansId > 0) {
			long followingId = CoreManager.getAuthCore().getUserId();
			if (followingId > 0) {
				followOrUnFollow(followingId, fansId, 1);
			}
		}
	}

	/**
	 * 获取缓存的基本用户信息
	 */
	@CoreEvent(coreClientClass = IUserDbClient.class)
	public void onQueryBasicUserInfo(List<Long> userIds, List<UserInfo> userList, CoreError error) {
		// Errors and empty results are dropped silently; the true flag marks the data as coming
		// from the local database.
		if (error == null) {
			if (userList != null && userList.size() > 0) {
				notifyClients(IUserClient.class, "onRequestBasicUserInfo", userIds, userList,
						true, null, null);
			}
		}
	}

	/**
	 * 获取缓存中的用户信息
	 */
	@CoreEvent(coreClientClass = IUserDbClient.class)
	public void onQueryDetailUserInfo(long uid, UserInfo userInfo, CoreError error) {
		if (error == null) {
			// A missing database record sends nothing, so listeners then wait for the network
			// reply from onIMUInfo.
			if (userInfo != null) {
				notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, userInfo, true,
						null);
			}
		}
	}

	/**
	 * 判断是否关注
	 */
	@CoreEvent(coreClientClass = IUserDbClient.class)
	public void onQueryFollowInfo(long fansId, long followingId, FollowInfo followInfo, CoreError error) {
		if (error == null) {
			// A null record counts as "not following"; unlike the other query callbacks, this one
			// notifies even when nothing is stored.
			boolean isFollowing = followInfo != null;
			notifyClients(IUserClient.class, "onRequestIsFollowingUser", followingId, isFollowing,
					true, null);
		}
	}

	/**
	 * 查询粉丝列表
	 */
	@CoreEvent(coreClientClass = IUserDbClient.class)
	public void onQueryFollowers(long uid, List<UserInfo> followers, CoreError error) {
		if (error == null) {
			if (followers != null && followers.size() > 0) {
				notifyClients(IUserClient.class, "onRequestFollowers", uid, followers, true, null);
			}
		}
	}

	/**
	 * 查询关注列表
	 */
	@CoreEvent(coreClientClass = IUserDbClient.class)
	public void onQueryFollowings(long uid, List<UserInfo> followings, CoreError error) {
		if (error == null) {
			if (followings != null && followings.size() > 0) {
				notifyClients(IUserClient.class, "onRequestFollowings", uid, followings, true, null);
			}
		}
	}

	/**
	 * The first id is sent as uid and the second as liveId; the web token from the auth core is
	 * appended. Listeners get onRequestFollowUser with the success flag, the follow or unfollow
	 * code, and the target id.
	 */
	private void followOrUnFollow(final long fansId, final long fansYYId, final int followOrUnFollow) {
		String url = String.format(
				"%s/live/follow?from=%s&version=%s&lang=%s&uid=%d&liveId=%d&cancel=%d&ticket=%s&retUserInfo=%d",
				"https://data.example",
				"android",
				"5",
				"",
				fansId,
				fansYYId,
				followOrUnFollow,
				CoreManager.getAuthCore().getWebToken(),
				0
				);

		HttpClient.getInstance().request(url, null, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				Logger2.d("Maple", "onResponse " + response);
				// Success is judged by a substring search in the raw body, not by parsing the
				// JSON.
				boolean success = response.contains("\"code\":1");
				notifyClients(IUserClient.class, "onRequestFollowUser", success, followOrUnFollow, fansYYId);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Logger2.d("Maple", "RequestError " + error);
				notifyClients(IUserClient.class, "onRequestFollowUser", false, followOrUnFollow, fansYYId);
			}
		});
	}

	/**
	 * Both the HTTP callbacks report fromCache as false; a failed request is reported as "not
	 * following".
	 */
	private void requestIsFollowing(long fansId, final long fansYYId) {
		String url = String.format("%s/live/followStatus?from=%s&version=%s&lang=%s&uid=%d&liveId=%d",
				"http://data.example",
				"android",
				"5",
				"",
				fansId,
				fansYYId
				);

		HttpClient.getInstance().request(url, null, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				Logger2.d("Maple", "requestIsFollowing response + " + response);

				String contain = "\"followed\":1";
				// A body containing "\"followed\":1" means following; anything else, including an
				// unexpected format, means not following.
				boolean isFollow = response.contains(contain);
				notifyClients(IUserClient.class, "onRequestIsFollowingUser", fansYYId, isFollow, false, null);
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				notifyClients(IUserClient.class, "onRequestIsFollowingUser", fansYYId, false, false, null);
			}
		});
	}

	@Override
	public void requestEditUser(UserInfo userInfo) {
		if (CoreManager.getAuthCore().isLogined()) {
			if (userInfo == null) {
				return;
			}
			LoginRequest.ModIMUInfoReq modUInfoReq = new LoginRequest.ModIMUInfoReq();
			if (!StringUtils.isEmpty(userInfo.nickName)) {
				modUInfoReq.setProps(2, userInfo.nickName.getBytes());
			}
			if (userInfo.signature != null) { // 个性签名不为空，长度为零的情况，所以此处用null作为不作修改，长度为0时作为清空个性签名
				modUInfoReq.setProps(54, userInfo.signature.getBytes());
			}
			if (!StringUtils.isEmpty(userInfo.description)) {
				modUInfoReq.setProps(56, userInfo.description.getBytes());
			}
			if (!StringUtils.isEmpty(userInfo.area)) {
				modUInfoReq.setProps(8, String.valueOf(userInfo.area).getBytes());
			}
			if (!StringUtils.isEmpty(userInfo.birthday)) {
				modUInfoReq.setProps(3, String.valueOf(userInfo.birthday).getBytes());
			}
			if (!StringUtils.isEmpty(userInfo.city)) {
				modUInfoReq.setProps(10, String.valueOf(userInfo.city).getBytes());
			}
			// The gender prop is sent as the decimal string from getGender, for example Male
			// becomes "1".
			if (!StringUtils.isEmpty(userInfo.gender)) {
				modUInfoReq.setProps(5, String.valueOf(getGender(userInfo)).getBytes());
			}
			if (!StringUtils.isEmpty(userInfo.province)) {
				modUInfoReq.setProps(9, String.valueOf(userInfo.province).getBytes());
			}

			sdkSession.sendRequest(modUInfoReq);
		}
	}

	/**
	 * Big-endian split: 258 gives the bytes {0, 0, 1, 2}.
	 */
	public static final byte[] intToByteArray(int value) {
		return new byte[] {
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value
		};
	}

	@Override
	public void reqUploadPortrait(final byte[] bytes, final UserInfo info) {
		// This byte-array variant only logs the outcome; it does not update info, save it or
		// notify listeners.
		HttpClient.getInstance().request(UriProvider.UPLOAD_HDLOGO_URL, createUploadParams(bytes),
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						Logger2.d(this, "on uploadPortrait response =" + response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						Logger2.d(this, "on uploadPortrait error =" + error);
					}
				}, new ProgressListener() {
					@Override
					public void onProgress(ProgressInfo progressInfo) {
					}
				});
	}

	@Override
	public void reqUploadPortrait(final String filePath, final UserInfo info) {
		HttpClient.getInstance().request(UriProvider.UPLOAD_HDLOGO_URL, createUploadParams(filePath),
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						Logger2.d(this, "on uploadPortrait response =" + response);
						final Map<String, String> pics = new HashMap<String, String>();
						// Expects one "size:url" line per size; each line is split at its first
						// colon, so a url containing colons stays whole.
						String[] array = response.split("\n");
						for (final String content : array) {
							int index = content.indexOf(":");
							pics.put(content.substring(0, index), content.substring(index + 1));
						}

						// Sizes missing from the reply set the matching icon field to null before
						// the profile is saved.
						info.iconUrl = pics.get("60*60");
						info.iconUrl_100_100 = pics.get("100*100");
						info.iconUrl_144_144 = pics.get("144*144");
						info.iconUrl_640_640 = pics.get("640*640");
						userDb.saveDetailUserInfo(info);

						// Once set this flag stays true for the life of this object; only the
						// file-path upload sets it.
						isUploadPortrait = true;
						notifyClients(IUserClient.class, "onUploadPortrait", filePath, pics, null);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						Logger2.d(this, "on uploadPortrait error =" + error);
						notifyClients(IUserClient.class, "onUploadPortrait", filePath, null, error);
					}
				}, new ProgressListener() {
					@Override
					public void onProgress(ProgressInfo progressInfo) {
					}
				});
	}

	/**
	 * The image goes under the form field "screenshot" with the fixed name hdLogo.jpg.
	 */
	private RequestParams createUploadParams(byte[] headImg) {
		RequestParams params = new RequestParamsImpl();
		params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
		params.put("cookie", CoreManager.getAuthCore().getCookie());
		params.put("screenshot", new RequestParams.ByteParam(headImg, "hdLogo.jpg", "image/jpeg", null));
		return params;
	}

	private RequestParams createUploadParams(String filePath) {
		RequestParams params = new RequestParamsImpl();
		params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
		params.put("cookie", CoreManager.getAuthCore().getCookie());
		// Default name kept when the file's MD5 cannot be read; otherwise the name is the digest
		// plus ".jpg".
		String md5 = "hdLogo.jpg";
		try {
			md5 = FileUtils.getMd5(filePath) + ".jpg";
		} catch (IOException e) {
			e.printStackTrace();
		}

		params.put("screenshot", new RequestParams.FileParam(new File(filePath), md5, "image/jpeg", null));
		return params;
	}

	@Override
	public UserInfo getCacheLoginUserInfo() {
		// Null until a profile for the current user id has been cached by onIMUInfo.
		return getCacheUserInfoByUid(CoreManager.getAuthCore().getUserId());
	}

	@Override
	public UserInfo getEmptyUserInfo() {
		return EMPTY;
	}

	/**
	 * Called on every decoded profile. With a missing 100-pixel icon it falls back to iconUrl;
	 * with a non-zero iconIndex it is cleared to "", even after that fallback.
	 */
	public void resetUserIcon(UserInfo userInfo) {
		// 100小头像缺失时，用自定义头像地址替换
		if (StringUtils.isEmpty(userInfo.iconUrl_100_100)) {
			userInfo.iconUrl_100_100 = userInfo.iconUrl;
		}
		// 设置了内置头像序号时，不使用自定义头像地址
		if (userInfo.iconIndex != 0) {
			userInfo.iconUrl_100_100 = "";
		}
	}

	@Override
	public boolean isUploadPortrait() {
		return isUploadPortrait;
	}

	/**
	 * The fields up to isNewUser are filled by onReceiveThirdLoginInfo and read by onIMUInfo when
	 * a new user's own profile arrives.
	 */
	private long currentUserId;

	private String currentNickName;

	private String currentIcon;

	private boolean isUploadPortrait = false;

	private boolean isNewUser = false;

	@CoreEvent(coreClientClass = IThirdAuthClient.class)
	public void onReceiveThirdLoginInfo(long userId, String nickName, String iconUrl, boolean isNewUser) {
		Logger2.e("UserCoreImpl", "------currentAccount---- iconUrl:%s,name:%s", iconUrl, nickName);
		currentUserId = userId;
		currentNickName = nickName;
		currentIcon = iconUrl;
		this.isNewUser = isNewUser;
	}
}
