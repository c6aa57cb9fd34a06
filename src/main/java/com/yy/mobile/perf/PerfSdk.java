/*
 * Times named tasks between a start call and an end call and reports each task's elapsed uptime,
 * scode and response code through HiidoSDK. The start, end and timeout paths each post their work
 * to one background HandlerThread, where runningTasks maps a task name to the tasks started under
 * it. A delayed message carrying the task id and TaskInfo acts as the timeout: ending a task
 * removes that message, and if it fires first the task is dropped without a report. The handler
 * only exists after init, and a network type change wipes every pending message and running task.
 */
package com.yy.mobile.perf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.perf.collect.PerfCollector;
import com.yy.mobile.perf.log.LogOptions;
import com.yy.mobile.perf.log.PerfLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * the performance report sdk for android
 * including whole process from start to end
 */
public class PerfSdk {

	private static final String TAG = "PerfSDK";

	/**
	 * Used by the two-argument startTask: 60 * 1000 = 60000 ms.
	 */
	private static final int DEFAULT_TIMEOUT_MILLIS = 60 * 1000;

	/**
	 * singleton
	 */
	private static final PerfSdk instance = new PerfSdk();

	private static Application appContext;
	private static String appKey;
	private static String appChannel;
	private static final AtomicBoolean initialized = new AtomicBoolean(false);

	private HandlerThread workerThread;
	private Handler handler;

	static private AtomicInteger taskIdGenerator = new AtomicInteger();

	public void init(Application context, String plateformKey, String platformChannel) {
		init(context, plateformKey, platformChannel, null);
	}

	public void init(Application context, String plateformKey, String platformChannel, LogOptions options) {
		// getAndSet makes only the first init call take effect; later calls, even with other
		// arguments, are ignored.
		if (!initialized.getAndSet(true)) {
			appContext = context;
			appKey = plateformKey;
			appChannel = platformChannel;

			PerfLog.init(options);
			PerfLog.info(TAG, "Performance report SDK init");

			// The looper of this thread backs the TimeoutHandler, so posted start and end
			// runnables and timeout messages run in order on one thread.
			workerThread = new HandlerThread("YYPerfSDK-report-thread", Process.THREAD_PRIORITY_BACKGROUND);
			workerThread.start();

			handler = new TimeoutHandler(workerThread.getLooper());
			NetworkTypeHelper.register(context, networkListener);
		}
	}


	public void destroy() {
		NetworkTypeHelper.unregister(appContext, networkListener);
		// After quit the looper stops, so runnables posted later by start or end calls are not
		// run.
		workerThread.quit();
	}

	/**
	 * get instance
	 */
	public static PerfSdk getInstance() {
		return instance;
	}

	private PerfSdk() {

	}

	/**
	 * The returned id can be passed to endTask(int, int), which is the only way to end one of
	 * several tasks sharing a name.
	 */
	public int startTask(int scode,final String taskName) {
		return startTask(scode,taskName, DEFAULT_TIMEOUT_MILLIS);
	}

	public int startTask(int scode,final String taskName, int timeoutMillis) {
		return addTask(scode,taskName, timeoutMillis);
	}

	public void endTask(int scode,final String taskName) {
		endTask(scode,taskName, "0");
	}

