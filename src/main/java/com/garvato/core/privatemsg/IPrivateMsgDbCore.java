package com.garvato.core.privatemsg;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Local store operations for private messages. Both savePrivateMsg overloads update or insert and
 * report through the callback passed in, not through IPrivateMsgDbClient.
 */
public abstract interface IPrivateMsgDbCore extends IBaseCore {
	/**
	 * 插入单条信息
	 * 
	 * @param conversationId
	 * @param info
	 * @param ignoreIfSameWithLatest
	 */
	void insertInfoMsg(String conversationId, PrivateMsgInfo info, boolean ignoreIfSameWithLatest);

	/**
	 * 每次打开消息UI界面都需要查询最新的本地消息
	 */
	void queryPrivateMsgConversationSnapshotList();

	/**
	 * 更新或插入单条消息
	 * 
	 * @param info
	 * @param newFields
	 */
	void savePrivateMsg(PrivateMsgInfo info, List<String> newFields, PrivateMsgDb.Callback<PrivateMsgInfo> callback);

	/**
	 * 批量插入私信
	 * 
	 * @param infos
	 */
	void savePrivateMsg(List<PrivateMsgInfo> infos, List<String> newFields, PrivateMsgDb.Callback<List<PrivateMsgInfo>> callback);

	/**
	 * 查询最大同步时间戳
	 */
	void queryMaxMsgSeqId();

	/**
	 * 更新本地MaxSynchronousSeqId时间戳
	 * 
	 * @param seq_id
	 */
	void updateMaxSynchronousSeqId(long seq_id);

	/**
	 * 查询全部未读消息数
	 */
	void queryUnreadMsgCount();

	/**
	 * 更新某会话为正在阅读的状态
	 * 
	 * @param cid
	 */
	void updateReadedByConversationId(String cid);

	/**
	 * This one reports through the given callback. The snapshot it passes holds the unread count
	 * and the latest message.
	 */
	public void queryUnreadPrivateMsgCountAndLatestPrivateMsg(PrivateMsgDb.Callback<PrivateMsgConversationSnapshot> callback);

	/**
	 * 清空所有私聊消息
	 */
	void cleanPrivateMsg();

	/**
	 * 删除指定私聊消息
	 * 
	 * @param id
	 */
	void deletePrivateMsg(final int id);

	/**
	 * 删除多条指定私聊消息
	 * 
	 * @param list
	 */
	void batchDeletePrivateMsg(List<PrivateMsgInfo> list);

	/**
	 * 删除指定会话的私聊消息
	 * 
	 * @param conversationId
	 */
	void deletePrivateMsgByConversationId(String conversationId);

	/**
	 * 显示特定会话ID的私聊消息
	 * 
	 * @param cid
	 */
	void queryAllPrivateMsgByConversationId(String cid);

	/**
	 * 查询某指定用户的未读消息数
	 */
	void queryUnreadMsgCountByUid(long fromUid);
}
