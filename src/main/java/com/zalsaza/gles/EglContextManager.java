/*
 * Declares the EGL context operations the rendering code calls, with EglSurface as the handle
 * type. It covers binding separate draw and read surfaces, presenting buffers with timestamps,
 * querying and destroying surfaces, creating window surfaces from a Surface, SurfaceHolder or
 * SurfaceTexture, and tearing down EGL.
 */
package com.zalsaza.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

public abstract interface EglContextManager {
    public abstract void releaseEgl();

    public abstract void makeCurrent(EglSurface eglSurface);

    /**
     * Binds one surface for drawing and another for reading, so pixels can be read from a
     * different surface than the one being rendered.
     */
    public abstract void makeCurrent(EglSurface drawSurface, EglSurface readSurface);

    public abstract boolean swapBuffers(EglSurface eglSurface);

    public abstract void setPresentationTime(EglSurface eglSurface, long nsecs);

    public abstract boolean destroySurface(EglSurface eglSurface);

    public abstract int querySurface(EglSurface eglSurface, int what);

    public abstract EglSurface getCurrentSurface();

    /**
     * mayResuseExisting lets an implementation return a surface it already holds for the same
     * window instead of creating a new one.
     */
    public abstract WindowEglSurface createWindowSurface(Surface surface, boolean mayResuseExisting);

    public abstract WindowEglSurface createWindowSurface(SurfaceHolder surfaceHolder, boolean mayResuseExisting);

    public abstract WindowEglSurface createSurfaceTextureSurface(SurfaceTexture surfaceTexture);

    public abstract void release();

    public abstract int getVersion();
}
