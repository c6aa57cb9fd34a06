/*
 * Sends the game-voice channel service requests as JSON protocol messages, tracks each one until
 * it gets a reply, and turns the replies into client notifications. Each public query builds a
 * request, stamps it with a context from generateContext, and hands it to send. send posts the
 * work to the UI handler, transmits the request and queues a delayed timeout message keyed by that
 * context. onReceive clears the tracking for a reply's context, maps the reply URI to a handler,
 * and the handler checks the result code and notifies IGameVoiceClient or IProtocolClient
 * listeners by method name. A request with no reply is resent through retrySend and, once its
 * count reaches 1, reported through onTimeOut, whose first call also sends a one-time
 * onSysconfigReceive(true). Several fields hold the arguments of the latest call of a given kind,
 * so each reply is read against whichever call of that kind came last.
 */
package com.garvato.core.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.gamevoice.GmJSONRequest;
import com.garvato.core.ent.gamevoice.IGmProtoClient;
import com.garvato.core.ent.gamevoice.IGmSvcCore;
import com.garvato.core.ent.protos.IGmProtocol;
import com.garvato.core.gamevoice.GameVoiceUriProvider;
import com.garvato.core.gamevoice.IGameVoiceClient;
import com.garvato.core.gamevoice.IGameVoiceCore;
import com.garvato.core.gamevoice.api.ConfigInfo;
import com.garvato.core.gamevoice.api.HotBannerCollectManager;
import com.garvato.core.gamevoice.api.HotBannerManager;
import com.garvato.core.gamevoice.api.MobileGameApiInfo;
import com.garvato.core.gamevoice.api.MobileGameInfo;
import com.garvato.core.gamevoice.channel.GameInfo;
import com.garvato.core.gamevoice.channel.MobileChannelAdminInfo;
import com.garvato.core.gamevoice.channel.MobileChannelBindGamesInfo;
import com.garvato.core.gamevoice.channel.MobileChannelDetailDataInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.strategy.model.CreateChannelInfo;
import com.garvato.core.strategy.model.GameNickInfo;
import com.garvato.core.strategy.model.InOutSettingInfo;
import com.garvato.core.strategy.model.NewGameInfo;
import com.garvato.core.strategy.model.NewMobileChannelInfo;
import com.garvato.core.strategy.service.BatchCloseMicProtocol;
import com.garvato.core.strategy.service.BatchCloseMicReq;
import com.garvato.core.strategy.service.BatchCloseMicResp;
import com.garvato.core.strategy.service.CheckCollectProtocol;
import com.garvato.core.strategy.service.CheckCollectReq;
import com.garvato.core.strategy.service.CheckCollectResp;
import com.garvato.core.strategy.service.DelBindGameProtocol;
import com.garvato.core.strategy.service.DelBindGameReq;
import com.garvato.core.strategy.service.DelBindGameResp;
import com.garvato.core.strategy.service.DelGameRoleProtocol;
import com.garvato.core.strategy.service.DelGameRoleResp;
import com.garvato.core.strategy.service.HotChannelProtocol;
import com.garvato.core.strategy.service.HotChannelReq;
import com.garvato.core.strategy.service.HotChannelResp;
import com.garvato.core.strategy.service.IsExitsGameRoleProtocol;
import com.garvato.core.strategy.service.QAdminListProtocol;
import com.garvato.core.strategy.service.QAdminListReq;
import com.garvato.core.strategy.service.QAdminListResp;
import com.garvato.core.strategy.service.QChannelInfoProtocol;
import com.garvato.core.strategy.service.QChannelInfoReq;
import com.garvato.core.strategy.service.QChannelListProtocol;
import com.garvato.core.strategy.service.QChannelOnlineInfoProtocol;
import com.garvato.core.strategy.service.QChannelOnlineInfoReq;
import com.garvato.core.strategy.service.QChannelOnlineInfoResp;
import com.garvato.core.strategy.service.QFavoritesProtocol;
import com.garvato.core.strategy.service.QFavoritesReq;
import com.garvato.core.strategy.service.QFavoritesResp;
import com.garvato.core.strategy.service.QGameRoleProtocol;
import com.garvato.core.strategy.service.QGameRoleResp;
import com.garvato.core.strategy.service.QHotGameListProtocol;
import com.garvato.core.strategy.service.QHotGameListReq;
import com.garvato.core.strategy.service.QHotGameListResp;
import com.garvato.core.strategy.service.QInOutSetProtocol;
import com.garvato.core.strategy.service.QInOutSetReq;
import com.garvato.core.strategy.service.QInOutSetResp;
import com.garvato.core.strategy.service.QMemberListProtocol;
import com.garvato.core.strategy.service.QMemberListReq;
import com.garvato.core.strategy.service.QMemberListResp;
import com.garvato.core.strategy.service.QMobileChannelInfoProtocol;
import com.garvato.core.strategy.service.QMobileChannelInfoReq;
import com.garvato.core.strategy.service.QMobileChannelInfoResp;
import com.garvato.core.strategy.service.QMyChannelProtocol;
import com.garvato.core.strategy.service.QMyChannelReq;
import com.garvato.core.strategy.service.QMyChannelResp;
import com.garvato.core.strategy.service.QSaveChannelProtocol;
import com.garvato.core.strategy.service.QSaveChannelReq;
import com.garvato.core.strategy.service.QSaveChannelResp;
import com.garvato.core.strategy.service.QUncommonCharProtocol;
import com.garvato.core.strategy.service.QUncommonCharReq;
import com.garvato.core.strategy.service.QuerySysconfigProtocol;
import com.garvato.core.strategy.service.QuerySysconfigReq;
import com.garvato.core.strategy.service.QuerySysconfigResp;
import com.garvato.core.strategy.service.SaveBindGameProtocol;
import com.garvato.core.strategy.service.SaveBindGameReq;
import com.garvato.core.strategy.service.SaveBindGameResp;
import com.garvato.core.strategy.service.SaveFeedBackProtocol;
import com.garvato.core.strategy.service.SaveFeedBackReq;
import com.garvato.core.strategy.service.SaveFeedBackResp;
import com.garvato.core.strategy.service.SaveGameRoleProtocol;
import com.garvato.core.strategy.service.SaveGameRoleResp;
import com.garvato.core.strategy.service.SearchChannelProtocol;
import com.garvato.core.strategy.service.SearchChannelReq;
import com.garvato.core.strategy.service.SearchChannelResp;
import com.garvato.core.strategy.service.TopSidSearchProtocol;
import com.garvato.core.strategy.service.TopSidSearchReq;
import com.garvato.core.strategy.service.TopSidSearchResp;
import com.garvato.core.strategy.service.UpDeviceProtocol;
import com.garvato.core.strategy.service.UpdateGameProtocol;
import com.garvato.core.strategy.service.UpdateGameRoleResp;
import com.garvato.core.strategy.service.UpdateInOutSetProtocol;
import com.garvato.core.strategy.service.UpdateInOutSetReq;
import com.garvato.core.strategy.service.UpdateInOutSetResp;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.yymobilecore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements both IServiceApiCore and ISysConfig. getHttpSys forwards to the IProtocol core
 * instead of reading any state held here.
 */
