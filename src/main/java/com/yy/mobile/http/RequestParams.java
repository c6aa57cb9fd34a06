/*
 * Defines the params a request carries in three separate groups: text values, files and byte
 * arrays, each readable as its own map, plus the RequestOptions that travel with them.
 * getParamString joins only the text group into an encoded query form, while the two nested
 * classes each hold one multipart part and fill in defaults for a missing name or content type in
 * their constructors.
 */
package com.yy.mobile.http;

import java.io.File;
import java.util.Map;

/**
 * Params of a request: text values, and files or byte arrays sent as multipart parts.
 */
public interface RequestParams {

    void put(String key, String value);

    void put(String key, FileParam file);

    void put(String key, ByteParam bytes);

    void add(String key, String value);

    void putFile(String key, FileParam file);

    void remove(String key);

    void setOptions(RequestOptions options);

    RequestOptions getOptions();

    Map<String, String> getUrlParams();

    Map<String, FileParam> getFileParams();

    Map<String, ByteParam> getByteParams();

    /**
     * The text params as "a=1&b=2", URL-encoded.
     */
    String getParamString();

    /**
     * A file sent as a multipart part.
     */
    class FileParam {
        public final File file;
        public final String fileName;
        public final String contentType;
        public final String charset;

        public FileParam(File file, String fileName) {
            this(file, fileName, null, null);
        }

        public FileParam(File file, String fileName, String contentType) {
            this(file, fileName, contentType, null);
        }

        public FileParam(File file, String fileName, String contentType, String charset) {
            this.file = file;
            // The part name falls back to the file's own name, and to "file" when there is no file
            // either; e.g. FileParam(new File("/a/b.png"), null) gets the name "b.png".
            this.fileName = fileName != null ? fileName : (file != null ? file.getName() : "file");
            this.contentType = contentType != null ? contentType : "application/octet-stream";
            this.charset = charset;
        }
    }

    /**
     * Bytes sent as a multipart part under a file name.
     */
    class ByteParam {
        public final byte[] bytes;
        public final String fileName;
        public final String contentType;
        public final String charset;

        public ByteParam(byte[] bytes, String fileName, String contentType) {
            this(bytes, fileName, contentType, null);
        }

        public ByteParam(byte[] bytes, String fileName, String contentType, String charset) {
            // A null array is stored as an empty one, so readers of bytes get length zero instead
            // of null.
            this.bytes = bytes == null ? new byte[0] : bytes;
            this.fileName = fileName != null ? fileName : "data";
            this.contentType = contentType != null ? contentType : "application/octet-stream";
            this.charset = charset;
        }
    }
}
