package com.yy.common.richtext;

/**
 * A chat text read by RichTextParser.parse, and the kinds of data a click on rich text hands to
 * its listener.
 */
public class RichTextMessage {

    /**
     * The text as a plain row shows it: each rich-text piece replaced by its label.
     */
    public String text;

    public RichTextMessage(String text) {
        this.text = text;
    }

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
