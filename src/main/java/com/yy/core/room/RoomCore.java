/*
 * Keeps the app's single voice-room session: it joins, switches and leaves channels through the
 * session and service objects taken from IProtoMgr, and holds the current channel ids, the user's
 * role, online counts, a chat cache and the mic order. Requests go out through sendRequest or
 * join, and their results come back as SDK events to the inner GameVoiceHandler, which is
 * registered with the session manager from doJoinChannel until leaveChannel. The @NotifyObserver
 * methods take login, user-info, order, reward and broadcast callbacks, and many of them become
 * chat lines. All results flow out to the UI through the IRoomClient observer. The channelState
 * field gates most requests: a join moves it from No_Channel to Entering_Channel, and a successful
 * result handled in updateChannelInfoOnJoin moves it to In_Channel.
 */
package com.yy.core.room;

import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.ChannelInfoCache;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.im.util.NumberConverter;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.richtext.RichTextClick;
import com.yy.common.richtext.RichTextParser;
import com.yy.common.util.AppContextHolder;
import com.yy.common.util.CollectionUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.common.util.TextFormatter;
import com.yy.common.util.pref.PreferenceStore;
import com.yy.common.util.task.TaskExecutor;
import com.yy.core.auth.AuthManager;
import com.yy.core.auth.IAuthNotify;
import com.yy.core.base.CoreBase;
import com.yy.core.centerorder.ICenterOrderClient;
import com.yy.core.centerorder.OrderChannelBCContent;
import com.yy.core.centerorder.OrderChannelBCEntity;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.CoreError;
import com.yy.core.ent.peiwan.function.IRoomClient;
import com.yy.core.ent.peiwan.function.PwServiceApiCore;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.garvato.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.garvato.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.yy.mobile.util.TimeUtils;
import com.yy.core.media.channel.MediaChannelManager;
import com.yy.core.reward.RewardClient;
import com.yy.core.reward.bean.RewardChannelBCBean;
import com.yy.core.room.client.IBossRoomClient;
import com.yy.core.room.client.IRoomV2Client;
import com.garvato.core.gamevoice.channel.MobileChannelInfoUtils;
import com.yy.core.room.helper.VoiceStateObserver;
import com.yy.core.room.protocol.BossCallServerInfo;
import com.yy.core.room.protocol.RoomBroadcastInfo;
import com.yy.core.session.YYSessionManager;
import com.yy.core.user.IUserNotify;
import com.yy.core.user.UserManager;
import com.garvato.core.user.UserInfo;
import com.garvato.core.channel.ChannelInfoUtils;
import com.yy.mobile.util.PasswordCipher;
import com.yy.core.utils.DeviceInfo;
import com.garvato.core.gamevoice.GameVoiceUtils;
import com.yy.core.utils.NumberUtils;
import com.yy.core.utils.RoleUtils;
import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandler.CoreEventHandler;
import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.ReportEvent;
import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.SessMicEvent;
import com.bratevik.outlet.SessQuery;
import com.bratevik.outlet.SessRequest;
import com.bratevik.outlet.SvcRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomCore extends CoreBase implements IRoomCore {
    private static final String TAG = RoomCore.class.getSimpleName();
    /**
     * Created once in the constructor and never replaced here: leaveChannel resets it in place and
     * rejoinChannel zeroes its ids, so observers always hold this same object. A topSid of 0 means
     * no channel.
     */
    private ChannelInfo currentChannelInfo;
    /**
     * Filled by the parse helpers from channel info events; onChannelInfo clears and rebuilds it,
     * and leaveChannel empties it.
     */
    private List<ChannelInfo> channelInfoList;
    private ISession session;
    private ISvc svc;
    /**
     * Observers get this same list with every chat update. Both append paths keep it bounded: once
     * it reaches 1000 entries, the 250 oldest are dropped before the next line is added.
     */
    private LinkedList<AdapterMessage> chatCacheList;
    private LoginStateHelper loginStateHelper;
    private VoiceStateObserver voiceStateObserver;
    /**
     * Taken from ChannelInfoCache when a join to another channel starts, so it may be null until
     * updateChannelInfoOnJoin creates an empty one. leaveChannel sets it to null after sending it
     * in a last updateMobileChannelInfo.
     */
    private MobileChannelInfo currentMobileChannelInfo;
    /**
     * Read by both broadcast handlers: with a value of 1, type 7 broadcasts are shown even when
     * the user is the boss.
     */
    public int roomMode;
    /**
     * Last mic list from onMicListUserInfoBroadcast. A join to the channel already held replays it
     * to observers, and leaveChannel sets it to null.
     */
    GetMicListUserInfoResp.User micUsers[];
    /**
     * Replaced whole by each onQueryWaitingBossListResp, and may be null.
     */
    private List<QueryWaitingBossResp.BossItem> bossWaitingList;
    /**
     * Set when a join starts; onJoinSuccess only logs the elapsed time from it.
     */
    private long joinStartTime;

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    /**
     * The shared instance is the one returned by RoomV2Core.getInstance().
     */
    public static RoomCore getInstance() {
        return RoomV2Core.getInstance();
    }

    /**
     * Holds a VersionType.mType value given by the callers of joinChannel and changeSubChannel. It
     * picks the teardown in leaveChannel, gates onUpdateMaixu and updateMicState to the old
     * version, and chooses the toast text in onDisableText.
     */
    private long joinFrom;


    public RoomCore() {
        super();
        NotificationCenter.INSTANCE.addObserver(this);
        currentChannelInfo = new ChannelInfo();
        channelInfoList = new ArrayList<>();
        session = IProtoMgr.instance().getSess();
        svc = IProtoMgr.instance().getSvc();
        initSubscribeTypes();
        chatCacheList = new LinkedList<>();
        loginStateHelper = LoginStateHelper.getInstance();
        voiceStateObserver = VoiceStateObserver.getInstance();
        NotificationCenter.INSTANCE.addObserver(loginStateHelper);
        NotificationCenter.INSTANCE.addObserver(voiceStateObserver);
        Logger.debug(this, "restart GameVoiceCoreImpl");
    }

    /**
     * Set by callers; leaveChannel clears it unless it returns early because there is no channel.
     */
    private boolean rejoinPending;

    public void setRejoinPending(boolean rejoinPending) {
        this.rejoinPending = rejoinPending;
    }

    public boolean isRejoinPending() {
        return rejoinPending;
    }

    @Override
    public boolean isInBossWaiting() {

        // Only a logged-in user (uid above 0) listed in the last waiting list counts; a null or
        // empty list gives false.
        if (null != bossWaitingList && bossWaitingList.size() > 0) {
            long uid = AuthManager.getInstance().getUserId();
            for (QueryWaitingBossResp.BossItem item : bossWaitingList) {
                if (item.uid == uid && uid > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isMeLinkMai() {
        // micLinkUsers is refilled from mutiMicList by onUpdateMaixu, which only runs in
        // old-version rooms. The uid is boxed to Long for contains.
        return AuthManager.getInstance().getUserId() > 0
                && micLinkUsers.size() > 0
                && micLinkUsers.contains(AuthManager.getInstance().getUserId());
    }

    @Override
    public boolean isVoiceShow() {
        // Decides whether the voice UI shows. Free mode always shows it; Chair and MicQueue modes
        // show it for Admin, Chair and Member roles; MicQueue also shows it for the first user in
        // the mic order; any other case shows it only for a linked user. Example: a Member in
        // Chair mode gets true at the first branch, while an unlinked visitor in Chair mode falls
        // through to false. Without mobile channel info the result is false.
        MobileChannelInfo mobileChannelInfo = getCurrentMobileChannelInfo();
        MobileChannelRole mobileChannelRole = getCurrentLoginUserRole();

        if (null != mobileChannelInfo) {
            boolean voiceShown = true;

            boolean inChair = mobileChannelRole == MobileChannelRole.Admin
                    || mobileChannelRole == MobileChannelRole.Chair
                    || mobileChannelRole == MobileChannelRole.Member;

            boolean isChairModel = mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Chair
                    || mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue;


            if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.Free || (isChairModel && inChair)) {
                voiceShown = true;
            } else if (mobileChannelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue && isMeFirstOnMic()) {
                voiceShown = true;
            } else if (isMeLinkMai()) {
                voiceShown = true;
            } else {
                voiceShown = false;
            }

            return voiceShown;
        }

        return false;
    }

    private boolean isMeFirstOnMic() {
        // Index 0 of bossUids, the mic order copied in onUpdateMaixu, is the first user on mic;
        // isInBossSeat checks index 1 instead. The Long is unboxed for the comparison.
        return bossUids.size() > 0 && bossUids.get(0) == AuthManager.getInstance().getUserId();
    }

    @Override
    public void requestChannelOnline(long topSid) {
        SessRequest.SessOnlineReq req = new SessRequest.SessOnlineReq(NumberConverter.toInt(topSid), NumberConverter.toInt(topSid));
        session.sendRequest(req);
        Logger.info(TAG, "requestChannelOnline topSid = " + topSid);
    }

    @Override
    public int getSubChannelOnlineCount(long sid) {
        // Gives 0 before the first onLineStat merge, after leaveChannel sets the map to null, and
        // for any sid the server has not counted.
        int count = 0;
        if (subChannelOnline != null) {
            Integer online = subChannelOnline.get(sid);
            count = online != null ? online : 0;
        }
        return count;
    }

    @Override
    public LongSparseArray getSubChannelOnline() {
        return subChannelOnline;
    }

    private List<Long> bossUids = new ArrayList<Long>();

    private LongSparseArray<Integer> subChannelOnline;
    private long lastTopASid;
    private long lastTopSid;
    private long lastSubSid;
    private long channelOnlineNum;
    private String getSavedChannelPassword(long topSid, long subSid) {
        String decryptPwd = null;
        try {
            // Passwords are stored encrypted, one per channel pair, under the key sub_pwd_ plus
            // topSid, an underscore and subSid, e.g. sub_pwd_100_200. A missing entry and a
            // decrypt failure both end as the empty string, so the result is never null and
            // callers can call getBytes on it.
            String encryptPwd = PreferenceStore.getInstance().getString("sub_pwd_" + topSid + "_" + subSid);
            if (encryptPwd != null) {
                decryptPwd = PasswordCipher.decrypt(encryptPwd);
            }
        } catch (Exception e) {
            Logger.error(this, "getSavedChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + e.toString());
        }
        if (decryptPwd == null) {
            decryptPwd = "";
        }
        return decryptPwd;
    }

    public void saveChannelPassword(long topSid, long subSid, String pwd) {
        // Empty passwords are not stored, so a password saved earlier for the same pair stays in
        // place; a failure to encrypt or store is only logged.
        if (!CollectionUtils.isEmpty(pwd)) {
            try {
                String encryptPwd = PasswordCipher.encrypt(pwd);
                PreferenceStore.getInstance().putString("sub_pwd_" + topSid + "_" + subSid, encryptPwd);
                Logger.debug(TAG, "devuser, channel password saved, topSid = " + topSid + ", subSid = " + subSid);
            } catch (Exception e) {
                Logger.error(this, "saveChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + e.toString());
            }
        }
    }


    /**
     * 请求管理员的用户信息
     */
    @Override
    public void reqManagerUserInfoList(List<Long> managerIds) {
        // The flag routes the next onRequestBasicUserInfo callback to onUpdateManagerInfoList; it
        // is cleared by that callback whatever it carries.
        UserManager.getInstance().requestBasicUserInfo(managerIds, true);
        managerInfoPending = true;
    }

    @Override
    public void requestChannelInfo() {
        // Only sent while In_Channel. Every send re-arms the retry timer, which asks again while
        // channelType is still NULL_TYPE.
        if (channelState == ChannelState.In_Channel) {
            SessRequest.SessGetSubChInfoReq req = new SessRequest.SessGetSubChInfoReq(currentChannelInfo.topSid, new long[]{currentChannelInfo.topSid, currentChannelInfo.subSid}, true);
            session.sendRequest(req);
            scheduleChannelInfoRetry();
            Logger.info(this, "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    @Override
    public void requestSubChannelInfo(String topSid, String sid) {
        // Same request as requestChannelInfo with ids parsed from strings. It shares the retry
        // timer, and a retry calls requestChannelInfo, which asks for the current channel's ids.
        if (channelState == ChannelState.In_Channel) {
            SessRequest.SessGetSubChInfoReq req = new SessRequest.SessGetSubChInfoReq(NumberUtils.parseLong(topSid), new long[]{NumberUtils.parseLong(topSid), NumberUtils.parseLong(sid)}, true);
            session.sendRequest(req);
            scheduleChannelInfoRetry();
            Logger.info(this, "requestChannelInfo topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        }
    }

    /**
     * 请求频道信息的runnable
     */
    private Runnable channelInfoRetryRunnable;
    /**
     * Number of retries done in the current cycle; only cancelChannelInfoRetry sets it back to 0.
     */
    private int channelInfoRetryCount;
    /**
     * The runnable is built once and reused, and removing it before postDelayed keeps a single
     * pending copy. Trace: a request arms it for 6000 ms; if channelType is still NULL_TYPE then
     * and the count is below 3, the count goes to 1 and requestChannelInfo sends and re-arms.
     * After the third retry the next run cancels, clearing the runnable and the count, so one
     * cycle sends at most four requests. Outside In_Channel, requestChannelInfo sends nothing and
     * the chain ends without re-arming.
     */
    private void scheduleChannelInfoRetry() {
        if (channelInfoRetryRunnable == null) {
            channelInfoRetryRunnable = new Runnable() {
                @Override
                public void run() {
                    mainHandler.removeCallbacks(this);
                    if ((currentChannelInfo.channelType == ChannelInfo.ChannelType.NULL_TYPE) && channelInfoRetryCount < 3) { //等于null说明还没收到服务器的信息.请求超时3次
                        ++channelInfoRetryCount;
                        Logger.info(TAG, "requestChannelRunnable");
                        requestChannelInfo();
                    } else { //退出这个runnable
                        cancelChannelInfoRetry();
                    }

                }
            };
        }
        mainHandler.removeCallbacks(channelInfoRetryRunnable);
        mainHandler.postDelayed(channelInfoRetryRunnable, 6000);
    }

    /**
     * Dropping the reference makes the next schedule build a new runnable; the count is reset only
     * here.
     */
    private void cancelChannelInfoRetry() {
        if (channelInfoRetryRunnable != null) {
            mainHandler.removeCallbacks(channelInfoRetryRunnable);
            channelInfoRetryRunnable = null;
            channelInfoRetryCount = 0;
        }
    }

    @Override
    public void requestChannelInfoList() {
        // Only sent while In_Channel, for the current top channel.
        if (channelState == ChannelState.In_Channel) {
            SessRequest.SessGetChInfoReq req = new SessRequest.SessGetChInfoReq(NumberConverter.toInt(currentChannelInfo.topSid));
            session.sendRequest(req);
        }
    }

    @Override
    public void change2Admin(long topSid, long subSid, long uid, String origRole) {
        changeUserRole(topSid, subSid, uid, origRole, 200);
    }

    @Override
    public void change2Member(long topSid, long subSid, long uid, String origRole) {
        changeUserRole(topSid, subSid, uid, origRole, 100);
    }

    @Override
    public void change2Normal(long topSid, long subSid, long uid, String origRole) {
        changeUserRole(topSid, subSid, uid, origRole, 25);
    }

    @Override
    public void changeUserRole(long topSid, long subSid, long uid, String origRole, int targetRole) {
        Logger.info(this, "changeUserRole topSid = " + topSid + " subSid = " + subSid + " uid = " + uid + " origRoler = " + origRole + " targetRoler = " + targetRole);
        SessRequest.SessUpdateChannelRolerReq req = new SessRequest.SessUpdateChannelRolerReq(topSid, topSid, uid, parseRole(origRole), targetRole);
        session.sendRequest(req);
    }

    protected void joinChannelWithSavedPassword(long topSid, long subSid) {
        Logger.info(this, " RoomCore joinChannel topSid = " + topSid + " subSid" + subSid);
        // Property key 0 carries the password. Here it is always set, as empty bytes when nothing
        // was saved, while joinChannelWithPassword leaves the key out for an empty password.
        SparseArray<byte[]> props = new SparseArray<>();
        String pwd = getSavedChannelPassword(topSid, subSid);
        props.put(0, pwd.getBytes());
        joinChannelWithProps(topSid, subSid, props);
    }

    protected void joinChannelWithPassword(long topSid, long subSid, String pwd) {
        // An empty argument means use the stored password; a non-empty one is stored first and
        // then sent, so later joins to the same pair can reuse it.
        if (CollectionUtils.isEmpty(pwd)) {
            pwd = getSavedChannelPassword(topSid, subSid);
        } else {
            saveChannelPassword(topSid, subSid, pwd);
        }

        SparseArray<byte[]> props = new SparseArray<>();
        if (!NumberUtils.isEmpty(pwd)) {
            props.put(0, pwd.getBytes());
        }
        joinChannelWithProps(topSid, subSid, props);

    }

    @Override
    public void joinChannel(long topSid, long subSid, long from) {
        Logger.debug(TAG, "joinChannel= from "+from);
        // joinFrom must be set before the join, because leaveChannel, run inside the join for a
        // different channel, reads it to pick its teardown.
        joinFrom = from;
        joinChannelWithSavedPassword(topSid, subSid);
    }

    @Override
    public void joinChannel(long topSid, long subSid, String password, long from) {
        Logger.debug(TAG, "joinChannel= from "+from);
        joinFrom =from;
        joinChannelWithPassword(topSid, subSid, password);
    }

    private int[] subscribeTypes;

    private void joinChannelWithProps(long topSid, long subSid, SparseArray<byte[]> props) {
        Logger.info(this, "joinChannel topSid = " + topSid + " props=" + props + " subSid" + subSid);
        // firstJoin tells whether the top channel is new. Trace: joining top channel 5 after
        // another sets firstJoin true and lastJoinTopSid 5; the next join to 5 flips it to false;
        // later joins to 5 leave it false. leaveChannel resets lastJoinTopSid to 0, so the next
        // join counts as first again.
        joinStartTime = System.currentTimeMillis();
        if (firstJoin && lastJoinTopSid == topSid) {
            firstJoin = false;
        } else if (lastJoinTopSid != topSid) {
            firstJoin = true;
            lastJoinTopSid = topSid;
        }
        // A zero topSid fails with error 3000. Both this answer and the same-channel answer below
        // are posted on gameVoiceHandler 200 ms later, so observers get them asynchronously rather
        // than inside the caller.
        if (topSid == 0) {
            Logger.info(this, "joinChannel() topSid is null");
            gameVoiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, 3000));
                }
            }, 200);

        } else if (currentChannelInfo != null && currentChannelInfo.topSid == topSid && (currentChannelInfo.subSid == subSid || 0 == subSid)) {
            // The same top channel with the same or zero subSid is not joined again: the current
            // info, the cached mic list and bossUids are replayed instead, and no request is sent.
            Logger.info(this, "joinChannel() the same channel");
            gameVoiceHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(getCurrentChannelInfo(), null);

                            if(null!=micUsers){
                                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfo(micUsers.length, micUsers);
                            }

                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateMaixu(bossUids, topSid);

                }
            }, 200);

        } else {
            // A different channel leaves the current one first, so the session is in one channel
            // at a time; the cache lookup, keyed by the sid strings, may give null.
            if (channelState != ChannelState.No_Channel) {
                Logger.info(this, "joinChannel() leaveChannel  mCurChannelState=" + channelState);
                leaveChannel();


            }

            currentMobileChannelInfo = ChannelInfoCache.getInstance().getChannelInfo("" + topSid, "" + subSid);
            Logger.info(this, "mCurMobileChannelInfo="+currentMobileChannelInfo);

            if (currentMobileChannelInfo != null) {
                Logger.info(this, "ChannelInfoCache hit cache="+currentMobileChannelInfo);
            } else {
                Logger.info(this, "ChannelInfoCache is null");
            }
            doJoinChannel(topSid, subSid, props);
        }
    }


    private LongSparseArray<ChannelUserInfo> channelUserInfos = new LongSparseArray<>();

    private ChannelState channelState = ChannelState.No_Channel;

    /**
     * Entering_Channel keeps onLoginSucceed from starting a second join while this one is under
     * way. removeHandler before addHandler keeps a single registration of gameVoiceHandler across
     * repeated joins. The context bytes join_channel are what onReportTimeout matches to report
     * error 1002.
     */
    private synchronized void doJoinChannel(long topSid, long subSid, SparseArray<byte[]> props) {
        Logger.info(this, "joinChannel() for real");
        Logger.info(this, "joinChannel() before mCurChannelState=" + channelState);
        channelState = ChannelState.Entering_Channel;
        Logger.info(this, "joinChannel() after mCurChannelState=" + channelState);
        // The session is fetched again if it was never obtained in the constructor.
        if (session == null) {
            session = IProtoMgr.instance().getSess();
        }
        session.watch(YYSessionManager.getInstance());
        YYSessionManager.getInstance().removeHandler(gameVoiceHandler);
        YYSessionManager.getInstance().addHandler(gameVoiceHandler);
        MediaChannelManager.getInstance().prepare();
        session.join(topSid, subSid, props, "join_channel".getBytes());
    }

    private int parseRole(String roler) {
        // 20 is also the starting value of loginUserRoleForSdk.
        int r = 20;
        try {
            r = NumberUtils.parseInt(roler);

        } catch (Exception e) {
            Logger.error(this, "parseIntRole error role=" + roler);
        }
        return r;
    }


    /**
     * True from a sent change request until onChangeFolder, onTuoRen, a change_channel timeout or
     * leaveChannel clears it.
     */
    private boolean changingSubChannel;

    @Override
    public boolean isChangSubChanneling(){
        return changingSubChannel;
    }

    protected void changeSubChannel(long topSId, long subSId, boolean useSavedPassword) {
        changeSubChannelWithPassword(topSId, subSId, useSavedPassword, "");
    }

    /**
     * With useSavedPassword, an empty pwd is replaced by the stored one and a non-empty one is
     * stored; without it, pwd is sent as given and nothing is stored. Both ids must be positive,
     * and the request goes out only while In_Channel with a known top channel; otherwise it is
     * just logged and changingSubChannel keeps its value. The change_channel context lets
     * onReportTimeout report error 1002.
     */
    protected synchronized void changeSubChannelWithPassword(long topSid, long subSid, boolean useSavedPassword, String pwd) {
        Logger.info(this, "[changeSubChannel] topSid: %d subSid: %d", topSid, subSid);
        if (topSid > 0 && subSid > 0) {
            Logger.trace("changeSubChannel", 2);
            if (CollectionUtils.isEmpty(pwd) && useSavedPassword) {
                pwd = getSavedChannelPassword(topSid, subSid);
            } else if (!CollectionUtils.isEmpty(pwd) && useSavedPassword) {
                saveChannelPassword(topSid, subSid, pwd);
            }
            if (channelState == ChannelState.In_Channel && currentChannelInfo.topSid != 0) {
                changingSubChannel = true;
                SessRequest.SessChangeSubChanReq req = new SessRequest.SessChangeSubChanReq(topSid, subSid, pwd.getBytes());
                req.setCtx("change_channel");
                session.sendRequest(req);
            } else {
                Logger.info(this, "[changeSubChannel] channelState == " + channelState + " topSid: " + topSid + " subSid: " + subSid + " currentChannelInfo.topSid = " + currentChannelInfo.topSid);
            }
        } else {
            Logger.error(this, "changeSubChannel topSid or subSid should be > 0");
        }

    }

    @Override
    public void changeSubChannel(long topSid, long subSid, boolean useSavedPassword, long from) {
        joinFrom = from;
        changeSubChannel(topSid, subSid, useSavedPassword);
    }

    @Override
    public void changeSubChannel(long topSid, long subSid, boolean useSavedPassword, String password, long from) {
        joinFrom = from;
        changeSubChannelWithPassword(topSid, subSid, useSavedPassword, password);
    }

    @Override
    public void joinChannelByKickMulti(long topSid, long subSid, SessEvent.ETSessMultiKick et) {
        SparseArray array = new SparseArray();
        array.put(1, et.mKickContext);
        array.put(2, "1".getBytes());

        Logger.info(this, "joinChannelByKickMulti topSid: " + topSid + " subSid: " + subSid);
        joinChannelWithProps(topSid, subSid, array);
    }

    private long lastFlushTime;


    /**
     * Throttles chat updates by uptime: a run within 150 ms of the last accepted run does nothing,
     * e.g. runs at 1000 and 1100 ms send one update and a run at 1160 ms sends the next. An empty
     * cache still sends an empty AdapterMessage so observers refresh; leaveChannel removes any
     * pending run.
     */
    private Runnable flushChatRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (now - lastFlushTime >= 150) {
                if (chatCacheList.size() > 0) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(chatCacheList.getLast(), chatCacheList);
                } else {
                    Logger.info(this, "[appendChannelMessageRunnable] : mChatCacheList size =0");
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new AdapterMessage(), chatCacheList);
                }

                lastFlushTime = now;
            }
        }
    };

    @Override
    public void leaveChannel() {

        // orderState and changingSubChannel are reset even with no channel; in No_Channel only
        // lastJoinTopSid is cleared and nothing is sent.
        orderState = 0;
        changingSubChannel = false;
        if (channelState == ChannelState.No_Channel) {
            lastJoinTopSid = 0;
            return;
        }
        Logger.debug(TAG, "leaveChannel   mCurrentVersion ="+joinFrom);
        // Old-version rooms report the exit to the service and stop both heartbeats; other
        // versions refresh the boss room state and leave any seat through RoomV2Core.
        if(joinFrom==VersionType.Version_Old.mType) {
            PwServiceApiCore.getInstance().userExitChannel();
            stopInBossWaitingHeart();
            mainHandler.removeCallbacks(userHeartbeatRunnable);
        }else{

            BossRoomCore.getInstance().refreshMyRoomState();
            RoomV2Core.getInstance().autoLeaveSeat();

        }

        // Cancels the chat subscription with the same type list the join subscribed, and
        // unsubscribes the online broadcast while currentChannelInfo still holds the topSid.
        SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(subscribeTypes);
        svc.sendRequest(req);
        cancelChannelInfoRetry();
        subscribeChannelOnlineBroadcast(currentChannelInfo.topSid, false);
        MediaChannelManager.getInstance().release();
        session.leave();
        subChannelOnline = null;
        loginUserRole = MobileChannelRole.JustVisitor;
        subChannelRoles.clear();
        channelInfoList.clear();
        channelUserInfos.clear();
        chatCacheList.clear();
        channelOnlineNum = 0;
        gameVoiceHandler.removeCallbacks(flushChatRunnable);
        // The state becomes No_Channel before the observers run, so a callback that reads it
        // already sees the channel gone; onChannelChanged and updateMobileChannelInfo still get
        // the old values, which are reset and dropped just after.
        channelState = ChannelState.No_Channel;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelChanged(currentChannelInfo);
        if (null != currentMobileChannelInfo) {

            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(currentMobileChannelInfo);
        }
        currentChannelInfo.reset();
        currentMobileChannelInfo=null;
        YYSessionManager.getInstance().removeHandler(gameVoiceHandler);
        orderState = 0;
        Logger.info(this, "leaveChannel");
        Logger.trace("leaveChannel", 2);
        micUsers=null;
        setRejoinPending(false);
        // leaveCurrentChannel gets the info object after its reset.
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).leaveCurrentChannel(currentChannelInfo);

        // With lastJoinTopSid at 0, the next join sets firstJoin true whatever channel it targets.
        lastJoinTopSid = 0;
    }

    @Override
    public void kickOff(long uid) {
        long sid = getCurrentTopSid();
        long ssid = getCurrentSubSid();
        Logger.info(this, "kickOff sid = " + sid + " ssid = " + ssid + " uid = " + uid);
        SessRequest.SessDirectKickOffReq req = new SessRequest.SessDirectKickOffReq(sid, ssid, uid, 600, null);
        session.sendRequest(req);
    }

    @Override
    public void getChannelDisableInfo(long topSid, long subSid) {
        // The answer arrives as onSubChDisableInfo, which rebuilds disableVoiceUsers and
        // disableTextUsers.
        SessRequest.SessGetSubChannelDisableInfo req = new SessRequest.SessGetSubChannelDisableInfo(topSid, subSid);
        session.sendRequest(req);
    }

    @Override
    public void disableVoice(long uid, boolean disable) {
        long sid = getCurrentTopSid();
        long ssid = getCurrentSubSid();
        SessRequest.SessDisableVoiceReq req = new SessRequest.SessDisableVoiceReq(sid, ssid, disable, uid, null);
        session.sendRequest(req);
    }

    @Override
    public void disableText(long uid, boolean disable) {
        long sid = getCurrentTopSid();
        long ssid = getCurrentSubSid();
        SessRequest.SessDisableUserTextReq req = new SessRequest.SessDisableUserTextReq(sid, ssid, disable, uid, null);
        session.sendRequest(req);
    }

    /**
     * 0 after a leave or a mic leave, 1 once added to the boss waiting list, 2 once the user holds
     * index 1 of the mic list.
     */
    public int orderState = 0;

    /**
     * Starts true and is set again by onLogout; onLoginSucceed clears it, and
     * onLoginAccountChanged only rejoins while it is true.
     */
    private boolean loggedOut = true;
    /**
     * Runs the channel info retry and both heartbeats on the main thread.
     */
    protected SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Built on the main looper, so SDK event handlers and everything they post run on the main
     * thread.
     */
    private GameVoiceHandler gameVoiceHandler = new GameVoiceHandler(Looper.getMainLooper());
    /**
     * Removing before posting means a second start does not create two chains of a
     * self-rescheduling heartbeat.
     */
    private void postRunnable(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
        mainHandler.post(runnable);
    }
    private boolean firstJoin = false;
    private long lastJoinTopSid = 0;

    @Override
    public boolean getIsFirstJoin() {
        return firstJoin;
    }

    /**
     * Sends a waiting heartbeat and posts itself again every 5000 ms until stopInBossWaitingHeart
     * removes it; old-version leaveChannel calls that.
     */
    Runnable bossWaitingHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            PwServiceApiCore.getInstance().bossWaitingHeartBeatReq();
            mainHandler.postDelayed(this, 5000);
        }
    };

    @Override
    public void startInBossWaitingHeart() {
        postRunnable(bossWaitingHeartbeatRunnable);


    }

    @Override
    public void stopInBossWaitingHeart() {

        mainHandler.removeCallbacks(bossWaitingHeartbeatRunnable);
    }

    @Override
    public boolean isInBossSeat(){
        long uid = AuthManager.getInstance().getUserId();
        // The second entry of bossUids is the boss seat, so fewer than two users gives false.
        return bossUids != null && bossUids.size() > 1 && bossUids.size() > 1 && bossUids.get(1) == uid;
    }

    @Override
    public void micLeaveReq() {
        SessRequest.SessMicLeaveReq sessMicLeaveReq = new SessRequest.SessMicLeaveReq(getCurrentTopSid());
        session.sendRequest(sessMicLeaveReq);
    }

    @Override
    public void getMicListReq() {
        SessRequest.SessGetMicListReq sessGetMicListReq = new SessRequest.SessGetMicListReq(getCurrentTopSid());
        session.sendRequest(sessGetMicListReq);
    }

    @Override
    public void reqChangeChannelInfo(String ctx, ChannelInfoParams chinfo) {
        // A null chinfo or a zero id sends nothing; the error is only logged for the zero id.
        if (chinfo != null) {
            if (!(chinfo.topSid == 0 || chinfo.subSid == 0)) {

                Logger.info(TAG, "reqChangeChannelInfo context:%s, param:%s", ctx, chinfo);
                SessRequest.SessUpdateChInfoReq req = new SessRequest.SessUpdateChInfoReq((int) chinfo.topSid, (int) chinfo.subSid);
                if (!NumberUtils.isEmpty(chinfo.name)) {
                    req.setProps((short) 256, chinfo.name.getBytes());// 频道名
                }

                if (chinfo.speakModal != null) {
                    req.setProps((short) 275, String.valueOf(chinfo.speakModal.ordinal()).getBytes());// speaking modal
                }

                // The image properties are only set for a top channel, where subSid equals topSid.
                if (chinfo.topSid == chinfo.subSid || chinfo.subSid == 0L) {
                    if (!NumberUtils.isEmpty(chinfo.imageUrl)) {
                        req.setProps((short) 291, "0".getBytes());
                        req.setProps((short) 292, chinfo.imageUrl.getBytes());
                    }
                }

                // An empty statement is still sent, as empty bytes, so it can replace the old one;
                // only a non-empty one goes through TextFormatter first.
                if (chinfo.statement != null) {
                    if(!NumberUtils.isEmpty(chinfo.statement)){
                        chinfo.statement = TextFormatter.format(chinfo.statement);
                    }
                    req.setProps((short) 261, chinfo.statement.getBytes());// 频道声明
                }


                // A negative subChannelDisplay or subChannelEntry leaves that property out of the
                // update.
                if (chinfo.subChannelDisplay >= 0)
                    req.setProps((short) 295, String.valueOf(chinfo.subChannelDisplay).getBytes());// 是否显示子频道

                if (chinfo.subChannelEntry >= 0)
                    req.setProps((short) 294, String.valueOf(chinfo.subChannelEntry).getBytes());

                // This property and the next one are sent with every update, whatever else is set.
                req.setProps((short) 387, chinfo.extraInfo.getBytes());


                req.setProps((short) 297, String.valueOf(1).getBytes());

                // The context is attached only when given, so only a non-empty ctx can show up in
                // a timeout event.
                if (!NumberUtils.isEmpty(ctx)) {
                    req.setCtx(ctx);
                }

                session.sendRequest(req);

            } else {
                Logger.error(TAG, "频道信息 topSid 和 subSid 不能为空");
            }
        }
    }

    @Override
    public void sendMessage(String msg) {
        try {
            // Sends only non-empty text while logged in and In_Channel; other calls are logged and
            // dropped, and any throwable is only logged.
            if (msg != null && msg.length() > 0 && AuthManager.getInstance().isLoggedIn()) {
                if (channelState == ChannelState.In_Channel) {
                    String trimed = msg.trim();
                    int chatType = 1;
                    // When clickable or rich text is present, the chat type is computed on a copy
                    // with the clickable text replaced by 1; the request still carries the trimmed
                    // original.
                    if (RichTextClick.hasClickableText(trimed) || RichTextParser.containsRichText(trimed)) {
                        String result = RichTextClick.replaceClickableText(trimed, "1");
                        chatType = RichTextParser.getInstance().getChatType(result);
                    } else {
                        chatType = RichTextParser.getInstance().getChatType(trimed);
                    }

                    // Service type 31 is the type subscribeTypes subscribes to on join. Ext info
                    // key 3 carries the gender code from genderToInt.
                    SvcRequest.SvcTextChatReq req = new SvcRequest.SvcTextChatReq(31, currentChannelInfo.topSid, currentChannelInfo.subSid, chatType, trimed);
                    req.setExtProps(1, "0".getBytes());
                    if (UserManager.getInstance().getCurrentUserInfo() != null) {
                        UserInfo userinfo = UserManager.getInstance().getCurrentUserInfo();
                        if (userinfo != null) {
                            req.setExtInfo(3, Integer.toString(genderToInt(userinfo)).getBytes());
                        }
                    }
                    svc.sendRequest(req);
                    Logger.info(this, "[RoomCore Request] => [sendMessage] [currentChannelInfo.topSid] : " + currentChannelInfo.topSid +
                            " [currentChannelInfo.subSid] : " + currentChannelInfo.subSid +
                            " uid : " + AuthManager.getInstance().getUserId() + " message : " + trimed + " message Length : " + chatType + " [currentChannelInfo.guestMaxLength] : " + currentChannelInfo.guestMaxLength +
                            " [currentChannelInfo.forbidGuestSendUrl] : " + currentChannelInfo.forbidGuestSendUrl + " [currentChannelInfo.forbidMemberSendUrl] : " + currentChannelInfo.forbidMemberSendUrl +
                            " [currentChannelInfo.isGuestLimited] : " + currentChannelInfo.isGuestLimited);
                } else {
                    Logger.info(this, "[sendMessage] is fail and is not In_Channel");
                }
            } else {
                Logger.info(this, "[sendMessage] is fail message is null or is not login");
            }
        } catch (Throwable e) {
            Logger.exception(this, e);
        }
    }

    @Override
    public void requestChannelOnlineUserList(int pos, int num) {
        // Empty strings make the three-argument form below use the current channel.
        requestChannelOnlineUserList(pos, num, "", "");

    }

    @Override
    public void requestChannelOnlineUserList(int pos, int num, String currentTopSid, String currentSubSid) {
        // Both ids blank means the current channel, and nothing is sent when there is none; any
        // other combination parses the given strings. The req_ctx_onlineuserlist context lets
        // onReportTimeout send an empty list with error 1002.
        if (NumberUtils.isBlank(currentTopSid) && NumberUtils.isBlank(currentSubSid)) {
            if (currentChannelInfo.topSid != 0) {
                Logger.debug(this, "requestChannelOnlineUserList pos: " + pos + " num: " + num);
                SessRequest.SessUinfoPageReq req = new SessRequest.SessUinfoPageReq(currentChannelInfo.subSid, pos, num);
                req.setSid(currentChannelInfo.topSid);
                req.setCtx("req_ctx_onlineuserlist");
                session.sendRequest(req);
            }
        } else {
            Logger.debug(this, "requestChannelOnlineUserList pos: " + pos + " num: " + num);
            // ChannelOnlineUserComponent passes the sub sid as currentTopSid and the top sid as
            // currentSubSid, so they are read in that order.
            int subSid = (int) NumberUtils.parseLong(currentTopSid);
            int topSid = NumberUtils.parseInt(currentSubSid);
            SessRequest.SessUinfoPageReq req = new SessRequest.SessUinfoPageReq(subSid, pos, num);
            req.setSid(topSid);
            req.setCtx("req_ctx_onlineuserlist");
            session.sendRequest(req);
        }
    }

    @Override
    public long getCurrentChannelOnlineNum() {
        // Count for the current sub channel from the last onLineStat; leaveChannel sets it back to
        // 0.
        return channelOnlineNum;
    }

    @Override
    public ChannelInfo getCurrentChannelInfo() {
        // Never returns null, so callers can read fields without a check.
        return currentChannelInfo != null ? currentChannelInfo : new ChannelInfo();
    }

    @Override
    public List<ChannelInfo> getChannelInfoList() {
        return channelInfoList;
    }

    @Override
    public ChannelState getCurrentChannelState() {
        return channelState;
    }

    @Override
    public MobileChannelInfo getCurrentMobileChannelInfo(String sid) {
        // Searches at most two levels below the current mobile channel by comparing sid strings,
        // e.g. 300 matches a grandchild whose subSid is 300. Deeper levels, an empty sid or no
        // current info give null.
        if (NumberUtils.isEmpty(sid) || currentMobileChannelInfo == null) {
            return null;
        }
        if (sid.equals(currentMobileChannelInfo.subSid)) {
            return currentMobileChannelInfo;
        }
        // search the sub channels and their children
        List<MobileChannelInfo> children = currentMobileChannelInfo.getSubChannelList();
        if (!CollectionUtils.isEmpty(children)) {
            for (MobileChannelInfo child : children) {
                if (child != null && sid.equals(child.subSid)) {
                    return child;
                }
                if (child != null) {
                    List<MobileChannelInfo> grandChildren = child.getSubChannelList();
                    if (!CollectionUtils.isEmpty(grandChildren)) {
                        for (MobileChannelInfo grandChild : grandChildren) {
                            if (grandChild != null && sid.equals(grandChild.subSid)) {
                                return grandChild;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public LinkedList<AdapterMessage> getCurrentChatCacheList() {
        return chatCacheList;
    }

    private void initSubscribeTypes() {
        // One subscription type, 31, the same type sendMessage sends.
        subscribeTypes = new int[1];
        subscribeTypes[0] = 31;
    }

    public void appendChannelMessage(AdapterMessage message) {
        // Messages with null text are dropped. Own messages take the current nickname and are
        // added and announced at once on the calling thread; others go through postChannelMessage,
        // which announces on the main thread.
        if (message.text != null) {
            Logger.debug(this, "appendChannelMessage : message.nickname = " + message.nickname + " length = " + message.text.length()
                    + " message.text = " + message.text + ";uid = " + message.uid + " ");
            message.text = message.text.trim();
            // keep the chat cache bounded
            if (chatCacheList.size() >= 1000) {
                // Trim example: with 1000 cached, the 250 oldest go, leaving 750 before the new
                // line is added.
                chatCacheList.subList(0, 250).clear();
            }
            try {
                if (AuthManager.getInstance().isLoggedIn() && message.uid == AuthManager.getInstance().getUserId()) {
                    if (UserManager.getInstance().getCurrentUserInfo() != null) {
                        message.nickname = UserManager.getInstance().getCurrentUserInfo().nickName;
                    }
                    chatCacheList.addLast(message);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(message, chatCacheList);
                } else {
                    postChannelMessage(message);
                }
            } catch (Exception e) {
                Logger.exception(TAG, "appendChannelMessage Exception", e, new Object[0]);
            }
        }
    }

    /**
     * Puts a line the app makes itself (a room broadcast, an order notice) into the chat cache:
     * such lines carry content and nick instead of text, so appendChannelMessage would drop them.
     */
    public void addChatMessage(AdapterMessage message) {
        if (message == null) {
            return;
        }
        // A missing time is filled with the current time so every line has a value to sort by.
        if (message.time == 0) {
            message.time = System.currentTimeMillis();
        }
        // the chat lists are sorted by timeStamp
        if (message.timeStamp == 0) {
            message.timeStamp = message.time;
        }
        // Same bound as appendChannelMessage: at 1000 entries the oldest 250 are removed.
        if (chatCacheList.size() >= 1000) {
            chatCacheList.subList(0, 250).clear();
        }
        postChannelMessage(message);
    }

    private void postChannelMessage(AdapterMessage message) {
        // The message is added at once, but the observer runs later on the main thread with
        // whatever is last in the cache then, so several quick posts may each announce the newest
        // line.
        chatCacheList.addLast(message);
        Observable.just(message).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AdapterMessage>() {
            @Override
            public void accept(AdapterMessage msg) throws Exception {
                if (chatCacheList.size() > 0) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(chatCacheList.getLast(), chatCacheList);
                } else {
                    Logger.info(this, "[appendChannelMessageRunnable] : mChatCacheList size =0");
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new AdapterMessage(), chatCacheList);
                }
            }
        });
    }

    private void requestChannelOnlineNum(long topSid) {
        // Both ids are narrowed to int for the request.
        SessRequest.SessOnlineReq req = new SessRequest.SessOnlineReq((int) topSid, (int) topSid);
        session.sendRequest(req);
        Logger.info(this, "requestChannelOnlineNum topSid: " + topSid);
    }

    @Override
    public void reqUpdateCurChannelOnlineNum() {
        // Needs mobile channel info and In_Channel; the topSid string is parsed to a number.
        if (getCurrentMobileChannelInfo() != null && getCurrentChannelState() == ChannelState.In_Channel) {
            requestChannelOnlineNum(NumberUtils.parseLong(getCurrentMobileChannelInfo().topSid));
        }
    }

    private void subscribeChannelOnlineBroadcast(long topSid, boolean subscribe) {
        // Subscribe and cancel both use the topSid, so leaveChannel must call this before the
        // channel info is reset.
        SessRequest.SessSubBroadcastReq req = new SessRequest.SessSubBroadcastReq((int) topSid, subscribe, 3);
        session.sendRequest(req);
        Logger.info(this, "subscribeChannelOnlineBC topSid: " + topSid + " subscribe: " + subscribe);
    }

    private int genderToInt(UserInfo userInfo) {
        // Female gives 0, Male 1 and any other gender 2.
        int gender = 2;
        if (userInfo.gender.equals(UserInfo.Gender.Female)) {
            gender = 0;
        } else if (userInfo.gender.equals(UserInfo.Gender.Male)) {
            gender = 1;
        }
        return gender;
    }

    @NotifyObserver(value = IUserNotify.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfos, boolean needCache, CoreError error, String context) {
        // One pending flag per requester routes the shared user-info callback. While both flags
        // are set a single response goes to both lists, and any response clears a set flag even
        // when its list is empty.
        if (onlineUserInfoPending) {
            if (userInfos != null && userInfos.size() > 0) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserInfoList(userInfos);
            }
            onlineUserInfoPending = false;
        }
        if (managerInfoPending) {
            if (userInfos != null && userInfos.size() > 0) {
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateManagerInfoList(userInfos);
            }
            managerInfoPending = false;
        }
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLoginSucceed(long uid) {
        // An account switch closes the room page and leaves; a re-login after a kick rejoins the
        // channel LoginStateHelper saved; otherwise a reconnect while in a channel rejoins the
        // current one with the saved password, unless a join is already in progress. loggedOut is
        // cleared in every case.
        if (loginStateHelper.isSwitchingAccount()) {
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelFinish();
            leaveChannel();
            Logger.info(TAG, "切换账号登录成功，准备结束频道页面");
        } else if (loginStateHelper.isKickedOut()) {
            Logger.info(TAG, "账号被挤掉登录后，重新登录成功...");
            LoginStateHelper.RejoinInfo info = loginStateHelper.getRejoinInfo();
            rejoinChannel(info.getTopSid(), info.getSubSid());
        } else if (channelState != ChannelState.No_Channel) {
            Logger.info(TAG, "非从匿名到登录成功断网重连进入...");
            if (currentChannelInfo.topSid != 0 && channelState != ChannelState.Entering_Channel) {
                joinChannelWithSavedPassword(currentChannelInfo.topSid, currentChannelInfo.subSid);
                Logger.debug("rejoinChannel", "GameVoiceCoreImpl -- onLoginSucceed -- 非从匿名到登录成功断网重连进入");
            }
        }
        loggedOut = false;
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLogout() {
        // Leaving first means a later login starts from No_Channel.
        leaveChannel();
        loggedOut = true;
    }

    @NotifyObserver(value = IAuthNotify.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        // The ids are copied before leaveChannel resets currentChannelInfo, and leaving first
        // keeps joinChannelWithProps from taking the same-channel shortcut.
        if (loggedOut && newUid != 0 && channelState != ChannelState.No_Channel && currentChannelInfo.topSid != 0) {
            Logger.debug(this, "重新加入频道 as onLoginAccountChanged");
            long sid = currentChannelInfo.topSid;
            long ssid = currentChannelInfo.subSid;
            leaveChannel();
            joinChannelWithSavedPassword(sid, ssid);
            Logger.debug("rejoinChannel", "GameVoiceCoreImpl -- onLoginAccountChanged");
        }
    }

    private void rejoinChannel(long sid, long ssid) {
        // Zeroing the current ids makes joinChannelWithProps treat the target as another channel,
        // so a rejoin to the same pair really joins instead of replaying cached state;
        // leaveChannel still runs inside it when the state is not No_Channel.
        if (currentChannelInfo != null) {
            currentChannelInfo.topSid = 0;
            currentChannelInfo.subSid = 0;
        }

        if (currentMobileChannelInfo != null) {
            currentMobileChannelInfo.topSid = String.valueOf(0);
            currentMobileChannelInfo.subSid = String.valueOf(0);
        }

        Logger.info(TAG, "onLoginSucceed  is not ChannelState.No_Channel joinChannel sid = " + sid + ", ssid = " + ssid + " channelState = " + channelState);
        joinChannelWithSavedPassword(sid, ssid);
        Logger.debug("rejoinChannel", "GameVoiceCoreImpl  reJoinChannel");
    }

    protected void onJoinSuccess(SessEvent.ETSessBase et) {
        // Shared end point for the three event types updateChannelInfoOnJoin accepts; observers
        // are told only after the state and ids are updated.
        Logger.info(this, "join channel take time =" + (System.currentTimeMillis() - joinStartTime) + " 毫秒");
        updateChannelInfoOnJoin(et);
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelChanged(currentChannelInfo);
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(currentChannelInfo, null);
    }

    private void updateChannelInfoOnJoin(SessEvent.ETSessBase et) {
        Logger.info(this, "YYHandler onJoin() success before mCurChannelState=" + channelState);
        channelState = ChannelState.In_Channel;
        Logger.info(this, "YYHandler onJoin() success after mCurChannelState=" + channelState);
        // A join result carries all three ids.
        if (et instanceof SessEvent.ETSessJoinRes) {
            SessEvent.ETSessJoinRes joinres = (SessEvent.ETSessJoinRes) et;
            Logger.info(this, "onJoinChannelSuccess  ETSessJoinRes = " + joinres);
            currentChannelInfo.topASid = joinres.mAsid;
            currentChannelInfo.topSid = joinres.mRootSid;
            currentChannelInfo.subSid = joinres.mSubSid;
        } else if (et instanceof SessEvent.ETChangeFolderRes) {
            SessEvent.ETChangeFolderRes changeFolderRes = (SessEvent.ETChangeFolderRes) et;
            currentChannelInfo.topASid = changeFolderRes.getASid();
            currentChannelInfo.topSid = changeFolderRes.getTopSid();
            currentChannelInfo.subSid = changeFolderRes.mSid;
            if (0 == currentChannelInfo.topASid) {
                currentChannelInfo.topASid = lastTopASid;
            }

            if (0 == currentChannelInfo.topSid) {
                currentChannelInfo.topSid = lastTopSid;
            }
            currentChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;

            currentChannelInfo.channelType = ChannelInfo.ChannelType.NULL_TYPE;
            cancelChannelInfoRetry();
            chatCacheList.clear();
            channelUserInfos.clear();


            SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(subscribeTypes);
            svc.sendRequest(req);
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new AdapterMessage(), chatCacheList);
        } else if (et instanceof SessEvent.ETSessTuoRen) {
            SessEvent.ETSessTuoRen info = (SessEvent.ETSessTuoRen) et;
            currentChannelInfo.subSid = info.pid;
            currentChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            currentChannelInfo.channelType = ChannelInfo.ChannelType.NULL_TYPE;
            cancelChannelInfoRetry();
            chatCacheList.clear();
            channelUserInfos.clear();
            SvcRequest.SvcCancelSubscribeReq req = new SvcRequest.SvcCancelSubscribeReq(subscribeTypes);
            svc.sendRequest(req);
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateChannelMessage(new AdapterMessage(), chatCacheList);

        }
        Logger.info(this, "onJoinChannelSuccess currentChannelInfo1 topASid = " + currentChannelInfo.topASid + " topSid = " + currentChannelInfo.topSid + " subSid = " + currentChannelInfo.subSid);
        // Kept so a later folder change that reports zero ids can fall back on them.
        lastTopASid = currentChannelInfo.topASid;
        lastTopSid = currentChannelInfo.topSid;
        lastSubSid = currentChannelInfo.subSid;


        if (currentMobileChannelInfo == null) {
            currentMobileChannelInfo = new MobileChannelInfo();
        }
        currentChannelInfo.enterChannelTime = TimeUtils.Seconds.fromMillis(System.currentTimeMillis());

        // Media is released and the mic stopped on each join; updateMicState decides later whether
        // to open it.
        MediaChannelManager.getInstance().release();
        MediaChannelManager.getInstance().stopMic();


        // The subscribe request is sent only after currentChannelInfo holds the new ids. The
        // online broadcast is subscribed by topSid, the same sid leaveChannel cancels.
        SvcRequest.SvcSubscribeReq req = new SvcRequest.SvcSubscribeReq(subscribeTypes);
        svc.sendRequest(req);
        subscribeChannelOnlineBroadcast(currentChannelInfo.topSid, true);
        // Mobile info is parsed from what is known now; onSubChInfo and onChannelInfo parse it
        // again when the server answers.
        MobileChannelInfoUtils.parseMobileChannelInfo(currentChannelInfo, getChannelInfoList(), currentMobileChannelInfo);

        refreshChannelData();

        getChannelDisableInfo(currentChannelInfo.topSid, currentChannelInfo.subSid);
    }

    private void refreshChannelData() {
        Logger.info(this, "updateChannelInfo");
        // requestChannelInfo also arms the retry timer; the three replies fill the info, the list
        // and the online count.
        requestChannelInfo();
        requestChannelInfoList();
        requestChannelOnlineNum(currentChannelInfo.topSid);


        doNothing();
    }

    private void doNothing() {

    }

    private class GameVoiceHandler extends YYHandler {

        public GameVoiceHandler(Looper looper) {
            super(looper);
        }

        @CoreEventHandler(value = 20001)
        public void onJoin(SessEvent.ETSessJoinRes et) {
            Logger.info(this, "onJoin topAsid: " + et.mAsid + " topSid: " + et.mRootSid + " subSid: " + et.mSubSid + " isSuc: " + et.mSuccess + " errId: " + et.mErrId);
            // Success needs both the flag and code 200. On failure the state is set to In_Channel
            // and leaveChannel then runs its full teardown before observers get the error code;
            // code 3001 also clears firstJoin.
            if (et.mSuccess && et.mErrId == 200) {
                onJoinSuccess(et);
            } else {
                if (et.mErrId ==3001){
                    firstJoin = false;
                }

                channelState = ChannelState.In_Channel;
                Logger.info(this, "YYHandler onJoin() fail after mCurChannelState=" + channelState + " error Id =  " + et.mErrId);
                leaveChannel();
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, et.mErrId));
            }
        }


        @CoreEventHandler(value = 30004)
        public void onSDKReportTimeout(ReportEvent.ETReportTimeout et) {
            // A non-null timeout is matched by its context in onReportTimeout.
            if (et == null) {
                Logger.info(TAG, "onSDKReportTimeout et=null");
            } else {
                Logger.info(TAG, "[ChannelCore Response] => [onSDKReportTimeout] onTimeout et.context = " + et.context);
                onReportTimeout(et);
            }
        }


        @CoreEventHandler(value = 20045)
        public void onChannelRolers(SessEvent.ETSessChannelRolers et) {
            Logger.info(TAG, "RolersChange onChannelRolers... " + et);
            if (et == null) {
                Logger.info(RoomCore.class, "onChannelRolers et=null");
            } else {

                long myTopSid = currentChannelInfo.topSid;
                long mySubSid = currentChannelInfo.subSid;

                // Only events for the current top channel and the logged-in user count.
                if (et.mTopSid == myTopSid && AuthManager.getInstance().isLoggedIn() && et.mUid == AuthManager.getInstance().getUserId()) {
                    List<SessEvent.SubChannelRoler> rolers = et.mRolers;
                    if (!CollectionUtils.isEmpty(rolers)) {
                        for (SessEvent.SubChannelRoler sub : rolers) {
                            subChannelRoles.put(sub.mSubSid, sub.mRoler);
                        }

                        // The role for the current sub channel wins; if the merged map has none
                        // (-1), the top channel's entry is used, and with neither the role stays
                        // as it was. Example: an event listing only the top sid gives the top
                        // channel's role. updateMicState runs whenever any roles arrived.
                        int role = (Integer) subChannelRoles.get(mySubSid, -1);
                        if (role != -1) {
                            loginUserRoleForSdk = role;
                            loginUserRole = RoleUtils.toMobileChannelRole(loginUserRoleForSdk);
                            Logger.info(TAG, "my role:%s in subSid:%d", loginUserRole, mySubSid);
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(loginUserRole);
                        } else {
                            role = (Integer) subChannelRoles.get(myTopSid, -1);
                            if (role != -1) {
                                loginUserRoleForSdk = role;
                                loginUserRole = RoleUtils.toMobileChannelRole(loginUserRoleForSdk);
                                Logger.info(TAG, "my role:%s in topSid:%d", loginUserRole, myTopSid);
                                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateCurLoginUserRole(loginUserRole);
                            }
                        }

                        updateMicState();
                    }
                }
            }
        }


        @CoreEventHandler(value = 20030)
        public void onChatSendMessageFeedback(SessEvent.ETTextChatSvcResultRes et) {

        }

        @CoreEventHandler(value = 20003)
        public void onChatText(SessEvent.ETSessOnText et) {
            Logger.info(TAG, "onChatText %s", et.text);
            long sid = et.sid;
            // Only text for the current sub channel is kept; the time is taken locally when it
            // arrives.
            if (sid == currentChannelInfo.subSid){

                AdapterMessage message = new AdapterMessage();
                message.uid = et.uid;
                message.sid = sid;
                message.nickname = et.nickname;
                message.text = et.text;
                message.time = System.currentTimeMillis();

                appendChannelMessage(message);

            }else{

                Logger.warn(this,"onChatText message sid: "+sid+" channel subSid: "+currentChannelInfo.subSid+"are different");
            }

        }

        @CoreEventHandler(value = 20006)
        public void onLineStat(SessEvent.ETSessOnlineCount et) {
            Logger.debug(RoomCore.class, "onLineStat et:%s", et);
            if (et.mSuccess) {
                // The merged map keeps earlier counts and takes the new ones; e.g. if sub 200 now
                // maps to 15, channelOnlineNum becomes 15, and a missing entry gives 0.
                subChannelOnline = ChannelInfoUtils.mergeSubOnlineCountMap(subChannelOnline, et.mSidAndOnLineCntArray);
                if (subChannelOnline != null) {
                    Integer count = subChannelOnline.get(currentChannelInfo.subSid);
                    channelOnlineNum = (count != null) ? count : 0;
                    Logger.info(RoomCore.class, "onLineStat onlineCount:%d", channelOnlineNum);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserNum(channelOnlineNum);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateSubChannelOnlineUserNum();
                }
            }
        }

        /**
         * 用户的属性信息变化
         */
        @CoreEventHandler(value = 20054)
        public void onPushOnlineUser(SessEvent.ETPushOnlineUser et) {
            Logger.debug(RoomCore.class, "onPushOnlineUser et:%s", et);

            if (!CollectionUtils.isEmpty(et.removes)) {
            }

            // Key 1 is the uid, read as unsigned, 100 the name, 3 the gender and 101 the sign. The
            // local list shadows the channelUserInfos field, so this handler leaves the cache
            // unchanged.
            SessEvent.SessUInfoKeyVal[] sessUInfoKeyVals = et.updates;
            ArrayList<ChannelUserInfo> channelUserInfos = new ArrayList<>();
            if (!CollectionUtils.isEmpty(sessUInfoKeyVals)) {
                for (SessEvent.SessUInfoKeyVal uinfo : sessUInfoKeyVals) {
                    ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                    channelUserInfo.userId = ChannelInfoUtils.toUnsignedLong(uinfo.getIntVal(1));
                    String name = new String(uinfo.getStrVal(100));
                    channelUserInfo.name = new String(name);
                    channelUserInfo.gender = uinfo.getIntVal(3);
                    channelUserInfo.sign = new String(uinfo.getStrVal(101));
                    channelUserInfos.add(channelUserInfo);
                }
            }

            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onPushOnlineUser(et.removes, channelUserInfos);

        }

        @CoreEventHandler(value = 20013)
        public void onUInfoPage(final SessEvent.ETSessUInfoPage et) {
            // Parsing runs on TaskExecutor with the argument 100. Cache writes and the observer
            // call are posted back to gameVoiceHandler, so channelUserInfos is only changed on the
            // main thread, and onlineUserInfoPending is set there so the next user-info callback
            // goes to onUpdateOnlineUserInfoList.
            if(null != et) {
                Logger.debug(this, "onUInfoPage subSid: " + et.subSid + ", pos: " + et.pos);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (et.uinfos != null && et.uinfos.length > 0) {
                            final LinkedList<Long> uidList = new LinkedList<Long>();
                            final LongSparseArray<ChannelUserInfo> userInfoList = new LongSparseArray<ChannelUserInfo>();
                            for (SessEvent.SessUInfoKeyVal keyVal : et.uinfos) {
                                final ChannelUserInfo info = new ChannelUserInfo();
                                info.userId = ChannelInfoUtils.toUnsignedLong(keyVal.getIntVal(1));
                                info.name = new String(keyVal.getStrVal(100));
                                info.gender = keyVal.getIntVal(3);
                                info.sign = new String(keyVal.getStrVal(101));

                                Logger.debug("channelUserInfo", "name :%s", info.name);

                                gameVoiceHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        channelUserInfos.put(info.userId, info);
                                    }
                                });
                                userInfoList.put(info.userId, info);
                                uidList.add(info.userId);
                            }

                            gameVoiceHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserIdList(uidList, userInfoList, null);
                                    onlineUserInfoPending = true;
                                }
                            });

                        } else {
                            // An empty page is reported straight from the executor thread with an
                            // empty uid list.
                            LinkedList<Long> uidList = new LinkedList<Long>();
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserIdList(uidList, null, null);
                        }
                    }
                }, 100);
            }
        }


        @CoreEventHandler(value = 20032)
        public void onUserInfoChanged(SessEvent.ETSessPInfoChanged et) {
            if (et == null) {
                Logger.info(TAG, "onUserInfoChanged et=null");
            } else {
                // Only users already in the cache are updated; changes for any other uid are
                // ignored.
                if (et.uid > 0 && channelUserInfos != null && channelUserInfos.size() > 0 && channelUserInfos.indexOfKey(et.uid) >= 0) {
                    ChannelUserInfo channelUserInfo = channelUserInfos.get(et.uid);
                    channelUserInfo.userId = et.uid;
                    String name = new String(et.nick);
                    channelUserInfo.name = new String(name);
                    channelUserInfo.gender = et.gender;
                    channelUserInfo.sign = new String(et.sign);
                    Logger.verbose("TAG", "onUserInfoChanged channelUserInfo = " + channelUserInfo, new Object[0]);
                    channelUserInfos.put(channelUserInfo.userId, channelUserInfo);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChangeCurrentChannelUserInfo(channelUserInfo);
                }
            }
        }

        @CoreEventHandler(value = 20044)
        public void onUpdateChanelMember(SessEvent.ETSessUpdateChanelMember et) {
            Logger.debug(this, "RolersChange onUpdateChanelMember...");
            // Every member change is forwarded. For the logged-in user in the current top channel,
            // both role fields change, a toast names the new role and the mic state is checked
            // again; isMyChange tells observers which case it was.
            UserInfo userInfo = new UserInfo();
            userInfo.userId = et.mUid;
            userInfo.role = et.mRoler;
            boolean isMyChange = false;
            if (et.mTopSid == currentChannelInfo.topSid && AuthManager.getInstance().isLoggedIn() && et.mUid == AuthManager.getInstance().getUserId()) {
                loginUserRoleForSdk = userInfo.role;
                loginUserRole = RoleUtils.toMobileChannelRole(userInfo.role);
                String roleName = RoleUtils.getRoleName(loginUserRoleForSdk);
                Toast.makeText(AppContextHolder.getInstance().getContext(), "您的身份变更为" + "[" + roleName + "]", Toast.LENGTH_SHORT).show();
                isMyChange = true;
                updateMicState();
            }
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateChanelMember(userInfo, isMyChange);
        }

        @CoreEventHandler(value = 20051)
        public void onKickOffChannel(SessEvent.EKickOffChannel et) {
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).notifyKickOff();
        }

        @CoreEventHandler(value = 20059)
        public void onSubChDisableInfo(SessEvent.ETGetSubChannelDisableInfoRes et) {
            // Both lists are cleared first, so a null event leaves them empty.
            disableVoiceUsers.clear();
            disableTextUsers.clear();
            if (et != null) {
                long subSid = et.mSubSid;
                long[] mDisableVoiceUsers = et.mDisableVoiceUsers;
                long[] mDisableTextUsers = et.mDisableTextUsers;
                if (mDisableVoiceUsers != null && mDisableVoiceUsers.length > 0) {
                    for (int i = 0; i < mDisableVoiceUsers.length; i++) {
                        disableVoiceUsers.add(mDisableVoiceUsers[i]);
                    }
                }

                if (mDisableTextUsers != null && mDisableTextUsers.length > 0) {
                    for (int i = 0; i < mDisableTextUsers.length; i++) {
                        disableTextUsers.add(mDisableTextUsers[i]);
                    }
                }
            }

            Logger.info(TAG, "onGetDisableList = disableVoiceUsers" + disableVoiceUsers.size() + " mDisableVoiceList =" + disableVoiceUsers.size());
        }

        @CoreEventHandler(value = 20041)
        public void onDisableText(SessEvent.ETSessDisableVoiceText et) {
            String mTxt = "";
            // Only the logged-in user's own changes give a toast; in boss-wait rooms the text
            // depends on whether the admin is the boss, and other rooms use one text for each
            // direction.
            if (et == null) {
                Logger.info(this, "onDisableText et is null");
                return;
            } else if (AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUserId() == et.mUid) {
                if (et.mDisable) {
                    if (joinFrom == VersionType.Version_Boss_Wait.mType){
                        if (et.mAdmin == BossRoomCore.getInstance().getBossUid()) {
                            mTxt = "你已被老板禁言";
                        } else {
                            mTxt = "你已被客服禁言";
                        }

                    }else{

                        mTxt = "你已被接待禁言";
                    }
                    Toast.makeText(AppContextHolder.getInstance().getContext(), mTxt, Toast.LENGTH_SHORT).show();

                } else {
                    if (joinFrom == VersionType.Version_Boss_Wait.mType){
                        if (et.mAdmin == BossRoomCore.getInstance().getBossUid()) {
                            mTxt = "你已被老板解除禁言";
                        } else {
                            mTxt = "你已被客服解除禁言";
                        }

                    }else{

                        mTxt = "你已被接待解除禁言";
                    }
                    Toast.makeText(AppContextHolder.getInstance().getContext(), mTxt, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @CoreEventHandler(value = 20052)
        public void onRequestOperRes(SessEvent.ERequestOperRes et) {
            String mTxt = null;
            if (et == null) {
                Logger.info(this, "onRequestOperRes et is null");
                return;
            } else {
                Logger.debug(this, "onRequestOperRes resCode:%d et.OperType:%d", et.mResCode, et.mOperType);
            }

            // Results for operation type 31 are ignored. Codes 0 to 8 give a toast text and other
            // codes none. Success for type 28 resets orderState, reports micLeaveSucess and blanks
            // the text so no toast shows. Types 124 and 116 fetch the disable lists again whatever
            // the code.
            if (et.mOperType != 31 && currentChannelInfo != null) {
                switch (et.mResCode) {
                    case 0:
                        mTxt = "操作成功";
                        if (et.mOperType == 28) {
                            orderState = 0;
                            mTxt = "";
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).micLeaveSucess();
                        }
                        break;
                    case 1:
                        mTxt = "操作过快";
                        break;
                    case 2:
                        mTxt = "操作用户不存在";
                        break;
                    case 3:
                        mTxt = "被操作用户不存在";
                        break;
                    case 4:
                        mTxt = "频道不存在";
                        break;
                    case 5:
                        mTxt = "子频道不存在";
                        break;
                    case 6:
                        mTxt = "其他参数错误";
                        break;
                    case 7:
                        mTxt = "频道设置了管理限制，请在PC端执行操作";
                        break;
                    case 8:
                        mTxt = "数据库操作失败";
                        break;
                    default:

                }

                if (et.mOperType == 124 || et.mOperType == 116)
                    getChannelDisableInfo(getCurrentTopSid(), getCurrentSubSid());

                if (!TextUtils.isEmpty(mTxt)) {
                    Toast.makeText(AppContextHolder.getInstance().getContext(), mTxt, Toast.LENGTH_SHORT).show();
                }
            }

        }

        @CoreEventHandler(value = 20018)
        public void onMultiKickNtf(SessEvent.ETSessMultiKickNtf et) {
            if (et == null) {
                Logger.info(this, "onKickoff kickNtf=null");
            } else {
                // Leaves first and then tells observers the reason.
                String reason = new String(et.mReason);
                Logger.info(this, " onMultiKickNtf reason = " + reason);
                leaveChannel();
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMultiKickNotify(reason);
            }
        }

        @CoreEventHandler(value = 20017)
        public void onMultiKick(SessEvent.ETSessMultiKick et) {
            if (et == null) {
                Logger.info(TAG, "onKickoff kick=null");
            } else {
                Logger.info(TAG, "onMultiKick kick = " + et.toString());
                // Observers get the event, whose kick context joinChannelByKickMulti sends back,
                // before the leave.
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onKickMulti(et);
                leaveChannel();
            }
        }

        @CoreEventHandler(value = 20016)
        public void onKickoff(SessEvent.ETSessKickoff et) {
            if (et == null) {
                Logger.info(TAG, "onKickoff et=null");
            } else {
                Logger.info(TAG, "onKickoff  uid " + et.uid + " sid " + et.sid + " amdin " + et.admin + " toCh " + et.toCh + " reason " + new String(et.reason) + " et.kickType " + et.kickType + " et.secs " + et.secs);
                // Only a kick of the logged-in user leaves the channel; other kicks are just
                // logged.
                if (isKickoffSelf(et)) {
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChannelKickoff(et);
                    leaveChannel();
                }
            }
        }

        private boolean isKickoffSelf(SessEvent.ETSessKickoff et) {
            return AuthManager.getInstance().isLoggedIn() && AuthManager.getInstance().getUserId() == et.uid ? true : false;
        }


        @CoreEventHandler(value = 20015)
        public void onSubChInfo(final SessEvent.ETGetSubChInfoKeyVal et) {
            if (et == null) {
                Logger.info(TAG, "onSubChInfo et=null");
            } else {
                Logger.info(TAG, "onSubChInfo length = " + et.chInfos.length);
                // Parsing runs on TaskExecutor. A change counts only when an earlier info had set
                // channelType and the mode differs; after a join or folder change resets the type,
                // the first info only updates the mic state. The UI update is posted back to the
                // main thread.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {

                        ChannelInfo.ChannelMode lastMode = currentChannelInfo.channelMode;
                        ChannelInfo.ChannelType lastType = currentChannelInfo.channelType;
                        ChannelInfoUtils.parseChannelInfo(et.chInfos, currentChannelInfo, getChannelInfoList());
                        MobileChannelInfoUtils.parseMobileChannelInfo(currentChannelInfo, getChannelInfoList(), currentMobileChannelInfo);
                        Logger.info(TAG, "onSubChInfo updateMobileChannelInfo");
                        if (lastType != ChannelInfo.ChannelType.NULL_TYPE && lastMode != currentChannelInfo.channelMode) {
                            onChangeSpeakModal(currentMobileChannelInfo.speakModal);
                            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onChangeMobileChannelModeSuccess(currentMobileChannelInfo.speakModal, false);
                            requestChannelOnline(currentChannelInfo.topSid);
                        } else {
                            updateMicState();
                        }
                        gameVoiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(currentMobileChannelInfo);

                            }
                        });

                    }
                }, 0);
            }
        }

        @CoreEventHandler(value = 20011)
        public void onChannelInfo(final SessEvent.ETGetChInfoKeyVal et) {
            if (et == null) {
                Logger.info(TAG, "onChannelInfo et=null");
            } else {

                Logger.info(TAG, "[ChannelCore Response] => [onChInfo] ");
                // Ignored outside In_Channel; the list is cleared and rebuilt on TaskExecutor.
                if (channelState != ChannelState.In_Channel) {
                    return;
                }
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        long t1 = System.currentTimeMillis();
                        channelInfoList.clear();
                        ChannelInfoUtils.editTopChInfo(et.chInfos, getCurrentChannelInfo(), getChannelInfoList());
                        ChannelInfoUtils.editSubChInfo(et.chInfos, getCurrentChannelInfo(), getChannelInfoList());
                        ChannelInfo channelInfo = ChannelInfoUtils.editThisChInfo(getChannelInfoList(), getCurrentChannelInfo());
                        ChannelInfoUtils.eachSortChInfo(getChannelInfoList());
                        Logger.debug(TAG, "parse channel info, cost time " + (System.currentTimeMillis() - t1) + "ms");
                        MobileChannelInfoUtils.parseMobileChannelInfo(channelInfo, getChannelInfoList(), currentMobileChannelInfo);
                        // The UI update and the online request happen only when editThisChInfo
                        // found the current channel.
                        if (channelInfo != null) {

                            gameVoiceHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMobileChannelInfo(currentMobileChannelInfo);

                                }
                            });

                            requestChannelOnline(currentChannelInfo.topSid);
                        }

                    }
                }, 0);
            }
        }

        @CoreEventHandler(value = 20039)
        public void onChangeFolder(SessEvent.ETChangeFolderRes et) {
            if (et == null) {
                Logger.info(TAG, "onChangeFolder et=null");
            } else {
                Logger.info(TAG, "[onChangeFolder] " + et.toString());
                // Any answer ends the change; 200 is success, and a failure gives observers the
                // current info with the code.
                changingSubChannel = false;
                if (et.mRes == 200) {
                    Logger.info(TAG, "onChangeFolder success");
                    onJoinSuccess(et);
                } else {
                    Logger.warn(TAG, "onChangeFolder failed res:%d", et.mRes);
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(currentChannelInfo, new CoreError(CoreError.Domain.Channel, et.mRes));
                }
            }
        }

        @CoreEventHandler(value = 20014)
        public void onTuoRen(SessEvent.ETSessTuoRen et) {
            if (et == null) {
                Logger.info(TAG, "onTuoRen et=null");
            } else {
                Logger.info(TAG, "[onTuoRen] " + et.toString());
                // Always treated as a success.
                changingSubChannel = false;
                onJoinSuccess(et);
            }
        }

        @CoreEventHandler(value = 20002)
        public void onUpdateMaixu(SessMicEvent.ETSessMic et) {
            if (null == et) {
                Logger.info(TAG, "onUpdateMaixu ET = null");
                return;
            }

            // Only old-version rooms use this. mutiMicList replaces micLinkUsers; the mic order is
            // read back from the SDK with queryInfo and copied into bossUids; its users' details
            // are requested; the first user, if it is the logged-in user, also syncs the list to
            // the service. An empty order is broadcast as an empty user array.
            if (joinFrom == VersionType.Version_Old.mType) {
                List<Long> links = et.mutiMicList;
                if (null != links) {
                    micLinkUsers.clear();
                    micLinkUsers.addAll(links);
                }
                byte[] resultbyts = YYSdk.queryInfo(1, 1, et.channel_id);
                SessQuery.SessMicInfo info = new SessQuery.SessMicInfo();
                info.unmarshall(resultbyts);
                List<Long> uids = info.uids;
                Logger.info(TAG, "onUpdateMaixu ET  et.miclist.size()=" + et.micList.size() + "   uids= " + uids.size());

                final long channelid = et.channel_id;
                if (null != uids) {
                    bossUids.clear();
                    bossUids.addAll(uids);
                }
                if (null != uids && uids.size() > 0) {
                    long[] uidArr = new long[uids.size()];
                    for (int i = 0; i < uids.size(); i++) {
                        uidArr[i] = uids.get(i);
                    }
                    PwServiceApiCore.getInstance().getMicListUserInfoReq(uidArr);
                    Long firstuid = uids.get(0);
                    long uid = AuthManager.getInstance().getUserId();
                    if (firstuid == uid && uid > 0) {
                        PwServiceApiCore.getInstance().syncOnmicUsersReq(0L, uids);
                    }
                } else {
                    GetMicListUserInfoResp.User[] userInfos = new GetMicListUserInfoResp.User[0];
                    NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfoBroadcast(0, userInfos);


                }
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateMaixu(uids, channelid);


            }
        }
    }


    /**
     * joinFrom holds one of these mType values and is compared against them.
     */
    public enum VersionType {
        Version_Old(1L),
        Version_New(2L),
        Version_Boss_Wait(3L);

        public long mType;

        VersionType(long type){
            mType = type;
        }
    }

    private void onReportTimeout(ReportEvent.ETReportTimeout et) {
        Logger.warn(this, "onSDKReqTimeout et:%s et context:%s", et, et.context);
        // Matches the contexts set by doJoinChannel, changeSubChannelWithPassword and
        // requestChannelOnlineUserList, each ending as error 1002 for the waiting observer; a join
        // timeout also sets In_Channel and runs leaveChannel.
        if (!NumberUtils.isEmpty(et.context)) {
            if (et.context.equals("join_channel")) {
                channelState = ChannelState.In_Channel;
                leaveChannel();
                changingSubChannel = false;
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, 1002));
            } else if ("change_channel".equals(et.context)) {
                changingSubChannel = false;
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRequestJoinChannel(null, new CoreError(CoreError.Domain.Channel, 1002));
            } else if ("req_ctx_onlineuserlist".equals(et.context)) {
                LinkedList<Long> uidList = new LinkedList<Long>();
                NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onUpdateOnlineUserIdList(uidList, null, new CoreError(CoreError.Domain.Channel, 1002));
            }
        }
    }


    /**
     * Rebuilt by onSubChDisableInfo; micLinkUsers is refilled by onUpdateMaixu.
     */
    public List<Long> disableVoiceUsers = new ArrayList<>();
    public List<Long> disableTextUsers = new ArrayList<>();
    public List<Long> micLinkUsers = new ArrayList<>();

    @Override
    public int getCurrentLoginUserRoleForSDK() {
        Logger.info(this, "MemberType getCurrentLoginUserRoleForSDK=" + loginUserRoleForSdk);
        return loginUserRoleForSdk;
    }

    private void updateMicState() {

        Logger.info(this, "updateMicState");
        // Only old-version rooms. An unavailable mic is stopped; a disabled mic is left alone.
        // Otherwise, for a logged-in user, the last saved state is applied: Mic_Open opens it,
        // except on one device model that gets a toast instead; a blank state or Mic_Closed closes
        // it; any other value leaves it.
        if (joinFrom == RoomCore.VersionType.Version_Old.mType) {
            if (!MediaChannelManager.getInstance().isMicAvailable()) {
                Logger.info(this, "updateMicState close");
                MediaChannelManager.getInstance().stopMic();
            } else if (!MediaChannelManager.getInstance().isMicDisabled()) {
                UserInfo userInfo = UserManager.getInstance().getCurrentUserInfo();
                String state = GameVoiceUtils.getRecentMicState();
                if (userInfo != null && userInfo.userId > 0) {
                    if (!NumberUtils.isBlank(state) && state.equals("Mic_Open")) {
                        Logger.info(this, "updateMicState open");
                        if (DeviceInfo.hasModel() && DeviceInfo.getModel().equalsIgnoreCase("HTC M8t"))
                            Toast.makeText(AppContextHolder.getInstance().getContext(), "当前设备不支持开麦", Toast.LENGTH_LONG).show();
                        else
                            MediaChannelManager.getInstance().openMic(true);
                    } else if (NumberUtils.isBlank(state) || state.equals("Mic_Closed")) {
                        Logger.info(this, "updateMicState close");
                        MediaChannelManager.getInstance().closeMic(true);
                    }
                }

            }
        }
    }

    @Override
    public long getCurrentTopSid() {
        return currentChannelInfo != null ? currentChannelInfo.topSid : 0;
    }

    @Override
    public long getCurrentSubSid() {
        return currentChannelInfo != null ? currentChannelInfo.subSid : 0;
    }

    @Override
    public boolean amIOwner() {
        // A null role gives false.
        boolean owner = false;
        if (loginUserRole != null) {
            owner = loginUserRole.isOwner();
        }

        return owner;
    }


    @Override
    public ChannelState getChannelState() {
        return channelState;
    }

    @Override
    public MobileChannelInfo getCurrentMobileChannelInfo() {
        return currentMobileChannelInfo;
    }

    @Override
    public void updateCurrentMobilcChannelInfo(MobileChannelInfo mobileChannelInfo) {
        // Copies logo, name and statement only; with no current info nothing changes.
        if (currentMobileChannelInfo != null) {
            currentMobileChannelInfo.channelLogo = mobileChannelInfo.channelLogo;
            currentMobileChannelInfo.channelName = mobileChannelInfo.channelName;
            currentMobileChannelInfo.statement = mobileChannelInfo.statement;
        }
    }

    @Override
    public boolean waitForLogin() {
        return loginStateHelper.isWaitingForLogin();
    }

    @Override
    public boolean isInSubChannel(MobileChannelInfo info) {
        // Compares sub sids of the current channel and info.
        return info != null && currentMobileChannelInfo != null && currentMobileChannelInfo.getSubSid() == info.getSubSid();
    }

    @Override
    public boolean isChildInSubChannel(MobileChannelInfo info) {
        // True when the current channel's parent is info, i.e. the user is in a child of info.
        return info != null && currentMobileChannelInfo != null && currentMobileChannelInfo.getParentSid() == info.getSubSid();
    }

    /**
     * Starts at 20 and is set from role events; loginUserRole is its mapped form.
     */
    private int loginUserRoleForSdk = 20;
    private MobileChannelRole loginUserRole = MobileChannelRole.JustVisitor;
    /**
     * Sub channel role by sid, merged from onChannelRolers and cleared by leaveChannel.
     */
    private LongSparseArray subChannelRoles = new LongSparseArray();

    @Override
    public MobileChannelRole getCurrentLoginUserRole() {
        Logger.info(this, "MobileChannelRole getCurrentLoginUserRole=" + loginUserRole);
        return loginUserRole;
    }

    @Override
    public ChannelUserInfo getCurrentCacheChannelUserInfo(Long uid) {
        ChannelUserInfo channelUserInfo = null;
        // Gives null for a null uid or a user not in the cache.
        if (channelUserInfos != null && channelUserInfos.size() > 0 && uid != null && channelUserInfos.indexOfKey(uid) >= 0) {
            channelUserInfo = channelUserInfos.get(uid);
        }
        return channelUserInfo;
    }

    /**
     * Set when the requests go out and cleared by onRequestBasicUserInfo.
     */
    private boolean onlineUserInfoPending = false;
    private boolean managerInfoPending = false;

    @Override
    public void placeOrder() {
        long myuid = AuthManager.getInstance().getUserId();
        PwServiceApiCore.getInstance().createReceptionOrderReq(myuid);
    }

    @Override
    public int getOrderState() {
        return orderState;
    }

    @NotifyObserver(value = IRoomClient.class)
    public void updateMicStatus(boolean isOnMic) {

        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).updateMic();

    }

    @NotifyObserver(value = IRoomClient.class)
    public void onSysNotificationBroadCast(final SysNotificationBroadCast.SysNotificationBroadCastData broadCastData) {
        // Each item becomes a chat line of type 100, or of 102 to 108 for msg_type 1 to 5, 9 and
        // 10; null items are skipped.
        if (broadCastData == null || broadCastData.messages == null || broadCastData.messages.length <= 0) {

            return;
        } else {
            SysNotificationBroadCast.SysNotificationBroadCastItem[] items = broadCastData.messages;
            for (int i = 0; i < items.length; i++) {
                SysNotificationBroadCast.SysNotificationBroadCastItem item = items[i];
                if (item != null) {
                    int type = item.msg_type;
                    AdapterMessage msg = new AdapterMessage();
                    msg.type = 100;
                    msg.text = item.content;
                    msg.params = item.params;
                    msg.time = System.currentTimeMillis();
                    switch (type) {
                        case 1:
                            msg.type = 102;
                            break;
                        case 2:
                            msg.type = 103;
                            break;
                        case 3:
                            msg.type = 104;
                            break;
                        case 4:
                            msg.type = 105;
                            break;
                        case 5:
                            msg.type = 106;
                            break;
                        case 9:
                            msg.type = 107;
                            break;
                        case 10:
                            msg.type = 108;
                            break;
                        default:
                            break;
                    }
                    appendChannelMessage(msg);
                }
            }
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onQueryWaitingBossListResp(int res, List<QueryWaitingBossResp.BossItem> bossesList) {
        // The list is stored first. When the logged-in user is in it, the waiting heartbeat starts
        // and the method returns without telling observers; otherwise observers get the list.
        bossWaitingList = bossesList;

        long uid = AuthManager.getInstance().getUserId();
        if (uid > 0 && bossesList != null) {
            for (QueryWaitingBossResp.BossItem item : bossesList) {
                if (item != null && item.uid == uid) {
                    postRunnable(bossWaitingHeartbeatRunnable);
                    return;

                }
            }

            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossList(res,bossesList);
        } else {

            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossList(res,bossesList);
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onSysOrderNotificationBroadcast(final SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData broadCastData) {
        // Type 1 adds a line with the boss nickname and type 2 one with the peipei nickname, whose
        // time addChatMessage fills in. Observers get the type for any non-null data.
        if (broadCastData != null) {
            int type = broadCastData.type;
            if (type == 1) {
                SysOrderNotificationBroadcast.UserData boss = broadCastData.boss;
                if (boss != null) {
                    AdapterMessage msg = new AdapterMessage();
                    msg.type = 100;
                    msg.nickname = boss.nickname;
                    msg.time = System.currentTimeMillis();
                    addChatMessage(msg);
                }
            } else if (type == 2) {
                SysOrderNotificationBroadcast.UserData pp = broadCastData.peipei;
                if (pp != null) {
                    AdapterMessage msg = new AdapterMessage();
                    msg.type = 100;
                    msg.nickname = pp.nickname;
                    addChatMessage(msg);
                }
            }
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onOrderStateNotice(type);
        }
    }

    @NotifyObserver(value = IRoomClient.class)
    public void onMicListUserInfoBroadcast(int seq, GetMicListUserInfoResp.User[] userInfos) {
        // Stored for replay on a same-channel join, then scanned for the logged-in user. The first
        // match reports on-mic and starts the 30000 ms heartbeat; a match at index 1, the boss
        // seat, also removes the user from the waiting list and sets orderState to 2. Example:
        // index 0 gives the heartbeat only, index 1 the heartbeat plus orderState 2. No match
        // reports down-mic and stops the heartbeat.
        this.micUsers = userInfos;

        boolean isOnMic =false;

        long uid = AuthManager.getInstance().getUserId();
        if (userInfos != null && userInfos.length > 0) {
            for(int i = 0;i<userInfos.length;i++){
                GetMicListUserInfoResp.User user = userInfos[i];
            if (user != null && user.uid == uid) {
                isOnMic =true;
                PwServiceApiCore.getInstance().userOnMaiReq();
                postRunnable(userHeartbeatRunnable);
                if(i==1){
                    PwServiceApiCore.getInstance().removeBossFromWaitingListReq();
                    orderState = 2;
                }

                break;
            }
            }
        }

        if(isOnMic==false){
            PwServiceApiCore.getInstance().userDownMaiResp();
            mainHandler.removeCallbacks(userHeartbeatRunnable);
        }

        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfo(seq, userInfos);
    }

    @NotifyObserver(value = IRoomClient.class)
    public void createRectionOrder(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onPlaceOrderResult(result);
    }

    /**
     * Sends a user heartbeat and posts itself again every 30000 ms until a down-mic list or
     * old-version leaveChannel removes it.
     */
    Runnable userHeartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            PwServiceApiCore.getInstance().userHeartBeatReq();
            mainHandler.postDelayed(this, 30000);
        }
    };

    @NotifyObserver(value = IRoomClient.class)
    public void onAddBossWaitingListResp(final int result) {
        // Only result 1 sets orderState to 1; observers get every result.
        if (result == 1) {
            orderState = 1;
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onAddBossWaitingList(result);

    }

    @NotifyObserver(value = IRoomClient.class)
    public void onRemoveBossFromWaitingList(final int result) {
        // Result 1 resets orderState unless the user now holds the boss seat.
        if (result == 1 && !isInBossSeat()) {
            orderState = 0;
        }
    }


    private void onChangeSpeakModal(MobileChannelInfo.SpeakModal modal) {
        Logger.info(this, "onChangeMobileChannelModel " + modal);
        // A null mode leaves the mic as it is.
        if (modal != null) {
            updateMicState();
        }

    }

    @NotifyObserver(value = IRoomV2Client.class)
    public void getRoomBroadcastInfo(RoomBroadcastInfo roomBroadcastInfo) {
        Logger.info(this, "getRoomBroadcastInfo = " + roomBroadcastInfo);
        // Becomes a type 109 line, dropped only when it is type 7, the user is the boss and
        // roomMode is not 1.
        final AdapterMessage message = new AdapterMessage();
        message.type = 109;
        message.nickname = roomBroadcastInfo.colorMsg;
        message.text = roomBroadcastInfo.msg;

        if (roomBroadcastInfo.type != 7 || (!BossRoomCore.getInstance().isBoss()) || roomMode == 1) {

            dispatchDelayedMessage(message);
        }
    }

    @NotifyObserver(value = IBossRoomClient.class)
    public void getBossRoomBroadcastInfo(RoomBroadcastInfo broadcastInfo) {
        Logger.info(this, "getBossRoomBroadcastInfo = " + broadcastInfo);
        // Same rule as getRoomBroadcastInfo, and the user's own broadcasts of types 5, 6 and 7 are
        // also dropped. Example: a type 6 broadcast by another uid is shown, the same one by the
        // logged-in user is not.
        final AdapterMessage msg = new AdapterMessage();
        msg.type = 109;
        msg.nickname = broadcastInfo.colorMsg;
        msg.text = broadcastInfo.msg;
        msg.uid = broadcastInfo.uid;
        if ((broadcastInfo.uid != AuthManager.getInstance().getUserId()) || (broadcastInfo.type != 5 && broadcastInfo.type != 6 && broadcastInfo.type != 7)) {
            if (broadcastInfo.type != 7 || (!BossRoomCore.getInstance().isBoss()) || roomMode == 1) {
                dispatchDelayedMessage(msg);
            }

        }


    }

    private void dispatchDelayedMessage(final AdapterMessage msg) {
        // The line is added on the main thread once the timer fires, after the caller has
        // returned.
        Observable.timer(1000L, TimeUnit.MICROSECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                appendChannelMessage(msg);
            }
        });

    }

    @NotifyObserver(value = RewardClient.class)
    public void notifyRewardChannelBC(RewardChannelBCBean bean) {
        if (null != bean) {
            // A reward becomes a type 112 line with the peipei nickname and the present name.
            AdapterMessage msg = new AdapterMessage();
            msg.nickname = bean.peipeinick;
            msg.text = bean.presentName;
            msg.type = 112;
            appendChannelMessage(msg);
        }
    }

    @NotifyObserver(value = IBossRoomClient.class)
    public void onBossCallServer(BossCallServerInfo bossCallServerInfo) {

        if (null != bossCallServerInfo) {
            // Adds a type 113 line under the logged-in user's name when a call is sent.
            AdapterMessage msg = new AdapterMessage();
            msg.nickname = AuthManager.getInstance().getNickName();
            msg.uid = AuthManager.getInstance().getUserId();
            msg.text = "召唤已发出，坐等小伙伴~";
            msg.type = 113;
            appendChannelMessage(msg);
        }

    }

    @NotifyObserver(value = IBossRoomClient.class)
    public void onTimerFinish() {
        // Adds a type 114 line under the logged-in user's name when the timer ends.
        AdapterMessage msg = new AdapterMessage();
        msg.nickname = AuthManager.getInstance().getNickName();
        msg.uid = AuthManager.getInstance().getUserId();
        msg.text = "小伙伴们都不在哦，过一会再试吧！";
        msg.type = 114;
        appendChannelMessage(msg);
    }

    @NotifyObserver(value = ICenterOrderClient.class)
    public void onOrderChannelBC(OrderChannelBCEntity orderChannelBCEntity) {
        // Only a result of 0 is used, and only the first content entry is read.
        if (null != orderChannelBCEntity
                && orderChannelBCEntity.result == 0
                && null != orderChannelBCEntity.content) {
            OrderChannelBCContent content = orderChannelBCEntity.content.get(0);

            long myuid = AuthManager.getInstance().getUserId();
            // Lines are added only when the logged-in user is the boss, clerk or pp of the order:
            // status 102 gives a type 111 line with both nicknames, and status 101 a type 116
            // payment line.
            if (content.status == 102
                    && (
                    content.bossUid == myuid
                            || content.clerkUid == myuid
                            || content.ppUid == myuid
                    )

                    ) {
                AdapterMessage msg = new AdapterMessage();
                msg.nickname = content.bossNick;
                msg.text = content.ppNick;
                msg.type = 111;
                appendChannelMessage(msg);
            }

            if (content.status == 101
                    && (
                    content.bossUid == myuid
                            || content.clerkUid == myuid
                            || content.ppUid == myuid
                    )

                    ) {
                AdapterMessage msg = new AdapterMessage();
                msg.text = "订单已生成，快支付！";
                msg.type = 116;
                appendChannelMessage(msg);
            }


        }
    }


}
