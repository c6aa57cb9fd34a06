/*
 * Listener for microphone volume changes during voice recording; the constant names the callback.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

public interface IMediaClient extends ICoreClient {
	/**
	 * 当麦克风音量变化时回调
	 */
	final static String ON_VOLUME_UPDATE = "onVolumeUpdate";

    /**
     *
     * 语音录制时音量变化回调
     * @param volume 音量
     */
	void onVolumeUpdate(int volume);
}
