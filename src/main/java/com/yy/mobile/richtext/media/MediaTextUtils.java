package com.yy.mobile.richtext.media;

import com.yy.mobile.richtext.RichTextPatterns;

/**
 * Builds image texts of the 1v1 chat and tells protocol messages.
 */
public class MediaTextUtils {

    public static String buildImageText(String url) {
        return ImageMsgText.build(url);
    }

    /**
     * A local image at path being uploaded: progress in percent, -1 for a failed upload.
     */
    public static String buildLocalImageText(String path, int progress) {
        return ImageMsgText.buildWithProgress(path, progress);
    }

    public static boolean isGvpMessage(String text) {
        return RichTextPatterns.contains(RichTextPatterns.GVP_PROTOCOL, text);
    }
}
