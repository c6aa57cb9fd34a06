/*
 * Draws a textured quad with up to three textures through a Texture2dProgram, taking its geometry
 * from a Drawable2d prefab. Each texture slot has its own coordinate buffer, and draw passes all
 * three to the program with the shared transformMatrix. The adjust methods rebuild the current
 * buffers from the defaults, reapply the recorded flips and then crop. The toggles flip a slot's
 * current buffer and record it, so later adjustments keep the flip.
 */
package com.zalsaza.gles;

import android.opengl.Matrix;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class TexturedDrawable {

    private Drawable2d mRect; //图形绘制相关
    private Texture2dProgram mProgram; //渲染相关
    /**
     * Slot indices into the three per-texture arrays. They are public static and not final.
     */
    public static int INDEX_FIRST = 0;
    public static int INDEX_SECOND = 1;
    public static int INDEX_THIRD = 2;

    /**
     * mCurrentTexCoords holds the buffers draw uses, and mDefaultTexCoords holds the baselines the
     * adjust methods start from.
     */
    private FloatBuffer[] mCurrentTexCoords = new FloatBuffer[3];
    private FloatBuffer[] mDefaultTexCoords = new FloatBuffer[3];
    /**
     * The flip state of each slot, stored so that it survives the resets done in adjustTexCoords
     * and adjustAllTexCoords.
     */
    private boolean[] mFlipXFlags = new boolean[]{false, false, false};
    private boolean[] mFlipYFlags = new boolean[]{false, false, false};

    /**
     * The vertex transform passed to the program. It stays identity until setScale changes it.
     */
    public final float[] transformMatrix = new float[16];
    public final FloatBuffer defaultTexCoordBuffer = Drawable2d.DEFAULT_TEX_COORDS;

    /**
     * Set by the adjust and toggle methods and cleared at the start of drawTexture.
     */
    private boolean needsUpdate = true;

    public TexturedDrawable(Texture2dProgram program) {
        // Uses the full-rectangle prefab.
        this(program, Drawable2d.Prefab.FULL_RECTANGLE);
    }

    public TexturedDrawable(Texture2dProgram program, Drawable2d.Prefab prefab) {
        mProgram = program;
        Matrix.setIdentityM(transformMatrix, 0);
        mRect = new Drawable2d(prefab);
        // Slot 0 takes the prefab's own texture coordinates, while slots 1 and 2 share the same
        // default buffer object.
        mCurrentTexCoords[INDEX_FIRST] = mDefaultTexCoords[INDEX_FIRST] = mRect.getFirstTexCoordArray();
        mCurrentTexCoords[INDEX_SECOND] = mDefaultTexCoords[INDEX_SECOND] = defaultTexCoordBuffer;
        mCurrentTexCoords[INDEX_THIRD] = mDefaultTexCoords[INDEX_THIRD] = defaultTexCoordBuffer;
    }

    /**
     * Callers supply the coordinate buffers for the second and third textures, and these also
     * become their defaults.
     */
    public TexturedDrawable(Texture2dProgram program, Drawable2d.Prefab prefab, FloatBuffer secondTexCoord, FloatBuffer thirdTexCoord) {
        mProgram = program;
        Matrix.setIdentityM(transformMatrix, 0);
        mRect = new Drawable2d(prefab);
        mCurrentTexCoords[INDEX_FIRST] = mDefaultTexCoords[INDEX_FIRST] = mRect.getFirstTexCoordArray();
        mCurrentTexCoords[INDEX_SECOND] = mDefaultTexCoords[INDEX_SECOND] = secondTexCoord;
        mCurrentTexCoords[INDEX_THIRD] = mDefaultTexCoords[INDEX_THIRD] = thirdTexCoord;
    }

    /**
     * Only the geometry is replaced, so the current and default coordinate buffers still come from
     * the earlier prefab.
     */
    public void setPrefab(Drawable2d.Prefab prefab) {
        mRect = new Drawable2d(prefab);
    }

    /**
     * When release is true the GL program is freed, and when false it is only dropped for its
     * owner to free. Either way mProgram becomes null, so setProgram must be called before the
     * next draw.
     */
    public void releaseProgram(boolean release) {
        if (mProgram != null) {
            if (release) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public void release() {
        releaseProgram(true);
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    /**
     * The program held before is released before the new one is stored.
     */
    public void setProgram(Texture2dProgram program) {
        if (mProgram != null) {
            mProgram.release();
        }
        mProgram = program;
    }

    public int getProgramId() {
        return mProgram.getProgramHandle();
    }

    /**
     * The matrix is reset before scaling, so earlier scales do not add up. For example,
     * setScale(0.5f, 1f) draws the quad at half width and full height.
     */
    public void setScale(float rx, float ry) {
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.scaleM(transformMatrix, 0, rx, ry, 1.0f);
    }

    /**
     * A texture id of -1 marks the second and third textures as unused.
     */
    public void draw(int firstTexture, float[] firstTextureMatrix) {
        draw(firstTexture, firstTextureMatrix, -1);
    }

    public void draw(int firstTexture, float[] firstTextureMatrix, int secondTexture) {
        drawTexture(firstTexture, firstTextureMatrix, secondTexture, -1);
    }

    /**
     * Passes the current vertex data, the coordinate buffer for each slot and the three texture
     * ids to the program in one call.
     */
    public void drawTexture(int firstTextureId, float[] firstTextureMatrix, int secondTextureId, int thirdTextureId) {
        if (needsUpdate) {
            needsUpdate = false;
        }
        mProgram.draw(transformMatrix,
                mRect.getVertexArray(),
                0,
                mRect.getVertexCount(),
                mRect.getCoordsPerVertex(),
                mRect.getVertexStride(),
                firstTextureMatrix,
                mCurrentTexCoords[INDEX_FIRST],
                firstTextureId,
                mRect.getTexCoordStride(),
                mCurrentTexCoords[INDEX_SECOND],
                secondTextureId,
                mCurrentTexCoords[INDEX_THIRD],
                thirdTextureId);
    }


    /**
     * All three slots are reset and their flags are reapplied, but only the first slot is cropped
     * by the width and height ratios and the x, y offset. The other two keep their flipped default
     * coordinates.
     */
    public void adjustTexCoords(float width_ratio, float height_ratio, float x, float y) {
        needsUpdate = true;

        mCurrentTexCoords[INDEX_FIRST] = mDefaultTexCoords[INDEX_FIRST];
        mCurrentTexCoords[INDEX_SECOND] = mDefaultTexCoords[INDEX_SECOND];
        mCurrentTexCoords[INDEX_THIRD] = mDefaultTexCoords[INDEX_THIRD];
        for (int i = 0; i < mCurrentTexCoords.length; i++) {
            if (mFlipXFlags[i]) {
                mCurrentTexCoords[i] = OpenGlUtils.setFlipX(mCurrentTexCoords[i]);
            }
            if (mFlipYFlags[i]) {
                mCurrentTexCoords[i] = OpenGlUtils.setFlipY(mCurrentTexCoords[i]);
            }
        }
        mCurrentTexCoords[INDEX_FIRST] = OpenGlUtils.adjustTexture(
                mCurrentTexCoords[INDEX_FIRST], width_ratio, height_ratio, x, y);
    }

    /**
     * Same reset and flip steps as adjustTexCoords, except that every slot gets the same crop.
     */
    public void adjustAllTexCoords(float width_ratio, float height_ratio, float x, float y) {
        mCurrentTexCoords[INDEX_FIRST] = mDefaultTexCoords[INDEX_FIRST];
        mCurrentTexCoords[INDEX_SECOND] = mDefaultTexCoords[INDEX_SECOND];
        mCurrentTexCoords[INDEX_THIRD] = mDefaultTexCoords[INDEX_THIRD];

        for (int i = 0; i < mCurrentTexCoords.length; i++) {
            if (mFlipXFlags[i]) {
                mCurrentTexCoords[i] = OpenGlUtils.setFlipX(mCurrentTexCoords[i]);
            }
            if (mFlipYFlags[i]) {
                mCurrentTexCoords[i] = OpenGlUtils.setFlipY(mCurrentTexCoords[i]);
            }
            mCurrentTexCoords[i] = OpenGlUtils.adjustTexture(mCurrentTexCoords[i], width_ratio, height_ratio, x, y);
        }
    }

    /**
     * Flips the current coordinates of the slot at once, whatever crop they already carry, and
     * inverts the flag. An index outside 0 to 2 changes nothing except setting needsUpdate.
     */
    public void toggleFlipX(int textureIndex) {
        needsUpdate = true;
        if (textureIndex == INDEX_FIRST) {
            mFlipXFlags[INDEX_FIRST] = !mFlipXFlags[INDEX_FIRST];
            mCurrentTexCoords[INDEX_FIRST] = OpenGlUtils.setFlipX(mCurrentTexCoords[INDEX_FIRST]);
        } else if (textureIndex == INDEX_SECOND) {
            mFlipXFlags[INDEX_SECOND] = !mFlipXFlags[INDEX_SECOND];
            mCurrentTexCoords[INDEX_SECOND] = OpenGlUtils.setFlipX(mCurrentTexCoords[INDEX_SECOND]);
        } else if (textureIndex == INDEX_THIRD) {
            mFlipXFlags[INDEX_THIRD] = !mFlipXFlags[INDEX_THIRD];
            mCurrentTexCoords[INDEX_THIRD] = OpenGlUtils.setFlipX(mCurrentTexCoords[INDEX_THIRD]);
        }
    }

    /**
     * Y-axis counterpart of toggleFlipX, with the same handling of indices.
     */
    public void toggleFlipY(int textureIndex) {
        needsUpdate = true;
        if (textureIndex == INDEX_FIRST) {
            mFlipYFlags[INDEX_FIRST] = !mFlipYFlags[INDEX_FIRST];
            mCurrentTexCoords[INDEX_FIRST] = OpenGlUtils.setFlipY(mCurrentTexCoords[INDEX_FIRST]);
        } else if (textureIndex == INDEX_SECOND) {
            mFlipYFlags[INDEX_SECOND] = !mFlipYFlags[INDEX_SECOND];
            mCurrentTexCoords[INDEX_SECOND] = OpenGlUtils.setFlipY(mCurrentTexCoords[INDEX_SECOND]);
        } else if (textureIndex == INDEX_THIRD) {
            mFlipYFlags[INDEX_THIRD] = !mFlipYFlags[INDEX_THIRD];
            mCurrentTexCoords[INDEX_THIRD] = OpenGlUtils.setFlipY(mCurrentTexCoords[INDEX_THIRD]);
        }
    }
}
