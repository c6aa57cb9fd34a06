/*
 * Draws 28 index labels stacked in equal cells down the view's height and maps the finger's
 * vertical position to one of them. Each time the touched label changes during a press, it asks
 * the SectionPositionProvider for that label's row and passes the row to the listener when it is
 * not negative. The touched label is drawn bold until release. setup (or bindIndex) must be called
 * first; until then a touch only redraws.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside a list sorted by pinyin: "↑", A to Z and "#". Touching a letter moves the
 * list to the first row of that letter (as the provider finds it).
 */
public class IndexScroller extends View {
    private static final String[] INDEX = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnIndexSelectedListener {
        void onIndexSelected(int position);
    }

    public interface Listener extends OnIndexSelectedListener {
    }

    /**
     * The row of a letter, -1 when the list has none; lists name it getPositionForSection or
     * getPositionForIndex.
     */
    public interface SectionPositionProvider {
        /**
         * Both defaults chain down to -1, so an implementer may override either name. If neither
         * is overridden, a touch never reaches the listener.
         */
        default int getPositionForSection(String section) {
            return getPositionForIndex(section);
        }

        default int getPositionForIndex(String index) {
            return -1;
        }
    }

    public interface IndexProvider extends SectionPositionProvider {
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexSelectedListener listener;
    private SectionPositionProvider provider;
    /**
     * -1 while no press is under way; otherwise the INDEX slot drawn bold.
     */
    private int touchedIndex = -1;

    public IndexScroller(Context context) {
        super(context);
        init();
    }

    public IndexScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.GRAY);
    }

    public void setup(OnIndexSelectedListener listener, SectionPositionProvider provider) {
        this.listener = listener;
        this.provider = provider;
    }

    public void bindIndex(OnIndexSelectedListener listener, SectionPositionProvider provider) {
        setup(listener, provider);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal slice of the height. Its text size is 80% of the smaller of the
        // slice and the width, and its baseline sits 80% of the way down its slice.
        float cell = (float) getHeight() / INDEX.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < INDEX.length; i++) {
            paint.setFakeBoldText(i == touchedIndex);
            canvas.drawText(INDEX[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a height of 280 and y of 150 give 150 / 280 * 28 = 15, which is "O". A
                // finger dragged above or below the view gives a negative or too large index,
                // which is clamped to the first or last label.
                int index = (int) (event.getY() / getHeight() * INDEX.length);
                index = Math.max(0, Math.min(INDEX.length - 1, index));
                // Only a change of label fires, so moving within one cell does not ask the
                // provider again.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    select(INDEX[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(String letter) {
        if (provider == null || listener == null) {
            return;
        }
        int position = provider.getPositionForSection(letter);
        if (position >= 0) {
            listener.onIndexSelected(position);
        }
    }
}
