/*
 * On/off switch for the settings screens that adds nothing to SwitchCompat; the constructors only
 * pass their arguments up, so it can be built in code or inflated from XML with a style.
 */
package com.yy.mobile.ui.widget.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings screens (an appcompat SwitchCompat).
 */
public class Switch extends SwitchCompat {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
