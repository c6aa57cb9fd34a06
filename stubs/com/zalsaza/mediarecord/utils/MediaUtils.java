// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord.utils): media file helpers.
package com.zalsaza.mediarecord.utils;

import com.zalsaza.api.facade.MediaFileInfoReader;
import com.zalsaza.api.facade.MediaInfo;

public class MediaUtils {
    /** The file's streams, or null when it cannot be read. */
    public static MediaInfo getMediaInfo(String path) {
        return MediaFileInfoReader.getMediaInfo(path, true);
    }
}
