/*
 * Crops frames to the encoder's aspect ratio by working out a clip size that keeps the full height
 * or the full width of the input. process() updates that size from each sample, writes it into the
 * sample's clip fields and always passes the sample on. checkOutputChanged() keeps the target size
 * in the inherited targetWidth/targetHeight and the last input size in
 * lastInputWidth/lastInputHeight. initFilter() and deInit() create and free the GL texture,
 * framebuffer and textured drawer.
 */
package com.zalsaza.encoder;

import android.opengl.GLES20;

import com.zalsaza.gles.Drawable2d;
import com.zalsaza.gles.Texture2dProgram;
import com.zalsaza.gles.TexturedDrawable;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

/**
 * 用于裁剪画面尺寸，使得其宽高比和编码宽高比一致
 */
public class ClipFilter extends BaseEncoder {

    /**
     * Created in initFilter and released in deInit, which sets it back to null.
     */
    private TexturedDrawable drawer = null;

    /**
     * GL ids of the render texture and its framebuffer; -1 means not allocated, and deInit deletes
     * only positive ids, so a second deInit does nothing.
     */
    private int clipTexture = -1;
    private int framebuffer = -1;
    /**
     * Input size of the previous sample; a new size forces the clip size to be recomputed even
     * when the aspect ratios still match.
     */
    private int lastInputWidth = 0;
    private int lastInputHeight = 0;
    private boolean initialized = false;

    public ClipFilter() {
        initialized = true;
    }

    /**
     * The texture is sized from the current target size, so call this after that size is set; it
     * must exist before it is attached as colour attachment 0, and binding framebuffer 0 at the
     * end restores the default target.
     */
    public void initFilter() {
        YYLog.info(this, "[Preprocess]ClipFilter init");

        //create the texture that can renderd to
        clipTexture = OpenGlUtils.createTexture(GLES20.GL_TEXTURE_2D, targetWidth, targetHeight);

        //create the frame buffer
        int[] frameBuffers = new int[1];
        GLES20.glGenFramebuffers(frameBuffers.length, frameBuffers, 0);
        framebuffer = frameBuffers[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        //attach the texture to the fbo
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, clipTexture, 0);
        drawer = new TexturedDrawable(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_WITH_EXTRA_TXT_2),
                Drawable2d.Prefab.FULL_RECTANGLE, OpenGlUtils.createFloatBuffer(Drawable2d.TEXTURE_COORDS),
                OpenGlUtils.createFloatBuffer(Drawable2d.TEXTURE_COORDS));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        initialized = true;
    }

    @Override
    public void deInit() {
        YYLog.info(this, "[Preprocess]ClipFilter deInit");
        if (clipTexture > 0) {
            GLES20.glDeleteTextures(1, new int[]{clipTexture}, 0);
            clipTexture = -1;
        }
        if (framebuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = -1;
        }

        if (drawer != null) {
            drawer.releaseProgram(true);
            drawer = null;
        }
        initialized = false;
    }

    /**
     * Returns true and recomputes the target size when the target ratio is more than 0.001 away
     * from the encode ratio or the input size has changed; a zero encode dimension only logs an
     * error and returns false.
     */
    private boolean checkOutputChanged(YYMediaSample msg) {
        boolean ret = false;
        if (msg.mEncodeWidth == 0 || msg.mEncodeHeight == 0) {
            YYLog.error(this, "[Preprocess]invalid encoder width or height");
        } else {
            // A zero target height gives an infinite or NaN ratio, and the negated comparison then
            // also counts that as a change.
            double outputRatio = ((double) this.targetWidth * 1.0) / ((double) this.targetHeight);
            double inputRatio = ((double)msg.mEncodeWidth * 1.0) / ((double)msg.mEncodeHeight);
            // 视频尺寸变化了(裁剪完的帧尺寸是跟编码宽高比一致的原始帧，但编码器编码的帧尺寸经过了压缩后的)
            if (!(Math.abs(outputRatio - inputRatio) <= 0.001)
                    || msg.mWidth != this.lastInputWidth
                    || msg.mHeight != this.lastInputHeight) {
                YYLog.info(this, "[Preprocess]input size(%d x %d), encode size(%d x %d)", msg.mWidth, msg.mHeight, msg.mEncodeWidth, msg.mEncodeHeight);
                StringBuilder builder = new StringBuilder();
                builder.append("checkOutputChanged, origOutputWidth=").append(this.targetWidth).append(",origOutputHeight=").append(this.targetHeight);
                // Example: a 1280x720 input with a 480x480 encode size keeps the height and gives
                // 720x720, while a 640x320 encode size (ratio 2.0) keeps the width and gives
                // 1280x640.
                if ((msg.mWidth  * 1.0 / msg.mHeight) > inputRatio) {
                    // 输出跟原始视频裁剪一样的宽高比, 以高为基准
                    this.targetHeight = msg.mHeight;
                    this.targetWidth = (int)(this.targetHeight * inputRatio);
                } else {
                    // 输出跟原始视频裁剪一样的宽高比, 以宽为基准
                    this.targetWidth = msg.mWidth;
                    this.targetHeight = (int)(this.targetWidth / inputRatio);
                }
                this.lastInputWidth = msg.mWidth;
                this.lastInputHeight = msg.mHeight;

                builder.append(", newOutputWidth=").append(this.targetWidth).append(" newOutputHeight=").append(this.targetHeight);
                YYLog.info(this, "[Preprocess]" + builder.toString());
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public boolean process(YYMediaSample msg, Object externalData) {
        // The change flag is not used here; the call matters only for the target fields it
        // updates.
        checkOutputChanged(msg);

        // The constructor already sets this flag, so clip sizes are written before initFilter
        // runs, and deInit turns it off.
        if (initialized) {
            msg.mClipWidth = this.targetWidth;
            msg.mClipHeight = this.targetHeight;
            lastInputWidth = msg.mWidth;
            lastInputHeight = msg.mHeight;
        }
        // 传输下层
        deliverSample(msg);
        // Always false; the sample has already been passed on by deliverSample.
        return false;
    }
}
