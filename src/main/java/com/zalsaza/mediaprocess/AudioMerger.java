/*
 * Mixes several audio files into one mono output with ffmpeg, scaling each input by its weight.
 * mergeAudio keeps only non-empty, readable paths that have an audio track. It builds a stereo pan
 * stage per kept input, an amix over all of them and a final mono pan, then runs the command
 * through the base class. mergeAudioAsync does the same work on a background executor.
 */
package com.zalsaza.mediaprocess;

import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.api.facade.MediaInfo;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.mediarecord.utils.MediaUtils;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.FileUtils;

import java.util.ArrayList;

public class AudioMerger extends MediaBase {
    public static final String TAG = AudioMerger.class.getSimpleName();

    public AudioMerger() {
        setExcuteCmdId(3);
        setProgressId(2000);
    }

    /**
     * True only when media info can be read and includes an audio stream.
     */
    private boolean hasAudioTrack(String file) {
        MediaInfo info = MediaUtils.getMediaInfo(file);
        if (info != null && info.audioStream != null)
            return true;
        else
            return false;
    }

    /**
     * Returns at once; the boolean result of mergeAudio is dropped.
     */
    public void mergeAudioAsync(final ArrayList<String> audioFilePathList, final ArrayList<Float> audioWeightList, final String outputPath) {
        ExecutorUtils.getBackgroundExecutor("mergeAudio").execute(
                new Runnable() {
                    @Override
                    public void run() {
                        mergeAudio(audioFilePathList, audioWeightList, outputPath);

                    }
                }
        );
    }

    /**
     * Returns false for a null or empty list, when isConcatVideoSupport rejects the output path,
     * or when no path qualifies; otherwise it returns executeCmd's result.
     */
    public boolean mergeAudio(ArrayList<String> audioFilePathList, ArrayList<Float> audioWeightList, String outputPath) {
        boolean nRet = false;

        if (audioFilePathList == null || audioFilePathList.size() == 0) {
            return false;
        }

        if (FileUtils.isConcatVideoSupport(outputPath) == false) {
            return false;
        }

        StringBuilder cmd = new StringBuilder();
        StringBuilder panParam = new StringBuilder();
        StringBuilder aoutparam = new StringBuilder();
        StringBuilder cparam = new StringBuilder();
        int channel = 0;

        for (int i = 0; i < audioFilePathList.size(); i++) {
            if ((!TextUtils.isEmpty(audioFilePathList.get(i))) && (FileUtils.checkPath(audioFilePathList.get(i)))) {
                String audioPath = audioFilePathList.get(i);

                if (hasAudioTrack(audioPath) == true) {
                    channel++;
                    // idx counts only the accepted inputs and becomes the ffmpeg input index,
                    // while the weight is still read at i. For paths [a, b (no audio), c] with
                    // weights [0.5, 0.8, 0.3], a is input 0 with weight 0.5 and c is input 1 with
                    // weight 0.3.
                    int idx = channel - 1;
                    cmd.append(" -i " + audioPath);
                    // A weight list that is missing or too short gives weight 1 for the inputs it
                    // does not cover.
                    if (audioWeightList == null || i >= audioWeightList.size()) { // 没有对应权重时，按权重1处理
                        panParam.append("[" + idx + ":a]pan=stereo|c0=1*c0|c1=1*c1 [a" + idx + "];");
                    } else {
                        panParam.append("[" + idx + ":a]pan=stereo|c0=" + audioWeightList.get(i) + "*c0|c1=" + audioWeightList.get(i) + "*c1 [a" + idx + "];");
                    }
                    aoutparam.append("[a" + idx + "]");

                    // Adds two channel terms per input joined by '+': one input gives "c0+c1", and
                    // two inputs give "c0+c1+c2+c3".
                    if (idx == 0) {
                        cparam.append("c" + idx * 2 + "+c" + (idx * 2 + 1));
                    } else {
                        cparam.append("+c" + idx * 2 + "+c" + (idx * 2 + 1));
                    }
                }
            }
        }

        // An empty cmd means no input was accepted, so nothing runs and false is returned.
        if (!TextUtils.isEmpty(cmd.toString())) {
            String command = "ffmpeg -y " + cmd
                    + " -filter_complex \"" + panParam + aoutparam + "amix=inputs=" + channel + ":duration=longest" + ",pan=mono|c0=" + cparam + "[aout]"
                    + "\"" + " -map \"[aout]\" "
                    + outputPath;
            Log.d(TAG, "merge:" + command);
            nRet = executeCmd(command);
        }

        return nRet;
    }
}
