package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

/**
 * Replaces app protocol blocks in a text.
 */
public class ProtocolFilter {

    public static String replaceProtocol(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.GVP_PROTOCOL, text, replacement);
    }
}
