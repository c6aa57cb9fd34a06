/*
 * Turns each service call into one JSON request and hands it to the IPwSvcCore core for sending.
 * Every method follows the same path: create the protocol request object, set its seq when the
 * caller passes one, fill a nested ReqData object and attach it with setParams, serialize the
 * request with JsonParser.toJson, and pass the string to send. The class has no fields, so calls
 * share no state and may be made in any order. Nothing is returned to the caller, and the string
 * that send returns is discarded. payOrder is the one method that reads an outside value, the
 * current user id from IAuthCore.
 */
package com.garvato.core.ent.peiwan.function;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.peiwan.protocols.ConfirmOrderReq;
import com.garvato.core.ent.peiwan.protocols.CreateOrderReq;
import com.garvato.core.ent.peiwan.protocols.CreateReceptionOrderReq;
import com.garvato.core.ent.peiwan.protocols.GetAuditionSeatsReq;
import com.garvato.core.ent.peiwan.protocols.GetBs2TokenMsgReq;
import com.garvato.core.ent.peiwan.protocols.GetClerkSeatsReq;
import com.garvato.core.ent.peiwan.protocols.GetMicListUserInfoReq;
import com.garvato.core.ent.peiwan.protocols.GetPeipeiInfoByUidReq;
import com.garvato.core.ent.peiwan.protocols.GetRechargePayUrlReq;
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
import com.garvato.core.ent.peiwan.protocols.SetPeipeiCategoryInfoReq;
import com.garvato.core.ent.peiwan.protocols.SyncOnmicaUserReq;
import com.garvato.core.ent.peiwan.protocols.UserDownMalReq;
import com.garvato.core.ent.peiwan.protocols.UserEnterChannelReq;
import com.garvato.core.ent.peiwan.protocols.UserExitChannelReq;
import com.garvato.core.ent.peiwan.protocols.UserHeartReq;
import com.garvato.core.ent.peiwan.protocols.UserOnMalReq;

import java.util.List;

/**
 * 陪玩业务接口
 */
public class PwServiceApiCore extends AbstractBaseCore implements IPwServiceClient{

