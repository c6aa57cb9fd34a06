/*
 * Bundles the settings for one image load: target width and height in px, bitmap quality, scale
 * type, flags for full size, low resolution and circle, and an interceptor. Each enum-pair
 * constructor maps two choices onto these fields and leaves the rest at their defaults. The static
 * factories return preset instances, and several of them are aliases of one another. Every call
 * builds a new object, so a caller can change the fields of its copy without touching other loads.
 */
package com.yy.mobile.image;

/**
 * How an image is loaded: the target size in px (0 keeps the size of the view), the quality of
 * the decoded bitmap and an interceptor run on it.
 */
public class ImageOptions {
    /**
     * Side in px of the square presets: smallOptions gives 100x100, faceOptions 150x150 and
     * thumbnailOptions 200x200.
     */
    public static final int SMALL_SIZE = 100;
    public static final int FACE_SIZE = 150;
    public static final int THUMBNAIL_SIZE = 200;

    public enum Resolution { DEFAULT, LOW }

    public enum Quality { DEFAULT, LOW }

    public enum Size { DEFAULT, SMALL }

    public enum SizeType { DEFAULT, ORIGINAL }

    public enum ScaleType { DEFAULT, CENTER_CROP, FIT_CENTER }

    public enum Scale { DEFAULT, CROP }

    public enum Shape { DEFAULT, CIRCLE }

    public int width;
    public int height;
    public Quality quality = Quality.DEFAULT;
    public ScaleType scaleType = ScaleType.DEFAULT;
    public boolean fullSize;
    public ImageInterceptor interceptor;

    public ImageOptions() {
    }

    public ImageOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A LOW resolution loads at half the view's size.
     */
    public ImageOptions(Resolution resolution, Quality quality, ImageInterceptor interceptor) {
        // Width and height stay 0 here, so the view's own size still applies.
        this.quality = quality;
        this.interceptor = interceptor;
        this.lowResolution = resolution == Resolution.LOW;
    }

    public ImageOptions(Size size, Quality quality, ImageInterceptor interceptor) {
        // Any size other than SMALL leaves width and height at 0.
        if (size == Size.SMALL) {
            width = SMALL_SIZE;
            height = SMALL_SIZE;
        }
        this.quality = quality;
        this.interceptor = interceptor;
    }

    public ImageOptions(SizeType sizeType, ScaleType scaleType, ImageInterceptor interceptor) {
        this.fullSize = sizeType == SizeType.ORIGINAL;
        this.scaleType = scaleType;
        this.interceptor = interceptor;
    }

    public ImageOptions(Scale scale, Shape shape, ImageInterceptor interceptor) {
        // Only CROP maps to a real scale type; every other value gives DEFAULT.
        this.scaleType = scale == Scale.CROP ? ScaleType.CENTER_CROP : ScaleType.DEFAULT;
        this.circle = shape == Shape.CIRCLE;
        this.interceptor = interceptor;
    }

    /** load at half the view's size */
    public boolean lowResolution;
    /** crop to a circle */
    public boolean circle;

    public static ImageOptions defaultOptions() {
        return new ImageOptions();
    }

    /**
     * Gives the same result as defaultOptions, with every field at its default.
     */
    public static ImageOptions getDefault() {
        return defaultOptions();
    }

    public static ImageOptions resourceOptions() {
        return new ImageOptions();
    }

    public static ImageOptions localImageOptions() {
        return new ImageOptions();
    }

    public static ImageOptions smallOptions() {
        return new ImageOptions(SMALL_SIZE, SMALL_SIZE);
    }

    public static ImageOptions faceOptions() {
        return new ImageOptions(FACE_SIZE, FACE_SIZE);
    }

    public static ImageOptions faceImageOptions() {
        return faceOptions();
    }

    public static ImageOptions portraitOptions() {
        return faceOptions();
    }

    public static ImageOptions thumbnailOptions() {
        return new ImageOptions(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    public static ImageOptions squareImageOptions() {
        // Thumbnail size plus center crop, so the 200x200 result fills a square.
        ImageOptions o = new ImageOptions(THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        o.scaleType = ScaleType.CENTER_CROP;
        return o;
    }

    public static ImageOptions fullImageOptions() {
        // Width and height stay 0; fullSize and FIT_CENTER mark the image to be shown whole.
        ImageOptions o = new ImageOptions();
        o.fullSize = true;
        o.scaleType = ScaleType.FIT_CENTER;
        return o;
    }

    public static ImageOptions fullSizeOptions() {
        return fullImageOptions();
    }
}
