package com.yy.peiwan.baseui.widget.photopicker;

import java.util.List;

/**
 * Results of AlbumLoader, delivered on the main thread.
 */
public interface PhotoPickCallback {
    void onAlbumsLoaded(List<AlbumInfo> albums);

    /**
     * @param cancel true when the load was dropped for a newer one
     */
    void onAlbumsError(boolean cancel, String error);
}
