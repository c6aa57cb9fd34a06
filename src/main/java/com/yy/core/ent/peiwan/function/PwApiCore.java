/*
 * Receives the peiwan service's JSON responses and broadcasts through onReceive and routes each
 * one by its uri value to a private handler. Each handler parses the body with JsonUtil into a
 * typed response and unwraps getData(). It then hands the data, often copied into lists, to an
 * observer fetched from NotificationCenter. Most handlers target IRoomClient; the token handler
 * also notifies IIm1v1MsgClient, and the recharge callback goes to PayCenterBroadcast. The only
 * state held here is the static instance, and the only side effect outside observer callbacks and
 * logging is the category list written to CategoryListCache.
 */
package com.yy.core.ent.peiwan.function;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.function.IPwCore;

import com.garvato.core.ent.peiwan.function.IPwProtoClient;

import android.text.TextUtils;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding.NotifyObserver;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.cache.CategoryListCache;
import com.yy.common.util.json.JsonUtil;
import com.garvato.core.ent.peiwan.protocols.AuditionSeatBroadcast;
import com.garvato.core.ent.peiwan.protocols.AuditionUserStateBroadcast;
import com.yy.core.ent.peiwan.protocols.BossWaitingListChangeBroadcast;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderResp;
import com.garvato.core.ent.peiwan.protocols.CreateOrderResp;
import com.garvato.core.ent.peiwan.protocols.GetAuditionSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgResp;
import com.garvato.core.ent.peiwan.protocols.GetClerkSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlResp;
import com.garvato.core.ent.peiwan.protocols.MicListUserInfoBroadcast;
import com.garvato.core.ent.peiwan.protocols.PayOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryAcctBalanceResp;
import com.garvato.core.ent.peiwan.protocols.QueryCategoryListResp;
import com.garvato.core.ent.peiwan.protocols.QueryChannelResp;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageResp;
import com.garvato.core.ent.peiwan.protocols.QueryOrderResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiByKeywordResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiCategoryByUidResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiInfoByCategoryidResp;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiTransactionsResp;
import com.yy.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossResp;
import com.garvato.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.garvato.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.yy.core.ent.peiwan.protocols.UriConstants;
import com.garvato.core.ent.peiwan.protocols.UserDownMalResp;
import com.garvato.core.ent.peiwan.protocols.UserHeartResp;
import com.garvato.core.im.IIm1v1MsgClient;
import com.yy.core.pay.PayCenterBroadcast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IPwProtoClient so that the notification center and CoreManager can deliver protocol
 * messages to onReceive. Nothing in this class keeps per-message state, so handlers can run in any
 * order.
 */
public class PwApiCore implements IPwCore, IPwProtoClient {

    /**
     * Set on the first getInstance call. The constructor is public, and every PwApiCore built,
     * whether here or elsewhere, registers itself with both hubs in its constructor.
     */
    private static PwApiCore instance;
    /**
     * Resolves to "PwApiCore" and is the log tag for most handlers; the recharge handler logs
     * under its own tag.
     */
    public static final String TAG = PwApiCore.class.getSimpleName();

    /**
     * The first call constructs the object, which registers it for callbacks as a side effect;
     * later calls return that same object.
     */
    public static PwApiCore getInstance() {
        if (instance == null) {
            instance = new PwApiCore();
        }
        return instance;
    }

    public PwApiCore() {
        // Registers this object with the notification center. The annotation on onReceive names
        // IPwProtoClient as its target and the UI thread as its delivery thread.
        NotificationCenter.INSTANCE.addObserver(this);
        // The program's peiwan service hands its answers to the core clients.
        CoreManager.addClient(this);
    }

    /**
     * Accepts raw bytes and does nothing with them; every parsed message arrives through onReceive
     * instead.
     */
    public void onSvcData(byte[] data) {
    }

