// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): a media file opened
// in a MediaExtractor.
package com.zalsaza.svplayer.MediaCodecPlayer;

import android.media.MediaExtractor;

import java.io.IOException;

public class MediaDataSource {
    private MediaExtractor extractor;

    public void setDataSource(String path) throws IOException {
        release();
        MediaExtractor e = new MediaExtractor();
        try {
            e.setDataSource(path);
        } catch (IOException ex) {
            e.release();
            throw ex;
        }
        extractor = e;
    }

    public void release() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
