package com.garvato.core.message;

import com.garvato.core.IBaseCore;

/**
 * 消息页的会话列表：从 IM 数据库读出，结果通过 IMessageClient.onGetMsgList 通知，
 * 未读总数通过 IMessageClient.onUnReadCountChanged 通知
 */
public interface MessageListCore extends IBaseCore {

	void reqMessageList();

	void setUnreadCount(long entityId, MessageListInfo.MsgType msgType, long count);
}
