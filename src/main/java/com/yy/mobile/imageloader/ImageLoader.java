/*
 * Holds process-wide Glide settings in static fields. init records the wanted sizes, getBitmapPool
 * and getMemoryCache build the pool and cache lazily once and then return the same instances, and
 * applyTo hands them to a GlideBuilder. The sizes only take effect if init runs before the first
 * of those getters; a later init changes nothing already built. loadImage records a context when
 * none is set, which the default sizing needs in order to use Glide's MemorySizeCalculator.
 */
package com.yy.mobile.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide set-up shared by the app: one bitmap pool and one memory cache, sized at init, and a
 * plain url-into-view load with a listener.
 */
public class ImageLoader {
    /**
     * Set to -1 until init; any value of 0 or less means use the default.
     */
    private static int sMemoryCacheSize = -1;
    private static int sBitmapPoolSize = -1;
    private static BitmapPool sBitmapPool;
    private static MemoryCache sMemoryCache;
    private static Context sContext;

    /**
     * Told when a load ends.
     */
    public interface LoadListener {
        void onLoadFailed(Exception e);

        void onLoadComplete(Object resource, boolean fromMemoryCache);
    }

    /**
     * Sizes in bytes of the memory cache and the bitmap pool; -1 keeps Glide's default for the
     * device.
     */
    public static void init(int memoryCacheSize, int bitmapPoolSize) {
        sMemoryCacheSize = memoryCacheSize;
        sBitmapPoolSize = bitmapPoolSize;
    }

    public static void setContext(Context context) {
        // Keeps the application context, so the static field never holds the given activity or
        // view context.
        sContext = context == null ? null : context.getApplicationContext();
    }

    // without a context, a tenth of the heap each
    private static int defaultBitmapPoolSize() {
        // With a 256 MB heap limit and no context, each default is 268435456 / 10 = 26843545
        // bytes.
        return sContext != null ? new MemorySizeCalculator(sContext).getBitmapPoolSize()
                : (int) (Runtime.getRuntime().maxMemory() / 10);
    }

    private static int defaultMemoryCacheSize() {
        return sContext != null ? new MemorySizeCalculator(sContext).getMemoryCacheSize()
                : (int) (Runtime.getRuntime().maxMemory() / 10);
    }

    public static synchronized BitmapPool getBitmapPool() {
        if (sBitmapPool == null) {
            // Synchronized so two threads asking at once still share one pool; a size of 0 or -1
            // falls back to the default.
            int size = sBitmapPoolSize > 0 ? sBitmapPoolSize : defaultBitmapPoolSize();
            sBitmapPool = new LruBitmapPool(size);
        }
        return sBitmapPool;
    }

    public static synchronized MemoryCache getMemoryCache() {
        if (sMemoryCache == null) {
            // Same rule as the pool: a positive size from init wins, otherwise the computed
            // default applies.
            int size = sMemoryCacheSize > 0 ? sMemoryCacheSize : defaultMemoryCacheSize();
            sMemoryCache = new LruResourceCache(size);
        }
        return sMemoryCache;
    }

    /**
     * Puts the shared pool and cache into a Glide builder.
     */
    public static void applyTo(GlideBuilder builder) {
        builder.setBitmapPool(getBitmapPool());
        builder.setMemoryCache(getMemoryCache());
    }

    /**
     * Loads url into view; width and height of 0 or less keep the view's size.
     */
    public static void loadImage(ImageView view, String url, int width, int height, final LoadListener listener) {
        // Set before loading so a pool or cache built later is sized from the device rather than
        // from the heap fraction.
        setContextIfNone(view.getContext());
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url);
        // Both must be positive to override; 200 by 0, for example, keeps the view's size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadFailed(e);
                }
                // Returning false lets Glide go on with its normal handling of the failure on the
                // view.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                if (listener != null) {
                    listener.onLoadComplete(resource, isFromMemoryCache);
                }
                // Returning false lets Glide still put the drawable into the view after the
                // listener runs.
                return false;
            }
        }).into(view);
    }

    private static void setContextIfNone(Context context) {
        if (sContext == null) {
            setContext(context);
        }
    }

}
