/*
 * Tracks whether the app is in the foreground or background by registering Activity lifecycle
 * callbacks on the Application, and reports each change as a timestamped PushReporter event.
 * appStateTracker supplies the reporting listener, track finds the Application and registers the
 * callbacks, and those callbacks change the shared static flags through setAppOnBackground. A
 * started Activity counts as a move to the foreground. A stopped Activity counts as a move to the
 * background only when ActivityManager rates the app's own process as neither foreground nor
 * visible.
 */
package com.yy.pushsvc.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.report.PushReporter;

import java.util.List;

public class AppStateTracker {

	/**
	 * 定义内员变量，来标志应用在前台还是后台
	 */
	private static boolean mIsAppOnBackground = false;
	/**
	 * Stays false until the first foreground change is reported. This lets the first
	 * onActivityStarted report a foreground change even though mIsAppOnBackground also starts as
	 * false.
	 */
	private static boolean isFirstFlag = false;

	/**
	 * 外部提供接口，供应用获取bg和fg 变化的通知
	 */
	public interface AppStateChangeListener {
		void appTurnIntoForeground();

		void appTurnIntoBackGround();
	}

	private static final String TAG = "AppStateTracker";

	/**
	 * 记录APP的前台后台切换
	 *  必须是application ctx,不是application ctx内部做转换
	 */
	public static void appStateTracker(Context ctx) {
		// Any Throwable from finding the context or registering callbacks is logged, so this call
		// never throws. Each call registers another set of callbacks, and every set shares the
		// same static flags.
		try {
			track(ctx, new AppStateChangeListener() {

				@Override
				public void appTurnIntoForeground() {
					Log.d("AppStateTracker","appTurnIntoForeground");
					PushReporter.getInstance().reportEvent("reportAppFrontTime",String.valueOf(System.currentTimeMillis()));
				}

				@Override
				public void appTurnIntoBackGround() {
					Log.d("AppStateTracker","appTurnIntoBackGround");
					PushReporter.getInstance().reportEvent("reportAppBackgroupTime",String.valueOf(System.currentTimeMillis()));
				}
			});
		} catch (Throwable t) {
			PushLog.inst().log(TAG + "- appStateTracker: " + t);
		}
	}

	private static void track(Context ctx,
			AppStateChangeListener appStateChangeListener) {
		// Accepts either an Application or a Context whose getApplicationContext() returns one;
		// otherwise nothing is registered and only an error is logged.
		Context application = ctx;
		if (application instanceof Application) {
			application = ctx;
		} else {
			application = ctx.getApplicationContext();
		}
		if (application instanceof Application) {
			((Application) application)
					.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {

						@Override
						public void onActivityStarted(Activity activity) {
							// Goes on only when the app is marked background or no foreground
							// change has been sent yet, and the own process is not rated
							// background. For example, the first start after registration, with a
							// foreground process, reports a foreground change.
							if (!(isAppOnBackground() || !isFirstFlag)
									|| isBackgroundRunning(activity)) {
								return;
							}

							PushLog.inst().log(
									TAG + " onActivityStarted, APP background "
											+ "-> foreground");
							isFirstFlag = true;
							setAppOnBackground(false);
							if (appStateChangeListener != null) {
								appStateChangeListener.appTurnIntoForeground();
							}
						}

						@Override
						public void onActivityStopped(Activity activity) {
							// When the app is already marked background, the ActivityManager query
							// is skipped. Stopping one Activity while another is still showing
							// leaves the process visible, so the flag stays false and no event is
							// sent.
							if (null == activity || isAppOnBackground()) {
								return;
							}
							boolean isBackgroundRunning = isBackgroundRunning(activity);
							setAppOnBackground(isBackgroundRunning);
							if (isBackgroundRunning) {
								PushLog.inst().log(
										TAG
												+ " onActivityStopped, APP foreground "
												+ "-> background");
								if (appStateChangeListener != null) {
									appStateChangeListener
											.appTurnIntoBackGround();
								}
							}
						}
					});
		} else {
			Log.e(TAG, "ctx is not application!!");
		}
	}

	/**
	 * 对外提供接口，获取当前前后台的状态
	 */
	public static boolean isAppOnBackground() {
		return mIsAppOnBackground;
	}

	/**
	 * 设置当前前后台状态
	 */
	private static void setAppOnBackground(boolean isAppOnBackground) {
		PushLog.inst().log(
				String.format(TAG
						+ " setAppOnBackground mIsAppOnBackground %s to -> isAppOnBackground %s",
						mIsAppOnBackground, isAppOnBackground));
		mIsAppOnBackground = isAppOnBackground;
	}

	/**
	 * Finds the running process whose name equals the package name, ignoring case. Returns true
	 * when its importance is neither FOREGROUND nor VISIBLE; a missing manager, a null list, no
	 * matching process or any error gives false.
	 */
	private static boolean isBackgroundRunning(Activity activity) {
		final String activityName;
		try {
			activityName = activity.getPackageName();
			ActivityManager activityManager = (ActivityManager) (activity
					.getSystemService(Context.ACTIVITY_SERVICE));
			if (activityManager == null) {
				return false;
			}
			final List<ActivityManager.RunningAppProcessInfo> procList = activityManager
					.getRunningAppProcesses();
			if (procList == null) {
				return false;
			}
			for (final ActivityManager.RunningAppProcessInfo proc : procList) {
				if (proc.processName.equalsIgnoreCase(activityName)) {
					return proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& proc.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				}
			}
		} catch (Throwable t) {
			PushLog.inst().log(TAG + " isBackgroundRunning error" + t);
		}
		return false;
	}

	/**
	 * No-op base class, so the tracker overrides only onActivityStarted and onActivityStopped.
	 */
	private static class SimpleActivityLifecycleCallbacks implements
			Application.ActivityLifecycleCallbacks {
		// Stubs
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}

}
