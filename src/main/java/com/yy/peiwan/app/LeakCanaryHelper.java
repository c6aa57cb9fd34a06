/*
 * Hooks LeakCanary into fragment teardown through reflection, so the library classes are looked up
 * by name only at runtime. checkLeakCanary gates startup on a debuggable build and a stored
 * preference, and initLeakCanary then builds the watcher and stores it in refWatcher.
 * setupLeakCanaryListener registers a fragment lifecycle listener that hands each destroyed
 * fragment to that watcher. The two entry points share only refWatcher, so the listener can be
 * registered first and does nothing until a watcher exists. Reflection failures are logged and
 * swallowed, and the app keeps running without leak checks.
 */
package com.yy.peiwan.app;

import android.app.Application;
import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.BaseFragment;
import com.yy.mobile.util.log.LogFacade;
import com.yy.mobile.util.pref.PrefManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Start to check a possible leakCanary appearance.
 * <p>
 *
 */

public class LeakCanaryHelper {
    public static final String TAG = "LeakCanaryInit";
    /**
     * Stays null until initLeakCanary succeeds; until then, destroyed fragments are not watched.
     */
    public static Object refWatcher;

    /**
     * Set by setupLeakCanaryListener, and each call replaces both this field and the listener
     * registered on BaseFragment.
     */
    public static BaseFragment.LifeCycleListener lifeCycleListener;

    /**
     * Preference key read and rewritten by checkLeakCanary, where a missing entry counts as false.
     */
    public static final String LEAK_CANARY_CHECK_KEY = "leakcanaryCheck";

    public static void setupLeakCanaryListener() {
        lifeCycleListener = new BaseFragment.LifeCycleListener() {
            @Override
            public void onFragmentCreated(BaseFragment baseFragment) {

            }

            @Override
            public void onFragmentStarted(BaseFragment baseFragment) {

            }

            @Override
            public void onFragmentResumed(BaseFragment baseFragment) {

            }

            @Override
            public void onFragmentDestroyed(BaseFragment baseFragment) {
                try {
                    if (refWatcher != null) {
                        // RefWatcher and its watch(Object) method are resolved by name on every
                        // destruction, and any lookup or call failure is caught and logged below.
                        Class refClass = Class.forName("com.squareup.leakcanary.RefWatcher");
                        Method method = refClass.getMethod("watch", new Class[]{Object.class});
                        method.invoke(refWatcher, new Object[]{baseFragment});
                    }
                } catch (ClassNotFoundException cn) {
                    LogFacade.error(TAG, "ClassNotFoundException");
                } catch (NoSuchMethodException nm) {
                    LogFacade.error(TAG, "NoSuchMethodException");
                } catch (IllegalAccessException ia) {
                    LogFacade.error(TAG, "IllegalAccessException");
                } catch (InvocationTargetException iv) {
                    LogFacade.error(TAG, "InvocationTargetException");
                }

            }

            @Override
            public void onFragmentPaused(BaseFragment baseFragment) {

            }

            @Override
            public void onFragmentStopped(BaseFragment baseFragment) {

            }

            @Override
            public void onHiddenChanged(BaseFragment baseFragment, boolean b) {

            }

            @Override
            public void onVisibilityChanged(BaseFragment baseFragment, boolean b) {

            }
        };
        // The listener takes effect only once it is registered on BaseFragment.
        BaseFragment.setLifeCycleListener(lifeCycleListener);
    }

    public static void checkLeakCanary(Application baseApp) {
        if (AppConfig.getInstance().isDebuggable()) {
            // Initialization runs only when the stored flag is already true. Each branch writes
            // back the value it read, so false stays false and true stays true.
            if (PrefManager.getInstance().getBoolean(LEAK_CANARY_CHECK_KEY, false)) {
                initLeakCanary(baseApp);
                PrefManager.getInstance().putBoolean(LEAK_CANARY_CHECK_KEY, true);
            } else {
                PrefManager.getInstance().putBoolean(LEAK_CANARY_CHECK_KEY, false);
            }
        }
    }

    private static void initLeakCanary(Application baseApp) {
        LogFacade.info(TAG, "called initLeakCanary()");
        try {
            Log.e("TAG", "called initLeakCanary()");
            Class<?> yyLeakcanary = Class.forName("com.yy.mobile.leakcanary.YYLeakcanary");
            Object inst = yyLeakcanary.getConstructor().newInstance();
            Method mtdInit = yyLeakcanary.getMethod("init", Application.class);
            // The object returned by init becomes the watcher. If any earlier step throws, this
            // assignment is skipped and refWatcher keeps its previous value.
            refWatcher = mtdInit.invoke(inst, baseApp);


        } catch (ClassNotFoundException cn) {
            LogFacade.error(TAG, "called ClassNotFoundException()");
        } catch (NoSuchMethodException nm) {
            LogFacade.error(TAG, "called NoSuchMethodException()");
        } catch (InstantiationException ia) {
            LogFacade.error(TAG, "called InstantiationException()");
        } catch (IllegalAccessException ie) {
            LogFacade.error(TAG, "called IllegalAccessException()");
        } catch (InvocationTargetException it) {
            LogFacade.error(TAG, "called InvocationTargetException()");
        }
    }
}
