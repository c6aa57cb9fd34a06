package com.yy.core.room;

import com.garvato.core.channel.ChannelMessage;

/**
 * A line of the channel chat list: a channel message (nickname, text, type 100-116 for the
 * system notices) and when the core received it. The chat pages show prefix + nick + content and
 * a time tip when lastTime is far from timeStamp.
 */
public class AdapterMessage extends ChannelMessage {

    /** When the core received the message, in milliseconds. */
    public long time;

    /** Send state of an own message: NOT_SENDED, SENDING or SENDED. */
    public int status;

    public String prefix;
    public String nick;
    public String content;
    /** Words of content to highlight in a system notice. */
    public String[] tips;
    /** The time of the line above, for the time tip. */
    public long lastTime;

    /**
     * Takes over the newer state of the same message (sent again, or its send state changed).
     */
    public void merge(AdapterMessage message) {
        if (message == null || message == this) {
            return;
        }
        update(message);
        status = message.status;
        time = message.time;
        prefix = message.prefix;
        nick = message.nick;
        content = message.content;
        tips = message.tips;
    }

    @Override
    public String toString() {
        return "AdapterMessage{type=" + type + ", uid=" + uid + ", nickname=" + nickname + ", text=" + text
                + ", time=" + time + "}";
    }
}
