/*
 * Configures Glide as a GlideModule: applyOptions sizes a memory cache, takes the bitmap pool and
 * memory cache from ImageLoader, passes the builder to ImageLoader.applyTo, and sets disk-cache
 * factories; registerComponents routes GlideUrl loads through an OkHttp loader. The anonymous
 * disk-cache factory reads the cacheDir field only when Glide calls build, so initCacheDir, which
 * fills that field from getDiskCacheDir, has to run before then for that factory to see a
 * directory.
 */
package com.yy.peiwan.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.httpfetcher.okhttp.OkHttpUrlLoader;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.pref.PrefStore;

import java.io.File;
import java.io.InputStream;

public class GlideConfiguration implements GlideModule {

    /**
     * 缓存大小 100M
     */
    public static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

    /**
     * Written by initCacheDir and read by the DiskCache.Factory in applyOptions; null until
     * initCacheDir has run.
     */
    private File cacheDir;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        //缓存目录
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // Runs as a side effect of each build call, not when applyOptions runs.
                PrefStore.getInstance().setCacheName("imagefile");
                return DiskLruCacheWrapper.get(cacheDir, DISK_CACHE_SIZE);
            }
        });

        //设置一个更大的内存
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // Scales both defaults by 1.2 and truncates toward zero: a default of 20,971,520 bytes
        // becomes 25,165,824.
        int customMemoryCacheSize = (int) (1.2 * defaultMemoryCacheSize);
        int customBitmapPoolSize = (int) (1.2 * defaultBitmapPoolSize);
        LogHelper.debugTagged(this, "customMemoryCacheSize = "  + customMemoryCacheSize
                + " customBitmapPoolSize=" + customBitmapPoolSize);
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        builder.setBitmapPool(com.yy.mobile.imageloader.ImageLoader.getBitmapPool());
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setMemoryCache(ImageLoader.getMemoryCache());
        com.yy.mobile.imageloader.ImageLoader.applyTo(builder);

        /**
         *   自定义内置存储目录
         */
        int bitmapCacheSize = 40 * 1024 * 1024;//最大40M
        // InternalCacheDiskCacheFactory places the cache under the app's internal cache directory,
        // capped at 41,943,040 bytes.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, bitmapCacheSize));

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Glide then fetches GlideUrl models as InputStreams through OkHttpUrlLoader.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    /**
     * Assigns cacheDir, which the disk cache factory in applyOptions reads, and returns it; null
     * when it can't be made.
     */
    public File initCacheDir(Context context, String child) {
        try {
            cacheDir = getDiskCacheDir(context, child);
            if (!cacheDir.exists()) {
                // When mkdirs fails, cacheDir keeps the uncreated path even though null is
                // returned.
                if (!cacheDir.mkdirs()) {
                    LogHelper.errorTagged(this, "Can't create log dir " + cacheDir);
                    return null;
                }
            }
            return cacheDir;
        } catch (Exception e) {
            LogHelper.errorThrowableTagged(this, "Set log dir error", e);
        }

        return null;
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        // Non-release builds use the app's internal cache dir when external storage is removable
        // and the external root otherwise; release builds always use the external root. Example:
        // uniqueName "img" on a release build gives <external root>/img.
        if (!AppConfig.getInstance().isReleaseBuild()) {
            if (Environment.isExternalStorageRemovable()) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = getExternalRoot(context).getPath();
            }
        } else {
            cachePath = getExternalRoot(context).getPath();
        }
        // Only builds the path; initCacheDir is what creates the directory.
        return new File(cachePath + File.separator + uniqueName);
    }

    private static File getExternalRoot(Context context) {
        String ext = Environment.getExternalStorageDirectory().getPath();
        return new File(ext);
    }
}
