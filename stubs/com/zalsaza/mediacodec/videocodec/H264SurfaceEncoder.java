// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.videocodec): whether the device can
// encode H264 from an input surface.
package com.zalsaza.mediacodec.videocodec;

import android.os.Build;

import com.zalsaza.mediacodec.utils.HwCodecConfig;

public class H264SurfaceEncoder {
    public static boolean IsAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && HwCodecConfig.isAvcHwSupported()
                && HwCodecConfig.isHwCodecEnabled();
    }
}
