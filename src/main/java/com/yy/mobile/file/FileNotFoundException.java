package com.yy.mobile.file;

/**
 * The cause of a FileRequestException when the file to read does not exist.
 */
public class FileNotFoundException extends Exception {

    public FileNotFoundException(String path) {
        super("file not found: " + path);
    }
}
