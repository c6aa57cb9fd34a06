/*
 * Builds a MediaEditor set up from the ApiConfig singleton and forwards paths, effect config,
 * listener and lifecycle calls to it. Settings are read from ApiConfig only in the constructor. A
 * VideoEffectFacade contributes its ImageFilterConfig through setVideoEffect, which should come
 * before start.
 */
package com.zalsaza.api.facade;

import android.content.Context;

import com.zalsaza.api.config.ApiConfig;
import com.zalsaza.mediaprocess.MediaEditor;
import com.zalsaza.utils.YYLog;

/**
 * Wrapper that delegates video editing operations to MediaEditor.
 */
public class VideoEditorWrapper {

    private static final String TAG = VideoEditorWrapper.class.getSimpleName();
    private MediaEditor editor = null;

    public VideoEditorWrapper(Context ctx) {
        editor = new MediaEditor(ctx);
        editor.setFrameRate(ApiConfig.getInstance().getFrameRate());
        editor.setBitrate(ApiConfig.getInstance().getBitrate());
        // With a frame rate of 30, the GOP set next becomes the string "60".
        editor.setResolution(ApiConfig.getInstance().getResolution());
        // passed as text, twice the frame rate
        editor.setGop(Integer.toString(ApiConfig.getInstance().getFrameRate()*2));
    }

    public void setAudioSource(String videoFilePath, String description) {
        editor.setPaths(videoFilePath, description);
    }

    public void setVideoEffect(VideoEffectFacade filter) {
        // A null effect only logs an error, and any filter config set earlier stays on the editor.
        if (filter != null) {
            editor.setFilterConfig(filter.getProcessor());
        } else {
            YYLog.e(TAG, "videoEffect is null");
        }
    }

    /**
     * Initiates the video processing pipeline.
     */
    public void start() {
        editor.startProcess();
    }

    /**
     * Releases resources allocated for video editing.
     */
    public void release() {
        editor.release();
    }

    public void setListener(MediaListener listener) {
        editor.setMediaListener(listener);
    }

    public void cancel() {
        editor.cancel();
    }
}
