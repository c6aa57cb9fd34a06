/*
 * Builds a user feedback report and posts it as a multipart form, attaching a zip of the app's log
 * files. A public sendFeedback call is deferred by 100 ms on the UI handler to sendNewFeedBack.
 * That method stores the application context in mContext, serialises a FeedbackNyyValue, and zips
 * the logs when no log file was given. It then hands the form to the private sendFeedback, whose
 * listeners show toasts and notify ISuggestClient clients. Every archive is written to the single
 * path from getReportLogPath, so each one replaces the last.
 */
package com.garvato.core.setting;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.Progress;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.DeviceIdUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.UriProvider;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;
import com.yymobilecore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SuggestImpl extends AbstractBaseCore implements ISuggestCore {
    public static final String BAK_SUFFIX = ".bak";
    public static final long GUEST_UID_MAX = 2147483647L;
    public static final long GUEST_UID_MIN = 2140000000L;
    public static final String LOG_ZIP_FILE_NAME = "logsZip.zip";
    public static final String MEDIASDK_FILE_PREFIX = "mediaSdk-trans";
    public static final String PUSH_JNI_PREFIX = "push_jni_log";
    public static final String PUSH_SVC_PREFIX = "pushsvc_log";
    public static final String TXT_SUFFIX = ".txt";
    public static final String YCMEDIASDK_FILE_PREFIX = "ycmediaSdk-trans";
    public static final String IMSDK_FILE_PREFIX = String.format("imsdk-%s", new Object[]{"yym100and"});
    public static final String YYSDK_FILE_PREFIX = String.format("yysdk-%s", new Object[]{"yym100and"});
    private static final String APP_ID_NEW = "YOUR_APP_ID";
    private static final String APP_PLATFORM = "2";
    /**
     * 259,200,000 ms equals three days; backup logs modified longer ago than this are left out of
     * the archive.
     */
    private static final long DAY_DELAY = 259200000;
    /**
     * These limits are compared against sizes shifted right by 20 bits, so they are whole
     * mebibytes rounded down.
     */
    private static final int SDK_LOG_LIMIT_SIZE = 4;
    private static final int SDK_MEDIASDKLOG_LIMIT_SIZE = 6;
    static final String LOG_APP_ID = "appid";
    static final String LOG_APP_PLATFORM = "appplatform";
    static final String LOG_APP_VERSION = "appver";
    static final String LOG_ENTITY = "log1";
    static final String LOG_FEEDBACK = "feedback";
    static final String LOG_IMEI = "imei";
    static final String LOG_MODEL = "model";
    static final String LOG_NET_TYPE = "net";
    static final String LOG_OS_VERSION = "osver";
    static final String LOG_TYPE = "logtype";
    static final String LOG_UID = "uid";
    static final String LOG_VENDOR = "vendor";
    static final String LOG_YY_NUM = "yynumber";
    private Context mContext;
    private SuggestClassify mCurrentSuggestClassify;
    /**
     * Orders files oldest first by lastModified, so generateLogZipFile(filter, keepcount) can drop
     * the oldest entries from the front of the sorted list.
     */
    Comparator<File> comparator;
    private ArrayList<SuggestClassify> mSuggestClassifies = new ArrayList<SuggestClassify>();

    public SuggestImpl() {
        comparator = new Comparator<File>() {

            @Override
            public int compare(File file, File file2) {
                // The long difference is clamped rather than cast directly, because a plain cast
                // of a gap beyond the int range would wrap and flip the sign. A gap of
                // 3,000,000,000 ms returns Integer.MAX_VALUE instead of a negative number.
                long diff = file.lastModified() - file2.lastModified();
                if (diff > 2147483647L) {
                    return 0x7fffffff;
                }
                if (diff < -2147483647L) {
                    // 0x80000001 is -2147483647, the mirror of the upper clamp.
                    return 0x80000001;
                }
                return (int) diff;
            }
        };
    }

    public SuggestClassify getCurrentSuggestClassify() {
        return mCurrentSuggestClassify;
    }

    public void setCurrentSuggestClassify(SuggestClassify suggestclassify) {
        mCurrentSuggestClassify = suggestclassify;
    }

    @Override
    public void sendFeedback(final Context context, final String feedbackMsg, final String appId) {
        sendNewFeedBackAsync(context, feedbackMsg, appId, null);
    }

    @Override
    public void sendFeedback(final Context context, final String feedbackMsg, final  String appId, final String logFile) {
        sendNewFeedBackAsync(context, feedbackMsg, appId, logFile);
    }

    /**
     * The 100 ms post moves the work onto the UI handler's thread, after the caller returns.
     * sendNewFeedBack, including zip creation, runs there.
     */
    private void sendNewFeedBackAsync(final Context context, final String feedbackMsg, final String appId, final String logfile) {
        UiHandler.getInstance().postDelayed(new Runnable() {

            @Override
            public void run() {
                sendNewFeedBack(context, feedbackMsg, appId, logfile);
            }
        }, 100);
    }

    private void sendFeedback(String url, RequestParams requestparams) {
        // Outside the dev URI environment, clients are notified once, before the upload starts and
        // whatever its outcome. In dev, they are notified from the response or error callback,
        // next to a toast.
        if (!Env.instance().isUriDev())
            CoreFactory.getCore(IHandlerCore.class).notifyClientsInMainThread(ISuggestClient.class, "onSendFeedback", new Object[0]);
        HttpClient.getInstance().submitMultipartForm(url, requestparams, new ResponseListener<String>() {

            @Override
            public void onResponse(String data) {
                Logger2.info(this, (new StringBuilder()).append("on response =").append(data).toString());
                // 成功
                if (Env.instance().isUriDev()) {
                    // mContext here is the application context stored by sendNewFeedBack before
                    // this request was built.
                    Toast.makeText(mContext, mContext.getString(R.string.str_feedback_success), Toast.LENGTH_SHORT).show();
                    CoreFactory.getCore(IHandlerCore.class).notifyClientsInMainThread(ISuggestClient.class, "onSendFeedback", new Object[0]);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(this, (new StringBuilder()).append("sendFeedback error = ").append(error).toString());
                try {
                    // An HTTP 413 means the upload was too large. Deleting the previous-session
                    // log makes the next generateLogZipFile skip it, because that method only adds
                    // paths that exist.
                    if ((error instanceof ServerError) && error.responseData.statusCode == 413) {
                        String curReportLogsPath = Logger2.getLogConfig().preLogsPath;
                        File file = new File(curReportLogsPath);
                        if (file != null)
                            file.delete();
                    }
                } catch (Exception e) {
                    Logger2.errorWithThrowable(this, "sendFeedback remove oversize log error", e, new Object[0]);
                }
                if (Env.instance().isUriDev()) {
                    Toast.makeText(mContext, mContext.getString(R.string.str_feedback_error), Toast.LENGTH_SHORT).show();
                    CoreFactory.getCore(IHandlerCore.class).notifyClientsInMainThread(ISuggestClient.class, "onSendFeedback", new Object[0]);
                }
            }
        }, new ProgressListener() {

            @Override
            public void onProgress(Progress progress) {
            }
        });
    }


    @Override
    public String generateLogZipFile() {
        String error;
        try {
            Logger2.LogConfig logs = Logger2.getLogConfig();
            String logPath = logs.logsPath;
            String previousLogPath = logs.preLogsPath;
            Logger2.info(this, (new StringBuilder()).append("logsPath = ").append(logPath).append(", preLogsPath = ").append(previousLogPath).toString());
            List<File> fileLogList = new ArrayList<File>();
            if (logPath != null && logPath.length() > 0) {
                File file = new File(logPath);
                if (file.exists()) {
                    fileLogList.add(file);
                }
            }
            if (previousLogPath != null && previousLogPath.length() > 0) {
                File previousLogFile = new File(previousLogPath);
                if (previousLogFile.exists()) {
                    fileLogList.add(previousLogFile);
                }
            }
            fileLogList.addAll(getSdkLogs());
            error = compressFile(fileLogList);
        } catch (Exception e) {
            Logger2.error(this, (new StringBuilder()).append("compress logs file error = ").append(e).toString());
            error = null;
        }
        return error;
    }

    @Override
    public String generateLogZipFile(FilenameFilter fileFilter, int keepcount) {
        Logger2.info(this, "generateLogZipFile maxSize:%d", keepcount);
        List<File> fileList = new ArrayList();
        File fileLogDir = AppInfo.getInstance().getLogDir();
        File[] fileLogs;
        if (fileLogDir != null) {
            //SDK外部log
            fileLogs = fileLogDir.listFiles(fileFilter);
            if (!CollectionUtils.isEmpty(fileLogs)) {
                fileList.addAll(Arrays.asList(fileLogs));
            }

            //SDK内部log
            File fileHiidoSdkLogDir = new File(fileLogDir, "sdklog");
            if (fileHiidoSdkLogDir != null) {
                fileLogs = fileHiidoSdkLogDir.listFiles(fileFilter);
                if (!CollectionUtils.isEmpty(fileLogs)) {
                    fileList.addAll(Arrays.asList(fileLogs));
                }
            }
        }

        // With 7 files and keepcount 5, last is 2. After the ascending sort, the two oldest files
        // at index 0 are removed, leaving the five newest.
        int last = fileList.size() - keepcount;
        Collections.sort(fileList, comparator);
        if (last > 0 && keepcount > 0) {
            for (int i = 0; i < last; i++) {
                fileList.remove(0);
            }
        }

        return compressFile(fileList);
    }


    /**
     * The fixed list of SDK name prefixes is searched only inside the sdklog subdirectory. Files
     * named uncaught_exception are looked up in the log directory itself.
     */
    private List<File> getSdkLogs() {
        ArrayList<File> sdkLogs = new ArrayList<File>();
        File sdklogDir = AppInfo.getInstance().getLogDir();
        File fileDir = new File(sdklogDir, "sdklog");
        if (fileDir != null && fileDir.exists()) {
            addSdkLogs(sdkLogs, fileDir, IMSDK_FILE_PREFIX);
            addSdkLogs(sdkLogs, fileDir, MEDIASDK_FILE_PREFIX);
            addSdkLogs(sdkLogs, fileDir, YCMEDIASDK_FILE_PREFIX);
            addSdkLogs(sdkLogs, fileDir, YYSDK_FILE_PREFIX);
            addSdkLogs(sdkLogs, fileDir, PUSH_SVC_PREFIX);
            addSdkLogs(sdkLogs, fileDir, PUSH_JNI_PREFIX);
        }
        if (sdklogDir != null && sdklogDir.exists()) {
            //统一处理异常捕获上报的文件
            addSdkLogs(sdkLogs, sdklogDir, "uncaught_exception");
        }
        return sdkLogs;
    }

    /**
     * Adds fileDir/name.txt if its size allows. When that main file is under 250 KiB, it also adds
     * name-prefixed .bak files in the same directory.
     */
    private void addSdkLogs(List<File> sdkLogs, File fileDir, final String name) {
        File sdkLog = new File(fileDir, (new StringBuilder()).append(name).append(".txt").toString());
        if (sdkLog.exists()) {
            long sdkLogSize = sdkLog.length();
            // The mebibyte count is rounded down, so a general log must be under 4 MiB. A
            // mediaSdk-trans log gets a higher cap: up to 6 whole MiB, meaning anything below 7
            // MiB. For example, a 5,500,000-byte file shifts to 5, which excludes it for every
            // prefix except mediaSdk-trans.
            if ((sdkLogSize >> 20) < SDK_LOG_LIMIT_SIZE
                    || (!CollectionUtils.isEmpty(name) && name.equals(MEDIASDK_FILE_PREFIX)
                    && (sdkLogSize >> 20) <= SDK_MEDIASDKLOG_LIMIT_SIZE)) {
                sdkLogs.add(sdkLog);
                // Backups are only attached when the main log is small (shifted by 10 bits, so
                // under 250 KiB). This keeps the total archive size bounded.
                if ((sdkLogSize >> 10) < 250L) {
                    FilenameFilter filter = new FilenameFilter() {

                        @Override
                        public boolean accept(File file, String filename) {
                            if (!CollectionUtils.isEmpty(filename) && filename.startsWith(name)) {
                                if (filename.endsWith(".bak")) {
                                    File bakFile = new File(file, filename);
                                    long tempNow = System.currentTimeMillis();
                                    // A backup qualifies if it was modified within DAY_DELAY and
                                    // is at most 4 whole MiB. For mediaSdk-trans, at most 6 whole
                                    // MiB is allowed. The ycmediaSdk-trans prefix does not start
                                    // with mediaSdk-trans, so its backups never get the larger
                                    // cap.
                                    if ((tempNow - bakFile.lastModified() < DAY_DELAY && (bakFile.length() >> 20) <= SDK_LOG_LIMIT_SIZE)
                                            || (name.equals(MEDIASDK_FILE_PREFIX) && filename.startsWith(MEDIASDK_FILE_PREFIX)
                                            && (tempNow - bakFile.lastModified() < DAY_DELAY)
                                            && (bakFile.length() >> 20) <= SDK_MEDIASDKLOG_LIMIT_SIZE)) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                            return false;
                        }
                    };
                    File[] tempLogs = fileDir.listFiles(filter);
                    if (tempLogs != null && tempLogs.length > 0) {
                        sdkLogs.addAll(Arrays.asList(tempLogs));
                    }
                }
            }
        }
    }

    /**
     * Writes every listed file that still exists into the zip at getReportLogPath, after deleting
     * any old archive. Returns the absolute path, or null for an empty list or on any exception.
     */
    private String compressFile(List<File> fileList) {
        int len = fileList.size();
        String zipFileName = null;
        if (len > 0) {
            int count = 0;
            byte buf[] = new byte[1024];
            ZipOutputStream zp = null;
            FileInputStream inputStream = null;
            try {
                String zipPath = getReportLogPath();
                Logger2.debug(this, (new StringBuilder()).append("zipPath = ").append(zipPath).toString());
                File zipFile = new File(zipPath);
                if (zipFile.exists())
                    zipFile.delete();
                zipFile.createNewFile();

                FileOutputStream fileOutputStream = new FileOutputStream(zipPath);
                zp = new ZipOutputStream(fileOutputStream);
                for (File file : fileList) {
                    if (file != null && file.exists()) {
                        // Entries are named by file name alone. Two files with the same name from
                        // different directories make ZipOutputStream throw a duplicate-entry
                        // ZipException, which is caught below, so the method returns null.
                        ZipEntry entry = new ZipEntry(file.getName());
                        zp.putNextEntry(entry);
                        inputStream = new FileInputStream(file);
                        while ((count = inputStream.read(buf)) > 0) {
                            zp.write(buf, 0, count);
                        }
                        // The stream is closed per file so only the last one can still be open;
                        // the finally block closes that one if a read failed.
                        inputStream.close();
                    }
                }
                zp.closeEntry();
                zp.close();
                zipFileName = zipFile.getAbsolutePath();
            } catch (Exception e) {
                Logger2.error(this, (new StringBuilder()).append("compress logs file error = ").append(e.getMessage()).toString());
            } finally {
                FileUtils.closeQuietly(inputStream);
                FileUtils.closeQuietly(zp);
            }
        }

        return zipFileName;
    }

    @Override
    public String getReportLogPath() {
        return (new StringBuilder()).append(Logger2.getLogConfig().logDir).append(File.separator).append("logsZip.zip").toString();
    }

    private String getLogNetType(Context context) {
        int netType = NetworkUtils2.getNetworkType(context);
        String result = "0";
        if (netType == 2) {
            result = "1";
        } else if (netType == 3) {
            result = "2";
        } else if (netType == 1) {
            result = "3";
        }
        return result;
    }

    /**
     * mContext must be assigned before FeedbackNyyValue is constructed, because its Data
     * constructor reads mContext.
     */
    private void sendNewFeedBack(Context context, String feedbackMsg, final String appId, String logfile) {
        mContext = context.getApplicationContext();
        RequestParams params = new RequestParamsImpl();
        FeedbackNyyValue feedNyy = new FeedbackNyyValue(feedbackMsg, appId);
        params.put("nyy", feedNyy.toString());
        // With no log file supplied, a fresh zip is built. If that also yields null, the form is
        // sent with the nyy field only and no file part.
        if (CollectionUtils.isEmpty(logfile))
            logfile = generateLogZipFile();
        if (!CollectionUtils.isEmpty(logfile)) {
            File zipFile = new File(logfile);
            params.put("file", new RequestParams.FileParam(zipFile, LOG_ZIP_FILE_NAME));
        }
        com.yy.mobile.util.log.LogUtil.beforeFeedbackUpload();
        sendFeedback(UriProvider.FEEDBACK_POST_NEW_URL, params);
    }

    /**
     * Maps the NetworkUtils2 type code to a label: 1 wifi, 2 2g, 3 3g, 4 4g. Any other code gives
     * unknown.
     */
    private String getNetType(Context context) {
        int netType = NetworkUtils2.getNetworkType(context);
        String result = "unknown";
        if (netType == 2)
            result = "2g";
        else if (netType == 3)
            result = "3g";
        else if (netType == 4)
            result = "4g";
        else if (netType == 1)
            result = "wifi";
        return result;
    }

    @DontProguardClass
    public class FeedbackNyyValue {
        String appId;
        String data;
        String sign;

        @DontProguardClass
        public class Data {
            String feedback;
            String guid;
            String marketChannel;
            String networkState;
            String osVer;
            String phoneType;
            String productVer;
            String reportType;
            String serviceProvider;
            String uid;
            String vendor;
            String yyId;

            /**
             * Snapshots device, app and account details at construction time. yyId stays "0"
             * unless a cached login user exists, and a null feedback message becomes an empty
             * string.
             */
            public Data(String feedbackMsg) {
                reportType = "UFB";
                productVer = VersionHelper.getInstance(mContext).getVersionName(mContext);
                uid = String.valueOf(CoreManager.getAuthCore().getUserId());
                yyId = "0";
                vendor = Build.MANUFACTURER;
                phoneType = Build.MODEL;
                osVer = Build.VERSION.RELEASE;
                guid = DeviceIdUtil.getGuid(mContext);//guid
                networkState = getNetType(mContext);
                marketChannel = ChannelUtil.getChannel(mContext);
                serviceProvider = NetworkUtils2.getServiceProvider(mContext);
                feedback = "";
                if (feedbackMsg != null) {
                    feedback = feedbackMsg;
                }

                UserInfo userInfo = CoreManager.getUserCore().getCacheLoginUserInfo();
                if (userInfo != null) {
                    yyId = String.valueOf(userInfo.yyId);
                }
            }
        }

        /**
         * An empty or null appId falls back to the built-in placeholder id. data holds the JSON of
         * a fresh Data, and sign stays empty.
         */
        public FeedbackNyyValue(String feedbackMsg, String appId) {
            this.data = "";
            this.appId = "YOUR_APP_ID";
            sign = "";
            data = "";
            if (!CollectionUtils.isEmpty(appId)) {
                this.appId = appId;
            }
            data = JsonParser.toJson(new Data(feedbackMsg));
        }

        @Override
        public String toString() {
            StringBuilder nyy = new StringBuilder("{");
            nyy.append("\"appId\":");
            nyy.append("\"").append(appId).append("\"");
            nyy.append(",");
            nyy.append("\"sign\":");
            nyy.append("\"").append(sign).append("\"");
            nyy.append(",");
            nyy.append("\"data\":");
            nyy.append(data);
            nyy.append("}");
            Logger2.verbose(this, "FeedbackNyyValue:" + nyy.toString());
            return nyy.toString();
        }
    }

}
