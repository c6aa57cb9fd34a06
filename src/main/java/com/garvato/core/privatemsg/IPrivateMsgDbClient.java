package com.garvato.core.privatemsg;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * Callbacks for the local message store; most pair with the IPrivateMsgDbCore method of the same
 * name. The three delete callbacks call their first flag isServerConnected where the others say
 * isSucceed. The flag has the same type and position in both, so read it by position.
 */
public abstract interface IPrivateMsgDbClient extends ICoreClient {
	/**
	 * 更新最后同步的时间回调
	 * 
	 * @param isSucceed
	 */
	public void onUpdateMaxSynchronousSeqId(boolean isSucceed);

	/**
	 * 更新_Readed字段回调
	 * 
	 * @param isSucceed
	 */
	public void onUpdateWaintingSynchronousMsgCount(boolean isSucceed);

	/**
	 * 插入单条信息回调
	 * 
	 * @param isSucceed
	 */
	public void onSavePrivateMsg(boolean isSucceed, PrivateMsgInfo info);

	/**
	 * 批量插入私信回调
	 * 
	 * @param isSucceed
	 */
	public void onBatchSavePrivateMsg(boolean isSucceed, List<PrivateMsgInfo> list);

	/**
	 * 更新某会话为正在阅读的状态回调
	 * 
	 * @param isSucceed
	 */
	public void onUpdateReadedByConversationId(boolean isSucceed, String cid);

	/**
	 * 查询私聊消息
	 * 
	 * @param isSucceed
	 */
	public void onQueryUnreadPrivateMsgCount(boolean isSucceed, int unreadCount);

	/**
	 * 查询会话快照列表回调
	 * 
	 * @param isSucceed
	 */
	public void onQueryConversationSanpshotList(boolean isSucceed, List<PrivateMsgConversationSnapshot> resultList);

	/**
	 * 查询最大同步时间戳回调
	 * 
	 * @param isSucceed
	 */
	public void onQueryMaxMsgSeqid(boolean isSucceed, long seqid);

	/**
	 * 清空所有私聊消息回调
	 * 
	 * @param isSucceed
	 */
	public void onCleanPrivateMsg(boolean isSucceed);

	/**
	 * 删除指定私聊消息回调
	 * 
	 * @param id
	 */
	public void onDeletePrivateMsg(boolean isServerConnected, int id);

	/**
	 * 删除多条指定私聊消息回调
	 * 
	 * @param list
	 */
	public void onBatchDeletePrivateMsg(boolean isServerConnected, List<PrivateMsgInfo> list);

	/**
	 * 删除指定会话的私聊消息回调
	 * 
	 * @param conversationId
	 */
	public void onDeletePrivateMsgByConversationId(boolean isServerConnected, String conversationId);

	/**
	 * 显示特定会话ID的私聊消息回调
	 * 
	 * @param resultList
	 */
	public void onQueryAllPrivateMsgByConversationId(boolean isSucceed, List<PrivateMsgInfo> resultList);

	/**
	 * 查询某指定用户的未读消息数
	 * 
	 * @param isSucceed
	 */
	public void onQueryUnreadPrivateMsgCountByUid(boolean isSucceed, int unreadCount);

	/**
	 * 查询未读消息数同时返回最新的一条消息给主界面
	 * 
	 * @param isSucceed
	 */
	public void onQueryUnreadPrivateMsgCountAndLatestMsg(boolean isSucceed, int unreadCount, PrivateMsgInfo info);
}
