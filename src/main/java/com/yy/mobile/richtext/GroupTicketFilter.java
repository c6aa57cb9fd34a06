package com.yy.mobile.richtext;

/**
 * Finds and replaces group tickets in a text.
 */
public class GroupTicketFilter {

    public static boolean containsTicket(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.GROUP_TICKET, text);
    }

    public static String replaceTicket(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.GROUP_TICKET, text, replacement);
    }
}
