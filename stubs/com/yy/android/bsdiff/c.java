// Stand-in for the YY bsdiff library (com.yy.android.bsdiff, obfuscated build): patching runs in
// its native library (libbsdiff), which is not in this build, so a patch always fails.
package com.yy.android.bsdiff;

import java.io.File;
import java.io.IOException;

public class c {

    /** Applies patch to oldFile giving newFile. */
    public static void l(File oldFile, File newFile, File patch, int extLen) throws IOException {
        throw new IOException("bspatch needs the native bsdiff library, which is not available");
    }
}
