/*
 * Turns client calls into JSON requests for the peiwan service. Every request method fills a
 * request object, usually with a params data object, converts it with JsonUtil.toJson, and passes
 * the text to PwSvcCore.send, which tags it with the current room's top and sub channel ids. No
 * method returns a result. Replies arrive later through PwSvcCore.onSvcData. Methods that take a
 * seq copy it onto the request so the caller can match the seq in the reply. The only shared state
 * is the lazily created singleton.
 */
package com.yy.core.ent.peiwan.function;

import com.yy.common.mLog.Logger;
import com.yy.common.util.json.JsonUtil;
import com.yy.core.auth.AuthManager;
import com.yy.core.ent.peiwan.protocols.AddBossToWaitingListReq;
import com.yy.core.ent.peiwan.protocols.BossWaitingHeartBeatReq;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderReq;
import com.garvato.core.ent.peiwan.protocols.CreateOrderReq;
import com.garvato.core.ent.peiwan.protocols.CreateReceptionOrderReq;
import com.garvato.core.ent.peiwan.protocols.GetAuditionSeatsReq;
import com.yy.core.ent.peiwan.protocols.GetBigBs2TokenMsgReq;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgReq;
import com.garvato.core.ent.peiwan.protocols.GetClerkSeatsReq;
import com.yy.core.ent.peiwan.protocols.GetMicListUserInfoReq;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidReq;
import com.yy.core.ent.peiwan.protocols.GetRechargePayUrlReq;
import com.garvato.core.ent.peiwan.protocols.GetServiceVersionReq;
import com.garvato.core.ent.peiwan.protocols.PayOrderReq;
import com.garvato.core.ent.peiwan.protocols.QueryAcctalanceReq;
import com.garvato.core.ent.peiwan.protocols.QueryCategoryListReq;
import com.garvato.core.ent.peiwan.protocols.QueryChannelReq;
import com.garvato.core.ent.peiwan.protocols.QueryMainPageReq;
import com.garvato.core.ent.peiwan.protocols.QueryOrderReq;
import com.garvato.core.ent.peiwan.protocols.QueryPeiPeiInfoByCategoryidReq;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiByKeywordReq;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiCategoryByUidReq;
import com.garvato.core.ent.peiwan.protocols.QueryPeipeiTransactionsReq;
import com.garvato.core.ent.peiwan.protocols.QueryUserInfoReq;
import com.yy.core.ent.peiwan.protocols.QueryWaitingBossReq;
import com.yy.core.ent.peiwan.protocols.RemoveBossFromWaitingReq;
import com.garvato.core.ent.peiwan.protocols.SetPeipeiCategoryInfoReq;
import com.garvato.core.ent.peiwan.protocols.SyncOnmicaUserReq;
import com.garvato.core.ent.peiwan.protocols.UserDownMalReq;
import com.garvato.core.ent.peiwan.protocols.UserEnterChannelReq;
import com.garvato.core.ent.peiwan.protocols.UserExitChannelReq;
import com.garvato.core.ent.peiwan.protocols.UserHeartReq;
import com.garvato.core.ent.peiwan.protocols.UserOnMalReq;

import java.util.List;

public class PwServiceApiCore implements IPwServiceClient {
    /**
     * Held as the interface type and created at most once, inside the synchronized getInstance.
     */
    private static IPwServiceClient sInstance = null;

    /**
     * Synchronized on the class so two threads making the first call cannot each build an
     * instance; later calls only return the stored one.
     */
    public static synchronized IPwServiceClient getInstance() {
        if (null == sInstance) {
            sInstance = new PwServiceApiCore();
            // the answers to these requests reach the screens through PwApiCore
            PwApiCore.getInstance();
        }
        return sInstance;
    }

    /**
     * seq goes on the request itself and the search condition goes inside its params object; the
     * condition is copied without any check.
     */
    @Override
    public void searchChannelInfo(final long seq, final String condition) {
        QueryChannelReq req = new QueryChannelReq();
        req.seq = seq;
        QueryChannelReq.QueryChannelReqData data = new QueryChannelReq.QueryChannelReqData();
        data.condition = condition;
        req.setParams(data);

        String sendJson = JsonUtil.toJson(req);
        PwSvcCore.getInstance().send(sendJson);
    }

