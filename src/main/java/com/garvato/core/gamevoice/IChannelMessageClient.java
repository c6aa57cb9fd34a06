/*
 * Callbacks a channel message core fires to clients: pending-list changes and image send failures
 * with the message and error.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;
import com.garvato.core.channel.ChannelMessage;

import java.util.List;

public interface IChannelMessageClient extends ICoreClient {
    public void onPendingMessageUpdate(List<ChannelMessage> pendingSendUrls);

    public void onSendImageError(String iurl, ChannelMessage message, CoreError error);
}
