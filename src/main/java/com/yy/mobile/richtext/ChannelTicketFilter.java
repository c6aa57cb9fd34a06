/*
 * Both methods delegate to RichTextPatterns with the CHANNEL_TICKET pattern, one to test for a
 * match and one to replace matches.
 */
package com.yy.mobile.richtext;

/**
 * Finds and replaces channel tickets in a text.
 */
public class ChannelTicketFilter {

    public static boolean containsTicket(CharSequence text) {
        return RichTextPatterns.contains(RichTextPatterns.CHANNEL_TICKET, text);
    }

    public static String replaceTicket(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.CHANNEL_TICKET, text, replacement);
    }
}
