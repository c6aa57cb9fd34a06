/*
 * Works like SurfaceEglSurface, but on the Khronos EGL core and with a SurfaceHolder as the window
 * source. When ownsHolder is set, releaseSurface releases the holder's Surface rather than the
 * holder. Switching cores rebuilds the EGL surface from the same holder. A holder built from a
 * SurfaceTexture cannot be switched.
 */
package com.zalsaza.gles;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public class SurfaceHolderEglSurface extends EglSurfaceBaseKhronos implements WindowEglSurface {
    private SurfaceHolder surfaceHolder;
    private boolean ownsHolder;

    protected SurfaceHolderEglSurface(EglCoreKhronos eglCore, SurfaceHolder surfaceHolder, boolean ownsHolder) {
        super(eglCore);
        // The EGL surface is built from the holder before the holder and ownership flag are
        // stored.
        createSurface(surfaceHolder);
        this.surfaceHolder = surfaceHolder;
        this.ownsHolder = ownsHolder;
    }

    protected SurfaceHolderEglSurface(EglCoreKhronos eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createSurface(surfaceTexture);
    }

    @Override
    public void releaseSurface() {
        // The surface is made current before the holder's Surface is released and the reference is
        // cleared.
        makeCurrent();
        if (surfaceHolder != null) {
            if (ownsHolder) {
                // Only the Surface behind the holder is released, and only when this object owns
                // the holder.
                surfaceHolder.getSurface().release();
            }
            surfaceHolder = null;
        }
    }

    @Override
    public void setEglCore(Object newEglCore) {
        if (!(newEglCore instanceof EglCoreKhronos)) {
            throw new RuntimeException("newEglCore is not getInstance of EglCoreKhronos");
        } else {
            // A null holder means the SurfaceTexture constructor was used, which cannot be rebuilt
            // here.
            if (surfaceHolder == null) {
                throw new RuntimeException("not yet implemented for SurfaceTexture");
            }
            // The new core is stored first, so createSurface builds against it.
            mKhronosEglCore = (EglCoreKhronos) newEglCore;
            createSurface(surfaceHolder);
        }
    }
}
