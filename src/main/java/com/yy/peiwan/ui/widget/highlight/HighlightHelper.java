package com.yy.peiwan.ui.widget.highlight;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Marks a view as new (a setting to look at) with a highlight behind it, and takes the mark away.
 */
public class HighlightHelper {
    private static final int HIGHLIGHT_COLOR = Color.argb(0x40, 0xFF, 0xBE, 0x29);

    private final View target;
    private Drawable savedBackground;
    private boolean highlighted;

    public HighlightHelper(View target) {
        this.target = target;
    }

    public void addHighlight() {
        if (highlighted) {
            return;
        }
        savedBackground = target.getBackground();
        target.setBackground(new ColorDrawable(HIGHLIGHT_COLOR));
        highlighted = true;
    }

    public void removeHighlight() {
        if (!highlighted) {
            return;
        }
        target.setBackground(savedBackground);
        savedBackground = null;
        highlighted = false;
    }
}
