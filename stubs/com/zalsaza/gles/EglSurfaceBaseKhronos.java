// Stand-in for the zalsaza media SDK (com.zalsaza.gles): an EGL10 surface on an EglCoreKhronos.
// EGL10 has no presentation time, so setPresentationTime does nothing here.
package com.zalsaza.gles;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglSurfaceBaseKhronos implements EglSurface {
    protected EglCoreKhronos mKhronosEglCore;
    private EGLSurface mEGLSurface = EGL10.EGL_NO_SURFACE;
    private int mWidth = -1;
    private int mHeight = -1;

    protected EglSurfaceBaseKhronos(EglCoreKhronos eglCore) {
        mKhronosEglCore = eglCore;
    }

    @Override
    public void createSurface(Object surface) {
        if (mEGLSurface != EGL10.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        mEGLSurface = mKhronosEglCore.createWindowSurface(surface);
    }

    @Override
    public void setDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public int getWidth() {
        return mWidth < 0 ? mKhronosEglCore.querySurface(mEGLSurface, EGL10.EGL_WIDTH) : mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight < 0 ? mKhronosEglCore.querySurface(mEGLSurface, EGL10.EGL_HEIGHT) : mHeight;
    }

    @Override
    public void makeCurrent() {
        mKhronosEglCore.makeCurrent(mEGLSurface);
    }

    @Override
    public void swapBuffers() {
        mKhronosEglCore.swapBuffers(mEGLSurface);
    }

    @Override
    public void updateContext(Object eglCore) {
        if (eglCore instanceof EglCoreKhronos) {
            mKhronosEglCore = (EglCoreKhronos) eglCore;
        }
    }

    @Override
    public boolean isSurfaceValid() {
        return mEGLSurface != EGL10.EGL_NO_SURFACE;
    }

    @Override
    public void setPresentationTime(long nsecs) {
    }
}
