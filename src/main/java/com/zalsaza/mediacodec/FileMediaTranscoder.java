/*
 * Re-encodes a media file to AVC on a background thread through MediaSourceReader. setPaths and
 * setMediaListener must be called before startTranscode. startTranscode probes the input, fits the
 * output inside 540x960, or 960x540 for rotated input, and sets the size, bitrate and frame rate
 * on an AvcFormatConfigurator. runTranscode then opens the input, passes its descriptor to the
 * reader, and forwards progress, completion and errors to the MediaListener.
 */
package com.zalsaza.mediacodec;

import android.util.Log;

import com.zalsaza.RecordSessionManager;
import com.zalsaza.api.facade.MediaFileInfoReader;
import com.zalsaza.api.facade.MediaInfo;
import com.zalsaza.api.facade.MediaListener;
import com.zalsaza.mediacodec.engine.EncodeEngine;
import com.zalsaza.mediacodec.engine.MediaSourceReader;
import com.zalsaza.mediacodec.format.AvcFormatConfigurator;
import com.zalsaza.mediacodec.format.FormatConfigurator;
import com.zalsaza.utils.ExecutorUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class FileMediaTranscoder implements EncodeEngine{

    private static final String TAG = FileMediaTranscoder.class.getSimpleName();

    private int videoWidth ;
    private int videoHeight ;

    String inputPath;
    String outputPath;

    /**
     * Collects the encoder settings and is passed whole to mediaEngine.start.
     */
    private FormatConfigurator encodeConfig =  new AvcFormatConfigurator();

    MediaSourceReader mediaEngine = new MediaSourceReader();

    MediaListener mediaListener;

    public interface TranscodeCallback {
        /**
         * 转码开始回调
         */
        public void onStart();

        /**
         * 转码进度回调
         *
         * @param progress 进度
         */
        public void onProgress(float progress);

        /**
         * 转码完成回调
         */
        public void onFinish();

        /**
         * 转码错误回调
         *
         * @param exception 导致转码错误的异常
         */
        public void onError(Exception exception);
    }
    private void runTranscode() throws IOException {
        FileInputStream fileInputStream = null;
        FileDescriptor fileDescriptor = null;
        try {
            fileInputStream = new FileInputStream(inputPath);
            fileDescriptor = fileInputStream.getFD();
        } catch (IOException e) {
            // The stream is closed on this path only because opening it failed. The IOException is
            // then rethrown to startTranscode.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e1) {
                Log.e(TAG, "Can't close input stream: ", e1);
            }
            throw e;
        }

        mediaEngine.setProgressListener(new MediaSourceReader.ProgressListener() {
            @Override
            public void onProgress(float progress) {
                // mediaListener is used with no null check here and in every other callback.
                mediaListener.onProgress(progress);
            }
        });

        try {
            mediaEngine.setDataSource(fileDescriptor);
            mediaEngine.start(outputPath, encodeConfig);
            // onFinish runs only if start returned without throwing. Any exception, including one
            // thrown from onFinish, is reported to onError as its message only.
            mediaListener.onFinish();
        }catch (Exception e){
            mediaListener.onError(e.getMessage());
        }

        // Closes the input stream once the transcode is over, and a close failure is only logged.
        try {
            if (fileInputStream != null) {
                fileInputStream.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, "Can't close input stream: ", ex);
        }
    }


    @Override
    public void setPaths(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void setVideoSize(int width, int height) {
        encodeConfig.setSize(width, height);
    }

    @Override
    public void setAudioGain(float leftGain, float rightGain) {

    }

    @Override
    public void setDurationMs(int frameRate) {
        // Passes its argument on as the encoder frame rate.
        encodeConfig.setFrameRate(frameRate);
    }

    @Override
    public void setBitrate(int rate) {
        encodeConfig.setBitrate(rate);
    }

    @Override
    public void setTrim(int startMs, int endMs, int endOffset) {

    }

    @Override
    public void setFrameRate(int frameRate) {
        // Passes its argument on as the key-frame interval.
        encodeConfig.setKeyFrameInterval(frameRate);
    }

    @Override
    public void setRotation(int rotation) {

    }

    @Override
    public void startTranscode() {
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                MediaInfo mediaInfo = MediaFileInfoReader.readInfo(inputPath, true);
                if(mediaInfo == null){
                    // With no media info, the error is reported and no transcode is attempted.
                    mediaListener.onError("file mediaprobe error");
                    return;
                }

                computeOutputSize(mediaInfo);
                // This size, and the 24,000,000 bit/s set below, replace any values given earlier
                // through setVideoSize or setBitrate.
                setVideoSize(videoWidth, videoHeight);
                RecordSessionManager.getInstance().setResolution(videoWidth + "x" + videoHeight);
                setBitrate(24 * 1_000 * 1_000);
                // The probed frame rate is narrowed by an int cast before it is applied.
                encodeConfig.setFrameRate((int)mediaInfo.frameRate);

                try {
                    runTranscode();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaListener.onError(e.getMessage());
                }
            }
        });
        //执行之前需要做完inputPath的设置
    }

    /**
     * Example for 1920x1080 with rotation 0: 1920/540 = 3.56 is greater than 1080/960 = 1.125, so
     * the height becomes (int)(540 / 1.778) = 303, then 302 after the even rounding, giving
     * 540x302. With rotation 90, the ratios are equal at 2, so the width becomes 960, giving
     * 960x540.
     */
    private void computeOutputSize(MediaInfo mediaInfo) {
        videoWidth = 540;
        videoHeight = 960;
        if (mediaInfo != null) {
            float whRatio = (float) mediaInfo.width / mediaInfo.height;
            if (mediaInfo.rotation == 90 || mediaInfo.rotation == 270) {
                videoWidth = 960;
                videoHeight = 540;
            }
            if (mediaInfo.width * 1.f / videoWidth > mediaInfo.height * 1.f / videoHeight) {
                videoHeight = (int) (videoWidth / whRatio);
            } else {
                videoWidth = (int) (whRatio * videoHeight);
            }
        }
        // Both sides are rounded down to even numbers.
        if (videoHeight % 2 != 0) {
            videoHeight -= 1;
        }
        if (videoWidth % 2 != 0) {
            videoWidth -= 1;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public void cancel() {

    }
}
