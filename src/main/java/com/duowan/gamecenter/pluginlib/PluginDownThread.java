/*
 * Downloads one file over HTTP into a local file, resuming from whatever bytes the file already
 * holds. run first makes a separate request only to read the content length. If the local file is
 * shorter, it requests the remaining bytes with a Range header and appends them through writeFile,
 * which reports progress for each buffer. The listener gets onComplete when the file is done or
 * already complete, and onError for a missing length, a network failure or any exception. Stopping
 * through pause ends the loop without any callback.
 */
package com.duowan.gamecenter.pluginlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

/**
 * @Description  插件的下载线程
 */
public class PluginDownThread extends Thread {
    private final String TAG = PluginDownThread.class.getSimpleName();
    private String mUrl;
    private String mFilePath;
    private long mFileSize;
    /**
     * Checked once per buffer in writeFile. It is set by pause, and by run after completion or
     * failure.
     */
    private Boolean isStop = false;
    private DownloadHelper.PluginDownloadListener mListener;
    /**
     * Set when writeFile hits an IOException. This lets run tell a network failure from a pause,
     * since both make writeFile return false.
     */
    Boolean occurError = false;

    public PluginDownThread(String url, String filePath, long fileSize, DownloadHelper.PluginDownloadListener downloadMannager) {
        this.mUrl = url;
        this.mFilePath = filePath;
        this.mListener = downloadMannager;
        this.mFileSize = fileSize;
    }

    public HttpURLConnection getHttpConnetion(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setRequestMethod("GET");
        return conn;
    }

    /**
     * 开始下载任务
     */
    @Override
    public void start() {
        isStop = false;
        super.start();
    }

    /**
     * 暂停下载任务
     */
    public void pause() {
        isStop = true;
    }

    /**
     * 判断是否停了下载任务
     */
    public boolean isStop() {
        return isStop;
    }

    /**
     * 将输入流中的内容写入到本地文件
     */
    private boolean writeFile(RandomAccessFile raf, long start, HttpURLConnection conn) throws IOException {
        InputStream is = conn.getInputStream();
        try {
            byte buffer[] = new byte[8 * 1024];
            int readlength = -1;
            long hasDown = start;
            while ((readlength = is.read(buffer)) != -1) {
                // Checked after a read but before the write, so a pause drops that buffer and the
                // file keeps only complete bytes for the next resume.
                if (isStop) {
                    return false;
                }
                raf.write(buffer, 0, readlength);
                hasDown += readlength;
                mListener.onUpdate(mFileSize, hasDown, readlength);
            }
            is.close();
            return true;
        } catch (IOException e) {
            occurError = true;
            is.close();
            if (e instanceof SocketException) {
                return false;
            } else {
                throw e;
            }
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            occurError = false;
            conn = getHttpConnetion(mUrl);
            raf = new RandomAccessFile(mFilePath, "rw");
            // The existing file length is the resume offset, and it is 0 for a new file.
            long start = raf.length();
            HttpURLConnection lengthConn = getHttpConnetion(mUrl);
            // Replaces the size given to the constructor. A server that sends no length yields -1,
            // which ends in onError.
            mFileSize = lengthConn.getContentLength();
            lengthConn.disconnect();
            if (mFileSize <= 0) {
                occurError = true;
                mListener.onError(new Exception("getContentLength faild."), null, null);
                return;
            }
            //设置连接的数据段
            if (start > 0) {
                // Example: a 5000-byte local file with a content length of 5000 completes without
                // downloading anything.
                if (start >= mFileSize && mFileSize > 0) {
                    mListener.onComplete(mUrl, mFilePath);
                    return;
                }
                // Example: with 1000 of 5000 bytes present, this asks for "bytes=1000-" and
                // writing resumes at offset 1000.
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            //执行下载任务
            int code = conn.getContentLength();
            // Reading the length sends the request with the range set above, so the value is the
            // size of the remaining part. -1 (unknown) still downloads, while 0 skips writing and
            // falls through to onComplete.
            if (code == -1 || code > 0) {
                raf.seek(start);
                boolean close = writeFile(raf, start, conn);
                if (!close) {
                    if (occurError) {
                        mListener.onError(new Exception("网络异常"), null, null);
                    }
                    return;
                }
            }
            //下载完毕
            mListener.onComplete(mUrl, mFilePath);
            isStop = true;
        } catch (Throwable e) {
            e.printStackTrace();
            isStop = true;
            // Throwables that are not Exceptions are only printed and never reach the listener.
            if (e != null && e instanceof Exception) {
                mListener.onError((Exception) e, null, null);
            }

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
