// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): the ffmpeg transcode job of the
// record facade. The command is run by MediaBase; the native ffmpeg is not in this build, so the
// listener hears the error.
package com.zalsaza.mediaprocess;

import com.zalsaza.mediacodec.engine.EncodeEngine;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.utils.ExecutorUtils;

import java.util.Locale;

public class SoftwareMediaEngine extends MediaBase implements EncodeEngine {
    private static final String TAG = "SoftwareMediaEngine";

    private String inputPath;
    private String outputPath;
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private int rotation;
    private int durationMs;
    private int trimStartMs;
    private int trimEndMs;
    private float leftGain = 1f;
    private float rightGain = 1f;

    public SoftwareMediaEngine() {
        setExcuteCmdId(13);
        setProgressId(13000);
    }

    @Override
    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setAudioGain(float leftGain, float rightGain) {
        this.leftGain = leftGain;
        this.rightGain = rightGain;
    }

    @Override
    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public void setBitrate(int rate) {
        bitrate = rate;
    }

    @Override
    public void setTrim(int startMs, int endMs, int endOffset) {
        trimStartMs = startMs;
        trimEndMs = endMs - endOffset;
    }

    @Override
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    String buildCommand() {
        StringBuilder cmd = new StringBuilder("ffmpeg -y");
        if (trimStartMs > 0) {
            cmd.append(String.format(Locale.US, " -ss %.3f", trimStartMs / 1000.0));
        }
        cmd.append(" -i \"").append(inputPath).append('"');
        if (trimEndMs > trimStartMs) {
            cmd.append(String.format(Locale.US, " -t %.3f", (trimEndMs - trimStartMs) / 1000.0));
        } else if (durationMs > 0) {
            cmd.append(String.format(Locale.US, " -t %.3f", durationMs / 1000.0));
        }
        if (width > 0 && height > 0) {
            cmd.append(" -s ").append(width).append('x').append(height);
        }
        if (frameRate > 0) {
            cmd.append(" -r ").append(frameRate);
        }
        if (bitrate > 0) {
            cmd.append(" -b:v ").append(bitrate);
        }
        if (rotation != 0) {
            cmd.append(" -metadata:s:v rotate=").append(rotation);
        }
        if (leftGain != 1f || rightGain != 1f) {
            cmd.append(String.format(Locale.US, " -af \"pan=stereo|c0=%.2f*c0|c1=%.2f*c1\"", leftGain, rightGain));
        }
        cmd.append(" -vcodec libx264 -acodec aac \"").append(outputPath).append('"');
        return cmd.toString();
    }

    @Override
    public void startTranscode() {
        final String cmd = buildCommand();
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                if (executeCmd(cmd) && mMediaListener != null) {
                    mMediaListener.onFinish();
                }
            }
        });
    }
}
