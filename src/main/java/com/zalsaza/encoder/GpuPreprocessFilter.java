/*
 * Runs each camera or video frame through an effect manager on the GPU, rendering it at the encode
 * size and passing the sample on with its texture, framebuffer, size and transform replaced by the
 * rendered output. init() must run first, since process() ignores frames until the atomic flag is
 * set, and deInit() clears the flag before releasing the manager, the config manager and the
 * accelerometer. The remaining public setters pass values to the manager, and most skip the call
 * when it is null. Frames whose timestamp repeats the previous one are dropped.
 */
package com.zalsaza.encoder;

import android.opengl.GLES20;

import com.zalsaza.api.common.FilterType;
import com.zalsaza.facedetection.Accelerometer;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.facedetection.ConfigManager;
import com.zalsaza.gles.DeviceSupport;
import com.zalsaza.gpuimage.Rotation;
import com.zalsaza.gpuimage.GpuImageFilter;
import com.zalsaza.gpuimage.beauty.EffectFilterManager;
import com.zalsaza.mediacodec.RenderConstants;
import com.zalsaza.statistics.UploadStatManager;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * YYGPUPreprocess GPU预处理接口
 */
public class GpuPreprocessFilter extends BaseEncoder {

    /**
     * Set at the end of init and cleared by getAndSet in deInit, so only one deInit caller reaches
     * the release code.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private DefaultEncoderContext context = null;
    private EffectFilterManager gpuPreprocessor;
    private Accelerometer accelerometer;

    /**
     * Timestamp of the last frame drawn; 0 means none yet, so repeated zero timestamps are never
     * skipped.
     */
    private long lastPtsNanos = 0;

    public GpuPreprocessFilter(DefaultEncoderContext context) {
        this.context = context;
        gpuPreprocessor = new EffectFilterManager(this.context.getContext());
    }

