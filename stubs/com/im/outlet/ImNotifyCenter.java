// Stand-in for the maker's IM SDK (com.im.outlet): where screens register for IM events; the same handlers
// as ImOutlet's.
package com.im.outlet;

import android.os.Handler;

public class ImNotifyCenter {

    public static void addHandler(Handler handler) {
        ImOutlet.addHandler(handler);
    }

    public static void removeHandler(Handler handler) {
        ImOutlet.removeHandler(handler);
    }
}
