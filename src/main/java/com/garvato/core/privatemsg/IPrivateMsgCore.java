package com.garvato.core.privatemsg;

import com.garvato.core.IBaseCore;

import java.util.List;

/**
 * Private message operations offered to the UI. Most methods return nothing, so their outcome
 * arrives through the like-named callbacks in IPrivateMsgClient. publishPrivateMsg, insertInfoMsg
 * and rePublicPrivateMsg return a PrivateMsgInfo at once. synchronousPrivateMsg does the full
 * sync, and synchronousPrivateMsgFromUid syncs from a given uid.
 */
public abstract interface IPrivateMsgCore extends IBaseCore {

	/**
	 * 更新接受全局私聊开关标识为参数的值
	 * 
	 * @param clientIp
	 *            true 打开 false 关闭
	 */
	void updatePrivateMsgSwitch(boolean clientIp);

	/*
	 * 更新黑名单列表
	 */
	void updateBlockUser(long uid, boolean clientIp);

	/*
	 * 查询用户是否是黑名单
	 */
	void queryIsBlockUser(long uid);

	/**
	 * 用于查询用户对你是否接受私信
	 */
	void queryPrivateMsgSwitch(long uid);

	/**
	 * 查询是否全部接受
	 * 
	 * @return isOK true 正常 false 限制
	 */
	boolean isMasterSwitchOpen();

	/**
	 * 向服务端查询最新的私聊消息
	 */
	void queryLatestPrivateMsgFromRemote();

	/**
	 * 全局同步（不存在本地表/首次启动）
	 */
	void synchronousPrivateMsg(PrivateMsgCoreImpl.SynchronousTag tag);

	/**
	 * 增量同步
	 */
	void synchronousPrivateMsgFromUid(PrivateMsgCoreImpl.SynchronousTag tag, long uid);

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
	 * 发送单条单条私聊信息
	 * 
	 * @param to
	 *            目标Uid
	 * @param msg
	 *            文本消息
	 * @return
	 */
	PrivateMsgInfo publishPrivateMsg(long to, String msg);

	/**
	 * 插入单条信息
	 * 
	 * @param tips
	 * @param errorCode
	 * @param isContinue
	 * @return
	 */
	PrivateMsgInfo insertInfoMsg(String tips, String errorCode, boolean isContinue);

	/**
	 * 重新发送信息
	 * 
	 * @param msg
	 * @return
	 */
	PrivateMsgInfo rePublicPrivateMsg(PrivateMsgInfo msg);

	/**
	 * 更新本地消息为已读(设置某个会话全部消息为已读，消息界面用得到)
	 * 
	 * @param cid
	 */
	void updateReadByConversationId(String cid);

	/**
	 * 查询本地私聊消息
	 */
	void queryPrivateMsgConversationSnapshotList();

	/**
	 * 查询未读消息和最新一条私聊消息
	 */
	void queryUnreadPrivateMsgCountAndLatestPrivateMsg();
}
