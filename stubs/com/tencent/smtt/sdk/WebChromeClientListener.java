// Stand-in for the Tencent X5 web SDK (com.tencent.smtt.sdk): the app's chrome client, here only
// the file chooser parameters it receives.
package com.tencent.smtt.sdk;

import android.content.Intent;

public class WebChromeClientListener {
    /** What a page's file input asks for. */
    public static abstract class FileChooserParams {
        public abstract int getMode();

        public abstract String[] getAcceptTypes();

        public abstract boolean isCaptureEnabled();

        public abstract CharSequence getTitle();

        public abstract String getFilenameHint();

        public abstract Intent createIntent();
    }
}
