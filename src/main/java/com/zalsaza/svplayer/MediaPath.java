/*
 * Holds a media path string, read directly or through getPath.
 */
package com.zalsaza.svplayer;

public class MediaPath {
    public String path = null;

    public MediaPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
