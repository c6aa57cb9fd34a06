package com.garvato.core.host.crash;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the log files of one kind in a directory: those named prefix + separator + ..., newest
 * first.
 */
public class LogFileFinder {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        /**
         * An empty array when the directory is missing or holds no such file.
         */
        public File[] findFiles(String dir, String prefix, String separator) {
            if (dir == null || prefix == null) {
                return new File[0];
            }
            final String head = prefix + (separator == null ? "" : separator);
            File[] files = new File(dir).listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile() && file.getName().startsWith(head);
                }
            });
            if (files == null) {
                return new File[0];
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            return files;
        }
    }
}
