// Stand-in for the zalsaza media SDK (com.zalsaza.statistics): times the preprocess step of each
// frame for the SDK's statistics report.
package com.zalsaza.statistics;

import android.os.SystemClock;

public class UploadStatManager {
    private static final UploadStatManager sInstance = new UploadStatManager();

    private long preprocessStart;
    private long preprocessTotalMs;
    private int preprocessCount;

    public static UploadStatManager getInstance() {
        return sInstance;
    }

    public synchronized void beginPreprocess() {
        preprocessStart = SystemClock.elapsedRealtime();
    }

    public synchronized void endPreprocess() {
        if (preprocessStart > 0) {
            preprocessTotalMs += SystemClock.elapsedRealtime() - preprocessStart;
            preprocessCount++;
            preprocessStart = 0;
        }
    }
}
