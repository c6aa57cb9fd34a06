package com.yy.mobile.richtext.media;

import com.yy.mobile.http.Cache;

/**
 * What the image viewers load with: the cache that keeps the image bytes (for saving).
 */
public class MediaConfig {
    private static final MediaConfig INSTANCE = new MediaConfig();

    public static MediaConfig getInstance() {
        return INSTANCE;
    }

    public Cache getImageConfig() {
        return MediaCacheManager.instance().getImageCache();
    }

    public Cache getOptions() {
        return getImageConfig();
    }
}
