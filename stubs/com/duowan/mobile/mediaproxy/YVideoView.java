// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): the GL view the native media
// library draws a video stream into; that library counts as loaded (com.duowan.mobile.a_2).
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class YVideoView extends GLSurfaceView implements YSpVideoView {

    public YVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0: the render code counts as present. */
    public static int LoadTest() {
        return 0;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.GLView;
    }

    @Override
    public RenderFrameBuffer getRenderFrameBuffer() {
        return null;
    }
}
