package com.yy.mobile.http.form;

import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Streams length bytes of a file from startOffset, reporting upload progress to the request.
 */
public class FileUploadEntity extends AbstractHttpEntity {
    private static final int BUFFER_SIZE = 4096;

    private final InputStream in;
    private final Request<?> request;
    private final long startOffset;
    private final long length;

    public FileUploadEntity(InputStream in, Request<?> request, File file, long startOffset, long length) {
        this.in = in;
        this.request = request;
        this.startOffset = startOffset;
        this.length = length;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public long getContentLength() {
        return Math.max(0, length - startOffset);
    }

    @Override
    public InputStream getContent() throws IOException {
        return in;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try {
            long toSkip = startOffset;
            while (toSkip > 0) {
                long skipped = in.skip(toSkip);
                if (skipped <= 0) {
                    throw new IOException("cannot skip to " + startOffset);
                }
                toSkip -= skipped;
            }
            copy(out);
        } finally {
            in.close();
        }
    }

    private void copy(OutputStream out) throws IOException {
        long total = getContentLength();
        long left = total;
        byte[] buffer = new byte[BUFFER_SIZE];
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("stream ended with " + left + " of " + total + " bytes unsent");
            }
            out.write(buffer, 0, n);
            left -= n;
            if (request != null) {
                request.setResponseProgress(new ProgressInfo(total - left, total));
            }
        }
        out.flush();
    }

    @Override
    public boolean isStreaming() {
        return true;
    }

    /**
     * Nothing to release here: callers call this before writeTo, and writeTo closes the stream
     * when it ends.
     */
    @Override
    public void consumeContent() throws IOException {
    }
}
