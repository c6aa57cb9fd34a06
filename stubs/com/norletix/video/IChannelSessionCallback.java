// Stand-in for the norletix media SDK (com.norletix.video): the callback the native channel session
// (com.duowan.mobile.mediaproxy.ChannelSession, FilePlayer) reports its notices through. Each
// notice is one of com.norletix.video.MediaVideoMsg.
package com.norletix.video;

public interface IChannelSessionCallback {

    void onMediaLinkInfo(MediaVideoMsg.MediaLinkInfo info);

    void onAudioSpeakerInfo(MediaVideoMsg.AudioSpeakerInfo info);

    void onMicStateInfo(MediaVideoMsg.MicStateInfo info);

    void onChannelAudioStateInfo(MediaVideoMsg.ChannelAudioStateInfo info);

    void onPlayAudioStateInfo(MediaVideoMsg.PlayAudioStateInfo info);

    void onAudioSpeakerStopMic(MediaVideoMsg.AudioSpeakerStopMic info);

    void onAudioPlayStateNotify(MediaVideoMsg.AudioPlayStateNotify info);

    void onAudioRenderVolumeInfo(MediaVideoMsg.AudioRenderVolumeInfo info);

    void onEncodeSlowInfo(MediaVideoMsg.EncodeSlowInfo info);

    void onHardwareCodecConfig(MediaVideoMsg.HardwareCodecConfig info);

    void onFirstFrameRenderNotify(MediaVideoMsg.FirstFrameRenderNotify info);
}
