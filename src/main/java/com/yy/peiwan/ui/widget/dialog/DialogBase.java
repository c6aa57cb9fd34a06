package com.yy.peiwan.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs; the listener lets the screen free what the dialog holds.
 */
public class DialogBase extends Dialog {

    public interface DialogBaseListener {
        void release();
    }

    public DialogBase(Context context) {
        super(context);
    }
}