    /**
     * This overload never calls setParams, so only seq is filled in and no condition is attached.
     */
    @Override
    public void searchChannelInfo(long seq) {
        QueryChannelReq req = new QueryChannelReq();
        req.seq = seq;
        String sendJson = JsonUtil.toJson(req);
        PwSvcCore.getInstance().send(sendJson);
    }

    /**
     * All seven arguments are copied unchecked; no range check on offset or count is done here,
     * and seq lets the caller match the reply.
     */
    @Override
    public void searchOderList(final long seq, final String order_id, final long uid, final long sid,
                               final int status, final int offset, final int count) {
        QueryOrderReq req = new QueryOrderReq();
        req.seq = seq;
        QueryOrderReq.QueryOrderReqData data = new QueryOrderReq.QueryOrderReqData();
        data.order_id = order_id;
        data.uid = uid;
        data.sid = sid;
        data.status = status;
        data.offset = offset;
        data.count = count;
        req.setParams(data);
        String sendJson = JsonUtil.toJson(req);
        PwSvcCore.getInstance().send(sendJson);
    }

    /**
     * The uid field is always the logged-in uid read from AuthManager at call time rather than a
     * parameter, and no seq is set on this request.
     */
    @Override
    public void payOrder(String order_id, long sid, long ssid) {
        long uid = AuthManager.getInstance().getUid();
        PayOrderReq req = new PayOrderReq();
        PayOrderReq.PayOrderReqData data = new PayOrderReq.PayOrderReqData();
        data.uid = uid;
        data.sid = sid;
        data.ssid = ssid;
        data.order_id = order_id;
        req.setParams(data);

        String json = JsonUtil.toJson(req);
        PwSvcCore.getInstance().send(json);
    }

