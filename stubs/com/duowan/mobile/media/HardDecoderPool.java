// Stand-in for the maker's media SDK (com.duowan.mobile.media): the native media library's pool of
// hardware decoders (not in the app); declared native as in the SDK.
package com.duowan.mobile.media;

public class HardDecoderPool {

    public static native void Release();
}
