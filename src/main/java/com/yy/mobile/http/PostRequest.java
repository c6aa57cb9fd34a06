/*
 * Turns a RequestParams set into a POST body in two forms. The Apache HttpEntity holds only the
 * text params as a URL-encoded form. The OkHttp RequestBody is a plain form when only text params
 * exist, and multipart once any file or byte-array param is present.
 */
package com.yy.mobile.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A POST of its params: a form, or multipart when files or byte arrays are among them.
 */
public class PostRequest<T> extends BaseRequest<T> {
    protected final RequestParams params;

    public PostRequest(String url, RequestParam method, ResponseListener<T> listener, ResponseErrorListener errorListener, RequestHandle requestHandle) {
        // A null RequestParam is replaced by an empty one before it reaches the superclass, and
        // the next line reads the params back from the stored method.
        super(method == null ? new RequestParam() : method, url, listener, errorListener);
        this.params = ((RequestParam) this.method).getParams();
        // Linking the handle lets its cancel reach this request; a null handle is allowed.
        setRequestHandle(requestHandle);
    }

    public PostRequest(String url, RequestParam method, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        this(url, method, listener, errorListener, null);
    }

    public RequestParams getParams() {
        return params;
    }

    @Override
    public HttpEntity getPostEntity() {
        // Only getUrlParams feed this entity, so file and byte params are not sent on the Apache
        // path.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
            pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        try {
            return new UrlEncodedFormEntity(pairs, DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            HttpLogger.logException(e, "post entity error");
            return null;
        }
    }

    @Override
    public RequestBody getRequestBody() {
        // Example: two text params and no files give a form body like a=1&b=2, while adding a
        // single file switches the whole body to multipart/form-data.
        if (params.getFileParams().isEmpty() && params.getByteParams().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, RequestParams.FileParam> e : params.getFileParams().entrySet()) {
            RequestParams.FileParam f = e.getValue();
            // Each file part carries its fileName and the media type parsed from contentType; the
            // parts go in the order text params, then files, then byte arrays.
            multipart.addFormDataPart(e.getKey(), f.fileName, RequestBody.create(MediaType.parse(f.contentType), f.file));
        }
        for (Map.Entry<String, RequestParams.ByteParam> e : params.getByteParams().entrySet()) {
            RequestParams.ByteParam b = e.getValue();
            multipart.addFormDataPart(e.getKey(), b.fileName, RequestBody.create(MediaType.parse(b.contentType), b.bytes));
        }
        return multipart.build();
    }
}
