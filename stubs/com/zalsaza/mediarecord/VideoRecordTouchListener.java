// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): touches on the record preview
// (tap to focus, pinch to zoom).
package com.zalsaza.mediarecord;

import android.view.MotionEvent;

public interface VideoRecordTouchListener {
    boolean onTouch(MotionEvent event);
}
