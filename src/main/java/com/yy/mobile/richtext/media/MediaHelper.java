package com.yy.mobile.richtext.media;

import com.yy.mobile.http.Cache;

/**
 * The image side of chat media: its directory and its byte cache.
 */
public class MediaHelper {
    private static final MediaHelper INSTANCE = new MediaHelper();

    public static MediaHelper getInstance() {
        return INSTANCE;
    }

    public String getCachePath() {
        return MediaCacheManager.instance().getImageDir().getAbsolutePath();
    }

    public Cache getImageCache() {
        return MediaCacheManager.instance().getImageCache();
    }
}
