/*
 * Uploads one local media file and reports its download url. execute checks the path, then hands
 * the file to UploadMediaUtils.uploadByHttp with listeners that forward to the callbacks. The url
 * passed on success is built by UrlGenerator from the path and media type, not read from the
 * server's answer.
 */
package com.yy.core.im.core;

import com.garvato.core.uploadMedia.media.UploadMediaUtils;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.yy.common.http.base.ErrorCallback;
import com.yy.common.http.base.SuccessCallback;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Uploads a picture (or other media) file through the program's media upload; on success the
 * callback gets the file's download url, on failure the error.
 */
public class UploadTask {

    private final String path;
    private final UrlGenerator.MediaType mediaType;
    private final SuccessCallback<String> successCallback;
    private final ErrorCallback errorCallback;
    private final ProgressListener progressListener;

    public UploadTask(String path, UrlGenerator.MediaType mediaType, SuccessCallback<String> successCallback,
                      ErrorCallback errorCallback, ProgressListener progressListener) {
        this.path = path;
        this.mediaType = mediaType;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.progressListener = progressListener;
    }

    public void execute() {
        // A null path, a missing file or a directory fails at once with FileNotFoundException, and
        // no upload starts.
        if (path == null || !new File(path).isFile()) {
            if (errorCallback != null) {
                errorCallback.onError(new FileNotFoundException("no file to upload: " + path));
            }
            return;
        }
        // The url the file has once uploaded, known before the answer.
        final String downloadUrl = UrlGenerator.getDownloadUrl(path, mediaType);
        UploadMediaUtils.uploadByHttp(path, mediaType, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (successCallback != null) {
                    // The response body is ignored; success means only that the upload was
                    // answered.
                    successCallback.onSuccess(downloadUrl);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // Each callback may be null, and a null one is skipped.
                if (errorCallback != null) {
                    errorCallback.onError(error);
                }
            }
        }, progressListener);
    }
}
