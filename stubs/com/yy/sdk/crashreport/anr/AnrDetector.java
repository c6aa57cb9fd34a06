// Stand-in for the YY crash report SDK (com.yy.sdk.crashreport.anr): ANR listener type.
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

public class AnrDetector {

    public interface AnrListener {
        void onAnrDetected(ActivityManager.ProcessErrorStateInfo info);
    }
}
