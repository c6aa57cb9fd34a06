/*
 * Mixes audio files into one AAC output with a single ffmpeg command. The first input is scaled by
 * its weight only. Each later input can be delayed, is scaled, and is padded with silence, so
 * amix's duration=first makes the first input set the output length. The weight and delay lists
 * must be at least as long as the path list, and an empty path list throws.
 */
package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

import java.util.List;

public class AudioMixer extends MediaBase {

    /**
     * 混合音频文件，输出AAC音频。
     *
     * @param audioFilePathList 音频文件列表
     * @param audioWeightList   音频混合的权重
     * @param audioDelayTimeList 音频混合的起始延迟，单位:ms
     * @param outputPath        输出文件路径
     */
    public void mixAudio(List<String> audioFilePathList, List<Float> audioWeightList, List<Integer> audioDelayTimeList, String outputPath) {

        StringBuilder cmd = new StringBuilder();
        StringBuilder filter = new StringBuilder();
        StringBuilder outLabelName = new StringBuilder();

        // begin operate first audio
        cmd.append("-i " + audioFilePathList.get(0) + " ");
        // The first input is never delayed; audioDelayTimeList.get(0) is not read.
        filter.append("[0:a]volume=" + audioWeightList.get(0).floatValue() + "[out0],");
        outLabelName.append("[out0]");

        for (int i = 1; i < audioFilePathList.size(); i++) {
            cmd.append(" -i " + audioFilePathList.get(i) + " ");
            filter.append("[" + i + ":a]");
            if (audioDelayTimeList.get(i)>0) {
                // The same delay is written for two channels; 500 ms gives "adelay=500|500,".
                filter.append("adelay=" + String.valueOf(audioDelayTimeList.get(i))+"|"+audioDelayTimeList.get(i) + ",");
            }

            filter.append("volume=" + audioWeightList.get(i).floatValue() + ",");
            // apad lets a shorter later input keep feeding amix until the first input ends.
            filter.append("apad[out" + i + "],");
            outLabelName.append("[out" + i + "]");
        }

        outLabelName.append("amix=inputs=" + audioFilePathList.size() + ":duration=first");
        executeCmd("ffmpeg -y " + cmd + "-filter_complex '" + filter + " " + outLabelName + "' -vn -strict -2 -acodec aac " + outputPath);
    }
}
