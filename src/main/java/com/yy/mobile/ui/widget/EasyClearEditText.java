/*
 * An EditText that puts an icon in its right compound-drawable slot while it holds text and has a
 * click listener, and treats a finger lift over that icon as a tap on it. init picks the icon and
 * hooks a text watcher so updateIcon runs after every change. Without a listener no icon shows,
 * and touches go to EditText as usual.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a "smart icon" at its right end, shown while it holds text; a tap on the icon
 * goes to the SmartIconClickListener (the default one clears the text).
 */
public class EasyClearEditText extends EditText {
    /**
     * One shared listener with no state of its own; it empties whichever view it is given.
     */
    private static final SmartIconClickListener CLEAR = new SmartIconClickListener() {
        @Override
        public void onSmartIconClick(EasyClearEditText editText) {
            editText.setText("");
        }
    };

    private SmartIconClickListener smartIconClickListener;
    private Drawable smartIcon;

    /**
     * Told when the icon at the right end is tapped.
     */
    public interface SmartIconClickListener {
        void onSmartIconClick(EasyClearEditText editText);
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return CLEAR;
    }

    public EasyClearEditText(Context context) {
        super(context);
        init();
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Drawable[] drawables = getCompoundDrawables();
        // A right drawable given in XML becomes the icon; otherwise the platform's clear icon is
        // used.
        smartIcon = drawables[2] != null ? drawables[2]
                : getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set because setCompoundDrawables uses the drawable's bounds as they are,
        // unlike the WithIntrinsicBounds variant.
        smartIcon.setBounds(0, 0, smartIcon.getIntrinsicWidth(), smartIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // The listener is still null during construction, so this first call hides the icon.
        updateIcon();
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        this.smartIconClickListener = listener;
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawables();
        // The icon is hidden on empty text or a null listener, while the left, top and bottom
        // drawables are kept as they are.
        boolean show = smartIconClickListener != null && length() > 0;
        setCompoundDrawables(d[0], d[1], show ? smartIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, and only while the icon is shown. The hit area is the icon's
        // width inside the right padding: a width of 600, padding of 20 and icon of 48 need x of
        // at least 532.
        if (event.getAction() == MotionEvent.ACTION_UP && smartIconClickListener != null
                && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - smartIcon.getBounds().width()) {
            smartIconClickListener.onSmartIconClick(this);
            // Returning true keeps EditText from also handling this lift.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
