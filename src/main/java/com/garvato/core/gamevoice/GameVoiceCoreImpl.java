/*
 * Manages the client's membership in a voice channel: joining, switching sub channels, leaving,
 * and turning session SDK events into state changes and IGameVoiceClient notifications. Requests
 * go out through the ISession and ISvc taken from IProtoMgr. Replies come back as numbered
 * messages to the inner GameVoiceHandler on the main looper, which edits the same fields the
 * public methods read. A join runs joinChannel, joinChannelReal, onJoin and onJoinChannelSuccess,
 * which subscribes services and fires follow-up requests, and leaveChannel undoes that state. HTTP
 * calls read and change per-channel settings, and CoreEvent methods react to login changes, JSONP
 * pushes and order broadcasts.
 */
package com.garvato.core.gamevoice;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.im.utils.UintConverter;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.YYHandler;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseData;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.HttpRequestBase;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.richtext.RichTextUtil;
import com.yy.mobile.richtext.RichTextFilter;
import com.yy.mobile.richtext.RichTextMatcher;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.PasswordCipher;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.PasswordEncoder;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.common.yyp.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelChatConfig;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelInfoUtils;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelMsgRecvFilter;
import com.garvato.core.channel.ChannelOneChat0neMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.MsgValidator;
import com.garvato.core.channel.miccard.IMicCardCore;
import com.garvato.core.ent.peiwan.function.IPwServiceClient;
import com.garvato.core.ent.peiwan.protocols.AuditionSeatBroadcast;
import com.garvato.core.ent.peiwan.protocols.AuditionUserStateBroadcast;
import com.garvato.core.ent.peiwan.protocols.GetAuditionSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetClerkSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.garvato.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.garvato.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.garvato.core.gamevoice.api.IChannelApiCore;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.gamevoice.api.SubChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfoUtils;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.jsonp.EntJSONPProtocolsMapper;
import com.garvato.core.jsonp.IEntJSONPClient;
import com.garvato.core.jsonp.IEntJSONPCore;
import com.garvato.core.jsonp.IEntJSONPProtocol;
import com.garvato.core.jsonp.protocols.gamevoice.ReqUserInOutChannel;
import com.garvato.core.jsonp.protocols.gamevoice.RspCloseMicrophone;
import com.garvato.core.jsonp.protocols.gamevoice.RspCloseMicrophoneFault;
import com.garvato.core.jsonp.protocols.gamevoice.RspUserInOutChannel;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.sociaty.SociatyApiCore;
import com.garvato.core.sociaty.team.SociatyTeamCore;
import com.garvato.core.sociaty.vo.SociatyTeam;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.CommonParamUtil;
import com.garvato.core.utils.IHandlerCore;
import com.yymobilecore.R;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.ReportEvent;
import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.SessMicEvent;
import com.bratevik.outlet.SessRequest;
import com.bratevik.outlet.SvcRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is written from SDK handler callbacks, UiHandler tasks, HTTP listeners and CoreEvent
 * methods, but only joinChannelReal, changeSubChannel and appendChannelOneChat0neMessage are
 * synchronized, so new code touching shared fields should keep to the main-looper paths the
 * existing callers use.
 */
public class GameVoiceCoreImpl extends AbstractBaseCore implements IGameVoiceCore {

    private static final String TAG = GameVoiceCoreImpl.class.getSimpleName();

    /**
     * Saved sub channel passwords live in CacheStore under this prefix plus both ids; for topSid
     * 100 and subSid 200 the key is "sub_pwd_100_200", built the same way by
     * getSavedChannelPassword and saveChannelPassword.
     */
    public static final String CHANNEL_PWD_PREF_PREFIX = "sub_pwd_";
    /**
     * These strings ride on SDK requests as their context; onSDKReqTimeout compares a timeout
     * event's context against them to tell which request timed out, so a renamed value must change
     * on both sides.
     */
    private static final String SDK_REQ_CONTEXT_CHANGE_CHANNEL = "change_channel";
    private static final String SDK_REQ_CONTEXT_JOIN_CHANNEL = "join_channel";
    private static final String SDK_REQ_CONTEXT_ONLINE_USERLIST = "req_ctx_onlineuserlist";

    /**
     * Keys into soundMap; initSoundPoolRunnable maps each key to the id SoundPool.load returned,
     * and shake2OperateMic looks the id up by key when it plays a cue.
     */
    private static final int SOUND_INDEX_NO_LOGIN = 1;
    private static final int SOUND_INDEX_NO_AUTH = 2;
    private static final int SOUND_INDEX_OPEN_MIC = 3;
    private static final int SOUND_INDEX_CLOSE_MIC = 4;

    /**
     * Whether join and leave notices are shown: queryCurInOutChannelSetting sets it true for
     * server setting 0 and false for 3, other values leave it as it was, and onLogout resets it to
     * true. onUserInOutChannel posts notices only while it is true.
     */
    public boolean mCurIsNotytionChannelInOut = true;

    /**
     * Null when no channel is entered: leaveChannel nulls it, joinChannel seeds it from
     * ChannelInfoCache, and initChannelInfo creates an empty one if the cache missed, so the
     * parsers that fill it get a non-null target.
     */
    private MobileChannelInfo mCurMobileChannelInfo;
    /**
     * Together these lists keep join and leave notices from repeating: a uid in the in-list gets
     * no second join notice until a leave notice moves it to the out-list, and the reverse for
     * leave notices.
     */
    private LinkedList<Long> mCurInChannelUidList = new LinkedList<>();
    private LinkedList<Long> mCurOutChannelUidList = new LinkedList<>();

    /**
     * Minimum gap in milliseconds between two chat refresh notifications, used by both the public
     * and private chat refresh runnables.
     */
    public static final long DEFAULT_REFRESH_DELAY = 150;//默认的间隔
    /**
     * Moves No_Channel to Entering_Channel in joinChannelReal, to In_Channel in initChannelInfo,
     * and back to No_Channel in leaveChannel; the failure paths set In_Channel first so
     * leaveChannel tears down fully.
     */
    private ChannelState mCurChannelState = ChannelState.No_Channel;
    private ChannelInfo mCurChannelInfo;
    /**
     * Top channel and sub channel entries, rebuilt from scratch by onChannelInfo and emptied by
     * leaveChannel; getChannelInfoList hands out this live list.
     */
    private List<ChannelInfo> channelInfoList;
    /**
     * Online count per sub channel id, merged by onLineStat from each successful count event. It
     * is null until the first one and again after leaveChannel, and getSubChannelOnlineCount
     * reports 0 in that case.
     */
    private LongSparseArray<Integer> subOnlineCountMap;

    /**
     * Service types subscribed in initChannelInfo and cancelled on leave, sub channel change and
     * being moved; configSvc fills it before any of these run.
     */
    private int[] svcTypes;
    /**
     * Public chat history handed to listeners as the live list, not a copy; appendChannelMessage
     * caps its size and leaveChannel or a channel switch empties it.
     */
    private LinkedList<ChannelMessage> mChatCacheList;
    private LinkedList<ChannelOneChat0neMessage> mPrivateChatCacheList;
    /**
     * Online count of the current sub channel from the last onLineStat, 0 when unknown and after
     * leaveChannel.
     */
    private long mOnlineCount;

    /**
     * User details keyed by uid, filled on the main looper from onUInfoPage pages and edited by
     * onUserInfoChanged; emptied on leave and on each sub channel switch.
     */
    private LongSparseArray<ChannelUserInfo> channelUserInfoCacheMap = new LongSparseArray<ChannelUserInfo>();

    private ISession mSession;
    private ISvc mSvc;

    /**
     * One-shot flags: the next onRequestBasicUserInfo reply is forwarded as online user info when
     * the first is set and as manager info when the second is set, and each flag clears after that
     * reply. Replies are not matched to uids, so whichever reply comes first is forwarded.
     */
    private boolean hasUserInfoRequested = false;
    private boolean hasRequestAdmin = false;

    /**
     * Derived from mSDKRole through ChannelRoleUtil whenever a role event arrives; leaveChannel
     * resets it to JustVisitor.
     */
    private MobileChannelRole mRole = MobileChannelRole.JustVisitor;
    /**
     * Written by onChannelRolers, onUpdateChanelMember and updateQueryOnlineUserInfos, each of
     * which also recomputes mRole from it.
     */
    private int mSDKRole = 20; //把SDK给的枚举值也放在core,目前sdk里面没有游客的枚举值，所以放了20（InValid）

    /**
     * Role per channel id from onChannelRolers; the sub channel entry is preferred over the top
     * channel entry, and -1 from get marks an id with no entry.
     */
    private android.util.LongSparseArray<Integer> mChannelRoleMap = new android.util.LongSparseArray<>();


    /**
     * Receives SDK events once joinChannelReal adds it to sdkHandlerManager, and also carries the
     * delayed main-thread tasks posted in this class.
     */
    private GameVoiceHandler mUIHandler = new GameVoiceHandler(Looper.getMainLooper());

    /**
     * True from sending a sub channel change request until onChangeFolder, onTuoRen, a
     * change-channel timeout, a join timeout or leaveChannel clears it.
     */
    private boolean changSubChanneling = false;

    /**
     * Main-looper handler shared by the channel info poll, the heartbeat and the PCU loop;
     * leaveChannel removes all three.
     */
    private SafeDispatchHandler safeDispatchHandler = new SafeDispatchHandler(Looper.getMainLooper());

    /**
     * Ids of the last joined or switched channel, written at the end of initChannelInfo. A later
     * change-folder event that reports 0 for the top ASID or top id falls back to these.
     */
    private long preASid;
    private long preSid;
    private long preSubSid;


    /**
     * Both stay null until initSoundPoolRunnable runs on UiHandler 10 ms after construction;
     * shake2OperateMic checks soundPool before it reads soundMap.
     */
    private Map<Integer, Integer> soundMap;
    private SoundPool soundPool;

    /**
     * Registers with CoreManager so the CoreEvent methods here receive events, maps JSONP response
     * classes, fills svcTypes, then takes the session and service from IProtoMgr. The sound pool
     * is deferred, and the kick, timeout and foreground managers are registered as clients too.
     */
    public GameVoiceCoreImpl() {
        super();
        CoreManager.addClient(this);
        // onReceiveJSONP casts incoming protocols to RspCloseMicrophone and RspUserInOutChannel by
        // uri, so these classes are added to the mapper before any JSONP traffic.
        EntJSONPProtocolsMapper.add(RspCloseMicrophone.class);
        EntJSONPProtocolsMapper.add(RspCloseMicrophoneFault.class);
        EntJSONPProtocolsMapper.add(RspUserInOutChannel.class);
        // Must run before any subscribe or cancel request reads svcTypes.
        configSvc();
        mCurChannelInfo = new ChannelInfo();
        channelInfoList = new ArrayList<ChannelInfo>();
        mSession = IProtoMgr.instance().getSess();
        mSvc = IProtoMgr.instance().getSvc();

        mChatCacheList = new LinkedList<>();
        mPrivateChatCacheList = new LinkedList<>();

        // Only schedules the load; soundPool is still null when the constructor returns.
        initSoundPool();


        // Kept as fields because onLoginSucceed and waitForLogin ask kickUserManager whether to
        // rejoin or wait.
        kickUserManager = KickUserManager.getInstance();
        timeoutManager = TimeoutManager.getInstance();
        CoreManager.addClient(kickUserManager);
        CoreManager.addClient(timeoutManager);
        CoreManager.addClient(ChannelFgManager.getInstance());
        Logger2.info(this,"restart GameVoiceCoreImpl");

    }


    /**
     * Removes a pending task before scheduling a new one, so repeated calls leave at most one
     * pending init and the pool is rebuilt once per burst of calls.
     */
    private void initSoundPool() {
        UiHandler.getInstance().removeTask(initSoundPoolRunnable);
        UiHandler.getInstance().executeDelayed(initSoundPoolRunnable, 10);
    }

    private Runnable initSoundPoolRunnable = new Runnable() {
        @Override
        public void run() {
            // Up to 5 simultaneous streams on the music stream; each raw cue is loaded with
            // priority 1 and its returned id stored under the matching SOUND_INDEX key.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundMap = new HashMap<>();
            soundMap.put(SOUND_INDEX_NO_LOGIN, soundPool.load(getContext(), R.raw.gamevoice_no_login, 1));
            soundMap.put(SOUND_INDEX_NO_AUTH, soundPool.load(getContext(), R.raw.gamevoice_no_auth, 1));
            soundMap.put(SOUND_INDEX_OPEN_MIC, soundPool.load(getContext(), R.raw.gamevoice_open_mic, 1));
            soundMap.put(SOUND_INDEX_CLOSE_MIC, soundPool.load(getContext(), R.raw.gamevoice_close_mic, 1));
        }

    };

    /**
     * Toggles the microphone after checks in this order: channel info present, sound pool ready,
     * speak mode allows the user, user logged in. Each refusal shows a toast, mutes channel voice
     * for 2 s and plays a cue; a toggle mutes for 1 s.
     */
    private void shake2OperateMic() {
        MobileChannelInfo channelInfo = getCurrentMobileChannelInfo();
        //频道信息有问题
        if (channelInfo == null) {
            Toast.makeText(getContext(), "当前手频信息有误", Toast.LENGTH_SHORT).show();
            return;
        }

        // With no pool yet, init is scheduled and this attempt is dropped; a later call finds the
        // pool ready.
        if (soundPool == null) {
            initSoundPool();
            return;
        }

        MobileChannelRole role = getCurrentLoginUserRole();
        //排麦模式暂不支持
        if (channelInfo.speakModal == MobileChannelInfo.SpeakModal.MicQueue) {
            if (role != MobileChannelRole.Admin && role != MobileChannelRole.Chair) {
                Toast.makeText(getContext(), "暂不支持从手机端上麦", Toast.LENGTH_SHORT).show();
                pauseChannelVoiceTemporarily(2 * 1000);
                soundPool.play(soundMap.get(SOUND_INDEX_NO_AUTH),
                        1, 1, 0, 0, 1);
                return;
            }
        }

        //没有说话权限，无法操作
        if (channelInfo.speakModal != MobileChannelInfo.SpeakModal.Free) {
            if (role != MobileChannelRole.Admin && role != MobileChannelRole.Chair) {
                Toast.makeText(getContext(), "没有说话权限", Toast.LENGTH_SHORT).show();
                pauseChannelVoiceTemporarily(2 * 1000);
                soundPool.play(soundMap.get(SOUND_INDEX_NO_AUTH),
                        1, 1, 0, 0, 1);
                return;
            }

        }


        // Login is checked only when opening; an open microphone can be closed while logged out.
        if (!CoreManager.getMediaCore().isOpenMic()) {
            if (!CoreManager.getAuthCore().isLogined()) {
                Toast.makeText(getContext(), "你还没有登录哦", Toast.LENGTH_SHORT).show();
                pauseChannelVoiceTemporarily(2 * 1000);
                soundPool.play(soundMap.get(SOUND_INDEX_NO_LOGIN),
                        1, 1, 0, 0, 1);
                return;
            }
            if (!CoreManager.getMediaCore().isOpenMic()) {
                Toast.makeText(getContext(), "摇一摇开麦", Toast.LENGTH_SHORT).show();
                pauseChannelVoiceTemporarily(1 * 1000);
                soundPool.play(soundMap.get(SOUND_INDEX_OPEN_MIC),
                        1, 1, 0, 0, 1);
                CoreManager.getMediaCore().openMic(true);
            }
        } else {
            if (CoreManager.getMediaCore().isOpenMic()) {
                Toast.makeText(getContext(), "摇一摇闭麦", Toast.LENGTH_SHORT).show();
                pauseChannelVoiceTemporarily(1 * 1000);
                soundPool.play(soundMap.get(SOUND_INDEX_CLOSE_MIC),
                        1, 1, 0, 0, 1);
                CoreManager.getMediaCore().closeMic(true);
            }
        }
    }

