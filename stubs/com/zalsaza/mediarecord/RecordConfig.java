// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): record settings shared by the SDK.
package com.zalsaza.mediarecord;

public class RecordConfig {
    private static final RecordConfig sInstance = new RecordConfig();

    private String snapShotPath;
    private float snapFrequency;
    private String yyVersion;

    public static RecordConfig getInstance() {
        return sInstance;
    }

    public void setSnapShotPath(String path) {
        snapShotPath = path;
    }

    public void setSnapFrequency(float frames) {
        snapFrequency = frames;
    }

    public void setYyVersion(String version) {
        yyVersion = version;
    }
}
