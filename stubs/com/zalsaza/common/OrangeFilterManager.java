// Stand-in for the zalsaza media SDK (com.zalsaza.common): the shared OrangeFilter context and the
// flag that tells the render thread an effect setting changed.
package com.zalsaza.common;

import com.orangefilter.OrangeFilterApi;

public class OrangeFilterManager {
    private static int sHandle = -1;
    private static volatile boolean sEffectChanged;

    /** The context, created on first use (0 when the engine is not there). */
    public static synchronized int getHandle() {
        if (sHandle == -1) {
            sHandle = OrangeFilterApi.createContext();
        }
        return sHandle;
    }

    public static boolean isEffectChanged() {
        return sEffectChanged;
    }

    public static void setEffectChanged(boolean changed) {
        sEffectChanged = changed;
    }
}
