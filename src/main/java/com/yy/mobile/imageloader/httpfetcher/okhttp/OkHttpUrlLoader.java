/*
 * Plugs OkHttp into Glide as the loader from GlideUrl to InputStream. The Factory builds a loader
 * around one client, and the loader makes a new fetcher per request. The fetcher runs a blocking
 * HTTP call in loadData, hands Glide the body stream and frees it in cleanup. cancel may come from
 * another thread while the call runs.
 */
package com.yy.mobile.imageloader.httpfetcher.okhttp;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.yy.mobile.http.OkHttpClientHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lets Glide fetch image urls through the app's OkHttp client.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    /**
     * Registered with Glide for GlideUrl to InputStream.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final OkHttpClient client;

        public Factory() {
            // The no-argument form takes the shared client from OkHttpClientHolder.
            this(OkHttpClientHolder.getClient());
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Left empty: the factory releases nothing and leaves the client in use.
         */
        @Override
        public void teardown() {
        }
    }

    static class OkHttpStreamFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final GlideUrl url;
        private InputStream stream;
        private ResponseBody responseBody;
        /**
         * Volatile because cancel may be called from a thread other than the one running loadData.
         */
        private volatile Call call;

        OkHttpStreamFetcher(OkHttpClient client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public InputStream loadData(Priority priority) throws Exception {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            // Copies each header carried by the GlideUrl onto the request.
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            call = client.newCall(builder.build());
            // Blocks this thread until the response arrives.
            Response response = call.execute();
            responseBody = response.body();
            // A non-2xx status such as 404 becomes an IOException naming the code, which Glide
            // reports as a failed load; the body is kept first so cleanup can still close it.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("Request failed with code: " + response.code());
            }
            // Wrapped with the length from the response so the stream knows how many bytes to
            // expect.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
            return stream;
        }

        @Override
        public void cleanup() {
            try {
                // Closes the stream before the body; a failure to close the stream is ignored so
                // the body is still closed.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
            }
            if (responseBody != null) {
                responseBody.close();
            }
        }

        @Override
        public String getId() {
            // The GlideUrl's cache key names this data in Glide's caches.
            return url.getCacheKey();
        }

        @Override
        public void cancel() {
            // Read once into a local so the null check and cancel use the same call even if
            // another thread sets the field between them.
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }
    }
}
