package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.framework.R;

/**
 * Title bar whose left, title and right parts all report clicks to one listener; the listener
 * tells them apart by getLeftView / getRightView. The left button shows the back image until a
 * caller sets its own.
 */
public class ActionBar extends SimpleTitleBar {

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftButton.setImageResource(R.drawable.icon_nav_back);
        leftButton.setVisibility(VISIBLE);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        titleText.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        setTitlte(title);
    }

    public void setTitleIcon(int resId) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Shows the right button with this icon; its clicks go to the title click listener.
     */
    public void setRightIcon(int resId) {
        rightButton.setImageResource(resId);
        rightButton.setVisibility(VISIBLE);
    }

    public void setTitleStyle(int color, Typeface typeface) {
        titleText.setTextColor(color);
        titleText.setTypeface(typeface);
    }
}
