// Stand-in for the Zhima (ZMCert) face certification SDK (obfuscated package com.b): the
// certification service and its camera flow are not part of this build, so a certification
// finishes at once as not passed (error code ERROR_NOT_AVAILABLE).
package com.b;

import android.app.Activity;
import android.util.Log;

public class a {
    public static final int ERROR_NOT_AVAILABLE = -1;
    private static final a INSTANCE = new a();
    private b listener;

    public static a a() {
        return INSTANCE;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(Activity activity, String bizNo, String merchantNo, Object extParams) {
        Log.i("ZMCert", "certification " + bizNo + ": not available");
        b l = listener;
        if (l != null) {
            l.a(false, false, ERROR_NOT_AVAILABLE);
        }
    }
}
