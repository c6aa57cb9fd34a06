/*
 * Asks the subclass for its bytes only when perform runs on FileManager's worker thread. It writes
 * them to the target's file with FileUtils.writeBytes and answers with a FileSaveResult for that
 * file.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.util.FileUtils;

/**
 * Saves the bytes getContentBytes gives, when the request runs, to the target.
 */
public abstract class ByteFileSaveRequest extends FileRequest<FileSaveResult> {
    private final FileTarget target;

    public ByteFileSaveRequest(Context context, FileTarget target) {
        super(context);
        this.target = target;
    }

    public abstract byte[] getContentBytes();

    @Override
    public FileSaveResult perform() throws FileRequestException {
        byte[] data;
        // A RuntimeException from getContentBytes and a null result both become a
        // FileRequestException, so they reach the error listener instead of ending the worker's
        // task.
        try {
            data = getContentBytes();
        } catch (RuntimeException e) {
            throw new FileRequestException("no content to save", e);
        }
        if (data == null) {
            throw new FileRequestException("no content to save");
        }
        if (!FileUtils.writeBytes(target.getFile(), data, false, true)) {
            throw new FileRequestException("can not write " + target.getFile());
        }
        return new FileSaveResult(target.getFile());
    }
}
