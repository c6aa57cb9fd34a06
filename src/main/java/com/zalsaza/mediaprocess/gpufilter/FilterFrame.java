/*
 * Carries one frame between filters: geometry, texture transform, texture id and timestamp.
 */
package com.zalsaza.mediaprocess.gpufilter;

import java.nio.FloatBuffer;

public class FilterFrame {
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public float [] transformMatrix;
    public int textureId;
    public float timestamp;
}
