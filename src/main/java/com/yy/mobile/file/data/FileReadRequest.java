/*
 * Resolves the location under the app's files directory and returns the whole file as bytes; it
 * runs on FileManager's worker thread.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.util.FileUtils;

import java.io.File;

/**
 * Reads the whole file; a missing file fails with a FileNotFoundException cause.
 */
public class FileReadRequest extends FileRequest<byte[]> {
    private final FileLocation location;

    public FileReadRequest(Context context, FileLocation location) {
        super(context);
        this.location = location;
    }

    @Override
    public byte[] perform() throws FileRequestException {
        File file = location.getFile(context);
        // The FileNotFoundException cause lets an error listener tell a missing file apart from
        // one that exists but that FileUtils.readFile could not read (null), which fails with no
        // cause.
        if (!file.exists()) {
            throw new FileRequestException("read " + location, new FileNotFoundException(file.getAbsolutePath()));
        }
        byte[] data = FileUtils.readFile(file.getAbsolutePath());
        if (data == null) {
            throw new FileRequestException("can not read " + location);
        }
        return data;
    }
}
