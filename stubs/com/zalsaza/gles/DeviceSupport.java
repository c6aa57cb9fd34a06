// Stand-in for the zalsaza media SDK (com.zalsaza.gles): what the device's GL path supports.
package com.zalsaza.gles;

import android.os.Build;

public class DeviceSupport {
    /** EGL14 and the OES filters need API 17. */
    public static boolean isApi17OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }
}
