// Stand-in for the YY cloud BS2 storage SDK (com.yy.yycloud.bs2): uploads are stored locally: result of an upload.
package com.yy.yycloud.bs2.transfer.model;

public class UploadResult {
    private final String bucketName;
    private final String keyName;
    private final String eTag;

    public UploadResult(String bucketName, String keyName, String eTag) {
        this.bucketName = bucketName;
        this.keyName = keyName;
        this.eTag = eTag;
    }

    /** MD5 of the stored content in hex, or null when the upload failed. */
    public String getETag() {
        return eTag;
    }

    @Override
    public String toString() {
        return "UploadResult{" + bucketName + "/" + keyName + ", eTag=" + eTag + "}";
    }
}
