/*
 * Mixes the audio of two files into one output file by building an ffmpeg command and running it;
 * setInputs must be called before mix, and the two gains come from the settings object given to
 * the constructor.
 */
package com.zalsaza.mediaprocess.gpufilter;

import com.zalsaza.mediaprocess.ImageFilterConfig;
import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

public class AudioMixFilter extends MediaBase {
    ImageFilterConfig settings;
    String firstInput;
    String secondInput;
    String outputPath;

    public AudioMixFilter(ImageFilterConfig settings) {
        this.settings = settings;
    }

    public void setInputs(String firstInputPath, String secondInputPath, String output) {
        this.firstInput = firstInputPath;
        this.secondInput = secondInputPath;
        this.outputPath = output;
    }

    public boolean mix() {
        // Each path is wrapped in double quotes on the command line, so a path that contains a
        // double quote is rejected and mix returns false without running anything.
        if (!isQuotable(firstInput) || !isQuotable(secondInput) || !isQuotable(outputPath)) {
            return false;
        }
        String command = "ffmpeg -y -i " + quotePath(firstInput) + " -i " + quotePath(secondInput);
        // Locale.US keeps the decimal point a dot in every %f gain. The first input's two channels
        // are scaled by twice lutIntensity and the second input's by lutBlend, and amix with
        // duration=first makes the output as long as the first input.
        command += " -filter_complex \"" + String.format(Locale.US,
                "[0:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a1], [1:a] pan=stereo|c0=%f*c0|c1=%f*c1 [a2],[a1][a2]amix=duration=first,pan=stereo|c0=c0+c1|c1=c2+c3 ,pan=stereo|c0=c0+c1|c1=c0+c1 [a]",
                2.0f*settings.lutIntensity,2.0f*settings.lutIntensity,settings.lutBlend,settings.lutBlend);
        command += "\" -map [a] " + quotePath(outputPath);
        return executeCmd(command);
    }

    private static boolean isQuotable(String path) {
        return path == null || path.indexOf('"') < 0;
    }

    private static String quotePath(String path) {
        return "\"" + path + "\"";
    }
}
