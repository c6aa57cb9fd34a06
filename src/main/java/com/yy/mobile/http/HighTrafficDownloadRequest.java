/*
 * Configures a download request that saves the response into a file, using a cached file handler
 * when openCache is set. It turns traffic stats off, sets a 5000 ms timeout retry policy with 2
 * retries at multiplier 1, and reports a fixed priority of 2 and the traffic name "HighTraffic".
 */
package com.yy.mobile.http;

/** 用于高流量的下载请求 */
public class HighTrafficDownloadRequest<T> extends DownloadRequest {
	
	private static final int timeoutMs = 5000;	//timeout time in ms
	
	private static final int retryCount = 2;	//retry count
	
	private static final float backoffMultiplier = 1f;

	public static final String HIGH_TRAFFIC = "HighTraffic";
	
	public HighTrafficDownloadRequest(String url, String downloadFilePath, ResponseListener listener, ResponseErrorListener errorListener, RequestHandle requestHandle, boolean openCache) {

		super(new DownloadMethod(), url, listener, errorListener);
		
		//Set request handle.
		this.requestHandle = requestHandle;
		
		// A null or empty path returns early, so no file handler, traffic-stats setting or retry
		// policy is applied and the superclass settings remain.
		if(downloadFilePath == null || downloadFilePath.length() == 0){
			HttpLogger.logWarning("DownloadFilePath is empty.");
			return;
		}
		if (openCache) {
			this.responseHandler = new CachedFileResponseHandler(downloadFilePath);
		} else {
			this.responseHandler = new FileResponseHandler(downloadFilePath);
		}
		setTrafficStatsEnabled(false);
		//Set timeout retry policy.
		setRetryPolicy(new TimeoutRetryPolicy(timeoutMs, retryCount, backoffMultiplier));
	}

	@Override
	public int getPriority() {
		return 2;
	}

	@Override
	public String getTrafficName() {
		return HIGH_TRAFFIC;
	}
}