public class ServiceApiCore extends AbstractBaseCore implements IServiceApiCore, ISysConfig {
    private static final String TAG = "service";

    /**
     * Timeout in milliseconds: 10 * 1000 = 10,000 ms. Every send in this class passes it. When a
     * single resend happens, a request that never gets a reply reaches onTimeOut after about two
     * such periods, about 20 seconds.
     */
    private final int REQ_SERVICE_TIMEOUR = 10 * 1000;
    /**
     * Key and match flag of the latest reqTopSidBySearchKey call. Both the reply handler and the
     * GetTopSidReq timeout echo them back, so with two searches in flight both answers carry the
     * second call's key.
     */
    private String mSearchKey;
    private boolean mSearchMatch;
    /**
     * Passive flag of the latest queryFavoritesChannel call. It is passed back with every
     * updateFavList notice, including the empty list sent on a non-zero code or a timeout.
     */
    private boolean mPassive;
    /**
     * Client method names from the latest queryChannelOnlineUserInfos call.
     * handlerQChannelOnlineInfo and the QueryChannelUserInfoReq timeout notify by these names, so
     * that method stores them before it sends.
     */
    private String mCallMethodError;
    private String mCallMethodFail;
    private String mCallMethodSuccess;
    /**
     * Refresh flag of the latest queryAdminList call, echoed in notifyMobileChannelAdminList.
     */
    private boolean mRefresh;
    /**
     * uid of the latest queryAllMyChannel call. It is the first argument of every
     * updateAllMyChannelList notice, whether success, error or timeout.
     */
    private long currentUid;
    /**
     * Refresh flag of the latest queryMemberList call. It is kept apart from mRefresh so admin and
     * member paging do not overwrite each other's flag.
     */
    private boolean mQMemberRefresh;
    /**
     * Set by queryCurrentMobileChannelInfo and read only in the JoinChannelReq branch of
     * onTimeOut. There, false suppresses updateMobileChannelInfoFail.
     */
    private boolean mFailNotifyFlag;
    private boolean mIsQueryMyGameNick = false;

