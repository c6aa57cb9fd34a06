/*
 * Runs Runnables on the main thread or on one of three lazily created worker threads chosen by a
 * priority constant, with optional before and after callbacks delivered to the caller's looper or
 * the main thread. postTaskDelayed queues a mainTask on the target handler; when a before callback
 * exists it hops to the origin looper to run it and reposts wrapperTask, which runs the task,
 * rethrows any exception on the main thread and posts the after callback. pendingTasks maps each
 * task to its mainTask and priority so removeTask can cancel queued work. A monitor thread backs a
 * debug-build 30-second watchdog.
 */
package com.yy.mobile.backgroundprocess.Util;

import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.LogHelper;

import java.util.HashMap;

public class ThreadManager {
    /**
     * Each worker thread and its handler are created together by the create methods; destroy
     * clears only the thread fields, which is enough for postTaskDelayed to recreate both on the
     * next post.
     */
    static HandlerThread sBackgroundThread;
    static HandlerThread sWorkThread;
    static HandlerThread sNormalThread;

    static NamedHandler sBackgroundHandler;
    static NamedHandler sWorkHandler;
    static NamedHandler sNormalHandler;

    /**
     * Keyed by the caller's task, so posting the same Runnable again replaces the earlier holder
     * and removeTask can then cancel only the latest posting. Guarded by synchronizing on the map
     * itself, since posting, running and removal happen on different threads.
     */
    static HashMap<Object, TaskHolder> pendingTasks = new HashMap<Object, TaskHolder>();

    /**
     * Main-looper handler, created on the first postTaskDelayed; the monitor handler is instead
     * created once in the static block below and destroy never touches it.
     */
    static NamedHandler sMainHandler;
    static NamedHandler sMonitorHandler;

    static {
        if(sMonitorHandler == null) {
            // The monitor has its own thread so the watchdog can still fire while a worker thread
            // is stuck inside a task.
            HandlerThread t = new HandlerThread("MonitorThread", 9);
            t.start();
            sMonitorHandler = new NamedHandler("MonitorThread", t.getLooper());
        }
    }

    final static long MONITOR_TIMEOUT_MS = 10 * 1000L;

    //后台线程的优先级全部调低成后台线程
    public static final int THREAD_BACKGROUND = 0;
    //主要的工作线程
    public static final int THREAD_WORK = 1;
    //默认就运行在主线程
    public static final int THREAD_MAIN = 2;
    //常规线程，优先级和ui线程一样
    public static final int THREAD_NORMAL = 3;

    private ThreadManager() {

    }

