/*
 * On FileManager's worker thread, resolves the location under the app's files directory, writes
 * the bytes with FileUtils.writeBytes and answers with the written file. A failed write becomes a
 * FileRequestException.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.util.FileUtils;

import java.io.File;

/**
 * Replaces the file's content with the given bytes.
 */
public class FileWriteRequest extends FileRequest<FileWriteResult> {
    private final FileLocation location;
    private final byte[] data;

    public FileWriteRequest(Context context, FileLocation location, byte[] data) {
        super(context);
        this.location = location;
        // The array is kept as given, not copied, so changes made to it before the request runs
        // are what gets written.
        this.data = data;
    }

    @Override
    public FileWriteResult perform() throws FileRequestException {
        File file = location.getFile(context);
        if (!FileUtils.writeBytes(file, data, false, true)) {
            throw new FileRequestException("can not write " + location);
        }
        return new FileWriteResult(file);
    }
}
