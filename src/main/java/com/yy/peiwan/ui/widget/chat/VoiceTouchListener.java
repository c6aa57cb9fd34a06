package com.yy.peiwan.ui.widget.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on a hold-to-talk button into VoiceRecordListener steps: press starts, moving
 * the finger more than cancelDistance above the button arms the cancel, coming back disarms it,
 * release ends (cancelled when armed).
 */
public class VoiceTouchListener implements View.OnTouchListener {
    private final float cancelDistance;
    private final VoiceRecordListener listener;
    private boolean cancelPending;

    public VoiceTouchListener(float cancelDistance, VoiceRecordListener listener) {
        this.cancelDistance = cancelDistance;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelPending = false;
                v.setPressed(true);
                listener.onRecordStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean away = event.getY() < -cancelDistance;
                if (away && !cancelPending) {
                    cancelPending = true;
                    listener.onRecordCancelPending();
                } else if (!away && cancelPending) {
                    cancelPending = false;
                    listener.onRecordResume();
                }
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                listener.onRecordEnd(cancelPending);
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                listener.onRecordEnd(true);
                return true;
            default:
                return false;
        }
    }
}
