/*
 * Runs a beauty pass through the OrangeFilter native API, reading the frame's texture and writing
 * into a texture this filter owns, which then replaces frame.textureId. Callers set the strength
 * with setBeautyParam. The value reaches the native filter only at the start of onDraw, and only
 * if it has changed. setFilterHandle must supply the native handle before drawing, because it
 * starts at -1.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES20;

import com.orangefilter.OrangeFilterApi;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.nio.IntBuffer;

public class OFBeautyFaceFilter extends BaseFilter {
    private final String filterName = "OFBeautyFaceFilter";

    private IntBuffer pixelBuffer = null;

    private int beautyTexture = -1;

    private int filterHandle = -1;
    /**
     * currentBeautyParam is what the native filter last received and targetBeautyParam is what the
     * caller last asked for. Both start at 0.0f, so setBeautyParam(0.0f) before the first draw
     * never causes a native call.
     */
    private float currentBeautyParam = 0.0f;
    private float targetBeautyParam = 0.0f;

    public OFBeautyFaceFilter() {
        super();
        filterType = GPUFILTER_TYPE.OF_BEAUTYFACE_FILTER;
    }

    @Override
    public void onInit(int outputWidth, int outputHeight, boolean isExt) {
        super.onInit(outputWidth, outputHeight, false);
        pixelBuffer = IntBuffer.allocate(1);
        // Output texture for the beauty pass, sized to the output dimensions set by super.onInit.
        beautyTexture = OpenGlUtils.createTexture(GLES20.GL_TEXTURE_2D, this.outputWidth, this.outputHeight);
        YYLog.info(filterName, "init outputWidth=" + outputWidth + " outputHeight=" + outputHeight + " isExtTexture" + isExt);
    }

    public void setFilterHandle(int filterHandle) {
        this.filterHandle = filterHandle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pixelBuffer != null) {
            pixelBuffer.clear();
            pixelBuffer = null;
        }
        OpenGlUtils.deleteTexture(beautyTexture);
        YYLog.info(filterName, "destroy");
    }

    private void applyBeautyParam() {
        // Exact float comparison: setting 0.5f twice between draws leads to a single native
        // update.
        if (currentBeautyParam == targetBeautyParam)
            return;
        YYLog.info(filterName, "updateParams mCurrentBeautyParam=" + currentBeautyParam + "->mTargetBeautyParam=" + targetBeautyParam);
        currentBeautyParam = targetBeautyParam;
        OrangeFilterApi.setBeautyParamFromIndex(this.filterHandle, 0, currentBeautyParam);
    }

    public void setBeautyParam(float beautyParam) {
        this.targetBeautyParam = beautyParam;
        YYLog.info(filterName, "setBeautyFaceParam param=" + beautyParam);
    }

    @Override
    public void onDraw(FilterFrame frame) {
        beforeDraw();
        applyBeautyParam();
        // Processes the whole output area, from (0,0) to (outputWidth, outputHeight).
        OrangeFilterApi.applyBeautyRGB(this.filterHandle,
                frame.textureId, GLES20.GL_TEXTURE_2D, beautyTexture, GLES20.GL_TEXTURE_2D,
                0, 0, outputWidth, outputHeight);
        frame.textureId = beautyTexture;
        afterDraw();
    }
}