    /**
     * Switches channel playback off and posts a task to switch it back on after pauseTime ms.
     * Overlapping calls each post their own task, so the earliest one to fire restores voice: a
     * 2000 ms pause followed at once by a 1000 ms pause brings voice back after about 1000 ms.
     */
    private void pauseChannelVoiceTemporarily(long pauseTime) {
        CoreManager.getMediaCore().switchVoice(false);
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CoreManager.getMediaCore().switchVoice(true);
            }
        }, pauseTime);
    }

    /**
     * Sends a create-sub-channel request for info.topSid with the name and password as
     * default-charset bytes; a null info sends nothing.
     */
    @Override
    public void reqBuildSubchannel(MobileChannelInfo info) {

        if (info != null) {
            // An empty or null password becomes "" so that getBytes below has a value.
            if (StringUtils.isEmpty(info.password)) {
                info.password = "";
            }

            // The topSid string is parsed with StringUtils.parseInt and passed in both id
            // positions; the constant 118 is passed through as it stands.
            SessRequest.SessCreateSubChannelReq sessCreateSubChannelReq = new SessRequest.SessCreateSubChannelReq(
                    StringUtils.parseInt(info.topSid), info.subChannelName.getBytes(), StringUtils.parseInt(info.topSid),
                    118, info.password.getBytes());

            mSession.sendRequest(sessCreateSubChannelReq);
        }
    }

    /**
     * Dismisses info.subSid under info.topSid; both strings are parsed to long and converted
     * through Uint32 to the int the request takes.
     */
    @Override
    public void reqDelSubchannel(MobileChannelInfo info) {

        if (info != null) {
            SessRequest.SessDismissSubChannelReq req =
                    new SessRequest.SessDismissSubChannelReq(Uint32.toUInt(StringUtils.parseLong(info.topSid)).intValue(), Uint32.toUInt(StringUtils.parseLong(info.subSid)).intValue());
            mSession.sendRequest(req);
            Logger2.info(this, "reqDelSubchannel");
        }
    }

    /**
     * Asks for online counts with topSid in both id positions, converted through UintConverter.
     */
    @Override
    public void requestChannelOnline(long topSid) {
        SessRequest.SessOnlineReq onlineReq = new SessRequest.SessOnlineReq(UintConverter.toInt(topSid), UintConverter.toInt(topSid));
        mSession.sendRequest(onlineReq);
        Logger2.debug(TAG, "requestChannelOnline topSid = " + topSid);
    }

    /**
     * Returns 0 when no counts have arrived yet or the sub id has no entry; the default 0 keeps
     * get from returning null.
     */
    @Override
    public int getSubChannelOnlineCount(long subid) {
        return subOnlineCountMap != null ? (int) subOnlineCountMap.get(subid, 0) : 0;
    }

    @Override
    public LongSparseArray getSubChannelOnline() {
        return subOnlineCountMap;
    }

    /**
     * Reads and decrypts the saved password for the pair. A missing key, a decrypt failure or any
     * other exception yields "", so callers such as joinChannel can call getBytes without a null
     * check.
     */
    private String getSavedChannelPassword(long topSid, long subSid) {
        String pwd = null;

        try {
            String key = CHANNEL_PWD_PREF_PREFIX + topSid + "_" + subSid;
            String encryptPwd = CacheStore.getInstance().getString(key);
            if (encryptPwd != null) {
                pwd = PasswordCipher.decrypt(encryptPwd);
            }
        } catch (Exception ex) {

            Logger2.error(this, "getSavedChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + ex.toString());
        }

        if (pwd == null) {
            pwd = "";
        }

        return pwd;
    }

    /**
     * Empty passwords are skipped, so an earlier saved value stays; if encryption or storage
     * throws, the error is logged and nothing is saved.
     */
    private void saveChannelPassword(long topSid, long subSid, String password) {
        if (!CollectionUtils.isEmptyString(password)) {

            try {
                String encryptPwd = PasswordCipher.encrypt(password);
                String key = CHANNEL_PWD_PREF_PREFIX + topSid + "_" + subSid;
                CacheStore.getInstance().putString(key, encryptPwd);

                Logger2.info(TAG, "saveChannelPassword saved, topSid = " + topSid + ", subSid = " + subSid);
            } catch (Exception ex) {
                Logger2.error(this, "saveChannelPassword error! topSid = " + topSid + ", subSid = " + subSid + ", error = " + ex.toString());
            }
        }
    }

    /**
     * The flag is set after requesting, and onRequestBasicUserInfo forwards the next reply as
     * onUpdateManagerInfoList and clears it.
     */
    @Override
    public void reqManagerUserInfoList(List<Long> managerLists) {
        CoreManager.getCore(IUserCore.class).requestBasicUserInfo(managerLists, true);
        hasRequestAdmin = true;
    }

    /**
     * Does nothing outside In_Channel. Otherwise requests info for the top and current sub channel
     * and rearms the 6 s poll, so each call pushes the next poll back.
     */
    @Override
    public void requestChannelInfo() {
        if (mCurChannelState == ChannelState.In_Channel) {
            SessRequest.SessGetSubChInfoReq infoReq = new SessRequest.SessGetSubChInfoReq((int) mCurChannelInfo.topSid, new long[]{mCurChannelInfo.topSid, mCurChannelInfo.subSid}, true);
            mSession.sendRequest(infoReq);
            requestChannelRunnable();
            Logger2.debug(this, "requestChannelInfo topSid = " + mCurChannelInfo.topSid + " subSid = " + mCurChannelInfo.subSid);
        }
    }

    /**
     * 获取子频道信息
     * @param topSid
     * @param subSid
     */
    @Override
    public void requestSubChannelInfo(String topSid, String subSid) {
        // Same as requestChannelInfo but for the given ids, parsed from strings; the log line
        // prints the current channel ids, not the requested ones.
        if (mCurChannelState == ChannelState.In_Channel) {
            SessRequest.SessGetSubChInfoReq infoReq = new SessRequest.SessGetSubChInfoReq(StringUtils.parseLong(topSid), new long[]{StringUtils.parseLong(topSid), StringUtils.parseLong(subSid)}, true);
            mSession.sendRequest(infoReq);
            requestChannelRunnable();
            Logger2.debug(this, "requestChannelInfo topSid = " + mCurChannelInfo.topSid + " subSid = " + mCurChannelInfo.subSid);
        }
    }

    /**
     * ChannelType.NULL_TYPE的请求这里做了轮询
     */
    private int requestChannelRunnableNum = 0;

    /**
     * Builds the poll runnable on first use and posts it 6000 ms ahead. When it fires while
     * channelType is still NULL_TYPE and fewer than three polls ran, it bumps the count and calls
     * requestChannelInfo, which reposts it; counts go 1, 2, 3, then the fourth firing stops
     * polling and resets the count.
     */
    private void requestChannelRunnable() {
        if (requestChannelInfoRunnable == null) {
            requestChannelInfoRunnable = new Runnable() {
                @Override
                public void run() {
                    // Clears any other pending copy of this runnable before deciding, so only one
                    // poll is ever queued.
                    safeDispatchHandler.removeCallbacks(this);
                    if (mCurChannelInfo.channelType == ChannelInfo.ChannelType.NULL_TYPE
                            && requestChannelRunnableNum < 3) {
                        requestChannelRunnableNum++;
                        Logger2.debug(TAG, "requestChannelRunnable");
                        requestChannelInfo();
                    } else {
                        stopRequestChannelRuanbable();
                    }
                }
            };
        }
        safeDispatchHandler.removeCallbacks(requestChannelInfoRunnable);
        safeDispatchHandler.postDelayed(requestChannelInfoRunnable, 6000);
    }

    /**
     * Nulls the runnable as well as cancelling it, so the next requestChannelRunnable builds a
     * fresh one with the count back at 0.
     */
    private void stopRequestChannelRuanbable() {
        if (requestChannelInfoRunnable != null) {
            safeDispatchHandler.removeCallbacks(requestChannelInfoRunnable);
            requestChannelInfoRunnable = null;
            requestChannelRunnableNum = 0;
        }
    }

    private Runnable requestChannelInfoRunnable;

    /** The keyword of a sub channel search waiting for the channel list, or null. */
    private String subChannelKeyword;

    /**
     * The keyword waits in subChannelKeyword until onChannelInfo answers with matches and clears
     * it. A second search before then replaces the first, and outside In_Channel no list request
     * is sent, so the keyword waits for the next channel info event.
     */
    @Override
    public void searchSubChannel(String keyword) {
        subChannelKeyword = keyword;
        requestChannelInfoList();
    }

    /** The sub channels (both levels, not the top channel) whose name holds the keyword. */
    private ArrayList<SubChannelInfo> matchSubChannels(String keyword) {
        // Walks each top-level entry plus its direct subChannelList only; entries flagged
        // isRootChannel are skipped, and String.contains makes the match case-sensitive, so an
        // empty keyword matches every non-root entry.
        ArrayList<SubChannelInfo> found = new ArrayList<>();
        for (ChannelInfo first : getChannelInfoList()) {
            List<ChannelInfo> level = new ArrayList<>();
            level.add(first);
            if (first.subChannelList != null) {
                level.addAll(first.subChannelList);
            }
            for (ChannelInfo sub : level) {
                // Online counts come from subOnlineCountMap, so entries read before any onLineStat
                // show 0.
                if (!sub.isRootChannel && sub.channelName.contains(keyword)) {
                    SubChannelInfo info = new SubChannelInfo(sub.subSid, sub.channelName, sub.hasPassWord);
                    info.setSubSid(sub.subSid);
                    info.setTopSid(sub.topSid);
                    info.setSubChannelId(String.valueOf(sub.subSid));
                    info.setChannelId(String.valueOf(sub.topSid));
                    info.setOnLineUserNum(getSubChannelOnlineCount(sub.subSid));
                    found.add(info);
                }
            }
        }
        return found;
    }

    /**
     * Four cases: in a channel with topSid 0 notifies error 1001; in a channel with a topSid sends
     * the request; outside a channel with topSid 0 notifies error 1003; outside a channel with a
     * non-zero topSid does nothing.
     */
    @Override
    public void requestChannelInfoList() {
        if (mCurChannelState == ChannelState.In_Channel) {
            if (mCurChannelInfo.topSid == 0) {
                notifyClients(IGameVoiceClient.class,
                        "onRequestChannelInfoList",
                        null,
                        new CoreError(CoreError.Domain.Channel, 1001));
            } else {
                SessRequest.SessGetChInfoReq req = new SessRequest.SessGetChInfoReq(UintConverter.toInt(mCurChannelInfo.topSid));
                mSession.sendRequest(req);
            }
        } else if (mCurChannelInfo.topSid == 0) {
            notifyClients(IGameVoiceClient.class,
                    "onRequestChannelInfoList",
                    null,
                    new CoreError(CoreError.Domain.Channel, 1003));
        }
    }

    @Override
    public void reqMiniYYTip(String gameTip) {
        notifyClients(IGameVoiceClient.class, "notify2SetStickyTips", gameTip);
    }

    /**
     * Empties both notice lists so a new channel starts with no uid marked as having joined or
     * left.
     */
    private void cleanCurInOutUidList() {
        mCurInChannelUidList.clear();
        mCurOutChannelUidList.clear();
    }

    /**
     * A blank name is reported to clients and no request goes out. The request carries the current
     * top and sub ids, and reqChangeChannelInfo drops it silently if either is 0.
     */
    @Override
    public void changeMobileChannelName(String channelName) {
        if (StringUtils.isBlank(channelName)) {
            notifyClients(IGameVoiceClient.class, "notifyChangeMobileChannelNameError");
            return;
        }

        ChannelInfoChangeParam param = new ChannelInfoChangeParam();
        param.topSid = mCurChannelInfo.topSid;
        param.subSid = mCurChannelInfo.subSid;

        param.channelName = channelName;

        // The "changeName" context rides on the SDK request through setCtx.
        reqChangeChannelInfo("changeName", param);
        Logger2.info(this, "changeMobileChannelName :%s", param);
    }

    /**
     * Setting subSid to topSid makes reqChangeChannelInfo take its top-channel branch, the only
     * one that writes the logo: with topSid 100, both ids are 100 and props 291 and 292 are set.
     */
    @Override
    public void changeMobileChannelLogo(String channelLogo) {
        if (StringUtils.isBlank(channelLogo)) {
            notifyClients(IGameVoiceClient.class, "notifyChangeMobileChannelLogoError");
            return;
        }

        ChannelInfoChangeParam param = new ChannelInfoChangeParam();
        param.topSid = mCurChannelInfo.topSid;
        param.subSid = mCurChannelInfo.topSid;

        param.channelLogo = channelLogo;
        reqChangeChannelInfo("changeLogo", param);
        Logger2.info(this, "changeMobileChannelLogo url:%s", channelLogo);
    }

    /**
     * Posts uid, the new setting and the web token. Result "0" notifies success and re-reads the
     * setting through IProtocol; any other result notifies failure with the server's "data" text.
     * A missing key, bad JSON or an HTTP error notify the error callback instead.
     */
    @Override
    public void reqChangeInOutChannelSetting(long uid, int inOutChannelSetting) {
        String url = GameVoiceUriProvider.getBaseUri() + "updateSubChannelInOutSettingByUid.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));
        params.put("subChannelInOutSetting", String.valueOf(inOutChannelSetting));
        params.put("token", CoreManager.getAuthCore().getWebToken());

        HttpClient.getInstance().submitRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Logger2.debug(this, "xiaoming -- queryMobileChannelMemberInfo " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("result");
                    if ("0".equals(resultCode)) {
                        notifyClients(IGameVoiceClient.class, "notifyJoinChannelSetting");
                        CoreManager.getCore(IProtocol.class).queryCurInOutChannelSetting(uid);
                    } else {
                        Logger2.error(this, "xiaoming -- reqChangeInOutChannelSetting result: " + resultCode);
                        // getString throws if "data" is absent, which lands in the JSONException
                        // branch and reports an error rather than a failure.
                        String message = jsonObject.getString("data");
                        notifyClients(IGameVoiceClient.class, "notifyJoinChannelSettingFail", message);

                    }
                } catch (JSONException e) {
                    Logger2.logException(this, e);
                    notifyClients(IGameVoiceClient.class, "notifyJoinChannelSettingError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyClients(IGameVoiceClient.class, "notifyJoinChannelSettingError");
            }
        });
    }


    /**
     * Reads the in/out notice setting for uid and maps it onto mCurIsNotytionChannelInOut. Clients
     * hear the flag on result "0", a failure otherwise, and an error on bad JSON; HTTP errors are
     * ignored.
     */
    @Override
    public void queryCurInOutChannelSetting(long uid) {
        String url = GameVoiceUriProvider.getBaseUri() + "querySubChannelInOutSettingByUid.action";
        RequestParams params = new RequestParamsImpl();
        params.put("uid", String.valueOf(uid));

        HttpClient.getInstance().submitRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    Logger2.debug(this, "xiaoming -- queryMobileChannelMemberInfo " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.getString("result");
                    if ("0".equals(resultCode)) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        int subChannelInOutSetting = (Integer) dataObj.get("subChannelInOutSetting");

                        // Only 0 and 3 change the flag; any other setting is still notified with
                        // the flag left as it was.
                        if (subChannelInOutSetting == 0) {
                            mCurIsNotytionChannelInOut = true;
                        } else if (subChannelInOutSetting == 3) {
                            mCurIsNotytionChannelInOut = false;
                        }

                        notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSetting", mCurIsNotytionChannelInOut);

                    } else {
                        Logger2.error(this, "xiaoming -- notifyReqInOutChannelSetting result: " + resultCode);
                        notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSettingFail");
                    }
                } catch (JSONException e) {
                    Logger2.logException(this, e);
                    notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSettingError");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {

            }
        });
    }

    /**
     * The three change2 methods differ only in the fixed target role code they pass to
     * changeUserRole: 200, 100 and 25.
     */
    @Override
    public void change2Admin(int topSid, int subSid, int uid, String origrole) {
        changeUserRole(topSid, subSid, uid, origrole, 200);
    }

    @Override
    public void change2Member(int topSid, int subSid, int uid, String origrole) {
        changeUserRole(topSid, subSid, uid, origrole, 100);
    }

    @Override
    public void change2Normal(int topSid, int subSid, int uid, String origrole) {
        changeUserRole(topSid, subSid, uid, origrole, 25);
    }

    /**
     * origrole goes through parseIntRole, so an unparsable value is sent as 20; topSid fills both
     * channel id slots of the request.
     */
    @Override
    public void changeUserRole(int topSid, int subSid, int uid, String origrole, int targetRoler) {
        Logger2.debug(this, "changeUserRole topSid = " + topSid + " subSid = " + subSid + " uid = " + uid + " origRoler = " + origrole + " targetRoler = " + targetRoler);
        SessRequest.SessUpdateChannelRolerReq req = new SessRequest.SessUpdateChannelRolerReq(topSid, topSid, uid, parseIntRole(origrole), targetRoler);
        mSession.sendRequest(req);
    }

    /**
     * Always sends password property 0, using the saved password or "" when none is stored, unlike
     * the overload below, which omits it for a blank password.
     */
    @Override
    public void joinChannel(long topSid, long subSid) {
        Logger2.debug(this, "joinChannel topSid = " + topSid + " subSid" + subSid);
        SparseArray<byte[]> props = new SparseArray<>();
        props.put(0, getSavedChannelPassword(topSid, subSid).getBytes());
        joinChannel(topSid, subSid, props);
    }

    /**
     * A blank or null password leaves property 0 out of the join properties.
     */
    @Override
    public void joinChannel(long topSid, long subSid, String channelPasswd) {
        SparseArray<byte[]> props = new SparseArray<>();
        if (!StringUtils.isBlank(channelPasswd)) {
            props.put(0, channelPasswd.getBytes());
        }
        joinChannel(topSid, subSid, props);
    }

    /**
     * Shared join path: normalises ids, rejects topSid 0 and repeat joins, leaves any current
     * channel, seeds mobile info from the cache, then calls joinChannelReal. The two rejections
     * reply through onRequestJoinChannel 200 ms later on the main thread instead of returning a
     * value.
     */
    private void joinChannel(long topSid, long subSid, SparseArray<byte[]> props) {
        Logger2.debug(this, "joinChannel topSid = " + topSid + " props=" + props + " subSid" + subSid);

        // Joining a top channel by its own id is treated as joining with sub id 0: (100, 100)
        // becomes (100, 0).
        if (topSid > 0 && topSid == subSid) {
            subSid = 0;
        }
        if (topSid == 0) {
            Logger2.debug(this, "joinChannel() topSid is null");
            mUIHandler.postDelayed(new Runnable() {
                public void run() {
                    notifyClients(IGameVoiceClient.class, "onRequestJoinChannel",
                            null,
                            new CoreError(CoreError.Domain.Channel, 3000));
                }
            }, 200L);
            return;
        }
        // A join counts as the same channel when the top ids match and the sub id matches or is 0,
        // so in (100, 200) a call with (100, 0) gets code 3001 and the current info. reJoinChannel
        // zeroes the ids first to get past this test.
        if (mCurChannelInfo != null && mCurChannelInfo.topSid == topSid &&
                (mCurChannelInfo.subSid == subSid || 0 == subSid)) {
            Logger2.debug(this, "joinChannel() the same channel");
            mUIHandler.postDelayed(new Runnable() {
                public void run() {
                    notifyClients(IGameVoiceClient.class, "onRequestJoinChannel",
                            getCurrentChannelInfo(),
                            new CoreError(CoreError.Domain.Channel, 3001));
                }
            }, 200L);
            return;
        }

        // Any state other than No_Channel, Entering_Channel included, is left first, so the old
        // channel's subscriptions and caches are gone before the new join starts.
        if (mCurChannelState != ChannelState.No_Channel) {
            Logger2.debug(this, "joinChannel() leaveChannel  mCurChannelState=" + mCurChannelState);
            leaveChannel();
        }

        // On a cache hit the cached object is used at once and refreshed silently over HTTP. On a
        // miss it stays null until initChannelInfo creates one or the HTTP reply fills it.
        mCurMobileChannelInfo = ChannelInfoCache.getInstance().getChannelInfo(topSid + "", subSid + "");
        Logger2.debug(this, "mCurMobileChannelInfo="+mCurMobileChannelInfo);
        if(mCurMobileChannelInfo != null) {
            Logger2.debug(this,"ChannelInfoCache hit cache="+mCurMobileChannelInfo);
            queryCurrentMobileChannelInfoSilence(topSid);
        } else {
            Logger2.debug(this,"ChannelInfoCache is null");
        }

        joinChannelReal(topSid, subSid, props);
    }

    /**
     * 真正的去请求加入频道
     */
    private synchronized void joinChannelReal(long topSid, long subSid, SparseArray<byte[]> props) {
        Logger2.debug(this, "joinChannel() for real");
        Logger2.trace("joinChannel", 2);
        Logger2.debug(this, "joinChannel() before mCurChannelState=" + mCurChannelState);
        // Entering_Channel is set before the SDK call, and onLoginSucceed reads it to skip a
        // rejoin while a join is in flight.
        mCurChannelState = ChannelState.Entering_Channel;
        Logger2.debug(this, "joinChannel() after mCurChannelState=" + mCurChannelState);

        if (mSession == null) {
            mSession = IProtoMgr.instance().getSess();
        }

        // The handler is removed before being added so repeated joins register it once.
        mSession.watch(sdkHandlerManager);
        sdkHandlerManager.removeHandler(mUIHandler);
        sdkHandlerManager.addHandler(mUIHandler);

        CoreManager.getCore(IMediaCore.class).initMediaConfig();

        // The join context lets onSDKReqTimeout recognise a join timeout and tear the attempt
        // down.
        mSession.join(topSid, subSid, props, SDK_REQ_CONTEXT_JOIN_CHANNEL.getBytes());
        // Counts as a top channel join when the ids are equal or the sub id is 0, which after the
        // normalisation above covers every top channel join.
        boolean isEqual = topSid == subSid || subSid == 0;

        IHiidoStatisticCore hiidoStatisticCore = CoreManager.getCore(IHiidoStatisticCore.class);
        hiidoStatisticCore.sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "JoinChannel", isEqual ? "TopChannel" : "SubChannel", buildSidProp(topSid, subSid));

        // Top ids strictly between 3080000000 and 3090000000 also log a separate statistics event;
        // see isTempChannel.
        if (isTempChannel(topSid)) {
            hiidoStatisticCore.sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "EnterTeamRoom", null, buildSidProp(topSid, subSid));
        }
        // Logged-in users refresh their in/out notice setting on every join; anonymous users keep
        // the current flag.
        if (CoreManager.getAuthCore().isLogined()) {
            UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
            if (null != userInfo) {
                CoreManager.getCore(IProtocol.class).queryCurInOutChannelSetting(userInfo.userId);
            }
        }
    }

    /**
     * Statistics property with the two ids as decimal strings under "topsid" and "subsid".
     */
    private Property buildSidProp(long topSid, long subSid) {
        Property property = new Property();
        property.putString("topsid", String.valueOf(topSid));
        property.putString("subsid", String.valueOf(subSid));
        return property;
    }


    /**
     * 我去当前的频道添加到最近浏览
     */
    private void addToRecent(MobileChannelInfo channelInfo) {
        //加入最近浏览的房间
        if (channelInfo != null && !isTempChannel(StringUtils.parseLong(channelInfo.topSid))) {
            // Adds the channel to recent visits; null info and top ids inside the isTempChannel
            // range are skipped by the check above, and topSid is parsed with Long.valueOf.
            MobileGameInfo gameInfo = new MobileGameInfo();
            gameInfo.setChannelId(channelInfo.channelId);
            gameInfo.setChannelName(channelInfo.channelName);
            gameInfo.setChannelIconURL(channelInfo.channelLogo);
            gameInfo.setTopSid(Long.valueOf(channelInfo.topSid));
            CoreManager.getRecentVisitCore().reqAddChannelToVisitList(gameInfo);
        }
    }

    /**
     * Goes through the IProtocol core with notifyUIFlag false, so failures of this refresh are
     * logged but not reported to clients.
     */
    public void queryCurrentMobileChannelInfoSilence(long topSid) {
        CoreManager.getCore(IProtocol.class).queryCurrentMobileChannelInfo(false, topSid);
    }

    /**
     * Channels in the isTempChannel range return silently and topSid 0 shows a toast. Otherwise
     * joinChannelInfo.action is requested, and isGameVoiceResponse must accept the reply before it
     * is parsed. Failure notifications go out only when notifyUIFlag is true.
     */
    @Override
    public void queryCurrentMobileChannelInfo(final boolean notifyUIFlag, long topSid) {

        Logger2.debug(this, "queryCurrentMobileChannelInfo");

        if (isTempChannel(topSid)) {
            Logger2.debug(this, "queryCurrentMobileChannelInfo return cause topSid:%d is temp channel", topSid);
            return;
        }

        if (topSid == 0) {
            Toast.makeText(getContext(), "手游频道id为空", Toast.LENGTH_SHORT).show();
            Logger2.error(this, "queryCurrentMobileChannelInfo topSid is empty");
            return;
        }

        String url = GameVoiceUriProvider.getBaseUri() + "joinChannelInfo.action";
        RequestParams params = new RequestParamsImpl();
        params.put("topSid", String.valueOf(topSid));
        params.put("version", String.valueOf(1));

        HttpClient.getInstance().submitCheckedRequest(url, params, new ResponseListener<String>() {

                    @Override
                    public void onResponse(String response) {


                        try {
                            Logger2.debug(this, "queryCurrentMobileChannelInfo response=" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.getString("result");
                            if ("0".equals(result)) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");

                                // An existing object keeps every field except bindGameInfos and
                                // channelId, which come from the reply; with no object, the parsed
                                // reply becomes the current mobile info.
                                if (mCurMobileChannelInfo != null) {
                                    MobileChannelInfo update = parseChannelInfo(dataObj);
                                    if (update != null) {
                                        mCurMobileChannelInfo.bindGameInfos = update.bindGameInfos;
                                        mCurMobileChannelInfo.channelId = update.channelId;
                                    }
                                } else {
                                    mCurMobileChannelInfo = parseChannelInfo(dataObj);
                                }

                                // On success the result is also added to recent visits, written to
                                // ChannelInfoCache for the next joinChannel and sent to clients.
                                addToRecent(mCurMobileChannelInfo);

                                Logger2.debug(this, "ChannelInfoCache queryCurrentMobileChannelInfo addOrUpdateChannelInfo=" + String.valueOf(mCurMobileChannelInfo));
                                ChannelInfoCache.getInstance().addOrUpdateChannelInfo(mCurMobileChannelInfo);
                                Logger2.debug(this, "queryCurrentMobileChannelInfo notifyClient mobileChannelInfo = " + String.valueOf(mCurMobileChannelInfo));
                                notifyClients(IGameVoiceClient.class, "updateMobileChannelInfo", mCurMobileChannelInfo);
                            } else {
                                Logger2.error(this, "queryCurrentMobileChannelInfo result = " + result);

                                if (notifyUIFlag) {
                                    notifyClients(IGameVoiceClient.class, "updateMobileChannelInfoFail");
                                }
                            }
                        } catch (JSONException e1) {
                            Logger2.logException(this, e1);
                            if (notifyUIFlag) {
                                notifyClients(IGameVoiceClient.class, "updateMobileChannelInfoFail");
                            }
                        }
                    }

                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.error(this, "queryCurrentMobileChannelInfo error = " + error);
                        if (notifyUIFlag) {
                            notifyClients(IGameVoiceClient.class, "updateMobileChannelInfoError");
                        }
                    }
                }, new HttpRequestBase.ServerValidator() {
                    @Override
                    public boolean isRightServer(ResponseData response) {
                        return CommonParamUtil.isGameVoiceResponse(response);
                    }
                });
    }

    /**
     * The five top-level keys use get methods and throw JSONException when absent; each game's
     * name and logo use optString and become "" when missing. Returns a new object in every
     * non-throwing case.
     */
    private MobileChannelInfo parseChannelInfo(JSONObject dataObj) throws JSONException {
        MobileChannelInfo mobileChannelInfo = new MobileChannelInfo();
        mobileChannelInfo.channelLogo = dataObj.getString("channelLogo");
        mobileChannelInfo.channelId = dataObj.getString("channelId");
        mobileChannelInfo.channelName = dataObj.getString("channelName");
        mobileChannelInfo.topSid = dataObj.getString("topSid");

        mobileChannelInfo.bindGameInfos = new LinkedList<>();
        JSONArray bindGames = dataObj.getJSONArray("bindGames");
        for (int j = 0; j < bindGames.length(); j++) {
            MobileChannelBindGamesInfo bindGusesInfo = new MobileChannelBindGamesInfo();
            bindGusesInfo.bindGameName = bindGames.getJSONObject(j).optString("bindGameName");
            bindGusesInfo.bindGameLogo = bindGames.getJSONObject(j).optString("bindGameLogo");
            mobileChannelInfo.bindGameInfos.add(bindGusesInfo);
        }
        return mobileChannelInfo;
    }


    /**
     * Falls back to 20 if parsing throws, the same value mSDKRole starts with.
     */
    private int parseIntRole(String role) {
        try {
            return StringUtils.parseInt(role);
        } catch (Exception e) {
            Logger2.error(this, "parseIntRole error role=" + role);
        }
        return 20;
    }

    @Override
    public boolean isChangSubChanneling() {
        return changSubChanneling;
    }

    /**
     * With isSaveSubPwd true, the empty password makes changeSubChannel use the saved one.
     */
    @Override
    public void changeSubChannel(long topSid, long subSid, boolean isSaveSubPwd) {
        changeSubChannel(topSid, subSid, isSaveSubPwd, "");
    }

    /**
     * Rejects non-positive ids, resolves the password, then sends the change only while In_Channel
     * with a known top id. The result arrives through onChangeFolder or a timeout, both of which
     * clear changSubChanneling.
     */
    @Override
    public synchronized void changeSubChannel(long topSid, long subSid, boolean isSaveSubPwd, String password) {
        Logger2.debug(this, "[changeSubChannel] topSid: %d subSid: %d password:%s", topSid, subSid, password);

        // A top channel reached with sub id 0 cannot be targeted here; both ids must be above 0.
        if (topSid <= 0 || subSid <= 0) {
            Logger2.error(this, "changeSubChannel topSid or subSid should be > 0");
            return;
        }

        Logger2.trace("changeSubChannel", 2);

        // With saving on, an empty password loads the saved one and a non-empty one is stored
        // first; with saving off the given password is used as is. Storing happens before the
        // state check, so it happens even when the change is not sent.
        if (CollectionUtils.isEmptyString(password) && isSaveSubPwd) {
            password = getSavedChannelPassword(topSid, subSid);
        } else if (!CollectionUtils.isEmptyString(password) && isSaveSubPwd) {
            saveChannelPassword(topSid, subSid, password);
        }

        // The log prints subSid in the topSid position.
        if (mCurChannelState != ChannelState.In_Channel || mCurChannelInfo.topSid == 0) {
            Logger2.debug(this, "[changeSubChannel] channelState == " + mCurChannelState + " topSid: " + subSid + " subSid: " + subSid + " currentChannelInfo.topSid = " + mCurChannelInfo.topSid);
            return;
        }
        // Set before sending so isChangSubChanneling reports true while the SDK works.
        changSubChanneling = true;
        // The (int) casts keep the low 32 bits: 3080000001 becomes -1214967295, the same bit
        // pattern.
        SessRequest.SessChangeSubChanReq req = new SessRequest.SessChangeSubChanReq((int) topSid, (int) subSid, password.getBytes());
        req.setCtx(SDK_REQ_CONTEXT_CHANGE_CHANNEL);
        mSession.sendRequest(req);
        IHiidoStatisticCore hiidoStatisticCore = CoreManager.getCore(IHiidoStatisticCore.class);
        hiidoStatisticCore.sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(), "JoinChannel", "SubChannel", buildSidProp(topSid, subSid));
    }

    /**
     * Joins with property 1 set to the kick event's context and property 2 set to "1", and no
     * password property; the normal joinChannel checks still apply.
     */
    @Override
    public void joinChannelByKickMulti(long topSid, long subSid, SessEvent.ETSessMultiKick kick) {
        SparseArray<byte[]> props = new SparseArray<>();
        props.put(1, kick.mKickContext);
        props.put(2, "1".getBytes());
        Logger2.debug(this, "joinChannelByKickMulti topSid: " + topSid + " subSid: " + subSid);
        joinChannel(topSid, subSid, props);
    }

    /**
     * Tears down the current channel. The exit notice to IPwServiceClient and the reset of
     * changSubChanneling happen on every call; the rest runs only when the state is not
     * No_Channel.
     */
    @Override
    public void leaveChannel() {

        IPwServiceClient core = CoreManager.getCore(IPwServiceClient.class);
        core.userExitChannel();
        changSubChanneling = false;
        // A second call after No_Channel skips everything below, so teardown is not repeated.
        if (mCurChannelState != ChannelState.No_Channel) {

            // The friend-channel update runs only from In_Channel; an attempt still in
            // Entering_Channel skips it.
            if (mCurChannelState == ChannelState.In_Channel) {
                try {
                    CoreManager.getCore(IImFriendCore.class).updateMyChannelInfo(-1, "", "", "");
                } catch (Throwable e) {
                    Logger2.logException(this, e);
                }
            }

            // Runs before the ids are reset, since the cancel, the broadcast unsubscribe and the
            // leave report below all use the current ids.
            SvcRequest.SvcCancelSubscribeReq cancelSubscribeReq = new SvcRequest.SvcCancelSubscribeReq(svcTypes);
            mSvc.sendRequest(cancelSubscribeReq);
            stopRequestChannelRuanbable();

            subscribeChannelOnlineBC(mCurChannelInfo.topSid, false);

            // Media is destroyed before mSession.leave.
            CoreManager.getMediaCore().destroy();

            CoreFactory.getCore(IMicCardCore.class).clear();
            ChannelMsgRecvFilter.getInstance().clear();


            // The leave report goes out only for logged-in users with cached info, carrying the
            // ids that reset() clears further down.
            UserInfo info = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (info != null) {
                String uname = info != null ? info.nickName : "";
                reqUserInOutChannel(mCurChannelInfo.topSid, mCurChannelInfo.subSid, uname, false);
            }

            // Chat and user caches, role, counts and pending chat refreshes are cleared here;
            // mPrivateChatCacheList is left as it is.
            mSession.leave();
            subOnlineCountMap = null;
            mRole = MobileChannelRole.JustVisitor;
            mChannelRoleMap.clear();
            channelInfoList.clear();
            channelUserInfoCacheMap.clear();
            mChatCacheList.clear();
            mOnlineCount = 0;
            mUIHandler.removeCallbacks(appendChannelMessageRunnable);
            mUIHandler.removeCallbacks(appendPrivateChatMessageRunnable);
            // The state is No_Channel before listeners run, so they read a left channel.
            mCurChannelState = ChannelState.No_Channel;

            // Listeners get clone() results taken before reset() and the nulling below.
            CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "onChannelChanged", mCurChannelInfo.clone());
            if (null != mCurMobileChannelInfo) {
                CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMobileChannelInfo", mCurMobileChannelInfo.clone());
            }
            mCurChannelInfo.reset();
            mCurMobileChannelInfo = null;
            sdkHandlerManager.removeHandler(mUIHandler);
            if (mCurInChannelUidList.size() > 0 || mCurOutChannelUidList.size() > 0) {
                cleanCurInOutUidList();
            }
            // Order state, the PCU loop, the heartbeat and the seat fields are reset too, so a new
            // channel starts without them.
            orderState = ORDER_STATE_NONE;

            cancelPCULoop();
            safeDispatchHandler.removeCallbacks(hertBeatRunnable);
            clerkUid = 0;
            bossUid = 0;
            mPeipeiIdLists.clear();
            mPeipeiLists.clear();

            Logger2.debug(this, "leaveChannel");
            Logger2.trace("leaveChannel", 2);

        }
    }

    /**
     * The reason bytes are decoded with the default charset only for the log line.
     */
    @Override
    public void kickOff(int topSid, int subSid, int uid, int secs, byte[] msg) {
        Logger2.debug(this, "kickOff topSid = " + topSid + " subSid = " + subSid + " uid = " + uid + " secs = " + secs + " reason = " + new String(msg));
        SessRequest.SessDirectKickOffReq req = new SessRequest.SessDirectKickOffReq(topSid, subSid, uid, secs, msg);
        mSession.sendRequest(req);
    }


    /**
     * Converts the speak mode to a channel mode and sends it through reqChangeChannelInfo under
     * the "changeMode" context; motifierUID is only logged.
     */
    @Override
    public void changeMobileChannelModel(long motifierUID, MobileChannelInfo.SpeakModal channelModel, String reason) {

        ChannelInfoChangeParam param = new ChannelInfoChangeParam();
        param.topSid = mCurChannelInfo.topSid;
        param.subSid = mCurChannelInfo.subSid;
        param.channelMode = MobileChannelInfoUtils.speakModal2ChannelMode(channelModel);

        reqChangeChannelInfo("changeMode", param);
        Logger2.info(this, "changeMobileChannelModel motifierUID: " + motifierUID + " channelModel: " + channelModel.number());
    }

    /**
     * Builds one update request holding only the fields the caller set. A null param or a zero top
     * or sub id drops the request without notice.
     */
    @Override
    public void reqChangeChannelInfo(String context, ChannelInfoChangeParam param) {
        if (param == null) {
            return;
        }

        if (param.topSid == 0 || param.subSid == 0) {
            Logger2.error(TAG, "频道信息 topSid 和 subSid 不能为空");
            return;
        }

        Logger2.debug(TAG, "reqChangeChannelInfo context:%s, param:%s", context, param);

        // The (int) casts keep the low 32 bits of ids above Integer.MAX_VALUE.
        SessRequest.SessUpdateChInfoReq req = new SessRequest.SessUpdateChInfoReq((int) param.topSid, (int) param.subSid);
        if (!StringUtils.isBlank(param.channelName)) {
            req.setProps((short) 256, param.channelName.getBytes());
        }

        // The mode is sent as its enum ordinal in decimal, so reordering ChannelMode changes the
        // value sent.
        if (param.channelMode != null) {
            req.setProps((short) 275, String.valueOf(param.channelMode.ordinal()).getBytes());
        }
        // The logo is written only when the target is the top channel, that is topSid equal to
        // subSid or subSid 0, and prop 291 is then set to "0" alongside it.
        if (param.topSid == param.subSid || param.subSid == 0) {
            if (!StringUtils.isBlank(param.channelLogo)) {
                req.setProps((short) 291, "0".getBytes());
                req.setProps((short) 292, param.channelLogo.getBytes());
            }
        }

        // 修改频道资料时，密码为null代表不进行修改
        if (param.password != null) {
            // Non-blank passwords are encoded and the encoded text replaces param.password; a
            // blank one is sent as it is.
            if (!StringUtils.isBlank(param.password)) {
                param.password = PasswordEncoder.encode(param.password);
            }
            req.setProps((short) 261, param.password.getBytes());
        }

        // Negative values leave these guest limits out of the request.
        if (param.guestMaxLength >= 0) {
            req.setProps((short) 295, String.valueOf(param.guestMaxLength).getBytes());
        }
        if (param.guestWaitingTime >= 0) {
            req.setProps((short) 294, String.valueOf(param.guestWaitingTime).getBytes());
        }

        // guestAccessLimit and prop 297 are written on every request.
        req.setProps((short) 387, param.guestAccessLimit.getBytes());

        req.setProps((short) 297, String.valueOf(1).getBytes());

        // A blank context leaves the request without one.
        if (!StringUtils.isBlank(context)) {
            req.setCtx(context);
        }
        mSession.sendRequest(req);
    }


    /**
     * send public channel message
     *
     * @param message
     */
    @Override
    public void sendMessage(String message) {
        // Sends only when the text is non-empty, the user is logged in and the state is
        // In_Channel; any throwable is logged and swallowed, so callers get no error.
        try {
            if (message != null && message.length() > 0 && CoreManager.getAuthCore().isLogined()) {
                if (mCurChannelState == ChannelState.In_Channel) {

                    // The length sent is computed after trimming; when rich text patterns are
                    // present, each match is replaced by "1" before measuring, so a pattern counts
                    // as one character.
                    int messageLength = 1;
                    message = message.trim();
                    if (com.yy.mobile.richtext.RichTextPatterns.containsPattern((CharSequence) message) || RichTextMatcher.matches((CharSequence) message)) {
                        messageLength = RichTextUtil.getTextLength(com.yy.mobile.richtext.RichTextPatterns.replacePattern(message, "1"));
                    } else {
                        messageLength = RichTextUtil.getTextLength(message);
                    }

                    SvcRequest.SvcTextChatReq svcTextChatReq = new SvcRequest.SvcTextChatReq(31,
                            (int) mCurChannelInfo.topSid,
                            (int) mCurChannelInfo.subSid,
                            messageLength,
                            message);

                    // Extension prop 1 is fixed to "0", and ext info 3 carries the sender's gender
                    // code from getUserGender.
                    svcTextChatReq.setExtProps(1, "0".getBytes());
                    UserInfo info;
                    if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                        info = CoreManager.getUserCore().getCacheLoginUserInfo();
                        if (info != null) {
                            int gender = getUserGender(info);
                            svcTextChatReq.setExtInfo(3, Integer.toString(gender).getBytes());
                        }
                    }

                    mSvc.sendRequest(svcTextChatReq);

                    Logger2.debug(this,"[GameVoiceCore Request] => [sendMessage] [currentChannelInfo.topSid] : " + mCurChannelInfo.topSid
                            + " [currentChannelInfo.subSid] : " + mCurChannelInfo.subSid
                            + " uid : " + CoreManager.getAuthCore().getUserId()
                            + " message : " + message
                            + " message Length : " + messageLength
                            + " [currentChannelInfo.guestMaxLength] : " + mCurChannelInfo.guestMaxLength
                            + " [currentChannelInfo.forbidGuestSendUrl] : " + mCurChannelInfo.forbidGuestSendUrl
                            + " [currentChannelInfo.forbidMemberSendUrl] : " + mCurChannelInfo.forbidMemberSendUrl
                            + " [currentChannelInfo.isGuestLimited] : " + mCurChannelInfo.isGuestLimited);
                } else {
                    Logger2.debug(this,"[sendMessage] is fail and is not In_Channel");
                }
            } else {
                Logger2.debug(this,"[sendMessage] is fail message is null or is not login");
            }
        } catch (Throwable e) {
            Logger2.logException(this, e);
        }
    }

    /**
     * Drops the message silently when not logged in, with no top channel, with toUid 0 or with
     * empty text.
     */
    @Override
    public void sendChannelOneChat0ne(int toUid, String toNickname, String message) {
        if (!CoreManager.getAuthCore().isLogined()
                || mCurChannelInfo.topSid == 0
                || toUid == 0
                || TextUtils.isEmpty(message)) {
            return;
        }

        ChannelOneChat0neMessage channelOneChat0neMessage = new ChannelOneChat0neMessage();
        channelOneChat0neMessage.sid = mCurChannelInfo.subSid;
        channelOneChat0neMessage.text = message;
        channelOneChat0neMessage.toUid = toUid;
        channelOneChat0neMessage.toNickname = TextUtils.isEmpty(toNickname) ? "" : toNickname;
        channelOneChat0neMessage.formUid = CoreManager.getAuthCore().getUserId();
        UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (userInfo != null) {
            channelOneChat0neMessage.formNickname = userInfo.nickName;
        } else {
            channelOneChat0neMessage.formNickname = "";
        }

        // The message is serialised to JSON while its context field is still empty, and that JSON
        // travels as the request context. onOneChatAuth reads sid, text and toNickname back out of
        // it.
        channelOneChat0neMessage.context = JsonParser.toJson(channelOneChat0neMessage);

        // The request is addressed with the top id, while the message's sid holds the current sub
        // id.
        SessRequest.SessOneChatReq sessOneChatReq = new SessRequest.SessOneChatReq((int) channelOneChat0neMessage.toUid, channelOneChat0neMessage.text);
        sessOneChatReq.setSid((int) mCurChannelInfo.topSid);
        sessOneChatReq.setCtx(channelOneChat0neMessage.context);
        mSession.sendRequest(sessOneChatReq);
        Logger2.debug(this, "sendChannelOneChat0ne currentChannelInfo.topSid = " + mCurChannelInfo.topSid + ", currentChannelInfo.subSid = " + mCurChannelInfo.subSid + " channelOneChat0neMessage = " + channelOneChat0neMessage);
    }

    /**
     * Empty ids select the current channel branch of the overload below.
     */
    @Override
    public void requestChannelOnlineUserList(int pos, int limit) {
        requestChannelOnlineUserList(pos, limit, "", "");
    }

    /**
     * Both ids empty pages users of the current channel, or does nothing while topSid is 0. If
     * either is non-empty, the given strings are parsed and used. The context lets a timeout
     * report an empty list with error 1002.
     */
    @Override
    public void requestChannelOnlineUserList(int pos, int limit, String topSid, String subSid) {

        if (StringUtils.isEmpty(topSid) && StringUtils.isEmpty(subSid)) {
            if (mCurChannelInfo.topSid != 0) {
                Logger2.info(this, "requestChannelOnlineUserList pos: " + pos + " num: " + limit);
                SessRequest.SessUinfoPageReq req = new SessRequest.SessUinfoPageReq((int) mCurChannelInfo.subSid, pos, limit);
                req.setSid((int) mCurChannelInfo.topSid);
                req.setCtx(SDK_REQ_CONTEXT_ONLINE_USERLIST);
                mSession.sendRequest(req);
            }
        } else {
            Logger2.info(this, "requestChannelOnlineUserList pos: " + pos + " num: " + limit);
            int subSidInt = StringUtils.parseInt(subSid);
            // GameVoiceSubChannelOnlineActivity passes the sub id as topSid and the top id as
            // subSid, so the request takes them in that order.
            SessRequest.SessUinfoPageReq req = new SessRequest.SessUinfoPageReq((int) StringUtils.parseLong(topSid), pos, limit);
            req.setSid(subSidInt);
            req.setCtx(SDK_REQ_CONTEXT_ONLINE_USERLIST);
            mSession.sendRequest(req);
        }


    }

    @Override
    public long getCurrentChannelOnlineNum() {
        return mOnlineCount;
    }

    /**
     * Returns the live object rather than a copy, so a caller's changes alter this core's state.
     */
    @Override
    public ChannelInfo getCurrentChannelInfo() {
        return mCurChannelInfo != null ? mCurChannelInfo : new ChannelInfo();
    }

    @Override
    public List<ChannelInfo> getChannelInfoList() {
        return channelInfoList;
    }

    @Override
    public ChannelState getCurrentChannelState() {
        return mCurChannelState;
    }

    @Override
    public boolean getCurrentChannelInOutIsNotytion() {
        return mCurIsNotytionChannelInOut;
    }

    /**
     * Returns null for a null uid, an empty cache or a uid with no entry; indexOfKey separates a
     * missing key from a stored value.
     */
    @Override
    public ChannelUserInfo getCurrentCacheChannelUserInfo(Long uid) {
        ChannelUserInfo channelUserInfo = null;
        if (channelUserInfoCacheMap != null && channelUserInfoCacheMap.size() > 0 && uid != null
                && channelUserInfoCacheMap.indexOfKey(uid) >= 0) {
            channelUserInfo = channelUserInfoCacheMap.get(uid);
        }
        return channelUserInfo;
    }

    /**
     * The live list, which appendChannelOneChat0neMessage trims and appends to.
     */
    @Override
    public List<ChannelOneChat0neMessage> getChannelOneChat0neMessageList() {
        return mPrivateChatCacheList;
    }

    /**
     * Set only through the setter; the getter substitutes a fresh empty message while it is null.
     */
    private ChannelOneChat0neMessage lastPrivateChatMessage;

    @Override
    public ChannelOneChat0neMessage getLastChannelOneChat0neMessage() {
        return lastPrivateChatMessage == null ? new ChannelOneChat0neMessage() : lastPrivateChatMessage;

    }

    @Override
    public void setLastChannelOneChat0neMessage(ChannelOneChat0neMessage channelOneChat0neMessage) {
        this.lastPrivateChatMessage = channelOneChat0neMessage;

    }

    @Override
    public MobileChannelRole getCurrentLoginUserRole() {
        Logger2.debug(this, "MobileChannelRole getCurrentLoginUserRole=" + mRole);
        return mRole;
    }

    @Override
    public int getCurrentLoginUserRoleForSDK() {
        Logger2.debug(this, "MemberType getCurrentLoginUserRoleForSDK=" + mSDKRole);
        return mSDKRole;
    }

    /**
     * Returns the current object, null outside a channel. For a channel in the isTempChannel range
     * with a current team of type 0, it first overwrites channelName and subChannelName with the
     * team name in place, so every reader sees the team name.
     */
    @Override
    public MobileChannelInfo getCurrentMobileChannelInfo() {
        SociatyTeam team = CoreManager.getCore(SociatyTeamCore.class).getCurrentTeam();
        // isTempChannel() is false when the object is null, so the writes below never run on a
        // null object.
        if (isTempChannel()) {
            if (team == null) {
                return mCurMobileChannelInfo;
            }
            int teamType = team.teamType;
            if (teamType == 0) {
                mCurMobileChannelInfo.channelName = team.teamName;
                mCurMobileChannelInfo.subChannelName = team.teamName;
            } else if (teamType == 1) {
                return mCurMobileChannelInfo;
            }
        }
        return mCurMobileChannelInfo;
    }

    /**
     * Copies channel id, logo, game name and the bind-game list reference onto the current object;
     * nothing happens outside a channel.
     */
    @Override
    public void updateCurrentMobilcChannelInfo(MobileChannelInfo mobileChannelInfo) {
        if (mCurMobileChannelInfo != null) {
            mCurMobileChannelInfo.channelId = mobileChannelInfo.channelId;
            mCurMobileChannelInfo.channelLogo = mobileChannelInfo.channelLogo;
            mCurMobileChannelInfo.gameName = mobileChannelInfo.gameName;
            mCurMobileChannelInfo.bindGameInfos = mobileChannelInfo.bindGameInfos;
        }
    }

    /**
     * False when there is no current mobile info.
     */
    private boolean isTempChannel() {
        if (mCurMobileChannelInfo != null) {
            return isTempChannel(mCurMobileChannelInfo.getTopSid());
        }
        return false;
    }

    /**
     * Returns the first object whose subSid string equals the argument, searching the current
     * channel, then each of its sub channels followed by that sub channel's own sub channels; a
     * blank id or no channel gives null.
     */
    @Override
    public MobileChannelInfo getCurrentMobileChannelInfo(String subSid) {
        if (StringUtils.isBlank(subSid)) {
            return null;
        }
        if (mCurMobileChannelInfo == null) {
            return null;
        }

        //先看父频道subSid 是否符合
        if (subSid.equals(mCurMobileChannelInfo.subSid)) {
            return mCurMobileChannelInfo;
        }
        //再从子频道查找
        List<MobileChannelInfo> subChannelList = mCurMobileChannelInfo.getSubChannelList();
        if (CollectionUtils.isEmpty(subChannelList)) {
            return null;
        }
        for (MobileChannelInfo mobileChannelInfo : subChannelList) {
            if (mobileChannelInfo != null && subSid.equals(mobileChannelInfo.subSid)) {
                return mobileChannelInfo;
            }
            //最多处理两层
            if (mobileChannelInfo != null) {
                // Reassigning subChannelList does not disturb the outer loop, which keeps the
                // iterator it took at the start.
                subChannelList = mobileChannelInfo.getSubChannelList();
                if (CollectionUtils.isEmpty(subChannelList)) {
                    continue;
                }
                for (MobileChannelInfo subMobileChannelInfo : subChannelList) {
                    if (subMobileChannelInfo != null && subSid.equals(subMobileChannelInfo.subSid)) {
                        return subMobileChannelInfo;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public LinkedList<ChannelMessage> getCurrentChatCacheList() {
        return mChatCacheList;
    }

    /**
     * The single type 31 here matches the service type used by sendMessage's text chat request.
     */
    private void configSvc() {
        svcTypes = new int[1];
        svcTypes[0] = 31;

    }


    /**
     * Adds a public chat message: at 1000 or more entries the oldest 250 are removed first, so a
     * full list of 1000 drops to 750 and then takes the new message.
     */
    private void appendChannelMessage(ChannelMessage message) {
        if (mChatCacheList.size() >= 1000) {
            mChatCacheList.subList(0, 250).clear();
        }
        try {
            // The user's own messages take the cached nickname and notify at once; all others,
            // including system notices whose uid stays at its default, go through the throttled
            // refresh.
            if (CoreManager.getAuthCore().isLogined() && message.uid == CoreManager.getAuthCore().getUserId()) {

                if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                    message.nickname = CoreManager.getUserCore().getCacheLoginUserInfo().nickName;
                }

                mChatCacheList.addLast(message);
                notifyClients(IGameVoiceClient.class, "updateChannelMessage", message, mChatCacheList);
            } else {
                // An exception is printed and swallowed, and by then the message may already be in
                // the list.
                postOtherMessageTo(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends and then removes and reposts the refresh, so a burst of messages leaves one pending
     * refresh.
     */
    private void postOtherMessageTo(ChannelMessage channelMessage) {
        mChatCacheList.addLast(channelMessage);
        mUIHandler.removeCallbacks(appendChannelMessageRunnable);
        mUIHandler.post(appendChannelMessageRunnable);
    }

    /**
     * Uptime in ms of the last public chat notification; 0 at start, so the first refresh after
     * boot goes out at once.
     */
    private long lastChannelMessageUpdate = 0;

    private Runnable appendChannelMessageRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Refreshes are at most one per 150 ms. A post that lands within 150 ms of the last
            // refresh reposts itself for the remainder of the interval.
            if (now - lastChannelMessageUpdate >= DEFAULT_REFRESH_DELAY) {
                // Listeners get the newest message and the whole list; an empty list sends a blank
                // message so the view still refreshes.
                if (mChatCacheList.size() > 0) {
                    notifyClients(IGameVoiceClient.class, "updateChannelMessage", mChatCacheList.getLast(), mChatCacheList);
                } else {
                    Logger2.debug(this, "[appendChannelMessageRunnable] : mChatCacheList size =0");
                    notifyClients(IGameVoiceClient.class, "updateChannelMessage", new ChannelMessage(), mChatCacheList);
                }
                lastChannelMessageUpdate = now;
            } else {
                mUIHandler.removeCallbacks(appendChannelMessageRunnable);
                mUIHandler.postDelayed(appendChannelMessageRunnable, DEFAULT_REFRESH_DELAY - (now - lastChannelMessageUpdate));
            }
        }
    };

    /**
     * Same request as requestChannelOnline, with plain (int) casts instead of UintConverter.
     */
    private void requestChannelOnlineNum(long topSid) {
        SessRequest.SessOnlineReq req = new SessRequest.SessOnlineReq((int) topSid, (int) topSid);
        mSession.sendRequest(req);
        Logger2.debug(this, "requestChannelOnlineNum topSid: " + topSid);
    }

    /**
     * Needs both a mobile info object and In_Channel; the top id comes from the mobile info
     * string.
     */
    @Override
    public void reqUpdateCurChannelOnlineNum() {
        if (null != getCurrentMobileChannelInfo() && getCurrentChannelState() == ChannelState.In_Channel) {
            requestChannelOnlineNum(StringUtils.parseLong(getCurrentMobileChannelInfo().topSid));
        }
    }

    /**
     * Subscribed with true on each join and unsubscribed with false in leaveChannel; the 3 is
     * passed through as it stands.
     */
    private void subscribeChannelOnlineBC(long topSid, boolean isSub) {
        SessRequest.SessSubBroadcastReq req = new SessRequest.SessSubBroadcastReq((int) topSid, isSub, 3);
        mSession.sendRequest(req);
        Logger2.debug(this, "subscribeChannelOnlineBC topSid: " + topSid + " subscribe: " + isSub);
    }

    /**
     * 0女1男2保密
     */
    private int getUserGender(UserInfo userInfo) {
        int gender = 2;//保密
        if (userInfo.gender.equals(UserInfo.Gender.Female)) {
            gender = 0;//女
        } else if (userInfo.gender.equals(UserInfo.Gender.Male)) {
            gender = 1;
        }
        return gender;
    }

    /**
     * Any basic user info reply consumes whichever flags are set; success and error are ignored,
     * and empty or null lists clear the flags without a notification.
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfos, boolean isSucceeded, CoreError error, String message) {
        if (hasUserInfoRequested) {
            if (userInfos != null && userInfos.size() > 0) {
                notifyClients(IGameVoiceClient.class, "onUpdateOnlineUserInfoList", userInfos);
            }
            hasUserInfoRequested = false;
        }
        if (hasRequestAdmin) {
            if (userInfos != null && userInfos.size() > 0) {
                notifyClients(IGameVoiceClient.class, "onUpdateManagerInfoList", userInfos);
            }
            hasRequestAdmin = false;
        }
    }


    /**
     * Set in the constructor; onLoginSucceed and waitForLogin depend on it being non-null.
     */
    private KickUserManager kickUserManager;

    private TimeoutManager timeoutManager;

    /**
     * True until a login succeeds and again after logout; onLoginAccountChanged rejoins only while
     * it is true.
     */
    private boolean hasLogout = true;

    /**
     * Three cases in priority order: after an account switch the channel page is closed and the
     * channel left; after an earlier kick the kicked channel is rejoined; otherwise a user still
     * in a channel leaves and rejoins the same ids.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {

        if (kickUserManager.isSwitchAccount()) {
            CoreManager.notifyClients(IGameVoiceClient.class, "onChannelFinish");
            leaveChannel();
            Logger2.debug(TAG, "切换账号登录成功，准备结束频道页面");
        } else if (kickUserManager.shouldReJoinChannel()) {
            Logger2.debug(TAG, "账号被挤掉登录后，重新登录成功...");
            KickUserManager.LastKickContext context = kickUserManager.getLastContext();
            reJoinChannel(context.getTopSid(), context.getSubSid());
        } else {
            // A join still in Entering_Channel is not restarted.
            if (mCurChannelState != ChannelState.No_Channel) {
                Logger2.debug(TAG, "非从匿名到登录成功断网重连进入...");
                if (mCurChannelInfo.topSid != 0 && mCurChannelState != ChannelState.Entering_Channel) {
                    // The ids are copied before leaveChannel resets them.
                    long tsid = mCurChannelInfo.topSid;
                    long sid = mCurChannelInfo.subSid;
                    leaveChannel();
                    joinChannel(tsid, sid);
                    Logger2.info("rejoinChannel", "GameVoiceCoreImpl -- onLoginSucceed -- 非从匿名到登录成功断网重连进入");
                }
            }
        }

        hasLogout = false;
    }

    /**
     * Leaves the channel and restores the default notice flag, then marks the user as logged out
     * for onLoginAccountChanged.
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        leaveChannel();
        mCurIsNotytionChannelInOut = true;
        hasLogout = true;
    }

    /**
     * 切换账号的时候
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldUid, long newUid) {
        // Rejoins only if a logout came before, the new uid is non-zero, and a channel with a
        // known top id is still held; the ids are saved before leaveChannel resets them.
        if (!hasLogout
                || newUid == 0L
                || mCurChannelState == ChannelState.No_Channel
                || mCurChannelInfo.topSid == 0) {
            return;
        }

        Logger2.info(this, "重新加入频道 as onLoginAccountChanged");

        long tsid = mCurChannelInfo.topSid;
        long sid = mCurChannelInfo.subSid;
        leaveChannel();
        joinChannel(tsid, sid);
        Logger2.info("rejoinChannel", "GameVoiceCoreImpl -- onLoginAccountChanged");
    }

    /**
     * Both the plain and the mobile ids are zeroed so joinChannel does not take the target as the
     * current channel; the join then uses the saved password for the pair.
     */
    private void reJoinChannel(long tsid, long sid) {
        //清空当前频道号，避免被当作重复进入同一频道
        if (mCurChannelInfo != null) {
            mCurChannelInfo.topSid = 0L;
            mCurChannelInfo.subSid = 0L;
        }
        if (null != mCurMobileChannelInfo) {
            mCurMobileChannelInfo.topSid = String.valueOf(0);
            mCurMobileChannelInfo.subSid = String.valueOf(0);
        }
        Logger2.debug(TAG, "onLoginSucceed  is not ChannelState.No_Channel joinChannel sid = " + tsid + ", ssid = " + sid + " channelState = " + mCurChannelState);
        joinChannel(tsid, sid);
        Logger2.info("rejoinChannel", "GameVoiceCoreImpl  reJoinChannel");
    }


    /**
     * Shared success path for join, sub channel change and being moved: initChannelInfo runs first
     * so the join report and both notifications use the new ids.
     */
    private void onJoinChannelSuccess(SessEvent.ETSessBase eventBase) {
        initChannelInfo(eventBase);

        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            String uname = userInfo != null ? userInfo.nickName : "";
            reqUserInOutChannel(mCurChannelInfo.topSid, mCurChannelInfo.subSid, uname, true);
        }

        // onRequestJoinChannel with a null error is how clients learn the join succeeded.
        notifyClients(IGameVoiceClient.class, "onChannelChanged", mCurChannelInfo);
        notifyClients(IGameVoiceClient.class, "onRequestJoinChannel", mCurChannelInfo, null);
    }

    /**
     * Moves to In_Channel, takes the new ids from the event type, resets per-channel data,
     * subscribes services and the online broadcast, parses mobile info, then fires the follow-up
     * requests in updateChannelInfo.
     */
    private void initChannelInfo(SessEvent.ETSessBase eventBase) {
        Logger2.debug(this, "YYHandler onJoin() success before mCurChannelState=" + mCurChannelState);
        mCurChannelState = ChannelState.In_Channel;
        Logger2.debug(this, "YYHandler onJoin() success after mCurChannelState=" + mCurChannelState);
        // A fresh join takes all three ids from the result and keeps the current mode, type, chat
        // and user caches.
        if (eventBase instanceof SessEvent.ETSessJoinRes) {
            SessEvent.ETSessJoinRes eventLyhSessJoinRes = (SessEvent.ETSessJoinRes) eventBase;
            Logger2.debug(this, "onJoinChannelSuccess  ETSessJoinRes = " + eventLyhSessJoinRes);
            mCurChannelInfo.topASid = eventLyhSessJoinRes.mAsid;
            mCurChannelInfo.topSid = eventLyhSessJoinRes.mRootSid;
            mCurChannelInfo.subSid = eventLyhSessJoinRes.mSubSid;
        } else if (eventBase instanceof SessEvent.ETChangeFolderRes) {
            SessEvent.ETChangeFolderRes etChangeFolderRes = (SessEvent.ETChangeFolderRes) eventBase;
            mCurChannelInfo.topASid = etChangeFolderRes.getASid();
            mCurChannelInfo.topSid = etChangeFolderRes.getTopSid();
            mCurChannelInfo.subSid = etChangeFolderRes.mSid;

            if (mCurChannelInfo.topASid == 0) {
                mCurChannelInfo.topASid = preASid;
            }
            if (mCurChannelInfo.topSid == 0) {
                mCurChannelInfo.topSid = preSid;
            }

            // Mode and type are placeholders until sub channel info arrives; NULL_TYPE is what
            // requestChannelRunnable polls on, and onSubChInfo reads it to skip the mode-change
            // path on the first parse.
            mCurChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            mCurChannelInfo.channelType = ChannelInfo.ChannelType.NULL_TYPE;
            stopRequestChannelRuanbable();
            // The old sub channel's chat and users are dropped, the service subscription is
            // cancelled and re-subscribed further down, and listeners get a blank message with the
            // empty list.
            mChatCacheList.clear();
            channelUserInfoCacheMap.clear();

            SvcRequest.SvcCancelSubscribeReq cancelSubscribeReq = new SvcRequest.SvcCancelSubscribeReq(svcTypes);
            mSvc.sendRequest(cancelSubscribeReq);

            notifyClients(IGameVoiceClient.class, "updateChannelMessage", new ChannelMessage(), mChatCacheList);

        } else if (eventBase instanceof SessEvent.ETSessTuoRen) {
            // Being moved changes only the sub id; the top ids stay as they were.
            SessEvent.ETSessTuoRen etSessTuoRen = (SessEvent.ETSessTuoRen) eventBase;
            mCurChannelInfo.subSid = etSessTuoRen.pid;
            mCurChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            mCurChannelInfo.channelType = ChannelInfo.ChannelType.NULL_TYPE;
            stopRequestChannelRuanbable();
            mChatCacheList.clear();
            channelUserInfoCacheMap.clear();

            SvcRequest.SvcCancelSubscribeReq cancelSubscribeReq = new SvcRequest.SvcCancelSubscribeReq(svcTypes);
            mSvc.sendRequest(cancelSubscribeReq);

            notifyClients(IGameVoiceClient.class, "updateChannelMessage", new ChannelMessage(), mChatCacheList);
        }

        Logger2.debug(this, "onJoinChannelSuccess currentChannelInfo1 topASid = " + mCurChannelInfo.topASid + " topSid = " + mCurChannelInfo.topSid + " subSid = " + mCurChannelInfo.subSid);
        // Stored for the fallback above on the next change-folder event.
        preASid = mCurChannelInfo.topASid;
        preSid = mCurChannelInfo.topSid;
        preSubSid = mCurChannelInfo.subSid;

        // Guarantees a target object for the parse below even when the cache missed and no HTTP
        // reply has arrived.
        if (mCurMobileChannelInfo == null) {
            mCurMobileChannelInfo = new MobileChannelInfo();
        }

        // Entry time is stored in seconds.
        mCurChannelInfo.enterChannelTime = TimeUtils.Seconds.fromMillis(System.currentTimeMillis());
        ChannelChatConfig.getInstance().reqChannelChatConfig();

        // Media is rebuilt from scratch and the microphone closed on every entry, including a sub
        // channel switch.
        CoreManager.getMediaCore().destroy();
        CoreManager.getMediaCore().closeMic();
        SvcRequest.SvcSubscribeReq subscribeReq = new SvcRequest.SvcSubscribeReq(svcTypes);
        mSvc.sendRequest(subscribeReq);

        subscribeChannelOnlineBC(mCurChannelInfo.topSid, true);
        //解析手频道相关信息
        MobileChannelInfoUtils.parseMobileChannelInfo(mCurChannelInfo, getChannelInfoList(), mCurMobileChannelInfo);
        updateChannelInfo();

    }

    /**
     * Five follow-ups: sub channel info with its poll, the channel list, the online count, the
     * role, and a silent mobile info refresh.
     */
    private void updateChannelInfo() {
        Logger2.debug(this, "updateChannelInfo");
        requestChannelInfo();
        requestChannelInfoList();
        requestChannelOnlineNum(mCurChannelInfo.topSid);
        updateMyRole();
        queryCurrentMobileChannelInfoSilence(mCurChannelInfo.topSid);
    }

    /**
     * Role refresh is delegated to IChannelApiCore.
     */
    private void updateMyRole() {
        CoreManager.getCore(IChannelApiCore.class).updateMyRole();
    }

    /**
     * A join timeout reports failure, forces In_Channel so leaveChannel runs its full teardown,
     * then sends error 1002. A change timeout keeps the current channel, clears the flag and sends
     * 1002. An online list timeout sends an empty uid list with 1002.
     */
    private void onSDKReqTimeout(ReportEvent.ETReportTimeout et) {
        Logger2.warn(this, "onSDKReqTimeout et:%s et context:%s", et, et.context);
        if (!StringUtils.isBlank(et.context)) {
            if (et.context.equals(SDK_REQ_CONTEXT_JOIN_CHANNEL)) {
                CoreManager.getCore(IHiidoStatisticCore.class).reportFailure(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "JoinChannel", null, String.valueOf(1002), "Join Channel Timeout", null);

                // From Entering_Channel leaveChannel would tear down anyway; forcing In_Channel
                // also makes it clear the friend-channel info.
                mCurChannelState = ChannelState.In_Channel;
                leaveChannel();
                changSubChanneling = false;
                notifyClients(IGameVoiceClient.class, "onRequestJoinChannel",
                        null,
                        new CoreError(CoreError.Domain.Channel, 1002));


            } else if (SDK_REQ_CONTEXT_CHANGE_CHANNEL.equals(et.context)) {
                CoreManager.getCore(IHiidoStatisticCore.class).reportFailure(
                        CoreManager.getCore(IAuthCore.class).getUserId(), "ChangeSubChannel", null, String.valueOf(1002), "Join Channel Timeout", null);

                changSubChanneling = false;
                notifyClients(IGameVoiceClient.class, "onRequestJoinChannel",
                        null,
                        new CoreError(CoreError.Domain.Channel, 1002));

            } else if (SDK_REQ_CONTEXT_ONLINE_USERLIST.equals(et.context)) {
                notifyClients(IGameVoiceClient.class, "onUpdateOnlineUserIdList", new LinkedList<Long>(),
                        new CoreError(CoreError.Domain.Channel, 1002));
            }
        }
    }


    /**
     * Filters the text, replaces VIP emoticons with a fixed placeholder and validates it with
     * MsgValidator using 500; an invalid message or any exception drops it.
     */
    private synchronized void appendChannelOneChat0neMessage(final ChannelOneChat0neMessage channelOneChat0neMessage) {
        try {
            channelOneChat0neMessage.text = RichTextFilter.filter(channelOneChat0neMessage.text);
            channelOneChat0neMessage.text = com.yy.mobile.richtext.VipEmoticonFilter.replaceEmoticons(channelOneChat0neMessage.text, "[会员表情]");
            if(!MsgValidator.getInstance().valid(channelOneChat0neMessage.formUid,channelOneChat0neMessage.text,500))
            {
                return;
            }
        } catch (Throwable e) {
            Logger2.logException(TAG, e);
            return;
        }

        // Same cap as the public list: at 1000 or more entries the oldest 250 go.
        if (mPrivateChatCacheList.size() >= 1000) {
            mPrivateChatCacheList.subList(0, 250).clear();
        }
        // Messages arriving while logged out are dropped, and stored ones refresh listeners
        // through the throttled runnable.
        if (CoreManager.getAuthCore().isLogined()) {
            Logger2.debug(this, "onOneChat" + channelOneChat0neMessage + " isAuthLogin");
            mPrivateChatCacheList.addLast(channelOneChat0neMessage);
            mUIHandler.removeCallbacks(appendPrivateChatMessageRunnable);
            mUIHandler.post(appendPrivateChatMessageRunnable);
        }
    }

    /**
     * Uptime in ms of the last private chat notification.
     */
    private long lastPrivateChatMessageUpdate = 0;

    private Runnable appendPrivateChatMessageRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // Like the public chat refresh, this one retries after the remainder: last refresh
            // at 1000 ms and now at 1100 ms gives 100, so it reposts itself after 50 ms.
            long leftInterval = now - lastPrivateChatMessageUpdate;
            if (leftInterval >= DEFAULT_REFRESH_DELAY) {
                // An empty list sends a blank message so listeners still refresh.
                if (mPrivateChatCacheList.size() > 0) {
                    notifyClients(IGameVoiceClient.class, "updateChannelOneChat0neMessage", mPrivateChatCacheList.getLast(), mPrivateChatCacheList);
                } else {
                    notifyClients(IGameVoiceClient.class, "updateChannelOneChat0neMessage", new ChannelOneChat0neMessage(), mPrivateChatCacheList);
                }
                lastPrivateChatMessageUpdate = now;
            } else {
                mUIHandler.removeCallbacks(appendPrivateChatMessageRunnable);
                mUIHandler.postDelayed(appendPrivateChatMessageRunnable, DEFAULT_REFRESH_DELAY - leftInterval);
            }
        }
    };

    /**
     * 请求用户进退频道jsonp
     *
     * @param topSid
     * @param subSid
     * @param uname  "nickname"
     * @param flag   true:进频道 false:出频道
     */
    private void reqUserInOutChannel(long topSid, long subSid, String uname, boolean flag) {

        Logger2.info(this, "reqUserInOutChannel topSid = " + topSid + " subSid = " + subSid + " isEnter = " + (flag ? "in" : "out"));

        ReqUserInOutChannel req = new ReqUserInOutChannel();
        req.uid = CoreFactory.getCore(IAuthCore.class).getUserId();
        // 0 announces entering and 1 leaving; the uid comes from the auth core and both ids are
        // sent as decimal strings through the JSONP core.
        req.joinOrLeave = flag ? 0 : 1;
        req.topSid = String.valueOf(topSid);
        req.subSid = String.valueOf(subSid);
        req.uname = uname;

        CoreManager.getCore(IEntJSONPCore.class).sendJSONP(req);

    }

    /**
     * Posts a join notice unless the name is empty or the uid already has one. For uid 7: a first
     * join posts and moves 7 into the in-list, a repeat join posts nothing, a leave posts and
     * moves 7 to the out-list, and the next join posts again.
     */
    private void postUserJoinChannelMessage(Long uid, String uname) {

        if (!mCurInChannelUidList.contains(uid) && !StringUtils.isEmpty(uname)) {
            ChannelMessage channelMessage = new ChannelMessage();
            channelMessage.type = ChannelMessage.TYPE_INOUT_CHANNEL;
            if (mCurChannelInfo != null) {
                // Channels in the isTempChannel range use the room wording, others the channel
                // wording.
                if (isTempChannel(mCurChannelInfo.topSid)) {
                    channelMessage.text = uname + " 进入房间";
                } else {
                    channelMessage.text = uname + "进入频道";
                }
            } else {
                channelMessage.text = uname + " 进入频道";
            }
            channelMessage.timeStamp = System.currentTimeMillis();
            postOtherMessageTo(channelMessage);
            mCurInChannelUidList.add(uid);
            // A Long argument picks LinkedList.remove(Object), so the uid value is removed rather
            // than an index.
            if (mCurOutChannelUidList.contains(uid)) {
                mCurOutChannelUidList.remove(uid);
            }
        }
    }


    /**
     * Mirror of postUserJoinChannelMessage for leave notices, moving the uid from the in-list to
     * the out-list.
     */
    private void postUserLeaveChannelMessage(Long uid, String uname) {
        if (!(mCurOutChannelUidList.contains(uid)) && !StringUtils.isEmpty(uname)) {
            ChannelMessage channelMessage = new ChannelMessage();
            channelMessage.type = ChannelMessage.TYPE_INOUT_CHANNEL;
            if (mCurChannelInfo != null) {
                if (isTempChannel(mCurChannelInfo.topSid)) {
                    channelMessage.text = uname + " 离开房间";
                } else {
                    channelMessage.text = uname + "离开频道";
                }
            } else {
                channelMessage.text = uname + " 离开频道";
            }
            channelMessage.timeStamp = System.currentTimeMillis();
            postOtherMessageTo(channelMessage);
            mCurOutChannelUidList.add(uid);
            if (mCurInChannelUidList.contains(uid)) {
                mCurInChannelUidList.remove(uid);
            }
        }
    }

    /**
     * Dispatches JSONP pushes by uri; three uris are accepted and ignored, and unknown uris fall
     * through with nothing done.
     */
    @CoreEvent(coreClientClass = IEntJSONPClient.class)
    public void onReceiveJSONP(IEntJSONPProtocol res) {

        if (res != null) {
            Logger2.debug(TAG, "onReceiveJSONP uri:%s", res.getUri());
            if (res.getUri().equals("/mgvoice/channelModelRsp")
                    || res.getUri().equals("/mgvoice/setUserSpeakableRsp")
                    || res.getUri().equals("/mgvoice/setUserSpeakableFaultRsp")) {
                //业务已处理
            } else if (res.getUri().equals("/mgvoice/closeAppMaiRsp")) {
                // Clients get the raw response first, then closeMicWhenNotify acts on it.
                RspCloseMicrophone closeMicrophone = (RspCloseMicrophone) res;
                notifyClients(IGameVoiceClient.class, "closeMicrophoneSucceeded", closeMicrophone);
                onCloseMicrophonesucceeded(closeMicrophone);
            } else if (res.getUri().equals("/mgvoice/closeAppMaiFaultRsp")) {
                notifyClients(IGameVoiceClient.class, "closeMicrophoneFail");
            } else if (res.getUri().equals("/mgvoice/joinOrLeaveChannelInfoRsp")) {
                // The in/out push is passed on with its string ids, which onUserInOutChannel
                // compares with the current ids.
                RspUserInOutChannel userInOutChannel = (RspUserInOutChannel) res;
                onUserInOutChannel(userInOutChannel.uid, userInOutChannel.uname, userInOutChannel.topSid, userInOutChannel.subSid, userInOutChannel.joinOrLeave);
            }
        }
    }

    /**
     * beCloseUid arrives as a string and is parsed to long.
     */
    private void onCloseMicrophonesucceeded(RspCloseMicrophone closeMicrophone) {
        if (closeMicrophone != null) {
            closeMicWhenNotify(closeMicrophone.subSid, StringUtils.parseLong(closeMicrophone.beCloseUid), closeMicrophone.msg);
        }
    }

    /**
     * Acts only for a logged-in user with cached info, in a channel whose mobile subSid string
     * equals the event's sub id. When the target is the user, an open microphone is closed and a
     * notice sent; an already closed one gets nothing. For any other target the notice is still
     * sent.
     */
    private void closeMicWhenNotify(long subSid, long uid, String message) {
        UserInfo info = CoreManager.getUserCore().getCacheLoginUserInfo();
        if (info != null && mCurMobileChannelInfo != null &&
                mCurChannelState == ChannelState.In_Channel && mCurMobileChannelInfo.subSid.equals(subSid + "")) {
            if (uid == info.userId) {
                if (CoreManager.getMediaCore().isOpenMic()) {
                    CoreManager.getMediaCore().closeMic(true);
                    notifyClients(IGameVoiceClient.class, "yourMicrophoneBeClosed", message);
                }
            } else {
                notifyClients(IGameVoiceClient.class, "yourMicrophoneBeClosed", message);
            }
        }
    }

    /**
     * A null mode is reported as a failed mode change; any other mode re-evaluates the microphone.
     */
    private void onChangeMobileChannelModel(MobileChannelInfo.SpeakModal modal) {
        Logger2.debug(this, "onChangeMobileChannelModel " + modal);
        if (modal == null) {
            notifyClients(IGameVoiceClient.class, "onChangeMobileChannelModeFail");
        } else {
            updateMicState();
        }
    }

    /**
     * When media says the microphone cannot open it is closed. When it may open but is closed, a
     * logged-in user's last remembered state is restored.
     */
    private void updateMicState() {
        Logger2.debug(this, "updateMicState");
        if (!CoreManager.getMediaCore().canOpenMic()) {
            Logger2.debug(this, "updateMicState close");
            CoreManager.getMediaCore().closeMic();
        } else {
            if (!CoreManager.getMediaCore().isOpenMic()) {
                IUserCore userCore = CoreManager.getCore(IUserCore.class);
                UserInfo userInfo = userCore.getCacheLoginUserInfo();
                String microphoneState = GameVoiceUtils.getRecentMicState();
                if (userInfo != null && userInfo.userId > 0L) {
                    // "Mic_Open" opens and an empty or "Mic_Closed" state closes; any other stored
                    // value leaves the microphone as it is.
                    if (!StringUtils.isEmpty(microphoneState) && microphoneState.equals("Mic_Open")) {
                        Logger2.debug(this, "updateMicState open");
                        CoreManager.getMediaCore().openMic(true);
                    } else if (StringUtils.isEmpty(microphoneState) || microphoneState.equals("Mic_Closed")) {
                        Logger2.debug(this, "updateMicState close");
                        CoreManager.getMediaCore().closeMic(true);
                    }
                }
            }
        }
    }

    /**
     * Acts only while In_Channel, with both ids matching the current channel and notices enabled.
     * Long.valueOf(...) == long unboxes, so the ids are compared by value. joinOrLeave 0 posts a
     * join notice, 1 a leave notice, and other values nothing.
     */
    private void onUserInOutChannel(long uid, String uname, String topSid, String subSid, int joinOrLeave) {
        if (mCurChannelState == ChannelState.In_Channel &&
                mCurChannelInfo != null &&
                (Long.valueOf(topSid) == mCurChannelInfo.topSid) &&
                (Long.valueOf(subSid) == mCurChannelInfo.subSid) &&
                getCurrentChannelInOutIsNotytion()) {
            if (joinOrLeave == 0) {
                Logger2.info(this, "onUserInOutChannel joinInChannel uid = " + uid + " username = " + uname);
                postUserJoinChannelMessage(uid, uname);
            } else if (joinOrLeave == 1) {
                Logger2.info(this, "onUserInOutChannel leaveOutChannel uid = " + uid + " username = " + uname);
                postUserLeaveChannelMessage(uid, uname);

            }
        }
    }


    @Override
    public long getCurrentTopSid() {
        return mCurChannelInfo != null ? mCurChannelInfo.topSid : 0l;
    }

    @Override
    public long getCurrentSubSid() {
        return mCurChannelInfo != null ? mCurChannelInfo.subSid : 0l;
    }

    /**
     * A null mRole counts as not owner.
     */
    @Override
    public boolean amIOwner() {
        return mRole != null && mRole.isOwner();
    }

    @Override
    public ChannelState getChannelState() {
        return mCurChannelState;
    }

    /**
     * Delegates to the kick manager, which also drives the rejoin in onLoginSucceed.
     */
    @Override
    public boolean waitForLogin() {
        return kickUserManager.waitForLogin();
    }

    /**
     * Only a single-entry list for the logged-in uid updates the role; lists of any other size are
     * ignored.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateQueryOnlineUserInfos(List<UserInfo> userInfos) {
        if (userInfos != null && userInfos.size() == 1) {
            UserInfo userInfo = userInfos.get(0);
            if (userInfo != null && CoreManager.getAuthCore().getUserId() == userInfo.userId) {
                mSDKRole = userInfo.role;
                mRole = ChannelRoleUtil.trans2MobileChannelRole(mSDKRole);
                notifyClients(IGameVoiceClient.class, "updateCurLoginUserRole", mRole);
                notifyClients(IGameVoiceClient.class, "onUpdateChanelMember", userInfo, false);
            }
        }
    }

    /**
     * Compares the current channel's sub id with the given channel's sub id.
     */
    @Override
    public boolean isInSubChannel(MobileChannelInfo subChannel) {
        return subChannel != null && mCurMobileChannelInfo != null && mCurMobileChannelInfo.getSubSid() == subChannel.getSubSid();
    }

    /**
     * True when the current channel's parent is the given channel.
     */
    @Override
    public boolean isChildInSubChannel(MobileChannelInfo subChannel) {
        return subChannel != null && mCurMobileChannelInfo != null && mCurMobileChannelInfo.getParentSid() == subChannel.getSubSid();
    }

    /**
     * Open range: 3080000000 and 3090000000 themselves are false, while 3080000001 is true.
     */
    @Override
    public boolean isTempChannel(long tsid) {
        return tsid > 3080000000l && tsid < 3090000000l;
    }

    //for peipei
    List<GetAuditionSeatsResp.GetAuditionSeatsRespItem> mPeipeiLists = new ArrayList<GetAuditionSeatsResp.GetAuditionSeatsRespItem>();
    /**
     * mPeipeiLists holds seat items and mPeipeiIdLists the seated uids; bossUid and clerkUid are 0
     * when empty. All four are cleared or zeroed by leaveChannel.
     */
    List<Long> mPeipeiIdLists = new ArrayList<Long>();
    public long bossUid, clerkUid;

    /**
     * Replaces both seat lists with items copied from the broadcast, four fields each, then sends
     * the new seat list.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onAuditionSeatsBroadcast(AuditionSeatBroadcast.AuditionSeatBroadcastData data) {
        if (data != null) {
            AuditionSeatBroadcast.AuditionSeatsBroadcastItem[] _auditionList = data.peipeis;

            mPeipeiLists.clear();
            mPeipeiIdLists.clear();
            for (int i = 0; i < _auditionList.length; i++) {
                GetAuditionSeatsResp.GetAuditionSeatsRespItem _item = new GetAuditionSeatsResp.GetAuditionSeatsRespItem();
                AuditionSeatBroadcast.AuditionSeatsBroadcastItem _broad = _auditionList[i];
                _item.avatar = _broad.avatar;
                _item.nickname = _broad.nickname;
                _item.uid = _broad.uid;
                _item.count = _broad.count;
                mPeipeiLists.add(_item);
                mPeipeiIdLists.add(Long.valueOf(_broad.uid));
            }
            notifyClients(IGameVoiceClient.class, "onGetPeipei", mPeipeiLists);
        }
    }


    /**
     * orderState is NONE after leaveChannel, WAITTING after createRectionOrder gets result 1, and
     * WAITING_PAY after order broadcast type 2.
     */
    public static final int ORDER_STATE_NONE = 0;
    public static final int ORDER_STATE_WAITTING = 1;
    public static final int ORDER_STATE_WAITING_PAY = 2;

    public static final int REQUEST_PAGE_MOBILE_CHANNEL_STEP1 = 102;

    public static final int OP_TYPE_SAVE = 0;
    public static final int OP_TYPE_DEL = 1;

    /**
     * Statuses 0 and 1 set the clerk, 2 the boss, and 3 add a uid to the seated ids; any other
     * status is a departure matched against the clerk, then the boss, then the seated ids. The
     * boolean sent with each notice is true for arrivals and false for departures.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onAuditinoUserStatuBroadCast(AuditionUserStateBroadcast.AuditionUserStateBroadcastData data) {
        if (data != null) {
            if (data.status == 0
                    || data.status == 1) {
                clerkUid = data.uid;
                notifyClients(IGameVoiceClient.class, "onClerkChange", data, true);
            } else if (data.status == 2) {
                bossUid = data.uid;
                notifyClients(IGameVoiceClient.class, "onBossChange", data, true);
            } else if (data.status == 3) {
                // The uid is appended without a duplicate check, and mPeipeiLists is left
                // unchanged.
                mPeipeiIdLists.add(Long.valueOf(data.uid));
                notifyClients(IGameVoiceClient.class, "onPeipeiChange", data, true);
            } else {
                if (data.uid == clerkUid) {
                    clerkUid = 0;
                    notifyClients(IGameVoiceClient.class, "onClerkChange", data, false);
                } else if (data.uid == bossUid) {
                    bossUid = 0;
                    notifyClients(IGameVoiceClient.class, "onBossChange", data, false);
                } else {
                    // The Long argument picks List.remove(Object), removing the uid value.
                    mPeipeiIdLists.remove(Long.valueOf(data.uid));
                    notifyClients(IGameVoiceClient.class, "onPeipeiChange", data, false);
                }
            }
        }
    }


    /**
     * for receieve order
     */
    public int orderState = ORDER_STATE_NONE;

    /**
     * Only forwards the request; the result comes back through createRectionOrder.
     */
    @Override
    public void placeOrder() {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        IPwServiceClient core = CoreManager.getCore(IPwServiceClient.class);
        core.createReceptionOrderReq(uid);
    }

    @Override
    public int getOrderState() {
        return orderState;
    }

    /**
     * The flag is ignored; clients are told only that the microphone state changed.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void updateMicStatus(boolean flag) {
        notifyClients(IGameVoiceClient.class, "updateMic");

    }

    /**
     * Turns each non-null notification into a chat message, mapping msg_type 1 to 5, 9 and 10 to
     * message types; any other type keeps 100.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onSysNotificationBroadCast(SysNotificationBroadCast.SysNotificationBroadCastData data) {
        if (data == null) {
            return;
        }
        if (data.messages == null || data.messages.length <= 0) {
            return;
        }
        final SysNotificationBroadCast.SysNotificationBroadCastItem[] messages = data.messages;

        for (int i = 0; i < messages.length; i++) {
            final SysNotificationBroadCast.SysNotificationBroadCastItem msg = messages[i];
            if (msg != null) {
                int msg_type = msg.msg_type;
                ChannelMessage message = new ChannelMessage();
                message.type = 100;
                message.text = msg.content;
                message.params = msg.params;
                message.timeStamp = System.currentTimeMillis();

                switch (msg_type) {
                    case 1:
                        message.type = ChannelMessage.TYPE_NORMAL_NOTICE;
                        break;
                    case 2:
                        message.type = ChannelMessage.TYPE_START_AUDIT;
                        break;
                    case 3:
                        message.type = ChannelMessage.TYPE_COME_IN_CHANNEL;
                        break;
                    case 4:
                        message.type = ChannelMessage.TYPE_NEW_ORDER;
                        break;
                    case 5:
                        message.type = ChannelMessage.TYPE_FINISH_PAY;
                        break;
                    case 9:
                        message.type = ChannelMessage.MAKR_HEART;
                        break;
                    case 10:
                        message.type = ChannelMessage.TYPE_HAVE_RECHARGE;
                        break;
                    default:
                        break;
                }

                // These messages take the throttled refresh path unless their default uid equals
                // the logged-in user's id.
                appendChannelMessage(message);
            }
        }
    }

    /**
     * Type 1 with a boss posts a boss-order message, and type 2 sets WAITING_PAY and posts a type
     * 100 message for the peipei. Clients are told the type for every non-null broadcast, unknown
     * types included.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onSysOrderNotificationBroadcast(SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData data) {
        if (data != null) {
            int type = data.type;
            if (type == 1) {
                SysOrderNotificationBroadcast.UserData boss = data.boss;
                if (boss != null) {
                    ChannelMessage message = new ChannelMessage();
                    message.type = ChannelMessage.TYPE_BOSS_ORDER;
                    message.nickname = boss.nickname;
                    message.timeStamp = System.currentTimeMillis();
                    appendChannelMessage(message);
                }
            } else if (type == 2) {
                orderState = ORDER_STATE_WAITING_PAY;
                SysOrderNotificationBroadcast.UserData peipei = data.peipei;
                if (peipei != null) {
                    ChannelMessage message = new ChannelMessage();
                    // This message gets no timestamp, unlike the other system messages.
                    message.type = 100;
                    message.nickname = peipei.nickname;
                    appendChannelMessage(message);
                }
            }

            notifyClients(IGameVoiceClient.class, "onOrderStateNotice", type);
        }
    }

    /**
     * Result 1 moves to WAITTING; other results leave the state and are still passed to clients.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void createRectionOrder(int result) {
        if (result == 1) {
            orderState = ORDER_STATE_WAITTING;
        }
        notifyClients(IGameVoiceClient.class, "onPlaceOrderResult", result);
    }

    /**
     * Stores the list reference into the current mobile info.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onBindGamesChanged(List<MobileChannelBindGamesInfo> bindGamesInfo) {
        mCurMobileChannelInfo.bindGameInfos = bindGamesInfo;
    }

    /**
     * A missing boss or clerk keeps the previous uid rather than resetting it to 0.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetClerkSeats(GetClerkSeatsResp.GetClerkSeatRespData data) {
        if (data != null) {
            GetClerkSeatsResp.GetClerkSeatRespItem boss = data.boss;
            GetClerkSeatsResp.GetClerkSeatRespItem clerk = data.clerk;

            if (boss != null) {
                bossUid = boss.uid;
            }
            if (clerk != null) {
                clerkUid = clerk.uid;
            }
            notifyClients(IGameVoiceClient.class, "onGetBossClerk", boss, clerk);
        }
    }


    /**
     * Replaces both seat lists. When the logged-in uid has a seat, the on-mic report is sent and
     * the heartbeat restarted once per matching item.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onGetAuditionSeats(List<GetAuditionSeatsResp.GetAuditionSeatsRespItem> list) {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        mPeipeiLists.clear();
        mPeipeiIdLists.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                GetAuditionSeatsResp.GetAuditionSeatsRespItem item = list.get(i);
                if (item != null && uid == item.uid) {
                    IPwServiceClient core = CoreManager.getCore(IPwServiceClient.class);
                    core.userOnMaiReq();
                    startHeartBeat();
                }
                mPeipeiIdLists.add(Long.valueOf(item.uid));
            }
        }
        // A null list leaves both lists empty and sends the empty list.
        if (list != null) {
            mPeipeiLists.addAll(list);
        }
        notifyClients(IGameVoiceClient.class, "onGetPeipei", mPeipeiLists);
    }

    /**
     * Users from the most recent mic-list broadcast.
     */
    GetMicListUserInfoResp.User mUsers[];

    /**
     * Stores the users and, on the first entry matching the logged-in uid, reports on-mic and
     * restarts the heartbeat; clients get the seat index and array whether or not a match was
     * found.
     */
    @CoreEvent(coreClientClass = IGameVoiceClient.class)
    public void onMicListUserInfoBroadcast(int seatIndex, GetMicListUserInfoResp.User users[]) {
        mUsers = users;
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        if (users != null && users.length > 0) {
            for (int i = 0; i < users.length; i++) {
                GetMicListUserInfoResp.User user = users[i];
                if (user != null && user.uid == uid) {
                    IPwServiceClient core = CoreManager.getCore(IPwServiceClient.class);
                    core.userOnMaiReq();
                    startHeartBeat();
                    break;
                }
            }
        }
        notifyClients(IGameVoiceClient.class, "onMicListUserInfo", seatIndex, users);
    }


    /**
     * Removing before posting keeps a single heartbeat chain; the first beat runs at once.
     */
    private void startHeartBeat() {
        safeDispatchHandler.removeCallbacks(hertBeatRunnable);
        safeDispatchHandler.post(hertBeatRunnable);
    }

    /**
     * Sends a heartbeat and reposts itself every 30000 ms until leaveChannel removes it.
     */
    Runnable hertBeatRunnable = new Runnable() {
        @Override
        public void run() {
            IPwServiceClient core = CoreManager.getCore(IPwServiceClient.class);
            core.userHeartBeatReq();
            safeDispatchHandler.postDelayed(this, 30000L);
        }
    };


    /**
     * for pcu log
     */
    private final Object pcuTaskToken = new Object();
    /**
     * 900000 ms, so one report every 15 minutes.
     */
    private final int PCU_LOOP_INTERVAL = 900000;
    /**
     * Reports at once and schedules the next report under pcuTaskToken, so cancelPCULoop can
     * remove it with one call; started from onJoin success.
     */
    private void reportPCULoop(final long topSid) {
        reportPCU(topSid);
        safeDispatchHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                reportPCULoop(topSid);
            }
        }, pcuTaskToken, SystemClock.uptimeMillis() + PCU_LOOP_INTERVAL);
    }
    /**
     * Removes every callback posted with the token, which stops the chain.
     */
    private void cancelPCULoop(){
        safeDispatchHandler.removeCallbacksAndMessages(pcuTaskToken);
    }
    /**
     * Reports the channel as active for the current user id.
     */
    private void reportPCU(long topSid) {
        Logger2.debug(TAG, "reportPCU topSid:%d", topSid);
        CoreManager.getCore(SociatyApiCore.class).reportChannelActive(topSid, CoreManager.getAuthCore().getUserId());
    }


    /**
     * Receives SDK events on the main looper once registered with sdkHandlerManager; each
     * annotated method takes the event with the matching message number and works directly on the
     * outer core's fields.
     */
    private class GameVoiceHandler extends YYHandler {

        public GameVoiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Success needs both mSuccess and error id 200. On success the channel state is set, the
         * PCU loop starts and success is counted. On failure the state is forced to In_Channel so
         * leaveChannel tears down fully, and clients get the SDK error id as the CoreError code.
         */
        @YYHandler.MessageHandler(message = 20001)
        public void onJoin(SessEvent.ETSessJoinRes eventLyhSessJoinRes) {

            Logger2.debug(this, "onJoin topAsid: " + eventLyhSessJoinRes.mAsid + " topSid: " + eventLyhSessJoinRes.mRootSid +
                    " subSid: " + eventLyhSessJoinRes.mSubSid + " isSuc: " + eventLyhSessJoinRes.mSuccess
                    + " errId: " + eventLyhSessJoinRes.mErrId);

            if (eventLyhSessJoinRes.mSuccess && eventLyhSessJoinRes.mErrId == 200) {

                onJoinChannelSuccess(eventLyhSessJoinRes);
                reportPCULoop(mCurChannelInfo.topSid);

                // 添加统计
                CoreManager.getCore(IHiidoStatisticCore.class).reportSuccess(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "JoinChannel", null, 0L, null);

            } else {
                Logger2.debug(this, "YYHandler onJoin() fail before mCurChannelState=" + String.valueOf(mCurChannelState));
                mCurChannelState = ChannelState.In_Channel;
                Logger2.debug(this, "YYHandler onJoin() fail after mCurChannelState=" + String.valueOf(mCurChannelState));
                leaveChannel();

                notifyClients(IGameVoiceClient.class, "onRequestJoinChannel", null,
                        new CoreError(CoreError.Domain.Channel, eventLyhSessJoinRes.mErrId));

                // 添加统计
                CoreManager.getCore(IHiidoStatisticCore.class).reportFailure(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "JoinChannel", null, String.valueOf(eventLyhSessJoinRes.mErrId), null, null);

            }
        }


        /**
         * Null events are logged and ignored; others go to onSDKReqTimeout.
         */
        @YYHandler.MessageHandler(message = 30004)
        public void onSDKReportTimeout(final ReportEvent.ETReportTimeout et) {

            if (et == null) {
                Logger2.debug(TAG, "onSDKReportTimeout et=null");
                return;
            }
            Logger2.debug(TAG, "[ChannelCore Response] => [onSDKReportTimeout] onTimeout et.context = " + et.context);
            onSDKReqTimeout(et);
        }

        /**
         * Ignores events for another top channel, anonymous users and other users' role changes,
         * then merges every sub channel role into mChannelRoleMap. The role for the current sub id
         * wins, then the top id's: with entries for 100 and 200, sub 200 uses 200's role and sub
         * 300 falls back to 100's.
         */
        @YYHandler.MessageHandler(message = 20045)
        public void onChannelRolers(SessEvent.ETSessChannelRolers et) {

            Logger2.debug(TAG, "RolersChange onChannelRolers... " + et);
            if (et == null) {
                Logger2.debug(GameVoiceCoreImpl.class, "onChannelRolers et=null");
                return;
            }


            long topSid = mCurChannelInfo.topSid;
            long subSid = mCurChannelInfo.subSid;

            if (et.mTopSid != topSid) {
                //过期的回调
                return;
            }
            if (!CoreManager.getAuthCore().isLogined()) {
                //匿名不处理
                return;
            }
            if (et.mUid != CoreManager.getAuthCore().getUserId()) {
                //不是自己不处理
                return;
            }

            List<SessEvent.SubChannelRoler> rolers = et.mRolers;
            if (CollectionUtils.isEmpty(rolers)) {
                return;
            }

            // Entries accumulate across events until leaveChannel clears the map.
            for (SessEvent.SubChannelRoler roler : rolers) {
                mChannelRoleMap.put(roler.mSubSid, roler.mRoler);
            }

            int subRole = mChannelRoleMap.get(subSid, -1);
            if (subRole != -1) {
                //用子频的角色
                mSDKRole = subRole;
                mRole = ChannelRoleUtil.trans2MobileChannelRole(mSDKRole);
                Logger2.debug(TAG, "my role:%s in subSid:%d", mRole, subSid);
                notifyClients(IGameVoiceClient.class, "updateCurLoginUserRole", mRole);
            } else {
                int tRole = mChannelRoleMap.get(topSid, -1);
                if (tRole != -1) {
                    //用顶频的角色
                    mSDKRole = tRole;
                    mRole = ChannelRoleUtil.trans2MobileChannelRole(mSDKRole);
                    Logger2.debug(TAG, "my role:%s in topSid:%d", mRole, topSid);
                    notifyClients(IGameVoiceClient.class, "updateCurLoginUserRole", mRole);
                }
            }

            // Runs even when neither id has a role, so the microphone follows the current speak
            // rules.
            updateMicState();
        }


        /**
         * The log line is wrapped so a failure while building it cannot stop the feedback from
         * reaching clients.
         */
        @YYHandler.MessageHandler(message = 20030)
        public void onChatSendMessageFeedback(SessEvent.ETTextChatSvcResultRes et) {


            if (et != null) {
                try {
                    Logger2.debug(this, "[onChatSendMessageFeedback] : et.sid = " + et.sid + " currentChannelInfo.subSid = " + mCurChannelInfo.subSid
                            + " et.topSid = " + et.topSid + " currentChannelInfo.topSid = " + mCurChannelInfo.topSid + " et.reason = " + et.reason +
                            " et.UINFO_INVALID_STR =  et.uid = " + et.uid + " CoreManager.getAuthCore().getUserId() " + CoreManager.getAuthCore().getUserId());
                } catch (Throwable e) {
                    Logger2.logException(this, e);
                }
                notifyClients(IGameVoiceClient.class, "onChatSendMessageFeedbackTips", et.reason);
            }
        }

        /**
         * Messages for a sub id other than the current one are logged and dropped.
         */
        @YYHandler.MessageHandler(message = 20003)
        public void onChatText(SessEvent.ETSessOnText et) {
            Logger2.debug(TAG, "onChatText %s", et.text);
            long sid = et.sid;
            if (sid == mCurChannelInfo.subSid) {
                ChannelMessage message = new ChannelMessage();
                message.uid = et.uid;
                message.sid = sid;
                message.nickname = et.nickname;
                message.text = et.text;
                message.timeStamp = System.currentTimeMillis();

                appendChannelMessage(message);
            } else {
                Logger2.warn(this,
                        "onChatText message sid: " + sid + " channel subSid: " + mCurChannelInfo.subSid + "are different");
            }
        }

        /**
         * Unsuccessful events change nothing; successful ones merge into the map, and the current
         * sub channel's count becomes mOnlineCount, 0 when absent.
         */
        @YYHandler.MessageHandler(message = 20006)
        public void onLineStat(SessEvent.ETSessOnlineCount et) {
            Logger2.info(GameVoiceCoreImpl.class, "onLineStat et:%s", et);
            if (!et.mSuccess) {
                return;
            }
            subOnlineCountMap = ChannelInfoUtils.mergeSubOnlineCountMap(subOnlineCountMap, et.mSidAndOnLineCntArray);
            if (subOnlineCountMap != null) {
                Integer count = subOnlineCountMap.get(mCurChannelInfo.subSid);
                mOnlineCount = (count != null) ? count : 0;
                Logger2.debug(GameVoiceCoreImpl.class, "onLineStat onlineCount:%d", mOnlineCount);
                notifyClients(IGameVoiceClient.class, "onUpdateOnlineUserNum", mOnlineCount);
                notifyClients(IGameVoiceClient.class, "onUpdateSubChannelOnlineUserNum");
            }
        }


        /**
         * Builds user details from each update using int key 1 for the uid (read unsigned), string
         * key 100 for the name, int key 3 for gender and string key 101 for the sign; removals are
         * passed on as received, and channelUserInfoCacheMap is not touched.
         */
        @YYHandler.MessageHandler(message = 20054)
        public void onPushOnlineUser(SessEvent.ETPushOnlineUser et) {
            Logger2.info(GameVoiceCoreImpl.class, "onPushOnlineUser et:%s", et);

            if (!CollectionUtils.isEmptyArray(et.removes)) {
            }
            SessEvent.SessUInfoKeyVal[] updates = et.updates;
            ArrayList<ChannelUserInfo> channelUserInfos = new ArrayList<ChannelUserInfo>();
            if (!CollectionUtils.isEmptyArray(updates)) {
                for (SessEvent.SessUInfoKeyVal update : updates) {
                    ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                    channelUserInfo.userId = ChannelInfoUtils.toUnsignedLong(update.getIntVal(1));
                    channelUserInfo.name = new String(update.getStrVal(100));
                    channelUserInfo.gender = update.getIntVal(3);
                    channelUserInfo.sign = new String(update.getStrVal(101));
                    channelUserInfos.add(channelUserInfo);
                }
            }

            notifyClients(IGameVoiceClient.class, "onPushOnlineUser", et.removes, channelUserInfos);
        }


        /**
         * Work is deferred 100 ms on UiHandler; cache writes and the uid-list notice are then
         * posted to mUIHandler, whose queue runs them in order, so every cache entry is in place
         * before listeners hear the list.
         */
        @YYHandler.MessageHandler(message = 20013)
        public void onUInfoPage(final SessEvent.ETSessUInfoPage et) {
            if (et != null) {
                Logger2.info(this, "onUInfoPage subSid: " + et.subSid + ", pos: " + et.pos);

                UiHandler.getInstance().executeDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (et.uinfos != null && et.uinfos.length > 0) {
                            final LinkedList<Long> onlineUidList = new LinkedList<Long>();
                            for (SessEvent.SessUInfoKeyVal uinfo : et.uinfos) {
                                final ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                                channelUserInfo.userId = ChannelInfoUtils.toUnsignedLong(uinfo.getIntVal(1));
                                channelUserInfo.name = new String(uinfo.getStrVal(100));
                                channelUserInfo.gender = uinfo.getIntVal(3);
                                channelUserInfo.sign = new String(uinfo.getStrVal(101));

                                Logger2.info("channelUserInfo", "name :%s", channelUserInfo.name);

                                // 全切到 主线程
                                mUIHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        channelUserInfoCacheMap.put(channelUserInfo.userId, channelUserInfo);
                                    }
                                });

                                onlineUidList.add(channelUserInfo.userId);
                            }

                            // 全切到 主线程
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyClients(IGameVoiceClient.class, "onUpdateOnlineUserIdList", onlineUidList, null);

                                    // Set after the notice so the next basic user info reply is
                                    // forwarded as onUpdateOnlineUserInfoList.
                                    hasUserInfoRequested = true;
                                }
                            });

                        } else {
                            // An empty or null page is reported directly from the UiHandler task,
                            // without the hop to mUIHandler.
                            LinkedList<Long> onlineUidList = new LinkedList<Long>();
                            notifyClients(IGameVoiceClient.class, "onUpdateOnlineUserIdList", onlineUidList, null);
                        }
                    }
                }, 100);



            }
        }


        /**
         * Only uids already in the cache are updated; the cached object is changed in place and
         * put back under the same key.
         */
        @YYHandler.MessageHandler(message = 20032)
        public void onUserInfoChanged(SessEvent.ETSessPInfoChanged et) {

            if (et == null) {
                Logger2.debug(TAG, "onUserInfoChanged et=null");
                return;
            }

            if (et.uid > 0 && channelUserInfoCacheMap != null && channelUserInfoCacheMap.size() > 0 && channelUserInfoCacheMap.indexOfKey(et.uid) >= 0) {
                ChannelUserInfo channelUserInfo = channelUserInfoCacheMap.get(et.uid);
                channelUserInfo.userId = et.uid;
                channelUserInfo.name = new String(et.nick);
                channelUserInfo.gender = et.gender;
                channelUserInfo.sign = new String(et.sign);

                Logger2.verbose("TAG", "onUserInfoChanged channelUserInfo = " + channelUserInfo, new Object[0]);
                channelUserInfoCacheMap.put(channelUserInfo.userId, channelUserInfo);
                notifyClients(IGameVoiceClient.class, "onChangeCurrentChannelUserInfo", channelUserInfo);
            }
        }

        /**
         * The role is taken over only when the top id matches, the user is logged in and the uid
         * is the user's; listeners hear every change, with isMe marking the user's own.
         */
        @YYHandler.MessageHandler(message = 20044)
        public void onUpdateChanelMember(SessEvent.ETSessUpdateChanelMember et) {

            Logger2.info(this, "RolersChange onUpdateChanelMember...");

            UserInfo userInfo = new UserInfo();
            userInfo.userId = et.mUid;
            userInfo.role = et.mRoler;

            boolean isMe = false;
            if (et.mTopSid == mCurChannelInfo.topSid && CoreManager.getAuthCore().isLogined() &&
                    et.mUid == CoreManager.getAuthCore().getUserId()) {
                mSDKRole = userInfo.role;
                mRole = ChannelRoleUtil.trans2MobileChannelRole(mSDKRole);

                updateMicState();
                isMe = true;
            }

            notifyClients(IGameVoiceClient.class, "onUpdateChanelMember", userInfo, isMe);
        }


        /**
         * Only notifies clients; unlike the other kick events it does not leave the channel.
         */
        @YYHandler.MessageHandler(message = 20051)
        public void onKickOffChannel(SessEvent.EKickOffChannel ekickOffChannel) {
            notifyClients(IGameVoiceClient.class, "notifyKickOff");
        }


        /**
         * Builds an incoming private message addressed to the logged-in user; events arriving
         * while logged out are dropped.
         */
        @YYHandler.MessageHandler(message = 20046)
        public void onOneChat(SessEvent.ETOneChatText et) {

            if (et == null) {
                Logger2.debug(this, "onOneChat et = null");
                return;
            }

            Logger2.debug(this, "onOneChat et.from = " + et.from + " et.nick = " + et.nick + " et.text = " + et.text + " mContext =" + et.getCtx());

            if (CoreManager.getAuthCore().isLogined()) {
                ChannelOneChat0neMessage channelOneChat0neMessage = new ChannelOneChat0neMessage();
                channelOneChat0neMessage.formUid = et.from;
                channelOneChat0neMessage.formNickname = et.nick;
                channelOneChat0neMessage.text = et.text;

                channelOneChat0neMessage.toUid = CoreManager.getAuthCore().getUserId();
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if (userInfo != null) {
                    channelOneChat0neMessage.toNickname = userInfo.nickName;
                } else {
                    channelOneChat0neMessage.toNickname = "";
                }

                // The JSON context supplies the sub id; if it fails to parse, the message keeps no
                // sid or context and is still stored.
                String context = et.getCtx();
                if (!TextUtils.isEmpty(context)) {
                    try {
                        ChannelOneChat0neMessage tmpChannelOneChat0neMessage = JsonParser.parseJsonObject(context, ChannelOneChat0neMessage.class);
                        channelOneChat0neMessage.context = context;
                        channelOneChat0neMessage.sid = tmpChannelOneChat0neMessage.sid;
                        // With no cached nickname for the user, the sender's nickname is used as
                        // toNickname.
                        if(TextUtils.isEmpty(channelOneChat0neMessage.toNickname)) {
                            channelOneChat0neMessage.toNickname = channelOneChat0neMessage.formNickname;
                        }
                    } catch (Throwable e) {
                        Logger2.logException(this, e);
                    }
                }

                appendChannelOneChat0neMessage(channelOneChat0neMessage);
            }
        }


        /**
         * Result of the user's own private message, handled only while In_Channel and logged in.
         * Text, recipient nickname and sub id come back from the JSON context built in
         * sendChannelOneChat0ne.
         */
        @YYHandler.MessageHandler(message = 20047)
        public void onOneChatAuth(SessEvent.ETOneChatAuth et) {

            if (et == null) {
                Logger2.debug(TAG, "ETOneChatAuth et=null");
                return;
            }

            Logger2.debug(TAG, "ETOneChatAuth et.reason = " + et.reason + " et.to = " + et.to + " mContext = " + et.getCtx());

            if (mCurChannelState == ChannelState.In_Channel && CoreManager.getAuthCore().isLogined()) {
                ChannelOneChat0neMessage channelOneChat0neMessage = new ChannelOneChat0neMessage();
                channelOneChat0neMessage.toUid = et.to;
                channelOneChat0neMessage.formUid = CoreManager.getAuthCore().getUserId();
                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if (userInfo != null) {
                    channelOneChat0neMessage.formNickname = userInfo.nickName;
                } else {
                    channelOneChat0neMessage.formNickname = "";
                }

                String context = et.getCtx();
                if (!TextUtils.isEmpty(context)) {
                    try {
                        ChannelOneChat0neMessage tmpChannelOneChat0neMessage = JsonParser.parseJsonObject(context, ChannelOneChat0neMessage.class);
                        channelOneChat0neMessage.context = context;
                        channelOneChat0neMessage.text = tmpChannelOneChat0neMessage.text;
                        channelOneChat0neMessage.toNickname = tmpChannelOneChat0neMessage.toNickname;
                        channelOneChat0neMessage.sid = tmpChannelOneChat0neMessage.sid;
                    } catch (Throwable e) {
                        Logger2.logException(this, e);
                    }
                }
                //sucess
                if (et.reason == 0) {
                    // Reason 0 stores the sent message; any other reason goes to clients with the
                    // props, the message and the whole private list.
                    appendChannelOneChat0neMessage(channelOneChat0neMessage);
                } else {
                    //fail
                    notifyClients(IGameVoiceClient.class, "onChatSendChannelOneChat0neMessageFeedbackTips", et.reason, et.props, channelOneChat0neMessage, mPrivateChatCacheList);
                }
            }
        }


        /**
         * Operation type 31 is ignored. Result codes 0 to 8 map to fixed toast texts, and any
         * other code shows an empty toast.
         */
        @YYHandler.MessageHandler(message = 20052)
        public void onRequestOperRes(SessEvent.ERequestOperRes et) {

            if (et == null) {
                Logger2.debug(this, "onRequestOperRes et is null");
                return;
            }

            Logger2.info(this, "onRequestOperRes resCode:%d et.OperType:%d", et.mResCode, et.mOperType);

            if (et.mOperType == 31) {
                return;
            }

            if (mCurChannelInfo == null) {
                return;
            }

            String msg = "";
            switch (et.mResCode) {
                case 0:
                    msg = "操作成功";
                    break;
                case 1:
                    msg = "操作过快";
                    break;
                case 2:
                    msg = "操作用户不存在";
                    break;
                case 3:
                    msg = "被操作用户不存在";
                    break;
                case 4:
                    msg = "频道不存在";
                    break;
                case 5:
                    msg = "子频道不存在";
                    break;
                case 6:
                    msg = "其他参数错误";
                    break;
                case 7:
                    msg = "频道设置了管理限制，请在PC端执行操作";
                    break;
                case 8:
                    msg = "数据库操作失败";
                    break;
                default:
                    msg = "";
                    break;
            }

            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }


        /**
         * The reason bytes are decoded with the default charset; the channel is left before
         * clients are told.
         */
        @YYHandler.MessageHandler(message = 20018)
        public void onMultiKickNtf(SessEvent.ETSessMultiKickNtf et) {

            if (et == null) {
                Logger2.debug(this, "onKickoff kickNtf=null");
                return;
            }

            String reason = new String(et.mReason);
            Logger2.debug(this, " onMultiKickNtf reason = " + reason);
            leaveChannel();
            notifyClients(IGameVoiceClient.class, "onMultiKickNotify", reason);
        }

        /**
         * The channel is left, then the event goes to clients, whose context
         * joinChannelByKickMulti can reuse.
         */
        @YYHandler.MessageHandler(message = 20017)
        public void onMultiKick(SessEvent.ETSessMultiKick et) {

            if (et == null) {
                Logger2.debug(TAG, "onKickoff kick=null");
                return;
            }

            Logger2.debug(TAG, "onMultiKick kick = " + et.toString());
            leaveChannel();

            notifyClients(IGameVoiceClient.class, "onKickMulti", et);
        }

        /**
         * Leaves and notifies only when the kick names this client.
         */
        @YYHandler.MessageHandler(message = 20016)
        public void onKickoff(SessEvent.ETSessKickoff et) {

            if (et == null) {
                Logger2.debug(TAG, "onKickoff et=null");
                return;
            }

            Logger2.debug(TAG, "onKickoff "+" uid "+et.uid+" sid "+et.sid+" amdin "+et.admin+" toCh "+et.toCh+" reason "+new String(et.reason)+" et.kickType "+et.kickType+" et.secs "+et.secs);
            if (isKickMe(et)) {
                leaveChannel();
                notifyClients(IGameVoiceClient.class, "onChannelKickoff", et);
            }
        }

        /**
         * Logged-in users are matched by user id, anonymous ones by anonymous uid.
         */
        private boolean isKickMe(SessEvent.ETSessKickoff et) {
            boolean isKickMe = true;
            if (CoreManager.getAuthCore().isLogined()) {
                if (CoreManager.getAuthCore().getUserId() != et.uid) {
                    isKickMe = false;
                }
            } else if (CoreManager.getAuthCore().getAnonymousUid() != et.uid) {
                isKickMe = false;
            }
            return isKickMe;
        }

        /**
         * Parses sub channel info on UiHandler. A changed mode counts only when the type read
         * before parsing was not NULL_TYPE, so the first parse after a join or switch just
         * re-evaluates the microphone, while a later Free to MicQueue change runs the mode-change
         * path and requests online counts.
         */
        @YYHandler.MessageHandler(message = 20015)
        public void onSubChInfo(final SessEvent.ETGetSubChInfoKeyVal et) {
            if (et == null) {
                Logger2.debug(TAG, "onSubChInfo et=null");
                return;
            }
            Logger2.debug(TAG, "onSubChInfo length = " + et.chInfos.length);

            UiHandler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Mode and type are read before parseChannelInfo overwrites them, so the
                    // comparison below is old against new.
                    ChannelInfo.ChannelMode channelMode = mCurChannelInfo.channelMode;
                    ChannelInfo.ChannelType channelType = mCurChannelInfo.channelType;

                    ChannelInfoUtils.parseChannelInfo(et.chInfos, mCurChannelInfo, getChannelInfoList());
                    MobileChannelInfoUtils.parseMobileChannelInfo(mCurChannelInfo, getChannelInfoList(), mCurMobileChannelInfo);
                    Logger2.debug(TAG, "onSubChInfo updateMobileChannelInfo");
                    if (channelType != ChannelInfo.ChannelType.NULL_TYPE && channelMode != mCurChannelInfo.channelMode) {
                        onChangeMobileChannelModel(mCurMobileChannelInfo.speakModal);
                        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "onChangeMobileChannelModeSuccess", mCurMobileChannelInfo.speakModal,false);
                        requestChannelOnline(mCurChannelInfo.topSid);
                    } else {
                        updateMicState();
                    }

                    // Notifications from this task go through notifyClientsInMainThread.
                    CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMobileChannelInfo", mCurMobileChannelInfo);

                    //加入最近浏览的房间

                    addToRecent(mCurMobileChannelInfo);
                }
            });
        }

        /**
         * Ignored outside In_Channel; otherwise the list is rebuilt on UiHandler in order: clear,
         * top entry, sub entries, current entry, then sorting.
         */
        @YYHandler.MessageHandler(message = 20011)
        public void onChannelInfo(final SessEvent.ETGetChInfoKeyVal et) {

            if (et == null) {
                Logger2.debug(TAG, "onChannelInfo et=null");
                return;
            }

            Logger2.debug(TAG, "[ChannelCore Response] => [onChInfo] ");

            if (mCurChannelState != ChannelState.In_Channel) {
                return;
            }

            UiHandler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    channelInfoList.clear();
                    ChannelInfoUtils.editTopChInfo(et.chInfos, getCurrentChannelInfo(),
                            getChannelInfoList());

                    ChannelInfoUtils.editSubChInfo(et.chInfos, getCurrentChannelInfo(),
                            getChannelInfoList());

                    // A null result means the current channel was not found in the new list, and
                    // the notification, recent-visit and online request are skipped.
                    ChannelInfo curInList = ChannelInfoUtils.editThisChInfo(getChannelInfoList(), getCurrentChannelInfo());

                    ChannelInfoUtils.eachSortChInfo(getChannelInfoList());
                    Logger2.info(TAG, "parse channel info, cost time " + (System.currentTimeMillis() - start) + "ms");
                    //解析手频道相关信息
                    MobileChannelInfoUtils.parseMobileChannelInfo(curInList, getChannelInfoList(), mCurMobileChannelInfo);
                    if (curInList != null) {
                        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateMobileChannelInfo", mCurMobileChannelInfo);
                        //加入最近浏览的房间
                        addToRecent(mCurMobileChannelInfo);
                        requestChannelOnline(mCurChannelInfo.topSid);

                    }
                    // a sub channel search waits for this list
                    if (subChannelKeyword != null) {
                        // A waiting search is answered from the freshly built list and cleared, so
                        // each search gets one reply.
                        CoreManager.getCore(IHandlerCore.class).notifyClientsInMainThread(IGameVoiceClient.class, "updateSearchSubchannelList", matchSubChannels(subChannelKeyword));
                        subChannelKeyword = null;
                    }
                }
            });
        }

        /**
         * Clients hear of the new sub channel and the list is re-requested 1000 ms later.
         */
        @YYHandler.MessageHandler(message = 20055)
        public void onAddSubChannel(final SessEvent.ETAddSubChannel et) {

            Logger2.debug(TAG, "onAddSubChannel:" + et);
            if (et != null) {
                final MobileChannelInfo mobileChannelInfo = new MobileChannelInfo();
                mobileChannelInfo.topSid = String.valueOf(et.mTopSid);
                mobileChannelInfo.subSid = String.valueOf(et.mSubSid);
                final long creatorUid = et.mCreator;

                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyClients(IGameVoiceClient.class, "OnAddSubChannel", mobileChannelInfo, creatorUid);
                        requestChannelInfoList();
                    }
                }, 1000);
            }
        }

        /**
         * Ids are read as unsigned through Uint32. Users inside the removed channel, or in a child
         * whose parent is the removed sub id, leave now and rejoin the top channel 1000 ms later;
         * others only re-request the list after the same delay.
         */
        @YYHandler.MessageHandler(message = 20056)
        public void onDelSubChannel(final SessEvent.ETRemoveSubChannel et) {
            Logger2.debug(TAG, "onDelSubChannel:" + et);

            if (et != null) {
                final ChannelInfo removeSubChannel = new ChannelInfo();
                removeSubChannel.subSid = new Uint32(et.mSubSid).longValue();
                removeSubChannel.topSid = new Uint32(et.mTopSid).longValue();
                removeSubChannel.parentSid = new Uint32(et.mPid).longValue();
                long uid = new Uint32(et.mUid).longValue();

                notifyClients(IGameVoiceClient.class, "OnReqDelSubChannel", removeSubChannel.topSid, removeSubChannel.subSid, uid);

                if ((mCurChannelInfo.topSid == removeSubChannel.topSid && mCurChannelInfo.subSid == removeSubChannel.subSid)
                        || mCurChannelInfo.parentSid == removeSubChannel.subSid) {
                    //用户在当前被删除的频道或被删除频道的子频道时，都调度到顶级频道topSid
                    Logger2.debug(TAG, "用户在当前被删除的频道或被删除频道的子频道时，都调度到顶级频道topSid:%d", removeSubChannel.topSid);
                    leaveChannel();
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing the top id twice makes joinChannel treat it as (top, 0).
                            joinChannel(removeSubChannel.topSid, removeSubChannel.topSid);
                            Logger2.info("rejoinChannel", "GameVoiceCoreImpl  onDelSubChannel");
                        }
                    }, 1000);
                } else {
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestChannelInfoList();
                        }
                    }, 1000);
                }
            }
        }

        /**
         * changSubChanneling is cleared whatever the result.
         */
        @YYHandler.MessageHandler(message = 20039)
        public void onChangeFolder(SessEvent.ETChangeFolderRes et) {

            if (et == null) {
                Logger2.debug(TAG, "onChangeFolder et=null");
                return;
            }

            Logger2.debug(TAG, "[onChangeFolder] " + et.toString());


            changSubChanneling = false;
            if (et.mRes == 200) {
                Logger2.debug(TAG, "onChangeFolder success");
                // On success the leave report uses the old ids, since onJoinChannelSuccess
                // replaces them next.
                UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
                if (userInfo != null) {
                    String uname = userInfo != null ? userInfo.nickName : "";
                    reqUserInOutChannel(mCurChannelInfo.topSid, mCurChannelInfo.subSid, uname, false);
                }

                onJoinChannelSuccess(et);

                //切换子频道-成功
                CoreManager.getCore(IHiidoStatisticCore.class).reportSuccess(CoreManager.getCore(IAuthCore.class).getUserId(),
                        "ChangeSubChannel", null, 0L, null);

            } else {
                Logger2.warn(TAG, "onChangeFolder failed res:%d", et.mRes);
                // Results 453, 401, 405 and 403 are not counted as statistics failures, but
                // clients still hear every failure, with the unchanged current channel and the
                // result code.
                if (et.mRes != 453 && et.mRes != 401 && et.mRes != 405 && et.mRes != 403) {
                    //切换子频道-失败
                    CoreManager.getCore(IHiidoStatisticCore.class).reportFailure(CoreManager.getCore(IAuthCore.class).getUserId(),
                            "ChangeSubChannel", null, String.valueOf(et.mRes), null, null);
                }


                notifyClients(IGameVoiceClient.class, "onRequestJoinChannel",
                        mCurChannelInfo,
                        new CoreError(CoreError.Domain.Channel, et.mRes));
            }
        }


        /**
         * 拖人
         *
         * @param et
         */
        @YYHandler.MessageHandler(message = 20014)
        public void onTuoRen(SessEvent.ETSessTuoRen et) {
            // Handled like a successful change: the leave report goes out with the old ids, then
            // the success path takes pid as the new sub id and clients get an extra moved notice.
            if (et == null) {
                Logger2.debug(TAG, "onTuoRen et=null");
                return;
            }

            Logger2.debug(TAG, "[onTuoRen] " + et.toString());
            changSubChanneling = false;
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
            if (userInfo != null) {
                String uname = userInfo != null ? userInfo.nickName : "";
                reqUserInOutChannel(mCurChannelInfo.topSid, mCurChannelInfo.subSid, uname, false);
            }
            onJoinChannelSuccess(et);
            notifyClients(IGameVoiceClient.class, "onChannelTuoRenChanged", mCurChannelInfo);
        }


        /**
         * When the logged-in user's uid is first in the queue and above 0, the queue is synced;
         * Long == long unboxes, so the uids are compared by value.
         */
        @YYHandler.MessageHandler(message = 20002)
        public void onUpdateMaixu(SessMicEvent.ETSessMic et) {
            if (et == null) {
                Logger2.debug(TAG, "onUpdateMaixu ET = null");
                return;
            }

            Logger2.debug(TAG, "onUpdateMaixu ET = " + et.toString());

            List<Long> maiXuLists = et.micList;
            long channelId = et.channel_id;
            if (maiXuLists != null && maiXuLists.size() > 0) {
                Long firstMicUid = maiXuLists.get(0);
                long uid = CoreManager.getCore(IAuthCore.class).getUserId();
                //第一麦序的上报
                if (firstMicUid == uid && uid > 0) {
                    IPwServiceClient peiwanCore = CoreManager.getCore(IPwServiceClient.class);
                    peiwanCore.syncOnmicUsersReq(0L, maiXuLists);
                }
            }
            // Clients get the queue and channel id even when the queue is empty or null.
            notifyClients(IGameVoiceClient.class, "onUpdateMaixu", maiXuLists, channelId);
        }

    }
}
