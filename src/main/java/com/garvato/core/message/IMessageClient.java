package com.garvato.core.message;

import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * 消息列表的通知
 */
public interface IMessageClient extends ICoreClient {

	/**
	 * Answer to MessageListDbCore.queryAllRecords; list is null when the query failed.
	 */
	void onGetDbMsgList(Object context, List<MessageListInfo> list);

	/**
	 * The stored message list changed.
	 */
	void onMessageDbChanged();

	/**
	 * The merged message list, with the context of the request.
	 */
	void onGetMsgList(Object context, List<MessageListInfo> list);

	/**
	 * @param total unread messages of the whole list
	 */
	void onUnReadCountChanged(int total);
}
