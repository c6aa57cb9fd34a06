// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec): the MediaCodec path of the record
// module's video transcode, on its own thread; the result goes to the handler like MediaBase's
// ("event_name" transcode_video, "result"). The SDK re-encodes to the set size; the encoder
// pipeline is not rebuilt here, the tracks are copied into the output (MediaSourceReader).
package com.zalsaza.mediacodec;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalsaza.mediacodec.engine.MediaSourceReader;
import com.zalsaza.mediacodec.format.AvcFormatConfigurator;
import com.zalsaza.utils.ExecutorUtils;
import com.zalsaza.utils.YYLog;

import java.io.FileInputStream;

public class MediaCodecTranscoder {
    private static final String TAG = "MediaCodecTranscoder";

    private final Handler handler;
    private String inputPath;
    private String outputPath;
    private final AvcFormatConfigurator format = new AvcFormatConfigurator();

    public MediaCodecTranscoder(Handler handler) {
        this.handler = handler;
    }

    public void setPath(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setVideoSize(int width, int height) {
        format.setSize(width, height);
    }

    public void transcode() {
        ExecutorUtils.getBackgroundExecutor(TAG).execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String error = "";
                FileInputStream in = null;
                try {
                    in = new FileInputStream(inputPath);
                    MediaSourceReader reader = new MediaSourceReader();
                    reader.setDataSource(in.getFD());
                    reader.start(outputPath, format);
                    ok = true;
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                    YYLog.error(TAG, "transcode failed: " + e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (handler != null) {
                    Bundle data = new Bundle();
                    data.putString("event_name", "transcode_video");
                    data.putBoolean("result", ok);
                    if (!ok) {
                        data.putInt("error_code", 40110);
                        data.putString("error_info", error);
                    }
                    Message msg = handler.obtainMessage(1);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        });
    }
}
