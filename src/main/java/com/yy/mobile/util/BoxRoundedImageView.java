package com.yy.mobile.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;

/**
 * ImageView that draws its image with rounded corners or as an oval, with an optional border.
 */
public class BoxRoundedImageView extends RecycleImageView {
    /*
     * Default radius for corners
     */
    private static final float DEFAULT_RADIUS = 0f;

    /*
     * Default scale type
     */
    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.FIT_CENTER;

    /*
     * Default border color
     */
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    /*
     * Default border width
     */
    private static final float DEFAULT_BORDER_WIDTH = 0f;

    /*
     * Drawable if we have one.
     */
    private Drawable drawable;

    /*
     * The Resource Id of the current loaded image resource
     */
    private int imageResource = 0;

    /*
     * Scale type of the view
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    /*
     * Radiuses of corners
     */
    private float topLeftRadius = DEFAULT_RADIUS;
    private float topRightRadius = DEFAULT_RADIUS;
    private float bottomLeftRadius = DEFAULT_RADIUS;
    private float bottomRightRadius = DEFAULT_RADIUS;

    /*
     * Border width of corners
     * */
    private float borderWidth = DEFAULT_BORDER_WIDTH;

    /*
     * Color for the the border
     */
    private ColorStateList borderColors = ColorStateList.valueOf(DEFAULT_BORDER_COLOR);

    /*
    * Don't round the corners, but make an oval instead
    */
    private boolean oval = false;

