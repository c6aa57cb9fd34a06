// Stand-in for the maker's media SDK (com.duowan.mobile.media): the native media library's pool of
// hardware decoders, a device part: that library counts as loaded (com.duowan.mobile.a_2) and holds
// no decoder here, so there is nothing to release.
package com.duowan.mobile.media;

public class HardDecoderPool {

    public static void Release() {
    }
}
