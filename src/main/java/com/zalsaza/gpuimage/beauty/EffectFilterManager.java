/*
 * Holds one current GPU filter and draws each camera frame through it. Setters only record the
 * requested filter type, the beauty, thin-face and sticker values, and the sizes, each with a
 * dirty or changed flag. drawFrame does the deferred work in order: it recomputes texture
 * coordinates, swaps the filter if the type changed, pushes dirty values into a BeautyFilter,
 * reports face status, then draws. Filters other than groups are wrapped in a FilterWrapper, and
 * unwrapFilter returns the inner filter for type checks.
 */
package com.zalsaza.gpuimage.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.zalsaza.api.common.FilterType;
import com.zalsaza.facedetection.ConfigManager;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.gpuimage.GPUImageFilterGroup;
import com.zalsaza.gpuimage.FilterWrapper;
import com.zalsaza.gpuimage.GpuImageFilter;
import com.zalsaza.gpuimage.Rotation;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.TextureRotationUtil;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理美颜等效果的滤镜
 */
public class EffectFilterManager {

    /**
     * The four 2D corners of the full clip-space square, 8 floats in all: bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float CUBE_VERTICES[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * frameWidth and frameHeight are the render target size, handed to the filter's
     * onOutputSizeChanged. inputWidth and inputHeight are the source size, used only to fit the
     * texture coordinates.
     */
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int inputWidth = 0;
    private int inputHeight = 0;

    /**
     * Starts true so that the first drawFrame computes texture coordinates before drawing
     * anything.
     */
    private boolean sizeChanged = true;
    private boolean initialized = false;

    GpuImageFilter currentFilter = null;

    /**
     * applyPendingChanges builds a new filter only when these two differ. Both start at NOFILTER,
     * so no swap happens until setFilterType asks for another type.
     */
    private FilterType appliedFilterType = FilterType.NOFILTER;
    private FilterType targetFilterType = FilterType.NOFILTER;
    private Map<String, String> filterParams = new HashMap<String, String>();
    private Map<String, String> customParams = null;

    private Rotation rotation = Rotation.NORMAL;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;

    /**
     * vertexBuffer is filled once and stays the same object. textureBuffer is replaced each time
     * updateTextureCoords runs, so a reference taken from getTextureBuffer can go stale.
     */
    private final FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    private Context context = null;
    /**
     * Each value is paired with a dirty flag. A flag is cleared only once the value has reached a
     * BeautyFilter, so a level set while a plain filter is active is held until a BeautyFilter is
     * installed.
     */
    private float beautyLevel = 0;
    private boolean beautyDirty = false;
    private float thinFaceLevel = 0;
    private boolean thinFaceDirty = false;

    private float stickerValue = 0;
    private boolean stickerDirty = false;

    private String stickerEffectName = null;
    private boolean stickerEffectDirty = false;

    /**
     * Counts consecutive frames that used a sticker but had no face. It drives the status 2 report
     * in applyPendingChanges.
     */
    private long consecutiveFrames;
    private FaceDetectionListener effectStateListener;

