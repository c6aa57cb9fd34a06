/*
 * Every public load call ends in one of two private paths: show for an ImageView, loadBackground
 * for any other view. show builds a Glide request from the url and adds placeholder and error
 * pictures when their ids are nonzero. For a circle it then decodes a bitmap into circleTarget;
 * otherwise it loads a drawable straight into the view. The public overloads differ only in the
 * placeholder id, error id and circle flag they pass. The singleton also keeps a cache of window
 * backgrounds behind its own lock.
 */
package com.yy.common.Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shows pictures from urls, files or resources in views through Glide: a placeholder while
 * loading, an error picture when it fails, cut to a circle when the config asks for it.
 */
public class ImageLoader {

    /**
     * Built eagerly; all callers share this one instance and its window background cache.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    /** Window backgrounds by key, decoded once. */
    private final Map<String, Drawable> windowBackgrounds = new HashMap<>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static boolean isGif(String path) {
        return hasSuffix(path, ".gif");
    }

    public static boolean isJpg(String path) {
        return hasSuffix(path, ".jpg") || hasSuffix(path, ".jpeg");
    }

    private static boolean hasSuffix(String path, String suffix) {
        if (path == null) {
            return false;
        }
        // The query string is cut off first, so "a.GIF?x=1" becomes "a.GIF", lowercased to
        // "a.gif", which ends with ".gif". A null path gives false.
        int cut = path.indexOf('?');
        String p = cut >= 0 ? path.substring(0, cut) : path;
        return p.toLowerCase(Locale.US).endsWith(suffix);
    }

    /**
     * An ImageView gets the picture, any other view gets it as background.
     */
    public void loadImage(String url, View view, ImageConfig config, int defaultRes) {
        // For a view that is not an ImageView the config is dropped entirely: neither its size nor
        // its circle flag reaches loadBackground.
        if (view instanceof ImageView) {
            // defaultRes serves as both placeholder and error picture. A null config means no
            // circle and no resize.
            show(url, (ImageView) view, config, defaultRes, defaultRes, config != null && config.circle);
        } else {
            loadBackground(url, view, defaultRes, defaultRes);
        }
    }

    public void loadImage(String url, ImageView view, ImageConfig config, int defaultRes, int errorRes) {
        show(url, view, config, defaultRes, errorRes, config != null && config.circle);
    }

    /**
     * The explicit circle flag is used here and config.circle is ignored.
     */
    public void loadImage(String url, ImageView view, ImageConfig config, int defaultRes, boolean circle) {
        show(url, view, config, defaultRes, defaultRes, circle);
    }

    /**
     * No config is passed, so this picture is never resized.
     */
    public void loadImage(String url, ImageView view, int loadingRes, int errorRes, boolean circle) {
        show(url, view, null, loadingRes, errorRes, circle);
    }

    public void loadImageWithConfig(String url, ImageView view, ImageConfig config, int defaultRes) {
        loadImage(url, view, config, defaultRes);
    }

    public void display(String url, ImageView view, ImageConfig config, int defaultRes) {
        loadImage(url, view, config, defaultRes);
    }

    public void displayImage(String url, ImageView view, ImageConfig config, int defaultRes) {
        loadImage(url, view, config, defaultRes);
    }

    public void displayImage(String url, ImageView view, int loadingRes, int errorRes, boolean circle) {
        loadImage(url, view, loadingRes, errorRes, circle);
    }

    /**
     * The placeholder stays when the picture fails.
     */
    public void displayPlaceholder(String url, ImageView view, ImageConfig config, int placeholderRes) {
        show(url, view, config, placeholderRes, placeholderRes, config != null && config.circle);
    }

    public void loadImageRes(int resId, ImageView view, ImageConfig config, boolean circle) {
        if (view == null) {
            return;
        }
        // A resource id is always decoded as a bitmap, and no placeholder or error picture is set
        // on this path. sized accepts a null config.
        BitmapRequestBuilder<Integer, Bitmap> request = Glide.with(view.getContext()).load(resId).asBitmap().dontAnimate();
        sized(request, config);
        if (circle) {
            request.into(circleTarget(view));
        } else {
            request.into(view);
        }
    }

