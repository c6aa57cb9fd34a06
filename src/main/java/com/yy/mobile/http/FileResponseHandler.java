/*
 * Writes a response body already held in memory to filePath through a sibling .tmp file, replacing
 * any existing file, and returns the path as the parsed result; any write, delete or rename
 * failure removes the temporary file and becomes a RequestError.
 */
package com.yy.mobile.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the body to a file and gives its path as the result.
 */
public class FileResponseHandler extends BodyResponseHandler {
    protected final String filePath;

    public FileResponseHandler(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public Object handleResponse(NetworkResponse response, BaseRequest<?> request) throws RequestError {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // written beside the target first, so a broken write never leaves a half file in place
        File tmp = new File(filePath + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            out.write(response.data);
            out.close();
            // Nulled after a successful close so the finally block does not close the stream a
            // second time.
            out = null;
            // The old file must go first because renameTo onto an existing file may fail.
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot replace " + filePath);
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot rename to " + filePath);
            }
        } catch (IOException e) {
            tmp.delete();
            throw new RequestError("write " + filePath + " failed", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return filePath;
    }
}
