/*
 * Adds one TextView at the bottom of the frame on first use and reuses it for a loading text or a
 * tappable error. hideStatus only hides it, so the view stays added.
 */
package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The paging footer of a list: shows "loading" while the next page loads, and an error that can
 * be tapped to load again.
 */
public class StatusLayout extends FrameLayout {
    private TextView footer;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView footer() {
        // Created lazily, so a layout that has never shown a status has no footer child.
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return footer;
    }

    public void showLoading() {
        TextView view = footer();
        view.setText("加载中...");
        // Clears an earlier error's click listener, so a tap while loading does nothing.
        view.setOnClickListener(null);
        view.setVisibility(View.VISIBLE);
    }

    public void showPageLoading() {
        showLoading();
    }

    /**
     * strResId: the error text; a tap on it calls listener.
     */
    public void showError(int strResId, OnClickListener listener) {
        TextView view = footer();
        // setText with an int looks up a string resource, so strResId must be one.
        view.setText(strResId);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }

    public void showPageError(int strResId, OnClickListener listener) {
        showError(strResId, listener);
    }

    public void hideStatus() {
        // Before any show there is no footer, and nothing happens.
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }
}
