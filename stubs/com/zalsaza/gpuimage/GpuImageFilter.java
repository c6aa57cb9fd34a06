// Stand-in for the zalsaza media SDK (com.zalsaza.gpuimage): the base GL filter of the record
// preprocess chain (GPUImage's filter, with a texture matrix). It draws the input texture with its
// program into whatever target is bound; FilterWrapper and GPUImageFilterGroup give it its own
// framebuffer.
package com.zalsaza.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class GpuImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    private final String vertexShader;
    private final String fragmentShader;
    protected int program;
    protected int textureTarget = GLES20.GL_TEXTURE_2D;
    /** Set when the program must be rebuilt before the next draw (e.g. the texture target changed). */
    protected boolean filterChanged;
    protected int frameWidth;
    protected int frameHeight;
    private boolean initialized;

    public GpuImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GpuImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        initialized = true;
    }

    public void onInit() {
        program = buildProgram();
    }

    public final void destroy() {
        initialized = false;
        onDestroy();
    }

    public void onDestroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public void onOutputSizeChanged(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /** Reads an external (camera) texture instead of a 2D one from the next draw on. */
    public void useExternalOes(boolean useExternalOes) {
        textureTarget = useExternalOes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        filterChanged = true;
    }

    private int buildProgram() {
        String fragment = fragmentShader;
        if (textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES && !fragment.contains("samplerExternalOES")) {
            fragment = "#extension GL_OES_EGL_image_external : require\n"
                    + fragment.replace("sampler2D", "samplerExternalOES");
        }
        return OpenGlUtils.loadProgram(vertexShader, fragment);
    }

    /** Rebuilds the program when a setting asked for it. */
    protected void prepareRender() {
        if (filterChanged && initialized) {
            if (program != 0) {
                GLES20.glDeleteProgram(program);
            }
            program = buildProgram();
            filterChanged = false;
        }
    }

    /** True when the filter can draw: initialized with a program and a frame size. */
    protected boolean isReady() {
        return initialized && program != 0 && frameWidth > 0 && frameHeight > 0;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, int textureType, float[] mtx) {
        prepareRender();
        if (!isReady()) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int texCoord = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        int matrix = GLES20.glGetUniformLocation(program, "uTexMatrix");
        if (matrix >= 0) {
            GLES20.glUniformMatrix4fv(matrix, 1, false, mtx != null ? mtx : OpenGlUtils.TEXTURECOORD_IDENTITY_MATRIX, 0);
        }
        int target = textureType != 0 ? textureType : textureTarget;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    /** A plain filter draws into the bound target and has no texture of its own: -1. */
    public int getOutputTextureId() {
        return OpenGlUtils.NO_TEXTURE;
    }

    /** A plain filter has no framebuffer of its own: 0, the default one. */
    public int getOutputFramebufferId() {
        return 0;
    }
}
