// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): a record step that failed (camera
// not opened, bad state).
package com.zalsaza.mediarecord;

public class VideoRecordException extends Exception {
    public VideoRecordException(String message) {
        super(message);
    }

    public VideoRecordException(String message, Throwable cause) {
        super(message, cause);
    }
}
