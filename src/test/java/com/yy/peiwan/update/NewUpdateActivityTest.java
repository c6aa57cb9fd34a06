/*
 * Sets up the update page and then sends it a must-update answer, the way the update core delivers
 * it, through NotificationCenter's IUpdateNotify observer. The test confirms the dialog that
 * follows. With no package to download, the page should show a download failure toast and close
 * the progress dialog it opened for the download.
 */
package com.yy.peiwan.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.yy.common.notification.NotificationCenter;
import com.yy.core.update.IUpdateNotify;
import com.yy.core.update.UpdateInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static com.yy.peiwan.ProgramTestSupport.idle;

/**
 * The update page told that this version must update: the user confirms, and the update SDK (its
 * stand-in has no package) fails the download.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUpdateActivityTest {

    private ActivityController<NewUpdateActivity> controller;

    @After
    public void tearDown() {
        // Only destroyed when setup got as far as building the controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void failedDownloadOfAForcedUpdateTakesItsProgressAway() {
        controller = Robolectric.buildActivity(NewUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewUpdateActivity.class)).setup();
        // the update check's answer, as UpdateCore tells it: this version must update
        UpdateInfo info = new UpdateInfo();
        info.flag = 1;
        info.channal = "请更新到新版本";
        // Calling the observer straight away stands in for the update check, so no network call
        // happens.
        NotificationCenter.INSTANCE.getObserver(IUpdateNotify.class).upadteApp(info);
        // Lets the page show its confirm dialog before the test clicks the dialog's positive
        // button.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The failure toast text is the signal that the download was tried and failed.
        assertEquals("下载安装包失败", ShadowToast.getTextOfLatestToast());
        ProgressDialog progress = null;
        // Scans every dialog shown and keeps the last ProgressDialog, since the latest dialog need
        // not be the progress one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                progress = (ProgressDialog) dialog;
            }
        }
        assertNotNull(progress);
        // The progress dialog was shown for the download and then taken away after the failure.
        assertFalse(progress.isShowing());
    }
}
