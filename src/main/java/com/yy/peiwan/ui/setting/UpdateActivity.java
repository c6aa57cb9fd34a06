/*
 * Base activity that runs app update checks through the update core and turns each asynchronous
 * UpdateResult into toasts, dialogs, notifications or an install step. Three entry points start a
 * check and reset the shared autoCheck and downloading flags, which decide how much onUpdateResult
 * shows: automatic checks stay silent on most outcomes unless a user-confirmed download is
 * running. Dialog choices feed back into the core with RemindLater, Download or Install requests,
 * so one check can pass through several onUpdateResult calls. Results that arrive while the
 * activity is paused or stopped are dropped, and a force_update intent extra starts a forced check
 * at creation.
 */
package com.yy.peiwan.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.widget.dialog.DialogManager;
import com.garvato.core.CoreFactory;
import com.garvato.core.update.IUpdateClient;
import com.garvato.core.update.IUpdateCore;
import com.garvato.core.update.NewUpdateInfo;
import com.garvato.core.update.UpdateRequest;
import com.garvato.core.update.UpdateResult;

/**
 * 升级基类
 */
public class UpdateActivity extends BaseActivity implements IUpdateClient {

    /**
     * 弱弹框口
     */
    private DialogManager alertDialog;
    /**
     * 升级弹框
     */
    private DialogManager updateDialog;

    /**
     * Set true only when the user confirms a download in a dialog. It lets failures be shown even
     * for automatic checks and makes Ready install at once instead of asking again.
     */
    private boolean downloading = false;

    /**
     * True only after checkAutoUpdate; it hides messages for outcomes the user did not ask for.
     */
    private boolean autoCheck = false;

    /**
     * 表示页面不再活力状态，如果是onStop状态等不能够弹出更新的提示框等内容
     */
    private boolean paused = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers come from getDialogManager(); case 3 of showUpdateDialog dismisses
        // alertDialog and fetches a new one before showing the forced prompt.
        alertDialog = getDialogManager();
        updateDialog = getDialogManager();
        if (getIntent().getBooleanExtra("force_update", false)) {
            checkForceUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused is cleared in onStart and onResume and set in onPause and onStop, so results are
        // accepted from onStart until the next onPause.
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onUpdateProgress(long cur, long total) {
        // do nothing
    }


    /**
     * Background check that sends a Check request with autoCheck on. NetworkError, Updating,
     * Recent and the failure results then show nothing unless downloading becomes true, while
     * NeedDownload still opens a dialog.
     */
    public void checkAutoUpdate() {
        Logger2.e("WSHAO", "checkAutoUpdate");
        autoCheck = true;
        downloading = false;
        CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Check, false);
    }

