/*
 * Wraps an HTTP file download so that the body is streamed to disk and facts about each attempt
 * are gathered in one integer-keyed map. The constructor picks one of two handlers. The resumable
 * one writes into a ".tmp" sibling, using a Range header and a Content-Range seek. The plain one
 * writes the whole body to its base-class file path. Either way the file is then renamed to the
 * target path. Both handlers call beginRecord and endRecord around the transfer, and
 * recordResponse before any body bytes are written, so an etag check can stop the download early.
 * During and after the copy they report through recordProgress, recordTempFileState and
 * recordDiskSpace, and callers read the map back with getString, getLong and getInt using
 * RequestInfoKey constants.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.os.SystemClock;
import android.util.SparseArray;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadUtil;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.RangeDownloadHandler;
import com.yy.mobile.http.DefaultRetryPolicy;
import com.yy.mobile.http.FileDownloadHandler;
import com.yy.mobile.http.HttpHeaderParser;
import com.yy.mobile.http.HttpLogger;
import com.yy.mobile.http.DefaultCache;
import com.yy.mobile.http.DownloadProgressInfo;
import com.yy.mobile.http.NetworkResponse;
import com.yy.mobile.http.BaseDownloadRequest;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * 描述：下载的http请求，对http进行封装处理
 */
class DownloadRequest extends BaseDownloadRequest {

    //可变数组,存放相关下载的所有信息，详细可查阅RequestInfoKey
    private final SparseArray<Object> infoMap = new SparseArray<>();
    /**
     * Receives onRequestReady from beginRecord; it may stay null, and every use checks for that.
     */
    private DownloadRequestListener listener;
    /**
     * Defaults to 15000 ms; the constructor only replaces it with a positive argument, while
     * setTimeoutMs accepts any value.
     */
    private int timeoutMs = 15 * 1000;

    //判断返回的etag是sha1还是MD5,=2开启判断字符串长度是否为40,=3开启判断字符串的长度是否为32
    private int etagType = CheckMode.CHECK_NONE;
    /**
     * A caller-supplied etag; when non-empty it is stored in place of the response's etag and also
     * turns off the length check in recordResponse.
     */
    private String etag = "";


    /**
     * Constructs a new download request
     *
     * @param url             URL of the request to make
     * @param downloadFile    下载文件的保存路径
     * @param resumable       下载的是否支持断点续传标志
     * @param timeoutMs       超时时间
     * @param policyTimeoutMs 超时重试时间
     */
    public DownloadRequest(final String url, final String downloadFile, final boolean resumable, int timeoutMs, int policyTimeoutMs) {

        // Caching and path setup follow; on an empty path the early return below skips them all.
        // fileRequest is then not assigned here, the timeout keeps 15000, and neither
        // setShouldCache(false) nor the retry policy is applied.
        super(new DefaultCache(), url, null, null);
        if (downloadFile == null || downloadFile.length() == 0) {
            HttpLogger.logWarning("DownloadFilePath is empty.");
            return;
        }

        // The handler chosen here decides the whole write strategy: a resumable handler keeps
        // partial data in "<path>.tmp" between attempts, a plain handler rewrites its file from
        // byte 0.
        if (resumable) {
            fileRequest = new ResumableFileRequest(downloadFile, this);
        } else {
            fileRequest = new PlainFileRequest(downloadFile, this);
        }

        if (timeoutMs > 0) {
            this.timeoutMs = timeoutMs;
        }
        this.setShouldCache(false);

        // Zero or negative policy timeouts fall back to 10000 ms. For example, passing 0 builds
        // DefaultRetryPolicy(10000, 2, 1.0f).
        if (policyTimeoutMs <= 0) {
            policyTimeoutMs = 10 * 1000;
        }

        this.setRetryPolicy(new DefaultRetryPolicy(policyTimeoutMs, 2, 1.0f));
    }

    /**
     * Uses the same 15000 ms and 10000 ms values that the main constructor falls back to.
     */
    public DownloadRequest(final String url, final String downloadFile, final boolean resumable) {
        this(url, downloadFile, resumable, 15 * 1000, 10 * 1000);
    }