    @Override
    public boolean process(YYMediaSample msg, Object externalData) {
        // Before init this drops every frame without passing it on.
        if (initialized.get()) {
            //skip the video frame with the same timestamp
            if (msg.mAndoridPtsNanos == lastPtsNanos && lastPtsNanos != 0) {
                YYLog.info(this, "same timeStamp skipping " + msg.mAndoridPtsNanos);
            } else {
                lastPtsNanos = msg.mAndoridPtsNanos;
                UploadStatManager.getInstance().beginPreprocess();
                gpuPreprocessor.setInputSize(msg.mWidth, msg.mHeight);
                int outWidth = msg.mEncodeWidth;
                int outHeight = msg.mEncodeHeight;
                // For camera frames at 90 or 270 degrees, a portrait encode size is swapped, e.g.
                // 720x1280 becomes a 1280x720 output; a landscape encode size is left as it is.
                if ((context.getCameraInfo().orientation == 90 || context.getCameraInfo().orientation == 270) && msg.mCameraCapture) {
                    if (msg.mEncodeWidth < msg.mEncodeHeight) {
                        // 相机画面旋转90/270度时交换编码宽高
                        outWidth = msg.mEncodeHeight;
                        outHeight = msg.mEncodeWidth;
                    }
                }
                gpuPreprocessor.setOutputSize(outWidth, outHeight);
                // The target fields are later copied into the sample's width and height.
                setTargetSize(outWidth, outHeight);

                // The viewport and clear cover the output size before the manager draws.
                GLES20.glViewport(0, 0, outWidth, outHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                gpuPreprocessor.drawFrame(msg);

                // Later stages read the manager's output texture and framebuffer instead of the
                // original input.
                msg.mTextureId = gpuPreprocessor.getOutputTextureId();
                msg.mFrameBufferId = gpuPreprocessor.getOutputFramebufferId();
                msg.mTextureTaget = GLES20.GL_TEXTURE_2D;
                msg.mWidth = targetWidth;
                msg.mHeight = targetHeight;
                // Restores the default framebuffer after the draw so following GL work does not
                // render into the manager's target.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The frame is now drawn upright into a plain 2D texture, so the sample's
                // transform is reset to the default one.
                System.arraycopy(RenderConstants.DEFAULT_TRANSFORM, 0, msg.mTransform, 0, msg.mTransform.length);
                UploadStatManager.getInstance().endPreprocess();
                deliverSample(msg);
            }
        }
        return false;
    }


    /**
     * A second call while initialized only logs and returns; the flag is set last, so process does
     * not draw until the manager, config manager and accelerometer are all started.
     */
    public void init(int width, int height) {
        YYLog.info(this, "[Preprocess][procedure] GPUPreprocessFilter doInit, width=" + width + " height=" + height);

        if (this.initialized.get()) {
            YYLog.info(this, "[Preprocess]init: intialized state now, so return");
            return;
        }

        setTargetSize(width, height);
        gpuPreprocessor.initialize(width, height);
        gpuPreprocessor.setRotationAndFlip(Rotation.NORMAL, false, false);

        ConfigManager.getInstance(context.getContext()).start();

        //for smooth detect
        accelerometer = new Accelerometer(context.getContext().getApplicationContext());
        accelerometer.start();

        YYLog.info(this, "[Preprocess][procedure] GPUPreprocessFilter doInit end");
        initialized.set(true);
    }

    @Override
    public void deInit() {
        // Returns at once if already uninitialized, which makes repeated calls harmless.
        if (!initialized.getAndSet(false)) {
            YYLog.info(this, "[Preprocess]deInit: no Initialied state now, so return");
            return;
        }
        YYLog.info(this, "[Preprocess]GPUPreprocessFilter deInit");
        gpuPreprocessor.releaseFilter();
        ConfigManager.getInstance(context.getContext()).stop();
        ConfigManager.getInstance(context.getContext()).setListener(null);

        // Assumes init created the accelerometer, which the flag check above ensures.
        accelerometer.stop();
    }

    /**
     * 设置滤镜
     */
    public void setFilterOutput(GpuImageFilter filter) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setFilter(filter);
        }
    }

    /**
     * Calls the manager with no null check, unlike the setters.
     */
    public void flush() {
        gpuPreprocessor.resetFilter();
    }

    private void applyFilterType(FilterType value) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setFilterType(value);
        }
    }

    public void setFilterType(FilterType value, Map<String, String> params) {
        // Below API 17 a BEAUTYFACE request falls back to NOFILTER; the params are applied in
        // every case.
        if (FilterType.BEAUTYFACE == value && !DeviceSupport.isApi17OrAbove()) {
            YYLog.info(this, "STBeautyFilter as to BeautyFace type when android api below 17!!");
            applyFilterType(FilterType.NOFILTER);
        } else {
            applyFilterType(value);
        }

        applyFilterParams(params);
    }

    private void applyFilterParams(Map<String, String> params) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setCustomParams(params);
        }
    }


    /**
     * This and the setters below each pass their value to one manager method, and do nothing when
     * the manager is null.
     */
    public void setIntensity(float value) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setBeautyLevel(value);
        }
    }

    /**
     * The value goes to the manager's setThinFaceLevel.
     */
    public void setSmoothness(float value) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setThinFaceLevel(value);
        }
    }

    /**
     * The value goes to the manager's setStickerValue.
     */
    public void setBrightness(float value) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setStickerValue(value);
        }
    }

    /**
     * The string goes to the manager's setStickerEffect.
     */
    public void setFilterResource(String filterValue) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setStickerEffect(filterValue);
        }
    }

    /**
     * The listener goes to the manager's setEffectStateListener.
     */
    public void setFilterParams(FaceDetectionListener faceDetectionListener) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setEffectStateListener(faceDetectionListener);
        }
    }

    /**
     * The flag goes to the manager's setEffectRestart.
     */
    public void setHorizontalFlip(boolean horizontalFlip) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setEffectRestart(horizontalFlip);
        }
    }

    /**
     * The flag goes to the manager's setRecordStarted.
     */
    public void setVerticalFlip(boolean verticalFlip) {
        if (gpuPreprocessor != null) {
            gpuPreprocessor.setRecordStarted(verticalFlip);
        }
    }

}
