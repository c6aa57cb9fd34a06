// Stand-in for the zalsaza media SDK (com.zalsaza.camera.utils): the open camera's id, facing and
// sensor orientation.
package com.zalsaza.camera.utils;

public class YMRCameraInfo {
    public int cameraId = -1;
    public int facing;
    /** Sensor orientation in degrees: 0, 90, 180 or 270. */
    public int orientation;
    public int previewWidth;
    public int previewHeight;

    public YMRCameraInfo() {
    }

    public YMRCameraInfo(YMRCameraInfo other) {
        if (other != null) {
            cameraId = other.cameraId;
            facing = other.facing;
            orientation = other.orientation;
            previewWidth = other.previewWidth;
            previewHeight = other.previewHeight;
        }
    }
}
