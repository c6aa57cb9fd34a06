// Stand-in for the zalsaza media SDK (com.zalsaza.api.config): the SDK-wide output settings the
// editors and encoders read (the SDK's defaults: the app sets none).
package com.zalsaza.api.config;

public class ApiConfig {
    private static final ApiConfig sInstance = new ApiConfig();

    private int frameRate = 30;
    private int bitrate = 2500 * 1000;
    private String resolution = "540x960";
    private String encodeParameter;

    public static ApiConfig getInstance() {
        return sInstance;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    /** "widthxheight". */
    public String getResolution() {
        return resolution;
    }

    public String getEncodeParameter() {
        return encodeParameter;
    }
}