    // Dispatches a server response or broadcast to its handler by uri; some uris are deliberately ignored.
    @CoreEvent(coreClientClass = IPwProtoClient.class)
    @NotifyObserver(target = IPwProtoClient.class, thread = ThreadMode.UI)
    public void onReceive(String json, long uri, long seq, int result, String message) {
        // The parameter named json holds the JSON body that every handler parses. Any
        // exception from a handler, such as a NullPointerException on missing data or a null
        // array, ends in the catch below. It is logged there and no observer gets a callback for
        // that message.
        try {
            // Every message is logged with all five values before dispatch, so uris that have no
            // handler still leave a trace in the debug log.
            Logger.debug(this, "onReceive json=%s,uri=%d,seq=%d,result=%d,reason=%s", json, uri, seq, result, message);
            // The uri is compared against each UriConstants value in turn and the first match
            // wins. That is why the second USER_DOWN_MAI_RESP and TIME_ADJUST_RESP branches are
            // never reached. Branches with empty bodies, and uris not listed at all, produce no
            // observer callback.
            if (uri == UriConstants.USER_HEARTBEAT_RESP) {
                // Heartbeat replies are only parsed and logged; no observer hears about them.
                OnHearbeatResp(json);
            } else if (uri == UriConstants.USER_ON_MAI_RESP) {
            } else if (uri == UriConstants.CONFIRM_ORDER_RESP) {
                // The confirm data is forwarded whatever the result code is. The handler does not
                // test result, so the observer gets the parsed data even on a server-side failure.
                onConfirmOrder(json, seq, result, message);
            } else if (uri == UriConstants.CREATE_ORDER_RESP) {
                // Only here is the result code checked before parsing: 1 leads to parsing and
                // onCreateOrderNotify, and any other value sends the server message to
                // onCreateOrderRespError without reading the body.
                onCreateOrderRESP(json, result, message);
            } else if (uri == UriConstants.GET_RANKING_RESP) {
            } else if (uri == UriConstants.GET_SHOW_RESOURCE_RESP) {
            } else if (uri == UriConstants.PAY_ORDER_RESP) {
                OnPayOrderResp(json);

            } else if (uri == UriConstants.QUERY_ACCT_BALANCE_RESP) {
                onQueryBalanceResp(json);
            } else if (uri == UriConstants.QUERY_AUDITION_STATE_RESP) {
            } else if (uri == UriConstants.QUERY_CHANNEL_RESP) {
                onQueryChannelResp(json, seq);
            } else if (uri == UriConstants.QUERY_ORDER_RESP) {
                onQueryOrderResp(json, seq);

            } else if (uri == UriConstants.USER_DOWN_MAI_RESP) {
                onDownMai(json);
            } else if (uri == UriConstants.TIME_ADJUST_RESP) {
            } else if (uri == UriConstants.SUBMIT_RECHARGE_RESP) {
            } else if (uri == UriConstants.SET_BOSS_RESP) {
            } else if (uri == UriConstants.RECHARGE_CALLBACK_RESP) {
                onRechargeCallResp(json);
            } else if (uri == UriConstants.QUERY_WISHED_ORDER_STATUS_RESP) {
            } else if (uri == UriConstants.QUERY_USER_STATUS_RESP) {
            } else if (uri == UriConstants.QUERY_USER_INFO_RESP) {
                onQueryUserInfoResp(json);
            } else if (uri == UriConstants.USER_DOWN_MAI_RESP) {
                onDownMai(json);
            } else if (uri == UriConstants.TIME_ADJUST_RESP) {
            } else if (uri == UriConstants.GET_AUDITION_SEATS_RESP) {
                onGetAuditionSeatsResp(json);
            } else if (uri == UriConstants.GET_CLERK_SEATS_RESP) {
                onGetClerkSeatsResp(json);
            } else if (uri == UriConstants.GET_RECHARGE_PAY_URL_RESP) {

                // The arguments are passed as result, message, json, an order that differs from
                // the other handlers. The result and message reach the observer next to the parsed
                // data.
                onGetRechargePayUriResp(result, message, json);
            } else if (uri == UriConstants.CREATE_RECEPTION_ORDER_RESP) {
                // Only the result code is forwarded. The body is never parsed, so a malformed body
                // cannot make this message fail.
                onCreateReceptionOrder(result);

            } else if (uri == UriConstants.SYS_ORDER_NOTIFICATION_BROADCAST) {
                onSysOrderNotificationBroadcastResp(json);

            } else if (uri == UriConstants.SYS_NOTIFICATION_BROADCAST) {
                onSysNoticeBroadcastResp(json);
            } else if (uri == UriConstants.AUDITION_USER_STATUS_BROADCAST) {
                onAuditinoUserStatuBroadCastResp(json);
            } else if (uri == UriConstants.AUDITION_SEATS_BROADCAST) {
                onAuditonSeatsBroadcastResp(json);
            } else if (uri == UriConstants.GET_BS2_TOKENMSG_RESP) {
                // The plain and the big token replies both end in this same handler and the same
                // two observer callbacks, so observers cannot tell which request produced the
                // data.
                onGetBs2TokenMsgResp(json);
            } else if (uri == UriConstants.QUERY_CATEGORY_LIST_RESP) {
                onQueryCategoryListResp(json);
            } else if (uri == UriConstants.QUERY_MAIN_PAGE_RESP) {
                onQueryMainPageResp(json);
            } else if (uri == UriConstants.QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP) {
                onQueryPeipeiInfoByCategoryIdResp(json);
            } else if (uri == UriConstants.MIC_LIST_USER_INFO_BROADCAST) {
                onMicListUserInfoBroadcastResp(json);
            } else if (uri == UriConstants.GET_MIC_LIST_USER_INFO_RESP) {
                onGetMicListUserInfoResp(json);
            } else if (uri == UriConstants.QUERY_PEIPEI_CATEGORY_BY_UID_RESP) {
                onQueryPeipeiCategoryByUidResp(json);
            } else if (uri == UriConstants.QUERY_PEIPEI_BY_KEYWORD_RESP) {
                onQueryPeipeiByKeyWordResp(json);
            } else if (uri == UriConstants.GET_PEIPEI_INFO_BY_UID_RESP) {
                onGetPeipeiInfoByUidResp(json, seq);
            } else if (uri == UriConstants.SET_PEIPEI_CATEGORY_INFO_RESP) {
                // As with the other result-only replies, the JSON body is ignored and only the
                // integer result is passed on.
                onSetPeipeiCategoryInfoResp(result);
            } else if (uri == UriConstants.QUERY_PEIPEI_TRANSACTIONS_RESP) {
                onQueryPeipeiTransactionsResp(json, seq);
            } else if (uri == UriConstants.GET_SERVICE_VERSION_RESP) {
            } else if (uri == UriConstants.QUERY_WAITING_BOSS_LIST_RESP) {
                onQueryWaitingBossListResp(json);
            } else if (uri == UriConstants.REMOVE_BOSS_FROM_WAITING_LIST_RESP) {
                // Only the result code is forwarded; the body is not parsed.
                onRemoveBossFromWaitingListResp(result);
            } else if (uri == UriConstants.BOSS_WAITING_LIST_CHANGE_BROADCAST) {
                // Broadcasts about the waiting list are reported through the same callback family
                // as the query reply below, but with a count taken from the filtered list.
                onBossWaitingChangeBroadcast(json);
            } else if (uri == UriConstants.ADD_BOSS_TO_WAITING_LIST_RESP) {
                // Only the result code is forwarded; the body is not parsed.
                onAddBossWaitingListResp(result);
            } else if (uri == UriConstants.GET_BIGBS2_TOKENMSG_RESP) {
                // Same handler as GET_BS2_TOKENMSG_RESP.
                onGetBs2TokenMsgResp(json);
            }
        } catch (Exception e) {
            // Only the exception's string form is logged, without the uri. The debug line logged
            // earlier is what ties an error back to its message.
            Logger.error(TAG, " onReceive error ", e.toString());
        }

    }

