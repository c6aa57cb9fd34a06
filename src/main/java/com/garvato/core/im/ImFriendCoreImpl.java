/*
 * Keeps the signed-in user's IM friend list in memory, mirrors it to a local DB, and reports
 * changes to IImFriendClient and IFriendClient listeners. Core events for DB readiness and login
 * decide whether the caches belong to the current user, then load the list from the DB or ask the
 * SDK for it. The buddy-list reply rebuilds the folder maps, prunes departed friends and fans out
 * requests for base info, online status, remarks and channels. Each reply updates the shared
 * ImFriendInfo objects through createIfNotCached, writes friends to the DB under a one-shot
 * listener keyed by a private context object, and notifies listeners, often by posting to the main
 * looper. The class also holds the add-friend verification settings and static helpers for sorting
 * and T9 search.
 */
package com.garvato.core.im;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.im.data.model.ImUserData;
import com.im.outlet.ImOutlet;
import com.im.outlet.user.ImUser;
import com.yy.mobile.SdkHandler;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.text.BlankUtil;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.DbManager;
import com.yymobilecore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ConcurrentHashMap caches below are read and written from SDK handler methods, from tasks run
 * through UiHandler and from core-event callbacks, and all of them hand out the same ImFriendInfo
 * objects.
 */
public class ImFriendCoreImpl extends AbstractBaseCore implements IImFriendCore {
    private static final String TAG = "ImFriendCoreImplTag";
    /**
     * Id of the account the caches were built for. Each DB-ready and login event compares it with
     * the auth core's current user id to decide whether the caches belong to someone else and must
     * be cleared. It is set to zero on logout.
     */
    private long myUserId;
    /**
     * Chunk size used by requestBaseUserInfo, requestFriendOnlineStatus and requestChannel. A list
     * of 100 or more ids is split into runs of at most 100. Example: 250 ids become the sublists
     * [0,100), [100,200) and [200,250).
     */
    private static final int MAX_BATCH_REQUEST_SIZE = 100;

    /**
     * Maps uid to folder id for each current friend. isMyFriend checks only this key set, so a uid
     * counts as a friend exactly when it has an entry here, whatever friendInfoCache holds.
     */
    private Map<Long, Integer> friendFolderIdCache = new ConcurrentHashMap<Long, Integer>();
    /**
     * Maps folder id to folder name. onImGetBuddyListRes replaces this field with the folder map
     * from the SDK reply, so after a server fetch the field refers to that map, not to the
     * ConcurrentHashMap created here.
     */
    private Map<Integer, String> friendFolderNameCache = new ConcurrentHashMap<Integer, String>();

    /**
     * Maps uid to the ImFriendInfo of each friend. The same objects are handed to listeners,
     * written to the DB and changed in place by later replies, so a list a listener already holds
     * also shows those later updates.
     */
    private Map<Long, ImFriendInfo> friendInfoCache = new ConcurrentHashMap<Long, ImFriendInfo>();
    /**
     * Holds entries that reply handlers created for uids not in friendInfoCache, and friends that
     * delFriendFromCache moved out. getFriendInfo reads from it for any uid that isMyFriend
     * rejects. Login and logout events do not clear it.
     */
    private Map<Long, ImFriendInfo> nonFriendInfoCache = new ConcurrentHashMap<Long, ImFriendInfo>();

    /**
     * Replaced wholesale by the blankUid list of each buddy-list reply, so it can become null.
     * onAddBuddyRes removes a newly added friend from it.
     */
    private List<Long> blackList = new ArrayList<Long>();

    /**
     * DB core obtained in the constructor. Its calls answer asynchronously through IImDbClient
     * events, which carry back the context object passed in.
     */
    private IImDbCore db;
    /**
     * Handler on the main looper. Notifications built in deferred tasks are posted through it, so
     * listeners receive them on the main looper whichever thread built the list.
     */
    private Handler setUIhandler = new Handler(Looper.getMainLooper());

    public ImFriendCoreImpl() {
        CoreManager.addClient(this);
        db = DbManager.getDb(IImDbCore.class);
        DbManager.tryFetchImDbData();
        ImOutlet.addHandler(sdkHandler);
    }