    /**
     * 下载最后文件的Progress
     *
     * @param lastProgress
     */
    public void setResumeOffset(final long lastProgress) {
        // Only the resumable handler has an offset. For a plain download, or when the constructor
        // returned early, the call does nothing.
        if (fileRequest instanceof DownloadRequest.ResumableFileRequest) {
            ((DownloadRequest.ResumableFileRequest) fileRequest).setLastProgress(lastProgress);
        }
    }


    /**
     * 设置传入etag的类型不同
     *
     * @param etagType
     */
    public void setEtagType(int etagType) {
        this.etagType = etagType;
    }

    /**
     * 下载地址服务端要求etag
     */
    public void setEtag(String etag) {
        this.etag = etag;
    }


    /**
     * 用于取消下载后强行删除未下载完毕的临时文件
     */
    public void deleteTempFile() {
        // Resumable downloads lose "<target>.tmp", plain ones lose the base-class filePath they
        // were writing. Either way a later resumable attempt finds no temp file and starts from
        // byte 0.
        if (fileRequest instanceof DownloadRequest.ResumableFileRequest) {
            ((DownloadRequest.ResumableFileRequest) fileRequest).removeTempFile();
        } else if (fileRequest instanceof PlainFileRequest) {
            ((PlainFileRequest) fileRequest).deleteFile();
        }
        LogHelper.info("DownloadRequest", "deleteTempFile()");

    }

    /**
     * Null or empty strings are dropped rather than stored. Any value already under that key
     * therefore stays, which after beginRecord's clear usually means the key stays absent and
     * getString returns "".
     */
    private void putStringInfo(int key, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        putInfo(key, value);
    }

    /**
     * 记录下载成功后的请求参数
     *
     * @param httpStatus
     * @param request    用于统计http request过程中的相关返回的信息
     * @param response   response请求下来的相关报文。
     */
    public void recordResponse(int httpStatus, final Request<?> request, Response response) throws ServerError {
        // Response headers
        putInfo(RequestInfoKey.KEY_RESPONSE_CODE, httpStatus);

        // OkHttp's toMultimap returns lower-cased header names, which is why the lookups below use
        // "content-type" and similar lowercase keys.
        final Map<String, List<String>> map = response.headers().toMultimap();

        Map<String, String> responseHeaders = new HashMap<>();
        for (String key : map.keySet()) {
            // Only the first value of a repeated header is kept; later values are discarded.
            responseHeaders.put(key, map.get(key).get(0));
        }

        // A caller-set etag takes priority over whatever the server sent; HttpHeaderParser only
        // supplies one when the field is empty.
        if (responseHeaders.size() > 0) {
            if (!StringUtils.isEmpty(etag)) {
                putStringInfo(RequestInfoKey.KEY_ETAG, etag);
            } else {
                putStringInfo(RequestInfoKey.KEY_ETAG, HttpHeaderParser.parseEtag(responseHeaders));
            }
            putStringInfo(RequestInfoKey.KEY_CONTENT_TYPE, responseHeaders.get("content-type"));
            putStringInfo(RequestInfoKey.KEY_CONTENT_LENGTH, responseHeaders.get("content-length"));
            putStringInfo(RequestInfoKey.KEY_CONTENT_LOCATION, responseHeaders.get("content-location"));
            putStringInfo(RequestInfoKey.KEY_LOCATION, responseHeaders.get("location"));
        }

        // Validation runs only when a SHA1 or MD5 mode is set, no etag was supplied by the caller,
        // and the status is 2xx. For example, a 32-character etag with CHECK_SHA1 fails the
        // 40-length test and throws EtagError. A missing etag under either mode throws as well.
        if ((etagType == CheckMode.CHECK_SHA1 || etagType == CheckMode.CHECK_MD5)
                && StringUtils.isEmpty(etag)
                && httpStatus >= 200 && httpStatus <= 299) {
            if (StringUtils.isEmpty(getString(RequestInfoKey.KEY_ETAG))) {
                throw new EtagError("response etag empty");
            }
            if (etagType == CheckMode.CHECK_SHA1 && getString(RequestInfoKey.KEY_ETAG).length() != 40) {
                throw new EtagError("response etag is not sha1 key :" + getString(RequestInfoKey.KEY_ETAG));
            }
            if (etagType == CheckMode.CHECK_MD5 && getString(RequestInfoKey.KEY_ETAG).length() != 32) {
                throw new EtagError("response etag is not Md5 key :" + getString(RequestInfoKey.KEY_ETAG));
            }
        }
    }

