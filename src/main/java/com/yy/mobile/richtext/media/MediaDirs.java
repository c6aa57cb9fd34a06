/*
 * Singleton that gives the voice directory from MediaCacheManager, the same one MediaCache
 * returns.
 */
package com.yy.mobile.richtext.media;

import java.io.File;

/**
 * The media directories (see MediaCacheManager).
 */
public class MediaDirs {
    private static final MediaDirs INSTANCE = new MediaDirs();

    public static MediaDirs getInstance() {
        return INSTANCE;
    }

    public File getVoiceDir() {
        return MediaCacheManager.instance().getVoiceDir();
    }
}
