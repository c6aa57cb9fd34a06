package com.yy.peiwan.ui.widget.chat;

/**
 * The steps of a hold-to-talk press (see VoiceTouchListener).
 */
public interface VoiceRecordListener {

    void onRecordStart();

    /**
     * cancelled: the finger was released away from the button (the record is dropped).
     */
    void onRecordEnd(boolean cancelled);

    /**
     * The finger moved away: releasing now would cancel.
     */
    void onRecordCancelPending();

    /**
     * The finger came back: releasing now sends again.
     */
    void onRecordResume();
}
