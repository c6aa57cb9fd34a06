package com.yy.peiwan.ui.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.update.UpdateWebApi;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.utils.ActivityNavigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okio.Okio;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;

/**
 * The about screen shows the app's version, and its update check asks the update server's
 * stand-in, which answers the current version the test gives it; a forced update shows its dialog
 * and downloads the package for the installer.
 * Tapping the current time (HHmm) on its digits opens the log viewer, which lists and searches the
 * program's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private ActivityController<? extends UpdateActivity> controller;
    private ActivityController<LogActivity> logController;

    @After
    public void tearDown() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        if (logController != null) {
            logController.pause().stop().destroy();
        }
        if (controller != null) {
            // the cores outlive a test; a screen left open would still take their events
            controller.pause().stop().destroy();
        }
    }

    private AboutActivity openAbout() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toAbout(app);
        ActivityController<AboutActivity> about = openStarted(AboutActivity.class);
        controller = about;
        return about.get();
    }

    /** Makes versionCode the package's current version at the update server's stand-in. */
    private static void release(int versionCode, String note, boolean force) {
        Application app = RuntimeEnvironment.getApplication();
        UpdateWebApi.get().release(app.getPackageName(), versionCode, "v" + versionCode, note, force,
                ("package " + versionCode).getBytes());
    }

    @Test
    public void aboutShowsTheVersionAndItsCheckAnswersLatestAndNewVersion() throws Exception {
        AboutActivity about = openAbout();
        String version = VersionHelper.getVersion(about).getVersionName(about);
        assertNotNull(version);
        TextView shown = (TextView) about.findViewById(R.id.version);
        assertEquals(about.getString(R.string.str_about_version_str_prefix) + version, shown.getText().toString());
        int own = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode;

        // the current version is the app's own: latest
        release(own, "", false);
        about.findViewById(R.id.btn_check_new_version).performClick();
        assertTrue(waitFor(() -> shownText().contains(about.getString(R.string.update_recent))));
        ShadowDialog.getLatestDialog().dismiss();

        // a newer one: its note, with download now and later
        release(own + 1, "修复若干问题", false);
        about.findViewById(R.id.btn_check_new_version).performClick();
        assertTrue(waitFor(() -> shownText().contains("修复若干问题")));
        assertTrue(shownText().contains(about.getString(R.string.download_now)));
        assertTrue(shownText().contains(about.getString(R.string.str_later)));
    }

    @Test
    public void forcedUpdateShowsItsDialogAndDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        release(own + 1, "必须更新", false);
        // as Android does for an app that targets version 7 or later: a file link handed to another app ends the start
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());

        // as the program asks for it when the server says the version must go
        ActivityNavigator.toUpdate(app, true);
        controller = openStarted(UpdateActivity.class);
        assertTrue(waitFor(() -> shownText().contains("必须更新")));
        assertTrue(shownText().contains(app.getString(R.string.download_quit)));

        // download now: a tip stays up while the package comes, then the system installer opens it
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.download_now)).performClick();
        assertTrue(waitFor(() -> shownText().contains(app.getString(R.string.downloading_tip))));
        Intent[] install = new Intent[1];
        assertTrue(waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        idle();
        assertFalse(shownText().contains(app.getString(R.string.install_error)));
        // the installer reads the package through the uri it is given
        assertArrayEquals(("package " + (own + 1)).getBytes(),
                Okio.buffer(Okio.source(app.getContentResolver().openInputStream(install[0].getData()))).readByteArray());
    }

    /** The texts of the dialog on top, or "" while none shows. */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void timeDigitsOpenTheLogViewerWhichSearches() throws Exception {
        // a few lines, so that one of them is not cut by the viewer's 900-character slices
        for (int i = 0; i < 3; i++) {
            Logger2.info("AboutActivityTest", "log-viewer-mark");
        }
        AboutActivity about = openAbout();
        View root = about.getWindow().getDecorView();
        Intent started = null;
        // twice, should the minute turn between the taps
        for (int attempt = 0; attempt < 2 && started == null; attempt++) {
            for (char digit : new SimpleDateFormat("HHmm").format(new Date()).toCharArray()) {
                root.findViewWithTag(String.valueOf(digit)).performClick();
            }
            started = shadowOf(about).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(LogActivity.class.getName(), started.getComponent().getClassName());
        logController = Robolectric.buildActivity(LogActivity.class, started).setup();
        LogActivity log = logController.get();
        ListView list = (ListView) log.findViewById(R.id.log_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));

        EditText input = (EditText) log.findViewById(R.id.search_input);
        input.setText("log-viewer-mark");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView result = (TextView) log.findViewById(R.id.result_textview);
        assertTrue(waitFor(() -> result.getText().toString().startsWith("匹配结果：1/")));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
