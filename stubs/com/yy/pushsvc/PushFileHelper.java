// Stand-in for the YY push SDK (com.yy.pushsvc), older API): where the push log config file is.
package com.yy.pushsvc;

import android.content.Context;

import java.io.File;

public class PushFileHelper {
    private static final PushFileHelper INSTANCE = new PushFileHelper();
    private volatile File dir;

    public static PushFileHelper instance() {
        return INSTANCE;
    }

    public synchronized PushFileHelper init(Context context) {
        if (dir == null && context != null) {
            File d = new File(context.getFilesDir(), CommonHelper.getPushIdentification());
            if (d.isDirectory() || d.mkdirs()) {
                dir = d;
            }
        }
        return this;
    }

    /** The file that holds the push log directory; null before init. */
    public String getPushLogConfigFilePath() {
        File d = dir;
        return d == null ? null : new File(d, "pushlog.cfg").getAbsolutePath();
    }
}