	public void endTask(int scode,final String taskName, final String respCode) {
		// The end time is read on the caller's thread before posting, so time spent waiting in the
		// queue is not counted.
		final long endTime = SystemClock.uptimeMillis();
		PerfLog.debug(TAG, "end task, taskName=%s", taskName);
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<TaskInfo> taskList = runningTasks.get(taskName);
				if (null == taskList) {
					PerfLog.warn(TAG, "task %s never started.", taskName);
					return;
				}
				// With two or more tasks under the name, nothing is ended or reported here.
				if (taskList.size() > 1) {
					PerfLog.warn(TAG, "task %s started multi-times, end it call \"PerfSDK.instance().end(int id)\" instead.", taskName);
					return;
				}
				// The list can be empty when a timeout removed its only task but left the list in
				// the map; get(0) then throws and is logged.
				try {
					TaskInfo taskInfo = taskList.get(0);
					// Removing messages by task id and TaskInfo cancels the pending timeout.
					handler.removeMessages(taskInfo.taskId, taskInfo);
					runningTasks.remove(taskInfo.taskName);
					taskInfo.endTime = endTime;
					taskInfo.respCode = respCode;
					reportTask(taskInfo);
				} catch (IndexOutOfBoundsException ex) {
					PerfLog.warn(TAG, "IndexOutOfBoundsException:task started, but not put to list, taskName=%s", taskName);
				}
			}
		});
	}

	public void endTask(int scode,final int taskId) {
		endTask(scode,taskId,"0");
	}
	/**
	 * Unlike the by-name variant, this overwrites the scode given at start with the one passed
	 * here.
	 */
	public void endTask(final int scode,final int taskId, final String respCode) {
		final long endTime = SystemClock.uptimeMillis();
		PerfLog.debug(TAG, "end task, taskId=%s", taskId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (List<TaskInfo> taskInfoList :runningTasks.values() ) {
					int size = taskInfoList.size();
					for (int i = 0; i < size; i++) {
						TaskInfo taskInfo  = taskInfoList.get(i);
						if (taskInfo.taskId != taskId) {
							continue;
						} else if (size == 1) {
							runningTasks.remove(taskInfo.taskName);
						}
						handler.removeMessages(taskInfo.taskId, taskInfo);
						taskInfoList.remove(i);
						taskInfo.scode = scode;
						taskInfo.endTime = endTime;
						taskInfo.respCode = respCode;
						reportTask(taskInfo);
						// Returning at once matters: the list was just changed, so the loop must
						// not go on with its old size.
						return;
					}
				}
				PerfLog.warn(TAG, "not found taskId=%d, maybe had ended or timed out", taskId);
			}
		});
	}

	private int addTask(final int scode,final String taskName, final int timeoutMillis) {
		final TaskInfo taskInfo = new TaskInfo();
		// The start time and id are set on the caller's thread, so the id is valid even before the
		// posted runnable has run.
		taskInfo.startTime = SystemClock.uptimeMillis();
		taskInfo.scode = scode;
		taskInfo.taskId = nextTaskId();
		taskInfo.taskName = taskName;
		taskInfo.timeoutMillis = timeoutMillis;
		PerfLog.debug(TAG, "start task, %s", taskInfo);
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<TaskInfo> taskInfoList = runningTasks.get(taskName);
				if (null == taskInfoList) {
					taskInfoList = new LinkedList<TaskInfo>();
					runningTasks.put(taskName, taskInfoList);
				}
				taskInfoList.add(taskInfo);

				// what is the task id and obj is the TaskInfo, the same pair endTask passes to
				// removeMessages, so only this task's timeout is cancelled.
				Message msg = handler.obtainMessage(taskInfo.taskId, taskInfo);
				handler.sendMessageDelayed(msg, timeoutMillis);
			}
		});
		return taskInfo.taskId;
	}



	private void reportTask(TaskInfo taskInfo) {
		PerfLog.debug(TAG, "reporting %s", taskInfo);
		// The cost is an uptime difference in ms: a start at 1000 and an end at 1350 report 350.
		HiidoSDK.sxs().szs(taskInfo.scode, taskInfo.taskName, taskInfo.endTime - taskInfo.startTime, taskInfo.respCode);
	}

	//map used for storing running taskInfo list
	//may have multi taskInfo with same taskName
	private Map<String, List<TaskInfo>> runningTasks = new HashMap<String, List<TaskInfo>>();

	/**
	 * getAndIncrement returns the old value, so the first id is 0, then 1, 2 and so on across all
	 * names.
	 */
	private static int nextTaskId() {
		return taskIdGenerator.getAndIncrement();
	}

	private static class TaskInfo {

		/**
		 * task name
		 */
		String taskName;

		/**
		 * task id
		 */
		int taskId;

		/**
		 * task timeout, in millis
		 */
		int timeoutMillis;
		/**
		 * task start time, in millis
		 */
		long startTime;
		/**
		 * task end time, in millis
		 */
		long endTime;
		/**
		 * task resp code
		 */
		String respCode;

		/**
		 * result code
		 */
		int scode;
		@Override
		public String toString(){
			// Before an end time is set, endTime is 0, so timeCost shows the start time negated.
			return "TaskInfo{" +
				"taskName='" + taskName + '\'' +
				", timeCost=" + (endTime - startTime) +
				", respCode='" + respCode + '\'' +
				", id=" + taskId +
				", scode=" + scode +
				", timeoutMillis=" + timeoutMillis +
				'}';
		}
	}

	private class TimeoutHandler extends Handler {

		TimeoutHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// A timed-out task is removed from its name's list without a report; the list itself
			// stays in the map even when empty.
			int taskId = msg.what;
			TaskInfo timeoutTaskInfo = (TaskInfo) msg.obj;
			List<TaskInfo> taskInfoList = runningTasks.get(timeoutTaskInfo.taskName);
			if (null != taskInfoList) {
				removeTask(taskInfoList, taskId);
				PerfLog.warn(TAG, "task %s (id:%d) %d millis timeout", timeoutTaskInfo.taskName, taskId, timeoutTaskInfo.timeoutMillis);
			} else {
				PerfLog.debug(TAG, "handle timeout task, not found, %s", timeoutTaskInfo);
			}
		}

		/**
		 * The break is needed: removing shifts later entries, and size would no longer match the
		 * list.
		 */
		private void removeTask(List<TaskInfo> taskInfoList, int handleTaskId) {
			int size = taskInfoList.size();
			for (int i = 0; i < size; i++) {
				TaskInfo temp = taskInfoList.get(i);
				if (handleTaskId == temp.taskId) {
					taskInfoList.remove(i);
					break;
				}
			}
		}
	}

	Application getContext() {
		return appContext;
	}


	private volatile static PerfCollector collector;
	/**
	 * The collector is created once, by double-checked locking on the volatile field, and only
	 * after init; before init this throws.
	 */
	public PerfCollector getCollector() {
		if (!initialized.get()) {
			throw new RuntimeException("PerfSdk must init first!");
		}
		if (collector == null) {
			synchronized (PerfCollector.class) {
				if (collector == null) {
					collector = new PerfCollector(appContext,appKey,appChannel);
				}
			}
		}
		return collector;
	}

	private int[] pendingCounts;
	private NetworkTypeHelper.NetworkTypeListener networkListener = new NetworkTypeHelper.NetworkTypeListener() {
		@Override
		public void onNetworkTypeChanged(String netType) {
			// A null token removes every pending timeout and every posted start or end runnable
			// not yet run, so no task begun before the change is reported.
			handler.removeCallbacksAndMessages(null);
			runningTasks.clear();
		}
	};
}
