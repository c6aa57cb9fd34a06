/*
 * An EGL surface whose window can be released and moved to another core.
 */
package com.zalsaza.gles;

public interface WindowEglSurface extends EglSurface {
    void releaseSurface();

    void setEglCore(Object eglCore);
}
