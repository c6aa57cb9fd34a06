// Stand-in for the maker's IM SDK (com.im.outlet): user info requests of the screens.
package com.im.outlet.user;

import com.im.outlet.ImServer;

import java.util.List;
import java.util.Map;

public class ImUserInfo {

    /** Answered by events 42033 (simple info) and 42034 (photo info), with context. */
    public static void requestBuddyInfo(List<Long> uids, Map<Long, String> context) {
        ImServer.get().requestBuddyInfo(uids, context);
    }
}
