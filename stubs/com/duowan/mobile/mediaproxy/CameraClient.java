// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): camera capture of the native media
// library, a device part: that library counts as loaded (com.duowan.mobile.a_2), and there is no
// camera render to switch here.
package com.duowan.mobile.mediaproxy;

public class CameraClient {

    public static void enableGpuRender(boolean enable) {
    }
}