    /**
     * 查询频道信息
     * @param seq
     * @param condition
     */
    @Override
    public void searchChannelInfo(long seq,String condition) {
        // The caller's seq is written into the serialized request. Replies parsed by PwSvcCore
        // also carry a seq, so a caller can use its own value to pair a request with its reply.
        QueryChannelReq queryChannelReq = new QueryChannelReq();
        queryChannelReq.seq = seq;

        QueryChannelReq.QueryChannelReqData queryChannelReqData = new QueryChannelReq.QueryChannelReqData();
        queryChannelReqData.condition = condition;
        // The data object is built apart from the request and attached whole. setParams must run
        // before toJson, because serialization reads the request as it stands at that moment.
        queryChannelReq.setParams(queryChannelReqData);

        // Serializing and sending both run on the caller's thread. When the core is PwSvcCore,
        // send catches its own exceptions, so a failed send never reaches this method.
        String json  = JsonParser.toJson(queryChannelReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
     * 查询频道集合列表
     * @param seq
     */
    @Override
    public void searchChannelInfo(long seq){
        // Unlike the overload above, no ReqData is built or attached, so the request carries the
        // seq but no condition filter.
        QueryChannelReq queryChannelReq = new QueryChannelReq();
        queryChannelReq.seq = seq;
        String json  = JsonParser.toJson(queryChannelReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
     * 查询订单列表
     * @param seq
     * @param order_id
     * @param uid
     * @param sid
     * @param status
     * @param offset
     * @param count
     */
    @Override
    public void searchOderList(long seq, String order_id, long uid, long sid, int status, int offset, int count){
        // No seq-independent checks are made: every filter and paging value is copied unchanged. A
        // null order_id or a zero or negative offset or count goes into the JSON as given.
        QueryOrderReq queryOrderReq = new QueryOrderReq();
        queryOrderReq.seq = seq;

        QueryOrderReq.QueryOrderReqData queryOrderReqData = new QueryOrderReq.QueryOrderReqData();
        queryOrderReqData.order_id = order_id;
        queryOrderReqData.uid = uid;
        queryOrderReqData.sid = sid;
        queryOrderReqData.status = status;
        queryOrderReqData.offset = offset;
        queryOrderReqData.count = count;
        queryOrderReq.setParams(queryOrderReqData);

        String json = JsonParser.toJson(queryOrderReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
     * 营收 - 支付订单
     * @param order_id
     * @param sid        内外部频道号
     * @param ssid       子频道号
     */
    @Override
    public void payOrder(String order_id, long sid, long ssid){
        // The paying uid is not a parameter. It is read from IAuthCore at call time, so the
        // request names whichever account is signed in when the call is made. Unlike most methods
        // that take part in orders, no seq is set here.
        long userId = CoreManager.getCore(IAuthCore.class).getUserId();
        PayOrderReq payOrderReq = new PayOrderReq();
        PayOrderReq.PayOrderReqData payOrderReqData = new PayOrderReq.PayOrderReqData();
        payOrderReqData.uid = userId;
        payOrderReqData.sid = sid;
        payOrderReqData.ssid = ssid;
        payOrderReqData.order_id = order_id;
        payOrderReq.setParams(payOrderReqData);
        String json = JsonParser.toJson(payOrderReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
     * 营收 - 游客进入频道
     */
    @Override
    public void userEnterChannel(){
        // No parameters and no seq are set. The request object is serialized exactly as
        // constructed, so anything it carries comes from the request class itself.
        UserEnterChannelReq userEnterChannelReq = new UserEnterChannelReq();
        String json = JsonParser.toJson(userEnterChannelReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
     * Counterpart of userEnterChannel. Like it, this sends a bare request with nothing filled in.
     */
    @Override
    public void userExitChannel() {
        UserExitChannelReq userExitChannelReq = new UserExitChannelReq();
        String json = JsonParser.toJson(userExitChannelReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
    *  获取试音席位信息
    */
    @Override    
    public void getAuditionSeats(){
        // This is a bare request with no seq. Any reply can only be told apart by its uri, not by
        // a caller-chosen seq.
        GetAuditionSeatsReq getAuditionSeatsReq = new GetAuditionSeatsReq();
        String json = JsonParser.toJson(getAuditionSeatsReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
    * 用户上麦请求
    */
    @Override    
    public void userOnMaiReq(){
        // No user or seat is named. The request is sent exactly as constructed.
        UserOnMalReq userOnMalReq = new UserOnMalReq();
        String json = JsonParser.toJson(userOnMalReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
    * 用户下麦请求
    */
    @Override    
    public void userDownMaiResp(){
        // No user or seat is named here either, so this mirrors userOnMaiReq.
        UserDownMalReq userDownMalReq = new UserDownMalReq();
        String json = JsonParser.toJson(userDownMalReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
    * 用户心跳请求
    */
    @Override    
    public void userHeartBeatReq(){
        // Each call sends exactly one heartbeat. Nothing here schedules repeats, so the caller
        // decides the interval.
        UserHeartReq userHeartReq = new UserHeartReq();
        String json = JsonParser.toJson(userHeartReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }

    /**
    * 获取当前员工席位信息请求
    */
    @Override    
    public void getClerkSeatReq(){
        // No parameters are filled in; the request is sent as constructed.
        GetClerkSeatsReq getClerkSeatsReq = new GetClerkSeatsReq();
        String json = JsonParser.toJson(getClerkSeatsReq);
        CoreManager.getCore(IPwSvcCore.class).send(json);
    }
    
    /**
    * 获取充值支付链接请求
    */
    @Override    
    public void getRechargePayUriReq(long seq,long boss_uid, long sid, long ssid, long amount, int pay_way, int pay_method){
        // All seven arguments are copied without validation. amount is a long here, while
        // createOrderReq takes an int, so the two money fields accept different ranges.
        GetRechargePayUrlReq getRechargePayUrlReq = new GetRechargePayUrlReq();
        getRechargePayUrlReq.seq = seq;
        GetRechargePayUrlReq.GetRechargePayUrlReqData getRechargePayUrlReqData = new GetRechargePayUrlReq.GetRechargePayUrlReqData();
        getRechargePayUrlReqData.boss_uid = boss_uid;
        getRechargePayUrlReqData.sid = sid;
        getRechargePayUrlReqData.ssid = ssid;
        getRechargePayUrlReqData.amount = amount;
        getRechargePayUrlReqData.pay_way = pay_way;
        getRechargePayUrlReqData.pay_method = pay_method;
        getRechargePayUrlReq.setParams(getRechargePayUrlReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(getRechargePayUrlReq));
    }

    /**
     * The uids array is stored by reference, not copied. A null or empty array passes straight
     * into the JSON unchecked.
     */
    @Override    
    public void queryUserInfoReq(long[] uids){
        QueryUserInfoReq queryUserInfoReq = new QueryUserInfoReq();
        QueryUserInfoReq.QueryUserInfoReqData queryUserInfoReqData = new QueryUserInfoReq.QueryUserInfoReqData();
        queryUserInfoReqData.uids = uids;
        queryUserInfoReq.setParams(queryUserInfoReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryUserInfoReq));
    }

    /**
     * The uid comes from the caller rather than from IAuthCore as in payOrder, so any uid may be
     * queried.
     */
    @Override    
    public void queryAcctBalanceReq(long uid){
        QueryAcctalanceReq queryAcctalanceReq = new QueryAcctalanceReq();
        QueryAcctalanceReq.QueryAcctalanceReqData queryAcctalanceReqData = new QueryAcctalanceReq.QueryAcctalanceReqData();
        queryAcctalanceReqData.uid = uid;
        queryAcctalanceReq.setParams(queryAcctalanceReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryAcctalanceReq));
    }

    /**
     * This carries the same order fields as payOrder plus a seq. Here, though, the uid is supplied
     * by the caller instead of being read from IAuthCore.
     */
    @Override    
    public void confirmOrderReq(long seq,long uid, long sid, long ssid,String order_id){
        ConfirmOrderReq confirmOrderReq = new ConfirmOrderReq();
        confirmOrderReq.seq = seq;
        ConfirmOrderReq.ConfirmOrderReqData confirmOrderReqData = new ConfirmOrderReq.ConfirmOrderReqData();
        confirmOrderReqData.order_id = order_id;
        confirmOrderReqData.sid = sid;
        confirmOrderReqData.uid = uid;
        confirmOrderReqData.ssid = ssid;
        confirmOrderReq.setParams(confirmOrderReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(confirmOrderReq));
    }

    /**
     * Only the seq is set. No ReqData is attached, so the order carries no caller-given details.
     */
    @Override    
    public void createReceptionOrderReq(long seq){
        CreateReceptionOrderReq createReceptionOrderReq = new CreateReceptionOrderReq();
        createReceptionOrderReq.seq = seq;
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(createReceptionOrderReq));
    }
    
    /**
    * 同步上麦用户请求
    */
    @Override    
    public void syncOnmicUsersReq(long clerk_uid, List<Long> users){
        // The List is copied into a boxed Long[] in the same order; for example, users [7, 9]
        // becomes Long[]{7, 9}. A null list throws NullPointerException here, before anything is
        // sent. An empty list sends an empty array.
        Long[] lUsers = users.toArray(new Long[users.size()]);

        SyncOnmicaUserReq syncOnmicaUserReq = new SyncOnmicaUserReq();
        SyncOnmicaUserReq.SyncOnmicaUserReqData syncOnmicaUserReqData = new SyncOnmicaUserReq.SyncOnmicaUserReqData();
        syncOnmicaUserReqData.clerk_uid = clerk_uid;
        syncOnmicaUserReqData.users = lUsers;
        syncOnmicaUserReq.setParams(syncOnmicaUserReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(syncOnmicaUserReq));
    }

    /**
    * 获取bs2标识请求
    */
    @Override    
    public void getBs2TokenMsgReq(String file_name){
        // file_name is forwarded unchanged. A null or empty name is not rejected.
        GetBs2TokenMsgReq getBs2TokenMsgReq = new GetBs2TokenMsgReq();
        GetBs2TokenMsgReq.GetBs2TokenMsgReqData getBs2TokenMsgReqData = new GetBs2TokenMsgReq.GetBs2TokenMsgReqData();
        getBs2TokenMsgReqData.file_name = file_name;
        getBs2TokenMsgReq.setParams(getBs2TokenMsgReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(getBs2TokenMsgReq));
    }
    
    /**
    * 查询陪陪分类信息请求
    */
    @Override    
    public void queryCategoryListReq(){
        // This is a parameterless request with no seq.
        QueryCategoryListReq queryCategoryListReq = new QueryCategoryListReq();
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryCategoryListReq));
    }
    
    /**
    * 查询陪玩主页
    */
    @Override
    public void queryMainPageReq(){
        // The main-page query takes no arguments and is sent exactly as constructed.
        QueryMainPageReq queryMainPageReq = new QueryMainPageReq();
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryMainPageReq));
    }
    
    
    /**
    * 按陪陪分类ID查询陪陪
    */
    @Override    
    public void  queryPeipeiInfoByCategoryIdReq(long category_id, int count, int offset){
        // The signature takes count before offset, the reverse of searchOderList. Swapping the two
        // at a call site would silently swap the page size and the starting position.
        QueryPeiPeiInfoByCategoryidReq queryPeiPeiInfoByCategoryidReq = new QueryPeiPeiInfoByCategoryidReq();
        QueryPeiPeiInfoByCategoryidReq.QueryPeiPeiInfoByCategoryidReqData queryPeiPeiInfoByCategoryidReqData = new QueryPeiPeiInfoByCategoryidReq.QueryPeiPeiInfoByCategoryidReqData();
        queryPeiPeiInfoByCategoryidReqData.category_id = category_id;
        queryPeiPeiInfoByCategoryidReqData.count = count;
        queryPeiPeiInfoByCategoryidReqData.offset = offset;
        queryPeiPeiInfoByCategoryidReq.setParams(queryPeiPeiInfoByCategoryidReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryPeiPeiInfoByCategoryidReq));
    }

    /**
     *  获取麦序用户详情请求
     */
    @Override
    public void getMicListUserInfoReq(){
        // This is a bare request; the mic list it refers to is not named by any argument.
        GetMicListUserInfoReq getMicListUserInfoReq = new GetMicListUserInfoReq();
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(getMicListUserInfoReq));
    }
    /**
    *  通过陪陪uid查询陪陪所属分类请求
    */
    @Override    
    public void queryPeiPeiCategoryByUidReq(long[] uids){
        // The uids array is stored by reference, as in queryUserInfoReq, and null is passed
        // through unchecked.
        QueryPeipeiCategoryByUidReq queryPeipeiCategoryByUidReq = new QueryPeipeiCategoryByUidReq();
        QueryPeipeiCategoryByUidReq.QueryPeipeiCategoryByUidReqData queryPeipeiCategoryByUidReqData = new QueryPeipeiCategoryByUidReq.QueryPeipeiCategoryByUidReqData();
        queryPeipeiCategoryByUidReqData.uids = uids;
        queryPeipeiCategoryByUidReq.setParams(queryPeipeiCategoryByUidReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryPeipeiCategoryByUidReq));
    }

    /**
     * 按关键字通配陪陪信息请求
     */
    @Override
    public void queryPeipeiByKeywordReq(String keyword,int count,int offset){
        // The keyword is sent as given, with no trimming or length check.
        QueryPeipeiByKeywordReq queryPeipeiByKeywordReq = new QueryPeipeiByKeywordReq();
        QueryPeipeiByKeywordReq.QueryPeipeiByKeywordReqData queryPeipeiByKeywordReqData = new QueryPeipeiByKeywordReq.QueryPeipeiByKeywordReqData();
        queryPeipeiByKeywordReqData.keyword = keyword;
        queryPeipeiByKeywordReqData.count = count;
        queryPeipeiByKeywordReqData.offset = offset;
        queryPeipeiByKeywordReq.setParams(queryPeipeiByKeywordReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryPeipeiByKeywordReq));
    }

    /**
     *  通过陪陪uid查询陪陪详细信息请求
     */
    @Override
    public void getPeipeiInfoByUidReq(long seq,long uid){
        GetPeipeiInfoByUidReq getPeipeiInfoByUidReq = new GetPeipeiInfoByUidReq();
        GetPeipeiInfoByUidReq.GetPeipeiInfoByUidReqData getPeipeiInfoByUidReqData = new GetPeipeiInfoByUidReq.GetPeipeiInfoByUidReqData();
        getPeipeiInfoByUidReqData.uid = uid;
        getPeipeiInfoByUidReq.setParams(getPeipeiInfoByUidReqData);
        // seq is set after setParams. The order does not matter, because nothing is serialized
        // until toJson on the next line.
        getPeipeiInfoByUidReq.seq = seq;
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(getPeipeiInfoByUidReq));
    }
    
    /**
    * 陪陪设定分类资料请求
    */
    @Override    
    public void setPeipeiCategoryInfoReq(long categoryID, String categoryPic, String categoryDesc){
        // The fields are assigned in a different order from the signature. This has no effect,
        // since serialization reads the finished object.
        SetPeipeiCategoryInfoReq setPeipeiCategoryInfoReq = new SetPeipeiCategoryInfoReq();
        SetPeipeiCategoryInfoReq.SetPeipeiCategoryInfoReqData setPeipeiCategoryInfoReqData = new SetPeipeiCategoryInfoReq.SetPeipeiCategoryInfoReqData();
        setPeipeiCategoryInfoReqData.categoryDesc = categoryDesc;
        setPeipeiCategoryInfoReqData.categoryID = categoryID;
        setPeipeiCategoryInfoReqData.categoryPic = categoryPic;
        setPeipeiCategoryInfoReq.setParams(setPeipeiCategoryInfoReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(setPeipeiCategoryInfoReq));
    }
    
    /**
    * 查询陪陪交易记录
    */
    @Override    
    public void queryPeipeiTransactionsReq(long seq,int count,int offset){
        QueryPeipeiTransactionsReq queryPeipeiTransactionsReq = new QueryPeipeiTransactionsReq();
        QueryPeipeiTransactionsReq.QueryPeipeiTransactionsReqData queryPeipeiTransactionsReqData = new QueryPeipeiTransactionsReq.QueryPeipeiTransactionsReqData();
        queryPeipeiTransactionsReqData.count = count;
        queryPeipeiTransactionsReqData.offset = offset;
        queryPeipeiTransactionsReq.setParams(queryPeipeiTransactionsReqData);
        // As in getPeipeiInfoByUidReq, seq is set last, which is harmless because toJson runs
        // afterwards.
        queryPeipeiTransactionsReq.seq = seq;
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(queryPeipeiTransactionsReq));
    }

    /**
     * 用户创建订单
     * @param boss_uid			老板 UID
     * @param peipei_uid		陪陪 UID
     * @param category_id		分类 ID
     * @param amount			金钱数量
     */
    @Override    
    public void createOrderReq(long boss_uid, long peipei_uid, long category_id, int amount){
        // boss_uid is passed explicitly rather than read from IAuthCore. amount is an int,
        // narrower than the long used by getRechargePayUriReq.
        CreateOrderReq createOrderReq = new CreateOrderReq();
        CreateOrderReq.CreateOrderReqData createOrderReqData = new CreateOrderReq.CreateOrderReqData();
        createOrderReqData.boss_uid = boss_uid;
        createOrderReqData.peipei_uid = peipei_uid;
        createOrderReqData.category_id = category_id;
        createOrderReqData.amount = amount;
        createOrderReq.setParams(createOrderReqData);
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(createOrderReq));
    }
    
    /**
     * 获取服务版本
    */
    @Override    
    public void getServiceVersion(){
        // This is a parameterless request used only to ask for the service version.
        GetServiceVersionReq getServiceVersionReq = new GetServiceVersionReq();
        CoreManager.getCore(IPwSvcCore.class).send(JsonParser.toJson(getServiceVersionReq));
    }
}
