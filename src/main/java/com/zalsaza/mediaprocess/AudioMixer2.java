/*
 * Builds and runs ffmpeg command lines that mix one base audio track with any number of background
 * tracks, each with its own volume and optional start delay. Each method builds three parallel
 * strings: the input list, the per-input filter chains, and the label list that feeds amix. Both
 * pass the finished command to the inherited executeCmd and ignore its result. mixAudioTracks
 * takes the base track separately and copies any video stream. mixAudioWithDuration uses the first
 * list entry as the base, quotes the paths, cuts the output to a given length and drops video.
 */
package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

import java.util.List;

public class AudioMixer2 extends MediaBase  {

	/**
	 * 音频与若干背景音混音
	 */
    public void mixAudioTracks(String inputPath, float inputVolume,
                               List<String> audios, List<Float> volume, List<Integer> delays, String outputPath) {

        final StringBuilder inputNames = new StringBuilder();
        final StringBuilder filtergraph = new StringBuilder();
        final StringBuilder allmix = new StringBuilder();

        //第一路音频是原始音频，是第0路
        inputNames.append("-i " + inputPath + " ");
        filtergraph.append("[0:a]volume=" + inputVolume + "[out0],");
        allmix.append("[out0]");

        // audios, volume and delays are read by the same index, so volume and delays need at least
        // audios.size() entries, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < audios.size(); i++) {
            final String bgmPath = audios.get(i);
            inputNames.append(" -i " + bgmPath + " ");
            filtergraph.append("["+(i+1)+":a]");
            // adelay gets the delay twice, joined by "|", so two channels shift by the same
            // amount; for example 500 gives "adelay=500|500".
            if (delays.get(i) > 0) {	
                filtergraph.append("adelay=" + String.valueOf(delays.get(i)) + "|" + delays.get(i) + ",");
            }
            filtergraph.append("volume=" + volume.get(i) + ",");
            // apad extends each background with silence, so the mix length follows the first input
            // because of duration=first.
            filtergraph.append("apad[out" +(i+1)+"],");
            allmix.append("[out"+(i+1)+"]");
        }
        // The count includes the base track; two backgrounds give
        // "[out0][out1][out2]amix=inputs=3".
        allmix.append("amix=inputs=" + (audios.size() + 1)+":duration=first");

        String cmd = "ffmpeg -y " + inputNames + "-filter_complex '" + filtergraph + " " + allmix + "' -strict -2 -vcodec copy -acodec aac " + outputPath;
        executeCmd(cmd);
    }

    /**
     * 音频与若干背景音混音
     */
    public void mixAudioWithDuration(List<String> audios, List<Float> volume, List<Integer> delays, String outputPath, MediaDuration videoDuration) {
        StringBuilder inputNames = new StringBuilder();
        StringBuilder filtergraph = new StringBuilder();
        StringBuilder allmix = new StringBuilder();
        inputNames.append("-i \"" + audios.get(0) + "\" ");
        filtergraph.append("[0:a]volume=" + volume.get(0) + "[aout0];");
        allmix.append("[aout0]");
        // The loop starts at 1 because entry 0 is the base track, so delays.get(0) is never read.
        for (int i = 1; i < audios.size(); ++i) {
            inputNames.append(" -i \"" + audios.get(i) + "\" ");
            filtergraph.append("["+i+":a]");
            if (delays.get(i) > 0) {
                filtergraph.append("adelay=" + String.valueOf(delays.get(i)) + "|" + delays.get(i) + ",");
            }
            filtergraph.append("volume=" + volume.get(i));
            filtergraph.append(",apad["+"aout"+i+"];");
            allmix.append("["+"aout"+i+"]");
        }
        allmix.append("amix=inputs="+audios.size() + ":duration=first");
        // -t cuts the mix to videoDuration.seconds and -vn writes audio only; here the filter
        // chains are separated by ";".
        String cmd = "ffmpeg -y " + inputNames + "-filter_complex \"" + filtergraph + allmix + "\" " + " -t " + videoDuration.seconds + " -vn -strict -2 -acodec aac " + outputPath;
        executeCmd(cmd);
    }
}
