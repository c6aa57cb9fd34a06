/*
 * Runs work and client notifications on the main thread through one Handler on the main looper;
 * the notify methods wrap CoreManager.notifyClients in a Runnable and hand it to
 * performInMainThread.
 */
package com.garvato.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.ICoreClient;

/**
 * 在主线程执行任务和通知 Client
 */
public class HandlerCoreImpl extends AbstractBaseCore implements IHandlerCore {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void performInMainThread(Runnable run) {
		if (run == null) {
			return;
		}
		// On the main thread the task runs at once, before this returns; from any other thread it
		// is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			run.run();
		} else {
			mainHandler.post(run);
		}
	}

	@Override
	public void performInMainThread(Runnable run, long delayMs) {
		if (run == null) {
			return;
		}
		// Always queued, even on the main thread and with a delay of 0, so the task runs after the
		// caller returns.
		mainHandler.postDelayed(run, delayMs);
	}

	@Override
	public void notifyClientsInMainThread(final Class<? extends ICoreClient> interfaceType, final String event,
			final Object... data) {
		performInMainThread(new Runnable() {
			@Override
			public void run() {
				CoreManager.notifyClients(interfaceType, event, data);
			}
		});
	}

	@Override
	public void notifyClientsInMainThreadDelayed(int delayMs, final Class<? extends ICoreClient> interfaceType,
			final String event, final Object... data) {
		performInMainThread(new Runnable() {
			@Override
			public void run() {
				CoreManager.notifyClients(interfaceType, event, data);
			}
		}, delayMs);
	}

	@Override
	public void removeCallbacks(Runnable runnable) {
		if (runnable != null) {
			mainHandler.removeCallbacks(runnable);
		}
	}
}
