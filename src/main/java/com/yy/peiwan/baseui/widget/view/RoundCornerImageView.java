/*
 * Draws the current image center-cropped into a rounded rectangle inset by the border width. The
 * border is painted first as a filled rounded rectangle of the border color, so only a ring of it
 * shows around the image. Each way of setting an image (bitmap, drawable, resource) first turns it
 * into a Bitmap. Changes to image, size, border width or radius call updateShader, which rebuilds
 * the BitmapShader, the paints and both rectangles, and then lets updateMatrix fit the shader to
 * the content rectangle. onDraw only fills the two prepared rectangles, and the initialized and
 * pendingUpdate flags defer a rebuild requested during the superclass constructor.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.common.mLog.Logger;
import com.yy.mobile.image.RecycleImageView;
import com.yy.peiwan.R;

/**
 * 只有一圈矩形边框的图片
 */
public class RoundCornerImageView extends RecycleImageView {

    /**
     * true once the constructor has finished.
     */
    private boolean initialized;

    /**
     * true if a shader update was requested before initialization
     */
    private boolean pendingUpdate;

    /**
     * The only scale type this view accepts; getScaleType reports it unconditionally, and
     * updateMatrix implements the same cropping itself.
     */
    private static final ImageView.ScaleType defaultScaleType =
            ImageView.ScaleType.CENTER_CROP;

    private static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

    private static final int defaultBorderColor = Color.BLACK;

    private static final int defaultBorderWidth = 0;

    /**
     * Fallback used only when the styled attribute is absent; getDimensionPixelSize takes the
     * default as raw pixels, so it is 6 px on any density.
     */
    private static final int defaultCornerRadius = 6;

    /**
     * View-space area the image fills: the whole view inset by borderWidth on every side, set in
     * updateShader.
     */
    private final RectF contentRect = new RectF();

    /**
     * Whole view bounds, filled with borderPaint before the image so the border shows only in the
     * inset margin.
     */
    private final RectF borderRect = new RectF();

    private final RectF tempRect = new RectF();

    /**
     * Maps bitmap pixels into view coordinates for the shader; rebuilt from identity in
     * updateMatrix.
     */
    private final Matrix shaderMatrix = new Matrix();

    private final Paint imagePaint = new Paint();

    private final Paint borderPaint = new Paint();

    private int borderColor = defaultBorderColor;

    private int borderWidth = defaultBorderWidth;

    private int cornerRadius;

    /**
     * Shader source set by each image setter before updateShader; when it is null, updateShader
     * returns early and the previous shader stays on imagePaint.
     */
    private Bitmap bitmap;

    private BitmapShader shader;

    /**
     * Cached bitmap dimensions read by updateMatrix.
     */
    private int bitmapHeight;

    private int bitmapWidth;

    /**
     * 构造函数
     * @param context Context
     * @param   attrs AttributeSet
     * @param defStyle 主题中的style
     */
    public RoundCornerImageView(final Context context, final AttributeSet attrs,
                                final int defStyle) {
        // The superclass constructor may call the overridden image setters while initialized is
        // still false and the final paint and rect fields are not yet assigned, so updateShader
        // only records pendingUpdate then, and the work is replayed at the end of this
        // constructor.
        super(context, attrs, defStyle);

        // Goes to the superclass directly because the override below only validates the type and
        // never stores it.
        super.setScaleType(defaultScaleType);

        // The styleable entries are read by position: index 0 as the corner radius and 1 as the
        // border width, both in pixels, and 2 as the border color.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundCornerImageView,
                defStyle, 0);

        cornerRadius = a.getDimensionPixelSize(0,
                defaultCornerRadius);
        borderWidth =
                a.getDimensionPixelSize(1,
                        defaultBorderWidth);
        borderColor = a.getColor(2,
                defaultBorderColor);

        // TypedArray instances are pooled and must be recycled after reading.
        a.recycle();

