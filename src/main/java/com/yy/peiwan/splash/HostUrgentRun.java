/*
 * Runs the host startup at most once and lets callers wait for it, either blocking or through a
 * callback. A static state field moves from idle to running and then to finished, stopped or
 * destroyed. runLock is held from the start of a run until the startup listener reports the main
 * screen or a failure, so other threads wait by locking and unlocking it. The thread that began
 * the run is remembered so it never waits on itself, and finishCallback holds the single callback
 * to notify when the run ends.
 */
package com.yy.peiwan.splash;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.lock.SimpleLock;
import com.yy.mobile.util.log.LogHelper;
import com.yy.peiwan.host.HostStartup;

import java.io.File;

public class HostUrgentRun {

    private static final String LOG_TAG = "HostUrgentRun";

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DESTROYED = 4;

    public static volatile int state = STATE_IDLE;

    public UrgentRunCallback callback;

    public static volatile Thread runningThread;

    private static volatile HostStartup.StartupListener runListener;

    private static UrgentRunCallback finishCallback;

    public static SimpleLock runLock = new SimpleLock();

    public interface UrgentRunCallback {
        void onComplete();
    }

    public static void ensureUrgentRun() {
        LogHelper.info(LOG_TAG, "ensureUrgentRun. state : " + state);
        if (state == STATE_IDLE) {
            runLock.lock();
            // Re-checked under the lock because another caller may have started a run after the
            // unlocked read.
            if (state != STATE_IDLE) {
                runLock.unlock();
                return;
            }

            // The lock stays held after this method returns; only onMainShown or endFailedRun
            // releases it.
            runningThread = Thread.currentThread();
            state = STATE_RUNNING;

            createRunListener(true);

            initHttpAndImage();

            HostStartup.getInstance().setListener(runListener);
            HostStartup.getInstance().start(true);
        } else if (state == STATE_RUNNING) {
            // The starting thread returns at once instead of waiting on the lock its own run
            // holds.
            if (runningThread == Thread.currentThread()) {
                return;
            }

            //等待,已经有独立线程执行了相关任务
            runLock.lock();
            runLock.unlock();
        }
    }

    public static boolean isFinished() {
        return state == STATE_FINISHED;
    }

    public static boolean isStarting() {
        return state == STATE_RUNNING;
    }


    private static void createRunListener(final boolean lazy) {
        runListener = new HostStartup.StartupListener() {

            @Override
            public void onMainShown() {
                // State is set and the lock released before the callback, so waiting threads
                // resume and see finished. Callback and thread are cleared afterwards.
                state = STATE_FINISHED;
                runLock.unlock();
                if (finishCallback != null) {
                    finishCallback.onComplete();
                }
                runningThread = null;
                finishCallback = null;
            }

            @Override
            public void onCoreReady() {

                LogHelper.info(LOG_TAG, "startLazyRun:" + lazy);

                if (lazy) {
                    LogHelper.info(LOG_TAG, "startLazyRun end");
                } else {
                    HostStartup.getInstance().getOtherHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            LogHelper.info(LOG_TAG, "startLazyRun end");
                        }
                    });
                }
            }

            @Override
            public void onStartupFailed() {
                endFailedRun(STATE_STOPPED);
            }

            @Override
            public void onActiveFailed() {
                endFailedRun(STATE_DESTROYED);
            }

        };
    }

    public static final void ensureUrgentRunAsync(final UrgentRunCallback callback) {
        if (state == STATE_IDLE) {

            // Http and image setup runs on the caller thread, even if the posted task later finds
            // a run already under way.
            initHttpAndImage();

            HostStartup.getInstance().getOtherHandler().post(new Runnable() {
                @Override
                public void run() {
                    runLock.lock();
                    // Acquiring the lock waits out any run started meanwhile, so here the callback
                    // fires after that run ends, whatever its outcome.
                    if (state != STATE_IDLE) {
                        runLock.unlock();
                        callback.onComplete();
                        return;
                    }

                    LogHelper.info(LOG_TAG, "ensureUrgentRunAsync. state : " + state);
                    if (state== STATE_IDLE) {
                        runningThread = Thread.currentThread();
                        finishCallback = callback;

                        state = STATE_RUNNING;
                        createRunListener(false);
                        HostStartup.getInstance().setListener(runListener);
                        HostStartup.getInstance().start(false);

                    }
                }
            });
        }
        else if (state == STATE_RUNNING) {
            if (runningThread == Thread.currentThread()) {
                // On the starting thread the new callback replaces any earlier one, so only the
                // latest is notified.
                finishCallback = callback;
            } else {
                //等待,已经有独立线程执行了相关任务
                runLock.lock();
                runLock.unlock();
                callback.onComplete();
            }
        }
        else {
            // Finished, stopped or destroyed: the callback fires at once; in these states
            // ensureUrgentRun does nothing.
            callback.onComplete();
        }
    }

    private static void endFailedRun(int failedState) {
        // Only a running state holds the lock and a pending callback, so a failure in any other
        // state just records the new state.
        boolean wasRunning = state == STATE_RUNNING;
        state = failedState;
        if (wasRunning) {
            runLock.unlock();
            if (finishCallback != null) {
                finishCallback.onComplete();
            }
            runningThread = null;
            finishCallback = null;
        }
    }

    private static void initHttpAndImage() {
        ImageLoader.init(-1, -1);
        HttpManager.getInstance().init(AppConfig.getInstance().getAppContext(), "peiwan"+ File.separator+"http");
    }
}
