/*
 * Value holders that each describe one upload part: either a file on disk or an in-memory byte
 * array. Each part carries a display file name, an optional content type and a charset. Both
 * classes are filled only through their constructors and expose read-only getters.
 */
package com.yy.common.http;

import java.io.File;

/**
 * 上传参数类
 */
public class UploadParams {
    /**
     * Charset that every upload keeps unless the four-argument constructor passes another value,
     * which may itself be null.
     */
    static final String DEFAULT_CHARSET = "UTF-8";

    public static class FileUpload {
        public FileUpload(File file, String fileName) {
            this.file = file;
            this.fileName = fileName;
        }

        public FileUpload(File file, String fileName, String contentType) {
            // The constructors chain, so each longer form sets one more field on top of the
            // shorter one. contentType stays null unless it is given.
            this(file, fileName);
            this.contentType = contentType;
        }

        public FileUpload(File file, String fileName, String contentType, String charset) {
            this(file, fileName, contentType);
            this.charset = charset;
        }

        private File file;
        private String fileName;
        private String contentType;
        private String charset = DEFAULT_CHARSET;

        public File getFile() {
            return file;
        }

        public String getContentType() {
            return contentType;
        }

        public String getFileName() {
            // A null name is reported as a fixed placeholder, so this getter never returns null;
            // an empty name is returned as is.
            return fileName != null ? fileName : "nofilename";
        }

        public String getCharset() {
            return charset;
        }
    }

    public static class ByteArrayUpload {

        private byte[] bytes;
        private String fileName;
        private String contentType;
        private String charset = DEFAULT_CHARSET;

        /**
         * Unlike FileUpload, these constructors assign every field directly instead of chaining,
         * with the same resulting state.
         */
        public ByteArrayUpload(byte[] bytes, String fileName) {
            this.bytes = bytes;
            this.fileName = fileName;
        }

        public ByteArrayUpload(byte[] bytes, String fileName, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.fileName = fileName;
        }

        public ByteArrayUpload(byte[] bytes, String fileName, String contentType, String charset) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.fileName = fileName;
            this.charset = charset;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public String getContentType() {
            return contentType;
        }

        public String getFileName() {
            return fileName != null ? fileName : "nofilename";
        }

        public String getCharset() {
            return charset;
        }
    }

}
