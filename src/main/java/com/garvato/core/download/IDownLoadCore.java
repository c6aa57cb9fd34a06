package com.garvato.core.download;

import com.garvato.core.IBaseCore;

/**
 * 文件下载队列：依次下载，下载完后打开文件
 */
public interface IDownLoadCore extends IBaseCore {

	/**
	 * @param priority -1 queues the file at the end unless it is queued already
	 */
	void addFileToDownLoadList(DownLoadFileInfo fileInfo, int priority);
}
