// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): a frame buffer the native media
// library renders video into.
package com.duowan.mobile.mediaproxy;

public class RenderFrameBuffer {

    /** 0 when the native render code is present; throws UnsatisfiedLinkError without it. */
    public static native int LoadTest();
}
