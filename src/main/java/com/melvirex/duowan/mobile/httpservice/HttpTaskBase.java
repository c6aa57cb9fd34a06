/*
 * Common base for runnable HTTP tasks. It builds the subclass that matches a request, holds the
 * URL and retry budget, and links a task to one of the scheduler's priority queues. Subclasses
 * supply execute, which fills the object returned by getResult. applyRequest must run before the
 * task does, so that the result carries the request's URL and context object.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public abstract class HttpTaskBase implements Runnable {

	private static final String TAG = "YyHttpTaskBase";

	public static final int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);
	public static final int SOCKET_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60);

	// 任务所属的队列
	private HttpTaskQueue ownerQueue = null;
	
	// 重试次数
	private int retryCount = 0;
	
	// 拉取数据的URL
	private String url = null;

	/**
	 * Matches the exact request class; any other class returns null.
	 */
	public static HttpTaskBase create(YyHttpRequestWrapper.RequestBase request) {
		if (request.getClass().equals(YyHttpRequestWrapper.DownloadRequest.class)) {
			return new HttpDownloadTask();
		}
		if (request.getClass().equals(YyHttpRequestWrapper.QueryRequest.class)) {
			return new HttpQueryTask();
		}
		if (request.getClass().equals(YyHttpRequestWrapper.OtherRequest.class)) {
			return new HttpOtherTask();
		}
		return null;
	}

	@Override
	public void run() {
		execute();
	}

	protected abstract void execute();

	public HttpTaskBase() {
	}

	public void attachQueue(HttpTaskQueue queue) {
		detachQueue();
		ownerQueue = queue;
	}

	public void detachQueue() {
		if (ownerQueue != null) {
			ownerQueue = null;
		}
	}

	/**
	 * Inserts at the head, so a new or resubmitted task is the next one taken from its queue.
	 */
	public void addToQueue() {
		if (ownerQueue != null) {
			ownerQueue.getTasks()
					.add(0, this);
		}
	}

	public void removeFromQueue() {
		if (ownerQueue != null) {
			ownerQueue.getTasks().remove(this);
		}
	}

	public void setRetryCount(int count) {
		retryCount = count;
	}
	
	public int getRetryCount() {
		return retryCount;
	}

	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getUrl () {
		return url;
	}

	/**
	 * Appends at the tail, behind the tasks already waiting, and spends one retry: a task with
	 * retryCount 2 can run three times in all.
	 */
	public void requeue() {
		Log.v(TAG, "backToQueue Enter:");
		if (retryCount > 0) {
			ownerQueue.getTasks().add(this);
			--retryCount;
		}
		Log.v(TAG, "backToQueue Exit:");
	}
	
	/**
	 * Accepts the whole 2xx class: 206 is a success, 304 is not.
	 */
	protected boolean isHttpSuccess(int statusCode) {
		int hundredscore = statusCode / 100;
		return hundredscore == 2;
	}

	protected void applyRequest(YyHttpRequestWrapper.RequestBase request) {
		getResult().url = request.url;
		getResult().contextObject = request.contextObject;
	}
	
	protected String readStreamToString(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while( (len = inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		byte[] data = outStream.toByteArray();
		outStream.close();
		// Decodes with the platform default charset; inStream has already been closed by this
		// point.
		return new String(data);
	}
	
	public abstract HttpResultBase getResult();
}
