/*
 * Starts the program under Robolectric with ProgramTestSupport's helpers and checks what the user
 * meets first. One test checks the three tab fragments and a switch to the Me tab, and one checks
 * the Me header before and after sign-in. The third publishes a release with a higher version code
 * through UpdateWebApi, accepts the upgrade dialog and runs LolBoxUpgradeService until the file it
 * writes matches the published bytes. The tests that sign in sign out at their end, and the
 * upgrade test publishes the current version again, so later tests start from the same state.
 */
package com.yy.peiwan.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvato.core.update.UpdateWebApi;
import com.yy.mobile.http.CacheDirUtil;
import com.yy.peiwan.GarvaToApp;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.accounts.MeFragment;
import com.yy.peiwan.ui.activity.LolBoxUpgradeService;
import com.yy.peiwan.ui.fragment.MainFragment;
import com.yy.peiwan.ui.message.MessageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signIn;
import static com.yy.peiwan.ProgramTestSupport.signOut;
import static com.yy.peiwan.ProgramTestSupport.startProgram;
import static com.yy.peiwan.ProgramTestSupport.waitFor;
import static com.yy.peiwan.ProgramTestSupport.withText;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the application of the manifest, the launcher splash, and after one second the main
 * screen with its three tabs; its Me tab shows the user once signed in; an older build is offered the
 * upgrade the service's version names, and downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startReachesMainActivityWithThreeTabs() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric built the application from the manifest, so it must be a GarvaToApp and not
        // a plain Application.
        assertTrue(app instanceof GarvaToApp);

        // the launcher's splash, which opens the main screen after a second and finishes
        ActivityController<MainActivity> controller = startProgram();
        MainActivity main = controller.get();
        idle();

        // tabMain, tabMessage and tabMe are the activity's own tag fields, so these lookups follow
        // whatever tags it commits the fragments under.
        Fragment mainTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMain);
        Fragment messageTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMessage);
        Fragment meTab = main.getSupportFragmentManager().findFragmentByTag(main.tabMe);
        assertTrue(mainTab instanceof MainFragment);
        assertTrue(messageTab instanceof MessageListFragment);
        assertTrue(meTab instanceof MeFragment);
        // the first tab is shown, the other two are added hidden
        assertEquals(main.tabMain, main.currentTab);
        assertFalse(mainTab.isHidden());
        assertTrue(messageTab.isHidden());
        assertTrue(meTab.isHidden());

        // The idle after the click lets the hide and show of the switch take effect before the
        // hidden flags are read.
        main.findViewById(com.yy.peiwan.R.id.me_rl).performClick();
        idle();
        assertEquals(main.tabMe, main.currentTab);
        assertTrue(mainTab.isHidden());
        assertFalse(meTab.isHidden());
        controller.pause().stop().destroy();
    }

    @Test
    public void meTabShowsTheUserOnceSignedIn() throws Exception {
        signOut();
        ActivityController<MainActivity> controller = startProgram();
        MainActivity main = controller.get();
        main.findViewById(R.id.me_rl).performClick();
        idle();
        // The header view is taken once, and the lambda below reads this same view after sign-in,
        // so the fragment has to update its views in place.
        final View header = main.getSupportFragmentManager().findFragmentByTag(main.tabMe).getView();
        // signed out, the header offers to sign in
        assertEquals(View.VISIBLE, header.findViewById(R.id.login_tv).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.user_name_tv).getVisibility());

        signIn(51001L, "player51001", "secret");
        assertTrue(waitFor(() -> header.findViewById(R.id.login_tv).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, header.findViewById(R.id.user_name_tv).getVisibility());
        controller.pause().stop().destroy();
        signOut();
    }

    @Test
    public void olderBuildIsOfferedTheUpgradeAndDownloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Publishing own + 1 makes the served release newer than the installed build: with
        // versionCode 5 the release is 6, named v6.
        int own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        byte[] apk = ("package " + (own + 1)).getBytes();
        UpdateWebApi.get().release(app.getPackageName(), own + 1, "v" + (own + 1), "新版本", false, apk);
        signIn(25101L, "player25101", "secret");
        ActivityController<MainActivity> controller = startProgram();

        // three seconds after the main screen opens it asks the service's version
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Only a showing dialog whose window holds the str_find_new_version text counts, so an
        // earlier dialog can't satisfy the wait.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_find_new_version)) != null));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级").performClick();
        idle();

        // Robolectric records the started service without running it, so it is built and given a
        // start command by hand.
        Intent upgrade = shadowOf(app).getNextStartedService();
        assertEquals(LolBoxUpgradeService.class.getName(), upgrade.getComponent().getClassName());
        Robolectric.buildService(LolBoxUpgradeService.class, upgrade).create().startCommand(0, 1);
        File file = new File(CacheDirUtil.getCacheDir(app, "apkDownload"), "peiwan.apk");
        // The length is polled first, so the bytes are read only once the whole payload has been
        // written.
        assertTrue(waitFor(() -> file.length() == apk.length));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        controller.pause().stop().destroy();
        // the current version again, for the screens other tests open
        UpdateWebApi.get().release(app.getPackageName(), own, "v" + own, "", false, apk);
        signOut();
    }
}
