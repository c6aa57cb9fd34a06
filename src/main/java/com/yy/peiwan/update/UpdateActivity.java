/*
 * Asks UpdateCore for an update as soon as the activity is created, then reacts to the
 * IUpdateNotify answer delivered to upadteApp. Flag 1 shows a confirm-only dialog, flag 2 a dialog
 * that can be declined, and flag 3 downloads with no dialog; null or other flags are ignored.
 * Every confirm path calls UpdateCore.downloadUpdate with the same info.
 */
package com.yy.peiwan.update;

import android.os.Bundle;

import com.yy.common.mLog.Logger;
import com.yy.common.notification.NotificationBinding;
import com.yy.common.notification.ThreadMode;
import com.yy.common.util.AppInfoUtils;
import com.yy.common.util.ContextHolder;
import com.yy.common.util.DeviceUtils;
import com.yy.core.auth.AuthManager;
import com.yy.core.update.IUpdateNotify;
import com.yy.core.update.UpdateInfo;
import com.yy.core.update.impl.UpdateCore;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.dialog.ConfirmDialog;

public class UpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel = AppInfoUtils.getAppInfo(ContextHolder.getInstance().getAppContext()).getChannel();
        // Runs on every onCreate; there is no in-progress guard, so recreating the activity issues
        // another check.
        UpdateCore.getInstance().checkUpdate(channel, AppInfoUtils.getVersion(UpdateActivity.this), AuthManager.getInstance().getUserId(), DeviceUtils.getDeviceId(UpdateActivity.this));
    }

    public void showUpdateDialog(final UpdateInfo info) {
        // Called for flag 1; its confirm-only dialog offers no decline path, and confirming starts
        // the download.
        getPicCodeDialog().showConfirmDialog("应用即将更新", false, false, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Logger.info(this, "upadteApp updateInfo onOk = " + String.valueOf(info));
                UpdateCore.getInstance().downloadUpdate(info);
            }
        });
    }

    public void showForceUpdateDialog(final UpdateInfo info) {
        // Called for flag 2; declining does nothing, so no download starts and nothing is reset.
        getPicCodeDialog().showChoiceDialog("应用即将更新", true, new ConfirmDialog.ChoiceCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                Logger.info(this, "upadteApp updateInfo onOk = " + String.valueOf(info));
                UpdateCore.getInstance().downloadUpdate(info);
            }
        });
    }

    @NotificationBinding.NotifyObserver(notifyClass = IUpdateNotify.class, threadMode = ThreadMode.UI)
    public void upadteApp(UpdateInfo info) {
        if (info != null && info.flag == 1) {
            Logger.info(this, "upadteApp updateInfo = " + info);
            showUpdateDialog(info);
        } else if (info != null && info.flag == 2) {
            Logger.info(this, "upadteApp updateInfo = " + info);
            showForceUpdateDialog(info);
        } else if (info != null && info.flag == 3) {
            Logger.info(this, "upadteApp updateInfo = " + info);
            UpdateCore.getInstance().downloadUpdate(info);

        }
    }

}
