package com.yy.mobile.ui.widget.photoView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.image.RecycleImageView;

/**
 * An image view the user can zoom (pinch, double tap) and drag; see PhotoViewAttacher. A scale
 * type set from outside shows the image plainly until the next image.
 */
public class PhotoView extends RecycleImageView {
    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        attacher = new PhotoViewAttacher(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return attacher.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        refit();
    }

    private void refit() {
        // called from the ImageView constructor too, before the attacher exists
        if (attacher != null) {
            setScaleType(ScaleType.MATRIX);
            attacher.update();
        }
    }

    public float getScale() {
        return attacher.getScale();
    }

    public float getMediumScale() {
        return attacher.getMediumScale();
    }

    public float getMaximumScale() {
        return attacher.getMaximumScale();
    }

    public void setMediumScale(float scale) {
        attacher.setMediumScale(scale);
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setOnPhotoTapListener(PhotoViewHelper.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