    /**
     * 记录已下载的大小
     *
     * @param currentProgress
     */
    public void recordProgress(long currentProgress) {
        // The size is stored as a String, so getLong on KEY_DOWNLOADED_SIZE always returns -1;
        // read it with getString, e.g. "2076".
        putStringInfo(RequestInfoKey.KEY_DOWNLOADED_SIZE, String.valueOf(currentProgress));
    }

    /**
     * 记录磁盘空间
     *
     * @param diskSpaceInfo
     */
    public void recordDiskSpace(String diskSpaceInfo) {
        // Null strings are skipped, but an empty string is still stored, unlike putStringInfo.
        if (diskSpaceInfo != null) {
            putInfo(RequestInfoKey.KEY_PATH, diskSpaceInfo);
        }
    }

    /**
     * 存储的temporary文件的基本信息的判断
     *
     * @param tmpExists 临时文件是否存在
     * @param tmpLength 文件的大小
     */
    public void recordTempFileState(boolean tmpExists, long tmpLength) {
        // The flag and KEY_RENAME_FAILED are boxed Integers (read with getInt), while
        // KEY_RENAME_LENGTH is a boxed Long (read with getLong). Exactly one of the two rename
        // keys is written per call.
        putInfo(RequestInfoKey.KEY_TEMP_FILE_FLAG, 0x01);

        if (!tmpExists) {
            putInfo(RequestInfoKey.KEY_RENAME_FAILED, 0x01);
        } else {
            putInfo(RequestInfoKey.KEY_RENAME_LENGTH, tmpLength);
        }
    }

    /**
     * Each getter checks the stored type, so a key that is absent or holds another boxed type
     * yields the fallback ("" or -1) instead of a ClassCastException.
     */
    public String getString(int key) {
        if (infoMap.get(key) instanceof String) {
            return (String) infoMap.get(key);
        }

        return "";
    }

    /**
     * -1 is also what a missing start time gives to endRecord's subtraction, so callers cannot
     * tell "unset" from a stored -1.
     */
    public long getLong(int key) {
        if (infoMap.get(key) instanceof Long) {
            return (Long) infoMap.get(key);
        }

        return -1;
    }

    /**
     * Only values put as int literals, such as the response code and the 0x01 flags, come back
     * from here; Long values return -1.
     */
    public int getInt(int key) {
        if (infoMap.get(key) instanceof Integer) {
            return (Integer) infoMap.get(key);
        }

        return -1;
    }

    /**
     * The only writer of infoMap; a later put with the same key replaces the earlier value.
     */
    private void putInfo(int key, Object value) {
        infoMap.put(key, value);
    }

    /**
     * 保存下载所有相关信息的结构体
     */
    public static class RequestInfoKey {
        /**
         * KEY_FIRST must stay declared before the counter, and the counter before the keys: static
         * initializers run in source order. Each key takes the counter's current value and then
         * bumps it, so KEY_TOTAL_ELAPSED is 1 and KEY_TOTAL_CPU is 2, on through KEY_PATH at 18.
         */
        public static final int KEY_FIRST = 1;
        /**
         * Because the keys come from this counter rather than literals, they are not compile-time
         * constants. Inserting or moving a declaration renumbers every key after it.
         */
        private static int keyCounter = KEY_FIRST;
        //总共耗费的时间
        public static final int KEY_TOTAL_ELAPSED = keyCounter++;
        //总CPU时间
        public static final int KEY_TOTAL_CPU = keyCounter++;
        public static final int KEY_TRANS_ELAPSED = keyCounter++;
        public static final int KEY_TRANS_CPU = keyCounter++;
        //接逐返回码
        public static final int KEY_RESPONSE_CODE = keyCounter++;
        //http存储的etag
        public static final int KEY_ETAG = keyCounter++;
        public static final int KEY_LOCATION = keyCounter++;
        //文件内容的长度
        public static final int KEY_CONTENT_LENGTH = keyCounter++;
        //文件类型
        public static final int KEY_CONTENT_TYPE = keyCounter++;
        public static final int KEY_CONTENT_LOCATION = keyCounter++;

