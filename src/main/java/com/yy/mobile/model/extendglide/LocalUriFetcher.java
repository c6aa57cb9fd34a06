/*
 * Opens a local URI through the content resolver's asset file descriptor in read mode and hands
 * Glide the parcel descriptor inside it. Glide later passes that descriptor back to close.
 */
package com.yy.mobile.model.extendglide;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.yy.mobile.util.log.LogFacade;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Opens a local URI (file, content or android.resource) as a file descriptor for Glide.
 */
public class LocalUriFetcher extends com.bumptech.glide.load.data.LocalUriFetcher<ParcelFileDescriptor> {
    private static final String TAG = "LocalUriFetcher";

    public LocalUriFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    @Override
    protected ParcelFileDescriptor loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        AssetFileDescriptor afd = contentResolver.openAssetFileDescriptor(uri, "r");
        // A null descriptor becomes the same FileNotFoundException the resolver itself may throw,
        // so Glide reports a failed load.
        if (afd == null) {
            throw new FileNotFoundException("no descriptor for " + uri);
        }
        LogFacade.info(TAG, "loadResource " + uri);
        return afd.getParcelFileDescriptor();
    }

    @Override
    protected void close(ParcelFileDescriptor data) throws IOException {
        // Closes the descriptor that loadResource handed out.
        data.close();
    }
}
