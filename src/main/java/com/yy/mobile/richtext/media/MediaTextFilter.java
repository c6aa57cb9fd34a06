package com.yy.mobile.richtext.media;

/**
 * Tells texts that hold media (images or voices).
 */
public class MediaTextFilter {

    public static boolean isMediaText(String text) {
        return MediaFilter.isMediaMessage(text);
    }
}
