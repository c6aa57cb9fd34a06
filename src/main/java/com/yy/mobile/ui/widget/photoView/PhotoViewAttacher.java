/*
 * Drives an ImageView's image matrix from touch gestures: a base matrix fits the drawable into the
 * padded view, a second matrix holds the user's zoom and pan, and their product is pushed to the
 * view after every change. Touches go through onTouchEvent to a pinch detector and a gesture
 * detector; pinch and double tap change the zoom within the minimum and maximum scale, drags pan
 * only while zoomed in, and single taps are reported as fractions of the shown image. update must
 * run after the drawable or the view size changes, since it rebuilds the fit and drops the zoom.
 */
package com.yy.mobile.ui.widget.photoView;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch and double-tap zoom and drag: the drawable is fitted into the view,
 * then scaled between the minimum and maximum scale around the gesture's focus.
 */
public class PhotoViewAttacher {

    public interface OnPhotoTapListener extends PhotoViewHelper.OnPhotoTapListener {
    }

    private final ImageView imageView;
    /**
     * Fit of the drawable into the view's content area; rebuilt only by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the base fit; its x scale is what getScale reports.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for reading suppMatrix in getScale, reused so no array is made per call.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = PhotoViewHelper.DEFAULT_MIN_SCALE;
    private float midScale = PhotoViewHelper.DEFAULT_MID_SCALE;
    private float maxScale = PhotoViewHelper.DEFAULT_MAX_SCALE;
    private PhotoViewHelper.OnPhotoTapListener photoTapListener;

    public PhotoViewAttacher(ImageView view) {
        this.imageView = view;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                // At or below the minimum the zoom snaps to minScale around the content centre
                // instead of the pinch focus; for example, at scale 1.2 a factor of 0.8 gives
                // 0.96, which snaps to 1.0.
                if (target <= minScale) {
                    fitAtMinScale();
                    apply();
                    return true;
                } else if (target > maxScale) {
                    // Shrinks the factor so the result lands exactly on maxScale: at scale 2.5 a
                    // factor of 1.5 would give 3.75, so with a maximum of 3 the factor becomes
                    // 1.2.
                    factor = maxScale / getScale();
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored at the minimum scale, so an unzoomed image stays put; dx and
                // dy are the last position minus the new one, so negating them makes the image
                // follow the finger.
                if (getScale() > minScale) {
                    suppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles through the limits: with the defaults, 1.0 goes to 1.75, 1.75 goes to
                // 3.0, and 3.0 goes back to the minimum.
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                if (target <= minScale) {
                    fitAtMinScale();
                } else {
                    // Scales by the ratio of target to current around the tap point, for example
                    // 1.75 / 1.0 at scale 1, so the tapped spot stays under the finger.
                    suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // Skipped when the shown image has no area, since the division below would
                    // have nothing to divide by.
                    if (rect != null && rect.width() > 0 && rect.height() > 0) {
                        // The rect is in content-area coordinates, so padding is taken off the
                        // touch point first; a tap at the image's horizontal centre gives x = 0.5.
                        photoTapListener.onPhotoTap(imageView,
                                (e.getX() - imageView.getPaddingLeft() - rect.left) / rect.width(),
                                (e.getY() - imageView.getPaddingTop() - rect.top) / rect.height());
                    }
                }
                return false;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always claims the event so the view keeps receiving the gesture's later moves; as a
        // result PhotoView never falls through to its superclass touch handling.
        return true;
    }

    /**
     * Fits the drawable into the view again and drops the zoom.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        baseMatrix.reset();
        suppMatrix.reset();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable, a laid-out view or a sized drawable, the base stays the identity and
        // the image is drawn unscaled from the content area's top-left.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void fitAtMinScale() {
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Replaces the whole zoom and pan, centring the minimum scale on the middle of the content
        // area.
        suppMatrix.setScale(minScale, minScale, vw / 2f, vh / 2f);
    }

    private void apply() {
        // The base goes first and the user's matrix is applied on top, so zoom and pan work in
        // view coordinates after the fit.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps through the last applied matrix, so the rect matches the current zoom only once
        // apply has run.
        drawMatrix.mapRect(rect);
        return rect;
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the user's zoom, not the base fit, so 1.0 means fitted whatever the image's
        // pixel size.
        return values[Matrix.MSCALE_X];
    }

    public float getMediumScale() {
        return midScale;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * Nothing here orders this against the other limits; the double-tap cycle expects min < mid <
     * max.
     */
    public void setMediumScale(float scale) {
        midScale = scale;
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setOnPhotoTapListener(PhotoViewHelper.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }
}
