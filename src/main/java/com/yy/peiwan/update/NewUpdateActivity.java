/*
 * Runs the app update flow over two services that feed each other. About 500 ms after onCreate,
 * startUpdate asks UpdateCore for an update; the annotated IUpdateNotify observer methods then
 * either handle it with UpdateCore dialogs and downloads, or configure AppUpdateService through
 * initUpdateConfig and createNotification. checkForceUpdate later posts queryUpdate, whose answer
 * comes back through the QueryCallback, DownloadCallback and InstallCallback methods implemented
 * here. Shared flags tie the paths together: updateInProgress blocks a second check,
 * installPending chooses between installing right away and asking first, and forceUpdate together
 * with UpdateCore.isForceUpdate decides whether progress is shown in a notification.
 */
package com.yy.peiwan.update;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.mobile.http.StorageUtils;
import com.yy.common.util.AppInfoUtils;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.DeviceUtils;
import com.yy.common.util.FileUtils;
import com.yy.common.util.task.TaskScheduler;
import com.yy.core.auth.AuthManager;
import com.yy.core.update.IUpdateNotify;
import com.yy.core.update.UpdateInfo;
import com.yy.core.update.impl.UpdateCore;
import com.yy.peiwan.BearApp;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseCompatActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.UpdateConfig;
import com.yy.yyappupdate.callback.DownloadCallback;
import com.yy.yyappupdate.callback.InstallCallback;
import com.yy.yyappupdate.callback.QueryCallback;
import com.yy.yyappupdate.callback.model.DownloadError;
import com.yy.yyappupdate.callback.model.InstallError;
import com.yy.yyappupdate.callback.model.QueryResponse;

import java.io.File;

public class NewUpdateActivity extends BaseCompatActivity implements QueryCallback, DownloadCallback, InstallCallback {

    private static final String TAG = "NewUpdateActivity";

