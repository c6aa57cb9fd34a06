// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy.glutils.tools): the OpenGL ES version
// the device supports, read once for the media library.
package com.duowan.mobile.mediaproxy.glutils.tools;

import android.app.ActivityManager;
import android.content.Context;

public class GLVersionUtils {

    private static int sGlEsVersion;

    /** Reads and keeps the device's OpenGL ES version (e.g. 0x20000 for 2.0). */
    public static int holdGLVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getDeviceConfigurationInfo() != null) {
            sGlEsVersion = am.getDeviceConfigurationInfo().reqGlEsVersion;
        }
        return sGlEsVersion;
    }
}
