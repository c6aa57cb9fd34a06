package com.yy.mobile.richtext.media;

/**
 * Builds the text of an image message.
 */
public class ImageMsgText {

    public static String build(String url) {
        return MediaFilter.buildImageTag(url, MediaFilter.PROGRESS_DONE);
    }

    /**
     * While the image at path uploads: progress in percent, -1 for a failed upload.
     */
    public static String buildWithProgress(String path, int progress) {
        return MediaFilter.buildImageTag(path, progress);
    }
}
