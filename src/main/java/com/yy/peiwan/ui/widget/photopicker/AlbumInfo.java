package com.yy.peiwan.ui.widget.photopicker;

/**
 * A folder of pictures on the phone (a MediaStore bucket).
 */
public class AlbumInfo {
    public String bucketId;
    /** the folder's name */
    public String folder;
    /** a small picture of the folder's newest image, when the phone has one */
    public String thumb;
    /** the newest image of the folder */
    public String image;
    public int count;

    @Override
    public String toString() {
        return "AlbumInfo{" + folder + ", " + count + " images, bucket " + bucketId + "}";
    }
}
