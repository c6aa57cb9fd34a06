/*
 * Declares three download callbacks: onDownloadStart with basic fields, onDownloadStartWithData
 * adding header bytes, charset, referer and cookies, and onProgress with a percent.
 */
package com.tencent.smtt.export.external.interfaces;

public interface DownloadListener {

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength);

	public void onDownloadStartWithData(String url, String userAgent, byte[] header,
			String contentDisposition, String mimetype, String charSet, long contentLength,
			String refererUrl, String cookies);
	
	public void onProgress(String mUrlString, long length, int percent);
}
