package com.yy.core.room;

import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.yy.common.mLog.Logger;
import com.yy.common.richtext.media.MediaFilter;
import com.yy.common.richtext.media.MediaPathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Own channel messages that are not through yet (sending, or failed to send). The chat pages show
 * them after the channel's chat cache with their send state; tapping a failed one sends it again.
 */
public class ChatMessageManager {

    private static final String TAG = "ChatMessageManager";

    private static ChatMessageManager instance;

    private final List<AdapterMessage> pendingMessages = new ArrayList<>();

    public static synchronized ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    /**
     * A copy of the messages still waiting to go out, never null.
     */
    public synchronized List<AdapterMessage> getPendingMessages() {
        return new ArrayList<>(pendingMessages);
    }

    /**
     * Sends a not-sent message again. While the channel is joined it goes out through RoomCore and
     * leaves the pending list (the channel echoes it into the chat cache); otherwise it stays
     * pending, marked NOT_SENDED. Returns the pending entry with the new state.
     */
    public synchronized AdapterMessage addMessage(AdapterMessage message) {
        if (message == null) {
            return null;
        }
        AdapterMessage pending = message;
        int index = pendingMessages.indexOf(message);
        if (index >= 0) {
            pending = pendingMessages.get(index);
            pending.merge(message);
        } else {
            pendingMessages.add(pending);
        }

        RoomCore roomCore = RoomCore.getInstance();
        if (roomCore.getCurrentChannelState() == ChannelState.In_Channel && roomCore.getCurrentChannelInfo() != null) {
            pending.status = ChannelMessage.SENDING;
            String text = pending.text != null ? pending.text : pending.content;
            Logger.info(TAG, "send again: " + pending);
            roomCore.sendMessage(text);
            pending.status = ChannelMessage.SENDED;
            pendingMessages.remove(pending);
        } else {
            Logger.info(TAG, "not in channel, message stays pending: " + pending);
            pending.status = ChannelMessage.NOT_SENDED;
        }
        return pending;
    }

    /**
     * A tapped chat line: a not-sent own message is sent again, any other comes back as it is.
     */
    public AdapterMessage resolveMessage(AdapterMessage message) {
        if (message != null && message.status == ChannelMessage.NOT_SENDED) {
            return addMessage(message);
        }
        return message;
    }

    /**
     * The picture path a media text ([dyimg]path;state=..[/dyimg]) carries, "" when it carries
     * none.
     */
    public String decodeText(String content) {
        List<MediaFilter.MediaInfo> infos = MediaPathUtil.parseMediaInfos(content);
        if (infos.isEmpty() || infos.get(0).content == null) {
            return "";
        }
        return infos.get(0).content;
    }

    /**
     * The local picture of a media text that has not been uploaded, to be shown from the file.
     */
    public String resolveMediaText(String content) {
        if (!MediaPathUtil.isLocalMedia(content)) {
            return "";
        }
        return decodeText(content);
    }
}