    // 下载安装包的路径
    private static final String UPDATE_DOWNLOAD_PATH = "peiwan" + File.separator + "peiwan_update";
    // apk的文件夹
    private static final String UPDATE_DIR = "peiwan" + File.separator + "update";
    /**
     * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so a
     * non-null value means a progress dialog is on screen.
     */
    private ProgressDialog progressDialog;
    /**
     * Set to this activity in onCreate; it is the context the ProgressDialog is built with.
     */
    private Context context;
    /**
     * Set when the user confirms a forced update, so a finished download installs at once instead
     * of asking. Cleared by downloadFailure and onDestroy.
     */
    private boolean installPending;
    /**
     * Last download percentage pushed to the dialog and notification; used to skip repeats of the
     * same value.
     */
    private int progress = 0;
    /**
     * Both stay null until createNotification runs, and canNotify refuses to notify until then.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Filled in by initUpdateConfig; canNotify and onQueryResult pass it to
     * UpdateCore.isForceUpdate.
     */
    String updateChannel = "";
    /**
     * forceUpdate holds the last query response's forced flag. updateInProgress keeps startUpdate
     * from issuing a second check and is cleared on cancel, error, download end and destroy.
     */
    private boolean forceUpdate = false, updateInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = NewUpdateActivity.this;
        Logger.info(TAG, "[lintao] onCreate");
        // Removing any pending copy before posting keeps at most one delayed check queued; the
        // check runs 500 ms later.
        getHandler().removeCallbacks(checkUpdateTask);
        getHandler().postDelayed(checkUpdateTask, 500);
    }


    /**
     * Field initializers run before onCreate, so this Runnable already exists when onCreate posts
     * it. Keeping one instance lets removeCallbacks find and drop it.
     */
    private Runnable checkUpdateTask = new Runnable() {
        @Override
        public void run() {
            startUpdate();
        }
    };

    /**
     * Same pattern as checkUpdateTask, used by checkForceUpdate to delay queryUpdate.
     */
    private Runnable queryUpdateTask = new Runnable() {
        @Override
        public void run() {
            queryUpdate();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void startUpdate() {
        if (!updateInProgress) {
            String channel = AppInfoUtils.getAppInfo(ContextHolder.getInstance().getAppContext()).getChannel();
            // The update directory is set before checkUpdate, so UpdateCore has it for any
            // download the check leads to.
            UpdateCore.getInstance().setUpdateDir(UPDATE_DIR);
            UpdateCore.getInstance().checkUpdate(channel, AppInfoUtils.getVersion(NewUpdateActivity.this), AuthManager.getInstance().getUserId(), DeviceUtils.getDeviceId(NewUpdateActivity.this));
            // The flag is raised only after checkUpdate has been issued, and it stays raised until
            // one of the completion or cancel paths clears it.
            updateInProgress = true;
        }
    }

    private void initUpdateConfig() {
        // Cached here so later isForceUpdate lookups use the same channel the AppUpdateService
        // config was built with.
        updateChannel = AppInfoUtils.getAppInfo(ContextHolder.getInstance().getAppContext()).getChannel();
        File file = StorageUtils.getDirectory(this, UPDATE_DOWNLOAD_PATH);
        String filePath = null;
        // filePath stays null when StorageUtils returns no directory or the directory does not
        // exist, and that null is what setDownloadPath receives.
        if (file != null && file.exists()) {
            filePath = file.getAbsolutePath();
            Logger.info(TAG, "initUpdateConfig filePath == " + file.getAbsolutePath());
        }
        // The delegate is a new UpdateDelegate on every call; the app id string is passed as
        // written.
        UpdateConfig config = new UpdateConfig.Builder(this).setAppId("YOUR_APP_ID")
                .setDownloadPath(filePath)
                .setChannel(updateChannel)
                .setDelegate(new UpdateDelegate())
                .build();

        // Runs each time initUpdateConfig is called: from startForcedUpdate, the cancel branch of
        // showUpdateDialog, the fallback branch of upadteApp, and upadteAppError.
        AppUpdateService.INSTANCE.init(config);
    }

    private void queryUpdate() {
        // Passing this as the callback routes the answer to onQueryResult.
        AppUpdateService.INSTANCE.appUpdateQuery(AuthManager.getInstance().getUserId(), 0, this);
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void checkForceUpdate() {
        Logger.info(TAG, "[lintao] checkForceUpdate ");
        getHandler().removeCallbacks(queryUpdateTask);
        getHandler().postDelayed(queryUpdateTask, 500);
    }

    private void downloadApk() {
        // This activity is the DownloadCallback, so progress and the result arrive in
        // onDownloadApkProgress and onDownloadApkStatus.
        AppUpdateService.INSTANCE.downloadApk(this);
    }

    private void installApk() {
        // This activity is the InstallCallback; a failure arrives in onInstallFailed and closes
        // the progress dialog.
        AppUpdateService.INSTANCE.installApk(this);
    }

    @Override
    public void onQueryResult(final int statusCode, final QueryResponse result) {
        Logger.info(TAG, "[lt] onQueryResult statusCode = " + statusCode);
        if (statusCode != 200) {
            Logger.info(TAG, "[lt] onQueryResult statusCode != UPDATE_AVAILABLE");
            updateInProgress = false;
        }else {
            TaskScheduler.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        // The response's forced flag is kept in the field because canNotify reads
                        // it during the download.
                        forceUpdate = result.isForceUpdate();
                        boolean forceupdate = UpdateCore.getInstance().isForceUpdate(updateChannel);
                        Logger.info(TAG, "[lt] onQueryResult statusCode = " + statusCode + "updateQueryResponse = " + result.getUpdateNote() + ";" + result.isForceUpdate() + "forceupdate = " + forceupdate);
                        // UpdateCore's channel rule takes priority over the response. If it is
                        // true, the forced dialog opens. Otherwise a response marked forced gets
                        // the cancellable prompt, and an unforced one downloads straight away with
                        // no dialog. For example, channel rule false and response forced true
                        // leads to showUpdatePrompt.
                        if (forceupdate) {
                            if (result != null) {
                                startForcedUpdate(result.getUpdateNote());
                            }
                        } else {
                            if (result.isForceUpdate()) {
                                showUpdatePrompt(result);
                            } else {
                                downloadApk();
                            }
                        }
                    }
                }
            }, 1000L);
        }
    }

    public void showProgressDialog(String message) {
        // Only the first call creates and shows a dialog; later calls while one is showing are
        // ignored, message included.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);// 禁止按返回键关闭对话框
            progressDialog.setTitle("");
            progressDialog.setMessage(message);
            progressDialog.setIcon(R.drawable.logo);
            // A maximum of 100 matches the whole percentages fed in by updateProgress and
            // downloadProcess.
            progressDialog.setMax(100);
            progressDialog.show();
            // Starts at 1 right after showing.
            progressDialog.setProgress(1);
        }
    }

    public void updateProgress(int progress) {
        // With no dialog showing, the value is dropped, so non-forced downloads report progress
        // only through the notification, if at all.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next showProgressDialog build a fresh dialog.
            progressDialog = null;
        }
    }

    public void showUpdatePrompt(final QueryResponse result) {
        if (result != null) {
            getPicCodeDialog().showChoiceDialog(result.getUpdateNote(), false, new ConfirmDialog.ChoiceCallback() {
                @Override
                public void onCancel() {
                    // Declining only clears updateInProgress; no download is started.
                    updateInProgress = false;
                }

                @Override
                public void onOk() {
                    Logger.info(TAG, "upadteApp updateInfo onOk = " + result.getUpdateNote());
                    // installPending is still false on this path, so a finished download asks
                    // before installing.
                    downloadApk();
                }
            });
        }
    }

    public void startForcedUpdate(final String title) {
        final String uptitle;
        // An empty or missing note falls back to the fixed title.
        if (FileUtils.isEmpty(title)) {
            uptitle = "应用即将更新";
        }else {
            uptitle = title;
        }
        // The AppUpdateService config is built before the dialog, so it is in place when onConfirm
        // starts the download.
        initUpdateConfig();
        getPicCodeDialog().showConfirmDialog(uptitle, false, false, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Logger.info(TAG, "upadteApp updateInfo onOk = " + uptitle);
                // Raised before the download starts, so onDownloadApkStatus installs immediately
                // with no second prompt.
                installPending = true;
                showProgressDialog(uptitle);
                downloadApk();
            }
        }, true);
    }

    @Override
    public void onDownloadUpdateConfigStatus(int statusCode, String apkUrl) {
        Logger.info(TAG, "[lt] onDownloadUpdateConfigStatus statusCode = " + statusCode + "apkUrl = " + apkUrl);
        // Status 901 refreshes the notification with the current progress value, but only when
        // canNotify holds.
        if (statusCode == 901 && canNotify()) {
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(0, notificationBuilder.build());
            Logger.info(TAG, "[lt] onDownloadUpdateConfigStatus statusCode = " + statusCode + "apkUrl = " + apkUrl + "percent mBuilder");
        }
    }

    @Override
    public void onDownloadApkProgress(long fileSize, long totalDownload) {
        Logger.debug(TAG, "[lt] onDownloadApkProgress fileSize = " + fileSize + "totalDownload = " + totalDownload);
        if (isActivityAlive()) {
            // Computed in long arithmetic before the cast, so large byte counts do not overflow
            // int. For example, 500,000 of 2,000,000 bytes gives 50.
            int percent = (int) ((totalDownload) * 100 / fileSize);
            // The dialog and the notification both move only when the percentage changes and
            // canNotify is true, so progress stays frozen while canNotify is false.
            if (percent != progress && canNotify()) {
                progress = percent;
                updateProgress(progress);
                notificationBuilder.setProgress(100, progress, false);
                // Uses notification id 0, the same id that onDownloadApkStatus cancels.
                notificationManager.notify(0, notificationBuilder.build());
                Logger.debug(TAG, "[lt] onDownloadApkProgress fileSize = " + fileSize + "totalDownload = " + totalDownload);
            }
        }
    }

    private boolean canNotify() {
        boolean forceupdate = UpdateCore.getInstance().isForceUpdate(updateChannel);
        // True only after createNotification has run and either the cached response flag or
        // UpdateCore's channel rule marks the update as forced.
        return notificationBuilder != null && notificationManager != null && (forceUpdate || forceupdate);
    }

    @Override
    public void onDownloadApkStatus(boolean success, int statusCode, DownloadError errorMsg) {
        Logger.info(TAG, "[lt] onDownloadApkStatus success = " + success + "statusCode = " + statusCode);
        // Any download outcome, success or failure, frees startUpdate to run again.
        updateInProgress = false;
        // 通知可能尚未创建
        if (notificationManager != null) {
            notificationManager.cancel(0);
        }
        // No UI is shown once the activity is no longer alive; only the flag and the notification
        // are reset.
        if (isActivityAlive()) {
            if (!success) {
                showToast("下载安装包失败");
            }
            // Status 902 or 903 leads to installation: directly when installPending is set,
            // otherwise after the user agrees. Any other status shows a toast and closes the
            // dialog.
            if (statusCode == 902 || statusCode == 903) {
                if (installPending) {
                    // The dialog is filled to 100 before the installer takes over.
                    updateProgress(100);
                    installApk();
                } else {
                    getPicCodeDialog().showChoiceDialog("是否使用新的安装包", true, new ConfirmDialog.ChoiceCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            installApk();
                        }
                    });
                }
            } else {
                showToast("下载安装包失败");
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onInstallFailed(int statusCode, InstallError errorMsg) {
        Logger.debug(TAG, "[lt] onInstallFailed statusCode = " + statusCode);
        dismissProgressDialog();
    }

    private void createNotification() {
        // Built on the application instance rather than this activity, so the notification objects
        // do not depend on the activity's context.
        notificationBuilder = new NotificationCompat.Builder(BearApp.getInstance())
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("正在下载更新安装包..");
        notificationManager = ((NotificationManager) BearApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    public void showUpdateDialog(final UpdateInfo info) {
        // The prompt text is taken from info.channal.
        getPicCodeDialog().showChoiceDialog(info.channal, false, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {
                updateInProgress = false;
                // Declining switches paths: the UpdateCore update is cancelled, and
                // AppUpdateService is configured and given a notification for a later query.
                UpdateCore.getInstance().cancelUpdate();
                initUpdateConfig();
                createNotification();
            }

            @Override
            public void onOk() {
                Logger.info(TAG, "upadteApp updateInfo onOk = " + String.valueOf(info));
                UpdateCore.getInstance().downloadUpdate(info);
            }
        });
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void upadteApp(final UpdateInfo info) {
        // flag 1 shows the forced dialog and starts the UpdateCore download right away. flag 2
        // opens the cancellable dialog. flag 3 downloads silently. A null info or any other flag
        // falls through to the last branch.
        if (info != null && info.flag == 1) {
            // 应用发现更新强制升级
            Logger.info(TAG, "upadteApp updateInfo = " + info);
            startForcedUpdate(info.channal);
            UpdateCore.getInstance().downloadUpdate(info);
        } else if (info != null && info.flag == 2) {
            // 应用发现更新可以取消
            Logger.info(TAG, "upadteApp updateInfo = " + info);
            showUpdateDialog(info);
        } else if (info != null && info.flag == 3) {
            Logger.info(TAG, "upadteApp updateInfo = " + info);
            UpdateCore.getInstance().downloadUpdate(info);
        } else {
            Logger.info(TAG, "upadteApp updateInfo = " + info + "checkNeedForceUpdate");
            // Set to true rather than cleared, so startUpdate will not issue another UpdateCore
            // check while the AppUpdateService path is being set up.
            updateInProgress = true;
            // 取消原升级
            UpdateCore.getInstance().cancelUpdate();

            // 重新发起升级
            initUpdateConfig();
            createNotification();
        }
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void upadteAppError() {
        // Clears the flag first, then hands over to AppUpdateService the same way as the fallback
        // branch of upadteApp.
        updateInProgress = false;
        Logger.info(TAG, "business upadteAppError  ");
        // 取消原升级
        UpdateCore.getInstance().cancelUpdate();

        // 重新发起升级
        initUpdateConfig();
        createNotification();
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void downloadSucess() {
        Logger.info(TAG, "business downloadSucess  ");
        // Only the flag is reset here; installation is not triggered by this notification.
        updateInProgress = false;
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void downloadFailure() {
        Logger.info(TAG, "business upadteAppError  ");
        updateInProgress = false;
        // Resetting installPending means a later forced confirm has to set it again before an
        // install can happen without asking.
        installPending = false;
        dismissProgressDialog();
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void downloadProcess(int process) {
        // Forwarded to the dialog; ignored if no progress dialog is showing.
        updateProgress(process);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both flags are reset so that nothing carries over to a later instance that reads them.
        updateInProgress = false;
        installPending = false;
    }
}
