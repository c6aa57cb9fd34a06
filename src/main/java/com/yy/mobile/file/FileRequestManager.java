/*
 * Forwards each file request to the FileManager singleton, which runs it on its worker thread and
 * answers on the main thread.
 */
package com.yy.mobile.file;

/**
 * Queues file requests on FileManager.
 */
public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();

    public static FileRequestManager getInstance() {
        return INSTANCE;
    }

    public <T> void addRequest(FileRequest<T> request) {
        FileManager.getInstance().addRequest(request);
    }
}
