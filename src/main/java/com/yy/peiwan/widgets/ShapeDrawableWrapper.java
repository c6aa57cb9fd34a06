/*
 * Wraps a ShapeDrawable so that its color, alpha and size can be set as plain properties, and
 * keeps offsets and a Paint with it for the caller to read back. Color and alpha are pushed into
 * the drawable and also kept here, while width and height are read from and written to the
 * drawable's Shape. offsetX, offsetY and paint are only stored.
 */
package com.yy.peiwan.widgets;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class ShapeDrawableWrapper {

    private Paint paint;
    private float offsetX = 0;
    private float offsetY = 0;
    private ShapeDrawable shapeDrawable;
    private int color;
    private float alpha = 1;

    public ShapeDrawableWrapper(ShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setShapeDrawable(ShapeDrawable shapeDrawable) {
        this.shapeDrawable = shapeDrawable;
    }

    public ShapeDrawable getShapeDrawable() {
        return shapeDrawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // The color goes to the drawable's own paint, not to the paint field.
        shapeDrawable.getPaint().setColor(color);
        this.color = color;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // Alpha in 0 to 1 is scaled to 0 to 255 and rounded by adding 0.5 before truncation, so
        // 0.5 gives 127.5 + 0.5 = 128.
        shapeDrawable.setAlpha((int) (alpha * 255 + 0.5f));
    }

    public float getWidth() {
        return shapeDrawable.getShape().getWidth();
    }

    public void setWidth(float width) {
        Shape shape = shapeDrawable.getShape();
        // The current height is kept, and setSize changes both sides in one resize.
        shape.resize(width, shape.getHeight());
    }

    public float getHeight() {
        return shapeDrawable.getShape().getHeight();
    }

    public void setHeight(float height) {
        Shape shape = shapeDrawable.getShape();
        shape.resize(shape.getWidth(), height);
    }

    public void setSize(float width, float height) {
        Shape shape = shapeDrawable.getShape();
        shape.resize(width, height);
    }
}
