/*
 * Request-side contract for the peiwan service, where each method starts one operation and returns
 * nothing, so any result has to come back through some other path than the call itself. Paged
 * queries take a page number and page size, and user lookups take uid arrays. The order methods
 * cover creating, confirming, paying and listing orders.
 */
package com.yy.core.ent.peiwan.function;

import java.util.List;

public interface IPwServiceClient {
    void getServiceVersion();
    void queryCategoryListReq();
    void queryPeiPeiCategoryByUidReq(long[] uidList);
    void queryPeipeiInfoByCategoryIdReq(long categoryId,int page,int pageSize);
    void queryPeipeiByKeywordReq(String keywords,int page,int pageSize);
    void getPeipeiInfoByUidReq(long myUid,long uid);
    void setPeipeiCategoryInfoReq(long uid,String categoryInfo,String other);
    void queryPeipeiTransactionsReq(long uid,int pageNo,int pageSize);
    void getClerkSeatReq();
    void getAuditionSeats();
    void getMicListUserInfoReq(long[] uidList);
    void addBossToWaitingListReq();
    void userOnMaiReq();
    void userDownMaiResp();
    void queryWaitingBossListReq();
    void removeBossFromWaitingListReq();
    void bossWaitingHeartBeatReq();
    void userHeartBeatReq();
    /**
     * Takes the channel sid together with the uids currently on the mic, as a List rather than the
     * long arrays the other uid lookups use.
     */
    void syncOnmicUsersReq(long sid, List<Long> onMicUidList);
    void createReceptionOrderReq(long orderId);
    void queryMainPageReq();
    void queryUserInfoReq(long[] uidList);
    /**
     * The signed-in user's own info (balance ...): the query with no uid.
     */
    void queryUserInfoReq();
    void queryAcctBalanceReq(long uid);
    void getBs2TokenMsgReq(String key);
    void getBigBs2TokenMsgReq(String key);
    void getRechargePayUriReq(long uid,long sid,long subSid,long productId,double price,int payMethod,int count,String currency);
    void userEnterChannel();
    void userExitChannel();
    void searchChannelInfo(long yyid,String action);
    /**
     * Overload of searchChannelInfo without the action string.
     */
    void searchChannelInfo(long yyid);
    void searchOderList(long uid,String odder,long start,long count,int acceptable,int count2,int order_status);
    void createOrderReq(long yyid,long uid,long total_fee,int merch_flow);
    void confirmOrderReq(long order_id,long yyid,long merch_flow,long total_fee,String config);
    void payOrder(String proof,long orderId,long uid);
}
