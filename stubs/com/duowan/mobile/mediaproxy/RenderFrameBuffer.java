// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): a frame buffer the native media
// library renders video into; that library counts as loaded (com.duowan.mobile.a_2).
package com.duowan.mobile.mediaproxy;

public class RenderFrameBuffer {

    /** 0: the render code counts as present. */
    public static int LoadTest() {
        return 0;
    }
}
