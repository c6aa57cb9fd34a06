package com.zalsaza.api.videorecord;

/**
 * Video record listener<br/>
 * 短视频录制监听事件
 *
 */
public interface RecordListener {
	/**
	 * notify the record process has finished or not<br/>
	 * 通知录制进程是否停止了
	 * @param error error finished when error happened
	 */
	public void onStop(boolean error);
	
	/**
	 * notify the video start record or not<br/>
	 * 通知是否开始录制了
	 * @param error 是否出了错误
	 */
	public void onStart(boolean error);

	/**
	 * notify the recode process<br/>
	 * 报告录像过程，单位为ms
	 * @param recordDuration 录制时长,单位ms
	 */
	public void onProgress(float recordDuration);
}
