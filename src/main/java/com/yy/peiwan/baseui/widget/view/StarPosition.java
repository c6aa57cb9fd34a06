package com.yy.peiwan.baseui.widget.view;

/**
 * Where a twinkling star sits in StarViewContainer: its top-left corner and its (square) size, in pixels.
 */
public class StarPosition {
    private int x;
    private int y;
    private int size;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
