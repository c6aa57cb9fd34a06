/*
 * Schedules perf SDK work on a shared eight-thread priority pool, on the main thread, or when the
 * main thread next goes idle. Posted tasks are wrapped in pooled PrioritizedTask objects. A delay
 * is served by posting a wrapper to the main-thread handler, which hands the task to the pool when
 * it fires. Three maps keyed by the caller's Runnable (delayedTasks, runningTasks and the static
 * idleTasks) let cancel reach a task while it waits on the handler, in the pool's queue, or for
 * idle. Completion callbacks run on the main thread, and only after the task returns normally.
 */
package com.yy.mobile.perf.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.util.Log;

import com.yy.mobile.perf.collect.PerfUtils;
import com.yy.mobile.perf.log.PerfLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 提供如下能力：
 * 1、任务分级调度，可区分主线程IdleHandler，主线程，异步优先级，以及串行执行（在Serial里实现）。
 * 2、独立管理任务线程池的大小，生命周期等。
 * 3、能够取消已经post的Runnable，包括待post和内存任务队列中两种状态。
 */
public class PerfTaskExecutor implements MainExecutor{
    private static final int MAX_THREADS = 8;//异步线程池的线程数

    public static final int PRIORITY_HIGHEST = FifoPriorityThreadPoolExecutor.PRIORITY_HIGHEST;
    public static final int PRIORITY_DEFAULT = FifoPriorityThreadPoolExecutor.PRIORITY_DEFAULT;
    public static final int PRIORITY_MEDIUM = FifoPriorityThreadPoolExecutor.PRIORITY_MEDIUM;
    public static final int PRIORITY_LOW = FifoPriorityThreadPoolExecutor.PRIORITY_LOW;
    public static final int PRIORITY_LOWEST = FifoPriorityThreadPoolExecutor.PRIORITY_LOWEST;

    /**
     * Double-checked singleton; volatile makes a fully built instance visible to other threads.
     */
    private static volatile MainExecutor instance;
    /**
     * Static, so every PerfTaskExecutor shares this one pool; shutdown sets it to null and nothing
     * recreates it, after which executeTask drops tasks without running them.
     */
    private static FifoPriorityThreadPoolExecutor executor;
    //主线程的handler
    private static volatile NamedHandler mainHandler;
    private static Thread mainThread = null;
    private static int processId = -1;
    /**
     * Entries leave when the idle task runs, times out, or is removed.
     */
    private static final HashMap<Runnable, IdleTask> idleTasks = new HashMap<Runnable, IdleTask>();
    /**
     * Maps each caller Runnable to the main-handler wrapper that will start it after its delay, so
     * cancel can pull that wrapper off the handler.
     */
    private final HashMap<Runnable, Runnable> delayedTasks;
    /**
     * Maps each caller Runnable to its pool wrapper from submission until it starts, so cancel can
     * remove it from the pool's queue.
     */
    private final HashMap<Runnable, Runnable> runningTasks;

    static {
        executor = new FifoPriorityThreadPoolExecutor(MAX_THREADS,
                FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);
    }

    private PerfTaskExecutor() {
        delayedTasks = new HashMap<Runnable, Runnable>();
        runningTasks = new HashMap<Runnable, Runnable>();
    }