    /**
     * When the IM login DB is ready, the caches are dropped only if the signed-in user differs
     * from the one they were built for. The list is then fetched from the server only. Example:
     * with myUserId 0 after logout and a new user id 42, all three caches are cleared; a repeat
     * event for 42 keeps them.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String dbName) {
        Logger2.error(TAG, "onLoginReadyDb dbName = " + dbName);

        if(myUserId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIdCache.clear();
            friendFolderNameCache.clear();
            friendInfoCache.clear();
        }
        // Recorded after the check, so the next event compares against this user.
        myUserId = CoreManager.getAuthCore().getUserId();

        // db false and server true: the DB copy is skipped and the reply arrives in
        // onImGetBuddyListRes.
        requestFriendList(false, true);
    }

    /**
     * Uses the same user-change check as onImLoginDbReady, but reads the friend list from the DB
     * only; no server request is sent from here.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String dbName) {
        Logger2.error(TAG, "onAuthLoginDbReady dbName = " + dbName);

        if(myUserId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIdCache.clear();
            friendFolderNameCache.clear();
            friendInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();

        requestFriendList(true, false);
    }

    /**
     * Behaves like onAuthLoginDbReady: it clears the caches on a user change and loads the list
     * from the DB without asking the server.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String dbName) {
        Logger2.error(TAG, "onLastAccountDbReady dbName = " + dbName);

        if(myUserId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIdCache.clear();
            friendFolderNameCache.clear();
            friendInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();

        requestFriendList(true, false);
    }

    /**
     * Receives SDK replies for the message numbers in its annotations and is built with the main
     * looper. Each method copies reply fields into cached ImFriendInfo objects, writes friends to
     * the DB where shown, and forwards the outcome to IImFriendClient listeners by method name.
     */
    private SdkHandler sdkHandler = new SdkHandler(Looper.getMainLooper()) {

        /********** 与好友相关的消息接口 **********/

        @SdkHandler.MessageHandler(message = 42006)
        public void onImGetBuddyListRes(List<Long> blockUid, List<Long> blankUid, Map<Integer, ImUserData.BuddyFolder> buddyList, Map<Integer, String> folderList) {
            // Entry point of a full friend-list refresh. Everything cached about folders and
            // friendship is rebuilt from this reply, and every follow-up request for the friends'
            // details starts here.
            Logger2.error(TAG, "onImGetBuddyListRes blockUid.size = " + CollectionUtils.size(blockUid) + ", blankUid.size = " + CollectionUtils.size(blankUid)
                    + ", buddyList.size = " + CollectionUtils.size(buddyList));
            Logger2.error(TAG, "onImGetBuddyListRes folderList.size = " + CollectionUtils.size(folderList));

            // Assigned before the null check, so a reply with no buddy map still replaces the
            // black list.
            blackList = blankUid;
            if (buddyList != null) {
                List<Long> uidList = new ArrayList<Long>();

                List<ImFriendInfo> friendList = new ArrayList<ImFriendInfo>();
                // The SDK's folder map becomes the cache itself, and the folder id map is emptied
                // so that it is rebuilt only from this reply.
                friendFolderNameCache = folderList;
                friendFolderIdCache.clear();
                Logger2.error(TAG, "onImGetBuddyListRes friendFolderNameCache.size = " + CollectionUtils.size(friendFolderNameCache));

                // For each folder, every uid gets its folder id recorded and a cached ImFriendInfo
                // reused or created in friendInfoCache, stamped with folder id and name. Example:
                // folder 3 listing uids [7, 9] gives friendFolderIdCache {7→3, 9→3}.
                for (Map.Entry<Integer, ImUserData.BuddyFolder> entry : buddyList.entrySet()) {
                    // A folder with null uids is skipped, adds nothing to uidList and sends no
                    // cache-changed notification.
                    if (entry.getValue().uids != null) {
                        uidList.addAll(entry.getValue().uids);
                        for (Long uid : entry.getValue().uids) {
                            friendFolderIdCache.put(uid, entry.getKey());

                            ImFriendInfo friendInfo;
                            if (friendInfoCache.containsKey(uid))
                                friendInfo = friendInfoCache.get(uid);
                            else {
                                friendInfo = new ImFriendInfo();
                                friendInfoCache.put(uid, friendInfo);
                                friendInfo.id = uid;
                            }
                            friendInfo.folderId = entry.getKey();
                            // The name comes from the reply's folder map, which at this point is
                            // the same map the folder name cache holds.
                            friendInfo.folderName = folderList.get(entry.getKey());
                            friendList.add(friendInfo);
                        }

                        // Sent once for each folder that has a uid list, while the loop is still
                        // running, so listeners may read a partly rebuilt cache.
                        notifyFriendsCacheChanged();
                    }
                }

                // Runs after the loop, so friendInfoCache already holds every listed uid. Cached
                // friends missing from uidList are dropped here and deleted from the DB.
                removeRetiredDBFriend(uidList);

                // The user's own detail info is requested as well; requestDetailUserInfo ignores a
                // myUserId of zero or less.
                requestDetailUserInfo(myUserId);
                // The context made here is what onImBatchUserBaseInfoSucceeded and
                // CreateImUserDetailInfo recognise. Replies that carry it are stored in the DB and
                // reported as onRequestFriendList, not as onRequestImBaseUserInfo.
                requestBaseUserInfo(uidList, getRequestFriendListBaseInfoContext());
                // Online status, remarks and channels are requested for the same ids. Each reply
                // arrives in its own handler below and updates the same cached objects.
                requestFriendOnlineStatus(uidList);

                // to request remarklist
                requestRemarkList();

                // to request channel info
                requestChannel(uidList);
                Logger2.error(TAG, "onImGetBuddyListRes friendList.size = " + CollectionUtils.size(friendList));
                Logger2.error(TAG, "onImGetBuddyListRes friendFolders.size = " + CollectionUtils.size(friendFolderNameCache));

            } else {
                // A missing buddy map is reported as onRequestFriendList with a null list and
                // error code 1003, and the caches are left as they were, apart from the black
                // list.
                notifyClients(IImFriendClient.class, "onRequestFriendList", null,
                        new CoreError(CoreError.Domain.Im, 1003, "friend List is null"));
            }
        }

        @SdkHandler.MessageHandler(message = 42019)
        public void onImGetBuddiesAddMeResultListRes(List<Integer> list) {
            // Only logs the reply; the list is neither stored nor forwarded.
            Logger2.error(TAG, "onImGetBuddiesAddMeResultListRes");

        }

        @SdkHandler.MessageHandler(message = 42003)
        public void onImBatchUserBaseInfoSucceeded(Map<Integer, ImUserData.UserBaseInfo> info, Map<Long, String> context) {
            // Copies base fields from each reply entry into the cached object for its uid. The
            // map's integer keys are not used; the uid comes from each value. A null map is
            // dropped without notifying anyone.
            Logger2.error(TAG, "onImBatchUserBaseInfoSucceeded context = " + context + ", info.size = " + CollectionUtils.size(info));
            if (info != null) {
                List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();

                for (Map.Entry<Integer, ImUserData.UserBaseInfo> entry : info.entrySet()) {
                    // createIfNotCached puts a uid that is not in friendInfoCache into
                    // nonFriendInfoCache, so a base-info reply on its own never makes anyone a
                    // friend.
                    ImFriendInfo friendInfo = createIfNotCached(entry.getValue().uid);
                    friendInfo.imId = entry.getValue().imId;
                    friendInfo.nickName = entry.getValue().nickName;
                    friendInfo.headPhotoIndex = entry.getValue().headPhotoIndex;
                    friendInfo.headPhotoUrl = entry.getValue().headPhotoUrl;
                    friendInfo.sex = ImFriendInfo.ImSex.getSex(entry.getValue().sex);
                    friendInfo.sign = entry.getValue().sign;
                    friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(entry.getValue().onlineStatus);

                    // A positive head photo index replaces the reply's URL with one built from the
                    // index format string. Zero or a negative index keeps the reply's URL.
                    if (friendInfo.headPhotoIndex > 0)
                        friendInfo.headPhotoUrl = getHeadImageUrlFromIndex(friendInfo.headPhotoIndex);

                    infoList.add(friendInfo);
                }

                // Only the friend list's own context counts here; any other reply is reported as
                // onRequestImBaseUserInfo with the caller's context.
                if (isRequestFriendListBaseInfoContext(context)) {
                    Logger2.error(TAG, "isRequestFriendListBaseInfoContext = true, context = " + context);

                    // A private context object lets the one-shot listener below pick out the DB's
                    // answer to this write and unregister itself. Answers to other writes carry
                    // other contexts and pass it by.
                    final Object ctx = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onUpdateFriendInfoList(List<ImFriendInfo> infos, Object context, CoreError e) {
                            if (context.equals(ctx)) {
                                CoreManager.removeClient(this);
                                Logger2.error(TAG, "onRequestFriendList size = " + CollectionUtils.size(infos));
                            }
                        }
                    });
                    db.updateFriendInfoList(infoList, ctx);

                    // Listeners are notified at once, without waiting for the DB write to finish.
                    notifyClients(IImFriendClient.class, "onRequestFriendList", infoList, null);
                } else {
                    Logger2.error(TAG, "onImBatchUserBaseInfoSucceeded size = " + CollectionUtils.size(infoList));

                    // Other callers get their own context back, so they can match the reply to
                    // their request.
                    notifyClients(IImFriendClient.class, "onRequestImBaseUserInfo", infoList, context, null);
                }
            }
        }

        @SdkHandler.MessageHandler(message = 42001)
        public void onGetUserDetailInfo(int resALL, ImUserData.UserDetailInfo info) {
            // A resALL of 200 means success. Any other code is reported as
            // onRequestImDetailUserInfo with null info and error code -1, and the cache is left
            // untouched.
            Logger2.error("ly", "onGetUserDetailInfo==resCode="+resALL);

            if (resALL != 200) {
                Logger2.info(this, "zs --onRequestImDetailUserInfo info " + info);
                CoreError e = new CoreError(CoreError.Domain.Im, -1, "搜索不到好友");
                notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", null, e);

            } else {
                // A successful reply with null info is dropped without notifying anyone.
                if (info != null) {
                    ImFriendInfo friendInfo = createIfNotCached(info.uid);
                    friendInfo.imId = info.imId;
                    friendInfo.nickName = info.nickName;
                    friendInfo.headPhotoIndex = info.headPhotoIndex;
                    friendInfo.headPhotoUrl_basic = info.headPhotoUrlBasic;
                    friendInfo.headPhotoUrl_100_100 = info.headPhotoUrl100;
                    friendInfo.headPhotoUrl_144_144 = info.headPhotoUrl144;
                    friendInfo.headPhotoUrl_640_640 = info.headPhotoUrl640;

                    // Head photo choice: a positive index wins; otherwise the first non-empty URL
                    // among the 100, 144 and basic sizes; otherwise the 640 URL, even if it is
                    // empty. Example: index 0, empty 100 URL and a set 144 URL gives the 144 URL.
                    if (friendInfo.headPhotoIndex > 0) {
                        friendInfo.headPhotoUrl = getHeadImageUrlFromIndex(friendInfo.headPhotoIndex);
                    } else if (!CollectionUtils.isEmpty(friendInfo.headPhotoUrl_100_100)) {
                        friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_100_100;
                    } else if (!CollectionUtils.isEmpty(friendInfo.headPhotoUrl_144_144)) {
                        friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_144_144;
                    } else if (!CollectionUtils.isEmpty(friendInfo.headPhotoUrl_basic)) {
                        friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_basic;
                    } else {
                        friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_640_640;
                    }

                    friendInfo.sex = ImFriendInfo.ImSex.getSex(info.sex);
                    friendInfo.sign = info.sign;
                    friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(info.onlineStatus);

                    friendInfo.area = info.area;
                    friendInfo.birthDay = info.birthDay;
                    friendInfo.city = info.city;
                    friendInfo.intro = info.intro;
                    friendInfo.jiFen = info.jiFen;
                    friendInfo.province = info.province;
                    friendInfo.resume = info.resume;
                    friendInfo.version = info.version;

                    // Only friends are written to the DB and trigger onFriendsCacheChanged. For
                    // anyone else the updated nonFriendInfoCache entry is only reported to
                    // listeners.
                    if (isMyFriend(friendInfo.id)) {
                        final Object ctx = new Object();
                        CoreManager.addClient(new Object() {
                            @CoreEvent(coreClientClass = IImDbClient.class)
                            public void onUpdateFriendInfo(ImFriendInfo updatedInfo, Object context, CoreError error) {
                                if (context.equals(ctx)) {
                                    CoreManager.removeClient(this);
                                }
                            }
                        });
                        // The listener above only unregisters itself; the outcome of the write is
                        // not acted on.
                        db.updateFriendInfo(friendInfo, ctx);
                        Logger2.info(this, "zs --onRequestDetailUserInfoa info " + friendInfo);
                        notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", friendInfo, null);
                        notifyFriendsCacheChanged();
                    } else {
                        Logger2.info(this, "zs --onRequestImDetailUserInfo info " + friendInfo);
                        notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", friendInfo, null);
                    }

                    Logger2.error(TAG, "onImUserInfoSucceeded friendInfo = " + friendInfo);
                }
            }
        }

        @SdkHandler.MessageHandler(message = 42026)
        public void onImReqGetBuddyOnlineStatusRes(Map<Long, ImUserData.OnlineStatusInfo> onlineStatusMap) {
            // Writes each status into the cached object, creating non-friend entries for unknown
            // uids, and reports a uid-to-status map. A null or empty reply is reported with a null
            // map and error code 1003.
            if (onlineStatusMap != null && onlineStatusMap.size() > 0) {
                Logger2.error(TAG, "onImReqGetBuddyOnlineStatusRes");
                Map<Long, ImFriendInfo.ImOnlineStatus> onlineStatusList = new HashMap<Long, ImFriendInfo.ImOnlineStatus>();

                for (Map.Entry<Long, ImUserData.OnlineStatusInfo> entry : onlineStatusMap.entrySet()) {
                    ImFriendInfo.ImOnlineStatus status = ImFriendInfo.ImOnlineStatus.getStatus(entry.getValue().status);
                    ImFriendInfo friendInfo = createIfNotCached(entry.getKey());
                    friendInfo.onlineStatus = status;

                    onlineStatusList.put(entry.getKey(), status);
                }
                Logger2.error(TAG, "onImReqGetBuddyOnlineStatusRes onlineStatusList.size = " + CollectionUtils.size(onlineStatusList));
                notifyClients(IImFriendClient.class, "onRequestFriendOnlineStatus", onlineStatusList, null);
            } else {
                notifyClients(IImFriendClient.class, "onRequestFriendOnlineStatus", null,
                        new CoreError(CoreError.Domain.Im, 1003, "OnlineStatus is empty"));
            }
        }

        @SdkHandler.MessageHandler(message = 42025)
        public void onBuddyInfoChanged(ImUserData.BuddyInfo info) {
            // Applies a pushed profile change to the cached object; head photo fields are not
            // touched. Friends get a DB write. Everyone gets onFriendInfoChangedNotify with the
            // shared object.
            if (info != null) {
                Logger2.error(TAG, "onBuddyInfoChanged buddyInfo = " + info);
                ImFriendInfo friendInfo = createIfNotCached(info.uid);
                friendInfo.nickName = info.nickName;
                friendInfo.sex = ImFriendInfo.ImSex.getSex(info.sex);
                friendInfo.sign = info.sign;
                friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(info.onlineStatus);
                friendInfo.jiFen = info.jiFen;
                friendInfo.version = info.version;

                if (isMyFriend(friendInfo.id)) {
                    final Object ctx = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onUpdateFriendInfo(ImFriendInfo info, Object context, CoreError e) {
                            if (context.equals(ctx)) {
                                CoreManager.removeClient(this);
                            }
                        }
                    });
                    db.updateFriendInfo(friendInfo, ctx);
                    notifyClients(IImFriendClient.class, "onFriendInfoChangedNotify", friendInfo);

                } else {
                    notifyClients(IImFriendClient.class, "onFriendInfoChangedNotify", friendInfo);
                }
            }
        }

        @SdkHandler.MessageHandler(message = 42010)
        public void onBuddyOnlineStatusChanged(long uid, byte onlineStatus) {
            // Push for a single status change. Only the cached object is updated; nothing is
            // written to the DB, and listeners get the uid and the mapped status.
            Logger2.error(TAG, "onBuddyOnlineStatusChanged uid = " + uid + ", onlineStatus = " + onlineStatus);
            ImFriendInfo.ImOnlineStatus status = ImFriendInfo.ImOnlineStatus.getStatus(onlineStatus);

            ImFriendInfo info = createIfNotCached(uid);
            info.onlineStatus = status;

            notifyClients(IImFriendClient.class, "onFriendOnlineStatusChangedNotify", uid, status);
        }

        @SdkHandler.MessageHandler(message = 42024)
        public void onDeleteBuddyRes(int resCode, int uid, int fid) {
            // On success, only a current friend is deleted from the DB and moved to
            // nonFriendInfoCache before listeners hear of it. A success for a uid that isMyFriend
            // rejects sends nothing. A failure is forwarded with resCode as the error code. uid
            // arrives as an int and widens to long for the cache lookups.
            Logger2.error(TAG, "onDeleteBuddyRes resCode = " + resCode + ", buddyUid = " + uid + ", folderId = " + fid);
            if (resCode == 200) {
                if (isMyFriend(uid)) {
                    final Object ctx = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onDelFriend(long uid, Object context, CoreError e) {
                            if (context.equals(ctx)) {
                                CoreManager.removeClient(this);
                            }
                        }
                    });
                    db.delFriend(uid, ctx);
                    delFriendFromCache(uid);

                    notifyClients(IImFriendClient.class, "onDeleteFriendNotify", uid, null);
                }
            } else {
                notifyClients(IImFriendClient.class, "onDeleteFriendNotify", uid,
                        new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        @SdkHandler.MessageHandler(message = 42023)
        public void onRemoveFolderRes(int resCode, int folderId) {
            Logger2.error(TAG, "onRemoveFolderRes resCode = " + resCode + ", folderId = " + folderId);
            // Success removes only the folder name. Friends still carry the removed folder id in
            // their ImFriendInfo and in friendFolderIdCache.
            if (resCode == 200) {
                friendFolderNameCache.remove(folderId);
                notifyClients(IImFriendClient.class, "onDeleteFriendFolderNotify", folderId, null);
            } else {
                notifyClients(IImFriendClient.class, "onDeleteFriendFolderNotify", folderId,
                        new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        @SdkHandler.MessageHandler(message = 42018)
        public void onAddBuddyRes(ImUserData.UserBaseInfo info, int fid, int rank, int uInfoVar, String pubInvar) {
            // Turns the added user into a friend: the entry is taken from friendInfoCache or
            // created there, stored in the DB and announced, and then full detail is requested.
            if (info != null) {
                Logger2.error(TAG, "onAddBuddyRes userInfo = " + info + ", fid = " + fid + ", rank = " + rank + ", uInfoVar = " + uInfoVar + ", remark = " + pubInvar);
                long uid = info.uid;
                // uid is a primitive long, which cannot narrow to an int index, so remove resolves
                // to remove(Object) on the boxed Long and deletes by value.
                if (blackList != null && blackList.contains(uid)) {
                    blackList.remove(uid);
                }

                ImFriendInfo friendInfo;
                if (friendInfoCache.containsKey(uid))
                    friendInfo = friendInfoCache.get(uid);
                else {
                    // Only a newly created entry gets its folder id recorded here. An entry
                    // already in friendInfoCache keeps whatever friendFolderIdCache holds for it.
                    friendInfo = new ImFriendInfo();
                    friendInfoCache.put(uid, friendInfo);
                    friendFolderIdCache.put(uid, fid);
                    notifyFriendsCacheChanged();
                }
                friendInfo.id = uid;
                friendInfo.folderId = fid;
                friendInfo.folderName = friendFolderNameCache.get(fid);
                friendInfo.jiFen = rank;
                friendInfo.imId = info.imId;
                friendInfo.nickName = info.nickName;
                friendInfo.sex = ImFriendInfo.ImSex.getSex(info.sex);
                friendInfo.sign = info.sign;
                friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(info.onlineStatus);

                // This reply carries no head photo index, so the check uses the index the cached
                // object already had. A new entry has whatever the ImFriendInfo constructor sets.
                if (friendInfo.headPhotoIndex > 0)
                    friendInfo.headPhotoUrl = getHeadImageUrlFromIndex(friendInfo.headPhotoIndex);

                final Object ctx = new Object();
                db.addFriend(friendInfo, ctx);

                notifyClients(IImFriendClient.class, "onAddFriendNotify", uid, fid, friendInfo);

                // For a new entry, friendFolderIdCache now holds the uid, so onGetUserDetailInfo
                // treats the detail reply as a friend's and writes it to the DB.
                requestDetailUserInfo(uid);
            }
        }

        @SdkHandler.MessageHandler(message = 42015)
        public void onReqAddBuddyByScoreRes(int resCode, boolean isOk, int score) {
            // This handler and the ones after it, up to onRecvAddMeReq, log their arguments. All
            // of them except onAddBuddyPeerRes then forward the arguments to listeners under the
            // names shown. None of them touches the caches.
            Logger2.info(this, "onReqAddBuddyByScoreRes isOk " + isOk + " score " + score);
            notifyClients(IImFriendClient.class, "onSearchAddBuddyByScoreRes", resCode, isOk, score);
        }

        @SdkHandler.MessageHandler(message = 42030)
        public void onReqAddBuddyByJiFenRes(int resCode, boolean isOk, int score) {
            Logger2.info(this, "onReqAddBuddyByJiFenRes isOk " + isOk + " score " + score);
            notifyClients(IImFriendClient.class, "onSearchAddBuddyByJiFenRes", resCode, isOk, score);
        }

        @SdkHandler.MessageHandler(message = 42014)
        public void onReqAddBuddyByScoreVerifyRes(int resCode, int peerId, String key, String imageData) {
            // The reply goes out under the same name that the 42016 handler uses, but with four
            // arguments instead of six.
            Logger2.info(this, "onReqAddBuddyByScoreVerifyRes ResCode " + resCode + " PeerId " + peerId + "Key" + key + "ImgData" + imageData);
            notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", resCode, peerId, key, imageData);
        }

        @SdkHandler.MessageHandler(message = 42017)
        public void onAnswerByQuestionRes(int friendId, boolean isOk) {
            Logger2.info(this, "zs--- friendId=" + friendId + ",isOk=" + isOk);
            notifyClients(IImFriendClient.class, "onAnswerByQuestionRes", friendId, isOk);
        }

        @SdkHandler.MessageHandler(message = 42011)
        public void onGetBuddyTacticsVerifyRes(int buddyUid, int tactics, int verifyType, String verifyDesc, String verifyKey, String verifyDefAns) {
            Logger2.error(this, "zs --onGetBuddyTacticsVerifyRes buddyUid  " + buddyUid + " tactics " + tactics);
            // buddyUid is widened to long before it is forwarded.
            notifyClients(IImFriendClient.class, "onRequestAddFriendStrategy", (long) buddyUid, tactics, verifyType, verifyDesc, verifyKey, verifyDefAns);
        }

        @SdkHandler.MessageHandler(message = 42029)
        public void onReqAddBuddyByQuestionRes(int friendId, boolean isOk, int verifyType, String verifyDesc, String verifyQuestion) {
            Logger2.info(this, "zs ---friendId=" + friendId + ",isOk=" + isOk + ",addFriendRes=" + verifyType + ",question=" + verifyDesc + ",answer=" + verifyQuestion);
            notifyClients(IImFriendClient.class, "onReqAddBuddyByQuestionRes", friendId, isOk, verifyType, verifyDesc, verifyQuestion);
        }

        @SdkHandler.MessageHandler(message = 42016)
        public void onSearchBuddyResVer2(int resCode, int buddyUid, int reasonCode, String resDesc, String buddyName, int ranId) {
            Logger2.info("ly", "ly ---onSearchBuddyResVer2 resCode=" + resCode + ",uid=" + buddyUid + ",stat=" + reasonCode + ",key=" + resDesc+ "imageData=" + buddyName+",size=" + ranId);
            if(resCode == 404){
                notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", resCode, buddyUid, reasonCode, resDesc, buddyName, ranId);
            }else {
                notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", resCode, buddyUid, reasonCode, resDesc, buddyName, ranId);

            }
        }

        @SdkHandler.MessageHandler(message = 42005)
        public void onSearchBuddyRes(int searchRes, int range, int resultNum, byte searchType) {
            Logger2.info("ly", "zs -- onSearchBuddyRes searchRes " + searchRes);
            notifyClients(IImFriendClient.class, "onSearchBuddyResReturn", searchRes, range, resultNum, searchType);
        }

        ///好友验证结果
        @SdkHandler.MessageHandler(message = 42027)
        public void onReqAddBuddyVerifyRes(int uid, int rc, int fid, String buddyRes, String restip, String key, int rank) {
            Logger2.info(this, "onReqAddBuddyVerifyRes--resCode==" + uid);
            notifyClients(IImFriendClient.class, "onReqAddBuddyVerifyRes", uid, rc, fid, buddyRes, restip, key, rank);
        }

        @SdkHandler.MessageHandler(message = 42009)
        public void onAddBuddyPeerRes(int resCode, byte flag, String pkt) {
            Logger2.info(this, "onAddBuddyPeerRes --" + pkt);
        }

        @SdkHandler.MessageHandler(message = 42022)
        public void onAddFolderRes(int resCode, int autoId, String folderName) {
            // The new folder is not added to friendFolderNameCache; only listeners are told about
            // it.
            Logger2.info(this, "onAddFolderRes--resCode=" + resCode + ",fid=" + autoId);
            notifyClients(IImFriendClient.class, "onAddFolderRes", resCode, autoId, folderName);
        }


        @SdkHandler.MessageHandler(message = 42007)
        public void onRecvAddMeReq(int peerUid, String name, String tip, String reserve1) {
            Logger2.info(this, "onAddFolderRes--leftMsg=" + tip);
            notifyClients(IImFriendClient.class, "onRecvAddMeReq", peerUid, name, tip, reserve1);
        }

        @SdkHandler.MessageHandler(message = 42032)
        public void onBuddyImidList(Map<Long, Long> imid, Map<Long, String> context) {

            // Sets imId on each cached object and passes the batch to CreateImUserDetailInfo
            // directly. The next three handlers instead defer their work through UiHandler.
            Logger2.error(TAG, "onBuddyImidList context = " + context + ", info.size = " + CollectionUtils.size(imid));

            if (imid != null) {
                List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                for (Map.Entry<Long, Long> entry : imid.entrySet()) {
                    ImFriendInfo friendInfo = createIfNotCached(entry.getKey());
                    friendInfo.imId = entry.getValue();

                    infoList.add(friendInfo);
                }
                CreateImUserDetailInfo(infoList, context);

            }
        }

        @SdkHandler.MessageHandler(message = 42033)
        public void onBuddySimpleInfoList(final Map<Long, ImUserData.BuddySimpleInfo> simpleInfo, final Map<Long, String> context) {
            // Copies nick name, sex, sign and jiFen from each value, keyed by the value's uid, in
            // a task run through UiHandler. The batch then follows the same context routing as
            // base-info replies.
            Logger2.error(TAG, "onBuddySimpleInfoList context = " + context + ", info.size = " + CollectionUtils.size(simpleInfo)+" simpleInfo.nickname ");

            if (simpleInfo != null) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, ImUserData.BuddySimpleInfo> entry : simpleInfo.entrySet()) {
                            ImFriendInfo friendInfo = createIfNotCached(entry.getValue().uid);
                            friendInfo.nickName = entry.getValue().nickName;
                            friendInfo.sex = ImFriendInfo.ImSex.getSex(entry.getValue().sex);
                            friendInfo.sign = entry.getValue().sign;
                            friendInfo.jiFen = entry.getValue().jiFen;
                            infoList.add(friendInfo);
                        }
                        CreateImUserDetailInfo(infoList, context);

                        // Each simple-info batch starts another remark fetch. Its reply in
                        // onBuddyRemarkList writes reserve1 for the uids it returns.
                        requestRemarkList();
                    }
                };
                UiHandler.getInstance().execute(runnable, 100);
            }
        }

        @SdkHandler.MessageHandler(message = 42034)
        public void onBuddyPhotoInfoList(final Map<Long, ImUserData.BuddyPhotoInfo> photoInfo, final Map<Long, String> context) {
            // Same deferral and context routing as onBuddySimpleInfoList, but for head photos,
            // keyed by the map key.
            Logger2.error(TAG, "onBuddyPhotoInfoList context = " + context + ", info.size = " + CollectionUtils.size(photoInfo));

            if (photoInfo != null) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, ImUserData.BuddyPhotoInfo> entry : photoInfo.entrySet()) {
                            ImFriendInfo friendInfo = createIfNotCached(entry.getKey());

                            friendInfo.headPhotoIndex = entry.getValue().headPhotoIndex;

                            // Index 0 keeps the server URL. Any other index, negative included, is
                            // replaced by the URL built from the format string.
                            if (friendInfo.headPhotoIndex == 0) {
                                friendInfo.headPhotoUrl = entry.getValue().headPhotoUrl;
                            } else {
                                friendInfo.headPhotoUrl = getHeadImageUrlFromIndex(friendInfo.headPhotoIndex);
                            }

                            infoList.add(friendInfo);
                        }
                        CreateImUserDetailInfo(infoList, context);
                    }
                };
                UiHandler.getInstance().execute(runnable, 100);
            }
        }

        @SdkHandler.MessageHandler(message = 42035)
        public void onBuddyOnlineStatusList(final Map<Long, Byte> onlineStatus, final Map<Long, String> context) {
            // Status bytes are mapped through ImOnlineStatus.getStatus in a deferred task, and the
            // batch goes through the same context routing as the base-info reply.
            Logger2.error(TAG, "onBuddyOnlineStatusList context = " + context + ", info.size = " + CollectionUtils.size(onlineStatus));

            if (onlineStatus != null) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, Byte> entry : onlineStatus.entrySet()) {
                            ImFriendInfo friendInfo = createIfNotCached(entry.getKey());
                            friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(entry.getValue());
                            infoList.add(friendInfo);
                        }

                        CreateImUserDetailInfo(infoList, context);
                    }
                };
                UiHandler.getInstance().execute(runnable, 100);

            }
        }

        /**
         * 批量获取备注
         */
        @SdkHandler.MessageHandler(message = 42040)
        public void onBuddyRemarkList(final Map<Long, String> buddyRemarkList) {
            // Remark strings are stored in reserve1. The batch does not depend on any context: it
            // goes to UpdataImUserDetailInfo, which writes it to the DB and reports
            // onRequestFriendList.
            Logger2.info(this, "zs -- onBuddyRemarkList buddyRemarkList " + (buddyRemarkList == null ? 0 : buddyRemarkList.size()));
            if (buddyRemarkList != null) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, String> entry : buddyRemarkList.entrySet()) {
                            ImFriendInfo friendInfo = createIfNotCached(entry.getKey());
                            friendInfo.reserve1 = entry.getValue();
                            infoList.add(friendInfo);
                        }
                        UpdataImUserDetailInfo(infoList);
                    }
                };
                UiHandler.getInstance().execute(runnable, 100);
            }
        }

        /**
         * 设置备注结果
         */
        @SdkHandler.MessageHandler(message = 42041)
        public void onRemarkUpdate(int resCode, int peerUid, int version, String ImRemarkName) {
            Logger2.info(this, "onRemarkUpdate" + resCode);
            // Only a successful update with a non-null name is applied; the cache, the DB and
            // listeners then see the new remark. Failures are not reported.
            if (resCode == 200) {
                if (ImRemarkName != null) {
                    List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                    ImFriendInfo friendInfo = createIfNotCached(peerUid);
                    if (ImRemarkName != null) {
                        friendInfo.reserve1 = ImRemarkName;
                    } else {
                        friendInfo.reserve1 = "";
                    }
                    infoList.add(friendInfo);
                    UpdataImUserDetailInfo(infoList);
                    notifyClients(IImFriendClient.class, "updateFriendRemarkInfo", peerUid,
                            ImRemarkName);
                }
            }
        }

        /**
         * 请求好友聊天频道信息结果
         */
        @SdkHandler.MessageHandler(message = 42038)
        public void onBuddyChannelList(final int resCode, final ArrayList<ImUserData.BuddyChannelInfo> buddyChannelList) {
            // Needs code 200 and a list; any other reply is dropped silently. Channel id and sign
            // are copied into the cached objects, with a null sign stored as an empty string.
            // Nothing is written to the DB here.
            if (resCode == 200 && buddyChannelList != null) {
                Logger2.info(this, "zs -- onBuddyChannelList resCode " + resCode + " buddyChannelList.size " + buddyChannelList.size());
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        final List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
                        for (int i = 0; i < buddyChannelList.size(); i++) {
                            ImFriendInfo friendInfo = createIfNotCached(buddyChannelList.get(i).uid);
                            friendInfo.channelvalueid = buddyChannelList.get(i).channelValueId;
                            if (buddyChannelList.get(i).channelSign != null) {
                                friendInfo.channelsign = buddyChannelList.get(i).channelSign;
                            } else {
                                friendInfo.channelsign = "";
                            }
                            infoList.add(friendInfo);
                        }

                        // Both notifications are posted to the main looper together, in this
                        // order, with the same shared list.
                        setUIhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyClients(IImFriendClient.class, "onRequestFriendList", infoList, null);
                                notifyClients(IImFriendClient.class, "requestFriendStatusChangeChannelInfo", infoList);
                            }
                        });
                    }

                };
                UiHandler.getInstance().execute(runnable, 100);
            }

        }

        /**
         * 请求修改好友频道信息结果
         */
        @SdkHandler.MessageHandler(message = 42037)
        public void onUpdateMyImPresenceForChannelRes(long number, String statusdesc, String channelsign, String ispub) {

        }

        /**
         * 请求好友修改聊天频道信息
         */
        @SdkHandler.MessageHandler(message = 42039)
        public void onBuddyChannelInfoUpdate(long buddyUid, long channelvalueid, String channelsign, String statusdesc, String ispub) {
            // A pushed channel change for one uid is cached, then written and reported through
            // UpdataImUserDetailInfo. updateChatChannelTopBar goes out directly, while
            // onRequestFriendList is posted to the main looper.
            Logger2.info(this, "zs -- onBuddyChannelInfoUpdate channelID " + channelvalueid + " buddyUid" + buddyUid);
            final List<ImFriendInfo> infoList = new ArrayList<ImFriendInfo>();
            ImFriendInfo friendInfo = createIfNotCached(buddyUid);
            friendInfo.channelvalueid = channelvalueid;
            if (channelsign != null) {
                friendInfo.channelsign = channelsign;
            } else {
                friendInfo.channelsign = "";

            }
            infoList.add(friendInfo);
            UpdataImUserDetailInfo(infoList);
            notifyClients(IImFriendClient.class, "updateChatChannelTopBar", buddyUid, friendInfo.channelvalueid);
        }

        /**
         * 批量获取备注结果
         */
        @SdkHandler.MessageHandler(message = 42042)
        public void onGetBuddyRemarkListByUids(final Map<Integer, String> remarkList) {

        }

        /**
         * 设置加好友验证结果
         */
        @SdkHandler.MessageHandler(message = 42043)
        public void onSetAddBuddyTacticResponse(int resCode, int tactics, String question, String verifyData, int score, boolean isNeedReVerify) {
            // Forwards the result of a settings change as setAddFriendVerity. The stored settings
            // are not updated here; onGetMyAddBuddyTacticResponse does that.
            Logger2.error(this, "zs-- onSetAddBuddyTacticResponse resCode " + resCode + " tactics " + tactics + " isNeedReVerify " + isNeedReVerify);
            notifyClients(IImFriendClient.class, "setAddFriendVerity", resCode, tactics, question, verifyData, score, isNeedReVerify);
        }

        // On success, the stored verification settings are updated by tactics: 1 and 2 store only
        // tactics; 3 also stores score; 4 also stores score, question, answer and the re-verify
        // flag. Any other value stores nothing. Every path, failure included, forwards the same
        // arguments as requestMyAddFriendVerity.
        @SdkHandler.MessageHandler(message = 42044)
        public void onGetMyAddBuddyTacticResponse(final int resCode, final int tactics, final String question, final String answer, final int score, final boolean isNeedReVerify) {
            Logger2.error(this, "zs-- onSetAddBuddyTacticResponse  tactics " + tactics + " question " + question + " answer " + answer + " score " + score + " isNeedReVerify " + isNeedReVerify);

            if (resCode == 200) {
                switch (tactics) {
                    case 1:
                        setTactics(tactics);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);
                        break;
                    case 2:
                        setTactics(tactics);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);
                        break;
                    case 3:
                        setTactics(tactics);
                        setScore(score);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);
                        break;
                    case 4:
                        setTactics(tactics);
                        setNeedReverify(isNeedReVerify);
                        setScore(score);
                        setQuestion(question);
                        setAnswer(answer);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);
                        break;
                    default:
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);
                }
            } else {
                notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, score, isNeedReVerify);

            }


        }

    };

    /********** IImFriendCore **********/
    public void notifyFriendsCacheChanged() {
        // Goes to IFriendClient, not IImFriendClient, and carries no data; listeners read the
        // caches themselves, for example through getFriendList.
        notifyClients(IFriendClient.class, "onFriendsCacheChanged");
    }


    /**
     * Local copy of the add-friend verification settings, filled by onGetMyAddBuddyTacticResponse
     * and the setters below. Defaults are tactics 1, score 1, empty question and answer, and no
     * re-verify. The setters change only these fields and send nothing to the server.
     */
    public int mtactics = 1;
    public String mquestion = "";
    public String manswer = "";
    public int mscore = 1;
    public boolean misNeedReVerify = false;

    @Override
    public String getQuestion() {
        return mquestion;
    }

    @Override
    public String getAnswer() {
        return manswer;
    }

    @Override
    public int getScore() {
        return mscore;
    }

    @Override
    public int getTactics() {
        return mtactics;
    }

    @Override
    public boolean getIsNeedReverify() {
        return misNeedReVerify;
    }

    @Override
    public void setQuestion(String question) {
        mquestion = question;
    }

    @Override
    public void setScore(int score) {
        mscore = score;
    }

    @Override
    public void setAnswer(String answer) {
        manswer = answer;
    }

    @Override
    public void setTactics(int tactics) {
        mtactics = tactics;
    }

    @Override
    public void setNeedReverify(boolean isNeedReVerify) {
        misNeedReVerify = isNeedReVerify;
    }


    @Override
    public void requestSearchBuddyByYYCode(int yyCode, String face, String reserve) {
        Logger2.info(this,"--ly requestSearchBuddyByYYCode "+yyCode);
        ImUser.searchBuddyByYYCode(yyCode, face,reserve);
    }

    /**
     * The two flags are independent. With both true, the DB copy is loaded and the server is also
     * asked; the server reply in onImGetBuddyListRes then rebuilds the caches.
     */
    @Override
    public void requestFriendList(boolean db, boolean server) {
        Logger2.error(TAG, "getFriendList db = " + db + ", server = " + server);
        if (db)
            getFriendListFromDB();

        if (server)
            ImUser.getBuddyList();
    }

    /**
     * Starts an asynchronous DB query and handles its answer in a one-shot listener matched by
     * ctx.
     */
    private void getFriendListFromDB() {
        final Object ctx = new Object();
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryFriendList(List<ImFriendInfo> infoList, Object context, CoreError e) {
                if (context.equals(ctx)) {
                    CoreManager.removeClient(this);
                    List<ImFriendInfo> updateFriend = new ArrayList<ImFriendInfo>();
                    if (e == null) {
                        // With an empty cache, the DB rows become the cache, folder ids and names
                        // included, so isMyFriend and getFriendFolders work before the server
                        // replies.
                        if (friendInfoCache.size() == 0) {
                            for (ImFriendInfo info : infoList) {
                                friendInfoCache.put(info.id, info);
                                friendFolderIdCache.put(info.id, info.folderId);

                                if (info.folderName != null)
                                    friendFolderNameCache.put(info.folderId, info.folderName);

                                updateFriend.add(info);
                            }
                        } else {
                            // With a filled cache, only entries with an empty nick name are
                            // replaced by their DB row. The row takes the cached folder id, folder
                            // name and, if known, online status. DB rows for uids not in the cache
                            // are ignored. Example: cached uid 7 with no nick name in folder 2 is
                            // replaced by its DB row, which is moved into folder 2.
                            for (ImFriendInfo info : infoList) {
                                ImFriendInfo cacheInfo = friendInfoCache.get(info.id);
                                if (cacheInfo != null && CollectionUtils.isEmpty(cacheInfo.nickName)) {
                                    info.folderId = cacheInfo.folderId;
                                    info.folderName = cacheInfo.folderName;
                                    if (cacheInfo.onlineStatus != null)
                                        info.onlineStatus = cacheInfo.onlineStatus;

                                    friendInfoCache.put(info.id, info);
                                    updateFriend.add(info);
                                }
                            }
                        }
                    }

                    // Listeners get the full DB list, not just updateFriend, and only when at
                    // least one entry was taken. On a DB error nothing is sent.
                    if (updateFriend.size() > 0) {
                        notifyClients(IImFriendClient.class, "onRequestFriendList", infoList, e);
                    }

                    Logger2.error(TAG, "onRequestFriendList size = " + CollectionUtils.size(infoList) + ", update size = " + CollectionUtils.size(updateFriend));
                }
            }
        });

        db.queryFriendList(ctx);
    }

    @Override
    public List<ImFriendInfo> getFriendList() {
        // Returns a new list of the shared cached objects, ordered by sortFriendList; non-friend
        // entries are not included.
        List<ImFriendInfo> friendList = new ArrayList<ImFriendInfo>();

        for (ImFriendInfo info : friendInfoCache.values())
            friendList.add(info);

        sortFriendList(friendList);

        Logger2.error(TAG, "friendList size = " + friendList.size());

        return friendList;
    }

    @Override
    public List<ImFriendInfo> getFriendListPinyinSort() {
        List<ImFriendInfo> friendList = new ArrayList<ImFriendInfo>();

        // The entries are the shared cached objects, so setting pinyin here also changes them for
        // every other holder.
        for (ImFriendInfo info : friendInfoCache.values()) {
            // Pinyin is recomputed on each call, so it follows the current nickname.
            if (info.nickName != null) {
                info.pinyin = StringUtils.getPinyin(info.nickName, "#");
            }

            friendList.add(info);
        }

        Collections.sort(friendList, pinyinComparator);

        return friendList;
    }


    @Override
    public Map<Integer, String> getFriendFolders() {
        // Returns the cache map itself, not a copy, so a caller's changes reach this core. After a
        // server fetch it is the SDK's folder map.
        Logger2.error(TAG, "getFriendFolders " + friendFolderNameCache.size());
        return friendFolderNameCache;
    }

    @Override
    public List<Long> getBlackList() {
        // Returns the stored list itself, which is null after a buddy-list reply without a black
        // list.
        Logger2.error(TAG, "getBlackList size = " + CollectionUtils.size(blackList));
        return blackList;
    }

    @Override
    public void requestBaseUserInfo(List<Long> uids, final Map<Long, String> context) {
        // Lists of 100 or more ids are split into chunks of MAX_BATCH_REQUEST_SIZE, each sent from
        // its own UiHandler task; shorter lists are sent inline. The chunks are subList views of
        // uids, so uids must not change structurally before the tasks run. Example: 100 ids give
        // one chunk [0,100); 99 ids go out in one direct call.
        if (uids != null && uids.size() > 0) {
            Logger2.error(TAG, "requestBaseUserInfo size = " + uids.size() + ", context = " + context);
            int size = uids.size();
            if (size >= MAX_BATCH_REQUEST_SIZE) {
                for (int i = 0; i < size; i += MAX_BATCH_REQUEST_SIZE) {
                    final List<Long> subList = uids.subList(i, i + MAX_BATCH_REQUEST_SIZE > size ? size : i + MAX_BATCH_REQUEST_SIZE);
                    UiHandler.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImUser.batchGetUserBaseInfo(subList, context);
                        }
                    }, 100);
                }
            } else {
                ImUser.batchGetUserBaseInfo(uids, context);
            }
        }
    }

    @Override
    public void requestDetailUserInfo(long uid) {
        // Non-positive ids are ignored, which covers myUserId after logout. The reply arrives in
        // onGetUserDetailInfo.
        if (uid > 0) {
            Logger2.error("ly", "requestDetailUserInfo uid = " + uid);
            ImUser.getUserDetailInfo(uid);
        }
    }

    @Override
    public boolean isMyFriend(long uid) {
        // Friendship is decided only by friendFolderIdCache, not by friendInfoCache.
        return friendFolderIdCache.containsKey(uid);
    }

    @Override
    public ImFriendInfo getFriendInfo(long uid) {
        Logger2.verbose(TAG, "getFriendInfo uid = " + uid);
        // A friend is looked up in friendInfoCache and anyone else in nonFriendInfoCache. A uid
        // found in neither gives null.
        return isMyFriend(uid) ? friendInfoCache.get(uid) : nonFriendInfoCache.get(uid);
    }

    @Override
    public void requestFriendsAddMeResultList() {
        Logger2.error(TAG, "requestFriendsAddMeResultList");
        ImUser.getBuddiesAddMeResultList();
    }

    @Override
    public void requestFriendOnlineStatus(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            Logger2.error(TAG, "requestFriendOnlineStatus size = " + uids.size());
            int size = uids.size();
            if (size >= MAX_BATCH_REQUEST_SIZE) {
                for (int i = 0; i < size; i += MAX_BATCH_REQUEST_SIZE) {
                    final List<Long> subList = uids.subList(i, i + MAX_BATCH_REQUEST_SIZE > size ? size : i + MAX_BATCH_REQUEST_SIZE);
                    UiHandler.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImUser.getBuddyOnlineStatus(subList);
                        }
                    }, 100);
                }
            } else {
                ImUser.getBuddyOnlineStatus(uids);
            }
        }
    }

    @Override
    public void requestAddMeReqList() {
        Logger2.error(TAG, "requestAddMeReqList");
        ImUser.getAddMeReqList();
    }


    @Override
    public void deleteFriend(long uid) {
        Logger2.error(TAG, "deleteFriend uid = " + uid);
        // The SDK takes an int id, so uid must fit in an int to reach it unchanged. The result
        // arrives in onDeleteBuddyRes.
        ImUser.deleteBuddy((int) uid);
    }

    @Override
    public void handleAddMeReq(long uid, int resCode, String IMNickeName, String verifyMsg, String folderName, AddMeReqOperator op) {
        Logger2.error(TAG, "handleAddMeReq");

        // Both uid and the operator's getInt value are narrowed by casts, to int and byte, for the
        // SDK call.
        ImUser.handleAddMeReq((int) uid, resCode, IMNickeName, verifyMsg, folderName, (byte) op.getInt());
    }



    /********** IImFriendCore **********/


    @Override
    public void requestPeerHandleMyAddFriendReq() {
        Logger2.error(TAG, "requestPeerHandleMyAddFriendReq");
        ImUser.getPeerHandleMyAddReq();
    }

    @Override
    public void requestAddBuddyByQuestion(int uid, int askId, String ans) {
        Logger2.error(TAG, "AddBuddyByQuestion");
        ImUser.addBuddyByQuestion(uid, askId, ans);
    }

    @Override
    public void requestAddBuddyByScoreVerify(int uid, String score, String jifen) {
        Logger2.error(TAG, "AddBuddyByScoreVerify");

        ImUser.addBuddyByScoreVerify(uid, score, jifen);
    }

    @Override
    public void requestAddBuddyVerify(int peerUid, int groupId, String pubInvar, String ip, String reserve1) {
        Logger2.error(TAG, "AddBuddyVerify");

        ImUser.addBuddyVerify(peerUid, groupId, pubInvar, ip, reserve1);
    }

    @Override
    public void requestRemarkList() {
        // The fetch runs from a UiHandler task, and its reply lands in onBuddyRemarkList.
        Logger2.info(this, "zs --  getBuddyRemarkList");
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                ImUser.getBuddyRemarkList();
            }
        };
        UiHandler.getInstance().execute(thread, 100);
    }

    @Override
    public void requestSingleRemark(long uid) {
        Logger2.info(this, "zs --  requestSingleRemark");
        final List<Long> buddyUid = new ArrayList<Long>();
        buddyUid.add(uid);
        ImUser.getBuddyRemarkListByUids(buddyUid);
    }

    @Override
    public void updateMyRemark(final int peerUid, final String reserve) {
        // A null remark is ignored, while an empty one is still sent. The result arrives in
        // onRemarkUpdate.
        if (reserve != null) {
            Logger2.info(this, "zs --  updateMyRemark");
            ImUser.updateBuddyRemark(peerUid, reserve);
        }
    }

    @Override
    public void requestChannel(List<Long> uids) {
        // to request channel info
        if (uids != null && uids.size() > 0) {
            Logger2.error(TAG, "requestChannel size = " + uids.size());
            int size = uids.size();
            if (size >= MAX_BATCH_REQUEST_SIZE) {
                for (int i = 0; i < size; i += MAX_BATCH_REQUEST_SIZE) {
                    final List<Long> subList = uids.subList(i, i + MAX_BATCH_REQUEST_SIZE > size ? size : i + MAX_BATCH_REQUEST_SIZE);
                    UiHandler.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ImUser.getBuddyChannelList(subList);
                        }
                    }, 100);
                }
            } else {
                Logger2.info(this, "zs --- ImUser.getBuddyChannelList " + uids.size());
                ImUser.getBuddyChannelList(uids);
            }
        }
    }

    @Override
    public void updateMyChannelInfo(int channelvalueid, String statusdesc, String channelsign, String ispub) {
        Logger2.error(TAG, "updateMyChannelInfo channelID = " + channelvalueid + ", data1 = " + statusdesc);
        ImUser.updateMyImPresenceForChannel(channelvalueid, statusdesc, channelsign, ispub);
    }

    @Override
    public void getBuddyOnlineStatus(List<Long> uid) {
        // Sends the whole list in one call, without the chunking in requestFriendOnlineStatus.
        ImUser.getBuddyOnlineStatus(uid);
    }

    @Override
    public void requestAddFriendStrategy(long uid) {
        Logger2.error(TAG, "requestAddFriendStrategy " + uid);
        ImUser.getBuddyTacticsVerify((int) uid);
    }

    @Override
    public void setAddBuddyNeedVerify() {
        Logger2.error(TAG, "setAddBuddyNeedVerify");
        ImUser.setAddBuddyNeedVerify();
    }

    @Override
    public void setAddBuddyQuestionLimit(String question, String answer) {
        Logger2.error(TAG, "setAddBuddyQuestionLimit question " + question + " answer " + answer);
        // Both question and answer must be non-blank, or nothing is sent.
        if (!BlankUtil.isBlank(question) && !BlankUtil.isBlank(answer))
            ImUser.setAddBuddyQuestionLimit(question, answer);
    }

    @Override
    public void setTwoAddFriendVerify(String question, String answer) {
        Logger2.error(TAG, "setTwoAddFriendVerify question " + question + " answer " + answer);
        // The same non-blank rule as setAddBuddyQuestionLimit applies before the two-step setting
        // is sent.
        if (!BlankUtil.isBlank(question) && !BlankUtil.isBlank(answer))
            ImUser.setTwoAddBuddyVerify(question, answer);
    }

    @Override
    public void setAddBuddyRejectVerify() {
        Logger2.error(TAG, "setAddBuddyRejectVerify");
        ImUser.setAddBuddyRejectVerify();
    }

    @Override
    public void setAddBuddyScoreLimit(int score) {
        Logger2.error(TAG, "setAddBuddyScoreLimit score " + score);
        // Only scores from 1 to 99998 are sent; 0 and 99999 are dropped without notice.
        if (score > 0 && score < 99999) {
            ImUser.setAddBuddyScoreLimit(score);
        }
    }

    @Override
    public void getMyAddBuddyTactics() {
        Logger2.error(TAG, "getMyAddBuddyTactics");
        ImUser.getMyAddBuddyTactic();
    }


    // Names without a pinyin initial ("#") are sorted after all others.
    final Comparator<ImFriendInfo> pinyinComparator = new Comparator<ImFriendInfo>() {
        @Override
        public int compare(ImFriendInfo left, ImFriendInfo right) {
            // A null entry sorts before a non-null one, and so does an entry whose pinyin is null.
            // Two non-"#" pinyin strings compare in plain String order. Example: "li" comes before
            // "wang".
            if (left != null && right != null) {
                if (left.pinyin != null && right.pinyin != null) {
                    return (!left.pinyin.equals("#") && !right.pinyin.equals("#")) ? left.pinyin.compareTo(right.pinyin)
                            : (left.pinyin == right.pinyin ? 0 : (!left.pinyin.equals("#") ? -1 : 1));
                } else {
                    return (left.pinyin == right.pinyin) ? 0 : (((left.pinyin != null) ? 1 : -1));
                }
            } else {
                return (left == right) ? 0 : (((left != null) ? 1 : -1));
            }
        }
    };

    /**
     * Returns the friend entry if there is one, otherwise the non-friend entry, otherwise a new
     * entry with only id set, stored in nonFriendInfoCache. It does not add anything to
     * friendInfoCache.
     */
    private ImFriendInfo createIfNotCached(long uid) {
        ImFriendInfo info;
        if (friendInfoCache.containsKey(uid)) {
            info = friendInfoCache.get(uid);
        } else if (nonFriendInfoCache.containsKey(uid)) {
            info = nonFriendInfoCache.get(uid);
        } else {
            info = new ImFriendInfo();
            info.id = uid;
            nonFriendInfoCache.put(uid, info);
        }

        return info;
    }

    /**
     * Does nothing for a uid not in friendInfoCache. Otherwise the remark in reserve1 is cleared
     * and the same object moves to nonFriendInfoCache, so later replies still find it. The uid is
     * then removed from both friend maps before listeners are told.
     */
    private void delFriendFromCache(long uid) {
        if (friendInfoCache.containsKey(uid)) {
            if (!CollectionUtils.isEmpty(friendInfoCache.get(uid).reserve1)) {
                ImFriendInfo info = friendInfoCache.get(uid);
                info.reserve1 = "";//delete remark
                friendInfoCache.put(uid, info);
            }
            nonFriendInfoCache.put(uid, friendInfoCache.get(uid));
            friendInfoCache.remove(uid);
            friendFolderIdCache.remove(uid);

            notifyFriendsCacheChanged();
        }
    }

    /**
     * Orders by folder id ascending, then puts online friends first within a folder. ImOffline and
     * ImHide count as offline; any other status, null included, counts as online. Example: in the
     * same folder, an online lhs and an ImOffline rhs give 0 − 1 = −1, so lhs comes first. A null
     * element compares equal to everything.
     */
    public static void sortFriendList(List<ImFriendInfo> friendList) {
        Comparator<ImFriendInfo> comparator = new Comparator<ImFriendInfo>() {
            @Override
            public int compare(ImFriendInfo lhs, ImFriendInfo rhs) {
                int result = 0;
                if (lhs != null && rhs != null) {
                    result = lhs.folderId - rhs.folderId;
                    if (result == 0) {
                        int lhsOnline = (lhs.onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline || lhs.onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) ? 0 : 1;
                        int rhsOnline = (rhs.onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline || rhs.onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) ? 0 : 1;
                        result = rhsOnline - lhsOnline;
                    }
                }
                return result;
            }
        };
        // A sorting exception is logged rather than thrown, so getFriendList still returns its
        // list.
        try {
            Collections.sort(friendList, comparator);
        } catch (Exception e) {
            Logger2.error("ImFriendCoreImpl", "sortFriendList error");
        }
    }

    private static String getHeadImageUrlFromIndex(int index) {
        // Builds the URL by formatting a string resource with the index, using the application
        // context from AppInfo.
        return AppInfo.getInstance().getContext().getString(R.string.str_friend_head_index_url_format, index);
    }

    /**
     * A one-entry map from the current time to the class name, which
     * isRequestFriendListBaseInfoContext looks for.
     */
    private Map<Long, String> getRequestFriendListBaseInfoContext() {
        Map<Long, String> context = new HashMap<Long, String>();
        context.put(System.currentTimeMillis(), getClass().getName());
        return context;
    }

    private boolean isRequestFriendListBaseInfoContext(Map<Long, String> context) {
        // Matches any map that holds this class's name among its values, whatever the key; null
        // gives false.
        return context != null && context.containsValue(getClass().getName());
    }

    /**
     * Drops every cached friend whose id is not in the fresh server list and deletes those rows
     * from the DB. Only friendInfoCache is pruned here, so the caller must have rebuilt
     * friendFolderIdCache first. A null list removes nothing, while an empty list removes every
     * cached friend.
     */
    private void removeRetiredDBFriend(List<Long> friendIdList) {
        if (friendIdList != null) {
            List<Long> delFriendList = new ArrayList<Long>();
            // Removing from a ConcurrentHashMap while iterating its values view does not throw,
            // and the loop goes on over the remaining entries.
            for (ImFriendInfo info : friendInfoCache.values()) {
                if (!friendIdList.contains(info.id)) {
                    friendInfoCache.remove(info.id);
                    delFriendList.add(info.id);
                }
            }

            if (delFriendList.size() > 0) {
                db.delFriendList(delFriendList, new Object());
                notifyFriendsCacheChanged();
            }
        }
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginSucceed(long userId) {
        // Uses the same user-change check as the DB-ready events, but no fetch follows.
        if (myUserId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIdCache.clear();
            friendFolderNameCache.clear();
            friendInfoCache.clear();
        }
        myUserId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        // Clears the three friend caches and zeroes myUserId, so the next login or DB-ready event
        // sees a changed user. nonFriendInfoCache and blackList are kept.
        friendFolderIdCache.clear();
        friendFolderNameCache.clear();
        friendInfoCache.clear();
        myUserId = 0;
    }

    /**
     * Rebuilds the T9 index from scratch. The element kind is judged by the first element only,
     * and every element is cast to that kind. Friends are keyed by id cast to int; folders and
     * groups are keyed by folderId cast to int.
     */
    public static void buildT9BaseListInfoIndex(T9SearchEngine t9SearchEngine, List<BaseImListinfo> allSearchList) {
        t9SearchEngine.removeAllSentences();

        if (!CollectionUtils.isEmpty(allSearchList)) {
            if (allSearchList.get(0) instanceof ImFriendInfo) {
                for (BaseImListinfo listinfo : allSearchList) {
                    String content = ((ImFriendInfo) listinfo).nickName;
                    String reserve1 = ((ImFriendInfo) listinfo).reserve1;

                    // A non-empty remark in reserve1 is indexed in place of the nick name, so a
                    // friend is found by remark rather than by nick name when it has one.
                    if (!CollectionUtils.isEmpty(reserve1)) {
                        t9SearchEngine.addSentence(reserve1, 1024,
                                (int) ((ImFriendInfo) listinfo).id);
                    } else if (!CollectionUtils.isEmpty(content)) {
                        t9SearchEngine.addSentence(content, 1024,
                                (int) ((ImFriendInfo) listinfo).id);
                    }
                    // The imId is added as text with 1536 rather than 1024 for each friend, even
                    // one with no name.
                    t9SearchEngine.addSentence(String.valueOf(((ImFriendInfo) listinfo).imId), 1536,
                            (int) ((ImFriendInfo) listinfo).id);
                }
            } else {
                for (BaseImListinfo listinfo : allSearchList) {
                    if (((ImGroupInfo) listinfo).isFolder()) {
                        String content = ((ImGroupInfo) listinfo).folderName;

                        if (!CollectionUtils.isEmpty(content)) {
                            t9SearchEngine.addSentence(content, 1024,
                                    (int) ((ImGroupInfo) listinfo).folderId);
                        }
                    } else {
                        String content = ((ImGroupInfo) listinfo).groupName;
                        if (!CollectionUtils.isEmpty(content)) {
                            t9SearchEngine.addSentence(content, 1024,
                                    (int) ((ImGroupInfo) listinfo).folderId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the engine's int ids back to items through a SparseArray keyed the same way
     * buildT9BaseListInfoIndex keyed them, so both calls must get lists of the same kind. An id
     * with no matching item adds null to the result. When several items share a key, the last one
     * wins. A null search result or an empty list gives an empty list.
     */
    public static List<BaseImListinfo> searchBaseInfos(T9SearchEngine t9SearchEngine, List<BaseImListinfo> infos, String key) {
        int[] searchResult = t9SearchEngine.search(key, 3);
        List<BaseImListinfo> result = new ArrayList<BaseImListinfo>();

        if (searchResult != null && !CollectionUtils.isEmpty(infos)) {
            SparseArray<BaseImListinfo> array = new SparseArray<BaseImListinfo>();
            if (infos.get(0) instanceof ImFriendInfo) {

                for (BaseImListinfo info : infos)
                    array.put((int) ((ImFriendInfo) info).id, info);

                for (int id : searchResult)
                    result.add(array.get(id));
            } else {
                for (BaseImListinfo info : infos)
                    array.put((int) ((ImGroupInfo) info).folderId, info);

                for (int id : searchResult)
                    result.add(array.get(id));
            }
        }

        return result;
    }

    /**
     * The friend list's context marks a friend-list request: the list is stored in the DB and sent
     * as onRequestFriendList. Any other context sends onRequestImBaseUserInfo with no DB write.
     * Both notifications are posted to the main looper.
     */
    public void CreateImUserDetailInfo(final List<ImFriendInfo> infoList, final Map<Long, String> context) {
        if (isRequestFriendListBaseInfoContext(context)) {
            final Object ctx = new Object();
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onUpdateFriendInfoList(List<ImFriendInfo> infoList1, Object context, CoreError e) {
                    if (context.equals(ctx)) {
                        CoreManager.removeClient(this);
                    }
                }
            });
            // Listeners are not made to wait for this write; the listener above only unregisters
            // itself.
            db.updateFriendInfoList(infoList, ctx);
            setUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClients(IImFriendClient.class, "onRequestFriendList", infoList, null);
                }
            });
        } else {
            Logger2.error(TAG, "onImBatchUserBaseInfoSucceeded size = " + CollectionUtils.size(infoList));

            setUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClients(IImFriendClient.class, "onRequestImBaseUserInfo", infoList, context, null);
                }
            });
        }
    }

    /**
     * Writes the whole batch to the DB whether or not each entry is a friend, then posts
     * onRequestFriendList to the main looper. A null list does nothing.
     */
    public void UpdataImUserDetailInfo(final List<ImFriendInfo> infoList) {
        if (infoList != null) {
            final Object ctx = new Object();
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onUpdateFriendInfoList(List<ImFriendInfo> infoList, Object context, CoreError e) {
                    if (context.equals(ctx)) {
                        CoreManager.removeClient(this);
                    }
                }
            });
            db.updateFriendInfoList(infoList, ctx);

            for (int i = 0; i < infoList.size(); i++) {
                if (infoList.get(i).channelsign != null) {
                }
            }
            setUIhandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClients(IImFriendClient.class, "onRequestFriendList", infoList, null);
                }
            });
        }
    }
}
