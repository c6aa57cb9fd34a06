package com.garvato.core.ent.peiwan.function;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Request side of the peiwan service. Every method returns void, so any result has to come back
 * asynchronously, never from the call itself.
 */
public interface IPwServiceClient extends IBaseCore {
    public void userHeartBeatReq();

    void getMicListUserInfoReq();

    void userOnMaiReq();

    void userExitChannel();

    void userDownMaiResp();

    void userEnterChannel();

    void getBs2TokenMsgReq(String token);

    void queryAcctBalanceReq(final long uid);

    void getAuditionSeats();

    void getClerkSeatReq();

    void queryCategoryListReq();

    public void queryMainPageReq();

    /**
     * offset and count page through the category's list; the matching response echoes more, count
     * and offset for the next page.
     */
    void queryPeipeiInfoByCategoryIdReq(long categoryid, int offset, int count);

    /**
     * Paged like the category query; the response reports more, count and offset back.
     */
    void queryPeipeiByKeywordReq(String keyword, int offset, int count);

    void queryPeiPeiCategoryByUidReq(long[] pandoras);

    void syncOnmicUsersReq(long channelId, List<Long> reqids);

    void setPeipeiCategoryInfoReq(long uid, String categoryInfo, String introduce);

    void getPeipeiInfoByUidReq(long uid, long category);

   	void payOrder(String ordid, long usallowmaitime, long rscPrice);
   	void createOrderReq(long userid, long pdrUid, long rscId, int rscDate);

    void confirmOrderReq(long uid, long oper_type, long order_id, long channelId, String requestRemark);

    void getServiceVersion();

    void queryPeipeiTransactionsReq(long uid, int offset, int length);

    void createReceptionOrderReq(long channelId);

    void getRechargePayUriReq(long buyByuid, long targetUid, long channelId, long orderId, long rscId, int accTyp, int price);

    void queryUserInfoReq(long[] uids);

    public void searchChannelInfo(long uid, String channels);

    public void searchChannelInfo(long uid);

    /**
     * offset pages the order list; the order response carries has_more to tell whether another
     * page exists.
     */
    void searchOderList(long uid, String query,
                        long channelid, long targetUid, int accTyp, int aid,
                        int offset);
}
