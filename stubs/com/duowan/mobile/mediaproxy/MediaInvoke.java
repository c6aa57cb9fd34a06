// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): records the native media library
// exchanges with the app; they are filled on the native side.
package com.duowan.mobile.mediaproxy;

public class MediaInvoke {

    /** Meta data of one channel's media stream. */
    public static class ChannelMetaData {
    }

    /** A render notice of one video stream. */
    public static class VideoRenderNotify {
    }
}
