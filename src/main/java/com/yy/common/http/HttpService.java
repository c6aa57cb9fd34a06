/*
 * Singleton facade over HttpManager that turns its subscriber-based download into plain success
 * and error callbacks, and forwards blocking POSTs unchanged.
 */
package com.yy.common.http;

import com.yy.common.http.base.DownloadProgressListener;
import com.yy.common.http.base.ErrorCallback;
import com.yy.common.http.base.SuccessCallback;

import okhttp3.RequestBody;

public class HttpService {
	private static HttpService instance;

	private HttpService() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public synchronized static HttpService getInstance() {
		if (instance == null) {
			instance = new HttpService();
		}
		return instance;
	}

	/**
	 * successCallback gets the string from the download; onComplete is not forwarded to either
	 * callback.
	 */
	public void getString(
			String url,
			final String path,
			final SuccessCallback<String> successCallback,
			final ErrorCallback errorCallback,
			final DownloadProgressListener listener) {
		//成功回调下载结果，失败回调 err
		HttpManager.getInstance().downloadString(url, path, listener, new SuccessSubscriber<String>() {

			@Override
			public void onSuccess(String response) {
				deliver(response);
			}

			public void deliver(String string) {
				if (successCallback != null) {
					successCallback.onSuccess(string);
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				if (errorCallback != null) {
					// Only the message is passed on; the original exception type and stack trace
					// do not reach errorCallback.
					Exception err = new Exception(e.getMessage());
					errorCallback.onError(err);
				}
			}
		});
	}

	public void postBody(
			String url,
			RequestBody requestBody,
			final SuccessCallback<String> successCallback,
			final SuccessCallback<String> failureCallback){
		// Same blocking call as HttpManager.postBody, so it must not run on the main thread.
		HttpManager.getInstance().postBody(url, requestBody, successCallback, failureCallback);
	}
}
