/*
 * Keeps the names of the image and voice directories under the app's cache directory, plus a
 * DefaultCache over the image directory that is built on first use. setCacheDirs changes either
 * name and drops that cache, so the next getImageCache builds it over the new directory.
 */
package com.yy.mobile.richtext.media;

import android.content.Context;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DefaultCache;

import java.io.File;

/**
 * The directories of chat media (images, voices) under the app's cache directory, and the cache
 * of image bytes kept in the image directory.
 */
public class MediaCacheManager {
    private static final String DEFAULT_IMAGE_DIR = "media" + File.separator + "image";
    private static final String DEFAULT_VOICE_DIR = "media" + File.separator + "voice";
    private static final MediaCacheManager INSTANCE = new MediaCacheManager();

    /**
     * Defaults are "media" and "image" (or "voice") joined with File.separator; a null argument to
     * setCacheDirs keeps the current name.
     */
    private String imageDirName = DEFAULT_IMAGE_DIR;
    private String voiceDirName = DEFAULT_VOICE_DIR;
    private Cache imageCache;

    public static MediaCacheManager instance() {
        return INSTANCE;
    }

    /**
     * Directory names relative to the app's cache directory.
     */
    public synchronized void setCacheDirs(String imageDir, String voiceDir) {
        if (imageDir != null) {
            imageDirName = imageDir;
        }
        if (voiceDir != null) {
            voiceDirName = voiceDir;
        }
        imageCache = null;
    }

    public File getImageDir() {
        return dir(imageDirName);
    }

    public File getVoiceDir() {
        return dir(voiceDirName);
    }

    /**
     * Synchronized together with setCacheDirs, so building the cache and changing the names do not
     * interleave.
     */
    public synchronized Cache getImageCache() {
        if (imageCache == null) {
            imageCache = new DefaultCache(getImageDir());
        }
        return imageCache;
    }

    /**
     * Resolves the name against the app context's cache directory on every call and creates it
     * when missing; a failed mkdirs is not reported.
     */
    private static File dir(String name) {
        Context context = AppConfig.getInstance().getAppContext();
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
