/*
 * Asynchronous logger: write optionally prints to the console on the calling thread, then packs
 * the entry into a pooled LogTask and submits it to a TaskSink. The default sink is LogWorker, a
 * thread that drains a queue and runs each task, which calls printer.print and then returns itself
 * to the pool. Builder creates every instance and configures the printer, defaulting to
 * FilePrinter, before the logger exists. flush asks the worker to flush the printer between tasks,
 * and stop discards queued entries, ends the worker and makes later writes skip the file side.
 */
package com.yy.mobile.util.log.logger;

import static com.yy.mobile.util.log.logger.LogConstants.LEVEL_INFO;
import static com.yy.mobile.util.log.logger.LogConstants.PREFIX_INFO;

import android.util.Log;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.log.logger.printer.ConsolePrinter;
import com.yy.mobile.util.log.logger.printer.FilePrinter;
import com.yy.mobile.util.log.logger.printer.Printer;
import com.yy.mobile.util.log.logger.printer.PrinterFactory;
import com.yy.mobile.util.log.logger.printer.writer.LogWriter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GeneralLogger extends AbstractLogger {
    private static final String TAG = "GeneralLogger";

    private Printer printer;
    private TaskSink worker;
    private boolean consoleOutput;
    //logger 停止标志
    private boolean stopped;

    /**
     * Without a sink a LogWorker thread is created and started here; a supplied sink is used as it
     * is and is not started.
     */
    private GeneralLogger(Printer printer, TaskSink worker) {
        this.worker = worker;
        if (this.worker == null) {
            startWorker();
        }

        this.printer = printer;
    }

    public void configureFile(String logDir, String logName) {
        printer.configure(logDir, logName);
    }

    public void setWriter(LogWriter writer) {
        printer.setWriter(writer);
    }

    public String getLogFilePath() {
        return printer.getLogFilePath();
    }

    @Override
    public void flush() {
        // Only the built-in worker can flush; with a custom TaskSink this does nothing.
        if (worker != null && worker instanceof LogWorker) {
            if (worker instanceof Thread) {
                ((Thread) worker).setPriority(Thread.MAX_PRIORITY);
            }
            ((LogWorker) worker).setFlushTask(new Runnable() {
                @Override
                public void run() {
                    if (logLevel < LEVEL_INFO) {
                        // These markers appear only at verbose or debug level. write queues them
                        // like any other line, so they reach the printer after this flush, not
                        // before it.
                        write(PREFIX_INFO, System.currentTimeMillis(), "", TAG, null, "flush!");
                    }
                    printer.flush(true);
                    if (logLevel < LEVEL_INFO) {
                        write(PREFIX_INFO, System.currentTimeMillis(), "", TAG, null, "flush end!");
                    }
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
            });
        }
    }

    @Override
    public void stop() {
        // Queued entries are dropped and the interrupt makes the worker's blocking take throw,
        // which ends its loop. With worker null, write still prints to the console when enabled
        // but queues nothing.
        if (worker instanceof LogWorker) {
            ((LogWorker) worker).clearQueue();
            ((LogWorker) worker).interrupt();
        }
        worker = null;
        stopped = true;
    }

    @Override
    public void setLogLevel(int logLevel) {
        super.setLogLevel(logLevel);
    }

    public void setConsoleOutput(boolean enable) {
        consoleOutput = enable;
    }

    private void startWorker() {
        LogWorker impl = new LogWorker();
        worker = impl;
        impl.start();
    }

    @Override
    public void write(String prefix, long now, String threadName, String tag, Throwable e, String format, Object... args) {
        // Console output happens before the worker check, so it continues after stop.
        if (consoleOutput) {
            ConsolePrinter.print(prefix, tag, e, format, args);
        }
        if (worker == null || printer == null) {
            return;
        }

        // format and args are stored unformatted and only used when printer.print runs on the
        // worker thread, so objects in args are read then, not at the call.
        LogTask task = LogTask.obtain();
        task.throwable = e;
        task.level = prefix;
        task.timestamp = now;
        task.threadName = threadName;
        task.tag = tag;
        task.message = format;
        task.args = args;
        task.printer = printer;

        worker.submit(task);
    }

    private static class LogWorker extends Thread implements TaskSink {
        /**
         * Created with no capacity limit, so put does not wait for room and entries pile up when
         * the printer falls behind.
         */
        private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

        /**
         * Counts tasks that threw anything other than InterruptedException or
         * NullPointerException; once above 5 the loop ends and submit refuses new tasks.
         */
        private int failCount = 0;
        private Runnable currentTask;
        private volatile Runnable flushTask = null;

        public LogWorker() {
        }

        @Override
        public void start() {
            super.start();
        }

        public void clearQueue() {
            try {
                queue.clear();
            } catch (Exception e) {
                Log.e(TAG, "doStop() error", e);
            }
        }

        public synchronized void setFlushTask(Runnable task) {
            flushTask = task;
        }

        @Override
        public void submit(Runnable task) {
            // Example: after the sixth failing task failCount is 6, so every later entry is
            // dropped with this message.
            if (failCount > 5) {
                Log.e(TAG, "GeneralLogger is stop working !");
                return;
            }
            try {
                queue.put(task);
            } catch (InterruptedException e) {
                if (AppConfig.getInstance().isDebug()) {
                    Log.e(TAG, "put log runnable error", e);
                }
            }
        }

        @Override
        public void run() {
            setName("GeneralLog Thread");
            for (; ; ) {
                Runnable pendingFlush;
                // Reading and clearing under the same lock as setFlushTask makes each flush task
                // run at most once.
                synchronized (this) {
                    pendingFlush = flushTask;
                    flushTask = null;
                }
                if (pendingFlush != null) {
                    pendingFlush.run();
                }
                try {
                    currentTask = queue.take();
                    if (currentTask != null)
                        currentTask.run();
                } catch (InterruptedException e) {
                    Log.e(TAG, "run error 1", e);
                    break;
                } catch (NullPointerException e) {
                    Log.e(TAG, "run error 2", e);
                } catch (Throwable e) {
                    failCount++;
                    if (failCount > 5) {
                        break;
                    }
                    try {
                        Log.e(TAG, "run error 3", e);
                    } catch (Throwable t) {
                        Logger2.error(TAG, "run Throwable " + t);
                    }
                }
            }
        }
    }

    public static class Builder {
        private String logDir;
        private String logName;
        /**
         * Stays 0 unless set, which lets every level through once build passes it to the logger.
         */
        private int logLevel;
        private boolean consoleOutput;
        private TaskSink taskSink;
        private Printer printer;
        private LogWriter writer;

        private Builder(String logDir, String logName) {
            this.logDir = logDir;
            this.logName = logName;
        }

        public static Builder create(String logDir, String logName) {
            // A logDir or logName that LogUtils.isEmpty rejects throws here, before anything is
            // built.
            if (LogUtils.isEmpty(logDir) || LogUtils.isEmpty(logName)) {
                throw new RuntimeException(TAG + "logDir and logName must be not empty!");
            }
            return new Builder(logDir, logName);
        }

        public Builder setConsoleOutput(boolean enable) {
            consoleOutput = enable;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setTaskSink(TaskSink taskSink) {
            this.taskSink = taskSink;
            return this;
        }

        public Builder setPrinterFactory(PrinterFactory printerFactory) {
            // The factory's printer is created at once; a null factory clears any earlier choice
            // so build falls back to FilePrinter.
            if (printerFactory != null) {
                this.printer = printerFactory.create();
            } else {
                this.printer = null;
            }
            return this;
        }

        public Builder setWriter(LogWriter writer) {
            this.writer = writer;
            return this;
        }

        public GeneralLogger build() {
            if (printer == null) {
                printer = new FilePrinter();
            }

            // The printer is given the builder's directory, name and writer, which is null unless
            // setWriter was called, before the logger is constructed.
            printer.configure(logDir, logName);
            printer.setWriter(writer);

            GeneralLogger logger = new GeneralLogger(printer, taskSink);
            logger.setLogLevel(logLevel);
            logger.setConsoleOutput(consoleOutput);
            return logger;
        }
    }

    private static class LogTask implements Runnable {

        /**
         * At most 500 finished tasks are kept for reuse; beyond that a recycled task is left out
         * of the pool.
         */
        private static final int MAX_POOL_SIZE = 500;

        private static int poolSize;
        /**
         * Head of a singly linked free list threaded through nextInPool, guarded by POOL_LOCK
         * together with poolSize.
         */
        private static LogTask pool;
        private static final Object POOL_LOCK = new Object();

        private LogTask nextInPool;

        public Throwable throwable;
        public String level;
        public long timestamp;
        public String threadName;
        public String tag;
        public String message;
        public Object[] args;

        public Printer printer;

        @Override
        public void run() {
            // A task without a printer returns without recycling. recycle follows print, so a task
            // whose print throws is not returned to the pool.
            if (printer == null) {
                return;
            }
            printer.print(level, timestamp, threadName, tag, throwable, message, args);
            recycle();
        }

        private void clearFields() {
            threadName = null;

            level = null;
            tag = null;
            message = null;
            args = null;
            timestamp = 0;
            throwable = null;

            printer = null;
        }

        /**
         * Pops the list head when one is free, otherwise allocates; either way the task's fields
         * start cleared, since recycle clears them before pooling.
         */
        public static LogTask obtain() {
            synchronized (POOL_LOCK) {
                if (pool != null) {
                    final LogTask m = pool;
                    pool = m.nextInPool;
                    m.nextInPool = null;
                    poolSize--;
                    return m;
                }
            }
            return new LogTask();
        }

        void recycle() {
            // Cleared before pooling so a pooled task keeps no reference to old messages, args or
            // the printer.
            clearFields();
            synchronized (POOL_LOCK) {
                if (poolSize < MAX_POOL_SIZE) {
                    nextInPool = pool;
                    pool = this;
                    poolSize++;
                    return;
                }
            }
        }
    }
}