    /**
     * User-started check: ManualCheck with the second argument false, and autoCheck off so every
     * outcome is reported.
     */
    public void checkUpdate() {
        Logger2.e("WSHAO", "checkUpdate");
        autoCheck = false;
        downloading = false;
        CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.ManualCheck, false);
    }

    /**
     * Same as checkUpdate except that the second update argument is true.
     */
    public void checkForceUpdate() {
        Logger2.e("WSHAO", "checkForceUpdate");
        autoCheck = false;
        downloading = false;
        CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.ManualCheck, true);
    }

    @Override
    public void onUpdateResult(UpdateResult result, boolean isForceUpdate) {
        if (paused) {
            return;
        }
        Logger2.e("WSHAO", "onUpdateResult:" + result + "  isForceUpdate:" + isForceUpdate);
        switch (result) {
            case NetworkError:
                if (!autoCheck || downloading) {
                    checkNetToast();
                }
                if (downloading) {
                    UpdateNotification.instance().setNotify(getContext().getString(R.string.network_error));
                }
                break;
            case Updating:
                if (!autoCheck) {
                    Toast.makeText(getApplicationContext(), getString(R.string.download_updating), Toast.LENGTH_SHORT).show();
                }
                break;
            case Recent:
                if (!autoCheck) {
                    showUpdateDialog(1, getString(R.string.update_recent), false);
                }
                break;
            case NeedDownload:
                // When the core has no update info, a placeholder with a fixed note is used so the
                // dialog still has a message.
                NewUpdateInfo updateInfo = CoreFactory.getCore(IUpdateCore.class).getUpdateInfo();
                if (updateInfo == null) {
                    updateInfo = new NewUpdateInfo();
                    updateInfo.setNote("程序需要更新！");
                }

                Logger2.e("WSHAO", "updateInfo.getNote():" + updateInfo.getNote());

                // Forced updates use dialog type 3, whose cancel button quits the app; optional
                // ones use type 0, whose cancel asks the core to remind later.
                if (isForceUpdate) {
                    Logger2.e("WSHAO", "showUpdateDialog--" + isForceUpdate);
                    showUpdateDialog(3, updateInfo.getNote(), isForceUpdate);
                } else {
                    showUpdateDialog(0, updateInfo.getNote(), isForceUpdate);
                }
                break;
            case DownloadSuccess:
                UpdateNotification.instance().cancel();
                break;
            case DownloadError:
                if (!autoCheck || downloading) {
                    showUpdateDialog(2, getString(R.string.download_error), false);
                }
                break;
            case Ready:
                // A package that becomes ready during a user-confirmed download is installed at
                // once, and its progress notification is removed first.
                if (downloading) {
                    UpdateNotification.instance().cancel();
                    CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Install, false);
                } else {
                    // Re-enters as NeedDownload with the same isForceUpdate, so a ready package is
                    // offered through the matching dialog.
                    onUpdateResult(UpdateResult.NeedDownload, isForceUpdate);
                }
                break;
            case Error:
                if (!autoCheck || downloading) {
                    // Error shows type 1, a plain OK dialog, while DownloadError and InstallError
                    // show type 2, which offers to download again.
                    showUpdateDialog(1, getString(R.string.download_error), false);
                }
                break;
            case InstallError:
                if (!autoCheck || downloading) {
                    showUpdateDialog(2, getString(R.string.install_error), false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 显示更新提示面板
     *
     * @param type           0--需要更新, 1--最新版本,2--下载失败,3--强制更新
     * @param message        提示内容
     * @param isForceDialog  是否强制更新
     */
    protected void showUpdateDialog(Integer type, final String message, final boolean isForceDialog) {
        // Type 2, and any value other than 0, 1 and 3, falls to the default branch, a cancelable
        // retry prompt. Each confirm that starts a download sets downloading, sets the update
        // notification to 0%, and posts the Download request to the activity handler 200 ms later.
        switch (type) {
            case 0:
                updateDialog.showOkCancelDialog(message, getString(R.string.download_now), getString(R.string.str_later), false, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        Logger2.e("WSHAO", "UpdateRequest.RemindLater");
                        CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.RemindLater, false);
                    }

                    @Override
                    public void onConfirm() {
                        downloading = true;
                        UpdateNotification.instance().updateIntent();
                        UpdateNotification.instance().setNotify(getContext().getString(R.string.download_start), "0%");
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Download, false);
                            }
                        }, 200);
                    }
                });
                break;
            case 1:
                alertDialog.showOkDialog(message, true, new DialogManager.ConfirmCallback2() {
                    @Override
                    public void onConfirm() {
                    }
                });
                break;
            case 3:
                // The alert manager is dismissed and replaced so any dialog it was showing is
                // closed before the forced prompt appears.
                if (alertDialog != null) {
                    alertDialog.dismissDialog();
                    alertDialog = getDialogManager();
                }

                /* 强制更新-取消关闭程序 */
                alertDialog.showOkCancelDialog(message, getString(R.string.download_now), getString(R.string.download_quit), false, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        Logger2.e("WSHAO", "UpdateRequest..quit");
                        // Declining a forced update closes this activity and then ends the whole
                        // process with System.exit(0).
                        finish();
                        System.exit(0);
                    }

                    @Override
                    public void onConfirm() {
                        downloading = true;
                        // Forced downloads also put up a tip dialog that cannot be dismissed,
                        // which the other download paths do not.
                        CreateUpdateTipDialog(getString(R.string.downloading_tip));
                        UpdateNotification.instance().updateIntent();
                        UpdateNotification.instance().setNotify(getContext().getString(R.string.download_start), "0%");
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Download, false);
                            }
                        }, 200);
                    }
                });
                break;
            default:
                updateDialog.showOkCancelDialog(message, getString(R.string.download_again), getString(R.string.str_later), true, new DialogManager.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        Logger2.e("WSHAO", "UpdateRequest.RemindLater");
                        CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.RemindLater, false);
                    }

                    @Override
                    public void onConfirm() {
                        downloading = true;
                        UpdateNotification.instance().updateIntent();
                        UpdateNotification.instance().setNotify(getContext().getString(R.string.download_start), "0%");
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CoreFactory.getCore(IUpdateCore.class).update(UpdateRequest.Download, false);
                            }
                        }, 200);
                    }
                });
                break;
        }
    }


    /**
     * Takes a dialog from a dialog manager, removes its title and blocks dismissal by back press
     * or outside touch, then shows it with the progress layout and the given tip text.
     * requestWindowFeature has to come before the content view is set. The content view is set
     * after the first show, and the dialog is shown again once the text is filled.
     */
    public void CreateUpdateTipDialog(String strtip){
        Dialog progDia =  getDialogManager().getDialog();
        Window window = progDia.getWindow();
        progDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progDia.setCancelable(false);
        progDia.setCanceledOnTouchOutside(false);
        progDia.show();
        progDia.setContentView(R.layout.layout_progress_dialog);

        TextView strTip = (TextView) progDia.findViewById(R.id.tv_tip);
        strTip.setText(strtip);
        progDia.show();
    }


}
