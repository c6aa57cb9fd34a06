// Stand-in for the YY push SDK (com.yy.pushsvc.core.log): the push log of the newer SDK parts;
// goes to the handler set by init, and to logcat before that.
package com.yy.pushsvc.core.log;

import android.content.Context;
import android.util.Log;

public class PushLog {
    private static final PushLog INSTANCE = new PushLog();
    private volatile ILogHandler handler;

    public static PushLog inst() {
        return INSTANCE;
    }

    public void init(Context context, ILogHandler handler) {
        this.handler = handler;
    }

    public ILogHandler getLogHandler() {
        return handler;
    }

    /** Formatted as String.format does. */
    public void log(String format, Object... args) {
        log(args == null || args.length == 0 ? format : String.format(format, args));
    }

    public void log(String msg) {
        ILogHandler h = handler;
        if (h != null) {
            h.log(msg);
        } else {
            Log.i("YYPush", msg);
        }
    }
}
