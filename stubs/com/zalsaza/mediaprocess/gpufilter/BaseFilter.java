// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess.gpufilter): the plain filter of the
// player's GPU chain. It draws a texture with a vertex and texture coordinate buffer and a texture
// matrix; subclasses add their pass in onDraw.
package com.zalsaza.mediaprocess.gpufilter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class BaseFilter {
    public enum GPUFILTER_TYPE {
        NORMAL_FILTER,
        MAPPIONGS_FILTER,
        OF_BEAUTYFACE_FILTER,
        OF_COLORTABLE_FILTER
    }

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    protected GPUFILTER_TYPE filterType = GPUFILTER_TYPE.NORMAL_FILTER;
    protected int outputWidth;
    protected int outputHeight;
    private boolean isExtTexture;
    private boolean initialized;
    private int program;

    public BaseFilter() {
    }

    /** isExt: the input is an external (OES) texture, as a decoder's output is. */
    public void onInit(int outputWidth, int outputHeight, boolean isExt) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.isExtTexture = isExt;
        program = OpenGlUtils.loadProgram(VERTEX_SHADER, isExt ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER);
        initialized = true;
    }

    public void onDestroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        initialized = false;
    }

    /** Draws the frame's texture as it is; the frame keeps its texture. */
    public void onDraw(FilterFrame frame) {
        beforeDraw();
        drawTexture(frame.textureId, frame.vertexBuffer, frame.texCoordBuffer, frame.transformMatrix);
        afterDraw();
    }

    protected void beforeDraw() {
    }

    protected void afterDraw() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public GPUFILTER_TYPE getFilterType() {
        return filterType;
    }

    public void drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer, float[] textureMatrix) {
        if (program == 0) {
            return;
        }
        int target = isExtTexture ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }
}
