/*
 * Wraps one EGL surface: it is created from a native window object and can be rebound to another
 * core.
 */
package com.zalsaza.gles;

public interface EglSurface {

    void createSurface(Object surface);

    void setDimensions(int width, int height);

    int getWidth();

    int getHeight();

    void makeCurrent();

    void swapBuffers();

    void updateContext(Object eglCore);

    boolean isSurfaceValid();

    void setPresentationTime(long nsecs);
}
