// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec): constants of the render chain.
package com.zalsaza.mediacodec;

public class RenderConstants {
    /** Identity 4x4 texture transform. */
    public static final float[] DEFAULT_TRANSFORM = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};
}
