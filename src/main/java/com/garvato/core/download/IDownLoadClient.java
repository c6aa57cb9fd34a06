package com.garvato.core.download;

import com.garvato.core.ICoreClient;

/**
 * 下载队列的进度通知
 */
public interface IDownLoadClient extends ICoreClient {

	void onDownLoadProgress(long downloadSize, long totalSize);

	/**
	 * @param fileInfo the file whose download starts
	 * @param progress the number of files queued after it
	 */
	void setNotificationInfo(DownLoadFileInfo fileInfo, int progress);

	void onDownLoadResult(DownLoadResult event);
}
