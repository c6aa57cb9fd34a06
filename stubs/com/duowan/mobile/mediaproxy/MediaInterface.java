// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): entry of the SDK's native media
// library (libyymedia), a device part this build has not. Its library counts as loaded
// (com.duowan.mobile.a_2): initializing needs nothing here, and the session it gives is the
// stand-in ChannelSession, which has no media link.
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

public class MediaInterface {

    public void initialize(Context context, String logPath) {
    }

    public void uninitialize() {
    }

    public ChannelSession getChannelSession(Handler handler, int signalLocalPort) {
        return new ChannelSession();
    }

    public void handleAppBackgroundEvent() {
    }

    public void handleAppForegroundEvent() {
    }
}
