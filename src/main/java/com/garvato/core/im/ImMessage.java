package com.garvato.core.im;

/**
 * One chat message as the IM service hands it over, before it becomes a stored 1v1 or group
 * message.
 */
public class ImMessage {

	public long senderUid;

	/** Sequence of the message within its conversation. */
	public long seqId;

	/** Send time in milliseconds. */
	public long timeStamp;

	public String text;

	public String nickName;
}
