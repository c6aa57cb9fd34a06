package com.garvato.core.download;

/**
 * Result of the download queue, sent to IDownLoadClient.onDownLoadResult
 */
public enum DownLoadResult {
	/** the queue is empty: every file is done */
	DownloadSuccess
}
