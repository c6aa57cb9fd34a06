package com.garvato.core.update;

/**
 * Outcome of an update request, sent to IUpdateClient.onUpdateResult.
 */
public enum UpdateResult {
	/** 网络错误，检查不到更新 */
	NetworkError,
	/** 正在下载中 */
	Updating,
	/** 已是最新版本 */
	Recent,
	/** 有新版本，需要下载 */
	NeedDownload,
	/** 下载完成 */
	DownloadSuccess,
	/** 下载失败或文件校验不通过 */
	DownloadError,
	/** 新版本已下载，可以安装 */
	Ready,
	/** 检查结果无法使用 */
	Error,
	/** 无法打开安装 */
	InstallError
}
