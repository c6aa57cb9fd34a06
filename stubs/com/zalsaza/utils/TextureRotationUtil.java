// Stand-in for the zalsaza media SDK (com.zalsaza.utils): texture coordinates for a rotation and
// flips (GPUImage's TextureRotationUtil).
package com.zalsaza.utils;

import com.zalsaza.gpuimage.Rotation;

public class TextureRotationUtil {
    public static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };
    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };
    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex;
        switch (rotation) {
            case ROTATION_90:
                rotatedTex = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                rotatedTex = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                rotatedTex = TEXTURE_ROTATED_270;
                break;
            default:
                rotatedTex = TEXTURE_NO_ROTATION;
                break;
        }
        // Unlike GPUImage's TextureRotationUtil, which returns the shared static table itself when
        // neither flip is asked, this stub always returns a fresh copy, so a caller that writes
        // into the result changes none of the tables above.
        rotatedTex = rotatedTex.clone();
        for (int i = 0; i < rotatedTex.length; i += 2) {
            if (flipHorizontal) {
                rotatedTex[i] = 1.0f - rotatedTex[i];
            }
            if (flipVertical) {
                rotatedTex[i + 1] = 1.0f - rotatedTex[i + 1];
            }
        }
        return rotatedTex;
    }
}
