package com.yy.common.richtext;

/**
 * The kinds of data a click on rich text hands to its listener.
 */
public class RichTextMessage {

    /**
     * A ticket that leads to a channel (RichTextClick.AirTicketInfo).
     */
    public interface ChannelTicket {
        long getChannelId();

        long getSubChannelId();
    }

    /**
     * A channel ticket shown as the air-ticket picture.
     */
    public interface AirTicket extends ChannelTicket {
    }
}