    /**
     * Passes the server result through untouched; any meaning of its values belongs to the
     * observer.
     */
    private void onAddBossWaitingListResp(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onAddBossWaitingListResp(result);
    }

    /**
     * A null or empty body is skipped with no callback at all. Null entries in the bosses array
     * are dropped, and the reported count is the size of what remains. For example, bosses [A,
     * null, B] gives the list [A, B] and a count of 2.
     */
    private void onBossWaitingChangeBroadcast(String json) {
        if (!TextUtils.isEmpty(json)) {
            BossWaitingListChangeBroadcast bossWaitingListChangeBroadcastResp = JsonUtil.fromJson(json, BossWaitingListChangeBroadcast.class);
            BossWaitingListChangeBroadcast.BossWaitingListChangeBroadcastData data = bossWaitingListChangeBroadcastResp.getData();
            QueryWaitingBossResp.BossItem[] bosses = data.bosses;
            long sid = data.sid;
            long ssid = data.ssid;
            List<QueryWaitingBossResp.BossItem> bossList = new ArrayList<>();
            for (int j = 0; j < bosses.length; j++) {
                if (bosses[j] != null) {
                    bossList.add(bosses[j]);
                }
            }
            // This calls onQueryWaitingBossListResp, not onQueryWaitingBossList. Observers get
            // broadcast updates and query replies through different methods.
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossListResp(bossList.size(), bossList);

        }
    }