    public EffectFilterManager(Context context) {
        // 8 floats at 4 bytes each gives a 32-byte direct buffer in native order, which is the
        // layout GLES vertex pointers read.
        vertexBuffer = ByteBuffer.allocateDirect(CUBE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(CUBE_VERTICES).position(0);

        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.FULL_RECTANGLE_TEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The buffer is sized from FULL_RECTANGLE_TEX_COORDS. The second put below starts again at
        // position 0 and fills the whole capacity, so the buffer ends up holding the
        // full-rectangle coordinates until updateTextureCoords replaces it.
        textureBuffer.put(TextureRotationUtil.TEXTURE_NO_ROTATION).position(0);

        this.rotation = Rotation.NORMAL;
        /**
         * 回到原始坐标系
         */
        textureBuffer.put(TextureRotationUtil.FULL_RECTANGLE_TEX_COORDS).position(0);
        this.context = context;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    /**
     * Records the output size and installs a plain GpuImageFilter through resetFilter. It always
     * returns true. appliedFilterType is left unchanged, so a later swap happens only if the
     * target type differs from the last type applied.
     */
    public boolean initialize(int width, int height) {
        initialized = true;
        frameHeight = height;
        frameWidth = width;

        resetFilter();
        return true;
    }

    /**
     * Leaves currentFilter null. getOutputTextureId and getOutputFramebufferId dereference it
     * without a check, so they must not be called until a filter is installed again.
     */
    public void releaseFilter() {
        if (currentFilter != null) {
            currentFilter.destroy();
            currentFilter = null;
        }
    }

    /**
     * The old filter is destroyed here first, so setFilter finds no current filter left to
     * destroy.
     */
    public void resetFilter() {
        if (currentFilter != null) {
            currentFilter.destroy();
            currentFilter = null;
        }

        setFilter(new GpuImageFilter());
    }

    /**
     * 设置输入的宽高，以便于将外部的纹理坐标正常的转换至内部的OpenGL坐标
     * 渲染目标绘制在view上(或Surface上)，一般会做拉伸和裁剪等比例缩放的处理
     */
    public void setInputSize(int width, int height) {
        // The flag stays set until drawFrame uses it. For example, 640x480 followed by 1280x720
        // before a draw still causes only one recomputation, and that one uses the final size.
        sizeChanged = sizeChanged || (inputWidth != width) || (inputHeight != height);
        inputWidth = width;
        inputHeight = height;
    }

    /**
     * 设置渲染目标的宽高，如果在绘制的目标是surfaceview，需要渲染至录像时，将显示的大小和录像的大小设置进来
     */
    public void setOutputSize(int width, int height) {
        // The current filter learns the new size at once. The texture coordinates are recomputed
        // later, on the next drawFrame.
        if (frameWidth != width || frameHeight != height) {
            if (currentFilter != null) {
                currentFilter.onOutputSizeChanged(width, height);
            }
            sizeChanged = true;
            frameWidth = width;
            frameHeight = height;
        }
    }

    public void drawFrame(YYMediaSample sample) {
        // The coordinates must be up to date before the draw below reads textureBuffer.
        if (sizeChanged) {
            updateTextureCoords();
            sizeChanged = false;
        }
        // Runs before the draw so that a filter swap or a changed parameter already applies to
        // this frame.
        applyPendingChanges(sample);
        if (currentFilter != null) {
            // The sample is used as a GL_TEXTURE_2D with its own transform matrix, and sample must
            // not be null.
            currentFilter.onDraw(sample.mTextureId, vertexBuffer, textureBuffer, GLES20.GL_TEXTURE_2D, sample.mTransform);
        }
    }

    public int getOutputTextureId() {
        return currentFilter.getOutputTextureId();
    }

    public int getOutputFramebufferId() {
        return currentFilter.getOutputFramebufferId();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only records the type. The old filter is destroyed and the new one built on the next
     * drawFrame.
     */
    public void setFilterType(FilterType type) {
        YYLog.info(this, "[sjc]---FilterType: " + type);
        targetFilterType = type;
    }

    public void setCustomParams(Map<String, String> params) {
        // Keeps a copy of the map, so later changes to the caller's map have no effect here. A
        // null map throws NullPointerException from the HashMap copy constructor.
        customParams = new HashMap<String, String>(params);
    }

    public void setEffectStateListener(FaceDetectionListener listener) {
        effectStateListener = listener;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        beautyDirty = true;
    }

    public void setThinFaceLevel(float level) {
        thinFaceLevel = level;
        thinFaceDirty = true;
    }

    public void setStickerValue(float value){
        stickerValue = value;
        stickerDirty = true;
    }

    public void setStickerEffect(String effectName){
        stickerEffectName = effectName;
        stickerEffectDirty = true;
    }

    public void applyPendingChanges(YYMediaSample sample) {
        if (appliedFilterType != targetFilterType) {
            YYLog.info(this, "[tracer] check GPUImageFilter update " + appliedFilterType + " -> " + targetFilterType);
            // The old filter is destroyed before the new one is created, so both are never alive
            // together.
            releaseFilter();

            GpuImageFilter filter = createFilter(targetFilterType);
            setFilter(filter);
            appliedFilterType = targetFilterType;

            // ConfigManager receives the unwrapped filter, not the FilterWrapper that setFilter
            // installs.
            ConfigManager.getInstance(context).setGpuImageFilter(filter);

        }


        // Unwrapping is needed because a BeautyFilter is installed inside a FilterWrapper, and the
        // instanceof checks below must see the inner filter.
        GpuImageFilter realFilter = unwrapFilter();
        if (realFilter != null && realFilter instanceof BeautyFilter && beautyDirty ) {
            YYLog.info(this, "doFrame change beauty params " + beautyLevel );
            ((BeautyFilter)realFilter).setBeautyParam(beautyLevel);
            beautyDirty = false;
        }

        if (realFilter != null && realFilter instanceof BeautyFilter && thinFaceDirty){
            YYLog.info(this, "doFrame change thinFace params " + thinFaceLevel );
            ((BeautyFilter) realFilter).setThinFaceParam(thinFaceLevel);
            thinFaceDirty = false;
        }

        if(realFilter != null && realFilter instanceof BeautyFilter && stickerDirty){
            YYLog.info(this, "doFrame change sticker params " + stickerValue);
            ((BeautyFilter)realFilter).setStickerEffectParam(stickerValue);
            stickerDirty = false;
        }

        if(realFilter != null && realFilter instanceof BeautyFilter && stickerEffectDirty){
            YYLog.info(this, "doFrame change stickerEffect " + stickerEffectName);
            ((BeautyFilter)realFilter).setStickerEffectFilePath(stickerEffectName);
            stickerEffectDirty = false;
        }

        // Reported every frame: 1 for sticker with a face, 0 for no sticker, 2 once more than 10
        // consecutive sticker frames had no face. The counter resets when a face is seen, when no
        // sticker is used, or when detection is off.
        if(realFilter != null && realFilter instanceof BeautyFilter && effectStateListener != null){
            boolean isUseSticker = ((BeautyFilter)realFilter).isUseSticker();
            boolean hasFaceInfo = ((BeautyFilter)realFilter).hasFaceInfo();
            /**
             * isFaceDetect is true && hasUseSticker is true && hasFace
             */
            if(ConfigManager.getInstance(context).isFaceDetectionEnabled()){
                if(isUseSticker && hasFaceInfo){
                    effectStateListener.onFaceStatus(1);
                    consecutiveFrames = 0;
                }
                /**
                 * isFaceDetect is true && hasUseSticker is true && noFaceDetect
                 */
                else if(isUseSticker && !hasFaceInfo){
                    // Traced example: faceless sticker frames 1 to 10 only raise the counter and
                    // report nothing. Frame 11 reports 2, and each further faceless frame reports
                    // 2 again until a face appears or the sticker stops.
                    consecutiveFrames++;
                    if(consecutiveFrames > 10){
                        effectStateListener.onFaceStatus(2);
                    }
                }else if(!isUseSticker){
                    effectStateListener.onFaceStatus(0);
                    consecutiveFrames = 0;
                }
            }
            /**
             * faceDetect false
             */
            else{
                consecutiveFrames = 0;
            }
        }
    }


    /**
     * 根据旋转、镜像和输入输出宽高重新计算textureBuffer中的坐标
     */
    private void updateTextureCoords() {
        // The rotated and flipped coordinates go into a fresh direct buffer, and adjustTexture
        // then fits the input aspect ratio into the output size. Until setInputSize is called, the
        // input size is 0x0.
        float[] textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
        FloatBuffer linearTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.FULL_RECTANGLE_TEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        linearTextureBuffer.put(textureCords).position(0);
        // 做原始图像坐标系到OpenGL坐标系的翻转适配
        textureBuffer = OpenGlUtils.adjustTexture(linearTextureBuffer, inputWidth, inputHeight,
                frameWidth, frameHeight);
    }

    /**
     * 旋转顺时针，由输入决定
     */
    public void setRotation(final Rotation rotation) {
        // Recomputes right away instead of waiting for sizeChanged, so textureBuffer is replaced
        // immediately.
        this.rotation = rotation;
        updateTextureCoords();
    }

    /**
     * 设置旋转和镜像
     */
    public void setRotationAndFlip(final Rotation rotation, final boolean flipHorizontal,
                                   final boolean flipVertical) {
        // The flips are stored before setRotation runs, so its recomputation already uses the new
        // flip values.
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        setRotation(rotation);
    }

    public Rotation getRotation() {
        return rotation;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * 将一个滤镜设置为当前滤镜，销毁掉原来的
     */
    public void setFilter(GpuImageFilter filter) {
        // A null filter is ignored, and the current filter stays installed.
        if (filter != null) {
            if (currentFilter != null) {
                currentFilter.destroy();
            }
            // After this step currentFilter is always either a GPUImageFilterGroup or a
            // FilterWrapper. The cast in unwrapFilter depends on this.
            if (filter instanceof GPUImageFilterGroup) {
                currentFilter = filter;
            } else {
                currentFilter = new FilterWrapper(filter);
            }
            currentFilter.init();
            // The size passed is the one known right now, which is 0x0 before initialize or
            // setOutputSize.
            currentFilter.onOutputSizeChanged(frameWidth, frameHeight);
        }
    }

    private GpuImageFilter unwrapFilter() {
        GpuImageFilter realFilter = null;
        if (currentFilter != null) {
            if (currentFilter instanceof GPUImageFilterGroup) {
                realFilter = currentFilter;
            } else {
                realFilter = ((FilterWrapper) currentFilter).getWrappedFilter();
            }
        }
        return realFilter;
    }

    /**
     * Only BEAUTYFACE produces a BeautyFilter. NOFILTER and every other type produce a plain
     * GpuImageFilter.
     */
    public GpuImageFilter createFilter(FilterType type) {
        GpuImageFilter filter;
        switch (type) {
            case NOFILTER:
                filter = new GpuImageFilter();
                break;
            case BEAUTYFACE:
                filter = new BeautyFilter(context);
                break;
            default:
                filter = new GpuImageFilter();
                break;
        }
        return filter;
    }


    /**
     * Unlike the level setters, this is applied at once rather than deferred, and it is dropped if
     * the current filter is not a BeautyFilter. setRecordStarted below behaves the same way.
     */
    public void setEffectRestart(boolean isRestart) {
        GpuImageFilter filter = unwrapFilter();
        if (filter != null && filter instanceof BeautyFilter) {
            YYLog.info(this, "setEffectIsRestart isRestart=" + isRestart);
            ((BeautyFilter) filter).setEffectIsRestart(isRestart);
        }
    }

    public void setRecordStarted(boolean isStart) {
        GpuImageFilter filter = unwrapFilter();
        if (filter != null && filter instanceof BeautyFilter) {
            YYLog.info(this, "setRecordIsStart isStart=" + isStart);
            ((BeautyFilter) filter).setRecordIsStart(isStart);
        }
    }

}
