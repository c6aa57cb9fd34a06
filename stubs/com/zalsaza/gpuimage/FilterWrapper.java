// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): gives one filter its own framebuffer
// and texture of the output size. After a draw that framebuffer stays bound, and its texture is the
// output.
package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class FilterWrapper extends GpuImageFilter {
    private final GpuImageFilter wrapped;
    private final int[] frameBuffers = {OpenGlUtils.NO_TEXTURE};
    private final int[] frameBufferTextures = {OpenGlUtils.NO_TEXTURE};

    public FilterWrapper(GpuImageFilter filter) {
        wrapped = filter;
    }

    public GpuImageFilter getWrappedFilter() {
        return wrapped;
    }

    @Override
    public void onInit() {
        wrapped.init();
    }

    @Override
    public void onDestroy() {
        releaseFrameBuffer();
        wrapped.destroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        releaseFrameBuffer();
        if (width > 0 && height > 0) {
            OpenGlUtils.createFrameBuffer(width, height, frameBuffers, frameBufferTextures, 1);
        }
        wrapped.onOutputSizeChanged(width, height);
    }

    private void releaseFrameBuffer() {
        if (frameBuffers[0] != OpenGlUtils.NO_TEXTURE) {
            OpenGlUtils.releaseFrameBuffer(1, frameBufferTextures, frameBuffers);
        }
    }

    @Override
    public void useExternalOes(boolean useExternalOes) {
        wrapped.useExternalOes(useExternalOes);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, int textureType, float[] mtx) {
        if (frameBuffers[0] == OpenGlUtils.NO_TEXTURE) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        wrapped.onDraw(textureId, cubeBuffer, textureBuffer, textureType, mtx);
    }

    @Override
    public int getOutputTextureId() {
        return frameBufferTextures[0];
    }

    @Override
    public int getOutputFramebufferId() {
        return frameBuffers[0];
    }
}
