package com.yy.peiwan.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * List rows built in code, for the adapters that have no item layout.
 */
public final class ListRows {

    private ListRows() {
    }

    /**
     * A row centred vertically with padDp around it: the icon (iconPads times the padding square),
     * the middle view taking the rest of the width with the padding on both its sides, and end
     * (when not null) last.
     */
    public static LinearLayout iconRow(Context context, int padDp, View icon, int iconPads, View middle, View end) {
        int pad = (int) DimensionUtils.dpToPx(context, padDp);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.addView(icon, new LinearLayout.LayoutParams(pad * iconPads, pad * iconPads));
        middle.setPadding(pad, 0, pad, 0);
        row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (end != null) {
            row.addView(end);
        }
        return row;
    }

    /**
     * A vertical column of lines text views.
     */
    public static LinearLayout textColumn(Context context, int lines) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < lines; i++) {
            column.addView(new TextView(context));
        }
        return column;
    }
}
