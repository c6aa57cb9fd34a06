/*
 * Glide file-descriptor URI loader that keeps the base class's behaviour but, for local URIs, logs
 * a line and hands the URI to LocalUriFetcher instead of the default fetcher.
 */
package com.yy.mobile.model.extendglide;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorUriLoader;
import com.yy.mobile.util.log.LogFacade;

public class LocalFileDescriptorUriLoader extends FileDescriptorUriLoader {

    public LocalFileDescriptorUriLoader(Context context) {
        super(context);
    }

    public LocalFileDescriptorUriLoader(Context context, ModelLoader<GlideUrl, ParcelFileDescriptor> urlLoader) {
        super(context, urlLoader);
    }

    /**
     * Called by the base loader for local URIs; each call builds a new fetcher.
     */
    @Override
    protected DataFetcher<ParcelFileDescriptor> getLocalUriFetcher(Context context, Uri uri) {
        LogFacade.info("zy","getLocalUriFetcher");
        return new  LocalUriFetcher(context,uri);
    }
}