    /**
     * Central posting routine that the other post methods call with fixed arguments; a null task
     * is ignored. returnMainThread sends before and after callbacks to the main thread; otherwise
     * they go to the calling thread's looper. delayed is the postDelayed delay in milliseconds
     * before mainTask starts on the target thread.
     */
    public static void postTaskDelayed(int priority, Runnable beforeTask, Runnable task,
                                       Runnable afterTask, boolean returnMainThread, long delayed) {
        if(task == null) {
            return;
        }
        // Created lazily because even worker-thread tasks need it to report exceptions and deliver
        // callbacks.
        if(sMainHandler == null) {
            createMainHandler();
        }
        Handler handler;
        // The unsynchronized null checks are a fast path; the synchronized create methods re-check
        // before building a thread. Priority values other than the four constants fall back to the
        // main handler.
        switch (priority) {
            case THREAD_BACKGROUND:
                if(sBackgroundThread == null || sBackgroundHandler == null)
                    createBackgroundThread();
                handler = sBackgroundHandler;
                break;
            case THREAD_WORK:
                if(sWorkThread == null || sWorkHandler == null)
                    createWorkThread();
                handler = sWorkHandler;
                break;
            case THREAD_MAIN:
                handler = sMainHandler;
                break;
            case THREAD_NORMAL:
                if(sNormalThread == null || sNormalHandler == null) {
                    createNormalThread();
                }
                handler = sNormalHandler;
                break;
            default:
                handler = sMainHandler;
                break;
        }
        if(handler == null) {
            return;
        }

        // For example, a post from a worker HandlerThread with returnMainThread false captures
        // that worker's looper, while a post from a plain Thread without a looper captures the
        // main looper. Null is captured only when returnMainThread is true, and that case is
        // routed to the main handler below.
        final Looper beginLooper = returnMainThread ? null : Looper.myLooper() != null ? Looper.myLooper() : sMainHandler.getLooper();
        final Handler finalHandler = handler;

        final Runnable wrapperTask = new Runnable() {

            @Override
            public void run() {

                Runnable blockDetect = null;

                // The watchdog is armed before the task runs and disarmed after it, so it fires
                // only if the task is still running 30 seconds later.
                if(AppConfig.getInstance().isDebuggable()) {
                    if(sMonitorHandler != null) {
                        blockDetect = new Runnable() {
                            @Override
                            public void run() {
                                // Throwing on the main thread rather than the monitor thread
                                // crashes the app visibly; the check is skipped while a debugger
                                // is attached, since a task paused at a breakpoint would otherwise
                                // trip it.
                                sMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!Debug.isDebuggerConnected()) {
                                            throw new RuntimeException("这里使用了ThreadManager.post函数运行了一个超过30s的任务，请查看这个任务是否是非常耗时的任务，或者存在死循环，或者存在死锁，或者存在一直卡住线程的情况，如果存在上述情况请解决或者使用ThreadManager.execute函数放入线程池执行该任务。",
                                                            new Throwable(task.toString()));
                                        }
                                    }
                                });
                            }
                        };
                    }
                    if(sMonitorHandler != null) {
                        // 如果30秒钟没执行完，抛一个异常
                        sMonitorHandler.postDelayed(blockDetect, 30000L);
                    }
                }

                // Dropped before running, so a removeTask issued from inside the task or
                // afterwards finds nothing to cancel.
                synchronized (pendingTasks) {
                    pendingTasks.remove(task);
                }
                try {
                    task.run();
                } catch (final Throwable ex) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(getStackTraceText(ex), ex);
                        }
                    });
                }

                // Reached even when the task threw, because the catch above doesn't leave the
                // method.
                if(AppConfig.getInstance().isDebuggable()) {
                    if(sMonitorHandler != null) {
                        sMonitorHandler.removeCallbacks(blockDetect);
                    }
                }

                // Posted rather than run inline, so it executes on the captured looper: the main
                // thread when returnMainThread is set or the caller was on main, otherwise the
                // caller's own looper.
                if (afterTask != null) {
                    if (returnMainThread || beginLooper == sMainHandler.getLooper()) {
                        sMainHandler.post(afterTask);
                    } else {
                        final Handler runningHandler = new Handler(beginLooper);
                        runningHandler.post(afterTask);
                    }
                }

            }
        };

        // This is what the target handler queues and what removeTask cancels. With a beforeTask it
        // only bounces: beforeTask runs on the origin looper, which then posts wrapperTask back to
        // the target, giving the order before, task, after with each on its intended thread.
        // Without one it runs wrapperTask inline on the target thread.
        Runnable mainTask = new Runnable() {
            @Override
            public void run() {
                if (beforeTask != null) {
                    if (returnMainThread || beginLooper == sMainHandler.getLooper()) {
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                beforeTask.run();
                                finalHandler.post(wrapperTask);
                            }
                        });
                    } else {
                        final Handler runningHandler = new Handler(beginLooper);
                        runningHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                beforeTask.run();
                                finalHandler.post(wrapperTask);
                            }
                        });
                    }
                } else {
                    wrapperTask.run();
                }
            }
        };

        // Registered before posting so a removeTask issued right after this call already finds the
        // mainTask.
        synchronized (pendingTasks) {
            pendingTasks.put(task, new TaskHolder(mainTask, priority));
        }
        handler.postDelayed(mainTask, delayed);
    }

    public static void postTaskWithFlag(int priority, Runnable beforeTask, Runnable task,
                                        Runnable afterTask, boolean returnMainThread) {

        postTaskDelayed(priority, beforeTask, task, afterTask, returnMainThread, 0L);

    }

    public static void postWithDone(int priority, Runnable task, Runnable done) {
        postTaskDelayed(priority, null, task, done, false, 0L);
    }

    public static void postWithCallbacks(int priority, Runnable begin, Runnable task, Runnable done) {
        postTaskDelayed(priority, begin, task, done, false, 0L);
    }

    public static void post(int priority, Runnable task) {
        postTaskDelayed(priority, null, task, null, false, 0L);
    }

    public static void postDelayed(int priority, Runnable task, long time) {
        postTaskDelayed(priority, null, task, null, false, time);
    }

    /**
     * Cancels a task only while its mainTask is still waiting in the target queue; once mainTask
     * has run, for example while the beforeTask is pending, removeCallbacks has no effect, though
     * the map entry is still dropped.
     */
    public static void removeTask(Runnable task) {
        if (task == null) {
            return;
        }
        TaskHolder taskHolder;
        synchronized (pendingTasks) {
            taskHolder = pendingTasks.get(task);
        }
        if (taskHolder == null) {
            return;
        }
        Runnable mainTask = taskHolder.getRunnable();
        if (mainTask != null) {
            // Picks the handler from the priority stored at post time. Unknown priorities were
            // queued on the main handler, but the default case removes nothing there, so only the
            // map entry goes.
            switch (taskHolder.getPriority()) {
                case THREAD_BACKGROUND:
                    if (sBackgroundHandler != null) {
                        sBackgroundHandler.removeCallbacks(mainTask);
                    }
                    break;
                case THREAD_MAIN:
                    if (sMainHandler != null) {
                        sMainHandler.removeCallbacks(mainTask);
                    }
                    break;
                case THREAD_NORMAL:
                    if (sNormalHandler != null) {
                        sNormalHandler.removeCallbacks(mainTask);
                    }
                    break;
                case THREAD_WORK:
                    if (sWorkHandler != null) {
                        sWorkHandler.removeCallbacks(mainTask);
                    }
                    break;
                default:
                    break;

            }
            synchronized (pendingTasks) {
                pendingTasks.remove(task);
            }
        }
    }

    /**
     * Class-level synchronization makes concurrent first posts build one thread;
     * HandlerThread.getLooper blocks until the started thread has prepared its looper.
     */
    private static synchronized void createBackgroundThread() {
        if (sBackgroundThread == null) {
            sBackgroundThread = new HandlerThread("BackgroundHandler", Process.THREAD_PRIORITY_BACKGROUND);
            sBackgroundThread.start();
            sBackgroundHandler = new NamedHandler("BackgroundHandler", sBackgroundThread.getLooper());
        }
    }

    private static synchronized void createWorkThread() {
        if(sWorkThread == null) {
            sWorkThread = new HandlerThread("WorkHandler", 5);
            sWorkThread.start();
            sWorkHandler = new NamedHandler("WorkHandler", sWorkThread.getLooper());
        }
    }

    private static synchronized void createNormalThread() {
        if(sNormalThread == null) {
            sNormalThread = new HandlerThread("sNormalHandler", Process.THREAD_PRIORITY_DEFAULT);
            sNormalThread.start();
            sNormalHandler = new NamedHandler("sNormalHandler", sNormalThread.getLooper());
        }
    }

    private static synchronized void createMainHandler() {
        if(sMainHandler == null) {
            sMainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    /**
     * Passes the Process priority constant to Thread.setPriority on the background and work
     * threads if they exist; the normal thread is left as it is.
     */
    public static void raiseThreadPriority() {
        if (sBackgroundThread != null) {
            sBackgroundThread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        if (sWorkThread != null) {
            sWorkThread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    /**
     * Quits the loopers of the three worker threads, discarding their queued messages, and clears
     * the thread fields. Handlers, pendingTasks, the main handler and the monitor thread stay in
     * place; the next post for a priority sees a null thread and builds a new thread and handler.
     */
    public static synchronized void destroy() {
        if(sBackgroundThread != null) {
            sBackgroundThread.quit();
            try {
                sBackgroundThread.interrupt();
            } catch (Throwable e) {
                LogHelper.error("ThreadManager", "destroy sBackgroundThread Exception " + e);
            }
            sBackgroundThread = null;
        }
        if(sWorkThread != null) {
            sWorkThread.quit();
            try {
                sWorkThread.interrupt();
            } catch (Throwable e) {
                LogHelper.error("ThreadManager", "destroy sWorkThread Exception " + e);
            }
            sWorkThread = null;
        }

        if(sNormalThread != null) {
            sNormalThread.quit();
            try {
                sNormalThread.interrupt();
            } catch (Throwable e) {
                LogHelper.error("ThreadManager", "destroy sNormalThread Exception " + e);
            }
            sNormalThread = null;
        }
    }

    /**
     * Creates the background thread if needed, so callers can build their own handlers on its
     * looper.
     */
    public static Looper getBackgroundLooper() {
        createBackgroundThread();
        return sBackgroundThread.getLooper();
    }

    public static Looper getWorkLooper() {
        createWorkThread();
        return sWorkThread.getLooper();
    }

    /**
     * Runnable carrying a tag that the caller sets and reads back; the tag is null until setTag is
     * called.
     */
    public abstract static class TaggedRunnable implements Runnable {

        private Object tag;

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return tag;
        }

    }


    /**
     * 当消息队列当空闲比较耗时，不在意时间的任务
     */
    public static void postWhenIdle(Runnable runnable) {
        // Runs the runnable once on the main thread, either when the main queue next goes idle or
        // after 10 seconds, whichever comes first.
        new IdleTask(runnable).registerIdle();
    }

    /**
     * The idle callback and the timeout fallback both run on the main thread, so they can't
     * overlap: whichever runs first removes the other before calling runnable, which therefore
     * runs once.
     */
    private static class IdleTask implements MessageQueue.IdleHandler {

        /**
         * Read reflectively from the main Looper's mQueue field when the class first loads; if the
         * read fails it stays null and registerIdle throws an Error.
         */
        private final static MessageQueue mainQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(),
                "mQueue");

        private final static Handler idleHandler = new NamedHandler("IdleHandler", Looper.getMainLooper());

        public IdleTask(Runnable runnable) {
            this.runnable = runnable;
        }

        private Runnable runnable;


        @Override
        public boolean queueIdle() {
            // Cancels the 10-second fallback; returning false makes MessageQueue drop this idle
            // handler after this single call.
            idleHandler.removeCallbacks(idleRunnable);
            runnable.run();
            return false;
        }

        public void registerIdle() {
            if (mainQueue != null) {
                //如果十秒钟队列都没有空闲说明卡得很厉害，再不执行这个任务就浪费了
                idleHandler.postDelayed(idleRunnable, 1000 * 10);
                mainQueue.addIdleHandler(this);
            } else {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }
        }

        /**
         * Fallback path: unregisters the idle handler first so queueIdle can't run the task a
         * second time.
         */
        private final Runnable idleRunnable = new Runnable() {
            @Override
            public void run() {
                if (mainQueue != null)
                    mainQueue.removeIdleHandler(IdleTask.this);
                runnable.run();
            }
        };
    }

    /**
     * Pairs the posted mainTask with the priority it was posted at, since removeTask needs both to
     * reach the right handler.
     */
    private static class TaskHolder {

        public TaskHolder(Runnable runnable, Integer priority) {
            this.runnable = runnable;
            this.priority = priority;
        }

        private Runnable runnable;

        private Integer priority;

        public Runnable getRunnable() {
            return runnable;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * True only on the main thread; a worker HandlerThread or a thread without a looper gives
     * false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Used as the message of the exception rethrown on the main thread, so the crash carries the
     * original stack trace as text.
     */
    public static String getStackTraceText(Throwable throwable) {
        return Log.getStackTraceString(throwable);

    }
}
