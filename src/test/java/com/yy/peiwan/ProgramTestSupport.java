package com.yy.peiwan;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the program tests share: starting the program as the launcher does, signing in through
 * the session server's stand-in, and letting the main looper and the stand-ins' answers run.
 * (com.garvato.core.CoreTestBase does the like for core tests, but pins a plain Application; these
 * tests run the manifest's GarvaToApp.)
 */
public final class ProgramTestSupport {

    private ProgramTestSupport() {
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the stand-in's answers (on the SDK's thread) run until done, at most 250 rounds. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250; i++) {
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.call();
    }

    /** Runs the main looper and waits for background threads until cond holds, at most ms. */
    public static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The program's start: the launcher's splash, then the main screen it opens. */
    public static ActivityController<MainActivity> startProgram() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertNotNull(toMain);
        return Robolectric.buildActivity(MainActivity.class, toMain).setup();
    }

    /** Registers the account with the session server's stand-in and signs in with it. */
    public static void signIn(long uid, String passport, String password) throws Exception {
        StandInServer.get().registerAccount(uid, passport, password);
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined()));
    }

    /** Signs in with an account the stand-in holds and waits until the IM sign-in is done too. */
    public static void signInToIm(String passport, String password) throws Exception {
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getAuthCore().isLogined() && CoreManager.getImLoginCore().isImLogined();
            }
        }, 5000));
    }

    /** Signs out whoever is signed in. */
    public static void signOut() {
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getAuthCore().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
