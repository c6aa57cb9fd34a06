// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): camera capture of the native media
// library (not in the app); declared native as in the SDK.
package com.duowan.mobile.mediaproxy;

public class CameraClient {

    public static native void enableGpuRender(boolean enable);
}
