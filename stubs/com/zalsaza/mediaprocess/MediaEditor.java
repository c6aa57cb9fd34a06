// Stand-in for the zalsaza media SDK (com.zalsaza.mediaprocess): exports a video with the effect
// filter graph through an ffmpeg command. The command is run by MediaBase; the native ffmpeg is
// not in this build, so the listener hears the error.
package com.zalsaza.mediaprocess;

import android.content.Context;

import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.utils.ExecutorUtils;

public class MediaEditor extends MediaBase {
    private static final String TAG = "MediaEditor";

    private final Context context;
    private int frameRate;
    private int bitrate;
    private String resolution;
    private String gop;
    private String inputPath;
    private String outputPath;
    private ImageFilterConfig filterConfig;

    public MediaEditor(Context context) {
        this.context = context;
        setExcuteCmdId(14);
        setProgressId(14000);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** "widthxheight". */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setGop(String gop) {
        this.gop = gop;
    }

    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setFilterConfig(ImageFilterConfig config) {
        filterConfig = config;
    }

    String buildCommand() {
        StringBuilder cmd = new StringBuilder("ffmpeg -y -i \"").append(inputPath).append('"');
        String filter = filterConfig != null ? filterConfig.getFilterName() : null;
        if (filter != null && !filter.isEmpty()) {
            cmd.append(" -vf \"").append(filter).append('"');
        }
        if (resolution != null && !resolution.isEmpty()) {
            cmd.append(" -s ").append(resolution);
        }
        if (frameRate > 0) {
            cmd.append(" -r ").append(frameRate);
        }
        if (bitrate > 0) {
            cmd.append(" -b:v ").append(bitrate);
        }
        if (gop != null && !gop.isEmpty()) {
            cmd.append(" -g ").append(gop);
        }
        cmd.append(" -vcodec libx264 -acodec copy \"").append(outputPath).append('"');
        return cmd.toString();
    }

    public void startProcess() {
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
