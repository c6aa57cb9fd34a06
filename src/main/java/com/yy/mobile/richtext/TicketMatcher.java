package com.yy.mobile.richtext;

/**
 * Says whether a text holds a ticket (a yy:// link).
 */
public class TicketMatcher {

    public static boolean containsTicket(CharSequence text) {
        return TicketFilter.containsTicket(text);
    }
}
