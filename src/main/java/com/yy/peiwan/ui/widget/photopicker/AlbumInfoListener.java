package com.yy.peiwan.ui.widget.photopicker;

import java.util.List;

/**
 * Hears what PermissionChecker found on the phone.
 */
public interface AlbumInfoListener {

    void onAlbumInfos(List<AlbumInfo> folders);

    /**
     * The pictures could not be read: hasPermission false when reading them was not allowed,
     * message says what to tell the user.
     */
    void onHasPermission(boolean hasPermission, String message);
}
