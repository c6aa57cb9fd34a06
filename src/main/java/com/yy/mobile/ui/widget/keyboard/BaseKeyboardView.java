/*
 * Abstract RelativeLayout base for panels hosted by KeyboardSelectLayout, which calls them back
 * when the keyboard hides or focus changes.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseKeyboardView extends RelativeLayout {

    public BaseKeyboardView(Context context) {
        super(context);
    }

    public abstract void onKeyboardHide();

    public abstract void onKeyboardShow();

    public abstract void onFoucsChange(View parent);
}
