// Stand-in for the zalsaza media SDK (com.zalsaza.gles): GL program that draws a 2D texture, with
// up to two extra textures blended over it (grafika's Texture2dProgram with extra slots).
package com.zalsaza.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.FloatBuffer;

public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_2D_WITH_EXTRA_TXT_2
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "attribute vec4 aTextureCoord2;\n" +
            "attribute vec4 aTextureCoord3;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vTextureCoord2;\n" +
            "varying vec2 vTextureCoord3;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "    vTextureCoord2 = aTextureCoord2.xy;\n" +
            "    vTextureCoord3 = aTextureCoord3.xy;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";
    private static final String FRAGMENT_SHADER_EXTRA =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vTextureCoord2;\n" +
            "varying vec2 vTextureCoord3;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sTexture2;\n" +
            "uniform sampler2D sTexture3;\n" +
            "uniform float uHasTexture2;\n" +
            "uniform float uHasTexture3;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(sTexture, vTextureCoord);\n" +
            "    vec4 c2 = texture2D(sTexture2, vTextureCoord2);\n" +
            "    c = mix(c, c2, c2.a * uHasTexture2);\n" +
            "    vec4 c3 = texture2D(sTexture3, vTextureCoord3);\n" +
            "    gl_FragColor = mix(c, c3, c3.a * uHasTexture3);\n" +
            "}\n";

    private final ProgramType mProgramType;
    private final int mTextureTarget;
    private int mProgramHandle;

    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        String fragment;
        switch (programType) {
            case TEXTURE_EXT:
                mTextureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragment = FRAGMENT_SHADER_EXT;
                break;
            case TEXTURE_2D_WITH_EXTRA_TXT_2:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                fragment = FRAGMENT_SHADER_EXTRA;
                break;
            default:
                mTextureTarget = GLES20.GL_TEXTURE_2D;
                fragment = FRAGMENT_SHADER_2D;
                break;
        }
        mProgramHandle = OpenGlUtils.loadProgram(VERTEX_SHADER, fragment);
    }

    public int getProgramHandle() {
        return mProgramHandle;
    }

    public void release() {
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * Draws the shape with the first texture, and the second and third where their ids are not -1.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex,
                     int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride,
                     FloatBuffer texBuffer2, int textureId2, FloatBuffer texBuffer3, int textureId3) {
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramHandle, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramHandle, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        int texCoord = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);
        if (mProgramType == ProgramType.TEXTURE_2D_WITH_EXTRA_TXT_2) {
            bindExtra(1, "sTexture2", "aTextureCoord2", "uHasTexture2", texBuffer2, textureId2, texStride);
            bindExtra(2, "sTexture3", "aTextureCoord3", "uHasTexture3", texBuffer3, textureId3, texStride);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstVertex, vertexCount);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glUseProgram(0);
    }

    private void bindExtra(int unit, String sampler, String attrib, String flag, FloatBuffer coords, int textureId, int stride) {
        boolean has = textureId != -1 && coords != null;
        GLES20.glUniform1f(GLES20.glGetUniformLocation(mProgramHandle, flag), has ? 1.0f : 0.0f);
        if (!has) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramHandle, sampler), unit);
        int location = GLES20.glGetAttribLocation(mProgramHandle, attrib);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, stride, coords);
    }
}