    /**
     * Starts false and is only set, never cleared, in notifyChangeToHttp, so that notice goes out
     * at most once per instance.
     */
    private boolean change2Http = false;   // http for service
    /**
     * Pending requests keyed by context. An entry lives from send until the first reply or the
     * final timeout. A retry puts the same ReqTimeout back under the same key.
     */
    private Map<String, ReqTimeout> mProtocolMap = new ConcurrentHashMap<>();
    /**
     * Counter appended to every context by generateContext. As an AtomicLong it gives distinct
     * values even if requests are built on different threads.
     */
    private final AtomicLong mContextSeq = new AtomicLong();
    /**
     * Runs on the main looper and gets one delayed message per pending send, with the ReqTimeout
     * as msg.obj. The same object is the token that removeCallbacksAndMessages matches to cancel
     * the message.
     */
    private Handler mProtocolTimeoutHandler = new SafeHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast holds because send and retrySend are the only code here that posts to this
            // handler, and both put a ReqTimeout in obj.
            ReqTimeout timeout = (ReqTimeout) msg.obj;
            GmJSONRequest req = timeout.getGmJSONRequest();
            int timeOut = timeout.getTimeOut();
            int retryCount = timeout.getRetryCount();
            Logger2.info(TAG, "timeout retry:%d, context:%s,url:%s", retryCount, req.getContext(), req.getUri());
            // A count of 1 marks this expiry as final. Any other count goes to retrySend, which
            // raises the count by one before resending.
            if (retryCount == 1) { // 超时重试1次
                // The entry is dropped before onTimeOut runs, so a reply that arrives later finds
                // no pending request and is dispatched to its handler without bookkeeping.
                mProtocolMap.remove(req.getContext());
                // Clears any other message still queued with this ReqTimeout as its token, so no
                // second expiry fires for the same request.
                mProtocolTimeoutHandler.removeCallbacksAndMessages(timeout);
                onTimeOut(timeout);
            } else {
                retrySend(timeout);
            }
        }
    };
    private HotBannerManager hotBannerManager;
    private HotBannerCollectManager hotBannerCollectManager;

    /**
     * Registers every protocol family this class sends or receives, then adds this object as a
     * CoreManager client. onReceive is the method carrying the CoreEvent annotation for
     * IGmProtoClient.
     */
    public ServiceApiCore() {
        QuerySysconfigProtocol.registerProtocols();
        HotChannelProtocol.registerProtocols();
        QChannelInfoProtocol.registerProtocols();
        QMobileChannelInfoProtocol.registerProtocols();
        SearchChannelProtocol.registerProtocols();
        TopSidSearchProtocol.registerProtocols();
        QFavoritesProtocol.registerProtocols();
        CheckCollectProtocol.registerProtocols();
        QMyChannelProtocol.registerProtocols();
        QAdminListProtocol.registerProtocols();
        QMemberListProtocol.registerProtocols();
        QChannelOnlineInfoProtocol.registerProtocols();
        QChannelListProtocol.registerProtocols();
        SaveGameRoleProtocol.registerProtocols();
        DelGameRoleProtocol.registerProtocols();
        UpdateGameProtocol.registerProtocols();
        QGameRoleProtocol.registerProtocols();
        QHotGameListProtocol.registerProtocols();
        QInOutSetProtocol.registerProtocols();
        QSaveChannelProtocol.registerProtocols();
        UpdateInOutSetProtocol.registerProtocols();
        SaveBindGameProtocol.registerProtocols();
        DelBindGameProtocol.registerProtocols();
        UpDeviceProtocol.registerProtocols();
        SaveFeedBackProtocol.registerProtocols();
        QUncommonCharProtocol.registerProtocols();
        IsExitsGameRoleProtocol.registerProtocols();
        BatchCloseMicProtocol.registerProtocols();
        CoreManager.addClient(this);

        // Both managers are used here only to mark loading states: one in getHotChannelRank, the
        // other there and in queryFavoritesChannel.
        hotBannerManager = new HotBannerManager();
        hotBannerCollectManager = new HotBannerCollectManager();
    }

    /**
     * 获取系统配置
     */
    @Override
    public void querySysConfig() {
        Logger2.info(TAG, "serviceState :" + CoreManager.getCore(IGmSvcCore.class).getSvcConnectState() + "querySysConfig", "");
        QuerySysconfigReq req = new QuerySysconfigReq();
        QuerySysconfigReq.QuerySysconfigReqData data = new QuerySysconfigReq.QuerySysconfigReqData();
        // The reply's config value picks the onSysconfigReceive argument. "1" gives false, any
        // other non-empty value gives true, and an empty or missing value gives no notice at all.
        data.sysKey = GameVoiceUriProvider.CONFIG_AUTO_JSONP;
        req.setData(data);
        // The context must be set before send, because send keys both the pending map and the
        // timeout message by it.
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public boolean getHttpSys() {
        // Delegates to the IProtocol core. The change2Http flag kept here is not consulted.
        return CoreManager.getCore(IProtocol.class).getHttpSys();
    }

    /**
     * 拉取 Banner 数据及热频道排行
     */
    @Override
    public void getHotChannelBannerData() {
        // Banner data comes from the IProtocol core. Only the rank request that follows is sent
        // and tracked by this class.
        IProtocol protocol = CoreManager.getCore(IProtocol.class);
        protocol.getBannerData();

        // 拉取热频道排行数据接口
        getHotChannelRank();
    }

    @Override
    public void getHotChannelRank() {
        // No request body. The reply goes to handlerHotChannel, which notifies
        // updateChannelChartList or updateChannelChartListError. A timeout gives that same error
        // notice.
        HotChannelReq req = new HotChannelReq();
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
        // The loading marks are set after send is called. send only queues its work on the UI
        // handler.
        hotBannerManager.setLoading();
        hotBannerCollectManager.setHotLoading();
    }

    @Override
    public void getBannerData() {
    }

    /**
     * 获取手游频道信息
     *
     * @param topSid
     */
    @Override
    public void queryCurrentMobileChannelInfo(boolean isFailNotify, long topSid) {
        Logger2.error(TAG, "queryCurrentMobileChannelInfo failNotifyFlag:%b,topsid:%d", isFailNotify, topSid);
        // The temporary-channel check comes before the zero check, so a temporary topSid returns
        // silently, with no toast.
        if (CoreManager.getCore(IGameVoiceCore.class).isTempChannel(topSid)) {
            Logger2.error(TAG, "queryCurrentMobileChannelInfo return cause topSid:%d is temp channel", topSid);
            return;
        }
        // A zero topSid shows a short toast and sends nothing. In both early returns
        // mFailNotifyFlag keeps the value from the previous call.
        if (topSid == 0) {
            Toast.makeText(getContext(), "手游频道id为空", Toast.LENGTH_SHORT).show();
            Logger2.warn(TAG, "queryCurrentMobileChannelInfo topSid is empty");
            return;
        }
        mFailNotifyFlag = isFailNotify;
        QChannelInfoReq.QChannelInfoReqData data = new QChannelInfoReq.QChannelInfoReqData();
        // Both fields go out as strings, and version is always "1".
        data.topSid = String.valueOf(topSid);
        data.version = String.valueOf(1);
        QChannelInfoReq req = new QChannelInfoReq();
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryMobileChannelInfo(String topSid) {
        // Unlike queryCurrentMobileChannelInfo, this takes the topSid as a string and checks
        // neither for a temporary channel nor for an empty value.
        Logger2.error(TAG, "queryMobileChannelInfo topSid:%s", topSid);
        QMobileChannelInfoReq req = new QMobileChannelInfoReq();
        QMobileChannelInfoReq.QMobileChannelInfoReqData data = new QMobileChannelInfoReq.QMobileChannelInfoReqData();
        data.topSid = topSid;
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void searchMobileChannelBySearchKey(String searchKey) {
        // The key is sent as given. Matches come back as notifySearchMobileChannelResult. An empty
        // list, a non-zero code or a timeout all give notifySearchMobileChannelResultFailed.
        Logger2.error(TAG, "searchMobileChannelBySearchKey searchKey:%s", searchKey);
        SearchChannelReq req = new SearchChannelReq();
        SearchChannelReq.SearchReqData data = new SearchChannelReq.SearchReqData();
        data.search = searchKey;
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void reqTopSidBySearchKey(String searchKey, boolean isSearchMatch) {
        Logger2.error(TAG, "reqTopSidBySearchKey searchKey:%s, isSearchMatch:%b", searchKey, isSearchMatch);
        // Both fields are written before the send, so the reply and timeout paths can echo them.
        mSearchMatch = isSearchMatch;
        mSearchKey = searchKey;
        TopSidSearchReq req = new TopSidSearchReq();
        TopSidSearchReq.TopSidSearchReqData data = new TopSidSearchReq.TopSidSearchReqData();
        data.key = searchKey;
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryFavoritesChannel(boolean isPassive) {
        // The loading mark and mPassive are set before the uid check. With no logged-in uid (0),
        // nothing is sent and no updateFavList notice follows.
        hotBannerCollectManager.setCollLoading();
        mPassive = isPassive;
        Logger2.error(TAG, "reqTopSidBySearchKey isPassive:%b", isPassive);
        QFavoritesReq req = new QFavoritesReq();
        QFavoritesReq.QFavoritesReqData data = new QFavoritesReq.QFavoritesReqData();
        long uid = CoreManager.getAuthCore().getUserId();
        if (uid != 0) {
            // getUserId is read a second time here, and the value sent is that second read.
            data.uid = String.valueOf(CoreManager.getAuthCore().getUserId());
            req.setData(data);
            req.setContext(generateContext(req.getUri()));
            send(req, REQ_SERVICE_TIMEOUR);
        }
    }

    @Override
    public void checkCollectState(long topSid) {
        // Sends the current user's uid with the topSid. The reply passes resp.getData() to
        // notifyQueryFavoriteMobileChannel, or false on a non-zero code.
        Logger2.error(TAG, "checkCollectState topSid:%s", topSid);
        CheckCollectReq req = new CheckCollectReq();
        CheckCollectReq.CheckCollectReqData data = new CheckCollectReq.CheckCollectReqData();
        data.topSid = String.valueOf(topSid);
        data.uid = String.valueOf(CoreManager.getAuthCore().getUserId());
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryAllMyChannel(long uid) {
        Logger2.error(TAG, "queryAllMyChannel uid:%d", uid);
        // currentUid is replaced before the send. If an earlier query's reply arrives late, it is
        // reported under the newer uid.
        currentUid = uid;
        QMyChannelReq req = new QMyChannelReq();
        QMyChannelReq.QMyChennelReqData data = new QMyChannelReq.QMyChennelReqData();
        data.uid = String.valueOf(uid);
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryChannelList(long topSid) {
    }

    @Override
    public void queryAdminList(String topSid, int pageNo, int pageSize, boolean isRefresh) {
        // pageNo and pageSize go out as strings. The reply handler decides hasMore from a fixed
        // 20, not from this pageSize.
        Logger2.error(TAG, "queryAdminList topSid:%s, pageNo:%d, pageSize:%d, isRefresh:%b", topSid, pageNo, pageSize, isRefresh);
        mRefresh = isRefresh;
        QAdminListReq req = new QAdminListReq();
        QAdminListReq.QAdminReqData data = new QAdminListReq.QAdminReqData();
        data.pageNo = String.valueOf(pageNo);
        data.pageSize = String.valueOf(pageSize);
        data.topSid = topSid;
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryMemberList(String topSid, int pageNo, int pageSize, boolean isRefresh) {
        // Same paging fields as queryAdminList. The refresh flag goes to its own field,
        // mQMemberRefresh.
        Logger2.error(TAG, "queryMemberList topSid:%s, pageNo:%d, pageSize:%d, isRefresh:%b", topSid, pageNo, pageSize, isRefresh);
        mQMemberRefresh = isRefresh;
        QMemberListReq req = new QMemberListReq();
        QMemberListReq.QMemberListReqData data = new QMemberListReq.QMemberListReqData();
        data.pageNo = String.valueOf(pageNo);
        data.pageSize = String.valueOf(pageSize);
        data.topSid = topSid;
        req.setData(data);
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryChannelOnlineUserInfos(long topSid, List<Long> uidList, String callMethodSuccess, String callMethodFail, String callMethodError) {
        Logger2.error(TAG, "queryChannelOnlineUserInfos topSid:%s, pageNo:%d", topSid, uidList.size());

        // An empty list notifies the error method at once with no arguments. The stored method
        // names from the previous call are left as they were.
        if (CollectionUtils.isEmpty(uidList)) {
            notifyClients(IGameVoiceClient.class, callMethodError);
        } else {
            mCallMethodError = callMethodError;
            mCallMethodFail = callMethodFail;
            mCallMethodSuccess = callMethodSuccess;
            QChannelOnlineInfoReq req = new QChannelOnlineInfoReq();
            QChannelOnlineInfoReq.QChannelOnlineInfoReqData data = new QChannelOnlineInfoReq.QChannelOnlineInfoReqData();
            // The uids are joined with a comma between items, so [11, 22, 33] is sent as
            // "11,22,33".
            data.uids = StringUtils.join(uidList, ",");
            data.topSid = String.valueOf(topSid);
            req.setData(data);
            req.setContext(generateContext(req.getUri()));
            send(req, REQ_SERVICE_TIMEOUR);
        }
    }

    @Override
    public void queryHotGameList() {
        // No request body. The reply's NewGameInfo items are converted to GameInfo in
        // handlerQHotGameList.
        QHotGameListReq req = new QHotGameListReq();
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryAllGamesLibrary() {
    }

    @Override
    public void queryCurInOutChannelSetting(long uid) {
        QInOutSetReq req = new QInOutSetReq();
        QInOutSetReq.QInOutSetReqData data = new QInOutSetReq.QInOutSetReqData();
        data.uid = String.valueOf(uid);
        // Setting the context before the data makes no difference here, since both are done before
        // send is called.
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void updateInOutSet(long uid, int subChannelInOutSetting) {
        // subChannelInOutSetting goes out as a string with the web token. On success,
        // handlerUpdateInOutSet re-reads the setting through the IProtocol core for the cached
        // login user.
        UpdateInOutSetReq req = new UpdateInOutSetReq();
        UpdateInOutSetReq.UpdateInOutSetData data = new UpdateInOutSetReq.UpdateInOutSetData();
        data.uid = String.valueOf(uid);
        data.subChannelInOutSetting = String.valueOf(subChannelInOutSetting);
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void createMobileChannel(String channelName, String bindGames, long uid) {
        // Sends the channel name, the bindGames string as passed, the uid and the web token. The
        // reply arrives as SaveChannelResp and is handled by handlerQSaveChannel.
        QSaveChannelReq req = new QSaveChannelReq();
        QSaveChannelReq.QSaveChannelData data = new QSaveChannelReq.QSaveChannelData();
        data.channelName = channelName;
        data.bindGames = bindGames;
        data.uid = String.valueOf(uid);
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void saveBindGame(String topSid, String bindGames) {
        SaveBindGameReq req = new SaveBindGameReq();
        SaveBindGameReq.SaveBindGameData data = new SaveBindGameReq.SaveBindGameData();
        data.topSid = topSid;
        data.bindGames = bindGames;
        // The uid comes from the cached login user, not from a parameter. With no cached user the
        // uid field stays unset and the request is still sent.
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            data.uid = String.valueOf(userInfo.userId);
        }
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void delBindGame(String topSid, String bindGames) {
        DelBindGameReq req = new DelBindGameReq();
        DelBindGameReq.DelBindGameData data = new DelBindGameReq.DelBindGameData();
        data.topSid = topSid;
        data.bindGames = bindGames;
        // Same uid rule as saveBindGame: the cached login user supplies it, and with no cached
        // user it is left unset.
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            data.uid = String.valueOf(userInfo.userId);
        }
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void saveFeedBack(String type, String info, long uid) {
        SaveFeedBackReq req = new SaveFeedBackReq();
        SaveFeedBackReq.ReqData data = new SaveFeedBackReq.ReqData();
        // The info argument is sent in the desc field, alongside type, uid and web token.
        data.type = type;
        data.uid = String.valueOf(uid);
        data.desc = info;
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void queryUncommonChar() {
        // No request body.
        QUncommonCharReq req = new QUncommonCharReq();
        req.setContext(generateContext(req.getUri()));
        send(req, REQ_SERVICE_TIMEOUR);
    }

    @Override
    public void batchCloseMic(String topSid, String subSid, String uid) {
        // All ids are passed through as strings. BatchCloseMaiResp is the reply URI that onReceive
        // maps to handlerBatchCloseMic.
        BatchCloseMicReq req = new BatchCloseMicReq();
        BatchCloseMicReq.Data data = new BatchCloseMicReq.Data();
        data.topSid = topSid;
        data.subSid = subSid;
        data.uid = uid;
        data.token = CoreManager.getAuthCore().getWebToken();
        req.setContext(generateContext(req.getUri()));
        req.setData(data);
        send(req, REQ_SERVICE_TIMEOUR);
    }

    /**
     * Sending and timeout registration run in one runnable on the UI handler. The ReqTimeout is
     * put under the context before the delayed message is queued.
     */
    private void send(final GmJSONRequest req, final int timeout) {
        UiHandler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CoreManager.getGmSvcCore().send(req);
                // 加入超时检测
                ReqTimeout reqTimeout = new ReqTimeout(req, timeout);
                mProtocolMap.put(req.getContext(), reqTimeout);
                Message message = Message.obtain();
                message.obj = reqTimeout;
                // The delay is the timeout passed in, which is 10,000 ms for every caller in this
                // class.
                mProtocolTimeoutHandler.sendMessageDelayed(message, timeout);
            }
        });
    }

    /**
     * Resends a timed-out request using the same ReqTimeout object. The old map entry and any
     * queued expiry are removed first. The count is raised before the resend, so the next expiry
     * is the final one.
     */
    private void retrySend(final ReqTimeout reqTimeout) {
        UiHandler.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The entry is removed and then put back as the same object under the same key, so
                // each context keeps at most one entry through the resend.
                mProtocolMap.remove(reqTimeout.getGmJSONRequest().getContext());
                mProtocolTimeoutHandler.removeCallbacksAndMessages(reqTimeout);
                // The count is raised here, so when this resend expires the main-looper handler
                // sees the new count and decides whether to resend again or give up.
                reqTimeout.setRetryCount(reqTimeout.getRetryCount() + 1);
                CoreManager.getGmSvcCore().send(reqTimeout.getGmJSONRequest());
                // 加入超时检测
                mProtocolMap.put(reqTimeout.getGmJSONRequest().getContext(), reqTimeout);
                Message message = Message.obtain();
                message.obj = reqTimeout;
                mProtocolTimeoutHandler.sendMessageDelayed(message, reqTimeout.getTimeOut());
            }
        });
    }

    @CoreEvent(coreClientClass = IGmProtoClient.class)
    public void onReceive(IGmProtocol protocol) {
        Logger2.info(TAG, "onReceive IGmProtocol in ServiceApiCore is null :%b, url:%s", null == protocol, null == protocol ? "" : protocol.getUri());
        // A null protocol is logged and dropped before any bookkeeping or dispatch.
        if (protocol == null) {
            Logger2.error(TAG, "onReceive IGmProtocol in ServiceApiCore is null", "");
            return;
        }
        int handlerType = -1;
        String uri = protocol.getUri();

        // Only a reply with a non-empty context can cancel a pending timeout. A context not in the
        // map, such as one that has already timed out, goes straight to dispatch.
        if (!CollectionUtils.isEmpty(protocol.getContext())) {
            Logger2.info(TAG, "onReceive timeout context:%s", protocol.getContext());
            ReqTimeout timeout = mProtocolMap.get(protocol.getContext());
            if (timeout != null) {
                // Every reply for a tracked context cancels the pending expiry.
                mProtocolTimeoutHandler.removeCallbacksAndMessages(timeout);
                // The first reply to arrive, whether to the first send or the resend, is handled.
                // Removing the entry means a later reply with the same context is dispatched
                // directly, with no bookkeeping.
                mProtocolMap.remove(timeout.getGmJSONRequest().getContext());
            }
        }

        // The reply URI is first mapped to a number, and the number then picks the handler. A URI
        // not listed leaves handlerType at -1, so that reply is used only for the timeout
        // bookkeeping above.
        switch (uri) {
            case "QuerySysConfigResp":
                handlerType = 0;
                break;
            case "HotChannelResp":
                handlerType = 1;
                break;
            case "GetChannelInfoResp":
                handlerType = 2;
                break;
            case "SearchChannelResp":
                handlerType = 3;
                break;
            case "GetTopSidResp":
                handlerType = 4;
                break;
            case "QueryFavoritesResp":
                handlerType = 5;
                break;
            case "CheckIsFavoritedResp":
                handlerType = 6;
                break;
            case "MyChannelsResp":
                handlerType = 7;
                break;
            case "QueryAdminsResp":
                handlerType = 8;
                break;
            case "QueryMembersResp":
                handlerType = 9;
                break;
            case "QueryChannelUserInfoResp":
                handlerType = 10;
                break;
            case "QueryHotGameResp":
                handlerType = 11;
                break;
            case "GetInoutSetResp":
                handlerType = 12;
                break;
            case "UpdateInOutSetResp":
                handlerType = 13;
                break;
            case "SaveChannelResp":
                handlerType = 14;
                break;
            case "SaveBindGameResp":
                handlerType = 15;
                break;
            case "DelBindGameResp":
                handlerType = 16;
                break;
            case "SaveGameRoleResp":
                handlerType = 17;
                break;
            case "DelGameRoleResp":
                handlerType = 18;
                break;
            case "UpdateGameRoleResp":
                handlerType = 19;
                break;
            case "QueryGameRoleResp":
                handlerType = 20;
                break;
            case "SaveFeedBackResp":
                handlerType = 21;
                break;
            case "BatchCloseMaiResp":
                handlerType = 22;
                break;
            default:
                break;
        }

        switch (handlerType) {
            case 0:
                handlerQuerySysconfig(protocol);
                break;
            case 1:
                handlerHotChannel(protocol);
                break;
            case 2:
                handlerQMobileChannelInfo(protocol);
                break;
            case 3:
                handlerSearchChannel(protocol);
                break;
            case 4:
                handlerTopSidSearch(protocol);
                break;
            case 5:
                handlerQFavorites(protocol);
                break;
            case 6:
                handlerCheckCollect(protocol);
                break;
            case 7:
                handlerQMyChannel(protocol);
                break;
            case 8:
                handlerQAdminList(protocol);
                break;
            case 9:
                handlerQMemberList(protocol);
                break;
            case 10:
                handlerQChannelOnlineInfo(protocol);
                break;
            case 11:
                handlerQHotGameList(protocol);
                break;
            case 12:
                handlerQInOutSet(protocol);
                break;
            case 13:
                handlerUpdateInOutSet(protocol);
                break;
            case 14:
                handlerQSaveChannel(protocol);
                break;
            case 15:
                handlerSaveBindGame(protocol);
                break;
            case 16:
                handlerDelBindGame(protocol);
                break;
            case 17:
                handlerSaveGameRole(protocol);
                break;
            case 18:
                handlerDelGameRole(protocol);
                break;
            case 19:
                handlerUpdateGameRole(protocol);
                break;
            case 20:
                handlerQGameRole(protocol);
                break;
            case 21:
                handlerSaveFeedBack(protocol);
                break;
            case 22:
                handlerBatchCloseMic(protocol);
                break;
            default:
                break;
        }

    }

    /**
     * Every final timeout first goes through notifyChangeToHttp and is then reported by request
     * URI. A request URI with no case below gets only that first step.
     */
    private void onTimeOut(ReqTimeout timeout) {
        // 超时处理
        GmJSONRequest req = timeout.getGmJSONRequest();
        String uri = req.getUri();
        Logger2.error(TAG, "timeout retry:%d, context:%s,url:%s", timeout.getRetryCount(), req.getContext(), req.getUri());
        notifyChangeToHttp();
        switch (uri) {
            case "QuerySysConfigReq":
                // On the first timeout this is a second onSysconfigReceive(true), since
                // notifyChangeToHttp has just sent one.
                CoreManager.notifyClients(IProtocolClient.class, "onSysconfigReceive", true);
                break;
            case "HotChannelReq":
                notifyClients(IGameVoiceClient.class, "updateChannelChartListError");
                break;
            case "JoinChannelReq":
                // Reads the flag set by the latest queryCurrentMobileChannelInfo call.
                if (mFailNotifyFlag) {
                    notifyClients(IGameVoiceClient.class, "updateMobileChannelInfoFail");
                }
                break;
            case "GetChannelInfoReq":    // 获取频道信息
                notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoFail", false);
                break;
            case "SearchChannelReq":   //搜索频道
                notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultFailed");
                break;
            case "GetTopSidReq":
                // Echoes the key and match flag of the latest reqTopSidBySearchKey call, the same
                // as a non-zero or empty reply does.
                notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyNoChannel", mSearchKey, mSearchMatch);
                break;
            case "QueryFavoritesReq":
                // Sends an empty list with the stored passive flag, the same shape as the error
                // case in handlerQFavorites.
                notifyClients(IGameVoiceClient.class, "updateFavList", new ArrayList<MobileGameInfo>(0), mPassive);
                break;
            case "CheckIsFavoritedReq":
                notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannelError");
                break;
            case "MyChannelsReq":
                // Same uid, empty list and CoreError code 1003 as the non-zero result case in
                // handlerQMyChannel.
                notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", currentUid, new ArrayList<MobileGameInfo>(0), new CoreError(CoreError.Domain.Channel, 1003));
                break;
            case "QueryAdminsReq":
                notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListFail");
                break;
            case "QueryMembersReq":
                notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListFail");
                break;
            case "QueryChannelUserInfoReq":
                // Uses the fail method stored by the latest queryChannelOnlineUserInfos call, with
                // an empty UserInfo list.
                notifyClients(IGameVoiceClient.class, mCallMethodFail, new ArrayList<UserInfo>(0));
                break;
            case "QueryHotGameReq":
                notifyClients(IGameVoiceClient.class, "onQueryHotGameListError");
                break;
            case "GetInOutSetReq":
                notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSettingError");
                break;
            case "UpdateInOutSetReq":
                notifyClients(IGameVoiceClient.class, "notifyJoinChannelSettingError");
                break;
            case "SaveChannelReq":
                // Passes an empty message, whereas a failed reply passes the server's message.
                notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelFail", "");
                break;
            case "SaveBindGameReq":
                notifyClients(IGameVoiceClient.class, "updateSaveBindGameError");
                break;
            case "DelBindGameReq":
                notifyClients(IGameVoiceClient.class, "updateDelBindGameError");
                break;
        }
    }
    private void notifyChangeToHttp() {
        // 第一次超时时通知切换
        if (!change2Http) {
            change2Http = true;
            CoreManager.notifyClients(IProtocolClient.class, "onSysconfigReceive", true);
            Logger2.info(TAG, "onTimeOut notify change2Http true", "");
        }
    }

    private void handlerQuerySysconfig(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQuerySysconfig", "");
        QuerySysconfigResp resp = (QuerySysconfigResp) protocol;
        ConfigInfo info = resp.getData();
        // With empty data nothing is notified. onReceive has already cancelled this request's
        // timeout, so the request then produces no onSysconfigReceive at all.
        if (info != null && !CollectionUtils.isEmpty(info.getConfigValue())) {
            // For example, a value of "1" notifies false, while "0" or "2" notifies true.
            if ("1".equals(info.getConfigValue())) {
                Logger2.info(TAG, "notify sysconfig false", "");
                CoreManager.notifyClients(IProtocolClient.class, "onSysconfigReceive", false);
            } else {
                CoreManager.notifyClients(IProtocolClient.class, "onSysconfigReceive", true);
                Logger2.info(TAG, "notify sysconfig true", "");
            }
        }
    }

    private void handlerHotChannel(IGmProtocol protocol) {
        Logger2.info(TAG, "handler hot channel", "");
        HotChannelResp hotChannelResp = (HotChannelResp) protocol;

        // A non-zero code and an empty list both give updateChannelChartListError, the same notice
        // a timeout sends.
        if (!hotChannelResp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "updateChannelChartListError");
            return;
        }

        List<NewMobileChannelInfo> list = hotChannelResp.getData();

        if (CollectionUtils.isEmpty(list) || list.size() <= 0) {
            notifyClients(IGameVoiceClient.class, "updateChannelChartListError");
            return;
        }

        int size = list.size();

        ArrayList<MobileChannelInfo> datas = new ArrayList<MobileChannelInfo>();

        // Each NewMobileChannelInfo becomes a MobileChannelInfo. The numeric onlineUserNum becomes
        // the online string, so 42 gives "42".
        for (int i = 0; i < size; i++) {
            NewMobileChannelInfo channelInfo = list.get(i);
            MobileChannelInfo info = new MobileChannelInfo();
            info.channelId = channelInfo.channelId;
            info.channelName = channelInfo.channelName;
            info.online = String.valueOf(channelInfo.onlineUserNum);
            info.topSid = channelInfo.topSid;
            info.channelLogo = channelInfo.channelLogo;

            // Non-empty bound game names are appended to whatever gameName already holds, with no
            // separator. Names "AB" then "CD" add "ABCD".
            List<MobileChannelBindGamesInfo> bindGamesInfos = channelInfo.bindGames;
            if (!CollectionUtils.isEmpty(bindGamesInfos) && bindGamesInfos.size() > 0) {
                int bindGameInfosSize = bindGamesInfos.size();
                for (int j = 0; j < bindGameInfosSize; j++) {
                    MobileChannelBindGamesInfo bindGameInfo = bindGamesInfos.get(j);
                    if (!CollectionUtils.isEmpty(bindGameInfo.bindGameName)) {
                        info.gameName += bindGameInfo.bindGameName;
                    }
                }
            }
            datas.add(info);
        }
        notifyClients(IGameVoiceClient.class, "updateChannelChartList", datas);
    }

    private void handlerQMobileChannelInfo(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQMobileChannelInfo", "");
        QMobileChannelInfoResp resp = (QMobileChannelInfoResp) protocol;
        // A non-zero code and a null body both notify notifyMobileChannelInfoFail with false,
        // matching the GetChannelInfoReq timeout branch.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoFail", false);
            return;
        }

        MobileChannelDetailDataInfo data = resp.getData();
        if (data != null) {
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfo", data);
        } else {
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelInfoFail", false);
        }
    }

    private void handlerSearchChannel(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerSearchChannel", "");
        SearchChannelResp resp = (SearchChannelResp) protocol;
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultFailed");
            return;
        }

        List<NewMobileChannelInfo> list = resp.getData();
        Logger2.error(TAG, "handlerSearchChannel response=" + CollectionUtils.sizeOf(list));
        if (CollectionUtils.isEmpty(list) || list.size() <= 0) {
            notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResultFailed");
            return;
        }

        int size = list.size();

        ArrayList<MobileChannelInfo> datas = new ArrayList<MobileChannelInfo>();

        // Same conversion as handlerHotChannel, including the unseparated joining of bound game
        // names.
        for (int i = 0; i < size; i++) {
            NewMobileChannelInfo channelInfo = list.get(i);
            MobileChannelInfo info = new MobileChannelInfo();
            info.channelId = channelInfo.channelId;
            info.channelName = channelInfo.channelName;
            info.online = String.valueOf(channelInfo.onlineUserNum);
            info.topSid = channelInfo.topSid;
            info.channelLogo = channelInfo.channelLogo;

            List<MobileChannelBindGamesInfo> bindGamesInfos = channelInfo.bindGames;
            if (!CollectionUtils.isEmpty(bindGamesInfos) && bindGamesInfos.size() > 0) {
                int bindGameInfosSize = bindGamesInfos.size();
                for (int j = 0; j < bindGameInfosSize; j++) {
                    MobileChannelBindGamesInfo bindGameInfo = bindGamesInfos.get(j);
                    if (!CollectionUtils.isEmpty(bindGameInfo.bindGameName)) {
                        info.gameName += bindGameInfo.bindGameName;
                    }
                }
            }
            datas.add(info);
        }
        notifyClients(IGameVoiceClient.class, "notifySearchMobileChannelResult", datas);
    }

    private void handlerTopSidSearch(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerTopSidSearch", "");
        TopSidSearchResp resp = (TopSidSearchResp) protocol;

        // A non-zero code and an empty topSid both report no channel. Otherwise the topSid comes
        // first, followed by the stored key and match flag.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyNoChannel", mSearchKey, mSearchMatch);
            return;
        }

        String topSid = resp.getData();
        if (CollectionUtils.isEmpty(topSid)) {
            notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKeyNoChannel", mSearchKey, mSearchMatch);
        } else {
            notifyClients(IGameVoiceClient.class, "onReqTopSidBySearchKey", topSid, mSearchKey, mSearchMatch);
        }
    }

    private void handlerQFavorites(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQFavorites", "");
        QFavoritesResp resp = (QFavoritesResp) protocol;

        // A non-zero code and a null list both give an empty list. A non-null list, even an empty
        // one, is wrapped item by item into MobileGameInfo.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "updateFavList", new ArrayList<MobileGameInfo>(0), mPassive);
            return;
        }

        List<MobileGameApiInfo> list = resp.getData();
        if (list != null) {
            List<MobileGameInfo> newList = new ArrayList<MobileGameInfo>(list.size());
            for (MobileGameApiInfo info : list) {
                newList.add(new MobileGameInfo(info));
            }
            notifyClients(IGameVoiceClient.class, "updateFavList", newList, mPassive);
        } else {
            notifyClients(IGameVoiceClient.class, "updateFavList", new ArrayList<MobileGameInfo>(0), mPassive);
        }
    }

    private void handlerCheckCollect(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerCheckCollect", "");
        CheckCollectResp resp = (CheckCollectResp) protocol;

        // A non-zero code is reported as not favorited (false), whereas a timeout sends
        // notifyQueryFavoriteMobileChannelError.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannel", false);
            return;
        }

        notifyClients(IGameVoiceClient.class, "notifyQueryFavoriteMobileChannel", resp.getData());
    }

    private void handlerQMyChannel(IGmProtocol protocol) {
        Logger2.info(TAG, "handdlerQMyChannel", "");
        QMyChannelResp resp = (QMyChannelResp) protocol;

        // A non-zero code gives an empty list plus CoreError(Channel, 1003). A "0" code gives the
        // server list, or a fresh empty list, with a null error.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", currentUid, new ArrayList<MobileGameInfo>(0), new CoreError(CoreError.Domain.Channel, 1003));
            return;
        }

        List<MobileGameInfo> list = resp.getData();
        if (!CollectionUtils.isEmpty(list)) {
            notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", currentUid, list, null);
        } else {
            notifyClients(IGameVoiceClient.class, "updateAllMyChannelList", currentUid, new ArrayList<MobileGameInfo>(), null);
        }
    }


    private void handlerQAdminList(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQAdminList", "");
        QAdminListResp resp = (QAdminListResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListFail");
            return;
        }

        List<MobileChannelAdminInfo> orgList = resp.getData();

        // An empty page counts as failure, so asking past the last page is reported as
        // notifyMobileChannelAdminListFail, not as an empty list.
        if (CollectionUtils.isEmpty(orgList)) {
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminListFail");
            return;
        }

        ArrayList<UserInfo> list = new ArrayList<>();

        int size = orgList.size();
        for (int i = 0; i < size; i++) {
            UserInfo userinfo = new UserInfo();
            MobileChannelAdminInfo itemInfo = orgList.get(i);

            // uid and role go through the safe parsers. A null or empty iconIndex is replaced by
            // "-1" before parsing.
            userinfo.userId = StringUtils.safeParseLong(itemInfo.uid);
            userinfo.iconUrl_100_100 = itemInfo.iconUrl;
            userinfo.role = StringUtils.safeParseInt(itemInfo.role);
            userinfo.nickName = itemInfo.nick;
            userinfo.iconIndex = StringUtils.safeParseInt(StringUtil.isNullOrEmpty(itemInfo.iconIndex) ? "-1" : itemInfo.iconIndex);

            list.add(userinfo);
        }

        // hasMore is true only when this page holds 20 or more entries: 20 gives true, 19 gives
        // false. A final page of exactly 20 reports true, and the next request then gets an empty
        // page.
        boolean hasMore = true;
        if (list.size() < 20) {
            hasMore = false;
        }
        notifyClients(IGameVoiceClient.class, "notifyMobileChannelAdminList", list, mRefresh, hasMore);
    }

    private void handlerQMemberList(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQMemberList", "");
        QMemberListResp resp = (QMemberListResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListFail");
            return;
        }

        List<MobileChannelAdminInfo> orgList = resp.getData();

        // Same empty-page and conversion rules as handlerQAdminList.
        if (CollectionUtils.isEmpty(orgList)) {
            notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberListFail");
            return;
        }

        ArrayList<UserInfo> list = new ArrayList<>();

        int size = orgList.size();
        for (int i = 0; i < size; i++) {
            UserInfo userinfo = new UserInfo();
            MobileChannelAdminInfo itemInfo = orgList.get(i);

            userinfo.userId = StringUtils.safeParseLong(itemInfo.uid);
            userinfo.iconUrl_100_100 = itemInfo.iconUrl;
            userinfo.role = StringUtils.safeParseInt(itemInfo.role);
            userinfo.nickName = itemInfo.nick;
            userinfo.iconIndex = StringUtils.safeParseInt(StringUtil.isNullOrEmpty(itemInfo.iconIndex) ? "-1" : itemInfo.iconIndex);

            list.add(userinfo);
        }

        // Same 20-entry rule as the admin list, reported with mQMemberRefresh.
        boolean hasMore = true;
        if (list.size() < 20) {
            hasMore = false;
        }
        notifyClients(IGameVoiceClient.class, "notifyMobileChannelMemberList", list, mQMemberRefresh, hasMore);
    }

    private void handlerQChannelOnlineInfo(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQChannelOnlineInfo", "");
        QChannelOnlineInfoResp resp = (QChannelOnlineInfoResp) protocol;

        // Every outcome here notifies by a method name stored from the latest
        // queryChannelOnlineUserInfos call.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, mCallMethodFail, new ArrayList<UserInfo>(0));
            return;
        }

        List<MobileChannelAdminInfo> orgList = resp.getData();

        if (CollectionUtils.isEmpty(orgList)) {
            // The fail method receives the response's own list, whereas a non-zero code gives a
            // new empty list.
            notifyClients(IGameVoiceClient.class, mCallMethodFail, orgList);
            return;
        }

        ArrayList<UserInfo> list = new ArrayList<>();

        int size = orgList.size();
        for (int i = 0; i < size; i++) {
            UserInfo userinfo = new UserInfo();
            MobileChannelAdminInfo itemInfo = orgList.get(i);

            userinfo.userId = StringUtils.safeParseLong(itemInfo.uid);
            userinfo.iconUrl_100_100 = itemInfo.iconUrl;
            userinfo.role = StringUtils.safeParseInt(itemInfo.role);
            userinfo.nickName = itemInfo.nick;
            userinfo.iconIndex = StringUtils.safeParseInt(StringUtil.isNullOrEmpty(itemInfo.iconIndex) ? "-1" : itemInfo.iconIndex);

            // A sex of "0" maps to Female, "1" to Male, and any other value to Unknown.
            String sex = itemInfo.sex;
            if (sex.equals("0")) {
                userinfo.gender = UserInfo.Gender.Female;
            } else if (sex.equals("1")) {
                userinfo.gender = UserInfo.Gender.Male;
            } else {
                userinfo.gender = UserInfo.Gender.Unknown;
            }
            list.add(userinfo);
        }

        notifyClients(IGameVoiceClient.class, mCallMethodSuccess, list);
    }

    private void handlerQHotGameList(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQHotGameList", "");
        QHotGameListResp resp = (QHotGameListResp) protocol;

        // A non-zero code gives onQueryHotGameListError, the same as a timeout. An empty list
        // gives a different notice, onQueryHotGameListFailed.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "onQueryHotGameListError");
            return;
        }

        List<NewGameInfo> orglist = resp.getData();

        List<GameInfo> list = new ArrayList<>();

        if (CollectionUtils.isEmpty(orglist)) {
            notifyClients(IGameVoiceClient.class, "onQueryHotGameListFailed");
            return;
        }

        // Fields are copied one to one. gamesLibraryId becomes gameInfoId, pingyin becomes
        // gamePinyin and weight becomes gameWeight.
        for (NewGameInfo newGameInfo : orglist) {
            GameInfo info = new GameInfo();
            info.gameLogo = newGameInfo.gameLogo;
            info.name = newGameInfo.gameName;
            info.gameInfoId = newGameInfo.gamesLibraryId;
            info.gamePinyin = newGameInfo.pingyin;
            info.gameWeight = newGameInfo.weight;
            list.add(info);
        }

        notifyClients(IGameVoiceClient.class, "onQueryHotGameList", list);
    }

    private void handlerQInOutSet(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQInOutSet", "");
        QInOutSetResp resp = (QInOutSetResp) protocol;

        // A non-zero code notifies notifyReqInOutChannelSettingFail, while a timeout notifies
        // notifyReqInOutChannelSettingError.
        if (!resp.getRescode().equals("0")) { //判断返回码
            notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSettingFail");
            return;
        }

        InOutSettingInfo info = resp.getData();
        boolean isInOutChannel;

        // This reduces to setting != 3. The left side is true only for 0, and the right side is
        // true for every value but 3. So 0 gives true, 1 gives true and 3 gives false.
        isInOutChannel = !(info.subChannelInOutSetting == 0 ? false : true) || !(info.subChannelInOutSetting == 3 ? true : false);

        notifyClients(IGameVoiceClient.class, "notifyReqInOutChannelSetting", isInOutChannel);
    }

    private void handlerUpdateInOutSet(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerUpdateInOutSet", "");
        UpdateInOutSetResp resp = (UpdateInOutSetResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            // The failure notice carries a localized message from the update_channel_inout_faild
            // string resource.
            notifyClients(IGameVoiceClient.class, "notifyJoinChannelSettingFail", getContext().getResources().getString(R.string.update_channel_inout_faild));
            return;
        }
        // After the success notice, the setting is re-read through the IProtocol core's
        // queryCurInOutChannelSetting, but only when a cached login user exists.
        notifyClients(IGameVoiceClient.class, "notifyJoinChannelSetting");
        UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();
        if (userInfo != null) {
            long uid = userInfo.userId;
            CoreManager.getCore(IProtocol.class).queryCurInOutChannelSetting(uid);
        }
    }

    private void handlerQSaveChannel(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQSaveChannel", "");
        QSaveChannelResp resp = (QSaveChannelResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            // Concatenating with "" turns a null server message into the text "null".
            notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannelFail", "" + resp.getMsg());
            return;
        }

        CreateChannelInfo info = resp.getData();
        MobileChannelInfo channelInfo = new MobileChannelInfo();

        channelInfo.channelId = info.channelId;
        channelInfo.channelName = info.channelName;
        channelInfo.topSid = info.topSid;
        // subSid is filled with the topSid, so the new channel is reported with matching top and
        // sub ids.
        channelInfo.subSid = info.topSid;

        notifyClients(IGameVoiceClient.class, "notifyCreateMobileChannel", channelInfo);
    }

    private void handlerSaveBindGame(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerSaveBindGame", "");
        SaveBindGameResp resp = (SaveBindGameResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            // The fail notice carries the server message. A timeout sends the separate
            // updateSaveBindGameError with no argument.
            notifyClients(IGameVoiceClient.class, "updateSaveBindGameFail", resp.getMsg());
            return;
        }

        notifyClients(IGameVoiceClient.class, "updateSaveBindGame");

    }

    private void handlerDelBindGame(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerDelBindGame", "");
        DelBindGameResp resp = (DelBindGameResp) protocol;

        if (!resp.getRescode().equals("0")) { //判断返回码
            // The fail notice carries the server message. A timeout sends updateDelBindGameError
            // with no argument.
            notifyClients(IGameVoiceClient.class, "updateDelBindGameFail", resp.getMsg());
            return;
        }
        notifyClients(IGameVoiceClient.class, "updateDelBindGame");
    }

    private void handlerSaveGameRole(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerSaveGameRole", "");
        SaveGameRoleResp resp = (SaveGameRoleResp) protocol;

        long uid = CoreManager.getAuthCore().getUserId();
        if (uid != 0) {
        }
    }

    private void handlerDelGameRole(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerDelGameRole", "");
        DelGameRoleResp resp = (DelGameRoleResp) protocol;

        long uid = CoreManager.getAuthCore().getUserId();
        if (uid != 0) {
        }
    }

    private void handlerUpdateGameRole(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerUpdateGameRole", "");
        UpdateGameRoleResp resp = (UpdateGameRoleResp) protocol;

        long uid = CoreManager.getAuthCore().getUserId();
        if (uid != 0) {
        }
    }

    private void handlerQGameRole(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerQGameRole", "");
        QGameRoleResp resp = (QGameRoleResp) protocol;

        List<GameNickInfo> data = resp.getData();
    }

    private void handlerSaveFeedBack(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerSaveFeedBack", "");
        SaveFeedBackResp resp = (SaveFeedBackResp) protocol;
    }

    private void handlerBatchCloseMic(IGmProtocol protocol) {
        Logger2.info(TAG, "handlerBatchCloseMic", "");
        BatchCloseMicResp resp = (BatchCloseMicResp) protocol;
        // Only a "0" code notifies onBatchCloseMicResult, passing the response data. Any other
        // code gives no client notice.
        if (resp.getRescode().equals("0")) {
            notifyClients(IGameVoiceClient.class, "onBatchCloseMicResult", resp.getData());
        }
    }


    /**
     * The context is the URI plus uptime in milliseconds plus a sequence number. For example,
     * "QueryHotGameReq" at 123456 ms as the 7th request gives "QueryHotGameReq123456_7". Two
     * requests with the same URI in the same millisecond still get different contexts.
     */
    private String generateContext(String uri) {
        return uri + String.valueOf(SystemClock.uptimeMillis()) + "_" + mContextSeq.incrementAndGet();
    }

}
