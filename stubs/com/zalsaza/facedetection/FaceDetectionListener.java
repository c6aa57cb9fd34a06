// Stand-in for the zalsaza media SDK (com.zalsaza.facedetection): hears whether the sticker
// effect finds a face (0: no sticker, 1: face found, 2: no face for a while).
package com.zalsaza.facedetection;

public interface FaceDetectionListener {
    void onFaceStatus(int status);
}
