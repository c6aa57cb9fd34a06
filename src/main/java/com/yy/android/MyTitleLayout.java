/*
 * Builds a fixed-height horizontal title bar entirely in code, with a left text button, a centered
 * title and a bold right text button. Callers fill in the title, the right button's text and any
 * click handlers through the getters.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.mobile.ui.utils.DensityUtils;

public class MyTitleLayout extends LinearLayout {
    private TextView btnBack;
    private TextView btnRight;
    private TextView tvTitle;

    public MyTitleLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The bar height is DensityUtils.dipToPx applied to 50, and the bar always spans the
        // parent's full width.
        int height = DensityUtils.dipToPx(getContext(),50);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height);
        this.setLayoutParams(lp);
        btnBack = new TextView(context);
        btnBack.setTextSize(20);
        btnBack.setText("取消");
        btnBack.setGravity(Gravity.LEFT);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT widths, LinearLayout gives each child its measured width and then
        // splits the leftover by weight 3:1:3. For example, 700 px left over gives 300 to the left
        // button, 100 to the title and 300 to the right button.
        p.weight = 3;
        addView(btnBack, p);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(23);
        tvTitle.setGravity(Gravity.CENTER);
        p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        addView(tvTitle,p);
        // The right button gets no text here, so it stays empty until a caller sets it through
        // getBtnRight.
        btnRight = new TextView(context);
        btnRight.setTextSize(20);
        btnRight.setGravity(Gravity.RIGHT);
        btnRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        p = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 3;
        addView(btnRight, p);
    }

    public TextView getBtnBack() {
        return btnBack;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getBtnRight() {
        return btnRight;
    }
}
