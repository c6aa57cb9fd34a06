// Stand-in for the maker's IM SDK (com.im.outlet): the user's own IM identity.
package com.im.outlet.user;

import com.im.outlet.ImServer;

public class ImUserOutlet {

    /** Answered by event 42045. */
    public static void getMyImId() {
        ImServer.get().getMyImId();
    }
}
