/*
 * Runs a file transcode through an EncodeEngine chosen when the object is built, and forwards
 * snapshot and version settings to the RecordConfig singleton. The constructor initializes the
 * RecordSessionManager singleton before choosing the engine, and the lifecycle, path and listener
 * methods delegate to that engine. The snapshot and version setters change state shared by all
 * instances, not just this object.
 */
package com.zalsaza.api.facade;

import com.zalsaza.RecordSessionManager;
import com.zalsaza.api.common.CodecMode;
import com.zalsaza.mediacodec.FileMediaTranscoder;
import com.zalsaza.mediacodec.engine.EncodeEngine;
import com.zalsaza.mediacodec.utils.CodecModeResolver;
import com.zalsaza.mediaprocess.SoftwareMediaEngine;
import com.zalsaza.mediarecord.RecordConfig;

public class RecordFacade {
    private static final String TAG = RecordFacade.class.getSimpleName();
    /**
     * Read only in the constructor, so a change reaches no instance already built.
     */
    public static CodecMode codecMode = CodecMode.MEDIACODEC;

    private boolean useHardwareCodec = true;
    EncodeEngine engine; // Hardware or software implementation, chosen in the constructor

    public RecordFacade() {
        // Session manager initialization comes first so it is in place before any engine is
        // created.
        RecordSessionManager.inst().init();
        useHardwareCodec = CodecModeResolver.useMediaCodec(codecMode);
        // The software path is always used, whatever the resolver returned
        useHardwareCodec = false;
        if (useHardwareCodec) {
            engine = new FileMediaTranscoder();
        } else {
            engine = new SoftwareMediaEngine();
        }
    }

    public void setSource(String input, String output) {
        engine.setPaths(input, output);
    }

    public void start() {
        engine.startTranscode();
    }

    public void release() {
        engine.release();
    }

    public void setListener(MediaListener listener) {
        engine.setMediaListener(listener);
    }

    public void cancel() {
        engine.cancel();
    }

    // RecordConfig delegates
    public void setSnapShotPath(String path) {
        RecordConfig.getInstance().setSnapShotPath(path);
    }

    public void setSnapFrequency(float frames) {
        RecordConfig.getInstance().setSnapFrequency(frames);
    }

    public void setYyVersion(String version) {
        RecordConfig.getInstance().setYyVersion(version);
    }
}
