// Stand-in for the zalsaza media SDK (com.zalsaza.gles): an EGL14 surface on an EglCore.
package com.zalsaza.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

public class EglSurfaceBase implements EglSurface {
    protected EglCore mEglCore;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private int mWidth = -1;
    private int mHeight = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        mEglCore = eglCore;
    }

    @Override
    public void createSurface(Object surface) {
        if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mEglCore.createWindowSurface(surface);
    }

    @Override
    public void setDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_WIDTH) : mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight < 0 ? mEglCore.querySurface(mEGLSurface, EGL14.EGL_HEIGHT) : mHeight;
    }

    @Override
    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    @Override
    public void swapBuffers() {
        mEglCore.swapBuffers(mEGLSurface);
    }

    @Override
    public void updateContext(Object eglCore) {
        if (eglCore instanceof EglCore) {
            mEglCore = (EglCore) eglCore;
        }
    }

    @Override
    public boolean isSurfaceValid() {
        return mEGLSurface != EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void setPresentationTime(long nsecs) {
        mEglCore.setPresentationTime(mEGLSurface, nsecs);
    }
}
