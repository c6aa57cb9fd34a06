/*
 * Accepts request and cancel objects, keeps waiting tasks in one queue per priority, and feeds
 * them to a thread pool, picking a queue at random weighted by its priority value. A task moves
 * from its queue to executingTasks when it is submitted. The ResultHandler, running on the given
 * looper, removes it when the pool reports back, posts its result or requeues it for a retry, and
 * then tries to start more work. onStart must be called before submit, since it creates every
 * collection and the executor.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvirex.duowan.mobile.utils.NetworkMonitor;
import com.melvirex.duowan.mobile.utils.LogUtil;
import com.melvirex.duowan.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HttpTaskScheduler implements
		NetworkMonitor.NetworkStateListener {

	private static final String TAG = "YyHttpServiceImpl";

	// 派发异步结果的Handler所处的Looper
	private Looper looper = null;

	// 存储任务请求类的Class对象
	private Class<?> taskClass = null;

	// 存储取消任务请求类的Class对象
	private Class<?> cancelClass = null;

	// 存储待执行的异步任务的队列
	private BlockingQueue<Runnable> workQueue = null;

	// 执行异步任务的线程池
	private HttpTaskExecutor executor = null;

	// 按照优先级划分的任务队列，存储待执行的异步任务
	private HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, HttpTaskQueue> queuesByPriority = null;

	// 存储所有正在执行的异步任务
	private ArrayList<HttpTaskBase> executingTasks = null;

	// 存储待选队列的临时队列，每次取任务时需要重新构造它
	private ArrayList<HttpTaskQueue> candidateQueues = null;

	// 随机数生成器，取下个任务时根据权重挑选优先级
	private Random random = null;

	// 任务异步执行结果处理Handler
	private ResultHandler resultHandler = null;

	/**
	 * Only stores the arguments; nothing is usable until onStart runs.
	 */
	public HttpTaskScheduler(final Looper looper, final Context context, final Class<?> taskClass, final Class<?> cancelClass) {
		this.looper = looper;
		this.taskClass = taskClass;
		this.cancelClass = cancelClass;
	}

	// 初始化必要的数据
	public void onStart() {
		LogUtil.debug(TAG, "onStart");
		initQueues();
	}

	// 清理资源
	public void onStop() {
		LogUtil.debug(TAG, "onStop");
		executor.shutdown();
		queuesByPriority.clear();
	}

	// 初始化队列
	private void initQueues() {
		// The work queue holds at most 8 runnables; the executor receives 3, 6, 30 seconds and
		// this queue, plus the handler that gets finished tasks.
		workQueue = new LinkedBlockingQueue<Runnable>(8);
		executor = new HttpTaskExecutor(3, 6, 30,
				TimeUnit.SECONDS, workQueue);
		queuesByPriority = new HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, HttpTaskQueue>();
		executingTasks = new ArrayList<HttpTaskBase>();
		candidateQueues = new ArrayList<HttpTaskQueue>();
		random = new Random();
		resultHandler = new ResultHandler();
		executor.setResultHandler(resultHandler);
	}

	public void submit(final Object obj) {
		// Dispatch is by exact class against the two classes given to the constructor; objects of
		// any other class are ignored.
		if (obj.getClass().equals(taskClass)) {
			final YyHttpRequestWrapper.RequestBase request = (YyHttpRequestWrapper.RequestBase) obj;
			scheduleDownload(request);
		}
		if (obj.getClass().equals(cancelClass)) {
			final YyHttpRequestWrapper.CancelRequest cancelRequest = (YyHttpRequestWrapper.CancelRequest) obj;
			cancelTask(cancelRequest);
		}
	}

	// 开始一个异步任务
	private void scheduleDownload(final YyHttpRequestWrapper.RequestBase request) {
		LogUtil.infoFormat(TAG, "%s.schedule", this);
		LogUtil.infoFormat(TAG, "mUrl: %s", request.url);
		LogUtil.debugFormat(TAG, "mPriority: %s", request.priority);
		LogUtil.debugFormat(TAG, "mRetryCount: %d", request.retryCount);
		LogUtil.debugFormat(TAG, "mContextObject: %s", request.contextObject);
		HttpTaskQueue queue = queuesByPriority
				.get(request.priority);
		if (queue == null) {
			queue = new HttpTaskQueue(
					request.priority);
			queuesByPriority.put(request.priority, queue);
		}
		// A request whose URL and context object match an executing task is dropped. Otherwise a
		// waiting task with the same URL is reused: it moves to the head of the new priority's
		// queue and takes the new retry count and request data, so the earlier waiting request is
		// replaced rather than queued twice.
		if (findMatchingTask(request.url, request.contextObject) == null) {
			HttpTaskBase task = findTaskByUrl(request.url);
			//如果该task不存在
			if (task == null) {
				task = HttpTaskBase.create(request);
			}
			//如果已存在
			else {
				task.removeFromQueue();
			}
			task.attachQueue(queue);
			task.addToQueue();
			task.setRetryCount(request.retryCount);
			task.setUrl(request.url);
			task.applyRequest(request);
		} else {
			LogUtil.verbose(this, "task is executing, ignore this request. %s",
					request.url);
		}
		tryExecuteNextTask();
		LogUtil.debug(TAG, "download Exit:");
	}

	// 取消一个异步任务
	private void cancelTask(final YyHttpRequestWrapper.CancelRequest cancelRequest) {
		// Only waiting tasks are found and removed; a task already executing keeps running.
		// removeFromQueue must come before detachQueue, since it needs the owner queue.
		HttpTaskBase task = findTaskByUrl(cancelRequest.url);
		if (task != null) {
			task.removeFromQueue();
			task.detachQueue();
		}
	}

	private HttpTaskBase findTaskByUrl(final String url) {
		Collection<HttpTaskQueue> values = queuesByPriority
				.values();
		for (HttpTaskQueue q : values) {
			for (int i = 0; i < q.getTasks().size(); ++i) {
				HttpTaskBase task = q.getTasks()
						.get(i);
				if (task.getUrl().equals(url)) {
					return task;
				}
			}
		}
		return null;
	}

	public boolean hasTask(final String url) {
		// A null owner matches an executing task with this URL, whatever its context object.
		return findMatchingTask(url, null) != null;
	}

	public boolean hasTaskForOwner(final String url, final Object objOwner) {
		return findMatchingTask(url, objOwner) != null;
	}

	/**
	 * Scans only executing tasks; waiting ones are found by findTaskByUrl.
	 */
	private HttpTaskBase findMatchingTask(final String url, final Object objOwner) {
		for (int index = 0; index < executingTasks.size(); ++index) {
			HttpTaskBase task = executingTasks.get(index);
			String taskUrl = task.getUrl();
			if (StringUtils.isNullOrEmpty(taskUrl)) {
				LogUtil.error(this,
						"Null url in http request.");
			} else {

				if (objOwner != null) {
					if (objOwner.equals(task.getResult().contextObject)) {
						if (StringUtils.equal(taskUrl, url)) {
							return task;
						}
					}
				} else if (StringUtils.equal(taskUrl, url)) {
					return task;
				}
			}
		}
		return null;
	}

	/**
	 * 工作队列为空时，从任务队列中取出任务，然后投放到线程池中执行
	 */
	private void tryExecuteNextTask() {
		LogUtil.debug(TAG, "tryExecuteNextTask Enter:");
		LogUtil.debugFormat(TAG, "mWorkQueue size: %d", workQueue.size());
		// Keeps submitting only while the pool's work queue is empty, so tasks are handed over
		// when none sits waiting there; the loop stops when takeTask finds nothing.
		while (workQueue.size() == 0) {
			HttpTaskBase task = takeTask();
			if (task != null) {
				LogUtil.debugFormat(TAG, "sumit task: %s", task);
				if (!executor.isShutdown()) {
					// The task is also the future's result value. Adding it to executingTasks
					// makes duplicate requests for its URL and owner be ignored until the handler
					// removes it.
					executor.submit(task, task);
					LogUtil.debug(TAG, "mExecutingTaskList add:");
					executingTasks.add(task);
				} else {
					LogUtil.error(TAG, "add task to mTaskExecutor" + task.toString());
				}
			} else {
				LogUtil.info(TAG, "no task valid, break!");
				break;
			}
		}
		LogUtil.debug(TAG, "tryExecuteNextTask Exit:");
	}

	/**
	 * 从任务队列中挑选任务，并将其取出
	 * @return 返回挑选出的任务，如果没有任务则返回null
	 */
	private HttpTaskBase takeTask() {
		LogUtil.debug(TAG, "takeTask Enter:");
		// Weighted pick: each non-empty queue is listed as many times as its priority value. With
		// weights 3 and 1 the list has four entries, and nextInt(4) picks the first queue three
		// times in four. A queue of weight 0 is never chosen, and a total of 0 returns no task.
		candidateQueues.clear();
		int totalWeight = 0;
		Collection<HttpTaskQueue> values = queuesByPriority.values();
		// 挑选出不为空的队列
		Iterator<HttpTaskQueue> itview = values.iterator();
		while (itview.hasNext()) {
			HttpTaskQueue q = itview.next();
			if (q.getTasks().size() > 0) {
				totalWeight += q.getPriority().getIntValue();
				for (int j = 0; j < q.getPriority()
						.getIntValue(); ++j) {
					candidateQueues.add(q);
				}
			}
		}
		if (totalWeight > 0) {
			int itemIndex = random.nextInt(totalWeight);
			HttpTaskQueue q = candidateQueues
					.get(itemIndex);
			// Takes the head, which is where addToQueue inserts.
			HttpTaskBase task = q.getTasks().get(0);
			task.removeFromQueue();
			LogUtil.debugFormat(TAG, "take away task: %s  from queue %s",
					task, q.getPriority());
			LogUtil.debug(TAG, "takeTask Exit0:");
			candidateQueues.clear();
			return task;
		} else {
			candidateQueues.clear();
			LogUtil.debug(TAG, "takeTask Exit1:");
			return null;
		}
	}

	/**
	 * Bound to the looper given to the constructor, so results are processed on that looper's
	 * thread.
	 */
	public class ResultHandler extends Handler {

		private static final String TAG = "YyHttpServiceHandler";

		public ResultHandler() {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			LogUtil.debug(TAG, "handleMessage Enter:");
			// msg.obj is expected to be the finished task.
			HttpTaskBase task = (HttpTaskBase) msg.obj;
			LogUtil.debug(TAG, "mExecutingTaskList remove:");
			executingTasks.remove(task);
			// Only Success counts as success; No_Content or any failure goes down the retry path.
			if (task.getResult().result == HttpResultBase.Result.Success) {
				onTaskSucceeded(task);
			} else {
				onTaskFailed(task);
			}
			LogUtil.debug(TAG, "handleMessage Exit:");
		}

		private void onTaskSucceeded(HttpTaskBase task) {
			HttpEventPoster.postResult(task
					.getResult());
			tryExecuteNextTask();
		}

		private void onTaskFailed(HttpTaskBase task) {
			// While retries remain, no result is posted, so listeners hear only the final outcome.
			if (task.getRetryCount() > 0) {
				LogUtil.debugFormat(TAG, "retry task %s", task);
				task.requeue();
			} else {
				LogUtil.debugFormat(TAG, "discard task %s", task);
				HttpEventPoster.postResult(task
						.getResult());
			}
			tryExecuteNextTask();
		}
	}

	@Override
	public void onNetworkDisconnected(
			int waitThreadCount) {
	}

	@Override
	public void onNetworkConnected(
			int activeThreadCount) {
		// A restored connection is a cue to start queued work; the other network callbacks do
		// nothing.
		tryExecuteNextTask();
	}

	@Override
	public void onNetworkChanged(
			int idleThreadCount) {
	}
}
