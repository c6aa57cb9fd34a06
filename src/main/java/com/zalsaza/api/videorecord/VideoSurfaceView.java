/*
 * A SurfaceView whose onDraw passes the canvas to an optional VideoSurfaceViewDrawListener. It
 * turns on its own drawing once it is attached to a window.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalsaza.mediarecord.VideoSurfaceViewDrawListener;
import com.zalsaza.utils.YYLog;

public class VideoSurfaceView extends SurfaceView {

    private VideoSurfaceViewDrawListener drawListener = null;

    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

    }

    /**
     * @param drawListener listener invoked from onDraw
     */
    public void setDrawListener(VideoSurfaceViewDrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no listener set, nothing is drawn, not even super.onDraw.
        if(drawListener != null) {
            YYLog.info(this,"VideoSurfaceView onDraw");
            drawListener.onDraw(canvas);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A SurfaceView skips onDraw by default because willNotDraw is true; clearing it here lets
        // the draw listener be called.
        setWillNotDraw(false);
    }

}
