// Stand-in for the zalsaza media SDK (com.zalsaza.svplayer.MediaCodecPlayer): opens the player's
// sources (a primary one and an optional second, e.g. separate audio).
package com.zalsaza.svplayer.MediaCodecPlayer;

import java.io.IOException;

public interface DataSourceFactory {
    MediaDataSource openPrimary() throws IOException;

    MediaDataSource openSecondary() throws IOException;
}
