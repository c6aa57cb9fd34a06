/*
 * Draws the incoming frame texture into a framebuffer this filter owns, then alpha-blends on top
 * of it whatever overlay textures the MappingController returns for the frame's timestamp. The
 * framebuffer texture then replaces frame.textureId, so the next stage reads the composited
 * result. onInit must run before onDraw, because it creates the framebuffer and sizes the
 * controller to the output. onDestroy releases the framebuffer, the controller and the overlay
 * vertex buffer.
 */
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class MappingsFilter extends BaseFilter {
    private final String filterName = "MappingsFilter";
    private MappingController overlayChain;
    /**
     * Eight floats, reused for every overlay quad and refilled from each result's coords just
     * before that overlay is drawn.
     */
    private FloatBuffer overlayBuffer;

    public MappingsFilter(MappingController c) {
        overlayChain = c;
        filterType = GPUFILTER_TYPE.MAPPIONGS_FILTER;

        overlayBuffer = OpenGlUtils.createFloatBuffer(8);
    }

    //texture Frame Buffer
    private final int textureCount = 1;
    /**
     * One framebuffer and its color texture, both filled in by createFrameBuffer during onInit.
     */
    private int mFrameBuffers[] = new int[textureCount];
    private int mFrameBufferTextures[] = new int[textureCount];

    @Override
    public void onInit(int outputWidth, int outputHeight,boolean isExt) {
        // Passes false whatever the caller gives, so the input is handled as a plain 2D texture;
        // the log below still prints the caller's value.
        super.onInit(outputWidth,outputHeight,false);
        if (mFrameBuffers != null && mFrameBufferTextures != null) {
            OpenGlUtils.createFrameBuffer(this.outputWidth, this.outputHeight, mFrameBuffers, mFrameBufferTextures, textureCount);
        }
        overlayChain.init(this.outputWidth, this.outputHeight);

        YYLog.info(filterName, "init outputWidth=" + outputWidth +  " outputHeight=" + outputHeight + " isExtTexture=" + isExt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFrameBufferTextures != null && mFrameBuffers != null) {
            OpenGlUtils.releaseFrameBuffer(textureCount, mFrameBufferTextures, mFrameBuffers);
            // Nulling both arrays makes a second onDestroy skip the release; onDraw must not run
            // after this.
            mFrameBufferTextures = null;
            mFrameBuffers = null;
        }
        overlayChain.destroy();
        if (overlayBuffer != null) {
            overlayBuffer.clear();
            overlayBuffer = null;
        }
        YYLog.info(filterName, "destroy");
    }

    @Override
    public void onDraw(FilterFrame frame) {
        beforeDraw();
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        // Clearing to fully transparent black means any area the base copy does not cover keeps
        // alpha 0.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The input is drawn first with blending off, so it overwrites the cleared target and the
        // overlays land on top.
        drawTexture(frame.textureId,
                OpenGlUtils.VERTEXCOORD_BUFFER_UPDOWN,
                OpenGlUtils.TEXTURECOORD_BUFFER,
                OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);

        ArrayList<MappingController.MappingResult> results = overlayChain.getResultsAt(frame.timestamp);
        if (results.size() > 0) {
            // Standard "over" compositing: an overlay pixel with alpha 0.25 contributes 25% of its
            // color and keeps 75% of what is underneath.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            for (int i = 0; i < results.size(); ++i) {
                MappingController.MappingResult result = results.get(i);
                // Draw the overlays
                OpenGlUtils.updateFloatBuffer(overlayBuffer, result.coords);
                drawTexture(result.textureId,
                        overlayBuffer,
                        OpenGlUtils.TEXTURECOORD_BUFFER,
                        OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX);
            }
            // Blending is switched off again so later stages start with it disabled.
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Rebinds the default framebuffer so later drawing does not land in this filter's texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Downstream stages now read this filter's texture, which stays valid until onDestroy.
        frame.textureId = mFrameBufferTextures[0];

        afterDraw();
    }

}
