/*
 * Callbacks the recorder's presenter calls to post work on the view's handler and to show the
 * length, play state, record and save outcomes.
 */
package com.yy.peiwan.audio.presenter;

import android.os.Handler;

import com.yy.peiwan.baseui.mvp.MvpView;

/**
 * The voice-sample recorder as its presenter drives it.
 */
public interface AudioRecordView extends MvpView {
    Handler getViewHandler();

    void setRecordLength(String length);

    void showPlayState(boolean play);

    void showRecordResult(boolean success);

    void onSaveFinished(boolean success);

    void resetVoiceButton();
}
