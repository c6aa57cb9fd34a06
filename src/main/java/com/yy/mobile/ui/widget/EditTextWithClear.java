/*
 * Sets the shared clearing listener in every constructor, so the icon shows whenever there is text
 * and a tap on it empties the field.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * EditText whose clear icon empties it.
 */
public class EditTextWithClear extends EasyClearEditText {

    public EditTextWithClear(Context context) {
        super(context);
        // Set after super, because init has already chosen the icon and left it hidden; updateIcon
        // now shows it once there is text.
        setSmartIconClickListener(getDefaultSmartIconClickListener());
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmartIconClickListener(getDefaultSmartIconClickListener());
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSmartIconClickListener(getDefaultSmartIconClickListener());
    }
}
