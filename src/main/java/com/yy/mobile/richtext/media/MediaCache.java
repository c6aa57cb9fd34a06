/*
 * Singleton that returns the voice directory from MediaCacheManager, so it follows any name set
 * there.
 */
package com.yy.mobile.richtext.media;

import java.io.File;

/**
 * Where downloaded voice files are kept.
 */
public class MediaCache {
    private static final MediaCache INSTANCE = new MediaCache();

    public static MediaCache getInstance() {
        return INSTANCE;
    }

    public File getCacheDir() {
        return MediaCacheManager.instance().getVoiceDir();
    }
}
