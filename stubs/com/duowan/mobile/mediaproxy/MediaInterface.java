// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): entry of the SDK's native media
// library (libyymedia), which is not in the app; the methods are declared native as in the SDK.
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.os.Handler;

public class MediaInterface {

    public native void initialize(Context context, String logPath);

    public native void uninitialize();

    public native ChannelSession getChannelSession(Handler handler, int signalLocalPort);

    public native void handleAppBackgroundEvent();

    public native void handleAppForegroundEvent();
}
