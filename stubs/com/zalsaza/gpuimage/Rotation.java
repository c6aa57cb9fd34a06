// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): clockwise rotation of the input, as
// in GPUImage.
package com.zalsaza.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        switch (this) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
