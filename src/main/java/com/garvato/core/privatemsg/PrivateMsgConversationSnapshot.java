/*
 * Per-conversation summary holding the remote user id, unread count and latest message.
 */
package com.garvato.core.privatemsg;

public class PrivateMsgConversationSnapshot {
	public long mRemoteUid;
	public int mUnreadMsgCount;
	public PrivateMsgInfo mLatestPrivateMsg;
}