    /**
     * Forwards only the result of removing a boss from the waiting list.
     */
    private void onRemoveBossFromWaitingListResp(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onRemoveBossFromWaitingList(result);
    }

    /**
     * The total comes from the server's total field and not from the list size. A page of 3
     * non-null bosses with total 10 reports 10 along with the 3 items. A null or empty body causes
     * no callback.
     */
    private void onQueryWaitingBossListResp(String json) {
        if (!TextUtils.isEmpty(json)) {
            QueryWaitingBossResp queryWaitingBossResp = JsonUtil.fromJson(json, QueryWaitingBossResp.class);
            QueryWaitingBossResp.QueryWaitingBossRespData queryWaitingBossRespData = queryWaitingBossResp.getData();
            int total = queryWaitingBossRespData.total;
            QueryWaitingBossResp.BossItem[] bossItems = queryWaitingBossRespData.bosses;
            List<QueryWaitingBossResp.BossItem> bossList = new ArrayList<>();
            // Null array entries are filtered out, so observers never see null items, though total
            // is not reduced to match.
            for (int j = 0; j < bossItems.length; j++) {
                if (bossItems[j] != null) {
                    bossList.add(bossItems[j]);
                }
            }
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryWaitingBossList(total, bossList);

        }
    }
    /**
     * A result of 1 is treated as success. For example, result 0 with message "busy" calls
     * onCreateOrderRespError("busy") and never touches json.
     */
    private void onCreateOrderRESP(String json, int result, String message) {
        if(result!=1) {
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onCreateOrderRespError(message);
        }else {
            CreateOrderResp createOrderResp = JsonUtil.fromJson(json, CreateOrderResp.class);
            CreateOrderResp.CreateOrderRespData data = createOrderResp.getData();
            NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onCreateOrderNotify(data);
        }
    }

