// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): draws over the record preview.
package com.zalsaza.mediarecord;

import android.graphics.Canvas;

public interface VideoSurfaceViewDrawListener {
    void onDraw(Canvas canvas);
}
