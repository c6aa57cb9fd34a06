// Stand-in for the Hiido statistics SDK: the init config (app id, app key, channel, version).
package com.yy.hiidostatis.api;

public class c {
    private String appId;
    private String appKey;
    private String from;
    private String version;

    public void a(String appId) {
        this.appId = appId;
    }

    public void b(String appKey) {
        this.appKey = appKey;
    }

    public void c(String from) {
        this.from = from;
    }

    public void d(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "appId=" + appId + " appKey=" + appKey + " from=" + from + " ver=" + version;
    }
}
