package com.yy.mobile.richtext.media;

import java.io.File;

/**
 * The short-named media directory API the IM audio code calls: b.a() is the instance, c() the
 * voice directory.
 */
public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public File c() {
        return MediaDirs.getInstance().getVoiceDir();
    }
}
