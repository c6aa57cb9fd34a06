// Stand-in for the zalsaza BS2 upload SDK (com.zalsaza.bs2): uploads are stored locally: bucket and token of the app.
package com.zalsaza.bs2;

public class AppInfo {
    private String bucket;
    private String token;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
