// Stand-in for the zalsaza media SDK (com.zalsaza.facedetection): one face found in a frame (the
// app only passes lists of them on).
package com.zalsaza.facedetection;

public class FaceInfo {
}
