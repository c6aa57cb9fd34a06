/*
 * Ties an EGL window surface to an Android Surface or SurfaceTexture. It records whether this
 * object owns the Surface, and that decides whether releaseSurface releases it. It can move the
 * surface to another EglCore, but only when it was built from a Surface.
 */
package com.zalsaza.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceEglSurface extends EglSurfaceBase implements WindowEglSurface {
    private Surface surface;
    private boolean ownsSurface;

    protected SurfaceEglSurface(EglCore eglCore, Surface surface, boolean ownsSurface) {
        super(eglCore);
        // The EGL surface is created before the fields are set, so createSurface works only from
        // its argument.
        createSurface(surface);
        this.surface = surface;
        this.ownsSurface = ownsSurface;
    }

    /**
     * This path leaves surface null, which makes setEglCore throw for objects built from a
     * SurfaceTexture.
     */
    protected SurfaceEglSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createSurface(surfaceTexture);
    }

    @Override
    public void releaseSurface() {
        // The surface is made current before the Surface is dropped.
        makeCurrent();
        if (surface != null) {
            if (ownsSurface) {
                surface.release();
            }
            surface = null;
        }
    }

    @Override
    public void setEglCore(Object newEglCore) {
        if (!(newEglCore instanceof EglCore)) {
            throw new RuntimeException("newEglCore is not getInstance of EglCore");
        } else {
            if (surface == null) {
                throw new RuntimeException("not yet implemented for SurfaceTexture");
            }
            // The core is swapped before createSurface, so the new EGL surface is built on the new
            // core.
            mEglCore = (EglCore) newEglCore;
            createSurface(surface);
        }
    }
}
