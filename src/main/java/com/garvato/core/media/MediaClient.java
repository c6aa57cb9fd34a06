/*
 * Callback contract for media events: notifications of audio link information and changes in audio
 * playback state.
 */
package com.garvato.core.media;

import com.norletix.video.MediaVideoMsg;
import com.garvato.core.ICoreClient;

/**
 * 支持media的业务回调,需要实现业务必须实现.
 */
public interface MediaClient extends ICoreClient {

    void onAudioLinkInfoNotify(MediaVideoMsg.MediaLinkInfo info);

    public void onAudioPlayState(boolean playing);
}
