package com.garvato.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Does what GarvaToApp.onCreate does for the cores: CoreManager.init with the Application, once per
 * sandbox (the cores and CoreManager's registries are static), and lets queued work run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class CoreTestBase {

    private static boolean inited;

    @Before
    public void initCores() {
        if (!inited) {
            inited = true;
            CoreManager.init(RuntimeEnvironment.getApplication());
        }
        idle();
    }

    /** Registers the account with the session server stand-in and signs in with it. */
    protected static void signIn(final long uid, String passport, String password) throws Exception {
        StandInServer.get().registerAccount(uid, passport, password);
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid;
            }
        }, 5000);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock move on by ms, running what falls due. */
    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper and waits for background threads until cond holds, at most ms. */
    protected static boolean waitFor(Callable<Boolean> cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idleFor(20);
            if (cond.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
