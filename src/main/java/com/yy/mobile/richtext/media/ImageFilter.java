/*
 * Entry points for image tags, all backed by RichTextPatterns.IMAGE. isImageMessage is the same
 * test as containsImage, so a text holding one tag anywhere counts.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

import java.util.regex.Matcher;

/**
 * Finds and replaces image tags in a text.
 */
public class ImageFilter {

    public static boolean containsImage(String text) {
        return RichTextPatterns.contains(RichTextPatterns.IMAGE, text);
    }

    public static boolean isImageMessage(String text) {
        return containsImage(text);
    }

    public static Matcher matchImage(String text) {
        return RichTextPatterns.IMAGE.matcher(text);
    }

    /**
     * A null text gives null, and a null replacement removes the tags.
     */
    public static String replaceImage(String text, String replacement) {
        return RichTextPatterns.replace(RichTextPatterns.IMAGE, text, replacement);
    }
}
