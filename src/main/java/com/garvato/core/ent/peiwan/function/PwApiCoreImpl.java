/*
 * Decodes raw peiwan protocol packets and republishes them as typed events. The constructor
 * registers the instance with CoreManager, and onReceive, marked as a CoreEvent of IPwProtoClient,
 * receives each packet's JSON body with its uri, seq, result and reason. onReceive picks a handler
 * by comparing uri with UriConstants values. Each handler parses the body with JsonParser into a
 * protocol class and passes its data to notifyClients for IGameVoiceClient under a fixed method
 * name. Some uris are consumed without action, and any exception from parsing or a handler is
 * logged and swallowed; the category-list handler also writes the raw body to CacheStore.
 */
package com.garvato.core.ent.peiwan.function;

import android.util.Log;

import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.peiwan.protocols.AuditionSeatBroadcast;
import com.garvato.core.ent.peiwan.protocols.AuditionUserStateBroadcast;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderResp;
import com.garvato.core.ent.peiwan.protocols.CreateOrderResp;
import com.garvato.core.ent.peiwan.protocols.GetAuditionSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgResp;
import com.garvato.core.ent.peiwan.protocols.GetClerkSeatsResp;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoResp;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidResp;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlResp;
import com.garvato.core.ent.peiwan.protocols.GetServiceVersionResp;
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
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoResp;
import com.garvato.core.ent.peiwan.protocols.SysNotificationBroadCast;
import com.garvato.core.ent.peiwan.protocols.SysOrderNotificationBroadcast;
import com.garvato.core.ent.peiwan.protocols.UriConstants;
import com.garvato.core.ent.peiwan.protocols.UserDownMalResp;
import com.garvato.core.ent.peiwan.protocols.UserHeartResp;
import com.garvato.core.gamevoice.IGameVoiceClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PwApiCoreImpl extends AbstractBaseCore implements IPwCore {

    /**
     * Log tag for onReceive's error path.
     */
    public final static String TAG = PwApiCoreImpl.class.getSimpleName();
    public PwApiCoreImpl() {
        CoreManager.addClient(this);
    }

    /**
     * The if-else chain is first-match, so a uri listed in an earlier branch never reaches a later
     * one, and a uri matching no branch produces no event. data is the JSON body; seq, result and
     * reason are used only by the handlers that take them.
     */
    @CoreEvent(coreClientClass = IPwProtoClient.class)
    public void onReceive(String data, long uri, long seq, int result, String reason) {
        // A malformed body, a null data object or a null array inside any handler ends this
        // packet's processing with only a log line; listeners hear nothing about it.
        try {
            if (uri == UriConstants.USER_HEARTBEAT_RESP) {
                //用户心跳回包
                OnHearbeatResp(data);
            } else if (uri == UriConstants.USER_ON_MAI_RESP) {
                //麦控上麦结果返回，不处理
            } else if (uri == UriConstants.CONFIRM_ORDER_RESP) {
                //确认接单反包
                onConfirmOrder(data, seq, result, reason);
            } else if (uri == UriConstants.CREATE_ORDER_RESP) {
                //生成订单反包
                onCreateOrderRESP(data, result, reason);
            } else if (uri == UriConstants.GET_RANKING_RESP) {
                //排行榜回包，不处理
            } else if (uri == UriConstants.GET_SHOW_RESOURCE_RESP) {
                //展示资源回包，不处理
            } else if (uri == UriConstants.PAY_ORDER_RESP) {
                //支付接口返回
                OnPayOrderResp(data);
            } else if (uri == UriConstants.QUERY_ACCT_BALANCE_RESP) {
                //查询余额的结果返回
                onQueryBalanceResp(data);
            } else if (uri == UriConstants.QUERY_AUDITION_STATE_RESP) {
                //查询试听席的的结果返回，不处理
            } else if (uri == UriConstants.QUERY_CHANNEL_RESP) {
                //查询频道信息结果返回
                onQueryChannelResp(data, seq);

            } else if (uri == UriConstants.QUERY_ORDER_RESP) {
                //查询订单结果返回
                onQueryOrderResp(data, seq);
            } else if (uri == UriConstants.USER_DOWN_MAI_RESP
                    || uri == UriConstants.TIME_ADJUST_RESP
                    || uri == UriConstants.SUBMIT_RECHARGE_RESP
                    || uri == UriConstants.SET_BOSS_RESP
                    || uri == UriConstants.RECHARGE_CALLBACK_RESP
                    || uri == UriConstants.QUERY_WISHED_ORDER_STATUS_RESP
                    || uri == UriConstants.QUERY_USER_STATUS_RESP ||
                    uri == UriConstants.USER_DOWN_MAI_RESP || uri == UriConstants.TIME_ADJUST_RESP) {
                //用户下麦等返回，不处理
            } else if (uri == UriConstants.QUERY_USER_INFO_RESP) {
                //根据uid查找用户返回
                onQueryUserInfoResp(data);
            } else if (uri == UriConstants.USER_DOWN_MAI_RESP) {
                onDownMai(data);
            } else if (uri == UriConstants.GET_AUDITION_SEATS_RESP) {
                //获取试听席列表返回
                onGetAuditionSeatsResp(data);
            } else if (uri == UriConstants.GET_CLERK_SEATS_RESP) {
                //获取小秘书位数返回
                onGetClerkSeatsResp(data);
            } else if (uri == UriConstants.GET_RECHARGE_PAY_URL_RESP) {
                //获取充值支付地址返回
                onGetRechargePayUriResp(result, reason, data);
            } else if (uri == UriConstants.CREATE_RECEPTION_ORDER_RESP) {
                //新建接入订单返回
                onCreateReceptionOrder(result);
            } else if (uri == UriConstants.SYS_ORDER_NOTIFICATION_BROADCAST) {
                //系统通知广播
                onSysOrderNotificationBroadcastResp(data);
            } else if (uri == UriConstants.SYS_NOTIFICATION_BROADCAST) {
                //系统广播
                onSysNoticeBroadcastResp(data);
            } else if (uri == UriConstants.AUDITION_USER_STATUS_BROADCAST) {
                //试听状态广播
                onAuditinoUserStatuBroadCastResp(data);
            } else if (uri == UriConstants.AUDITION_SEATS_BROADCAST) {
                onAuditonSeatsBroadcastResp(data);
            } else if (uri == UriConstants.GET_BS2_TOKENMSG_RESP) {
                onGetBs2TokenMsgResp(data);
            } else if (uri == UriConstants.QUERY_CATEGORY_LIST_RESP) {
                // The category-list branch is the only one whose handler also writes to
                // CacheStore.
                onQueryCategoryListResp(data);
            } else if (uri == UriConstants.QUERY_MAIN_PAGE_RESP) {
                onQueryMainPageResp(data);
            }else if (uri == UriConstants.QUERY_PEIPEI_INFO_BY_CATEGORYID_RESP) {
                onQueryPeipeiInfoByCategoryIdResp(data);
            } else if (uri == UriConstants.MIC_LIST_USER_INFO_BROADCAST) {
                onMicListUserInfoBroadcastResp(data);
            } else if(UriConstants.GET_MIC_LIST_USER_INFO_RESP == uri) {
                onGetMicListUserInfoResp(data);
            } else if(UriConstants.QUERY_PEIPEI_CATEGORY_BY_UID_RESP == uri) {
                onQueryPeipeiCategoryByUidResp(data);
            } else if(UriConstants.QUERY_PEIPEI_BY_KEYWORD_RESP == uri) {
                onQueryPeipeiByKeyWordResp(data);
            } else if(UriConstants.GET_PEIPEI_INFO_BY_UID_RESP == uri) {
                // This is one of five handlers that get the packet's seq and hand it to listeners;
                // the others are the transactions, channel, order and confirm-order handlers.
                onGetPeipeiInfoByUidResp(data, seq);
            } else if(UriConstants.SET_PEIPEI_CATEGORY_INFO_RESP  == uri){
                // Like the reception-order answer, this reply is reduced to its result code.
                onSetPeipeiCategoryInfoResp(result);
            }else if(UriConstants.QUERY_PEIPEI_TRANSACTIONS_RESP == uri){
                onQueryPeipeiTransactionsResp(data, seq);
            } else if (UriConstants.GET_SERVICE_VERSION_RESP == uri) {
                onGetServiceVersionResp(result, data);
            }
        } catch (Exception e) {
            // Only the exception's text reaches Logger2; printStackTrace sends the stack trace to
            // standard error.
            Logger2.i(TAG, " onReceive error ", e.toString());
            e.printStackTrace();
        }
    }
    private void onGetServiceVersionResp(int result, String data) {

        // Only result 1 is treated as success; any other result notifies nobody, so listeners get no
        // error event for this request.
        if( result == 1){
            // Once result is 1 the body must hold a data object; if getData() returns null, the
            // field reads throw and onReceive's catch logs it.
            GetServiceVersionResp.GetServiceVersionRespData respData = JsonParser.parseJsonObject(data, GetServiceVersionResp.class).getData();
            // The five fields are passed by position, so reordering them changes what each
            // parameter of the listener's onGetServiceVersion receives.
            notifyClients(IGameVoiceClient.class,"onGetServiceVersion", respData.version, respData.versionName, respData.apk_url, respData.tip, respData.forceupdate);

        }
    }

    private void onCreateOrderRESP(String data, int result, String reason) {

        // result 1 means the order was created. Otherwise listeners receive only the reason string, and
        // the body is never parsed.
        if( result == 1){
            // The data object is passed whole; if getData() returns null, listeners receive null.
            CreateOrderResp resp = JsonParser.parseJsonObject(data, CreateOrderResp.class);
            CreateOrderResp.CreateOrderRespData info =  resp.getData();
            // Success and failure go out under different event names, so a listener needs both
            // methods to see every outcome.
            notifyClients(IGameVoiceClient.class,"onCreateOrderNotify", info);
        } else {
            notifyClients(IGameVoiceClient.class,"onCreateOrderRespError", reason);
        }
    }


    /**
     * Copies the orders array into a list, so listeners always receive a List, which is empty when
     * orders is null or empty.
     */
    private void onQueryPeipeiTransactionsResp(String data, long seq) {
        // respData is read without a null check, so a body with no data object throws into
        // onReceive's catch.
        QueryPeipeiTransactionsResp resp = JsonParser.parseJsonObject(data, QueryPeipeiTransactionsResp.class);
        QueryPeipeiTransactionsResp.QueryPeipeiTransactionsRespData respData = resp.getData();
        // seq is the packet's seq; peipeiId is the uid named in the payload.
        int count = respData.count;
        int more = respData.more;
        int offset = respData.offset;
        long peipeiId = respData.uid;
        QueryPeipeiTransactionsResp.TransactionItem[] items = respData.orders;
        List<QueryPeipeiTransactionsResp.TransactionItem> itemList = new ArrayList<QueryPeipeiTransactionsResp.TransactionItem>();
        if(items != null && items.length > 0) {
            itemList.addAll(Arrays.asList(items));
        }
        // Example: for a page with count 10, offset 20, more 1 and a null orders array, listeners
        // get (seq, 1, 10, 20, uid, []).
        notifyClients(IGameVoiceClient.class,"onQueryPeipeiTransactinResp", seq, more, count, offset, peipeiId, itemList);
    }

    private void onSetPeipeiCategoryInfoResp(int result) {
        // Only result is forwarded; the response body is ignored.
        notifyClients(IGameVoiceClient.class,"onSetPeipeiCategoryInfo", result);
    }

    private void onGetPeipeiInfoByUidResp(String data, long seq) {
        GetPeipeiInfoByUidResp resp = JsonParser.parseJsonObject(data, GetPeipeiInfoByUidResp.class);
        GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData peipeiInfo = resp.getData();
        notifyClients(IGameVoiceClient.class,"onGetPeipeiInfoByUid", seq, peipeiInfo);
    }

    /**
     * Unlike the transaction handler, the peipei array is passed as a raw array, possibly null,
     * and not copied into a list.
     */
    private void onQueryPeipeiByKeyWordResp(String data) {
        QueryPeipeiByKeywordResp resp = JsonParser.parseJsonObject(data, QueryPeipeiByKeywordResp.class);
        QueryPeipeiByKeywordResp.QueryPeipeiByKeywordRespData respData = resp.getData();
        int count = respData.count;
        int more = respData.more;
        int offset = respData.offset;
        QueryPeipeiByKeywordResp.PeipeiItem[] list = respData.peipeiList;
        // No seq is forwarded, so two keyword searches in flight can't be told apart by this
        // event.
        notifyClients(IGameVoiceClient.class,"onQueryPeipeiByKeyWord",more, count, offset, list);
    }

    private void onQueryPeipeiCategoryByUidResp(String data) {
        QueryPeipeiCategoryByUidResp resp = JsonParser.parseJsonObject(data, QueryPeipeiCategoryByUidResp.class);
        QueryPeipeiCategoryByUidResp.QueryPeipeiCategoryByUidRespData peipeiUidDatas = resp.getData();
        // Only the peipeiCateInfos field goes out; a body with no data object throws into
        // onReceive's catch.
        notifyClients(IGameVoiceClient.class,"onQueryPeipeiCategoryByUid", peipeiUidDatas.peipeiCateInfos);

    }

    /**
     * The reply to a mic-list request is published under the same event name as the mic-list
     * broadcast below, so one listener method handles both; each sends total, then the user array.
     */
    private void onGetMicListUserInfoResp(String data) {

        GetMicListUserInfoResp resp = JsonParser.parseJsonObject(data, GetMicListUserInfoResp.class);
        GetMicListUserInfoResp.GetMicListUserInfoRespData info = resp.getData();
        GetMicListUserInfoResp.User[] users = info.users;
        notifyClients(IGameVoiceClient.class,"onMicListUserInfoBroadcast", info.total, users);

    }

    private void onMicListUserInfoBroadcastResp(String data) {

        MicListUserInfoBroadcast resp = JsonParser.parseJsonObject(data, MicListUserInfoBroadcast.class);
        MicListUserInfoBroadcast.MicListUserInfoBroadcastResp respData = resp.getData();
        int total = respData.total;
        // The broadcast reuses the reply's User type, which keeps the arguments of the two events
        // identical.
        GetMicListUserInfoResp.User[] users = respData.users;
        notifyClients(IGameVoiceClient.class,"onMicListUserInfoBroadcast", total, users);

    }

    private void onQueryPeipeiInfoByCategoryIdResp(String data) {
        QueryPeipeiInfoByCategoryidResp resp = JsonParser.parseJsonObject(data, QueryPeipeiInfoByCategoryidResp.class);
        QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData categoryidRespData =  resp.getData();
        // The whole data object, possibly null, is passed without unpacking.
        notifyClients(IGameVoiceClient.class,"onQueryPeipeiInfoByCategoryId", categoryidRespData );

    }

    private void onQueryMainPageResp(String data) {
        QueryMainPageResp resp = JsonParser.parseJsonObject(data, QueryMainPageResp.class);
        QueryMainPageResp.QueryMainPageRespData respData = resp.getData();

        // an answer without data counts as three empty arrays
        QueryMainPageResp.ChannelItem[] cycles = respData != null ? respData.channelList : null;
        QueryMainPageResp.CategoryItem[] categorys = respData != null ? respData.categorys : null;
        QueryMainPageResp.BannerItem[] bannerItems = respData != null ? respData.bannerList : null;

        // All three lists are always built, so listeners get three non-null lists even when some
        // arrays are absent; null elements inside an array are copied as they are.
        List<QueryMainPageResp.ChannelItem> cycleslist = new ArrayList<QueryMainPageResp.ChannelItem>();
        List<QueryMainPageResp.CategoryItem> categorysList = new ArrayList<QueryMainPageResp.CategoryItem>();
        List<QueryMainPageResp.BannerItem> bannerList = new ArrayList<QueryMainPageResp.BannerItem>();

        if( !(cycles == null) ) {
            for (int i = 0; i < cycles.length; i++) {
                cycleslist.add(cycles[i]);
            }

        }

        if( !(categorys == null) ) {
            for (int i = 0; i < categorys.length; i++) {
                categorysList.add(categorys[i]);
            }
        }

        if( !(bannerItems== null) ){
            for( int i = 0; i < bannerItems.length; ++i){
                bannerList.add(bannerItems[i]);
            }
        }

        // Example: for data with two channels, no categorys field and one banner, listeners get
        // ([c1, c2], [], [b1]).
        notifyClients(IGameVoiceClient.class,"onQueryMainPage", cycleslist, categorysList, bannerList );

    }

    private void onQueryCategoryListResp(String data) {

            QueryCategoryListResp resp = JsonParser.parseJsonObject(data, QueryCategoryListResp.class);
            QueryCategoryListResp.QueryCateGoryListRespData respData =  resp.getData();

            List<QueryCategoryListResp.CategoryItem> categoryList = new ArrayList<QueryCategoryListResp.CategoryItem>();
            List<QueryCategoryListResp.QueryCateGoryListRespDataItem> groupsList = new ArrayList<QueryCategoryListResp.QueryCateGoryListRespDataItem>();
            // Only the first group's categories are flattened, with null entries dropped; each
            // later non-null group is passed whole. Example: groups [A{x, null, y}, B, null, C]
            // give categoryList [x, y] and groupsList [B, C].
            // an answer without data has no groups
            if(respData != null && respData.groups != null && respData.groups.length > 0){
                // 第一组的分类单独列出，其余按组返回
                for (int i = 0; i < respData.groups.length; i++) {
                    // Null groups are skipped at every index, including 0, where a null first
                    // group leaves categoryList empty.
                    QueryCategoryListResp.QueryCateGoryListRespDataItem item = respData.groups[i];
                    if(item != null) {
                        if (i == 0) {
                            if(item.categorys != null && item.categorys.length > 0) {
                                for (QueryCategoryListResp.CategoryItem categoryItem : respData.groups[0].categorys) {
                                    if(categoryItem != null) {
                                        categoryList.add(categoryItem);
                                    }
                                }
                            }
                        } else {
                            groupsList.add(item);
                        }
                    }
                }

                // The raw body is cached only when at least one group came back; a missing or
                // empty groups array leaves CacheStore untouched, while listeners still get two
                // empty lists.
                CacheStore.save(data);
            }
            notifyClients(IGameVoiceClient.class,"onQueryCategoryList", categoryList, groupsList );
    }

    /**
     * This handler and the next four share one pattern: parse into the protocol class, take
     * getData(), and forward it whole with no checks, so a null data object reaches listeners as
     * null.
     */
    private void onGetBs2TokenMsgResp(String data) {
        GetBs2TokenMsgResp resp = JsonParser.parseJsonObject(data, GetBs2TokenMsgResp.class);
        GetBs2TokenMsgResp.GetBs2TokenMsgRespData respData = resp.getData();
        notifyClients(IGameVoiceClient.class,"onGetBs2TokenMsg", respData );
    }

    private void onAuditonSeatsBroadcastResp(String data) {
        AuditionSeatBroadcast resp = JsonParser.parseJsonObject(data, AuditionSeatBroadcast.class);
        AuditionSeatBroadcast.AuditionSeatBroadcastData respData = resp.getData();
        notifyClients(IGameVoiceClient.class,"onAuditionSeatsBroadcast", respData );
    }



    private void onAuditinoUserStatuBroadCastResp(String data) {
        AuditionUserStateBroadcast resp = JsonParser.parseJsonObject(data, AuditionUserStateBroadcast.class);
        AuditionUserStateBroadcast.AuditionUserStateBroadcastData respData = resp.getData();
        notifyClients(IGameVoiceClient.class,"onAuditinoUserStatuBroadCast", respData );
    }

    private void onSysNoticeBroadcastResp(String data) {
        SysNotificationBroadCast resp = JsonParser.parseJsonObject(data, SysNotificationBroadCast.class);
        SysNotificationBroadCast.SysNotificationBroadCastData orderResp = resp.getData();
        notifyClients(IGameVoiceClient.class,"onSysNotificationBroadCast", orderResp);
    }

    private void onSysOrderNotificationBroadcastResp(String data) {
        SysOrderNotificationBroadcast resp = JsonParser.parseJsonObject(data, SysOrderNotificationBroadcast.class);
        SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData orderResp = resp.getData();
        notifyClients(IGameVoiceClient.class,"onSysOrderNotificationBroadcast", orderResp );
    }

    private void onCreateReceptionOrder(int result) {
        // Only result is forwarded; the body is never parsed.
        notifyClients(IGameVoiceClient.class,"createRectionOrder", result );
    }

    private void onConfirmOrder(String data, long seq, int result, String reason) {
        // The body is parsed before result is looked at, so if parsing throws, no event is sent,
        // for failure replies too.
        ConfirmOrderResp resp = JsonParser.parseJsonObject(data, ConfirmOrderResp.class);
        ConfirmOrderResp.ConfirmOrderRespData respData = resp.getData();
        // seq, result and reason are forwarded with the data so listeners can tell which request
        // was answered and whether it succeeded.
        notifyClients(IGameVoiceClient.class,"onConfirmOrder", seq, result, respData, reason);
    }

    private void onQueryUserInfoResp(String data) {
        QueryUserInfoResp resp = JsonParser.parseJsonObject(data, QueryUserInfoResp.class);
        // getData() is passed as it is, without the packet's seq.
        notifyClients(IGameVoiceClient.class,"onQueryUserInfo", resp.getData());
    }

    /**
     * The second argument receives the packet's reason, as passed by onReceive.
     */
    private void onGetRechargePayUriResp(int result, String reason, String data) {
        // The body is parsed whatever result is, so the forwarded data object may come from a
        // failed reply; listeners get result and reason beside it.
        GetRechargePayUrlResp resp = JsonParser.parseJsonObject(data, GetRechargePayUrlResp.class);

        GetRechargePayUrlResp.GetRechargePayUrlRespData rechargeResp = resp.getData();

        notifyClients(IGameVoiceClient.class,"onGetRechargePayUri", result, reason, rechargeResp );
    }

    private void onGetClerkSeatsResp(String data) {
        GetClerkSeatsResp info = JsonParser.parseJsonObject(data, GetClerkSeatsResp.class);
        notifyClients(IGameVoiceClient.class,"onGetClerkSeats", info.getData() );
    }

    private void onGetAuditionSeatsResp(String data) {
        GetAuditionSeatsResp resp = JsonParser.parseJsonObject(data, GetAuditionSeatsResp.class);
        GetAuditionSeatsResp.GetAuditionSeatsRespData respData = resp.getData();
        List<GetAuditionSeatsResp.GetAuditionSeatsRespItem> seatsRespItems = new ArrayList<GetAuditionSeatsResp.GetAuditionSeatsRespItem>();
        // peipeis is read without a null check; a reply without that array throws into onReceive's
        // catch, and no onGetAuditionSeats event is sent.
        for (int i=0; i<respData.peipeis.length; i++){
            GetAuditionSeatsResp.GetAuditionSeatsRespItem item = respData.peipeis[i];
            String avatar = item.avatar;
            String nickname = item.nickname;
            long uid = item.uid;
            // Each item must be non-null, since its fields are read before it is added; items keep
            // the reply's order.
            seatsRespItems.add(item);
        }

        notifyClients(IGameVoiceClient.class,"onGetAuditionSeats", seatsRespItems );
    }

    private void onQueryBalanceResp(String data) {
        QueryAcctBalanceResp resp = JsonParser.parseJsonObject(data, QueryAcctBalanceResp.class);
        QueryAcctBalanceResp.QueryAcctBalanceRespData respData = resp.getData();
        notifyClients(IGameVoiceClient.class,"onGetBalance", respData);
    }

    private void onDownMai(String data) {
        UserDownMalResp resp = JsonParser.parseJsonObject(data, UserDownMalResp.class);
        UserDownMalResp.UserDownMalRspData respData = resp.getData();
        notifyClients(IGameVoiceClient.class,"onDownMai", respData);
    }

    private void onQueryOrderResp(String data, long seq) {
        QueryOrderResp resp = JsonParser.parseJsonObject(data, QueryOrderResp.class);
        QueryOrderResp.QueryOrderRespData respData = resp.getData();
        // respData is read directly, so a reply with no data object stops here.
        long uid = respData.uid;

        int more = respData.has_more;
        QueryOrderResp.QueryOrderItem[] items = respData.orders;
        List<QueryOrderResp.QueryOrderItem> itemList = new ArrayList<QueryOrderResp.QueryOrderItem>();

        // orders is iterated without a null check, unlike in the transaction handler, so a reply
        // without orders throws into onReceive's catch.
        for(int i = 0; i < items.length; ++i){
            itemList.add(items[i]);
        }

        // seq is the packet's seq; uid is the one named in the payload.
        notifyClients(IGameVoiceClient.class,"onGetOrderList", seq, uid, more, itemList);

    }

    private void onQueryChannelResp(String data, long seq) {
        QueryChannelResp resp = JsonParser.parseJsonObject(data, QueryChannelResp.class);
        QueryChannelResp.QueryChannelRespData respData = resp.getData();
        int more = respData.has_more;
        QueryChannelResp.ChannelData[] cdatas = respData.channels;
        List<QueryChannelResp.ChannelData> cdatasList = new ArrayList<QueryChannelResp.ChannelData>();
        // channels must be present; a null array throws into onReceive's catch before any event is
        // sent.
        for( int i = 0; i < cdatas.length; ++i){
            cdatasList.add(cdatas[i]);
        }

        // The order here is seq, list, more, while onGetOrderList sends more before its list.
        notifyClients(IGameVoiceClient.class,"onGetChannelInfo", seq,  cdatasList,  more);

    }

    //用户心跳
    private void OnHearbeatResp(String data) {
        // Heartbeat replies only log the cost field and notify no listener; a missing data object
        // throws into onReceive's catch.
        UserHeartResp userHeart = JsonParser.parseJsonObject(data, UserHeartResp.class);
        UserHeartResp.UserHeartRspData userHeartData = userHeart.getData();

        // Logged through android.util.Log at debug level, not through Logger2 as onReceive's error
        // path is.
        Log.d("qingshan", "OnHearbeatResp.cost =" + userHeartData.cost);
    }

    private void OnPayOrderResp(String data) {
        PayOrderResp payOrderResp = JsonParser.parseJsonObject(data, PayOrderResp.class);
        PayOrderResp.PayOrderRespData respData = payOrderResp.getData();
        // code is the result field inside the parsed body, not the packet result from onReceive,
        // which this handler never receives.
        int code = payOrderResp.result;
        notifyClients(IGameVoiceClient.class,"onPayResult", respData, code);
    }
}
