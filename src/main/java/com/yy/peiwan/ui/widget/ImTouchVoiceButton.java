package com.yy.peiwan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.peiwan.ui.widget.chat.VoiceRecordListener;
import com.yy.peiwan.ui.widget.chat.VoiceTouchListener;

/**
 * A hold-to-talk button: press to record, release to send, slide up to cancel.
 */
public class ImTouchVoiceButton extends TextView implements VoiceRecordListener {
    private static final float CANCEL_DISTANCE_DP = 100f;

    /**
     * What the screen does with the record. The button calls onVoiceStart, onVoiceStop,
     * onVoiceCancelPending and onVoiceResume; screens answer as onRecordStart, onRecordEnd
     * (sendRecord), onRecordCancelPending and onRecordResume, which those reach by default.
     */
    public interface VoiceListener {
        default void onVoiceStart() {
            onRecordStart();
        }

        default void onRecordStart() {
        }

        /**
         * send: false when the record was cancelled.
         */
        default void onVoiceStop(boolean send) {
            onRecordEnd(send);
        }

        default void onRecordEnd(boolean sendRecord) {
        }

        default void onVoiceCancelPending() {
            onRecordCancelPending();
        }

        default void onRecordCancelPending() {
        }

        default void onVoiceResume() {
            onRecordResume();
        }

        default void onRecordResume() {
        }
    }

    private VoiceListener voiceListener;

    public ImTouchVoiceButton(Context context) {
        super(context);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnTouchListener(new VoiceTouchListener(CANCEL_DISTANCE_DP * getResources().getDisplayMetrics().density, this));
    }

    public void setVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }

    @Override
    public void onRecordStart() {
        if (voiceListener != null) {
            voiceListener.onVoiceStart();
        }
    }

    @Override
    public void onRecordEnd(boolean cancelled) {
        if (voiceListener != null) {
            voiceListener.onVoiceStop(!cancelled);
        }
    }

    @Override
    public void onRecordCancelPending() {
        if (voiceListener != null) {
            voiceListener.onVoiceCancelPending();
        }
    }

    @Override
    public void onRecordResume() {
        if (voiceListener != null) {
            voiceListener.onVoiceResume();
        }
    }
}
