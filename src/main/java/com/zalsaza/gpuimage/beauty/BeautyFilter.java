/*
 * Runs each camera frame through a chain of native image effects and draws the result into
 * whatever framebuffer was bound on entry. onDraw maps the texture coordinates through the
 * caller's matrix on the CPU and reapplies the effect state to the shared native handle when
 * OrangeFilterManager reports a change. renderFrame then copies the input into one of two
 * offscreen textures and ping-pongs between them, with each native pass reading the current
 * texture and writing the other. The setters pick one mode: sticker, thin face (optionally with
 * beauty), beauty, or none. Enabling beauty or thin face clears sticker mode, and a sticker path
 * clears the other two. onInit must run on the GL thread before any rendering, and onDestroy frees
 * the framebuffer, textures and programs.
 */
package com.zalsaza.gpuimage.beauty;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.orangefilter.OrangeFilterApi;
import com.zalsaza.common.OrangeFilterManager;
import com.zalsaza.facedetection.ConfigManager;
import com.zalsaza.gles.Drawable2d;
import com.zalsaza.gles.ShaderProgram;
import com.zalsaza.gles.GlTexture;
import com.zalsaza.gpuimage.GpuImageFilter;
import com.zalsaza.mediaprocess.FilterNameTable;
import com.zalsaza.utils.YYLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class BeautyFilter extends GpuImageFilter
{
    /**
     * Shared by colorProgram and displayProgram; positions pass through unchanged and texture
     * coordinates are used as given, because onDraw has already applied the texture matrix on the
     * CPU.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTextureCoord.xy;\n" +
            "}";

    /**
     * Base source for colorProgram; useExternalOes derives the external-texture variant from it by
     * text replacement, so its uniform line must stay exactly "uniform sampler2D uTexture0;" for
     * that replacement to match.
     */
    public static String fragmentShader = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture0;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
            "    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
            "}";

    /**
     * Used by displayProgram to sample the final offscreen texture, which is always a 2D texture,
     * so it never needs the external-texture variant.
     */
    public static String lutFragmentShader = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D uTexture0;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(uTexture0, vTexCoord);\n" +
            "    gl_FragColor = color; //vec4(color.y, color.y, color.y, 1.0);\n" +
            "}";

    public BeautyFilter(Context context)
    {
        // The shader pair handed to the superclass samples inputImageTexture with uTexMatrix; the
        // passes in renderFrame use colorProgram and displayProgram instead.
        super("" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}",
                "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
        this.context = context;
    }

    @Override
    public void onInit()
    {
        YYLog.info(filterName, "[sjc]---onInit");
        // The superclass setup runs first, then one framebuffer is generated and reused by the
        // copy pass of every frame.
        super.onInit();

        framebufferIds = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, framebufferIds);

        colorProgram = new ShaderProgram();
        // colorFragmentShader is only read here, so useExternalOes must be called before this runs
        // for the external-texture sampler to take effect.
        colorProgram.init(VERTEX_SHADER, colorFragmentShader != null ? colorFragmentShader : fragmentShader);

        displayProgram = new ShaderProgram();
        displayProgram.init(VERTEX_SHADER, lutFragmentShader);
        // One-int buffer that glGetIntegerv fills with the caller's framebuffer binding on each
        // frame.
        previousFramebuffer = IntBuffer.allocate(1);
    }

    @Override
    public void onDestroy()
    {
        YYLog.info(filterName, "[sjc]---onDestroy");
        super.onDestroy();

        // Each resource is checked for null, so destroying a filter that never finished onInit
        // does not touch GL with missing objects.
        if (framebufferIds != null)
        {
            GLES20.glDeleteFramebuffers(1, framebufferIds);
        }

        if (frameTextures != null)
        {
            for (int i = 0; i < bufferCount; ++i)
            {
                if (frameTextures[i] != null)
                {
                    frameTextures[i].deleteTexture();
                }
            }
            // Nulling the array makes the next ready renderFrame allocate a fresh pair of
            // textures.
            frameTextures = null;
        }

        if (colorProgram != null)
        {
            colorProgram.release();
        }

        if (displayProgram != null)
        {
            displayProgram.release();
        }
    }

    @Override
    @TargetApi(15)
    public void useExternalOes(boolean useExternalOes)
    {
        // Defaults to a 2D texture on every call, so passing false after true resets the target.
        // The shader edit below applies to this instance only and is rebuilt from the static
        // fragmentShader on each call.
        textureTarget = GLES20.GL_TEXTURE_2D;
        // Cleared so that a false argument falls back to the static fragmentShader in onInit.
        colorFragmentShader = null;

        if (useExternalOes)
        {
            textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
            colorFragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
                    fragmentShader.replace("uniform sampler2D uTexture0;", "uniform samplerExternalOES uTexture0;");
        }

        // Marks the filter as changed after the texture target and shader have been switched.
        filterChanged = true;
    }

    /**
     * Applies the x and y part of a column-major 4x4 matrix to one 2D point, taking z as 0 and w
     * as 1 (indices 12 and 13 hold the translation). For example, a vertical flip matrix with m[5]
     * = -1 and m[13] = 1 maps (0,0) to (0,1) and (1,1) to (1,0).
     */
    private void transformPoint(float[] result, int out, float[] points, int in, float[] matrix)
    {
        result[out] = matrix[0] * points[in] + matrix[4] * points[in + 1] + matrix[12];
        result[out + 1] = matrix[1] * points[in] + matrix[5] * points[in + 1] + matrix[13];
    }

    /**
     * Transforms the four vertices of the quad (eight floats). The input must have at least eight
     * floats remaining or get throws BufferUnderflowException. The result is written into the
     * shared textureCoordBuffer, so each call overwrites the buffer returned by the previous call.
     */
    private FloatBuffer transformTextureCoords(FloatBuffer texCoords, float[] matrix)
    {
        float[] result = new float[8];
        float[] points = new float[8];
        texCoords.get(points);
        // Rewinds the caller's buffer after the bulk read so it can be read again from the start.
        texCoords.position(0);
        for (int i = 0; i < result.length; i += 2)
        {
            transformPoint(result, i, points, i, matrix);
        }

        textureCoordBuffer.put(result).position(0);
        return textureCoordBuffer;
    }
    /**
     * Pushes the current mode and its parameters to the native handle, with the same priority as
     * renderFrame: no mode selects lookup table 101, sticker beats thin face, and thin face beats
     * plain beauty.
     */
    private void applyFilterState()
    {
        YYLog.info("GPUImageBeautyFilter", "GPUImageBeautyFilter onResume"
                + " mIsUseSticker=" + mIsUseSticker + " mStickerEffectFilePath=" + mStickerEffectFilePath
                + " mIsUseThinFace=" + mIsUseThinFace + " mThinFaceParam" + mThinFaceParam
                + " mIsUseBeauty=" + mIsUseBeauty + " mBeautyParam" + mBeautyParam);

        if (mIsUseSticker == false && mIsUseThinFace == false && mIsUseBeauty == false)
        {
            //set default look up table
            OrangeFilterApi.setLookupTable(OrangeFilterManager.getHandle(), FilterNameTable.lookupTables.get(101));
        }
        else if (mIsUseSticker)
        {
            // Splits off the effect's directory: "/a/b/x.json" gives "/a/b". The path must contain
            // a "/", since lastIndexOf returns -1 otherwise and substring throws.
            String effectDirPath = mStickerEffectFilePath.substring(0, mStickerEffectFilePath.lastIndexOf("/"));
            OrangeFilterApi.updateEffectFromFile(OrangeFilterManager.getHandle(), mStickerEffectFilePath,effectDirPath);
        }
        else if (mIsUseThinFace)
        {
            OrangeFilterApi.setThinFaceValue(OrangeFilterManager.getHandle(), mThinFaceParam);
            // Thin face with beauty uses lookup table 100, and thin face alone uses 101, matching
            // the table each branch of renderFrame applies.
            if (mIsUseBeauty)
            {
                OrangeFilterApi.setLookupTable(OrangeFilterManager.getHandle(), FilterNameTable.lookupTables.get(100));
            }
            else
            {
                OrangeFilterApi.setLookupTable(OrangeFilterManager.getHandle(), FilterNameTable.lookupTables.get(101));
            }
        }
        else
        {
            OrangeFilterApi.setLookupTable(OrangeFilterManager.getHandle(), FilterNameTable.lookupTables.get(100));
            OrangeFilterApi.setBeautyParamFromIndex(OrangeFilterManager.getHandle(), 0, mBeautyParam);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer, int textureType, float[] mtx)
    {
        // textureType is not consulted; only the matrix shapes the coordinates used by the copy
        // pass.
        textureBuffer = transformTextureCoords(textureBuffer, mtx);
        // The changed flag lives in OrangeFilterManager, and it is cleared only after the state is
        // reapplied, so each change is applied on exactly one frame.
        if (true == OrangeFilterManager.isEffectChanged())
        {
            applyFilterState();
            OrangeFilterManager.setEffectChanged(false);
        }

        // Restarts the effect animation once per recording start. mIsRecordStart is consumed here,
        // while mRestartEffect stays set for later recordings.
        if (true == mRestartEffect && true == mIsRecordStart)
        {
            restartEffect();
            mIsRecordStart = false;
        }
        renderFrame(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Ping-pong step over the two textures: as frameIndex goes 0, 1, 2, currentIndex goes 0, 1, 0
     * and nextIndex goes 1, 0, 1, so the texture a pass just wrote becomes the input of the next
     * pass.
     */
    private void swapFrameIndex()
    {
        frameIndex += 1;
        currentIndex = frameIndex % bufferCount;
        nextIndex = (frameIndex + 1) % bufferCount;
    }

    /**
     * Sends the lookup table path to the native handle only after a setter has marked it dirty, so
     * a path is not reloaded on every frame.
     */
    private void updateLookupTable(String lookupTablePath)
    {
        if (mLutParamIsDirty)
        {
            OrangeFilterApi.setLookupTable(OrangeFilterManager.getHandle(), lookupTablePath);
            mLutParamIsDirty = false;
            YYLog.info(filterName, "GPUImageBeautyFilter updateColorTableParamFilePath=" + lookupTablePath);
        }
    }

    public void renderFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer)
    {
        // The superclass prepares the frame here, and nothing is drawn while isReady() reports
        // false.
        prepareRender();
        if (!isReady())
        {
            return;
        }

        // The two textures are created on the first ready frame with the frame size at that moment
        // and kept until onDestroy releases them.
        if (frameTextures == null)
        {
            frameTextures = new GlTexture[bufferCount];
            for (int i = 0; i < bufferCount; i++)
            {
                frameTextures[i] = new GlTexture(GLES20.GL_TEXTURE_2D);
                frameTextures[i].allocate(frameWidth, frameHeight, GLES20.GL_RGBA);
            }
        }

        // Save the current FBO ID
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer);

        // The indices are reset on every frame, so the chain always starts by writing texture 0,
        // and after an odd number of native passes the result sits in texture 1.
        currentIndex = 0;
        nextIndex = 1;
        frameIndex = 0;
        frameTextures[currentIndex].attachToFramebuffer(framebufferIds.get(0));
        colorProgram.use();
        colorProgram.setTexture("uTexture0", 0, textureId, textureTarget);
        // The copy pass turns the possibly external camera texture into a plain 2D RGBA texture
        // that the native passes can read and write.
        drawWithProgram(colorProgram, cubeBuffer, textureBuffer);

        // No active mode gives a single lookup-table pass from texture 0 into texture 1, which is
        // then shown.
        if (mIsUseBeauty == false && mIsUseThinFace == false && mIsUseSticker == false)
        {
            updateLookupTable(FilterNameTable.lookupTables.get(101));
            OrangeFilterApi.applyLookupTableRGB(
                    OrangeFilterManager.getHandle(),
                    frameTextures[currentIndex].getTextureId(),
                    GLES20.GL_TEXTURE_2D,
                    frameTextures[nextIndex].getTextureId(),
                    GLES20.GL_TEXTURE_2D,
                    0,
                    0,
                    frameWidth,
                    frameHeight);
            swapFrameIndex();
        }
        else
        {
            if (mIsUseSticker)
            {
                ConfigManager.StickerInfo stickerInfo = ConfigManager.getInstance(context).fetchStickerInfo();
                // With no sticker info or zero faces, the native pass gets null effect data.
                hasFaceInfo = (stickerInfo != null && stickerInfo.faceCount > 0);
                OrangeFilterApi.applyEffectRGB(OrangeFilterManager.getHandle(),
                        frameTextures[currentIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        frameTextures[nextIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        0,
                        0,
                        frameWidth,
                        frameHeight,
                        hasFaceInfo ? stickerInfo.effectData : null);
                swapFrameIndex();
                // The fetched info is handed back on every path through this branch, including
                // when it was null.
                ConfigManager.getInstance(context).releaseStickerInfo(stickerInfo);
            }
            else if (mIsUseThinFace)
            {
                ConfigManager.StickerInfo stickerInfo = ConfigManager.getInstance(context).fetchStickerInfo();
                hasFaceInfo = (stickerInfo != null && stickerInfo.faceCount > 0);
                // With beauty, three passes run (beauty 0→1, lookup 1→0, thin face 0→1) and
                // texture 1 is shown; without beauty, two passes run (lookup 0→1, thin face 1→0)
                // and texture 0 is shown.
                if (mIsUseBeauty)
                {
                    OrangeFilterApi.applyBeautyRGB(
                            OrangeFilterManager.getHandle(),
                            frameTextures[currentIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            frameTextures[nextIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            0,
                            0,
                            frameWidth,
                            frameHeight);
                    swapFrameIndex();
                    updateLookupTable(FilterNameTable.lookupTables.get(100));
                    OrangeFilterApi.applyLookupTableRGB(
                            OrangeFilterManager.getHandle(),
                            frameTextures[currentIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            frameTextures[nextIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            0,
                            0,
                            frameWidth,
                            frameHeight);
                    swapFrameIndex();
                }
                else
                {
                    updateLookupTable(FilterNameTable.lookupTables.get(101));
                    OrangeFilterApi.applyLookupTableRGB(
                            OrangeFilterManager.getHandle(),
                            frameTextures[currentIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            frameTextures[nextIndex].getTextureId(),
                            GLES20.GL_TEXTURE_2D,
                            0,
                            0,
                            frameWidth,
                            frameHeight);
                    swapFrameIndex();
                }
                OrangeFilterApi.applyThinFaceRGB(OrangeFilterManager.getHandle(),
                        frameTextures[currentIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        frameTextures[nextIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        0,
                        0,
                        frameWidth,
                        frameHeight,
                        hasFaceInfo ? stickerInfo.effectData : null);
                swapFrameIndex();
                ConfigManager.getInstance(context).releaseStickerInfo(stickerInfo);
            }
            else
            {
                // Beauty alone runs two passes, beauty 0→1 then lookup 1→0, so texture 0 is shown.
                OrangeFilterApi.applyBeautyRGB(
                        OrangeFilterManager.getHandle(),
                        frameTextures[currentIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        frameTextures[nextIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        0,
                        0,
                        frameWidth,
                        frameHeight);
                swapFrameIndex();
                updateLookupTable(FilterNameTable.lookupTables.get(100));
                OrangeFilterApi.applyLookupTableRGB(
                        OrangeFilterManager.getHandle(),
                        frameTextures[currentIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        frameTextures[nextIndex].getTextureId(),
                        GLES20.GL_TEXTURE_2D,
                        0,
                        0,
                        frameWidth,
                        frameHeight);
                swapFrameIndex();
            }
        }

        // Restore the FBO
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer.get(0));
        // The final texture is drawn over the full rectangle into the framebuffer that was bound
        // before this frame.
        displayProgram.use();
        displayProgram.setTexture("uTexture0", 0, frameTextures[currentIndex].getTextureId(), frameTextures[currentIndex].getTarget());
        drawWithProgram(displayProgram, fullRectangle.getVertexArray(), fullRectangle.getTexCoordArray());
        // Unbinds the input's texture target on the active unit after the draw.
        GLES20.glBindTexture(textureTarget, 0);
    }

    /**
     * Draws one quad as a four-vertex triangle strip with two floats per vertex. Both buffers are
     * rewound first because the attribute pointer reads from the current position.
     */
    public void drawWithProgram(final ShaderProgram program, final FloatBuffer vertexCoords, final FloatBuffer textureCoords)
    {
        vertexCoords.position(0);
        program.setVertexAttribPointer("aPosition", 2, GLES20.GL_FLOAT, false, 0, vertexCoords);
        textureCoords.position(0);
        program.setVertexAttribPointer("aTextureCoord", 2, GLES20.GL_FLOAT, false, 0, textureCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The attributes are disabled after the draw so later draws by other programs don't pick
        // up these arrays.
        program.disableVertexAttrib("aPosition");
        program.disableVertexAttrib("aTextureCoord");
    }


    /**
     * Values above 1e-05 enable beauty and clear sticker mode, and anything else (zero, negative
     * or 0.000001) only turns beauty off. Either way the lookup table is marked dirty so
     * renderFrame reloads it.
     */
    public void setBeautyParam(float param)
    {
        YYLog.info("GPUImageBeautyFilter", "GPUImageBeautyFilter setBeautyParam param=" + param);

        if (param > 1e-05F)
        {
            mIsUseBeauty = true;
            mIsUseSticker = false;
            mBeautyParam = param;
            OrangeFilterApi.setBeautyParamFromIndex(OrangeFilterManager.getHandle(), 0, mBeautyParam);
            // Swaps any loaded sticker effect for an inline effect description containing a single
            // CopyFilter.
            OrangeFilterApi.updateEffectFromData(OrangeFilterManager.getHandle(), "{\"version\":1,\"filter_count\":1,\"filter_list\":[{\"type\":\"CopyFilter\",\"paramf\":{}}]}", "");
        }
        else
        {
            mIsUseBeauty = false;
        }

        mLutParamIsDirty = true;
    }

    /**
     * Follows the same rule as setBeautyParam: above 1e-05 enables thin face and drops sticker
     * mode, otherwise it only clears the thin-face flag.
     */
    public void setThinFaceParam(float param)
    {
        YYLog.info("GPUImageBeautyFilter", "GPUImageBeautyFilter setThinFaceParam param=" + param);
        if (param > 1e-05F)
        {
            mIsUseThinFace = true;
            mIsUseSticker = false;
            mThinFaceParam = param;
            OrangeFilterApi.setThinFaceValue(OrangeFilterManager.getHandle(), mThinFaceParam);
            OrangeFilterApi.updateEffectFromData(OrangeFilterManager.getHandle(), "{\"version\":1,\"filter_count\":1,\"filter_list\":[{\"type\":\"CopyFilter\",\"paramf\":{}}]}", "");
        }
        else
        {
            mIsUseThinFace = false;
        }

        mLutParamIsDirty = true;
    }

    /**
     * The value is stored and sent to the native handle at index 0 right away, without changing
     * any mode flag.
     */
    public void setStickerEffectParam(float param)
    {
        YYLog.info("GPUImageBeautyFilter", "GPUImageBeautyFilter setStickerEffectParam param=" + param);
        mStickerParam = param;
        OrangeFilterApi.setEffectParam(OrangeFilterManager.getHandle(), 0, mStickerParam);
    }

    /**
     * A non-null path selects sticker mode and turns beauty and thin face off. A null path leaves
     * all three flags off, so rendering falls back to the single default lookup-table pass.
     */
    public void setStickerEffectFilePath(String effectFilePath)
    {
        YYLog.info("GPUImageBeautyFilter", "GPUImageBeautyFilter setStickerEffectFilePath effectFile=" + effectFilePath);
        if (effectFilePath != null)
        {
            YYLog.info("GPUImageBeautyFilter", "useSticker is true!");
            mIsUseSticker = true;
            mIsUseBeauty = false;
            mIsUseThinFace = false;

            String effectDirPath = effectFilePath.substring(0, effectFilePath.lastIndexOf("/"));
            OrangeFilterApi.updateEffectFromFile(OrangeFilterManager.getHandle(), effectFilePath,effectDirPath);

            // The effect version is read only after the new effect is loaded, and it decides
            // native config flag 3: false for version 4 or above, true below that.
            mEffectVersion = OrangeFilterApi.getCurrentEffectVersion(OrangeFilterManager.getHandle());
            YYLog.info("GPUImageBeautyFilter", "mEffectVersion is " + mEffectVersion);
            if (mEffectVersion >= 4) {
                OrangeFilterApi.setConfigBool(OrangeFilterManager.getHandle(),3,false);
            } else {
                OrangeFilterApi.setConfigBool(OrangeFilterManager.getHandle(),3,true);
            }

            // The path is kept so applyFilterState can reload the same effect when the manager
            // reports a change.
            mStickerEffectFilePath = effectFilePath;
        }
        else if (effectFilePath == null)
        {
            YYLog.info("GPUImageBeautyFilter", "useSticker is false!");

            mIsUseSticker = false;

            mStickerEffectFilePath = null;
            // Clearing the sticker replaces the native effect with the same inline CopyFilter
            // description used by the beauty and thin-face setters.
            OrangeFilterApi.updateEffectFromData(OrangeFilterManager.getHandle(),"{\"version\":1,\"filter_count\":1,\"filter_list\":[{\"type\":\"CopyFilter\",\"paramf\":{}}]}","");
        }

        mLutParamIsDirty = true;
    }

    public boolean isUseSticker()
    {
        return mIsUseSticker;
    }

    public boolean hasFaceInfo() {
        return hasFaceInfo;
    }

    /**
     * Stores the smaller side as width and the larger as height whatever the orientation: (1920,
     * 1080) and (1080, 1920) both give width 1080 and height 1920.
     */
    public void setScreenSize(int width, int height)
    {
        if (width < height)
        {
            mScreenWidth = width;
            mScreenHeight = height;
        }
        else
        {
            mScreenWidth = height;
            mScreenHeight = width;
        }

        YYLog.info("GPUImageBeautyFilter", "[sjc], screenWidth: " + mScreenWidth + " ,screenHeight: " + mScreenHeight);
    }
    private void restartEffect()
    {
        OrangeFilterApi.restartEffectAnimation(OrangeFilterManager.getHandle());
        YYLog.info("GPUImageBeautyFilter", "restartEfffect");
    }
    public void setEffectIsRestart(boolean isRestart)
    {
        mRestartEffect = isRestart;
        YYLog.info("GPUImageBeautyFilter", "setEffectIsRestart isRestart=" + isRestart);
    }
    /**
     * Read by onDraw together with mRestartEffect, which clears this flag after restarting the
     * animation.
     */
    public void setRecordIsStart(boolean isRecordStart)
    {
        mIsRecordStart = isRecordStart;
        YYLog.info("GPUImageBeautyFilter", "setEffectIsRestart setRecordIsStart=" + isRecordStart);
    }
    public final String filterName = "GPUImageBeautyFilter";
    private Context context;
    private ShaderProgram colorProgram = null;
    private String colorFragmentShader = null;
    private ShaderProgram displayProgram = null;
    private GlTexture[] frameTextures;
    /**
     * Two textures are enough for the ping-pong, because each native pass reads one and writes the
     * other.
     */
    private final int bufferCount = 2;
    private int currentIndex;
    private int nextIndex;
    private int frameIndex;
    private IntBuffer framebufferIds = null;
    private IntBuffer previousFramebuffer = null;
    private Drawable2d fullRectangle = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    private int mEffectVersion;

    private float mBeautyParam = 0.0f;
    private float mThinFaceParam = 0.0f;
    private float mStickerParam = 0.0f;
    private String mStickerEffectFilePath = null;
    /**
     * Updated only in the sticker and thin-face paths of renderFrame, so it keeps its last value
     * while those modes are off.
     */
    private boolean hasFaceInfo = false;

    private int mScreenWidth;
    private int mScreenHeight;

    private boolean mIsUseThinFace = false;
    private boolean mIsUseBeauty = false;
    private boolean mIsUseSticker = false;
    private long lastTime = -1;
    /**
     * Set by each mode setter and cleared by updateLookupTable once the table path has been sent.
     */
    private boolean mLutParamIsDirty = false;

    private boolean mRestartEffect = false;
    private boolean mIsRecordStart = false;
    /**
     * Direct buffer in native byte order holding the eight transformed texture coordinates (eight
     * floats of four bytes each), reused on every frame.
     */
    FloatBuffer textureCoordBuffer = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
}
