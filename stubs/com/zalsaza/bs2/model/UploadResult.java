// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally: result of an upload.
package com.zalsaza.bs2.model;

public class UploadResult {
    private final int statusCode;
    private final String fileName;
    private final long size;

    public UploadResult(int statusCode, String fileName, long size) {
        this.statusCode = statusCode;
        this.fileName = fileName;
        this.size = size;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "UploadResult{statusCode=" + statusCode + ", fileName=" + fileName + ", size=" + size + "}";
    }
}