    /**
     * The sequence number is passed on unchanged next to the paging fields more, count and offset
     * and the uid read from the body.
     */
    private void onQueryPeipeiTransactionsResp(String json, long seq) {
        QueryPeipeiTransactionsResp queryPeipeiTransactionsResp = JsonUtil.fromJson(json, QueryPeipeiTransactionsResp.class);
        QueryPeipeiTransactionsResp.QueryPeipeiTransactionsRespData data = queryPeipeiTransactionsResp.getData();
        int count = data.count;
        int more = data.more;
        int offset = data.offset;
        long uid = data.uid;
        QueryPeipeiTransactionsResp.TransactionItem[] orders = data.orders;
        List<QueryPeipeiTransactionsResp.TransactionItem> orderList = new ArrayList<>();
        // A null or zero-length orders array yields an empty list, so the observer never receives
        // null here. addAll copies the elements into a new ArrayList, so the list does not share
        // storage with the parsed array.
        if (orders != null && orders.length > 0) {
            orderList.addAll(Arrays.asList(orders));
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryPeipeiTransactinResp(seq, more, count, offset, uid, orderList);
    }

    private void onSetPeipeiCategoryInfoResp(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onSetPeipeiCategoryInfo(result);
    }

    /**
     * The full JSON is logged at info level before the data and the request's seq are forwarded.
     */
    private void onGetPeipeiInfoByUidResp(String json, long seq) {
        GetPeipeiInfoByUidResp getPeipeiInfoByUidResp = JsonUtil.fromJson(json, GetPeipeiInfoByUidResp.class);
        Logger.info(TAG, "GetPeipeiInfoByUidResp=" + json);
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData data = getPeipeiInfoByUidResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetPeipeiInfoByUid(seq, data);
    }

    /**
     * Unlike the transaction handler, the peipeiList array is passed as parsed. It may be null and
     * is not copied or filtered.
     */
    private void onQueryPeipeiByKeyWordResp(String json) {
        QueryPeipeiByKeywordResp queryPeipeiByKeywordResp = JsonUtil.fromJson(json, QueryPeipeiByKeywordResp.class);
        QueryPeipeiByKeywordResp.QueryPeipeiByKeywordRespData data = queryPeipeiByKeywordResp.getData();
        int count = data.count;
        int more = data.more;
        int offset = data.offset;
        QueryPeipeiByKeywordResp.PeipeiItem[] peipeiList = data.peipeiList;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryPeipeiByKeyWord(more, count, offset, peipeiList);
    }

    /**
     * getData() is chained directly, so a reply with no data object throws and is dropped by the
     * catch in onReceive.
     */
    private void onQueryPeipeiCategoryByUidResp(String json) {
        QueryPeipeiCategoryByUidResp queryPeipeiCategoryByUidResp = JsonUtil.fromJson(json, QueryPeipeiCategoryByUidResp.class);
        QueryPeipeiCategoryByUidResp.PeipeiCateInfo[] peipeiCateInfos = queryPeipeiCategoryByUidResp.getData().peipeiCateInfos;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryPeipeiCategoryByUid(peipeiCateInfos);
    }

    /**
     * This response and the broadcast below both end in onMicListUserInfoBroadcast with the same
     * (total, users) shape, so observers treat a queried list and a pushed list alike.
     */
    private void onGetMicListUserInfoResp(String json) {
        GetMicListUserInfoResp getMicListUserInfoResp = JsonUtil.fromJson(json, GetMicListUserInfoResp.class);
        GetMicListUserInfoResp.GetMicListUserInfoRespData data = getMicListUserInfoResp.getData();
        GetMicListUserInfoResp.User[] users = data.users;
        int total = data.total;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfoBroadcast(total, users);
    }

    /**
     * The broadcast data reuses GetMicListUserInfoResp.User for its users, which is what lets both
     * paths share one callback.
     */
    private void onMicListUserInfoBroadcastResp(String json) {
        MicListUserInfoBroadcast micListUserInfoBroadcast = JsonUtil.fromJson(json, MicListUserInfoBroadcast.class);
        MicListUserInfoBroadcast.MicListUserInfoBroadcastResp data = micListUserInfoBroadcast.getData();
        int total = data.total;
        GetMicListUserInfoResp.User[] users = data.users;
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onMicListUserInfoBroadcast(total, users);
    }

    /**
     * The whole data object is forwarded unchanged; the observer does any unpacking.
     */
    private void onQueryPeipeiInfoByCategoryIdResp(String json) {
        QueryPeipeiInfoByCategoryidResp queryPeipeiInfoByCategoryidResp = JsonUtil.fromJson(json, QueryPeipeiInfoByCategoryidResp.class);
        QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData data = queryPeipeiInfoByCategoryidResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryPeipeiInfoByCategoryId(data);
    }

    /**
     * Copies the channel, category and banner arrays into three separate lists. A null array
     * becomes an empty list, while null elements inside an array are kept. For example, channels
     * null, 2 categories and 0 banners give lists of sizes 0, 2 and 0.
     */
    private void onQueryMainPageResp(String json) {
        QueryMainPageResp mainPageResp = JsonUtil.fromJson(json, QueryMainPageResp.class);

        QueryMainPageResp.QueryMainPageRespData pageRespData = mainPageResp.getData();

        QueryMainPageResp.ChannelItem[] channelList = pageRespData.channelList;
        QueryMainPageResp.CategoryItem[] categorys = pageRespData.categorys;

        QueryMainPageResp.BannerItem[] bannerList = pageRespData.bannerList;
        List<QueryMainPageResp.ChannelItem> pageRespDatas = new ArrayList<>();
        List<QueryMainPageResp.CategoryItem> queryMainPageRespDataItemList = new ArrayList<>();
        List<QueryMainPageResp.BannerItem> bannerItemList = new ArrayList<>();
        if (channelList != null) {
            for (int i = 0; i < channelList.length; i++) {
                pageRespDatas.add(channelList[i]);
            }
        }
        if (categorys != null) {
            for (int j = 0; j < categorys.length; j++) {
                queryMainPageRespDataItemList.add(categorys[j]);
            }
        }
        if (bannerList != null) {
            for (int k = 0; k < bannerList.length; k++) {
                bannerItemList.add(bannerList[k]);
            }
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryMainPage(pageRespDatas, queryMainPageRespDataItemList, bannerItemList);
    }

    /**
     * Splits the groups array. Group index 0 is flattened into its individual category items,
     * dropping null items, and every later non-null group is passed whole in the second list. The
     * observer is always called, with two empty lists when there are no groups.
     */
    private void onQueryCategoryListResp(String json) {
        QueryCategoryListResp categoryListResp = JsonUtil.fromJson(json, QueryCategoryListResp.class);
        QueryCategoryListResp.QueryCateGoryListRespData queryCateGoryListRespData = categoryListResp.getData();
        List<QueryCategoryListResp.CategoryItem> categoryItemList = new ArrayList<>();
        List<QueryCategoryListResp.QueryCateGoryListRespDataItem> queryCateGoryListRespDataItems = new ArrayList<>();
        if (queryCateGoryListRespData.groups != null && queryCateGoryListRespData.groups.length > 0) {
            for (int i = 0; i < queryCateGoryListRespData.groups.length; i++) {
                QueryCategoryListResp.QueryCateGoryListRespDataItem item = queryCateGoryListRespData.groups[i];
                if (item != null) {
                    // The test is on array position, not on the first non-null group. If groups[0]
                    // is null, nothing is flattened and groups[1] goes into the second list.
                    if (i == 0) {
                        if (item.categorys != null && item.categorys.length > 0) {
                            for (QueryCategoryListResp.CategoryItem categoryItem : item.categorys) {
                                if (categoryItem != null) {
                                    categoryItemList.add(categoryItem);
                                }
                            }
                        }
                    } else {
                        // Groups from index 1 onward are passed with their own categorys arrays
                        // untouched; their null entries are not filtered.
                        queryCateGoryListRespDataItems.add(item);
                    }
                }
            }
            // The raw JSON is cached only when at least one group arrived, so an empty reply
            // leaves any earlier cached copy in place.
            CategoryListCache.save(json);
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryCategoryList(categoryItemList, queryCateGoryListRespDataItems);
    }

    /**
     * Delivers the same data object to two observers, the room client first and then the IM
     * client.
     */
    private void onGetBs2TokenMsgResp(String json) {
        Logger.debug(TAG, "onGetBs2TokenMsgResp json :" + json);
        GetBs2TokenMsgResp getBs2TokenMsgResp = JsonUtil.fromJson(json, GetBs2TokenMsgResp.class);
        GetBs2TokenMsgResp.GetBs2TokenMsgRespData data = getBs2TokenMsgResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetBs2TokenMsg(data);
        // Logs only whether a token is present, not the token itself. This line reads data fields
        // after the room client has been notified, so a null data object throws here and the IM
        // client is skipped.
        Logger.debug(TAG, "onGetBs2TokenMsg1 data has bs2_token:" + !TextUtils.isEmpty(data.bs2_token) + " file_name :" + data.file_name);
        NotificationCenter.INSTANCE.getObserver(IIm1v1MsgClient.class).onGetBs2TokenMsg(data);

    }

    /**
     * Forwards the seat broadcast's data object unchanged to the room client.
     */
    private void onAuditonSeatsBroadcastResp(String json) {
        AuditionSeatBroadcast auditionSeatBroadcast = JsonUtil.fromJson(json, AuditionSeatBroadcast.class);
        AuditionSeatBroadcast.AuditionSeatBroadcastData auditionSeatBroadcastData = auditionSeatBroadcast.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onAuditionSeatsBroadcast(auditionSeatBroadcastData);
    }

    /**
     * Forwards the user-state broadcast's data object unchanged to the room client.
     */
    private void onAuditinoUserStatuBroadCastResp(String json) {
        AuditionUserStateBroadcast auditionUserStateBroadcast = JsonUtil.fromJson(json, AuditionUserStateBroadcast.class);
        AuditionUserStateBroadcast.AuditionUserStateBroadcastData data = auditionUserStateBroadcast.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onAuditinoUserStatuBroadCast(data);
    }

    /**
     * Forwards the system notice data unchanged.
     */
    private void onSysNoticeBroadcastResp(String json) {
        SysNotificationBroadCast sysNotificationBroadCast = JsonUtil.fromJson(json, SysNotificationBroadCast.class);
        SysNotificationBroadCast.SysNotificationBroadCastData sysNotificationBroadCastData = sysNotificationBroadCast.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onSysNotificationBroadCast(sysNotificationBroadCastData);
    }

    /**
     * Forwards the order notification data unchanged.
     */
    private void onSysOrderNotificationBroadcastResp(String json) {
        SysOrderNotificationBroadcast sysOrderNotificationBroadcast = JsonUtil.fromJson(json, SysOrderNotificationBroadcast.class);
        SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData data = sysOrderNotificationBroadcast.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onSysOrderNotificationBroadcast(data);
    }

    /**
     * Only the result code reaches the observer's createRectionOrder; the body is not read.
     */
    private void onCreateReceptionOrder(int result) {
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).createRectionOrder(result);
    }

    /**
     * The observer receives only the parsed data and nothing else.
     */
    private void onConfirmOrder(String json, long seq, int result, String message) {
        ConfirmOrderResp confirmOrderResp = JsonUtil.fromJson(json, ConfirmOrderResp.class);
        ConfirmOrderResp.ConfirmOrderRespData data = confirmOrderResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onConfirmOrder(data);
    }

    /**
     * The body is not parsed here. The raw JSON string is logged under its own tag and passed to
     * PayCenterBroadcast, which does its own interpretation.
     */
    private void onRechargeCallResp(String json) {
        Logger.info("PayCenterTag", "Pay Success by PayCenter Notify! json info=" + json);
        NotificationCenter.INSTANCE.getObserver(PayCenterBroadcast.class).onPayResultByServer(json);
    }

    /**
     * Forwards the parsed user info data unchanged.
     */
    private void onQueryUserInfoResp(String json) {
        QueryUserInfoResp queryUserInfoResp = JsonUtil.fromJson(json, QueryUserInfoResp.class);
        QueryUserInfoResp.QueryUserInfoRespData data = queryUserInfoResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onQueryUserInfo(data);
    }

    /**
     * The observer gets result and message along with the data, so it has to check result itself;
     * parsing happens whatever the result is.
     */
    private void onGetRechargePayUriResp(int result, String message, String json) {
        GetRechargePayUrlResp getRechargePayUrlResp = JsonUtil.fromJson(json, GetRechargePayUrlResp.class);
        GetRechargePayUrlResp.GetRechargePayUrlRespData data = getRechargePayUrlResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetRechargePayUri(result, message, data);
    }

    /**
     * Forwards the clerk seat data unchanged.
     */
    private void onGetClerkSeatsResp(String json) {
        GetClerkSeatsResp getClerkSeatsResp = JsonUtil.fromJson(json, GetClerkSeatsResp.class);
        GetClerkSeatsResp.GetClerkSeatRespData data = getClerkSeatsResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetClerkSeats(data);
    }

    /**
     * Copies every entry of peipeis, in order, into a new list. A null entry makes the field reads
     * throw, so the whole message is dropped by the catch in onReceive rather than skipped.
     */
    private void onGetAuditionSeatsResp(String json) {
        GetAuditionSeatsResp getAuditionSeatsResp = JsonUtil.fromJson(json, GetAuditionSeatsResp.class);
        GetAuditionSeatsResp.GetAuditionSeatsRespData getAuditionSeatsRespData = getAuditionSeatsResp.getData();
        List<GetAuditionSeatsResp.GetAuditionSeatsRespItem> auditionSeatsRespItems = new ArrayList<>();
        GetAuditionSeatsResp.GetAuditionSeatsRespItem[] peipeis = getAuditionSeatsRespData.peipeis;
        for (int j = 0; j < peipeis.length; j++) {
            GetAuditionSeatsResp.GetAuditionSeatsRespItem item = peipeis[j];
            String avatar = item.avatar;
            String nickname = item.nickname;
            long uid = item.uid;
            auditionSeatsRespItems.add(item);
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetAuditionSeats(auditionSeatsRespItems);
    }

    /**
     * Forwards the parsed balance data to onGetBalance unchanged.
     */
    private void onQueryBalanceResp(String json) {
        QueryAcctBalanceResp acctBalanceResp = JsonUtil.fromJson(json, QueryAcctBalanceResp.class);
        QueryAcctBalanceResp.QueryAcctBalanceRespData acctBalanceRespData = acctBalanceResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetBalance(acctBalanceRespData);
    }

    /**
     * Both USER_DOWN_MAI_RESP branches in onReceive lead here; the parsed data goes to onDownMai
     * unchanged.
     */
    private void onDownMai(String json) {
        UserDownMalResp userDownMalResp = JsonUtil.fromJson(json, UserDownMalResp.class);
        UserDownMalResp.UserDownMalRspData userDownMalRspData = userDownMalResp.getData();
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onDownMai(userDownMalRspData);
    }

    /**
     * Copies the orders array into a list in server order, keeping null entries. The uid and
     * has_more from the body are sent along with the request's seq.
     */
    private void onQueryOrderResp(String json, long seq) {
        QueryOrderResp orderResp = JsonUtil.fromJson(json, QueryOrderResp.class);
        QueryOrderResp.QueryOrderRespData orderRespData = orderResp.getData();
        long uid = orderRespData.uid;
        int has_more = orderRespData.has_more;
        QueryOrderResp.QueryOrderItem[] queryOrderItems = orderRespData.orders;
        List<QueryOrderResp.QueryOrderItem> orderItemList = new ArrayList<>();
        for (int j = 0; j < queryOrderItems.length; j++) {
            orderItemList.add(queryOrderItems[j]);
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetOrderList(seq, uid, has_more, orderItemList);

    }

    /**
     * Copies the channels array into a list in order and forwards it with has_more and the echoed
     * seq.
     */
    private void onQueryChannelResp(String json, long seq) {
        QueryChannelResp channelResp = JsonUtil.fromJson(json, QueryChannelResp.class);
        QueryChannelResp.QueryChannelRespData channelRespData = channelResp.getData();
        int has_more = channelRespData.has_more;
        QueryChannelResp.ChannelData[] channelDatas = channelRespData.channels;
        List<QueryChannelResp.ChannelData> channelDataList = new ArrayList<>();
        for (int j = 0; j < channelDatas.length; j++) {
            channelDataList.add(channelDatas[j]);
        }
        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onGetChannelInfo(seq, channelDataList, has_more);
    }

    /**
     * Reads the cost from the heartbeat data only to log it; nothing is stored or forwarded.
     */
    private void OnHearbeatResp(String json) {
        UserHeartResp userHeartResp = JsonUtil.fromJson(json, UserHeartResp.class);
        long cost;
        cost = userHeartResp.getData().cost;
        Logger.debug(TAG, "OnHearbeatResp.cost =" + cost);

    }

    /**
     * The result passed to the observer is the result field parsed from the JSON body, not the
     * result argument that onReceive received, which is not handed to this method.
     */
    private void OnPayOrderResp(String json) {
        PayOrderResp payOrderResp = JsonUtil.fromJson(json, PayOrderResp.class);
        int result = payOrderResp.result;

        PayOrderResp.PayOrderRespData payOrderRespData = payOrderResp.getData();

        NotificationCenter.INSTANCE.getObserver(IRoomClient.class).onPayResult(payOrderRespData, result);

    }
}
