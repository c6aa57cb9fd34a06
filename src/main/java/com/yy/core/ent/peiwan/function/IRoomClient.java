/*
 * Listener contract for a voice-channel room screen, made of callbacks. They deliver channel state
 * (join results, online users, mic queue, volumes, chat send feedback), peiwan service replies
 * (categories, companion profiles, seats, waiting bosses, balances, recharge links) and order
 * events (create, confirm, pay, status broadcasts). Most replies arrive already parsed into the
 * nested data classes of the protocols package, often next to an int result code. It extends
 * NotifyListener, so every implementor is also a notification receiver. Two string constants hold
 * callback method names, spelled exactly as the methods onChannelFinish and onPushOnlineUser.
 */
package com.yy.core.ent.peiwan.function;

import android.support.v4.util.LongSparseArray;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.gamevoice.channel.MobileChannelInfo;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.CoreError;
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
import com.garvato.core.ent.peiwan.protocols.UserDownMalResp;
import com.garvato.core.gamevoice.AudioVolume;
import com.garvato.core.media.MicSpeaker;
import com.garvato.core.gamevoice.api.MobileChannelRole;
import com.yy.core.room.AdapterMessage;
import com.garvato.core.user.UserInfo;
import com.bratevik.outlet.SessEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IRoomClient extends NotifyListener {

	/**
	 * 广播连接过程
	 */
	void onChannelChanged(ChannelInfo channelInfo);

	/**
	 * Pairs the channel that was asked for with a CoreError describing how the join request turned
	 * out.
	 */
	void onRequestJoinChannel(ChannelInfo channelInfo, CoreError coreError);

	void leaveCurrentChannel(ChannelInfo channelInfo);

	/**
	 * Takes no arguments; it only signals the event, so any channel list has to be fetched or held
	 * elsewhere.
	 */
	void onRequestChannelInfoList();

	/**
	 * 更新频道用户userIdList
	 * 
	 * @param speakerList
	 */
	void onUpdateOnlineUserIdList(LinkedList<Long> speakerList, LongSparseArray<ChannelUserInfo> arrays, CoreError e);

	/**
	 * 在线用户列表推送
	 * 
	 * @param newUserList
	 * @param dropUsers
	 */
	void onPushOnlineUser(long[] newUserList, List<ChannelUserInfo> dropUsers);

	/**
	 * 设置当前用户权限
	 * 
	 * @param role
	 */
	void updateCurLoginUserRole(MobileChannelRole role);

	/**
	 * 分页更新老板列表
	 * 
	 * @param userInfoList
	 */
	void onUpdateOnlineUserInfoList(List<UserInfo> userInfoList);

	/**
	 * 更新管理员列表
	 * 
	 * @param adminList
	 */
	void onUpdateManagerInfoList(List<UserInfo> adminList);

	/**
	 * 频道成员进入离开，用于更新频道成员排行
	 * 
	 * @param userInfo
	 * @param isJoinChanel
	 */
	void onUpdateChanelMember(UserInfo userInfo, boolean isJoinChanel);

	/**
	 * 设置当前麦序
	 * 
	 * @param maxList
	 */
	void onUpdateMaixu(List<Long> maxList, long leftCount);

	/**
	 * 更新在线人数
	 * 
	 * @param count
	 */
	void onUpdateOnlineUserNum(long count);

	/**
	 * No-argument signal; the receiver has to read mic state from wherever it keeps it.
	 */
	void updateMic();

	/**
	 * Passes the newly added message together with the full message list, so a receiver can either
	 * append the single item or redisplay all of them.
	 */
	void updateChannelMessage(AdapterMessage msg, List<AdapterMessage> datas);

	/**
	 * 更新多频道在线人数
	 */
	void onUpdateSubChannelOnlineUserNum();

	/**
	 * 更新音量
	 * 
	 * @param audioVolumes
	 */
	void updateAudioVolumeList(CopyOnWriteArrayList<AudioVolume> audioVolumes);

	void updateMicStatus(boolean currActionUp);

	/**
	 * 连麦队列
	 * 
	 * @param queueMicSpeakerList
	 */
	void updateQueueMicSpeakerList(LinkedList<MicSpeaker> queueMicSpeakerList);

	/**
	 * 聊天信息发送回执
	 */
	void onChatSendMessageFeedbackTips(int code);

	/**
	 * 麦克风捕获异常通知
	 */
	void onAudioCaptureErrorNotify();

	// 在切换模式时，通知ui更新
	void onChangeMobileChannelModeSuccess(MobileChannelInfo.SpeakModal modal, boolean bAuditoriumNeedVerify);

	void onRefreshData();

	/**
	 * 创建完订单之后 通知前端
	 * 
	 * @param createOrderRespData
	 */
	void onCreateOrderNotify(CreateOrderResp.CreateOrderRespData createOrderRespData);

	/**
	 * 创建订单错误信息通知
	 * 
	 * @param msg
	 */
	void onCreateOrderRespError(String msg);

	/**
	 * 确认订单成功 通知前端
	 * 
	 * @param confirmOrderRespData
	 */
	void onConfirmOrder(ConfirmOrderResp.ConfirmOrderRespData confirmOrderRespData);

	/**
	 * 支付之后结果
	 * 
	 * @param msg
	 * @param resultCode 
	 */
	void onPayResult(PayOrderResp.PayOrderRespData msg,int resultCode);

	/**
	 * Carries only the raw int status; the OrderStatus enum in this package lists the client and
	 * backend codes such a value can be compared against.
	 */
	void onOrderStateNotice(int status);

	void onGetAuditionSeats(List<GetAuditionSeatsResp.GetAuditionSeatsRespItem> list);

	/**
	 * Shares its exact signature with onMicListUserInfoBroadcast below, so one handler body can
	 * serve both the reply path and the broadcast path.
	 */
	void onMicListUserInfo(int code, GetMicListUserInfoResp.User[] list);

	void onAuditinoUserStatuBroadCast(AuditionUserStateBroadcast.AuditionUserStateBroadcastData data);

	void onAuditionSeatsBroadcast(AuditionSeatBroadcast.AuditionSeatBroadcastData data);

	void onMicListUserInfoBroadcast(int code, GetMicListUserInfoResp.User[] list);

	void onGetClerkSeats(GetClerkSeatsResp.GetClerkSeatRespData data);

	void onDownMai(UserDownMalResp.UserDownMalRspData data);

	/**
	 * Has the same parameters as onQueryWaitingBossListResp, and onAddBossWaitingList matches
	 * onAddBossWaitingListResp the same way; an implementor must fill in both members of each
	 * pair.
	 */
	void onQueryWaitingBossList(int code, List<QueryWaitingBossResp.BossItem> list);

	void onAddBossWaitingList(int code);

	void onRemoveBossFromWaitingList(int code);

	void onQueryWaitingBossListResp(int code, List<QueryWaitingBossResp.BossItem> list);

	void onAddBossWaitingListResp(int code);

	void notifyKickOff();

	/**
	 * Both system broadcasts hand over only the decoded payload object, with no separate result
	 * code.
	 */
	void onSysOrderNotificationBroadcast(
			SysOrderNotificationBroadcast.SysOrderNotificationBroadcastData sysOrderNotificationBroadcastData);

	void onSysNotificationBroadCast(
			SysNotificationBroadCast.SysNotificationBroadCastData sysOrderNotificationBroadcastData);

	/**
	 * Separate from onRefreshData above; both must be implemented.
	 */
	public void refeshData();

	/**
	 * 客服秘书排麦
	 */
	void createRectionOrder(int userId);

	/**
	 * 查询老板静态信息(昵称、头像等)
	 */
	void onQueryUserInfo(QueryUserInfoResp.QueryUserInfoRespData peipeiInfoByUidRespData);

	/**
	 * 查询老板动态信息(余额、家族等)
	 */
	void onGetBalance(QueryAcctBalanceResp.QueryAcctBalanceRespData queryAcctBalanceRespData);

	void onGetBs2TokenMsg(GetBs2TokenMsgResp.GetBs2TokenMsgRespData getBs2TokenMsgRespData);

	/**
	 * Overloaded: this form passes the result code and order id alongside the payload, while the
	 * one below passes the payload alone.
	 */
	void onGetRechargePayUri(int resultCode, String orderId, GetRechargePayUrlResp.GetRechargePayUrlRespData data);

	void onGetRechargePayUri(GetRechargePayUrlResp.GetRechargePayUrlRespData data);

	void onChangeCurrentChannelUserInfo(ChannelUserInfo channelUserInfo);

	/**
	 * The yyid is echoed back, so a receiver can match this channel list to the searchChannelInfo
	 * request that asked for it.
	 */
	void onGetChannelInfo(long yyid, List<QueryChannelResp.ChannelData> channelDataList, int chid);

	void onQueryPeipeiCategoryByUid(QueryPeipeiCategoryByUidResp.PeipeiCateInfo[] peipeiCateInfos);

	void onQueryCategoryList(List<QueryCategoryListResp.CategoryItem> categoryItemlist,
			List<QueryCategoryListResp.QueryCateGoryListRespDataItem> broadcase);

	void onQueryPeipeiInfoByCategoryId(
			QueryPeipeiInfoByCategoryidResp.QueryPeipeiInfoByCategoryidRespData peipeiInfoByCategoryidRespData);

	/**
	 * Echoes page and page size with the result code so a receiver can place the items of a paged
	 * keyword search.
	 */
	void onQueryPeipeiByKeyWord(int resultCode, int page, int pagesize, QueryPeipeiByKeywordResp.PeipeiItem[] list);

	/**
	 * Carries the uid the profile belongs to, so replies can be told apart when several profiles
	 * are requested.
	 */
	void onGetPeipeiInfoByUid(long uid, GetPeipeiInfoByUidResp.GetPeipeiInfoByUidRespData getPeipeiInfoByUidRespData);

	void onSetPeipeiCategoryInfo(int result);

	/**
	 * Receives a SessEvent multi-kick code, while onMultiKickNotify below gets a message string
	 * instead.
	 */
	void onKickMulti(SessEvent.ETSessMultiKick code);

	void onMultiKickNotify(String message);

	void showToast(String info);

	void onQueryMainPage(List<QueryMainPageResp.ChannelItem> channelItems,
			List<QueryMainPageResp.CategoryItem> categoryItems, List<QueryMainPageResp.BannerItem> bannerItems);

	/**
	 * Echoes totalCount, page number, page size, item count and uid with the items, which is
	 * enough to tell whether more pages remain; for example, totalCount 45 at pageSize 20 gives
	 * three pages, the last holding 5 items.
	 */
	void onQueryPeipeiTransactinResp(long totalCount, int pageNo, int pageSize, int count,
			long uid, List<QueryPeipeiTransactionsResp.TransactionItem> transactionItems);

	/**
	 * Unlike the transaction reply, it carries only totalCount, uid and pageNo, so the page size
	 * has to be taken from the request.
	 */
	void onGetOrderList(long totalCount, long uid, int pageNo, List<QueryOrderResp.QueryOrderItem> list);

	void onPlaceOrderResult(int resultCode);

	// 频道状态
	public static final String ON_CHANNEL_FINISH = "onChannelFinish";
	/**
	 * ON_CHANNEL_FINISH above holds this method's name as a string, and ON_PUSH_ONLINE_USER below
	 * holds the name of onPushOnlineUser; as interface fields, both are implicitly static and
	 * final.
	 */
	void onChannelFinish();
	public static final String ON_PUSH_ONLINE_USER = "onPushOnlineUser";

	void updateMobileChannelInfo(MobileChannelInfo mobileChannelInfo);

	/**
	 * Both kick callbacks take event types from the bratevik SessEvent class.
	 */
	void onChannelKickoff(SessEvent.ETSessKickoff eventID);

	void micLeaveSucess();

	void onChangeTab(long uid, String tab);
}
