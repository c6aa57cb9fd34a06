/*
 * Collects a voice path and a music path, then drives one AudioMixer3 to mix them into an output
 * file. setInputs stores the paths both here and in the mixer, and mixTracks passes the stored
 * copies again, so it should follow setInputs. setDuration starts processing as well as setting
 * the duration.
 */
package com.zalsaza.api.facade;

import com.zalsaza.mediaprocess.AudioMixer3;

/**
 * Facade for audio mixing operations that wraps AudioMixer3 functionality.
 */
public class AudioMixFacade {
    private static final String TAG = AudioMixFacade.class.getSimpleName();

    private String audioPath = "";
    private String musicPath = "";

    AudioMixer3 processor = new AudioMixer3();

    public void setInputs(String audioPath, String musicPath) {
        this.audioPath = audioPath;
        this.musicPath = musicPath;
        processor.setInputPaths(audioPath, musicPath);
    }

    public void setListener(MediaListener listener) {
        processor.setMediaListener(listener);
    }

    public void setOutputSize(int width, int height) {
        processor.setOutputSize(width, height);
    }

    public void setDuration(double duration) {
        processor.setDuration(duration);
        processor.process();
    }

    public void mixTracks(double volume1, double volume2, String outputPath,
                          double start, String mode) {
        // The mixer takes start between the two volumes, so its argument order differs from this
        // method's.
        processor.mix(audioPath, musicPath, outputPath, volume1,
                         start, volume2, mode);
    }

    public void release() {
        processor.release();
    }

    public void cancel() {
        processor.cancel();
    }
}
