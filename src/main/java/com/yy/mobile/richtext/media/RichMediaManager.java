package com.yy.mobile.richtext.media;

import com.yy.mobile.http.Cache;

/**
 * Gives the photo viewer the cache of image bytes.
 */
public class RichMediaManager {
    private static final RichMediaManager INSTANCE = new RichMediaManager();

    public static RichMediaManager getInstance() {
        return INSTANCE;
    }

    public Cache getImageCache() {
        return MediaCacheManager.instance().getImageCache();
    }
}
