package com.garvato.core.message;

import com.garvato.core.IBaseCore;

import java.util.Collection;
import java.util.List;

/**
 * 消息列表的存储（IM 数据库）；查询结果通过 IMessageClient 通知
 */
public interface MessageListDbCore extends IBaseCore {

	void queryAllRecords(Object context);

	void insertOrUpdateRecord(MessageListInfo info);

	void updateRecordSilence(List<MessageListInfo> records);

	void delRecord(long entityId, MessageListInfo.MsgType msgType);

	void delMessageListExcept(Collection<Integer> entityIds, MessageListInfo.MsgType type);

	void delMessageList(Collection<? extends Number> entityIds, MessageListInfo.MsgType type);

	void setTop(long entityId, MessageListInfo.MsgType msgType, long topTime);

	void setUnreadCount(long entityId, MessageListInfo.MsgType msgType, long count);
}
