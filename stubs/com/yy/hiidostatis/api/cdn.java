// Stand-in for the Hiido statistics SDK (obfuscated build): the init config of a stats instance
// (szv app key, szz app id, tab version).
package com.yy.hiidostatis.api;

public class cdn {
    String appKey;
    String appId;
    String version;

    public void szv(String appKey) {
        this.appKey = appKey;
    }

    public void szz(String appId) {
        this.appId = appId;
    }

    public void tab(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + " appId=" + appId + " ver=" + version;
    }
}
