// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.utils): takes the SDK's own urls before
// the page does. Its urls (the core's settings and debug pages) belong to the X5 core, which is not
// in the app, so no url is taken.
package com.tencent.smtt.utils;

import android.content.Context;

public class UrlHandler {
    private static final UrlHandler sInstance = new UrlHandler();

    public static UrlHandler getInstance() {
        return sInstance;
    }

    /** True when the SDK handled the url itself. */
    public boolean handleUrl(Context context, String url) {
        return false;
    }
}
