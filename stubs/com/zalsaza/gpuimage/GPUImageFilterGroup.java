// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): filters applied one after another,
// each into its own framebuffer; the last one's texture is the output and its framebuffer stays
// bound after a draw.
package com.zalsaza.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.TextureRotationUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GpuImageFilter> filters = new ArrayList<GpuImageFilter>();
    private int[] frameBuffers = new int[0];
    private int[] frameBufferTextures = new int[0];
    private final FloatBuffer defaultTexCoords = OpenGlUtils.createFloatBuffer(TextureRotationUtil.FULL_RECTANGLE_TEX_COORDS);

    public void addFilter(GpuImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public void onInit() {
        for (GpuImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        releaseFrameBuffers();
        for (GpuImageFilter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void useExternalOes(boolean useExternalOes) {
        if (!filters.isEmpty()) {
            filters.get(0).useExternalOes(useExternalOes);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        releaseFrameBuffers();
        int count = filters.size();
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        if (width > 0 && height > 0 && count > 0) {
            OpenGlUtils.createFrameBuffer(width, height, frameBuffers, frameBufferTextures, count);
        }
        for (GpuImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    private void releaseFrameBuffers() {
        if (frameBuffers.length > 0 && frameBuffers[0] != 0 && frameBuffers[0] != OpenGlUtils.NO_TEXTURE) {
            OpenGlUtils.releaseFrameBuffer(frameBuffers.length, frameBufferTextures, frameBuffers);
        }
        frameBuffers = new int[0];
        frameBufferTextures = new int[0];
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, int textureType, float[] mtx) {
        if (frameBuffers.length != filters.size() || filters.isEmpty()) {
            return;
        }
        int input = textureId;
        for (int i = 0; i < filters.size(); i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glViewport(0, 0, frameWidth, frameHeight);
            if (i == 0) {
                filters.get(i).onDraw(input, cubeBuffer, textureBuffer, textureType, mtx);
            } else {
                filters.get(i).onDraw(input, cubeBuffer, defaultTexCoords, GLES20.GL_TEXTURE_2D,
                        OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);
            }
            input = frameBufferTextures[i];
        }
    }

    @Override
    public int getOutputTextureId() {
        return frameBufferTextures.length == 0 ? OpenGlUtils.NO_TEXTURE : frameBufferTextures[frameBufferTextures.length - 1];
    }

    @Override
    public int getOutputFramebufferId() {
        return frameBuffers.length == 0 ? 0 : frameBuffers[frameBuffers.length - 1];
    }
}
