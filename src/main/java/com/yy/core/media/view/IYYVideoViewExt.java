package com.yy.core.media.view;

public interface IYYVideoViewExt {

	/**
	 * Playback state of a video view; YYVideoView starts in Video_NULL.
	 */
	enum VideoState {
		Video_NULL, // Video 未播放
		Video_Loading, // Video 加载中
		Video_Start, // Video 已开始播放
	}

}
