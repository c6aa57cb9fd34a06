/*
 * Glide model loader that turns an Integer raw resource id into a RawResourceFetcher; the nested
 * factory builds a new loader with the given context on each build call.
 */
package com.yy.mobile.model.extendglide;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.file_descriptor.FileDescriptorModelLoader;

public class ResourceIdLoader implements ModelLoader<Integer, ParcelFileDescriptor>, FileDescriptorModelLoader<Integer> {

    private Context     context;

    /**
     * Glide's entry point; width and height are ignored because the resource is copied whole.
     */
    public DataFetcher<ParcelFileDescriptor> getResourceFetcher(Integer model, int width, int height) {
        return createFetcher(model, width, height);
    }

    public ResourceIdLoader(Context context) {
        this.context = context;
    }

    public DataFetcher<ParcelFileDescriptor> createFetcher(Integer resourceId, int width, int height) {
        // A null id fails here with NullPointerException when it is unboxed to int.
        return new RawResourceFetcher(context, resourceId);
    }

    public static class ResourceIdLoaderFactory implements ModelLoaderFactory<Integer, ParcelFileDescriptor> {

        public ModelLoader<Integer, ParcelFileDescriptor> build(Context context, GenericLoaderFactory factories) {
            return createLoader(context, factories);
        }

        public ResourceIdLoader createLoader(Context context, GenericLoaderFactory factories) {
            return new ResourceIdLoader(context);
        }

        /**
         * Nothing to release, since each loader holds only a context.
         */
        public void teardown() {

        }

    }
}
