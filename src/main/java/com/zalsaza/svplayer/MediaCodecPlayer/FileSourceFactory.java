/*
 * Opens media data sources from a primary file and an optional secondary file, setting each by its
 * absolute path.
 */
package com.zalsaza.svplayer.MediaCodecPlayer;

import java.io.File;
import java.io.IOException;

public class FileSourceFactory implements DataSourceFactory {
    private File file;
    private File secondaryFile;

    public FileSourceFactory(File file) {
        this.file = file;
    }

    /**
     * The secondary file may be null, in which case openSecondary returns null.
     */
    public FileSourceFactory(File file, File secondaryFile) {
        this.file = file;
        this.secondaryFile = secondaryFile;
    }

    public File getFile() {
        return this.file;
    }

    public File getSecondaryFile() {
        return this.secondaryFile;
    }

    @Override // com.zalsaza.svplayer.MediaCodecPlayer.DataSourceFactory
    public MediaDataSource openPrimary() throws IOException {
        MediaDataSource mediaDataSource = new MediaDataSource();
        mediaDataSource.setDataSource(this.file.getAbsolutePath());
        return mediaDataSource;
    }

    @Override // com.zalsaza.svplayer.MediaCodecPlayer.DataSourceFactory
    public MediaDataSource openSecondary() throws IOException {
        // With no secondary file no source is made and null is returned.
        MediaDataSource mediaDataSource = this.secondaryFile != null ? new MediaDataSource() : null;
        if (mediaDataSource != null) {
            mediaDataSource.setDataSource(this.secondaryFile.getAbsolutePath());
        }
        return mediaDataSource;
    }
}
