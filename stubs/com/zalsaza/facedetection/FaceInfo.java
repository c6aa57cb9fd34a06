// Stand-in for the zalsaza media SDK (com.zalsaza.facedetection): one face found in a frame, its
// rectangle and landmark points in frame pixels.
package com.zalsaza.facedetection;

import android.graphics.RectF;

public class FaceInfo {
    public RectF faceRect = new RectF();
    /** x, y pairs. */
    public float[] points;
}
