// Stand-in for the YY bsdiff library (com.yy.android.bsdiff, obfuscated build): its native library
// (libbsdiff) is not in this build, so patching hands on to jbsdiff, a bspatch in Java that reads
// the same bsdiff patches (BSDIFF40, bzip2).
package com.yy.android.bsdiff;

import io.sigpipe.jbsdiff.InvalidHeaderException;
import io.sigpipe.jbsdiff.ui.FileUI;

import org.apache.commons.compress.compressors.CompressorException;

import java.io.File;
import java.io.IOException;

public class c {

    /** Applies patch to oldFile giving newFile. */
    public static void l(File oldFile, File newFile, File patch, int extLen) throws IOException {
        try {
            FileUI.patch(oldFile, newFile, patch);
        } catch (CompressorException | InvalidHeaderException e) {
            throw new IOException(e);
        }
    }
}
