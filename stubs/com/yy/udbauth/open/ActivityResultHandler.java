// Stand-in for the UDB auth SDK (com.yy.udbauth.open): results of pages the SDK started through
// BridgeActivity. The stand-in SDK starts none of its own, so no result is consumed here.
package com.yy.udbauth.open;

import android.content.Intent;

public class ActivityResultHandler {
    private static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    public static ActivityResultHandler getInstance() {
        return INSTANCE;
    }

    /** True when the SDK consumed the result; otherwise BridgeActivity passes it on. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