    public void load(String url, View view, ImageConfig config, int defaultRes) {
        loadImage(url, view, config, defaultRes);
    }

    public void loadWithPlaceholder(String url, View view, int placeholderRes, int errorRes) {
        if (view instanceof ImageView) {
            show(url, (ImageView) view, null, placeholderRes, errorRes, false);
        } else {
            loadBackground(url, view, placeholderRes, errorRes);
        }
    }

    /**
     * Sets the window background from a resource, decoding it once per key.
     */
    public void setWindowBackground(int resId, String key, Window window) {
        if (window == null) {
            return;
        }
        Drawable drawable;
        // The lookup and the insert share one lock, so two threads asking for the same key decode
        // it only once. The cache goes by key alone: a later call with the same key but a
        // different resId still gets the first drawable.
        synchronized (windowBackgrounds) {
            drawable = windowBackgrounds.get(key);
            if (drawable == null) {
                drawable = window.getContext().getResources().getDrawable(resId);
                windowBackgrounds.put(key, drawable);
            }
        }
        // The cached drawable is handed to every window that uses this key, not a fresh copy.
        window.setBackgroundDrawable(drawable);
    }

    private void show(String url, ImageView view, ImageConfig config, int placeholderRes, int errorRes, boolean circle) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // A circle needs a Bitmap for RoundedBitmapDrawable, so only this branch calls asBitmap.
        if (circle) {
            BitmapRequestBuilder<String, Bitmap> request = Glide.with(context).load(url).asBitmap().dontAnimate();
            // An id of 0 means none, so no placeholder is set on the request.
            if (placeholderRes != 0) {
                request.placeholder(placeholderRes);
            }
            if (errorRes != 0) {
                request.error(errorRes);
            }
            sized(request, config);
            request.into(circleTarget(view));
        } else {
            DrawableRequestBuilder<String> request = Glide.with(context).load(url).dontAnimate();
            if (placeholderRes != 0) {
                request.placeholder(placeholderRes);
            }
            if (errorRes != 0) {
                request.error(errorRes);
            }
            // This repeats the check in sized because sized takes only a BitmapRequestBuilder, and
            // this request is a DrawableRequestBuilder.
            if (config != null && config.width > 0 && config.height > 0) {
                request.override(config.width, config.height);
            }
            request.into(view);
        }
    }

    private void loadBackground(String url, final View view, int placeholderRes, int errorRes) {
        if (view == null) {
            return;
        }
        // The placeholder is set on the view at once rather than through Glide. The target below
        // handles only the ready and failed callbacks.
        if (placeholderRes != 0) {
            view.setBackgroundResource(placeholderRes);
        }
        DrawableRequestBuilder<String> request = Glide.with(view.getContext()).load(url).dontAnimate();
        if (errorRes != 0) {
            request.error(errorRes);
        }
        // A custom target sets the result as the view's background, since this view is not an
        // ImageView.
        request.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Without an error id, errorDrawable is null, so the placeholder set above stays.
                if (errorDrawable != null) {
                    view.setBackground(errorDrawable);
                }
            }
        });
    }

    /**
     * Both sizes must be positive. A config of 200 by 0 adds no override, so Glide sizes the
     * picture to the target.
     */
    private static void sized(BitmapRequestBuilder<?, Bitmap> request, ImageConfig config) {
        if (config != null && config.width > 0 && config.height > 0) {
            request.override(config.width, config.height);
        }
    }

    /**
     * Only the loaded bitmap passes through setResource and is cut to a circle. Placeholder and
     * error pictures are set by the base target and are not cut.
     */
    private static BitmapImageViewTarget circleTarget(final ImageView view) {
        return new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                rounded.setCircular(true);
                view.setImageDrawable(rounded);
            }
        };
    }
}
