/*
 * Zips the app's log files into one archive and uploads it, together with the user's feedback
 * text, as a multipart request. sendFeedback schedules uploadFeedback after a short delay.
 * uploadFeedback sets the shared appContext and calls compressLogs, which merges the current and
 * previous log paths with the files chosen by getLogFiles and passes them to zipLogFiles. It then
 * posts the archive along with a hand-built JSON text part from FeedbackNyyValue. ISuggestClient
 * observers receive onSendFeedback after a success, after a failure and when no archive was
 * produced.
 */
package com.yy.core.setting;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.yy.common.http.SuccessSubscriber;
import com.yy.common.http.HttpManager;
import com.yy.common.mLog.LogWriter;
import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationCenter;
import com.yy.common.util.AppVersionUtils;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.CommonUtils;
import com.yy.common.util.DeviceUtils;
import com.yy.mobile.util.DontProguardClass;
import com.yy.common.util.StorageUtils;
import com.yy.common.util.json.JsonUtil;
import com.yy.common.util.task.TaskExecutor;
import com.yy.core.R;
import com.yy.core.auth.AuthManager;
import com.yy.core.base.CoreBase;
import com.yy.core.consts.UrlConsts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class SuggestCore extends CoreBase implements ISuggestCore {

    /**
     * Created lazily by getInstance and returned to every later caller.
     */
    private static ISuggestCore instance = null;
    public static final String appLogPrefix = String.format("", "");
    public static final String sdkLogPrefix = String.format("", "");
    /**
     * Set from the caller's context at the start of each upload; Data's field initializers and the
     * response callbacks read it, so it must be assigned before FeedbackNyyValue is built.
     */
    private Context appContext;

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized ISuggestCore getInstance() {
        if (instance == null) {
            instance = new SuggestCore();
        }
        return instance;
    }

    @Override
    public void sendFeedback(final Context context, final String feedBackText, final String achieveUrl) {

        // A null path makes uploadFeedback build a fresh archive from the logs.
        sendFeedbackDelayed(context, feedBackText, achieveUrl, null);

    }

    private void sendFeedbackDelayed(final Context context, final String feedBackText, final String achieveUrl, final String path) {
        // Runs the upload on TaskExecutor 100 ms later instead of on the calling thread, so this
        // method returns before anything is zipped or sent.
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                uploadFeedback(context, feedBackText, achieveUrl, path);
            }
        }, 100);
    }


    /**
     * 压缩日志文件
     */
    public String compressLogs() {
        // Stays null if collecting or zipping throws, and callers treat null as no archive.
        String path = null;
        try {
            final Logger.LogPaths logInfo = Logger.getLogPaths();
            String logsPath = logInfo.logsPath;//当前日志
            String preLogsPath = logInfo.preLogsPath;//上一份日志
            Logger.info(this, "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);

            List<File> dirs = new ArrayList<>();

            // Each log path is added only if it is set, non-empty and exists on disk; a missing
            // one is skipped, not treated as an error.
            if (logsPath != null && logsPath.length() > 0) {
                File logFile = new File(logsPath);
                if (logFile.exists()) {
                    dirs.add(logFile);
                }
            }

            if (preLogsPath != null && preLogsPath.length() > 0) {
                File logFile = new File(preLogsPath);
                if (logFile.exists()) {
                    dirs.add(logFile);
                }
            }

            // The per-module files from getLogFiles are appended after the two log paths, so the
            // archive holds both.
            List<File> filesList = getLogFiles();

            dirs.addAll(filesList);

            path = zipLogFiles(dirs);

        } catch (Exception e) {
            Logger.error(this, "compress logs file error = " + e);
        }
        return path;
    }

    private void uploadFeedback(final Context context, final String feedBackText, final String achieveUrl, final String path) {
        // The application context outlives the activity, so the toasts in the later callbacks and
        // the Data fields use it rather than the passed context.
        appContext = context.getApplicationContext();
        //压缩日志
        String zipPath = path;
        // A supplied archive path skips compression; sendFeedback always passes null, so that
        // route always compresses.
        if (CollectionUtils.isEmpty(path)) {
            zipPath = compressLogs();
        }
        // With no archive (no files found, or zipping failed), nothing is sent, but the else
        // branch still notifies observers.
        if (!CollectionUtils.isEmpty(zipPath)) {
            LogWriter.flush();

            Logger.debug(this, "sendNewFeedBack upload feedback: %s!", feedBackText);

            //上传日志
            File logSendFile = new File(zipPath);
            Map<String, RequestBody> params = new HashMap<>();
            // The text part is built here, after appContext was set, because Data's field
            // initializers read appContext.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new FeedbackNyyValue(feedBackText, achieveUrl).toString());
            params.put("", requestBody);

            // The same file body is used both for filePart (filename logsZip.zip) and for the
            // params entry under key "file".
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), logSendFile);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", "logsZip.zip", imageBody);
            //多了一部操作
            params.put("file", imageBody);

            // The request is bound to the activity lifecycle through bindToLifecycle, so only an
            // RxFragmentActivity context can send; any other context only logs an error, and
            // observers are not notified.
            if (context instanceof RxFragmentActivity) {
                HttpManager.getInstance().uploadMultipart(UrlConsts.FEEDBACK_URL, params, filePart, ((RxFragmentActivity) context).<Response<ResponseBody>>bindToLifecycle(), new SuccessSubscriber<Response<ResponseBody>>() {
                    @Override
                    public void onSuccess(Response<ResponseBody> abObjectResponse) {
                        Logger.info("SuggestCore", "on response =" + abObjectResponse);

                        // On success, shows a toast and tells ISuggestClient observers through
                        // NotificationCenter.
                        Toast.makeText(appContext, appContext.getString(R.string.str_feedback_success), Toast.LENGTH_SHORT).show();
                        NotificationCenter.INSTANCE.getObserver(ISuggestClient.class).onSendFeedback();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("SuggestCore", "sendFeedback error = " + e);
                        //上传失败，删除可能过大的上一份日志文件
                        if (e != null) {
                            try {
                                // On failure, the file at preLogsPath is deleted so the next
                                // compressLogs no longer finds it; any error while deleting is
                                // only logged.
                                String preLogsPath = Logger.getLogPaths().preLogsPath;
                                if (preLogsPath != null) {
                                    File logSendFile = new File(preLogsPath);
                                    if (logSendFile.exists()) {
                                        logSendFile.delete();
                                    }
                                }
                            } catch (Exception e1) {
                                Logger.exception(this, "sendFeedback remove oversize log error", e1, new Object[0]);
                            }
                        }

                        // Failure ends the same way as success, with a toast and onSendFeedback,
                        // so observers cannot tell the two apart from this call alone.
                        Toast.makeText(appContext, "", Toast.LENGTH_SHORT).show();
                        NotificationCenter.INSTANCE.getObserver(ISuggestClient.class).onSendFeedback();
                    }

                });
            } else {
                Logger.error(this, "context must be implements LifecycleProvider");
            }
        } else {
            // There is nothing to upload, but observers are still told the send has finished.
            Logger.info("SuggestCore", "反馈日志为空");
            NotificationCenter.INSTANCE.getObserver(ISuggestClient.class).onSendFeedback();
        }
    }


    /**
     * Holds the upload's text part: a JSON object with appId, sign and data, where data is the
     * serialized Data for the feedback.
     */
    @DontProguardClass
    public class FeedbackNyyValue {
        String appId = "";
        String sign = "";
        String data = "";
        /**
         * The second argument receives the achieveUrl from uploadFeedback; it replaces appId only
         * when CollectionUtils.isEmpty reports it non-empty.
         */
        public FeedbackNyyValue(String feedBackText, String appId) {
            if (!CollectionUtils.isEmpty(appId)) {
                this.appId = appId;
            }
            Data feedbackData = new Data(feedBackText);

            // data already holds JSON, which toString inserts without quotes.
            data = JsonUtil.toJson(feedbackData);
        }

        @Override
        public String toString() {
            // Builds the JSON by hand, with appId and sign as quoted strings and data as a nested
            // object; for example, appId a with data {"x":1} gives
            // {"appId":"a","sign":"","data":{"x":1}}.
            StringBuilder builder = new StringBuilder("{");
            builder.append("\"appId\":\"");
            builder.append(appId);
            builder.append("\",\"sign\":\"");
            builder.append(sign);
            builder.append("\",\"data\":");
            builder.append(data);
            builder.append("}");

            Logger.debug(this, "FeedbackNyyValue:" + builder.toString());

            return builder.toString();
        }

        /**
         * Field initializers run when Data is constructed, so the version, uid, device fields,
         * network state and carrier are read when FeedbackNyyValue is created, and appContext must
         * already be set.
         */
        @DontProguardClass
        public class Data {
            //反馈类型
            String reportType = "";
            //应用版本
            String productVer = AppVersionUtils.getInstance(appContext).getVersionName(appContext);
            //用户uid
            String uid = String.valueOf(AuthManager.getInstance().getUid());
            //设备厂商 HuaWei
            String vendor = Build.MANUFACTURER;
            //机型
            String phoneType = Build.MODEL;
            //OS 版本
            String osVer = Build.VERSION.RELEASE;
            //GUID 标识
            String guid = DeviceUtils.getGuid(appContext);
            //网络状态
            String networkState = getNetworkState(appContext);
            //市场渠道
            String marketChannel = "official";
            //运营商信息
            String serviceProvider = CommonUtils.getServiceProvider(appContext);
            //YY号
            String yyId = "0";
            //反馈意见
            String feedback = "";


            public Data(String feedback) {
                if (feedback != null) {
                    this.feedback = feedback;
                }
                // yyId is overwritten with the same uid that the uid field holds; a null feedback
                // keeps the default value.
                yyId = String.valueOf(AuthManager.getInstance().getUid());
            }
        }
    }


    /**
     * Maps CommonUtils.getNetworkType codes 1 to 4 to labels; any other code returns the initial
     * value.
     */
    private String getNetworkState(Context context) {
        String networkState = "";
        int netType = CommonUtils.getNetworkType(context);
        if (netType == 2) {
            networkState = "";
        } else if (netType == 3) {
            networkState = "";
        } else if (netType == 4) {
            networkState = "";
        } else if (netType == 1) {
            networkState = "";
        }
        return networkState;
    }


    /**
     * 统计获取指定日志文件列表
     */
    private void collectLogFiles(List<File> filesList, File logPath, String prefix) {
        // Only prefix + .txt is checked first; if it is absent, older files with that prefix are
        // not looked at either.
        File logFile = new File(logPath, prefix + ".txt");
        if (logFile.exists()) {
            long fileSize = logFile.length();
            // Sizes are compared in whole MiB, so fileSize >> 20 < 4 accepts files under 4 MiB,
            // while mediaSdk-trans may reach 6 MiB; for example, 5,000,000 bytes >> 20 = 4, so
            // that file is kept only for mediaSdk-trans.
            if (fileSize >> 20 < 4 || (!CollectionUtils.isEmpty(prefix) && prefix.equals("mediaSdk-trans") && (fileSize >> 20 <= 6))) {//yytrans日志为单独变量
                filesList.add(logFile);

                // Older files are gathered only when the current file is under 250 KiB; for
                // example, 300,000 bytes >> 10 = 292, so they are skipped.
                if (fileSize >> 10 < 250) {//取旧日志文件
                    File[] oldFiles = logPath.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File parent, String name) {
                            if (!CollectionUtils.isEmpty(name) && name.startsWith(prefix) && name.endsWith("")) {
                                File f = new File(parent, name);
                                long endTime = System.currentTimeMillis();
                                // Because && binds before ||, a file passes when it is less than 3
                                // days old (259200000 ms = 3 × 24 × 3600 × 1000) with f.length()
                                // >> 20 no more than 4, or, for mediaSdk-trans, under 3 days old
                                // with that value no more than 6.
                                if ((endTime - f.lastModified()) < 259200000L
                                        && (f.length() >> 20 <= 4) //3天
                                        || (prefix.equals("mediaSdk-trans") && name.startsWith("mediaSdk-trans") && (endTime - f.lastModified()) < 259200000L
                                        && (f.length() >> 20 <= 6))) { //3天yytrans日志单独处理。
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                    // listFiles returns null on an I/O error or when the path is not a directory,
                    // which is why null is checked.
                    if (oldFiles != null && oldFiles.length > 0) {
                        filesList.addAll(Arrays.asList(oldFiles));
                    }
                }
            }
        }
    }

    /**
     * Collects the per-module logs from the logs subdirectory of the storage root, then the crash
     * logs from the root itself; the order of these calls sets the order of entries in the
     * archive.
     */
    private List<File> getLogFiles() {
        ArrayList<File> files = new ArrayList<>();
        File logPathDir = StorageUtils.getInstance().getRootDir();
        final File rootLogsDir = new File(logPathDir, "");
        if (rootLogsDir != null && rootLogsDir.exists()) {
            // 业务
            collectLogFiles(files, rootLogsDir, appLogPrefix);

            //音视频
            collectLogFiles(files, rootLogsDir, "mediaSdk-trans");
            collectLogFiles(files, rootLogsDir, "ycmediaSdk-trans");
            //SDK
            collectLogFiles(files, rootLogsDir, sdkLogPrefix);
            collectLogFiles(files, rootLogsDir, "");
            collectLogFiles(files, rootLogsDir, "push_jni_log");
            //播放器日志
            collectLogFiles(files, rootLogsDir, "playercore");
        }
        // Crash logs live directly in the storage root, not in the logs subdirectory.
        if(logPathDir != null && logPathDir.exists()) {
            //Crash
            collectLogFiles(files, logPathDir, "uncaught_exception");
        }
        return files;
    }


    /**
     * 压缩多个日志文件
     *
     * @param paths 只能为文件
     */
    private String zipLogFiles(List<File> paths) {
        // An empty list returns null, the same result as a failure, so compressLogs cannot tell
        // the two apart.
        if (paths.size() <= 0) {
            return null;
        }

        ZipOutputStream out = null;
        InputStream in = null;
        String zipPath = null;
        // Files are copied 1 KiB at a time.
        byte[] buffer = new byte[1024];
        try {
            //生成的Zip文件存放的路径
            zipPath = getZipPath();
            Logger.verbose(this, "zipPath = " + zipPath);

            File zipFile = new File(zipPath);
            // Replaces any archive left at the fixed path by an earlier call.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile.createNewFile();

            OutputStream o = new FileOutputStream(zipPath);
            out = new ZipOutputStream(o);
            // Each entry takes the bare file name, so directory structure is dropped; two files
            // with the same name make putNextEntry throw ZipException, and the catch turns that
            // into a null result.
            for (File logsFile : paths) {
                if (logsFile != null && logsFile.exists()) {

                    //将文件添加到Entry中去
                    ZipEntry ze = new ZipEntry(logsFile.getName());
                    out.putNextEntry(ze);
                    in = new FileInputStream(logsFile);
                    int count;
                    // read returns -1 at end of file, which ends the loop.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    if (in != null) {
                        in.close();
                    }
                }
            }
            // Closing the ZipOutputStream writes the zip's closing directory, and only then is the
            // archive readable.
            out.closeEntry();
            out.close();
            return zipFile.getAbsolutePath();
        } catch (Exception e) {
            Logger.error(this, "compress logs file error = " + e.getMessage());
        }
        return null;
    }

    /**
     * Zip文件存放的路径
     */
    public String getZipPath() {
        // The file name is fixed under the log directory, so each call reuses and overwrites the
        // same archive.
        return Logger.getLogPaths().logDir + File.separator + "logsZip.zip";
    }


}
