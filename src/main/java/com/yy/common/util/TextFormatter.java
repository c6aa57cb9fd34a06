package com.yy.common.util;

/**
 * Tidies text a user typed before it is sent as a channel property.
 */
public class TextFormatter {

    /**
     * Line breaks become "\n" and surrounding blanks are dropped; null stays null.
     */
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "\n").replace('\r', '\n').trim();
    }
}
