/*
 * Callback contract for channel chat messages, received as a NotifyListener: send-feedback tips,
 * the pending message list, image send failures paired with a CoreError, and updates to the
 * current ChannelMessage.
 */
package com.yy.core.channel.client;

import com.yy.common.notification.NotifyListener;
import com.garvato.core.channel.ChannelMessage;
import com.yy.core.channel.SendMessageFeedbackTips;
import com.garvato.core.CoreError;
import com.yy.core.room.AdapterMessage;

import java.util.List;

public interface IChannelMessageClient extends NotifyListener {

	void onCurrentChatSendMessageFeedbackTips(SendMessageFeedbackTips object);

	void onPendingMessageUpdate(List<AdapterMessage> messages);
	
	void onSendImageError(final AdapterMessage message, final CoreError coreCommError);
	
	void updateCurrentChannelMessage(final ChannelMessage channelMessage);
}
