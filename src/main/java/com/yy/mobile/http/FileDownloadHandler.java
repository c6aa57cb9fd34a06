/*
 * Executes a download GET on the calling thread and saves the body to disk. performRequest copies
 * the request's headers onto a client derived from OkHttpClientHolder's shared one, using the
 * request's timeout for both connect and read. It then hands the response to handleResponse, which
 * streams the body into filePath, reports progress throttled by shouldNotifyProgress and renames
 * the file to targetPath. Failures are mapped to TimeoutError, NoConnectionError, NetworkError or
 * ServerError, and currentCall links performRequest to cancel(), which may run on another thread.
 */
package com.yy.mobile.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Fetches a download request itself: sends the GET over OkHttp and streams the body into
 * filePath (targetPath plus ".tmp"), renamed to targetPath when complete. The answer's data is
 * the target path. Subclasses change handleResponse to write otherwise.
 */
public class FileDownloadHandler {
    /**
     * Default for progressDivisor: about one progress report per 1% of a known total.
     */
    protected static final long DEFAULT_PROGRESS_RATIO = 100;

    /** where the finished file goes */
    protected String targetPath;
    /** where the body is written while it arrives */
    protected String filePath;
    /**
     * Must not be zero, since shouldNotifyProgress divides the total by it.
     */
    protected long progressDivisor = DEFAULT_PROGRESS_RATIO;
    protected long bytesSinceProgress;
    /**
     * Volatile so that cancel() on another thread sees the call set in performRequest; it is null
     * when no call is running.
     */
    private volatile Call currentCall;

    protected FileDownloadHandler() {
    }

    public FileDownloadHandler(String targetPath) {
        this.targetPath = targetPath;
        this.filePath = targetPath + ".tmp";
    }

    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl()).get();
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        OkHttpClient client = OkHttpClientHolder.getClient().newBuilder()
                .connectTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getTimeoutMs(), TimeUnit.MILLISECONDS)
                .build();
        // Stays null until execute returns, which lets the IOException branch tell a failed
        // connect apart from a failure while reading the body or renaming the file.
        Response response = null;
        try {
            currentCall = client.newCall(builder.build());
            response = currentCall.execute();
            byte[] data = handleResponse(request, response);
            return new NetworkResponse(response.code(), data, OkHttpStack.headersToMap(response.headers()), false);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (ServerError e) {
            throw e;
        } catch (IOException e) {
            if (response == null) {
                throw new NoConnectionError(e);
            }
            throw new NetworkError(e);
        } finally {
            // Runs on success, error and cancel alike and closes the body; clearing currentCall
            // makes a later cancel() a no-op.
            if (response != null && response.body() != null) {
                response.body().close();
            }
            currentCall = null;
        }
    }

    /**
     * Writes a 2xx body to filePath and renames it to targetPath; any other status is a
     * ServerError carrying the body.
     */
    public byte[] handleResponse(Request<?> request, Response response) throws IOException, ServerError {
        int statusCode = response.code();
        if (statusCode < 200 || statusCode > 299) {
            // E.g. a 404 body is read whole into the ServerError so the error listener can inspect
            // it.
            byte[] body = response.body() == null ? new byte[0] : readAll(response.body().byteStream());
            throw new ServerError(new NetworkResponse(statusCode, body, OkHttpStack.headersToMap(response.headers()), false));
        }
        if (response.body() == null || targetPath == null) {
            throw new ServerError();
        }
        File temp = new File(filePath);
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // OkHttp gives -1 for an unknown length; then pos never equals total and
        // shouldNotifyProgress returns false, so no progress is reported.
        long total = response.body().contentLength();
        long pos = 0;
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked after each read, before writing; the finally still closes out, and
                // performRequest then answers with empty data.
                if (request.isCanceled()) {
                    onCancelled(pos);
                    return new byte[0];
                }
                out.write(buf, 0, n);
                pos += n;
                // When pos equals total the report fires without consulting shouldNotifyProgress,
                // so its counter is not updated for that read.
                if (pos == total || shouldNotifyProgress(n, total, request, pos)) {
                    request.notifyProgress(new DownloadProgressInfo(pos, total));
                }
            }
        } finally {
            out.close();
        }
        File target = new File(targetPath);
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + filePath + " to " + targetPath);
        }
        return targetPath.getBytes("UTF-8");
    }

    /**
     * True about every total / progressDivisor bytes; never for an unknown total.
     */
    protected boolean shouldNotifyProgress(long byteDelta, long totalSize, Request<?> request, long totalReceived) {
        if (request.getProgressListener() == null || totalSize < 0) {
            return false;
        }
        bytesSinceProgress += byteDelta;
        // E.g. a total of 1,000,000 and a divisor of 100 give a 10,000 threshold; with 4096-byte
        // reads the third read (12,288) fires. A total below the divisor makes the threshold 0, so
        // every read fires.
        if (bytesSinceProgress > totalSize / progressDivisor || totalReceived >= totalSize) {
            bytesSinceProgress = 0;
            return true;
        }
        return false;
    }

    /**
     * The request was cancelled after pos bytes; the half-written file is dropped.
     */
    protected void onCancelled(long pos) {
        HttpLogger.logDebug("download cancelled at %d bytes", pos);
        if (filePath != null) {
            new File(filePath).delete();
        }
    }

    /**
     * Cancels the call in flight, if any.
     */
    public void cancel() {
        // Copied to a local so that a concurrent reset to null cannot slip between the check and
        // the call.
        Call c = currentCall;
        if (c != null) {
            c.cancel();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
