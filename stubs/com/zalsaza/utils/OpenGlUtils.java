// Stand-in for the zalsaza media SDK (com.zalsaza.utils): GL helpers for buffers, textures,
// framebuffers and programs.
package com.zalsaza.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class OpenGlUtils {
    private static final String TAG = "OpenGlUtils";
    public static final int NO_TEXTURE = -1;

    /** Full-screen quad upside down, top row first. */
    public static final float[] VERTEXCOORD_UPDOWN = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};
    public static final float[] TEXTURECOORD = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public static final FloatBuffer VERTEXCOORD_BUFFER_UPDOWN = createFloatBuffer(VERTEXCOORD_UPDOWN);
    public static final FloatBuffer TEXTURECOORD_BUFFER = createFloatBuffer(TEXTURECOORD);
    public static final float[] TEXTURECOORD_IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1};

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = createFloatBuffer(coords.length);
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    public static FloatBuffer createFloatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static void updateFloatBuffer(FloatBuffer buffer, float[] coords) {
        buffer.clear();
        buffer.put(coords);
        buffer.position(0);
    }

    private static float[] toArray(FloatBuffer buffer) {
        float[] out = new float[buffer.capacity()];
        for (int i = 0; i < out.length; i++) {
            out[i] = buffer.get(i);
        }
        return out;
    }

    /** Texture coordinates mirrored left to right, as a new buffer. */
    public static FloatBuffer setFlipX(FloatBuffer texCoords) {
        float[] c = toArray(texCoords);
        for (int i = 0; i < c.length; i += 2) {
            c[i] = 1.0f - c[i];
        }
        return createFloatBuffer(c);
    }

    /** Texture coordinates mirrored top to bottom, as a new buffer. */
    public static FloatBuffer setFlipY(FloatBuffer texCoords) {
        float[] c = toArray(texCoords);
        for (int i = 1; i < c.length; i += 2) {
            c[i] = 1.0f - c[i];
        }
        return createFloatBuffer(c);
    }

    /** Texture coordinates scaled by the ratios and moved by (x, y), as a new buffer. */
    public static FloatBuffer adjustTexture(FloatBuffer texCoords, float widthRatio, float heightRatio, float x, float y) {
        float[] c = toArray(texCoords);
        for (int i = 0; i + 1 < c.length; i += 2) {
            c[i] = x + c[i] * widthRatio;
            c[i + 1] = y + c[i + 1] * heightRatio;
        }
        return createFloatBuffer(c);
    }

    /**
     * Texture coordinates cropped around the centre so an input of inputWidth x inputHeight fills
     * an output of outputWidth x outputHeight without stretching, as a new buffer.
     */
    public static FloatBuffer adjustTexture(FloatBuffer texCoords, int inputWidth, int inputHeight, int outputWidth,
                                            int outputHeight) {
        if (inputWidth <= 0 || inputHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return createFloatBuffer(toArray(texCoords));
        }
        float inputRatio = inputWidth / (float) inputHeight;
        float outputRatio = outputWidth / (float) outputHeight;
        float scaleX = 1f;
        float scaleY = 1f;
        if (inputRatio > outputRatio) {
            scaleX = outputRatio / inputRatio;
        } else {
            scaleY = inputRatio / outputRatio;
        }
        return adjustTexture(texCoords, scaleX, scaleY, (1f - scaleX) / 2f, (1f - scaleY) / 2f);
    }

    /** An RGBA texture of the size, with linear filtering. */
    public static int createTexture(int target, int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (target == GLES20.GL_TEXTURE_2D && width > 0 && height > 0) {
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        if (textureId != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /**
     * Uploads the bitmap into usedTexId, or into a new texture when it is NO_TEXTURE; recycles the
     * bitmap when asked.
     */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        if (bitmap == null) {
            return NO_TEXTURE;
        }
        int[] textures = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = usedTexId;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /** count framebuffers, each with an RGBA texture of the size attached. */
    public static void createFrameBuffer(int width, int height, int[] frameBuffers, int[] frameBufferTextures, int count) {
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            frameBufferTextures[i] = createTexture(GLES20.GL_TEXTURE_2D, width, height);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    frameBufferTextures[i], 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public static void releaseFrameBuffer(int count, int[] frameBufferTextures, int[] frameBuffers) {
        GLES20.glDeleteTextures(count, frameBufferTextures, 0);
        GLES20.glDeleteFramebuffers(count, frameBuffers, 0);
        for (int i = 0; i < count; i++) {
            frameBufferTextures[i] = NO_TEXTURE;
            frameBuffers[i] = NO_TEXTURE;
        }
    }

    public static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            YYLog.error(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** The linked program, or 0 when a shader does not compile or the link fails. */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            YYLog.error(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
