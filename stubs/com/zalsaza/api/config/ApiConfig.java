// Stand-in for the zalsaza media SDK (com.zalsaza.api.config): the SDK-wide output settings the
// app sets once and the editors and encoders read.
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

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** "widthxheight". */
    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getEncodeParameter() {
        return encodeParameter;
    }

    public void setEncodeParameter(String encodeParameter) {
        this.encodeParameter = encodeParameter;
    }
}
