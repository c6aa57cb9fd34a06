/*
 * Glide fetcher that loads a raw resource as a ParcelFileDescriptor: loadData opens the resource,
 * copies its bytes to a temporary cache file and opens that file read-only. It keeps the
 * descriptor so that cleanup can close it after decoding.
 */
package com.yy.mobile.model.extendglide;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.yy.mobile.util.log.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawResourceFetcher implements DataFetcher<ParcelFileDescriptor> {

    private static final String TAG = "LocalResourceFetcher";

    private Context context;
    private int resourceId;
    /**
     * Set by loadResource and read by cleanup; it stays null if loading fails before the file
     * opens.
     */
    private ParcelFileDescriptor descriptor;

    @Override
    public ParcelFileDescriptor loadData(Priority priority) throws Exception {

        // Priority is passed on but not used.
        return loadResource(priority);
    }

    public RawResourceFetcher(Context context, int resourceId) {

        this.context = context;
        this.resourceId = resourceId;
    }

    public ParcelFileDescriptor loadResource(Priority priority) throws Exception {

        AssetFileDescriptor afd = context.getResources().openRawResourceFd(resourceId);
        // afd's descriptor is of the whole package file, and a decoder reads a descriptor from its
        // start, so the resource's bytes (its length from its start offset) are copied to a file of
        // their own, deleted once open.
        File copy = File.createTempFile("raw", null, context.getCacheDir());
        try {
            try (InputStream in = afd.createInputStream(); OutputStream out = new FileOutputStream(copy)) {
                // Copies in 8192-byte chunks until read returns -1 at the end of the resource's
                // range.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            descriptor = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            // Runs even when opening fails, so no temporary file is left behind; a descriptor that
            // is already open keeps the data readable after the name is deleted.
            copy.delete();
        }
        return descriptor;
    }

    @Override
    public void cleanup() {

        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                LogFacade.logThrowable(TAG, e);
            }
        }
    }

    @Override
    public String getId() {

        // The resource id alone identifies the data, and Glide uses this string when building
        // cache keys.
        return String.valueOf(resourceId);
    }

    /**
     * Does nothing, so once loadData starts, the copy runs to completion.
     */
    @Override
    public void cancel() {

    }
}
