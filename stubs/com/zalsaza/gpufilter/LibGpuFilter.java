// Stand-in for the zalsaza media SDK (com.zalsaza.gpufilter): the image filter engine of the
// export path. It runs in the SDK's native library "gpufilter", which is not in this build, so
// isAvailable answers false after the load fails.
package com.zalsaza.gpufilter;

import com.zalsaza.utils.YYLog;

public class LibGpuFilter {
    private static final boolean sLoaded;

    static {
        boolean loaded = false;
        try {
            System.loadLibrary("gpufilter");
            loaded = true;
        } catch (Throwable e) {
            YYLog.error("LibGpuFilter", "load gpufilter failed: " + e);
        }
        sLoaded = loaded;
    }

    public LibGpuFilter() {
    }

    public boolean isAvailable() {
        return sLoaded;
    }
}
