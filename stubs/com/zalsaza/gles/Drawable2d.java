// Stand-in for the zalsaza media SDK (com.zalsaza.gles): a shape to draw (vertex and texture
// coordinates), as in Google's grafika.
package com.zalsaza.gles;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;

    /** Full-screen quad as a triangle strip. */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,    // 1 bottom right
            -1.0f, 1.0f,    // 2 top left
            1.0f, 1.0f,     // 3 top right
    };
    public static final float[] TEXTURE_COORDS = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };
    public static final FloatBuffer DEFAULT_TEX_COORDS = OpenGlUtils.createFloatBuffer(TEXTURE_COORDS);

    public enum Prefab {
        FULL_RECTANGLE
    }

    private final FloatBuffer mVertexArray;
    private final FloatBuffer mTexCoordArray;
    private final int mVertexCount;
    private final int mCoordsPerVertex;
    private final int mVertexStride;
    private final int mTexCoordStride;

    public Drawable2d(Prefab shape) {
        mVertexArray = OpenGlUtils.createFloatBuffer(FULL_RECTANGLE_COORDS);
        mTexCoordArray = OpenGlUtils.createFloatBuffer(TEXTURE_COORDS);
        mCoordsPerVertex = 2;
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;
        mVertexCount = FULL_RECTANGLE_COORDS.length / mCoordsPerVertex;
        mTexCoordStride = 2 * SIZEOF_FLOAT;
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public FloatBuffer getFirstTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return mVertexCount;
    }

    public int getCoordsPerVertex() {
        return mCoordsPerVertex;
    }

    public int getVertexStride() {
        return mVertexStride;
    }

    public int getTexCoordStride() {
        return mTexCoordStride;
    }
}
