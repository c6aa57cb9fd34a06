/*
 * Adds a text button on the right of the title bar. The constructor builds a hidden TextView and
 * puts it in the right area, which replaces the base image button there. Each setter sets the text
 * and listener and shows the button.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * SimpleTitleBar with a text button on the right.
 */
public class SimpleRightTextTitleBar extends SimpleTitleBar {
    private static final int RIGHT_TEXT_SP = 15;
    private static final int RIGHT_PADDING_DP = 12;
    /** The app's clickable colour (clickable_color_bg). */
    private static final int ENABLED_COLOR = 0xff6b52eb;
    /** The app's grey text color (text_color_tertiary), for a disabled button. */
    private static final int DISABLED_COLOR = 0xff999999;

    private final TextView rightText;

    public SimpleRightTextTitleBar(Context context) {
        this(context, null);
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRightTextTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, RIGHT_TEXT_SP);
        // A ColorStateList uses the first state set that matches. The negated enabled state
        // matches a disabled view, and the empty set matches every other case.
        rightText.setTextColor(new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{DISABLED_COLOR, ENABLED_COLOR}));
        rightText.setPadding(dp(RIGHT_PADDING_DP), 0, dp(RIGHT_PADDING_DP), 0);
        // Stays hidden until one of the text setters is called.
        rightText.setVisibility(GONE);
        setRightView(rightText);
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Every text setter of this class ends here, and each call makes the button visible.
     */
    public void setRightText(String text, View.OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightTextBtn(String text, View.OnClickListener listener) {
        setRightText(text, listener);
    }

    public void setRightTextButton(String text, View.OnClickListener listener) {
        setRightText(text, listener);
    }

    public void setRightTextBtnRes(int textResId, View.OnClickListener listener) {
        // Resolves the string resource with the bar's context before the shared setter.
        setRightText(getContext().getString(textResId), listener);
    }
}
