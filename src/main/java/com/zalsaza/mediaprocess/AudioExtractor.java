/*
 * Builds an ffmpeg command that writes the input's audio, without video, to a separate output
 * file, and runs it.
 */
package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

public class AudioExtractor extends MediaBase {
    private String inputPath;
    private String outputPath;

    public void setPaths(String url, String pcmPath) {
        inputPath = url;
        outputPath = pcmPath;
    }

    public boolean extractAudio() {
        // Call setPaths first; -y overwrites any existing output file.
        String cmd = "ffmpeg -y -i \"" + inputPath + "\" -vn \"" + outputPath + "\"";
        return executeCmd(cmd);
    }
}
