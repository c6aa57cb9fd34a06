package com.garvato.core.privatemsg;

import com.garvato.core.ICoreClient;

import java.util.List;
import java.util.Map;

/**
 * Callbacks from the private message core to its listeners. Every callback except
 * onReceivePrivateMsg takes the success flag as its first argument.
 */
public interface IPrivateMsgClient extends ICoreClient {
	/**
	 * 推送的私聊消息
	 * 
	 * @param infos
	 */
	void onReceivePrivateMsg(Map<String, List<PrivateMsgInfo>> infos);

	/**
	 * 发送单条私聊消息回调
	 * 
	 * @param isSucceed
	 * @param errorMsg
	 * @param msg
	 */
	void onPublishPrivateMsg(boolean isSucceed, String errorMsg, PrivateMsgInfo msg);

	/**
	 * 发送多条消息中的一条回调
	 * 
	 * @param isSucceed
	 * @param errorMsg
	 * @param msg
	 */
	void onRePublishPrivateMsg(boolean isSucceed, String errorMsg, PrivateMsgInfo msg);

	/**
	 * 更新全局私聊开关回调
	 * 
	 * @param isSucceed
	 * @param clientIp
	 */
	void onUpdateMasterBlockSwitch(boolean isSucceed, boolean clientIp);

	/**
	 * 发送提示信息后插入DB回调
	 * 
	 * @param isSucceed
	 * @param msg
	 */
	void onInsertInfoPrivateMsgInfo(boolean isSucceed, PrivateMsgInfo msg);

	/**
	 * 修改私聊开关回调
	 */
	void onUpdateBlockSwitch(boolean isSucceed, long uid, boolean isContinue);

	/**
	 * 查询私聊开关回调
	 */
	void onQueryBlockSwitch(boolean isSucceed, long uid, boolean isContinue);

	/**
	 * Answers queryPrivateMsgSwitch for uid. clientIp holds the switch value that came back.
	 */
	void onQueryPrivateMsgSwitch(boolean isSucceed, long uid, boolean clientIp);

	/**
	 * 消息列表UI请求获取全部未读消息数和最新私聊消息的回调
	 * 
	 * @param isSucceed
	 * @param unreadCount
	 * @param currMsg
	 */
	void onQueryWaitingSynchronousPrivateMsgCountAndLatestPrivateMsg(boolean isSucceed, int unreadCount, PrivateMsgInfo currMsg);
}
