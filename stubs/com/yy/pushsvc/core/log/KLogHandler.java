// Stand-in for the YY push SDK (com.yy.pushsvc.core.log): log handler writing to logcat and
// appending to <logpath>/yypush.log (written in plain text; the SDK's encryption is not used).
package com.yy.pushsvc.core.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class KLogHandler implements ILogHandler {
    private static final String TAG = "YYPush";
    private final File file;
    private final boolean debug;

    public KLogHandler(Context context, LogConfig config) {
        String path = config == null ? null : config.logpath;
        File dir = path == null || path.length() == 0 ? null : new File(path);
        this.file = dir != null && (dir.isDirectory() || dir.mkdirs()) ? new File(dir, "yypush.log") : null;
        this.debug = config != null && config.isDebug;
    }

    @Override
    public synchronized void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
        if (file == null) {
            return;
        }
        try {
            FileWriter fw = new FileWriter(file, true);
            try {
                fw.write(System.currentTimeMillis() + " " + msg + "\n");
            } finally {
                fw.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "write push log failed: " + e);
        }
    }
}
