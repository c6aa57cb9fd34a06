/*
 * Immutable settings for one image load. The static factories are presets, and several of them
 * under different names all return the same default of no circle and no fixed size.
 */
package com.yy.common.Image;

/**
 * How ImageLoader shows a picture: cut to a circle or not, and the size to decode it at (0 keeps
 * the view's size).
 */
public class ImageConfig {

    public final boolean circle;
    public final int width;
    public final int height;

    public ImageConfig(boolean circle, int width, int height) {
        this.circle = circle;
        this.width = width;
        this.height = height;
    }

    /**
     * With both sizes at 0, ImageLoader adds no override, because it resizes only when width and
     * height are both above zero.
     */
    public static ImageConfig defaultConfig() {
        return new ImageConfig(false, 0, 0);
    }

    public static ImageConfig defaultImageConfig() {
        return defaultConfig();
    }

    public static ImageConfig defaultOptions() {
        return defaultConfig();
    }

    public static ImageConfig getDefault() {
        return defaultConfig();
    }

    public static ImageConfig circleImageConfig() {
        return new ImageConfig(true, 0, 0);
    }

    public static ImageConfig avatarConfig() {
        return new ImageConfig(false, 200, 200);
    }

    public static ImageConfig portraitConfig() {
        return new ImageConfig(false, 640, 640);
    }

    public static ImageConfig skillImageConfig() {
        return new ImageConfig(false, 480, 480);
    }

    public static ImageConfig thumbnailConfig() {
        return new ImageConfig(false, 150, 150);
    }
}
