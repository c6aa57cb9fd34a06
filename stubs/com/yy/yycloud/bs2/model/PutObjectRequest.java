// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: an upload request.
package com.yy.yycloud.bs2.model;

import com.yy.yycloud.bs2.event.UiProgressListener;

import java.io.InputStream;

public class PutObjectRequest {
    private String bucketName;
    private String keyName;
    private InputStream input;
    private long size = -1;
    private boolean forceOnceUpload;
    private UiProgressListener progressListener;

    public PutObjectRequest withBucketName(String bucketName) {
        this.bucketName = bucketName;
        return this;
    }

    public PutObjectRequest withKeyName(String keyName) {
        this.keyName = keyName;
        return this;
    }

    public PutObjectRequest withInput(InputStream input) {
        this.input = input;
        return this;
    }

    public PutObjectRequest withSize(long size) {
        this.size = size;
        return this;
    }

    public PutObjectRequest withForceOnceUpload(boolean forceOnceUpload) {
        this.forceOnceUpload = forceOnceUpload;
        return this;
    }

    public PutObjectRequest withProgressListener(UiProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKeyName() {
        return keyName;
    }

    public InputStream getInput() {
        return input;
    }

    public long getSize() {
        return size;
    }

    public UiProgressListener getProgressListener() {
        return progressListener;
    }
}