        initialized = true;

        // Replays a rebuild requested during the superclass constructor; clearing the flag keeps
        // the delegating two-argument constructor from repeating it.
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * 构造函数
     * @param context Context
     * @param   attrs AttributeSet
     */
    public RoundCornerImageView(final Context context, final AttributeSet attrs) {
        // The three-argument constructor has already set initialized and replayed any pending
        // update, so the block below finds pendingUpdate false and does nothing.
        this(context, attrs, 0);
        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * 构造函数
     * @param context Context
     */
    public RoundCornerImageView(final Context context) {
        // No styled attributes are read on this path, so cornerRadius and borderWidth stay 0 and
        // borderColor stays black.
        super(context);
        initialized = true;

        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    /**
     * Return the current scale type in use by this ImageView, which is
     * fixed at {@link ImageView.ScaleType#CENTER_CROP}.
     * @see ImageView.ScaleType
     */
    @Override
    public ImageView.ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * Controls how the image will be resized or moved to match the size
     * of the RoundCornerImageView widget. Currently, only {@link ImageView.ScaleType#CENTER_CROP}
     * is supported, all others will produce an {@link IllegalArgumentException}.
     * @param scaleType custom scale type
     */
    @Override
    public void setScaleType(final ImageView.ScaleType scaleType) {
        // Passing CENTER_CROP is accepted but has no effect, since the constructor already set it
        // on the superclass.
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String
                    .format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * 重载draw方法，用于绘制bitmap
     * @param canvas
     * Canvas
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // ImageView's own drawing is replaced entirely (super.onDraw is not called) by two
        // rounded-rect fills, and any Throwable is logged so a failed draw does not escape the
        // draw pass.
        try {
            if (getDrawable() == null) {
                return;
            }

            // The border fill covers the whole view and the image drawn next covers all but a
            // borderWidth margin, leaving a rounded ring; at width 0 the image would hide it
            // completely, so it is skipped.
            if (borderWidth != 0) {
                canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint);
            }
            // draw the rounded image
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, imagePaint);
        } catch (Throwable e) {
            Logger.error(this, e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // The rectangles and matrix depend on getWidth and getHeight, so they are rebuilt once the
        // view has its new size.
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(final int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        // Only the paint color changes here, so a redraw is enough and the shader, rectangles and
        // matrix stay as they are.
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // Border width moves the content rectangle and the shader offset, so the full rebuild
        // runs.
        this.borderWidth = borderWidth;
        updateShader();
    }

    public int getRoundCornerRadius() {
        return cornerRadius;
    }

    public void setRoundCornerRadius(final int cornerRadius) {
        if (cornerRadius == this.cornerRadius) {
            return;
        }

        // The radius is read only in onDraw; updateShader is called for its closing invalidate,
        // which it skips when no bitmap is set.
        this.cornerRadius = cornerRadius;
        updateShader();
    }

    /**
     * Sets
     * @see android.widget.ImageView#setImageBitmap(Bitmap)
     * and initializes the shader.
     * @param bm The bitmap to set
     */
    @Override
    public void setImageBitmap(final Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap passed in becomes the shader source as is.
        bitmap = bm;
        updateShader();
    }

    /**
     * Sets
     * @see RecycleImageView#setImageDrawable(Drawable)
     * @param drawable
     * The drawable to set
     */
    @Override
    public void setImageDrawable(final Drawable drawable) {

        super.setImageDrawable(drawable);

        // A null drawable yields a null bitmap, which leaves the last shader unchanged.
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    /**
     * Sets
     * @see RecycleImageView#setImageResource(int)
     * @param resId
     * The resource id to set
     */
    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        // Reads back the drawable the superclass resolved from the resource id.
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    /**
     * drawable转换bitmap
     * @param drawable
     * drawable
     * @return
     * bitmap
     */
    private Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap;

        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // The drawable's own bitmap is used without copying.
            return bitmapDrawable.getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            try {
                // Takes the layer at index 1, which must be a BitmapDrawable; if the cast fails or
                // the layer is missing, the error is logged and the whole transition drawable is
                // rasterized below instead.
                return ((BitmapDrawable) ((TransitionDrawable) drawable).getDrawable(1)).getBitmap();
            } catch (Exception e) {
                Logger.error(this, "Get TransitionDrawable error.", e, new Object[0]);
            }
        }

        try {
            if (drawable instanceof ColorDrawable) {
                // A solid color needs a single pixel; updateMatrix later scales it across the
                // whole content area.
                bitmap = Bitmap.createBitmap(1, 1, defaultBitmapConfig);
            } else {
                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no natural
                // size, so each is clamped to at least 1 pixel, which createBitmap requires.
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), defaultBitmapConfig);
            }

            if (null != bitmap) {
                Canvas canvas = new Canvas(bitmap);
                // Bounds match the bitmap so the drawable paints the whole canvas.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        } catch (OutOfMemoryError e) {
            // Running out of memory yields null, so updateShader keeps the previous shader.
            bitmap = null;
        }
        return bitmap;
    }


    /**
     * 重建bitmap shader、画笔和绘制区域；构造未完成时延后执行
     */
    private void updateShader() {
        // During the superclass constructor only the request is recorded; the constructor replays
        // it.
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        // Without a bitmap the paints and rectangles keep their previous state.
        if (null == bitmap) {
            return;
        }

        // CLAMP extends the edge pixels past the bitmap, covering any sliver left where
        // updateMatrix rounds the offset to whole pixels.
        shader =
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        // The border is a filled shape, not a stroke; its visible width comes from the content
        // inset computed below.
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // outer rectangle
        borderRect.set(0, 0, getWidth(), getHeight());

        // content rectangle, ensure content area
        contentRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth,
                        borderRect.height() - borderWidth);

        // Example: a 100 x 80 view with borderWidth 4 gives borderRect (0, 0, 100, 80) and
        // contentRect (4, 4, 96, 76), a 92 x 72 area that the bitmap is fitted into.
        updateMatrix();

        // Redraws with the rebuilt paints and rectangles.
        invalidate();
    }

    /**
     * 按center crop计算shader的缩放与平移
     */
    private void updateMatrix() {
        // width and height always receive the same scale factor, so the bitmap keeps its aspect
        // ratio.
        float width;
        float height;
        float dx = 0;
        float dy = 0;

        // Reset to identity so earlier scale and translation do not accumulate.
        shaderMatrix.set(null);

        // Cross-multiplied aspect test: true when bitmapWidth / bitmapHeight exceeds the content's
        // width / height. Example: a 200 x 100 bitmap into 92 x 72 gives 14400 > 9200, so scale =
        // 72 / 100 = 0.72, scaled width 144, dx = (92 - 144) * 0.5 = -26.
        if (bitmapWidth * contentRect.height() > contentRect.width() * bitmapHeight) {
            // 图片更宽：按高度缩放，水平居中
            width = contentRect.height() / bitmapHeight;
            height = contentRect.height() / bitmapHeight;
            dx = (contentRect.width() - bitmapWidth * width) * 0.5f;
        } else {
            width = contentRect.width() / bitmapWidth;
            height = contentRect.width() / bitmapWidth;
            dy = (contentRect.height() - bitmapHeight * height) * 0.5f;
        }

        shaderMatrix.setScale(width, height);

        // The offset becomes an int after adding 0.5, and borderWidth is added because the shader
        // works in view coordinates while the content starts at (borderWidth, borderWidth).
        // Continuing the example with borderWidth 4: (int) (-26 + 0.5) = -25 and dy = 0, so the
        // translation is (-21, 4).
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);

        // The shader applies this matrix when imagePaint fills contentRect in onDraw.
        shader.setLocalMatrix(shaderMatrix);
    }

}
