/*
 * Shows a ProgressDialog that the user cannot cancel, and closes it either on request or when a
 * timer on the main thread fires. show and dismiss both clear the pending timer first, so only the
 * latest show's timeout can close the dialog.
 */
package com.yy.peiwan.ui.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A waiting dialog that closes itself after a timeout, so a lost answer never blocks the screen.
 */
public class LoadingDialog {
    private final Context context;
    private ProgressDialog dialog;
    private String message;
    private long timeout;
    /**
     * Bound to the main looper so the timeout runs on the thread that owns the dialog's window.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LoadingDialog(Context context) {
        this(context, null, 0L);
    }

    public LoadingDialog(Context context, String message, long timeout) {
        this.context = context;
        this.message = message;
        this.timeout = timeout;
    }

    public void show() {
        show(message, timeout);
    }

    public void showLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void hideDialog() {
        dismiss();
    }

    /**
     * The dialog is built once and then reused. A null message keeps whatever text it last showed,
     * and a timeout of zero or less keeps it up until dismiss is called.
     */
    public void show(String message, long timeout) {
        this.message = message;
        this.timeout = timeout;
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        // Clearing here stops an earlier show's timer from closing this newer showing early.
        handler.removeCallbacks(timeoutTask);
        try {
            dialog.show();
        } catch (Exception e) {
            // the window is gone (activity finishing): nothing to show on
            return;
        }
        if (timeout > 0) {
            handler.postDelayed(timeoutTask, timeout);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismiss() {
        handler.removeCallbacks(timeoutTask);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // already detached from its window
            }
        }
    }
}