    /**
     * This and the parameterless requests that follow send an empty request object; the only
     * context attached is the top and sub channel ids that PwSvcCore.send adds.
     */
    @Override
    public void userEnterChannel() {
        UserEnterChannelReq req = new UserEnterChannelReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void userExitChannel() {
        UserExitChannelReq req = new UserExitChannelReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getAuditionSeats() {
        GetAuditionSeatsReq req = new GetAuditionSeatsReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void userOnMaiReq() {
        UserOnMalReq req = new UserOnMalReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * Sends a UserDownMalReq, which is a request even though the method name ends in Resp.
     */
    @Override
    public void userDownMaiResp() {
        UserDownMalReq req = new UserDownMalReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * Each call sends one beat; how often it repeats is up to the caller.
     */
    @Override
    public void userHeartBeatReq() {
        UserHeartReq req = new UserHeartReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getClerkSeatReq() {
        GetClerkSeatsReq req = new GetClerkSeatsReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * amount is a double, and pay_way and pay_method are copied unchecked into params, while
     * orderId is carried in extjson instead of params.
     */
    @Override
    public void getRechargePayUriReq(long seq, long boss_uid, long sid, long ssid, double amount, int pay_way, int pay_method, String orderId) {
        GetRechargePayUrlReq req = new GetRechargePayUrlReq();
        req.seq = seq;
        GetRechargePayUrlReq.GetRechargePayUrlReqData data = new GetRechargePayUrlReq.GetRechargePayUrlReqData();
        data.boss_uid = boss_uid;
        data.sid = sid;
        data.ssid = ssid;
        data.amount = amount;
        data.pay_way = pay_way;
        data.pay_method = pay_method;
        req.setParams(data);
        // extjson is built by string concatenation with single quotes: orderId "A1" gives
        // {'orderid':'A1'}, and a null orderId gives {'orderid':'null'}.
        req.extjson = "{'orderid':" + "'" + orderId + "'}";
        // Logs the request's toString under the PayCenterTag tag, not the JSON text that is sent.
        Logger.info("PayCenterTag", "getRechargePayUriReq req = " + req.toString());
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * The array is serialized inside this call, so changes the caller makes to it afterwards do
     * not affect the sent request.
     */
    @Override
    public void queryUserInfoReq(long[] uids) {
        QueryUserInfoReq req = new QueryUserInfoReq();
        QueryUserInfoReq.QueryUserInfoReqData data = new QueryUserInfoReq.QueryUserInfoReqData();
        data.uids = uids;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void queryUserInfoReq() {
        // Passes an empty array rather than null, so params is always set and holds zero uids.
        queryUserInfoReq(new long[0]);
    }

    /**
     * Unlike payOrder, the uid comes from the caller rather than from AuthManager.
     */
    @Override
    public void queryAcctBalanceReq(long uid) {
        QueryAcctalanceReq req = new QueryAcctalanceReq();
        QueryAcctalanceReq.QueryAcctalanceReqData data = new QueryAcctalanceReq.QueryAcctalanceReqData();
        data.uid = uid;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * seq goes on the request; order id, uid, sid and ssid go into params.
     */
    @Override
    public void confirmOrderReq(long seq, long uid, long sid, long ssid, String order_id) {
        ConfirmOrderReq req = new ConfirmOrderReq();
        req.seq = seq;
        ConfirmOrderReq.ConfirmOrderReqData data = new ConfirmOrderReq.ConfirmOrderReqData();
        data.order_id = order_id;
        data.sid = sid;
        data.uid = uid;
        data.ssid = ssid;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * Only seq is set; no params object is attached.
     */
    @Override
    public void createReceptionOrderReq(long seq) {
        CreateReceptionOrderReq req = new CreateReceptionOrderReq();
        req.seq = seq;
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void syncOnmicUsersReq(long clerk_uid, List<Long> list) {
        // Copies the list into a boxed Long array of exactly its size; a null list throws
        // NullPointerException here before anything is sent, and null elements are copied as they
        // are.
        Long[] ls = list.toArray(new Long[list.size()]);
        SyncOnmicaUserReq req = new SyncOnmicaUserReq();
        SyncOnmicaUserReq.SyncOnmicaUserReqData data = new SyncOnmicaUserReq.SyncOnmicaUserReqData();
        data.clerk_uid = clerk_uid;
        data.users = ls;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getBs2TokenMsgReq(String file_name) {
        GetBs2TokenMsgReq req = new GetBs2TokenMsgReq();
        GetBs2TokenMsgReq.GetBs2TokenMsgReqData data = new GetBs2TokenMsgReq.GetBs2TokenMsgReqData();
        data.file_name = file_name;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * Carries a single file_name, like getBs2TokenMsgReq, but builds a GetBigBs2TokenMsgReq with
     * its own nested data class.
     */
    @Override
    public void getBigBs2TokenMsgReq(String file_name) {
        GetBigBs2TokenMsgReq req = new GetBigBs2TokenMsgReq();
        GetBigBs2TokenMsgReq.GetBs2TokenMsgReqData data = new GetBigBs2TokenMsgReq.GetBs2TokenMsgReqData();
        data.file_name = file_name;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void queryCategoryListReq() {
        QueryCategoryListReq req = new QueryCategoryListReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void queryMainPageReq() {
        QueryMainPageReq req = new QueryMainPageReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * category_id, count and offset are copied unchecked into params; no seq is set.
     */
    @Override
    public void queryPeipeiInfoByCategoryIdReq(long category_id, int count, int offset) {
        QueryPeiPeiInfoByCategoryidReq req = new QueryPeiPeiInfoByCategoryidReq();
        QueryPeiPeiInfoByCategoryidReq.QueryPeiPeiInfoByCategoryidReqData data = new QueryPeiPeiInfoByCategoryidReq.QueryPeiPeiInfoByCategoryidReqData();
        data.category_id = category_id;
        data.count = count;
        data.offset = offset;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getMicListUserInfoReq(long[] uids) {
        GetMicListUserInfoReq req = new GetMicListUserInfoReq();
        // With a null or empty uids array, params stays unset and the bare request is still sent,
        // whereas queryPeiPeiCategoryByUidReq below always sets params, even when uids is null.
        if (null != uids && uids.length > 0) {
            GetMicListUserInfoReq.GetMicListUserInfoReqData data = new GetMicListUserInfoReq.GetMicListUserInfoReqData();
            data.uids = uids;
            req.setParams(data);
        }
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void queryPeiPeiCategoryByUidReq(long[] uids) {
        QueryPeipeiCategoryByUidReq req = new QueryPeipeiCategoryByUidReq();
        QueryPeipeiCategoryByUidReq.QueryPeipeiCategoryByUidReqData data = new QueryPeipeiCategoryByUidReq.QueryPeipeiCategoryByUidReqData();
        data.uids = uids;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * The keyword is sent as given, with no check for null or empty text.
     */
    @Override
    public void queryPeipeiByKeywordReq(String keyword, int count, int offset) {
        QueryPeipeiByKeywordReq req = new QueryPeipeiByKeywordReq();
        QueryPeipeiByKeywordReq.QueryPeipeiByKeywordReqData data = new QueryPeipeiByKeywordReq.QueryPeipeiByKeywordReqData();
        data.keyword = keyword;
        data.count = count;
        data.offset = offset;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getPeipeiInfoByUidReq(long seq, long uid) {
        GetPeipeiInfoByUidReq req = new GetPeipeiInfoByUidReq();
        GetPeipeiInfoByUidReq.GetPeipeiInfoByUidReqData data = new GetPeipeiInfoByUidReq.GetPeipeiInfoByUidReqData();
        data.uid = uid;
        req.setParams(data);
        // seq is set after setParams; the order does not matter because nothing is serialized
        // until toJson runs below.
        req.seq = seq;
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * All three params fields are copied from the arguments without checks.
     */
    @Override
    public void setPeipeiCategoryInfoReq(long categoryID, String categoryPic, String categoryDesc) {
        SetPeipeiCategoryInfoReq req = new SetPeipeiCategoryInfoReq();
        SetPeipeiCategoryInfoReq.SetPeipeiCategoryInfoReqData data = new SetPeipeiCategoryInfoReq.SetPeipeiCategoryInfoReqData();
        data.categoryDesc = categoryDesc;
        data.categoryID = categoryID;
        data.categoryPic = categoryPic;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void queryPeipeiTransactionsReq(long seq, int count, int offset) {
        QueryPeipeiTransactionsReq req = new QueryPeipeiTransactionsReq();
        QueryPeipeiTransactionsReq.QueryPeipeiTransactionsReqData data = new QueryPeipeiTransactionsReq.QueryPeipeiTransactionsReqData();
        data.count = count;
        data.offset = offset;
        req.setParams(data);
        req.seq = seq;
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * Boss, peipei and category ids go into params with an int amount, unlike the double amount in
     * the recharge request; no seq is set.
     */
    @Override
    public void createOrderReq(long boss_uid, long peipei_uid, long category_id, int amount) {
        CreateOrderReq req = new CreateOrderReq();
        CreateOrderReq.CreateOrderReqData data = new CreateOrderReq.CreateOrderReqData();
        data.boss_uid = boss_uid;
        data.peipei_uid = peipei_uid;
        data.category_id = category_id;
        data.amount = amount;
        req.setParams(data);
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void getServiceVersion() {
        GetServiceVersionReq req = new GetServiceVersionReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    /**
     * The four waiting-list calls below each send a parameterless request; adding, heartbeat and
     * removal are separate messages, so the caller decides their order and timing.
     */
    @Override
    public void queryWaitingBossListReq() {
        QueryWaitingBossReq req = new QueryWaitingBossReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void bossWaitingHeartBeatReq() {
        BossWaitingHeartBeatReq req = new BossWaitingHeartBeatReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void removeBossFromWaitingListReq() {
        RemoveBossFromWaitingReq req = new RemoveBossFromWaitingReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

    @Override
    public void addBossToWaitingListReq() {
        AddBossToWaitingListReq req = new AddBossToWaitingListReq();
        PwSvcCore.getInstance().send(JsonUtil.toJson(req));
    }

}
