package com.yy.peiwan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.StandInServer;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.strategy.IProtocol;
import com.garvato.core.strategy.IProtocolClient;
import com.garvato.core.user.UserInfo;
import com.im.outlet.ImServer;
import com.yy.mobile.util.pref.PrefStore;
import com.yy.peiwan.ui.home.MainActivity;
import com.yy.peiwan.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the program tests share: starting the program as the launcher does, signing in through
 * the session server's stand-in, and letting the main looper and the stand-ins' answers run.
 * The core tests (com.garvato.core.CoreTestBase, on a plain Application) use the same steps.
 */
public final class ProgramTestSupport {

    private ProgramTestSupport() {
    }

    /** Runs what the main looper has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the stand-in's answers (on the SDK's thread) run until done, at most 5 s. */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        return waitFor(done, 5000);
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
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertNotNull(toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, toMain).setup();
    }

    /** Opens the screen the program has just asked to start, checking that it is one of type. */
    public static <T extends Activity> ActivityController<T> openStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screens a test opens, closed in the reverse order by close() when the test ends. */
    public static final class Screens {
        private final List<ActivityController<?>> opened = new ArrayList<>();

        public <T extends Activity> ActivityController<T> add(ActivityController<T> controller) {
            opened.add(controller);
            return controller;
        }

        /** The screen the program has just asked to start (see openStarted). */
        public <T extends Activity> T open(Class<T> type) {
            return add(openStarted(type)).get();
        }

        public void close() {
            for (int i = opened.size() - 1; i >= 0; i--) {
                opened.get(i).pause().stop().destroy();
            }
        }
    }

    /** Registers the account with the session server's stand-in and signs in with it. */
    public static void signIn(long uid, String passport, String password) throws Exception {
        StandInServer.get().registerAccount(uid, passport, password);
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport,
                UserInfo.OnlineState.Online);
        assertTrue(waitFor(() -> CoreManager.getAuthCore().isLogined() && CoreManager.getAuthCore().getUserId() == uid));
    }

    /**
     * Signs out whoever is signed in, signs in with an account the stand-in holds and waits until the
     * IM sign-in is done too.
     */
    public static void signInToIm(String passport, String password) throws Exception {
        signOut();
        CoreManager.getAuthCore().login(passport, password, IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CoreManager.getAuthCore().isLogined() && CoreManager.getImLoginCore().isImLogined();
            }
        }, 5000));
    }

    /**
     * Makes a group (authMode as the IM server takes it) owned by the user signed in as passport,
     * who signs in again, as the app learns its groups at a sign-in; the group as the app has it.
     */
    public static ImGroupInfo createImGroup(String passport, String password, String name, int authMode) throws Exception {
        ImServer.get().createGroup(name, "", "", authMode);
        signInToIm(passport, password);
        assertTrue(waitFor(() -> imGroup(name) != null));
        return imGroup(name);
    }

    private static ImGroupInfo imGroup(String name) {
        for (ImGroupInfo info : CoreManager.getCore(IImGroupCore.class).getGroupList()) {
            if (name.equals(info.groupName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Sends the channel requests over the session's JSON service (the setting ProtocolCore reads,
     * service_setting_flag) or, given false, over HTTP, the default. The route is kept for the run
     * (ProtocolCore holds it statically), so a test that takes the session route gives it back.
     */
    public static void useSessionRoute(boolean session) {
        PrefStore.getInstance().putBoolean("service_setting_flag", session);
        CoreManager.getCore(IProtocol.class);
        // a config result, as the app gets it: with the setting off, a good one chooses HTTP
        CoreManager.notifyClients(IProtocolClient.class, "onSysconfigReceive", !session);
    }

    /** Signs out whoever is signed in. */
    public static void signOut() {
        if (CoreManager.getAuthCore().isLogined()) {
            CoreManager.getAuthCore().logout();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view under v (v itself included) showing exactly text, or null. */
    public static View withText(View v, String text) {
        return first(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    /** The row of the list, as its adapter makes it, that shows text, or null. */
    public static View rowWith(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** Whether a row of the list shows all the texts. */
    public static boolean listShows(ListView list, String... texts) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            boolean all = true;
            for (String text : texts) {
                all &= withText(row, text) != null;
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** The list's own adapter, without the wrapper its header or footer views put around it. */
    public static ListAdapter adapterOf(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The first view of the type under v (v itself included), or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        return type.cast(first(v, type::isInstance));
    }

    /** The first view under v (v itself included, depth first) that matches, or null. */
    private static View first(View v, Predicate<View> matches) {
        if (matches.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
