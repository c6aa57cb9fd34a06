// Stand-in for the zalsaza media SDK (com.zalsaza.gpufilter): the image filter engine of the
// export path. It runs in the SDK's native library "gpufilter", which is not in this build: the
// load fails and is logged.
package com.zalsaza.gpufilter;

import com.zalsaza.utils.YYLog;

public class LibGpuFilter {
    static {
        try {
            System.loadLibrary("gpufilter");
        } catch (Throwable e) {
            YYLog.error("LibGpuFilter", "load gpufilter failed: " + e);
        }
    }
}
