// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): mixes a recording's audio with a
// music track through an ffmpeg command (run by MediaBase; the native ffmpeg is not in this build,
// so the listener hears the error).
package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.YYLog;

import java.util.Locale;

public class AudioMixer3 extends MediaBase {
    private static final String TAG = "AudioMixer3";

    private String audioPath;
    private String musicPath;
    private int outputWidth;
    private int outputHeight;
    private double duration;
    private boolean inputsReady;

    public AudioMixer3() {
        setExcuteCmdId(12);
        setProgressId(12000);
    }

    public void setInputPaths(String audioPath, String musicPath) {
        this.audioPath = audioPath;
        this.musicPath = musicPath;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Output length in seconds. */
    public void setDuration(double duration) {
        this.duration = duration;
    }

    /** Checks the inputs set so far; mix refuses to run until they are readable. */
    public boolean process() {
        inputsReady = FileUtils.checkPath(audioPath) && FileUtils.checkPath(musicPath) && duration > 0;
        if (!inputsReady) {
            YYLog.error(TAG, "process: bad inputs audio=" + audioPath + " music=" + musicPath + " duration=" + duration);
        }
        return inputsReady;
    }

    /**
     * Mixes audio at volume1 with music (started at start seconds) at volume2 into outputPath.
     * mode is amix's duration mode: "first", "longest" or "shortest".
     */
    public boolean mix(String audioPath, String musicPath, String outputPath, double volume1, double start,
                       double volume2, String mode) {
        if (!inputsReady && !process()) {
            if (mMediaListener != null) {
                mMediaListener.onError("invalid input");
            }
            return false;
        }
        String durationMode = mode == null || mode.isEmpty() ? "first" : mode;
        String cmd = String.format(Locale.US,
                "ffmpeg -y -i \"%s\" -ss %.3f -i \"%s\" -filter_complex \"[0:a]volume=%.2f[a0];[1:a]volume=%.2f[a1];"
                        + "[a0][a1]amix=inputs=2:duration=%s[aout]\" -map \"[aout]\" -t %.3f \"%s\"",
                audioPath, start, musicPath, volume1, volume2, durationMode, duration, outputPath);
        setTotalFrame((int) (duration * 1000));
        return executeCmd(cmd);
    }
}
