package com.yy.mobile.richtext;

/**
 * Finds and replaces any ticket (yy:// link) in a text.
 */
public class TicketFilter {

    public static boolean containsTicket(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.TICKET, text);
    }

    public static String replaceTicket(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.TICKET, text, replacement);
    }
}
