// Stand-in for the zalsaza media SDK (com.zalsaza.gles): a linked GL program with lookups of its
// attributes and uniforms by name.
package com.zalsaza.gles;

import android.opengl.GLES20;

import com.zalsaza.utils.OpenGlUtils;

import java.nio.Buffer;

public class ShaderProgram {
    private int programId = 0;

    public boolean init(String vertexShader, String fragmentShader) {
        programId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        return programId != 0;
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    public void setTexture(String name, int unit, int textureId, int target) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, name), unit);
    }

    public void setVertexAttribPointer(String name, int size, int type, boolean normalized, int stride, Buffer buffer) {
        int location = GLES20.glGetAttribLocation(programId, name);
        if (location >= 0) {
            GLES20.glEnableVertexAttribArray(location);
            GLES20.glVertexAttribPointer(location, size, type, normalized, stride, buffer);
        }
    }

    public void disableVertexAttrib(String name) {
        int location = GLES20.glGetAttribLocation(programId, name);
        if (location >= 0) {
            GLES20.glDisableVertexAttribArray(location);
        }
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
