/*
 * Builds an AVC video MediaFormat from a VideoEncoderConfig that starts with the global encode
 * parameter. The size, bitrate and frame-rate setters write into that config, and createAvcFormat
 * hands it to MediaFormatFactory.
 */
package com.zalsaza.mediacodec.format;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.api.config.ApiConfig;
import com.zalsaza.mediacodec.VideoEncoderConfig;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AvcFormatConfigurator implements FormatConfigurator {
	private int width, height;

	private int frameRate = 30;
	private int keyFrameInterval = 30;

	/**
	 * The config the setters write into and createAvcFormat reads when it builds the format.
	 */
	VideoEncoderConfig encodeConfig = new VideoEncoderConfig();

	public AvcFormatConfigurator(){
		// Take over the globally configured encode parameter.
		encodeConfig.encodeParameter = ApiConfig.getInstance().getEncodeParameter();
	}

	@Override
	public MediaFormat createAvcFormat(MediaFormat sourceVideoFormat) {
		// The source format is ignored; the output format is built from the encoder config only.
		return MediaFormatFactory.createVideoFormat(encodeConfig, MediaFormatKeys.MIME_AVC);
	}

	@Override
	public MediaFormat adjustFormat(MediaFormat format) {
		// Returns the same instance it was given, unmodified.
		return format;
	}

	@Override
	public void setBitrate(int bitrate) {
		encodeConfig.setBitRate(bitrate);
	}

	@Override
	public void setSize(int w, int h) {
		encodeConfig.setEncodeSize(w, h);
	}

	@Override
	public void setFrameRate(int frameRate) {
		encodeConfig.setFrameRate(frameRate);
	}

	@Override
	public void setKeyFrameInterval(int interval) {

	}
}
