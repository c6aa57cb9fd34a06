package com.yy.mobile.richtext;

/**
 * Says whether a text holds a channel ticket.
 */
public class ChannelTicketMatcher {

    public static boolean containsTicket(CharSequence text) {
        return ChannelTicketFilter.containsTicket(text);
    }
}
