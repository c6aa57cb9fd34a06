package com.zalsaza.api.videorecord;

/**
 * @see 当录制视频发生错误时的回调函数接口定义，实现此接口，从onVideoRecordError()方法中获取错误码与错误信息<br/> 常见的错误码定义在该类的常量中
 */
public interface VideoRecordErrorListener {
	/**
	 * the system camera error
	 */
	public static final int ERROR_CODE_1 = 1;

	/**
	 * no authority of the camera
	 */
	public static final int ERROR_CODE_2 = 2;

	/**
	 * the Surface critical error
	 */
	public static final int ERROR_CODE_3 = 3;

	/**
	 * unsupported the front camera
	 */
	public static final int ERROR_CODE_4 = 4;

	/**
	 * unsupported the back camera
	 */
	public static final int ERROR_CODE_5 = 5;

	/**
	 * the play error in the preview time
	 */
	public static final int ERROR_CODE_8 = 8;

	/**
	 * the audio recorder error in the recorder time
	 */
	public static final int ERROR_CODE_9 = 9;

	/**
	 * the exception in the start record process/start audio recorder<br/>
	 * error code is 100, and the error message contains the exception
	 * info
	 */
	public static final int ERROR_CODE_100 = 100;

	/**
	 * when the video record happened to error 
	 * @param stop error code, one of the ERROR_CODE_* constants
	 * @param errorInfo error information
	 */
	public void onVideoRecordError(int stop, String errorInfo);
}
