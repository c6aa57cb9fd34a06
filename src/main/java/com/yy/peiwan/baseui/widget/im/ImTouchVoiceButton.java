/*
 * Turns a press-and-hold on a text view into a voice record. Pressing starts the record and
 * lifting the finger ends it. Lifting after dragging far enough above the button reports the
 * record as not valid. onTouchEvent drives the two flags recording and movedOut and reports each
 * change to the VoiceListener. cancelRecording clears those flags from outside, so the later
 * release reports nothing.
 */
package com.yy.peiwan.baseui.widget.im;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按住录音按钮：按下开始录音，松开结束，手指上移出按钮一段距离后松开则作废。
 */
public class ImTouchVoiceButton extends TextView {

    /** How far above the button (dp) the finger must go before the record counts as cancelled. */
    private static final float CANCEL_DISTANCE_DP = 60f;

    public interface VoiceListener {
        void onRecordStart();

        /**
         * valid: false when the finger was released outside, i.e. the record is cancelled.
         */
        void onRecordEnd(boolean valid);

        void onMoveOut();

        void onMoveIn();
    }

    private VoiceListener listener;
    private boolean recording;
    private boolean movedOut;

    public ImTouchVoiceButton(Context context) {
        super(context);
        setClickable(true);
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setListener(VoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the current press without a callback (the caller already stopped the record); the
     * button waits for the next press.
     */
    public void cancelRecording() {
        // Clearing recording makes the coming ACTION_UP or ACTION_CANCEL skip onRecordEnd.
        recording = false;
        movedOut = false;
        setPressed(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button gets the plain TextView handling, so no record starts and no listener
        // method runs.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                movedOut = false;
                setPressed(true);
                if (listener != null) {
                    listener.onRecordStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // The dp threshold is converted to pixels and compared with y measured from
                    // the view's top. At density 3 the finger must be more than 180 px above the
                    // top edge. Moving sideways or below the button never counts as out.
                    boolean out = event.getY() < -CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                    // The listener hears only the crossings of the line, not every move event.
                    if (out != movedOut) {
                        movedOut = out;
                        if (listener != null) {
                            if (out) {
                                listener.onMoveOut();
                            } else {
                                listener.onMoveIn();
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (recording) {
                    recording = false;
                    // A system ACTION_CANCEL is never valid, even when the finger stayed inside.
                    boolean valid = !movedOut && event.getActionMasked() == MotionEvent.ACTION_UP;
                    movedOut = false;
                    if (listener != null) {
                        listener.onRecordEnd(valid);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
