/*
 * True only for text that holds an image or voice tag and nothing but whitespace once both kinds
 * of tag are stripped; "[dyimg]a[/dyimg] " passes, "hi [dyimg]a[/dyimg]" does not.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

/**
 * Tells texts that are media and nothing else.
 */
public class MediaChecker {

    public static boolean isRichMediaOnly(String text) {
        if (text == null || !MediaFilter.isMediaMessage(text)) {
            return false;
        }
        String rest = RichTextPatterns.replace(RichTextPatterns.IMAGE, text, "");
        rest = RichTextPatterns.replace(RichTextPatterns.VOICE, rest, "");
        return rest.trim().length() == 0;
    }
}
