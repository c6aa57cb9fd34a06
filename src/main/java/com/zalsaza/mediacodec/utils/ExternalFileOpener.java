/*
 * Opens a file under external storage as a ParcelFileDescriptor, using the URI's path as a path
 * relative to that directory. The path is resolved canonically and rejected unless it stays inside
 * storage, then the mode letters are turned into ParcelFileDescriptor flags.
 */
package com.zalsaza.mediacodec.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalFileOpener {

    public ParcelFileDescriptor openFileDescriptor(final Uri uri, final String mode) throws FileNotFoundException {
        File externalPath = Environment.getExternalStorageDirectory();
        externalPath.mkdirs();
        // The decoded path is resolved under external storage, so percent-escapes do not appear in
        // the file name.
        File imageFile = new File(externalPath, uri.getPath());
        boolean inside;
        try {
            // A canonicalisation failure is reported as FileNotFoundException, so callers only
            // ever deal with that one checked exception.
            inside = isInside(externalPath, imageFile);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        // For example, a URI path of "/../etc/x" under "/sdcard" resolves to "/etc/x", which fails
        // the prefix test and is refused.
        if (!inside) {
            throw new FileNotFoundException("Path is outside external storage: " + uri);
        }
        Log.e("FileOpener", "opeFile:" + imageFile);

        // Mode letters are tested independently, so "rw" sets both the write and read flags and
        // "w+" adds append.
        int file_mode = 0;
        if (mode.contains("w")) {
            file_mode |= ParcelFileDescriptor.MODE_WRITE_ONLY;
            // Writing to a missing file creates it first, so a write mode never opens a
            // nonexistent path.
            if (!imageFile.exists()) {
                try {
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (mode.contains("r")) {
            file_mode |= ParcelFileDescriptor.MODE_READ_ONLY;
        }
        if (mode.contains("+")) {
            file_mode |= ParcelFileDescriptor.MODE_APPEND;
        }
        return ParcelFileDescriptor.open(imageFile, file_mode);
    }

    /**
     * Both paths are canonicalised, which resolves ".." and symbolic links. Appending a separator
     * to the base keeps a sibling such as "/sdcard2" from matching the base "/sdcard".
     */
    private static boolean isInside(final File base, final File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
