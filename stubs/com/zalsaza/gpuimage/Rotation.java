// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): clockwise rotation of the input, as
// in GPUImage.
package com.zalsaza.gpuimage;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