    public static MainExecutor getInstance() {
        if (instance == null) {
            synchronized (PerfTaskExecutor.class) {
                if (instance == null) {
                    instance = new PerfTaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * Shutting down the current PerfTaskExecutor nulls the shared static pool before the
     * replacement is installed; later getInstance calls, including those from SerialExecutorImpl,
     * reach the new instance.
     */
    public static void setInstance(MainExecutor mainExecutor) {
        if (instance != null) {
            synchronized (PerfTaskExecutor.class) {
                if (instance instanceof PerfTaskExecutor) {
                    ((PerfTaskExecutor) instance).shutdown();
                }
            }
        }
        instance = mainExecutor;
    }

    /**
     * post task to perf sdk work thread
     *
     * @param runnable
     */
    public void post(Runnable runnable) {
        this.postDelayed(runnable, 0);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        postDelayedWithCallbackAndPriority(runnable, null, delayMillis, PRIORITY_DEFAULT);
    }

    @Override
    public void postDelayedWithPriority(Runnable runnable, long delayMillis, int priority) {
        postDelayedWithCallbackAndPriority(runnable, null, delayMillis, priority);
    }

    @Override
    public void postDelayedWithCallback(Runnable runnable, Runnable callback, long delayMillis) {
        postDelayedWithCallbackAndPriority(runnable, callback, delayMillis, PRIORITY_DEFAULT);
    }

    @Override
    public void postDelayedWithCallbackAndPriority(final Runnable task, final Runnable callback, long delayMillis, int priority) {
        if (task != null) {
            // Negative delays are treated as immediate.
            if (delayMillis < 0) {
                delayMillis = 0;
            }

            // Clamps priority to 0..14; for example, 20 becomes 14 and -3 becomes 0.
            if (priority > PRIORITY_HIGHEST) {
                priority = PRIORITY_HIGHEST;
            } else if (priority < PRIORITY_LOWEST) {
                priority = PRIORITY_LOWEST;
            }
            // Reuses a recycled wrapper when the free list has one; null means the list is empty
            // and a new wrapper is built.
            PrioritizedTask prioritizedTask = PrioritizedTask.obtain();
            if (prioritizedTask == null) {
                prioritizedTask = new PrioritizedTask() {
                    public void run() {
                        try {
                            if (priority != PRIORITY_DEFAULT) {
                                Process.setThreadPriority(priority);
                            }
                            // Removed before the task runs: once started, the wrapper has left the
                            // pool's queue, so cancel has nothing left to remove there.
                            synchronized (runningTasks) {
                                runningTasks.remove(task);
                            }
                            task.run();
                            if (callback != null) {
                                // Reached only when task.run returns normally.
                                getMainHandler().post(callback);
                            }
                        } catch (Throwable throwable) {
                            synchronized (runningTasks) {
                                runningTasks.remove(task);
                            }
                            PerfLogger.error("PerfTaskExecutor execute error one:", throwable, "");
                            // In debug builds the failure is rethrown on the main thread, so it
                            // surfaces as a crash and not only as a log line.
                            if (PerfUtils.isDebug()) {
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        throw new RuntimeException(getStackTrace(throwable), throwable);
                                    }
                                });
                            }
                        } finally {
                            // Pool threads are reused, so a changed thread priority is reset to
                            // PRIORITY_DEFAULT before the next task.
                            if (priority != PRIORITY_DEFAULT) {
                                try {
                                    Process.setThreadPriority(PRIORITY_DEFAULT);
                                } catch (Throwable ignored) {
                                }
                            }
                            recycle();
                        }
                    }
                };
            }
            prioritizedTask.task = task;
            prioritizedTask.callback = callback;
            prioritizedTask.priority = priority;
            // A delayed task waits on the main-thread handler, and its wrapper then submits it to
            // the pool from the main thread; with no delay the task is submitted from the calling
            // thread.
            if (delayMillis > 0L) {
                final PrioritizedTask current = prioritizedTask;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (delayedTasks) {
                            delayedTasks.remove(task);
                        }
                        executeTask(current);
                    }
                };
                synchronized (delayedTasks) {
                    // Posting the same Runnable again replaces this entry, so cancel can then
                    // remove only the latest delayed wrapper.
                    delayedTasks.put(task, runnable);
                }
                postOnMainThread(runnable, delayMillis);
            } else {
                executeTask(prioritizedTask);
            }
        }
    }

    private void executeTask(PrioritizedTask t) {
        if (t != null && t.task != null) {
            try {
                FifoPriorityThreadPoolExecutor pool = executor;
                if (pool != null && !pool.isShutdown()) {
                    synchronized (runningTasks) {
                        // Recorded before execute, so cancel can find the task from the moment it
                        // is queued.
                        runningTasks.put(t.task, t);
                    }
                    // execute queues this wrapper directly without newTaskFor, so
                    // PrioritizedTask.compareTo sets its place in the queue.
                    pool.execute(t);
                }
            } catch (final Throwable throwable) {
                if (PerfUtils.isDebug()) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            throw new RuntimeException(getStackTrace(throwable), throwable);
                        }
                    });
                }
                PerfLogger.error("PerfTaskExecutor execute error two:", throwable, "");
            }
        }
    }

    @Override
    public void cancel(Runnable task) {
        if (task != null) {
            Runnable delayedTask;
            synchronized (delayedTasks) {
                delayedTask = delayedTasks.remove(task);
            }
            if (delayedTask != null) {
                getMainHandler().removeCallbacks(delayedTask);
            }
            Runnable runningTask;
            synchronized (runningTasks) {
                runningTask = runningTasks.remove(task);
            }
            removeIdleTask(task);
            if (runningTask != null) {
                try {
                    if (executor != null) {
                        // ThreadPoolExecutor.remove succeeds only while the wrapper is still
                        // queued; its result is ignored.
                        executor.remove(runningTask);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    //可以控制顺序
    @Override
    public SerialExecutor newSerialExecutor() {
        return new SerialExecutorImpl();
    }

    @Override
    public void postOnMainThread(Runnable task, long delayMillis) {
        if (task != null) {
            // The task runs on the main thread after delayMillis; a null task is ignored.
            getMainHandler().postDelayed(task, delayMillis);
        }
    }

    @Override
    public void addIdleTask(Runnable task) {
        IdleTask idleTask = new IdleTask(task);
        synchronized (idleTasks) {
            idleTasks.put(task, idleTask);
        }
        idleTask.register();
    }

    @Override
    public void removeIdleTask(Runnable task) {
        if (task != null) {
            // Also drops any main-thread posting of this same Runnable made through
            // postOnMainThread.
            getMainHandler().removeCallbacks(task);
            IdleTask idleTask;
            synchronized (idleTasks) {
                idleTask = idleTasks.remove(task);
            }
            if (idleTask != null) {
                idleTask.unregister();
            }
        }
    }

    @Override
    public boolean isMainThread() {
        Thread currentThread = Thread.currentThread();
        if (mainThread == null) {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                mainThread = mainLooper.getThread();
            }
        }
        return mainThread == currentThread;
    }

    public synchronized void shutdown() {
        if (executor != null) {
            try {
                // ThreadPoolExecutor.shutdown lets already-queued tasks finish but rejects new
                // ones; nulling the field then makes executeTask stop submitting.
                executor.shutdown();
            } catch (Throwable throwable) {
                PerfLogger.warning("PerfTaskExecutor", "Empty Catch on destroy", throwable);
            }
            executor = null;
        }
    }

    public static int getProcessId() {
        // -1 marks the pid as not yet read; it is read once and then cached.
        if (processId == -1) {
            processId = Process.myPid();
        }
        return processId;
    }

    /**
     * Higher priority values sort first; with no sequence tie-breaker, PriorityBlockingQueue gives
     * no order among tasks of equal priority.
     */
    private abstract static class PrioritizedTask implements Prioritized, Comparable, Runnable {
        /**
         * Link in the static free list; it is non-null only while the object sits in the pool.
         */
        private PrioritizedTask nextInPool;
        Runnable task;
        Runnable callback;
        int priority;

        public int compareTo(Object the) {
            Prioritized another = (Prioritized) the;
            return comparePriority(another);
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public int hashCode() {
            return priority;
        }

        public int comparePriority(Prioritized another) {
            return another.getPriority() - priority;
        }

        private void reset() {
            task = null;
            callback = null;
            priority = PRIORITY_DEFAULT;
        }

        private static final Object poolLock = new Object();
        private static final int MAX_POOL_SIZE = 100;
        /**
         * Head of a singly linked free list guarded by poolLock and holding at most MAX_POOL_SIZE
         * wrappers.
         */
        private static PrioritizedTask pool;
        private static int poolSize = 0;

        public static PrioritizedTask obtain() {
            PrioritizedTask task = null;
            synchronized(poolLock) {
                if (pool != null) {
                    task = pool;
                    pool = task.nextInPool;
                    task.nextInPool = null;
                    --poolSize;
                }

                return task;
            }
        }

        /**
         * Fields are cleared first, so a pooled wrapper keeps no reference to the finished task or
         * callback; once 100 are pooled, further wrappers are left for garbage collection.
         */
        void recycle() {
            this.reset();
            synchronized(poolLock) {
                if (poolSize < MAX_POOL_SIZE) {
                    this.nextInPool = pool;
                    pool = this;
                    ++poolSize;
                }

            }
        }
    }

    private static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * Runs a Runnable once on the main thread when the main MessageQueue goes idle, with a
     * 10-second fallback through timeoutHandler. Both paths run on the main looper, and whichever
     * runs first cancels the other and clears the idleTasks entry.
     */
    private static class IdleTask implements MessageQueue.IdleHandler {
        private static final MessageQueue mainQueue;
        private static final Handler timeoutHandler;
        private final Runnable timeoutRunnable;

        private Runnable runnable;

        public IdleTask(Runnable r) {
            this.timeoutRunnable = new Runnable() {
                public void run() {
                    // The timeout fired first, so the idle handler is detached to keep the
                    // runnable from running twice.
                    if (IdleTask.mainQueue != null) {
                        IdleTask.mainQueue.removeIdleHandler(IdleTask.this);
                    }

                    runnable.run();
                    synchronized (idleTasks) {
                        idleTasks.remove(runnable);
                    }
                }
            };
            runnable = r;
        }

        @Override
        public boolean queueIdle() {
            // Idle came first, so the pending timeout is cancelled.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            runnable.run();
            synchronized (idleTasks) {
                idleTasks.remove(runnable);
            }
            // false tells MessageQueue to drop this handler after this one call.
            return false;
        }

        public void register() {
            if (mainQueue == null) {
                // mainQueue is null when the reflective read in the static block fails, and
                // registration then fails with an Error.
                throw new Error("CustomIdelHandler main thread queue is null!");
            }
            timeoutHandler.postDelayed(timeoutRunnable, 10000L);
            mainQueue.addIdleHandler(this);
        }

        public void unregister() {
            if (mainQueue != null) {
                mainQueue.removeIdleHandler(this);
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        }

        static {
            // Reads the main Looper's private mQueue field by reflection; ReflectionHelper returns
            // null if that fails.
            mainQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");
            timeoutHandler = new NamedHandler("IdleHandler", Looper.getMainLooper());
        }
    }

    /**
     * Runs posted tasks one after another: queue keeps caller Runnables in order, taskMap maps
     * each to its wrapper, running marks that the head is in flight, and current holds the head's
     * wrapper until it starts.
     */
    private static class SerialExecutorImpl implements SerialExecutor {

        private ArrayList<Runnable> queue;
        private HashMap<Runnable, DelayedTask> taskMap;
        private boolean running;
        private DelayedTask current;

        private SerialExecutorImpl() {
            queue = new ArrayList();
            taskMap = new HashMap();
            running = false;
        }

        /**
         * Starts the head only when nothing is in flight. A task's delay counts from when it
         * reaches the head: for two tasks posted together with 100 ms each, the second starts
         * about 100 ms after the first finishes.
         */
        private void runNext() {
            DelayedTask task = null;
            synchronized (this) {
                if (running) {
                    return;
                }
                if (!running && queue.size() > 0) {
                    task = taskMap.get(queue.get(0));
                    current = task;
                    running = true;
                }
            }
            if (task != null) {
                // Sends the wrapper through the installed singleton with a null callback, since
                // the wrapper posts the caller's callback itself.
                PerfTaskExecutor.getInstance().postDelayedWithCallbackAndPriority(task,
                        null, task.delayMillis, task.priority);
            }
        }

        public void postDelayed(Runnable runnable, long delayMillis) {
            postDelayedWithPriority(runnable, delayMillis, PRIORITY_DEFAULT);
        }

        public void postDelayedWithPriority(Runnable runnable, long delayMillis, int priority) {
            postDelayedWithCallbackAndPriority(runnable, null, delayMillis, priority);
        }

        public void postDelayedWithCallback(Runnable runnable, Runnable callback, long delayMillis) {
            postDelayedWithCallbackAndPriority(runnable, callback, delayMillis, PRIORITY_DEFAULT);
        }

        public void postDelayedWithCallbackAndPriority(final Runnable task, final Runnable callback, long delayMillis, int priority) {
            if (task != null) {
                DelayedTask delayedTask = new DelayedTask() {
                    public void run() {
                        synchronized (SerialExecutorImpl.this) {
                            // A head task cancelled before it started has already handed over.
                            if (current != this) {
                                return;
                            }
                            // Clearing current marks the wrapper as started, so a later cancel
                            // won't advance the queue a second time.
                            current = null;
                        }
                        try {
                            task.run();
                        } finally {
                            // Runs even if the task throws, so the queue keeps moving; the
                            // callback below is skipped in that case.
                            synchronized (SerialExecutorImpl.this) {
                                queue.remove(task);
                                taskMap.remove(task);
                                running = false;
                            }
                            runNext();
                        }
                        if (callback != null) {
                            getMainHandler().post(callback);
                        }
                    }
                };
                delayedTask.task = task;
                delayedTask.callback = callback;
                delayedTask.delayMillis = delayMillis;
                delayedTask.priority = priority;
                synchronized (this) {
                    // Reposting a Runnable that is already queued moves it to the tail and
                    // replaces its wrapper.
                    queue.remove(task);
                    queue.add(task);
                    taskMap.put(task, delayedTask);
                }
                // Starts this task now if the executor was idle; otherwise it waits its turn.
                runNext();
            }
        }

        /**
         * Removes the task from the serial queue and cancels its wrapper in the singleton. If it
         * was the head and hadn't started, the next task is started here; if it had started,
         * current is already null and the wrapper's finally block advances the queue.
         */
        public void cancel(Runnable task) {
            if (task != null) {
                PrioritizedTask delayedTask = null;
                boolean advance = false;
                synchronized (this) {
                    queue.remove(task);
                    delayedTask = taskMap.remove(task);
                    if (delayedTask != null && delayedTask == current) {
                        current = null;
                        running = false;
                        advance = true;
                    }
                }
                if (delayedTask != null) {
                    PerfTaskExecutor.getInstance().cancel(delayedTask);
                }
                if (advance) {
                    runNext();
                }
            }
        }
    }

    /**
     * Carries an arbitrary object alongside the Runnable; getTag returns the last value passed to
     * setTag, or null.
     */
    public abstract static class TaggedRunnable implements Runnable {
        private Object tag;

        public TaggedRunnable() {
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public Object getTag() {
            return this.tag;
        }
    }

    /**
     * The serial executor applies delayMillis when the task reaches the head of its queue.
     */
    private abstract static class DelayedTask extends PrioritizedTask {
        //毫秒
        long delayMillis;

        private DelayedTask() {
            super();
        }
    }

    /**
     * Creates one handler on the main looper on first use, with double-checked locking on the
     * volatile field.
     */
    private static NamedHandler getMainHandler(){
        if (mainHandler == null) {
            synchronized (PerfTaskExecutor.class) {
                if (mainHandler == null) {
                    mainHandler = new NamedHandler("MainThreadHandler + " + MAX_THREADS, Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