    /*
     * 四个角各自的x、y半径长度
     */
    private float[] radii = {
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS,
            DEFAULT_RADIUS
    };

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BoxRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.boxRoundedImageView, defStyle, 0);

        // The XML enum value is used as an index into scaleTypes, so that array must keep
        // ImageView's scaleType order (matrix first, centerInside last). -1 means the attribute is
        // absent.
        int index = a.getInt(R.styleable.boxRoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(scaleTypes[index]);
        }

        // 半径
        int defaultRadius = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_android_radius, 0);
        // Each corner falls back to android:radius, and the pixel sizes are truncated to whole
        // pixels.
        topLeftRadius = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_android_topLeftRadius, defaultRadius);
        topRightRadius = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_android_topRightRadius, defaultRadius);
        bottomLeftRadius = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_android_bottomLeftRadius, defaultRadius);
        bottomRightRadius = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_android_bottomRightRadius, defaultRadius);
        // Negative radii fail inflation instead of producing an inverted shape.
        if (topLeftRadius < 0 || topRightRadius < 0 || bottomLeftRadius < 0 || bottomRightRadius < 0) {
            throw new IllegalArgumentException("radius values cannot be negative.");
        }
        // The radii are stored as x,y pairs clockwise from top-left (TL, TR, BR, BL), the order
        // Path.addRoundRect expects.
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;
        radii[2] = topRightRadius;
        radii[3] = topRightRadius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;


        // The border width is read in whole pixels; an absent attribute gives 0, which means no
        // border.
        borderWidth = a.getDimensionPixelSize(R.styleable.boxRoundedImageView_borderWidth,
                (int) DEFAULT_BORDER_WIDTH);
        if (borderWidth < 0) {
            throw new IllegalArgumentException("border width cannot be negative.");
        }

        // 边框颜色
        borderColors = a.getColorStateList(R.styleable.boxRoundedImageView_borderColor);
        // A missing borderColor attribute falls back to black so that borderColors is never null
        // here.
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(DEFAULT_BORDER_COLOR);
        }

        // 是否椭圆
        oval = a.getBoolean(R.styleable.boxRoundedImageView_oval, false);

        // The TypedArray is recycled before applying; nothing is read from it after this point.
        a.recycle();

        // Any drawable set while the super constructor ran (for example from android:src) receives
        // the XML radii, border and oval settings only here.
        applyToDrawable();
    }

    /**
     * Constructor
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public BoxRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void drawableStateChanged() {
        // Triggers a redraw so a stateful border colour is repainted after a state change.
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyToDrawable();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ImageView still needs the scale type for its own drawing matrix. The drawable reads that
        // matrix from the canvas when it scales radii.
        super.setScaleType(scaleType);
        this.scaleType = scaleType;
        applyToDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the resource id lets a later setImageResource with the previous id reload it
        // instead of being skipped.
        imageResource = 0;
        this.drawable = RoundedDrawable.wrap(drawable, getResources());
        super.setImageDrawable(this.drawable);
        applyToDrawable();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageResource = 0;
        drawable = RoundedDrawable.create(bitmap, getResources());
        super.setImageDrawable(drawable);
        applyToDrawable();
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same resource id again is a no-op and does not rebuild the drawable.
        if (imageResource != resId) {
            imageResource = resId;
            drawable = createResourceDrawable();
            super.setImageDrawable(drawable);
            applyToDrawable();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // ImageView resolves the URI first; the result is then passed through setImageDrawable so
        // it gets wrapped and styled.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    private Drawable createResourceDrawable() {
        Drawable d = null;
        final Resources resources = getResources();
        if (resources != null) {
            if (imageResource != 0) {
                // Any failure to load, including running out of memory, is logged and yields a
                // null image. The id is reset so the same id can be tried again.
                try {
                    d = resources.getDrawable(imageResource);
                } catch (Throwable e) {
                    Log.w("BoxRoundedImageView", "Unable to find resource: " + imageResource, e);
                    imageResource = 0;
                    if (e instanceof OutOfMemoryError) {
                        System.gc();
                    }
                }
            }
            // Wrapping a null drawable returns null, so a failed or zero resource leaves the view
            // empty.
            d = RoundedDrawable.wrap(d, getResources());
        }

        return d;
    }

    private void applyToDrawable() {
        // This only pushes settings into the drawable. The drawable adjusts radii and border once,
        // on its next draw.
        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable).setScaleType(scaleType);
            ((RoundedDrawable) drawable).setCornerRadii(radii);
            ((RoundedDrawable) drawable).setBorderWidth(borderWidth);
            ((RoundedDrawable) drawable).setBorderColor(borderColors);
            ((RoundedDrawable) drawable).setOval(oval);
        }
    }

    /**
     * Return the border width in pixels
     *
     * @return the border width in pixels
     */
    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set the width in pixels of the border surrounding all corners
     *
     * @param dp the size of the border
     */
    public void setBorderWidthDP(float dp) {
        // Converts dp to pixels before comparing, e.g. 2dp at density 3 gives 6px, so an unchanged
        // width skips the redraw.
        float density = getResources().getDisplayMetrics().density;
        dp *= density;
        if (this.borderWidth == dp) {
            return;
        }

        borderWidth = dp;
        applyToDrawable();
        invalidate();
    }

    /**
     * Return the first color of the border, which may be the default value if
     * it has not been explicitly changed.
     *
     * @return The color as an ARGB int value
     */
    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    /**
     * Sets the single color for the border
     *
     * @param borderColor A color value in the form 0xAARRGGBB
     */
    public void setBorderColor(int borderColor) {
        setBorderColor(ColorStateList.valueOf(borderColor));
    }

    /**
     * Return the colors used for the border.
     */
    public ColorStateList getBorderColors() {
        return borderColors;
    }

    /**
     * Sets the colors for the border from a ColorStateList
     *
     * @param colors A ColorStateList containing the colors that should be
     *               used
     *               to draw the border.
     */
    public void setBorderColor(ColorStateList colors) {
        // An equal list is ignored, and null is replaced by the default black.
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors : ColorStateList.valueOf(DEFAULT_BORDER_COLOR);
        applyToDrawable();
        // A redraw is needed only when a border is actually visible.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    /**
     * Sets whether the image is drawn as an oval instead of with rounded corners
     */
    public void setOval(boolean isOval) {
        this.oval = isOval;
        applyToDrawable();
        invalidate();
    }

    // 定义了scale的type，做索引用
    private static final ScaleType[] scaleTypes = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * A RoundedDrawable
     */
    private static class RoundedDrawable extends Drawable {
        /*
         * The bounds of the current image as calculated in the type
         */
        private RectF bounds = new RectF();
        /*
         * The bounds of the image's border as calculated in the type
         */
        private RectF strokeBounds = new RectF();
        /*
         * The bounds of the drawable
         */
        private final RectF drawableBounds = new RectF();
        /*
         * Radiuses of the corners
         */
        private float[] cornerRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        /*
         * Original Radiuses of the corners
         * */
        private float[] originalCornerRadii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

        /**
         * Does the shape have to be a oval
         */
        private boolean oval = false;
        /*
         * Border width.
         * */
        private float borderWidth = DEFAULT_BORDER_WIDTH;

        /**
         * Border Colors.
         */
        private ColorStateList borderColor = ColorStateList
                .valueOf(DEFAULT_BORDER_COLOR);
        /**
         * Scale type
         */
        private ScaleType scaleType = DEFAULT_SCALE_TYPE;
        /*
         * Instance of the bitmap
         */
        private Bitmap bitmap;
        /*
         * Bitmap Shader *
         */
        private BitmapShader shader;
        /*
         * The bitmap width
         */
        private final int intrinsicWidth;
        /*
         * The bitmap height
         */
        private final int intrinsicHeight;
        /*
         * The paint for the fill
         */
        private final Paint fillPaint;
        /*
         * The paint for the border
         */
        private final Paint strokePaint;
        /**
         * The path of the border
         */
        private Path path = new Path();
        /*
         * Border adjusted
         */
        private boolean adjusted = false;

        /**
         * Constructor
         *
         * @param bitmap The bitmap to use for the image
         */
        public RoundedDrawable(Bitmap bitmap, Resources resources) {
            this.bitmap = bitmap;
            // Both axes clamp, so an image smaller than the shape repeats its edge pixels.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


            if (bitmap != null) {
                // The size is scaled from the bitmap's density to the display's. For example, a
                // 100px bitmap at 160dpi measures 300 on a 480dpi display.
                intrinsicWidth = bitmap.getScaledWidth(resources.getDisplayMetrics());
                intrinsicHeight = bitmap.getScaledHeight(resources.getDisplayMetrics());
            } else {
                // -1 is the Drawable convention for "no intrinsic size".
                intrinsicWidth = -1;
                intrinsicHeight = -1;
            }

            drawableBounds.set(0, 0, intrinsicWidth, intrinsicHeight);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setShader(shader);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            // The initial stroke colour follows the current state, or black when no entry matches.
            strokePaint.setColor(borderColor.getColorForState(getState(), DEFAULT_BORDER_COLOR));
            strokePaint.setStrokeWidth(borderWidth);
        }

        /**
         * Return a new RoundedDrawable from the given bitmap. If a null bitmap
         * is passed
         * to the method, the function will return null.
         *
         * @param bitmap The bitmap to use inside the RoundedDrawable
         * @return A new RoundedDrawable
         */
        public static RoundedDrawable create(Bitmap bitmap, Resources resources) {
            if (bitmap != null) {
                return new RoundedDrawable(bitmap, resources);
            }
            return null;
        }

        /**
         * Return a RoundedDrawable for the given drawable. A null drawable or a
         * RoundedDrawable is returned as it is. The layers of a LayerDrawable
         * are wrapped one by one. Any other drawable is converted to a bitmap
         * and then to a RoundedDrawable; if that fails, it is returned as it is.
         *
         * @param drawable The drawable to make round
         * @return A new RoundedDrawble
         */
        public static Drawable wrap(Drawable drawable, Resources resources) {
            // Null drawables and drawables that are already rounded pass through unchanged, so
            // wrapping twice is harmless.
            if (drawable != null && !(drawable instanceof RoundedDrawable)) {
                if (drawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) drawable;
                    int length = layerDrawable.getNumberOfLayers();
                    // Each layer is wrapped recursively and swapped back into the same
                    // LayerDrawable at its index, through a passing id (setDrawable(int) needs API 23).
                    for (int i = 0; i < length; i++) {
                        Drawable d = layerDrawable.getDrawable(i);
                        int id = layerDrawable.getId(i);
                        layerDrawable.setId(i, Integer.MIN_VALUE);
                        layerDrawable.setDrawableByLayerId(Integer.MIN_VALUE,
                                wrap(d, resources));
                        layerDrawable.setId(i, id);
                    }
                    drawable = layerDrawable;
                } else {
                    // Any other drawable is rasterised once at its intrinsic size; if that fails,
                    // the drawable is kept as given.
                    Bitmap bm = toBitmap(drawable);
                    if (bm != null) {
                        drawable = new RoundedDrawable(bm, resources);
                    }
                }
            }
            return drawable;
        }

        /**
         * Return a bitmap from the given drawable.
         *
         * @param drawable The drawable to transform into a bitmap
         * @return a bitmap created from the drawable or null.
         */
        public static Bitmap toBitmap(Drawable drawable) {
            if (drawable == null) {
                return null;
            } else if (drawable instanceof BitmapDrawable) {
                // The BitmapDrawable's own bitmap is used as is, without drawing it again.
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // A drawable with no intrinsic size (-1) still gets a 2x2 bitmap instead of an invalid
            // size.
            int intrinsicWidth = Math.max(drawable.getIntrinsicWidth(), 2);
            int intrinsicHeight = Math.max(drawable.getIntrinsicHeight(), 2);

            try {
                /*
                 * An invalid bitmap size yields a null image Bitmap
                 * rather than a crash.
                 */
                Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }

        /* (non-Javadoc)
         * @see android.graphics.drawable.Drawable#isStateful()
         */
        @Override
        public boolean isStateful() {
            // Only the border colour depends on state; the image fill never does.
            return borderColor.isStateful();
        }

        /* (non-Javadoc)
         * @see android.graphics.drawable.Drawable#onStateChange(int[])
         */
        @Override
        protected boolean onStateChange(int[] state) {
            // States that match no entry give 0 (transparent), not black. Returning true only when
            // the colour changes triggers a redraw.
            final int newColor = borderColor.getColorForState(state, 0);
            if (strokePaint.getColor() != newColor) {
                strokePaint.setColor(newColor);
                return true;
            }

            return super.onStateChange(state);
        }

        private void applyScaleType(Canvas canvas) {
            final Rect clipBounds = canvas.getClipBounds();
            final Matrix canvasMatrix = canvas.getMatrix();
            // CENTER and CENTER_CROP shape the visible clip area. The FIT types and MATRIX shape
            // the bitmap's own bounds, because the canvas is already scaled to it.
            if (ScaleType.CENTER == scaleType) {
                bounds.set(clipBounds);
            } else if (ScaleType.CENTER_CROP == scaleType) {
                // The radii are divided by the canvas scale so they stay the same on screen. For
                // example, radius 20 under scale 2 becomes 10 in bitmap space.
                scaleRadii(canvasMatrix);
                bounds.set(clipBounds);
            } else if (ScaleType.FIT_XY == scaleType) {
                // FIT_XY stretches the shader to the clip area instead, so its radii are not
                // rescaled.
                final Matrix shaderMatrix = new Matrix();
                shaderMatrix.setRectToRect(drawableBounds, new RectF(clipBounds),
                        Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(shaderMatrix);
                bounds.set(clipBounds);
            } else if (ScaleType.FIT_START == scaleType
                    || ScaleType.FIT_END == scaleType
                    || ScaleType.FIT_CENTER == scaleType
                    || ScaleType.CENTER_INSIDE == scaleType) {
                scaleRadii(canvasMatrix);
                bounds.set(drawableBounds);
            } else if (ScaleType.MATRIX == scaleType) {
                scaleRadii(canvasMatrix);
                bounds.set(drawableBounds);
            }
        }

        /**
         * Both the x and y radii are divided by the horizontal scale only. The values are changed
         * in place, so each call divides them again.
         */
        private void scaleRadii(Matrix matrix) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);

            for (int i = 0; i < cornerRadii.length; i++) {
                cornerRadii[i] /= matrixValues[Matrix.MSCALE_X];
            }
        }

        // Shrinks the canvas so that the border fits inside the image bounds.
        private void transformCanvas(Canvas canvas) {
            final Matrix canvasMatrix = canvas.getMatrix();
            final float[] matrixValues = new float[9];
            canvasMatrix.getValues(matrixValues);
            float canvasScaleX = matrixValues[Matrix.MSCALE_X];
            float canvasScaleY = matrixValues[Matrix.MSCALE_Y];
            float canvasTranslateX = matrixValues[Matrix.MTRANS_X];
            float canvasTranslateY = matrixValues[Matrix.MTRANS_Y];
            // The image is shrunk so the border fits inside its bounds. For example, width 100 and
            // border 5 give a scale of 100/110 ≈ 0.91.
            final float widthScale = bounds.width()
                    / (bounds.width() + borderWidth + borderWidth);
            final float heightScale = bounds.height()
                    / (bounds.height() + borderWidth + borderWidth);

            if (ScaleType.FIT_START == scaleType || ScaleType.FIT_END == scaleType
                    || ScaleType.FIT_XY == scaleType
                    || ScaleType.FIT_CENTER == scaleType
                    || ScaleType.CENTER_INSIDE == scaleType
                    || ScaleType.MATRIX == scaleType) {
                canvas.scale(widthScale, heightScale);
                // Shifts the image by the border width so the border ring lands inside the
                // original area.
                canvas.translate(borderWidth, borderWidth);
            } else if (ScaleType.CENTER == scaleType
                    || ScaleType.CENTER_CROP == scaleType) {
                canvas.scale(widthScale, heightScale);
                // Undoes the canvas translation in the new scaled space, then moves the bounds'
                // origin to the border offset.
                canvas.translate(-canvasTranslateX / (canvasScaleX * widthScale), -canvasTranslateY / (canvasScaleY * heightScale));
                canvas.translate(-(bounds.left - borderWidth), -(bounds.top - borderWidth));
            }
        }

        // Converts the border width to the canvas scale and computes the border bounds.
        private void updateStrokeWidth(Canvas canvas) {
            final Matrix canvasMatrix = canvas.getMatrix();
            final float[] matrixValues = new float[9];
            canvasMatrix.getValues(matrixValues);
            final float scaleX = matrixValues[Matrix.MSCALE_X];
            final float boundsScaleWidth = scaleX * bounds.width();
            // Converts the view-pixel border into canvas units, overwriting the field. For
            // example, border 4, width 100 and scale 2 give 4*100/(200-8) ≈ 2.08.
            borderWidth = borderWidth * bounds.width()
                    / (boundsScaleWidth - (borderWidth * 2));
            strokePaint.setStrokeWidth(borderWidth);

            strokeBounds.set(bounds);
            // The stroke is centred on its path, so the border path is pushed out by half the
            // width.
            strokeBounds.inset(-borderWidth / 2, -borderWidth / 2);
        }

        // Keeps the original radii for the border and shrinks the fill radii by the border width.
        private void insetCornerRadii() {
            for (int i = 0; i < cornerRadii.length; i++) {
                // Only rounded corners are inset; square corners stay 0 in both arrays. For
                // example, radius 20 with border 4 gives a fill radius of 16 and a border radius
                // of 20.
                if (cornerRadii[i] > 0) {
                    originalCornerRadii[i] = cornerRadii[i];
                    cornerRadii[i] -= borderWidth;
                }
            }
        }

        /* (non-Javadoc)
         * @see android.graphics.drawable.Drawable#draw(android.graphics.Canvas)
         */
        @Override
        public void draw(Canvas canvas) {
            // The save/restore pair undoes transformCanvas so later drawing in the view is
            // unaffected.
            canvas.save();
            path.reset();

            // These adjustments change cornerRadii and borderWidth in place, so they run only once
            // after the settings are pushed; running them again would compound.
            if (adjusted == false) {
                applyScaleType(canvas);
                if (borderWidth > 0f) {
                    updateStrokeWidth(canvas);
                    insetCornerRadii();
                }

                adjusted = true;
            }

            if (oval) {
                if (borderWidth > 0f) {
                    transformCanvas(canvas);
                    path.addOval(bounds, Path.Direction.CW);
                    // The fill is drawn before the stroke so the border covers the image's edge.
                    canvas.drawPath(path, fillPaint);
                    path.reset();
                    path.addOval(strokeBounds, Path.Direction.CW);
                    canvas.drawPath(path, strokePaint);
                } else {
                    path.addOval(bounds, Path.Direction.CW);
                    canvas.drawPath(path, fillPaint);
                }
            } else if (borderWidth > 0f) {
                transformCanvas(canvas);
                path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);
                path.reset();
                path.addRoundRect(strokeBounds, originalCornerRadii, Path.Direction.CW);
                canvas.drawPath(path, strokePaint);
            } else {
                path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
                canvas.drawPath(path, fillPaint);
            }


            canvas.restore();
        }

        /**
         * Set the corner radii of each corner individually.
         *
         * @param radii array of 8 radius values, an x and y radius for each corner
         * @throws ArrayIndexOutOfBoundsException if the length of the
         *                                        radii[] is not 8 {@link ArrayIndexOutOfBoundsException}
         */
        public void setCornerRadii(float[] radii) {
            if (radii == null) {
                return;
            }

            // The radii are copied element by element, so later changes to the caller's array do
            // not affect this drawable.
            if (radii.length != 8) {
                throw new ArrayIndexOutOfBoundsException("radii[] needs 8 values");
            }

            for (int i = 0; i < radii.length; i++) {
                cornerRadii[i] = radii[i];
            }
            adjusted = false;
        }

        /* (non-Javadoc)
         * @see android.graphics.drawable.Drawable#getOpacity()
         */
        @Override
        public int getOpacity() {
            return bitmap == null || bitmap.hasAlpha()
                    || fillPaint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT
                    : PixelFormat.OPAQUE;
        }

        /* (non-Javadoc)
         * @see android.graphics.drawable.Drawable#setAlpha(int)
         */
        @Override
        public void setAlpha(int alpha) {
            // Alpha, the colour filter, dithering and bitmap filtering apply only to the image
            // fill, never to the border.
            fillPaint.setAlpha(alpha);
            invalidateSelf();
        }

        /* (non-Javadoc)
		 * @see android.graphics.drawable.Drawable#setColorFilter(android.graphics.ColorFilter)
		 */
        @Override
        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
            invalidateSelf();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#setDither(boolean)
         */
        @Override
        public void setDither(boolean dither) {
            fillPaint.setDither(dither);
            invalidateSelf();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#setFilterBitmap(boolean)
         */
        @Override
        public void setFilterBitmap(boolean filter) {
            fillPaint.setFilterBitmap(filter);
            invalidateSelf();
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#getIntrinsicWidth()
         */
        @Override
        public int getIntrinsicWidth() {
            return intrinsicWidth;
        }

        /*
         * (non-Javadoc)
         *
         * @see android.graphics.drawable.Drawable#getIntrinsicHeight()
         */
        @Override
        public int getIntrinsicHeight() {
            return intrinsicHeight;
        }

        /**
         * Set the width in pixels of the border surrounding all corners
         *
         * @param width The width in pixels
         */
        public void setBorderWidth(float width) {
            // The width is in pixels. Nothing is redrawn here; callers invalidate the view
            // themselves.
            borderWidth = width;
            strokePaint.setStrokeWidth(width);
        }

        /**
         * Set the color(s) of the border based on the specified ColorStateList.
         * A null list removes the border.
         *
         * @param colors The ColorStateList used to color the border.
         */
        public void setBorderColor(ColorStateList colors) {
            // A null list removes the border entirely by zeroing its width and making it
            // transparent.
            if (colors == null) {
                borderWidth = 0;
                borderColor = ColorStateList.valueOf(Color.TRANSPARENT);
                strokePaint.setColor(Color.TRANSPARENT);
            } else {
                borderColor = colors;
                strokePaint.setColor(borderColor.getColorForState(getState(),
                        DEFAULT_BORDER_COLOR));
            }
        }

        /**
         * Set whether the corners are to be rounded (false) or if only the oval
         * shape is to be used (true).
         *
         * @param oval If true, the oval shape is used, else the corners will be
         *             rounded.
         */
        public void setOval(boolean oval) {
            // The new shape is not redrawn here; the owning view invalidates itself.
            this.oval = oval;
        }

        /**
         * Sets the scale type for the Drawable. A null value is ignored.
         */
        public void setScaleType(ScaleType scaleType) {
            // A null scale type keeps the previous value.
            if (scaleType == null) {
                return;
            }

            this.scaleType = scaleType;
        }
    }
}
