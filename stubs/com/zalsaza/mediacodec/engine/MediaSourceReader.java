// Stand-in for the zalsaza media SDK (com.zalsaza.mediacodec.engine): reads the source file and
// writes its tracks into an MP4 (MediaExtractor to MediaMuxer), reporting progress by time. The
// SDK re-encodes the video to the configurator's format on the way; that encoder pipeline is not
// rebuilt here, the samples are copied as they are.
package com.zalsaza.mediacodec.engine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.zalsaza.mediacodec.format.FormatConfigurator;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaSourceReader {
    public interface ProgressListener {
        void onProgress(float progress);
    }

    private static final int BUFFER_SIZE = 1024 * 1024;

    private FileDescriptor dataSource;
    private ProgressListener progressListener;

    public void setDataSource(FileDescriptor fd) {
        dataSource = fd;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void start(String outputPath, FormatConfigurator formatConfigurator) throws IOException {
        if (dataSource == null) {
            throw new IllegalStateException("data source not set");
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(dataSource);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            long durationUs = 0;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                int track = outTracks[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                }
                if (progressListener != null && durationUs > 0) {
                    progressListener.onProgress(Math.min(1f, extractor.getSampleTime() / (float) durationUs));
                }
                extractor.advance();
            }
            muxer.stop();
            if (progressListener != null) {
                progressListener.onProgress(1f);
            }
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
