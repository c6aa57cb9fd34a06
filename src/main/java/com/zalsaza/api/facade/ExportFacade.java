/*
 * Exposes one VideoTranscoder through setters for size, bitrate, paths, quality and listener, and
 * start runs the transcode with whatever was set.
 */
package com.zalsaza.api.facade;

import com.zalsaza.mediaprocess.VideoTranscoder;

public class ExportFacade {
    VideoTranscoder processor = new VideoTranscoder();

    public void setSize(int width, int height) {
      processor.setSize(width, height);
    }

    public void setBitrate(int bitrate) {
        processor.setBitrate(bitrate);
    }

    public void setPaths(String videoPath, String outputPath) {
        processor.setPaths(videoPath, outputPath);
    }

    public void setQuality(int quality) {
        processor.setQuality(quality);
    }

    /**
     * Call the setters before this, since they only configure the transcoder it runs.
     */
    public void start() {
        processor.transcode();
    }

    public void setListener(MediaListener callback) {
        processor.setMediaListener(callback);
    }
}
