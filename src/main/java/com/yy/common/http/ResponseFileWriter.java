/*
 * Streams an OkHttp response body into the file at the given path in 4096-byte chunks. After each
 * chunk it reports the running byte count to an optional listener, and once more at the end with
 * done set to true. It returns the bare file name on success, or the passed-in path when the
 * length is unknown or any exception is thrown.
 */
package com.yy.common.http;

import com.yy.common.http.base.DownloadProgressListener;
import com.yy.mobile.util.log.LogFacade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 文件写入工具类
 */
public class ResponseFileWriter {
    public static final String TAG = "FileWriteUtils";

    public static String writeToFile(String filePath, ResponseBody body, DownloadProgressListener downloadProgressListener) {
        File file = new File(filePath);
        OutputStream os = null;
        // 未成功写完时返回传入的路径
        String localFilePath = filePath;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte buf[] = new byte[4096];
            long downloadLen = 0;

            long contentLength = body.contentLength();
            // A length of -1 means the size is unknown, so the method returns the original path
            // without reading anything. By this point the FileOutputStream above has already
            // created or truncated the file, so it may exist but be empty.
            if (contentLength <= -1) {
                LogFacade.error(TAG, "file is null");
                return localFilePath;
            }
            LogFacade.debug(TAG, "Download content length %d", contentLength);

            InputStream is = body.byteStream();
            int nread = 0;
            while ((nread = is.read(buf)) != -1) {
                os.write(buf, 0, nread);
                downloadLen += nread;
                if (downloadProgressListener != null) {
                    downloadProgressListener.onProgress(downloadLen, contentLength, false);
                }
            }
            if (downloadProgressListener != null) {
                downloadProgressListener.onProgress(downloadLen, contentLength, true);
            }

            os.flush();
            LogFacade.debug(TAG, "File download completed");

            // Only the name without directories is returned on success: for /data/x/app.apk the
            // result is app.apk.
            localFilePath = file.getName();
        } catch (Exception e) {
            LogFacade.error(TAG, "byteSteam write to file error " + e);
        } finally {
            try {
                // This closes the body's stream first and then the file stream. A close failure is
                // only logged and does not change the returned value.
                body.byteStream().close();

                if (os != null) {
                    os.close();
                }

            } catch (IOException e) {
                LogFacade.error(TAG, "byteSteam close error " + e);
            }
        }
        return localFilePath;
    }

}
