// Stand-in for the maker's media/base SDK (com.duowan.mobile): the SDK's application holder; the app's
// context and main-thread handler for SDK code and the screens that use them.
package com.duowan.mobile;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class YYApp {

    public static Context appContext;
    public static Context context;
    /** The same context, under the name the media module reads. */
    public static Context a;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;

    private final Application mApplication;

    public YYApp(Application application, String processName, boolean isMainProcess) {
        mApplication = application;
    }

    public void init() {
        appContext = mApplication;
        context = mApplication;
        a = mApplication;
    }
}
