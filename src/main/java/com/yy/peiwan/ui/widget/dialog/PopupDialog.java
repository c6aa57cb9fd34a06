package com.yy.peiwan.ui.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * A dialog that pops up from the bottom of the screen.
 */
public class PopupDialog extends DialogBase {

    public PopupDialog(Context context) {
        super(context);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
