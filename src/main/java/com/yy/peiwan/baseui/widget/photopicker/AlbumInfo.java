package com.yy.peiwan.baseui.widget.photopicker;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (a MediaStore bucket) and the photos found in it, newest first.
 */
public class AlbumInfo {
    public String bucketId;
    public String name;
    public List<PhotoItem> photos = new ArrayList<>();

    public AlbumInfo(String bucketId, String name) {
        this.bucketId = bucketId;
        this.name = name;
    }
}