        // Download information
        // 已下载文件大小
        public static final int KEY_DOWNLOADED_SIZE = keyCounter++;
        // 是否记录过临时文件状态
        public static final int KEY_TEMP_FILE_FLAG = keyCounter++;
        // 文件长度
        public static final int KEY_RENAME_LENGTH = keyCounter++;
        // 文件重命名失败
        public static final int KEY_RENAME_FAILED = keyCounter++;

        /**
         * Holds elapsedRealtime and thread CPU time from beginRecord as Longs; endRecord subtracts
         * them to fill the two TOTAL keys.
         */
        public static final int KEY_START_ELAPSED = keyCounter++;
        public static final int KEY_START_CPU = keyCounter++;

        // 请求地址及host
        public static final int KEY_HOST = keyCounter++;
        // 磁盘空间信息
        public static final int KEY_PATH = keyCounter++;
    }

    /**
     * 预期信息是否匹配
     */
    public static class CheckMode {
        /**
         * CHECK_NONE is the default and skips the etag check. The other two select the 40- and
         * 32-character length tests in recordResponse.
         */
        public static final int CHECK_NONE = 1;
        public static final int CHECK_SHA1 = 2;
        public static final int CHECK_MD5 = 3;
    }

    /**
     * First setup before starting of handshaking.
     * <p>
     * Notifies the listener, clears the collected information and records
     * <code>KEY_HOST</code>, <code>KEY_DOWNLOADED_SIZE</code>,
     * <code>KEY_START_ELAPSED</code>, <code>KEY_START_CPU</code>.
     * </p>
     */
    public void beginRecord() {
        // The listener runs before the clear, so anything it reads from this request still belongs
        // to the previous attempt.
        if (listener != null) {
            listener.onRequestReady(this);
        }

        // Wiping the map here means every handler performRequest call reports only its own
        // attempt, even though the same request object is reused.
        infoMap.clear();

        if (!StringUtils.isEmpty(getUrl())) {
            if (getHeaders().containsKey("Host")) {
                putInfo(RequestInfoKey.KEY_HOST, getUrl() + " host: " + getHeaders().get("Host"));
            } else {
                putInfo(RequestInfoKey.KEY_HOST, getUrl());
            }
        }

        //设置当前已下载大小为-1
        putInfo(RequestInfoKey.KEY_DOWNLOADED_SIZE, String.valueOf(-1));

        // Start elapsed time and cpu time.
        putInfo(RequestInfoKey.KEY_START_ELAPSED, SystemClock.elapsedRealtime());
        // currentThreadTimeMillis measures CPU time of the calling thread only, so endRecord must
        // run on the same thread; both handlers call the pair within one performRequest.
        putInfo(RequestInfoKey.KEY_START_CPU, SystemClock.currentThreadTimeMillis());
    }

    /**
     * <code>Request</code> retrieve the <code>Response</code> from request
     * stack, just record those <code>KEY_TOTAL_ELAPSED</code> and
     * <code>KEY_TOTAL_CPU</code>.
     *
     * @param error Default is null;
     */
    public void endRecord(RequestError error) {
        // The error argument is not consulted. Success and failure record the same two durations.
        long transElapsed;

        // Elapsed time and cpu time since beginRecord
        transElapsed = SystemClock.elapsedRealtime() - getLong(RequestInfoKey.KEY_START_ELAPSED);
        // Only positive differences are stored; a transfer finishing within the same millisecond
        // leaves KEY_TOTAL_ELAPSED absent, and getLong then returns -1.
        if (transElapsed > 0) {
            putInfo(RequestInfoKey.KEY_TOTAL_ELAPSED, transElapsed);
        }

        transElapsed = SystemClock.currentThreadTimeMillis() - getLong(RequestInfoKey.KEY_START_CPU);
        if (transElapsed > 0) {
            putInfo(RequestInfoKey.KEY_TOTAL_CPU, transElapsed);
        }
    }

    public void setListener(DownloadRequestListener listener) {
        this.listener = listener;
    }

    //获取当前超时时间
    @Override
    public int getTimeoutMs() {
        // Either the 15000 ms default, a positive constructor value, or whatever setTimeoutMs last
        // set.
        return timeoutMs;
    }

