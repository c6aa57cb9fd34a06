/*
 * Extends YVideoViewLayout with playback bookkeeping: a VideoState, the MediaStream being shown,
 * its code-rate info and a scale mode. Each is a plain field with a getter and a setter. Nothing
 * in this class reads or changes them on its own, so they hold only what callers last stored.
 * State starts at Video_NULL and the other three start null until set.
 */
package com.yy.core.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.duowan.mobile.Constant;
import com.duowan.mobile.mediaproxy.YVideoViewLayout;
import com.yy.core.media.info.MediaStream;
import com.yy.core.media.info.YYVideoCodeRateInfo;

/**
 * class:视频播放的外壳View
 */
public class YYVideoView extends YVideoViewLayout implements
		IYYVideoViewExt {

	private IYYVideoViewExt.VideoState videoState = IYYVideoViewExt.VideoState.Video_NULL;// Video播放标识

	/** 当前播放视频的流信息 */
	private MediaStream stream;

	/** 播放视频  码率信息  */
	private YYVideoCodeRateInfo videoCodeRateInfo;

	/** 播放视频渲染模式  */
	private Constant.ScaleMode videoScaleMode;

	/**
	 * Both constructors only defer to YVideoViewLayout and leave every field at its initial value.
	 */
	public YYVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public YYVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IYYVideoViewExt.VideoState getVideoState() {
		return videoState;
	}

	public void setVideoState(IYYVideoViewExt.VideoState videoState) {
		this.videoState = videoState;
	}

	public MediaStream getStream() {
		return stream;
	}

	public void setStream(MediaStream stream) {
		this.stream = stream;
	}

	public void setVideoCodeRateInfo(YYVideoCodeRateInfo videoCodeRateInfo) {
		this.videoCodeRateInfo = videoCodeRateInfo;
	}

	public YYVideoCodeRateInfo getVideoCodeRateInfo() {
		return videoCodeRateInfo;
	}

	public void setVideoScaleMode(Constant.ScaleMode videoScaleMode) {
		this.videoScaleMode = videoScaleMode;
	}

	public Constant.ScaleMode getVideoScaleMode() {
		return videoScaleMode;
	}
}
