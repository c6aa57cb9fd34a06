// Stand-in for the OrangeFilter engine the zalsaza media SDK carries (com.orangefilter): beauty,
// lookup table, thin face and sticker passes over GL textures. The engine is the native library
// "orangefilterjni", which is not in this build: loading it fails, no context is created
// (createContext answers 0) and every pass answers false and leaves the output texture as it is.
package com.orangefilter;

import android.util.Log;

public class OrangeFilterApi {
    private static final String TAG = "OrangeFilterApi";

    static {
        try {
            System.loadLibrary("orangefilterjni");
        } catch (Throwable e) {
            Log.e(TAG, "load orangefilterjni failed: " + e);
        }
    }

    /** A context handle, or 0 when the engine is not there. */
    public static int createContext() {
        return 0;
    }

    public static void destroyContext(int context) {
    }

    public static boolean setLookupTable(int context, String lookupTablePath) {
        return false;
    }

    public static boolean setBeautyParamFromIndex(int context, int index, float value) {
        return false;
    }

    public static boolean setThinFaceValue(int context, float value) {
        return false;
    }

    public static boolean setEffectParam(int context, int index, float value) {
        return false;
    }

    public static boolean setConfigBool(int context, int key, boolean value) {
        return false;
    }

    public static boolean updateEffectFromFile(int context, String effectFilePath, String effectDirPath) {
        return false;
    }

    public static boolean updateEffectFromData(int context, String effectData, String effectDirPath) {
        return false;
    }

    /** Version of the loaded effect, 0 when none is loaded. */
    public static int getCurrentEffectVersion(int context) {
        return 0;
    }

    public static boolean restartEffectAnimation(int context) {
        return false;
    }

    public static boolean applyBeautyRGB(int context, int inTexture, int inTarget, int outTexture, int outTarget,
                                         int x, int y, int width, int height) {
        return false;
    }

    public static boolean applyLookupTableRGB(int context, int inTexture, int inTarget, int outTexture, int outTarget,
                                              int x, int y, int width, int height) {
        return false;
    }

    /** faceData: the face points of the frame, null when no face was found. */
    public static boolean applyThinFaceRGB(int context, int inTexture, int inTarget, int outTexture, int outTarget,
                                           int x, int y, int width, int height, float[] faceData) {
        return false;
    }

    public static boolean applyEffectRGB(int context, int inTexture, int inTarget, int outTexture, int outTarget,
                                         int x, int y, int width, int height, float[] faceData) {
        return false;
    }
}
