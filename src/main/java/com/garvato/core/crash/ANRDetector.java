package com.garvato.core.crash;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.Logger2;

/**
 * Watchdog of the main thread: posts a tick to the main looper every few seconds, and when a tick
 * is not handled in time logs the main thread's stack, so the place of a hang can be found in the
 * logs. A hang is logged once until the main thread runs again.
 */
public class ANRDetector extends Thread {

	private static final String TAG = "ANRDetector";

	/** The main thread must handle a tick within this time. */
	private static final long TIMEOUT_MS = 5000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private volatile long tick;

	private volatile long handledTick;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			handledTick = tick;
		}
	};

	public ANRDetector() {
		super("ANRDetector");
		setDaemon(true);
	}

	@Override
	public void run() {
		boolean reported = false;
		while (!isInterrupted()) {
			tick++;
			mainHandler.post(ticker);
			try {
				Thread.sleep(TIMEOUT_MS);
			} catch (InterruptedException e) {
				return;
			}
			if (handledTick != tick) {
				if (!reported) {
					reported = true;
					logMainThreadStack();
				}
			} else {
				reported = false;
			}
		}
	}

	private void logMainThreadStack() {
		StringBuilder sb = new StringBuilder("main thread blocked for more than ")
				.append(TIMEOUT_MS).append(" ms:");
		for (StackTraceElement e : Looper.getMainLooper().getThread().getStackTrace()) {
			sb.append("\n\tat ").append(e);
		}
		Logger2.error(TAG, sb.toString());
	}
}
