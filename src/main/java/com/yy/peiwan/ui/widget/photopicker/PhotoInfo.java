/*
 * Holds one picture's file path, its folder's bucket id and its date taken, as read from
 * MediaStore.
 */
package com.yy.peiwan.ui.widget.photopicker;

/**
 * One picture of an album.
 */
public class PhotoInfo {
    public String path;
    public String bucketId;
    public long dateTaken;

    public PhotoInfo(String path, String bucketId, long dateTaken) {
        this.path = path;
        this.bucketId = bucketId;
        this.dateTaken = dateTaken;
    }
}
