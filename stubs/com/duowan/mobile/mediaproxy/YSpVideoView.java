// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): a view that shows a video stream.
package com.duowan.mobile.mediaproxy;

public interface YSpVideoView {

    enum ViewType {
        GLView, CustomGLView, SFView
    }

    ViewType getViewType();

    /** The buffer an SFView is drawn from; GL views draw themselves and have none. */
    RenderFrameBuffer getRenderFrameBuffer();
}
