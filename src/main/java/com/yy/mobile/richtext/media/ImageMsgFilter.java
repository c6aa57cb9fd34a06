package com.yy.mobile.richtext.media;

import java.util.List;

/**
 * Reads image messages.
 */
public class ImageMsgFilter {

    public static boolean isImageMsg(String text) {
        return ImageFilter.containsImage(text);
    }

    public static List<MediaFilter.MediaInfo> parseMediaInfos(String text) {
        return MediaFilter.findImages(text);
    }

    /**
     * True when the image content is a network url, i.e. the upload is done.
     */
    public static boolean isUploaded(String content) {
        return MediaFilter.isNetworkUrl(content);
    }
}