    @Override
    public void setTimeoutMs(final int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    //最大重试次数
    @Override
    public int getMaxRetries() {
        // Fixed at 3 regardless of the DefaultRetryPolicy built in the constructor with 2.
        return 3;
    }

    @Override
    public String getTag() {
        // Every download request shares this one tag string.
        return "DownloadCenter";
    }

    //用于将远程读取的数据本地化处理，时间上是转发器
    private static class ResumableFileRequest extends RangeDownloadHandler {

        /**
         * Final destination. The data lands in tempPath first and only reaches targetPath through
         * the rename at the end of continueDownload.
         */
        protected String targetPath;

        // 临时文件路径
        protected String tempPath;

        // 临时文件的写入
        protected RandomAccessFile tempWriter;

        /**
         * Requested resume offset; applyRangeHeader lowers it to the temp file's real length
         * before using it.
         */
        private long lastProgress;

        /**
         * Back-reference used to report timings, response headers, progress and failures into the
         * owner's map.
         */
        private DownloadRequest owner;

        //初始化设置下载保存的URI
        public ResumableFileRequest(final String targetPath, DownloadRequest owner) {
            this.owner = owner;
            this.targetPath = targetPath;
            this.tempPath = makeTempPath(this.targetPath);
        }

        /**
         * 设置下载最后文件的的Progress
         *
         * @param lastProgress
         */
        public void setLastProgress(final long lastProgress) {
            this.lastProgress = lastProgress;
        }


        /**
         * Called on cancellation and by the owner's deleteTempFile; a directory at that path is
         * left alone.
         */
        public void removeTempFile() {
            File tempFile = new File(tempPath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        /**
         * 设置临时文件的名字为xxx.tmp
         *
         * @param targetPath
         * @return
         */
        protected static String makeTempPath(final String targetPath) {
            // For example "/sdcard/a.apk" becomes "/sdcard/a.apk.tmp".
            return targetPath.concat(".tmp");
        }

        /**
         * Example: temp file of 1000 bytes and lastProgress 1500 gives lastProgress 1000 and
         * "Range: bytes=1000-". With lastProgress 0 no Range header is added. A missing temp file
         * is created empty and any old Range header is removed, so the server sends the whole
         * body.
         */
        public NetworkResponse applyRangeHeader(Request<?> request) throws RequestError {
            try {
                // check last progress
                File tempFile = new File(tempPath);

                if (tempFile.exists() && tempFile.isFile()) {
                    if (lastProgress > tempFile.length()) {
                        lastProgress = tempFile.length();
                    }

                    if (lastProgress > 0) {
                        if (HttpLogger.isLogEnabled()) {
                            HttpLogger.logDebug("Last progress = " + lastProgress);
                        }

                        request.getHeaders().put("Range", "bytes=" + lastProgress + "-");
                    }
                } else {
                    tempFile.createNewFile();
                    request.getHeaders().remove("Range");
                }
            } catch (Exception e) {
                // Any failure while checking or creating the temp file is only logged; the request
                // still goes ahead, possibly without a Range header.
                HttpLogger.logException(e, "Load config file error");
            }
            return super.performRequest(request);
        }

        /**
         * 打开储存的文件
         *
         * @throws IOException
         */
        public void openTempFile() throws IOException {
            // An existing temp file is reused rather than truncated, so bytes from earlier
            // attempts survive until overwritten.
            File tempFile = new File(tempPath);
            if (tempFile.exists() && tempFile.isFile()) {
                // skip
            } else {
                if (!tempFile.createNewFile()) {
                    LogHelper.errorTagged(this, "tempFile.createNewFile() error");
                }
            }
            // Mode "rwd" writes each file content change synchronously to storage. The writer
            // starts at position 0 until seekToContentRange moves it.
            tempWriter = new RandomAccessFile(tempFile, "rwd");
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws
                RequestError {

            // beginRecord runs before the Range header is applied, and endRecord follows on both
            // the success and RequestError paths, so each attempt gets its own timings.
            if (owner != null) {
                owner.beginRecord();
            }

            try {
                NetworkResponse res = applyRangeHeader(request);

                if (owner != null) {
                    owner.endRecord(null);
                }

                // A cancelled download deletes its partial temp file, so the next attempt cannot
                // resume from it.
                if (request.isCanceled()) {
                    removeTempFile();
                }

                return res;

            } catch (RequestError e) {
                if (owner != null) {
                    owner.endRecord(e);
                }

                if (request.isCanceled()) {
                    removeTempFile();
                }

                throw e;
            }
        }

        public byte[] continueDownload(final Request<?> request, Response response) throws IOException,
                ServerError {
            final int statusCode = response.code();

            // Non-2xx responses go to the base handler without touching the temp file.
            if (statusCode < 200 || statusCode > 299) {
                return super.handleResponse(request, response);
            }

            // A request with no body is rejected before the temp file is opened.
            if (request == null || request.getBody() == null) {
                throw new IOException("request params error");
            }

            if (HttpLogger.isLogEnabled()) {
                HttpLogger.logDebug("Start continue download url=" + request.getUrl());
            }

            if (HttpLogger.isLogEnabled()) {
                HttpLogger.logDebug("Download file tmp path " + tempPath);
            }

            // Copies in 4096-byte chunks; downLoadLen and totalLen are declared outside try so the
            // IOException handler can compare them.
            final byte[] data = new byte[4096];
            long len = 0;
            long downLoadLen = 0;
            long totalLen = 0;
            int bytesRead;
            long seekLen = 0;
            try {
                final InputStream in = response.body().byteStream();
                if (in != null) {
                    openTempFile();

                    // "Content-Range: bytes 58-2075/2076"
                    seekLen = seekToContentRange(response);
                    // 已下载大小从断点位置开始计算
                    downLoadLen = seekLen;

                    // OkHttp reports -1 for an unknown length. Example: Content-Range "bytes
                    // 58-2075/2076" with a 2018-byte body gives seekLen 58 and totalLen 2076.
                    final long contentLength = response.body().contentLength();
                    totalLen = seekLen + contentLength;

                    if (HttpLogger.isLogEnabled()) {
                        HttpLogger.logDebug("Download content length %d", totalLen);
                    }

                    // On cancellation the copy stops at once and returns an empty array; the temp
                    // file is kept here, and performRequest removes it afterwards.
                    while ((bytesRead = in.read(data)) != -1) {
                        if (request.isCanceled()) {
                            if (HttpLogger.isLogEnabled()) {
                                HttpLogger.logDebug("Download cancel.");
                            }

                            return new byte[0];
                        }

                        // Writes land at the seek offset and advance from there, so resumed bytes
                        // follow the ones already on disk.
                        tempWriter.write(data, 0, bytesRead);

                        len = bytesRead;
                        // Calculate download length.
                        downLoadLen += len;
                        if (owner != null) {
                            owner.recordProgress(downLoadLen);
                        }

                        // Post download status
                        final boolean complete = downLoadLen == totalLen;
                        // Progress is always reported on the exact last byte; between chunks
                        // shouldNotifyProgress decides. The values are absolute: resuming at 58
                        // reports 1058 after 1000 new bytes.
                        if (complete || shouldNotifyProgress(len, totalLen, request, downLoadLen)) {
                            request.notifyProgress(new DownloadProgressInfo(downLoadLen, totalLen));
                        }
                    }

                    in.close();
                    response.body().close();

                    // check the content length
                    if (contentLength > 0 && downLoadLen < totalLen) {
                        // The length check only applies when the server gave a length. Example:
                        // 2000 of 2076 bytes throws "2000/2076", and the temp file is left in
                        // place for a later resume.
                        throw new ServerError("Download progress less than contentLength " + downLoadLen + "/"
                                + totalLen);
                    }

                    if (HttpLogger.isLogEnabled()) {
                        HttpLogger.logDebug("File download completed");
                    }

                    // Existence and length are read before renameTo, because after a successful
                    // rename the temp path no longer exists.
                    File tempFile = new File(tempPath);
                    boolean tempExist = tempFile.exists() && tempFile.isFile();
                    long tempLength = tempFile.length();

                    // A failed rename is only recorded, not thrown, so the target path bytes are
                    // returned whether or not the file moved.
                    if (!tempFile.renameTo(new File(targetPath))) {
                        if (owner != null) {
                            owner.recordTempFileState(tempExist, tempLength);
                        }
                    }

                    if (HttpLogger.isLogEnabled()) {
                        HttpLogger.logDebug("File rename completed");
                    }

                    return targetPath.getBytes();
                }

                // Reached only when the body's stream is null.
                throw new ServerError();

            } catch (IOException e) {
                // I/O failures record disk-space details before the exception is rethrown
                // unchanged.
                HttpLogger.logWarning("Download file: " + e.toString());

                File path = new File(targetPath);
                File parentPath = path.getParentFile();

                // internal total space
                long iTSpace = DownloadUtil.getDataTotalSpace();

                // internal total available space
                long iASpace = DownloadUtil.getDataFreeSpace();

                // upper file System free Space
                long dUSpace = 0;
                if (parentPath != null) {
                    dUSpace = DownloadUtil.getFreeSpace(parentPath);
                }

                final StringBuilder spaceSB = new StringBuilder();
                spaceSB.append("iTSpace:").append(iTSpace).append(" iASpace:").append(iASpace).append(" dUSpace:")
                        .append(dUSpace);

                // Space details are stored when dUSpace is below 5120 or dUSpace*1024 is below the
                // bytes still expected. Example: dUSpace 6000 and 10,000,000 bytes remaining gives
                // 6,144,000 < 10,000,000, so it is recorded.
                HttpLogger.logWarning("Download IOError: " + spaceSB.toString());

                // 磁盘剩余空间不足时记录磁盘空间信息
                if (dUSpace < 5120L
                        || (dUSpace * 1024 < totalLen - downLoadLen)) {
                    if (owner != null) {
                        owner.recordDiskSpace(spaceSB.toString());
                    }
                }

                throw e;
            } finally {
                // Closing here covers the success, cancel and error paths. The body may already
                // have been closed inside try, and the writer is a field, so it stays assigned
                // after closing.
                response.body().close();
                if (tempWriter != null) {
                    tempWriter.close();
                }
            }
        }

        @Override
        public byte[] handleResponse(final Request<?> request, Response response) throws IOException,
                ServerError {

            // Headers are recorded and the etag checked before any download work, so an EtagError
            // stops the request before the temp file is opened.
            if (response != null) {
                final int statusCode = response.code();
                if (request != null && owner != null) {
                    owner.recordResponse(statusCode, request, response);
                }
            }

            return continueDownload(request, response);
        }

        public long seekToContentRange(Response response) throws IOException {
            long seekLocation = 0;
            // Without a Content-Range header the method returns 0 and does not seek, so writing
            // starts at the open position, byte 0.
            if (response.header("Content-Range") != null) {
                final String[] ranges = response.header("Content-Range").split(" ");
                if (ranges.length > 1 && ranges[1].contains("-")) {
                    // "bytes 58-2075/2076" splits into "bytes" and "58-2075/2076", and the part
                    // before the first dash gives 58. A start that cannot be parsed falls back
                    // to 0.
                    final String seek_range = ranges[1].split("-")[0];
                    try {
                        seekLocation = Long.parseLong(seek_range);
                    } catch (NumberFormatException e) {
                        seekLocation = 0;
                        HttpLogger.logException(e, "Range number parse error");
                    }

                    HttpLogger.logTrace("SeekLocation = " + seekLocation);

                    // A leading minus sign in the header parses to a negative start, which would
                    // make seek throw, so it is clamped to 0.
                    if (seekLocation < 0) {
                        seekLocation = 0;
                    }

                    // tempWriter must already be open; continueDownload calls openTempFile just
                    // before this.
                    tempWriter.seek(seekLocation);
                }
            }

            return seekLocation;
        }
    }

    /**
     * Writes the whole body into the base-class filePath and renames it to targetPath afterwards,
     * with no resume support.
     */
    private static class PlainFileRequest extends FileDownloadHandler {

        private DownloadRequest owner;

        public PlainFileRequest(final String targetPath, DownloadRequest owner) {
            super(targetPath);
            this.owner = owner;
        }

        /**
         * Removes the file that handleResponse writes into, not the renamed target.
         */
        public void deleteFile() {
            File tempFile = new File(filePath);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }

        /**
         * Mirrors the resumable handler: records timing around the base request and deletes the
         * partial file when the request was cancelled.
         */
        @Override
        public NetworkResponse performRequest(final Request<?> request) throws
                RequestError {

            if (owner != null) {
                owner.beginRecord();
            }

            try {
                NetworkResponse res = super.performRequest(request);

                if (owner != null) {
                    owner.endRecord(null);
                }

                if (request.isCanceled()) {
                    deleteFile();
                }

                return res;

            } catch (RequestError e) {
                if (owner != null) {
                    owner.endRecord(e);
                }

                if (request.isCanceled()) {
                    deleteFile();
                }

                throw e;
            }

        }

        @Override
        public byte[] handleResponse(final Request<?> request, Response response) throws
                IOException, ServerError {
            // The response is recorded before the status check, so even error responses leave
            // their code and headers in the owner's map.
            final int statusCode = response.code();
            if (request != null && owner != null) {
                owner.recordResponse(statusCode, request, response);
            }

            // Non-2xx responses are handed to the base handler, and the file is not opened.
            if (statusCode < 200 || statusCode > 299) {
                if (HttpLogger.isLogEnabled()) {
                    HttpLogger.logDebug("Download error: %d", statusCode);
                }
                return super.handleResponse(request, response);
            }

            if (request == null || request.getBody() == null) {
                throw new IOException("request params error");
            }

            final File tempFile = new File(filePath);
            // FileOutputStream without append truncates any existing file, so each plain attempt
            // starts empty.
            final OutputStream outStream = new BufferedOutputStream(new FileOutputStream(tempFile));

            final byte[] data = new byte[4096];
            long pos = 0;

            try {
                final InputStream in = response.body().byteStream();
                if (in != null) {
                    final long contentLength = response.body().contentLength();

                    if (HttpLogger.isLogEnabled()) {
                        HttpLogger.logDebug("Download content length %d", contentLength);
                    }

                    while (true) {
                        final int count = in.read(data);
                        if (count == -1) {
                            // A length mismatch or zero length only logs warnings here; unlike the
                            // resumable path, nothing is thrown and the rename still follows.
                            // Example: unknown length -1 with 500 bytes read is logged.
                            if (pos != contentLength || contentLength == 0) {
                                HttpLogger.logWarning("Download file tmp path " + filePath);
                                HttpLogger.logWarning("contentLength %d, downloaded size %d", contentLength, pos);
                            } else if (HttpLogger.isLogEnabled()) {
                                HttpLogger.logDebug("Downloaded size:" + pos);
                            }
                            break;
                        }

                        if (request.isCanceled()) {
                            if (HttpLogger.isLogEnabled()) {
                                HttpLogger.logDebug("Download cancel.");
                            }

                            // The base handler is told how many bytes were written, then an empty
                            // array is returned; performRequest deletes the file afterwards.
                            onCancelled(pos);
                            return new byte[0];
                        }

                        outStream.write(data, 0, count);

                        pos += count;
                        if (owner != null) {
                            owner.recordProgress(pos);
                        }

                        // Check whether notifying the progress
                        boolean shouldNotify = pos == contentLength;
                        // Forces a report on the final byte when the length is known; otherwise
                        // shouldNotifyProgress throttles.
                        shouldNotify = shouldNotify || shouldNotifyProgress(count, contentLength, request, pos);

                        if (shouldNotify) {
                            request.notifyProgress(new DownloadProgressInfo(pos, contentLength));
                        }
                    }
                } else {
                    // A null body stream is reported as a ServerError; the finally block still
                    // closes the stream.
                    throw new ServerError();
                }

                if (HttpLogger.isLogEnabled()) {
                    HttpLogger.logDebug("File download completed");
                }

                // State is captured before the rename, since a successful rename removes the file
                // at filePath.
                boolean tempExist = tempFile.exists() && tempFile.isFile();
                long tempLength = tempFile.length();

                if (tempFile.renameTo(new File(targetPath))) {
                    if (HttpLogger.isLogEnabled()) {
                        HttpLogger.logDebug("File rename completed");
                    }
                } else {
                    if (owner != null) {
                        owner.recordTempFileState(tempExist, tempLength);
                    }
                    HttpLogger.logWarning("Download file tmp path " + filePath);
                    HttpLogger.logWarning("File rename failed");
                }

                // The target path's bytes are returned even when the rename failed; the failure is
                // only visible through KEY_TEMP_FILE_FLAG and the rename keys.
                return targetPath.getBytes();
            } finally {
                response.body().close();
                // Closing the buffered stream flushes any bytes still held in its buffer.
                outStream.close();
            }
        }
    }
}
