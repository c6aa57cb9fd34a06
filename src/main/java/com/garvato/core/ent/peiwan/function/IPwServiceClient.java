/*
 * Declares the outgoing calls of the peiwan service: heartbeat, mic and channel presence, upload
 * token, balance, seats, categories and search, peipei info, orders, payment, recharge, version
 * and user lookups. Every method returns void, so no result comes back from the call itself.
 */
package com.garvato.core.ent.peiwan.function;

import com.garvato.core.IBaseCore;

import java.util.List;

public interface IPwServiceClient extends IBaseCore {
    public void userHeartBeatReq();

    void getMicListUserInfoReq();

    void userOnMaiReq();

    void userExitChannel();

    void userDownMaiResp();

    void userEnterChannel();

    void getBs2TokenMsgReq(String file_name);

    void queryAcctBalanceReq(final long uid);

    void getAuditionSeats();

    void getClerkSeatReq();

    void queryCategoryListReq();

    public void queryMainPageReq();

    /**
     * count and offset page the results; the keyword and transaction answers decoded in
     * PwApiCoreImpl report count, offset and a more flag back to listeners.
     */
    void queryPeipeiInfoByCategoryIdReq(long category_id, int count, int offset);

    void queryPeipeiByKeywordReq(String keyword, int count, int offset);

    void queryPeiPeiCategoryByUidReq(long[] uids);

    void syncOnmicUsersReq(long clerk_uid, List<Long> users);

    void setPeipeiCategoryInfoReq(long categoryID, String categoryPic, String categoryDesc);

    void getPeipeiInfoByUidReq(long seq, long uid);

   	void payOrder(String order_id, long sid, long ssid);
   	void createOrderReq(long boss_uid, long peipei_uid, long category_id, int amount);

    void confirmOrderReq(long seq, long uid, long sid, long ssid, String order_id);

    void getServiceVersion();

    void queryPeipeiTransactionsReq(long seq, int count, int offset);

    void createReceptionOrderReq(long seq);

    void getRechargePayUriReq(long seq, long boss_uid, long sid, long ssid, long amount, int pay_way, int pay_method);

    void queryUserInfoReq(long[] uids);

    /**
     * PwApiCoreImpl hands each answer packet's seq to listeners for channel, order, transaction
     * and uid lookups, the same kinds of request that take a seq here.
     */
    public void searchChannelInfo(long seq, String condition);

    public void searchChannelInfo(long seq);

    void searchOderList(long seq, String order_id,
                        long uid, long sid, int status, int offset,
                        int count);
}
