/*
 * Owns a single GL texture name together with the size and format last given to it. allocate or
 * loadFromResource fills it, and attachToFramebuffer binds it as a render target. deleteTexture
 * frees the name. A current GL context is needed for every call.
 */
package com.zalsaza.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GlTexture {
    /**
     * A value of -1 means no texture name is held, and deleteTexture uses it as its guard.
     */
    private int textureId = -1;
    private int target = GLES20.GL_TEXTURE_2D;
    private int width = 0;
    private int height = 0;
    private int format = GLES20.GL_RGBA;

    public GlTexture(int target) {
        this.target = target;
    }

    public void allocate(int width, int height, int format) {
        // Any texture this object already holds is freed first, so calling allocate again does not
        // leave the old GL name behind.
        deleteTexture();

        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Passing null data reserves width by height storage without uploading pixels, and format
        // serves as both the internal and the external format.
        GLES20.glTexImage2D(target, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void deleteTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
            height = 0;
            width = 0;
        }
    }

    /**
     * No texture name is generated here, so textureId must already hold one, for example from
     * allocate. The format field keeps its previous value.
     */
    public void loadFromResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The bitmap is uploaded through GL_TEXTURE_2D, while the wrap and filter parameters below
        // are set on target.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    /**
     * Both the framebuffer and the texture stay bound when this returns.
     */
    public void attachToFramebuffer(int frameBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glBindTexture(target, textureId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, textureId, 0);
    }

    public int getTarget() {
        return target;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
