// Stand-in for the norletix media SDK (com.norletix.video): hands the channel session's notices to
// the handlers registered on MediaVideoImp, each under its message id (see MediaVideoMsg).
package com.norletix.video;

public class ChannelSessionCallbackImp implements IChannelSessionCallback {

    private final MediaVideoImp mMediaVideo;

    public ChannelSessionCallbackImp(MediaVideoImp mediaVideo) {
        mMediaVideo = mediaVideo;
    }

    @Override
    public void onMediaLinkInfo(MediaVideoMsg.MediaLinkInfo info) {
        mMediaVideo.sendMessage(201, info);
    }

    @Override
    public void onAudioSpeakerInfo(MediaVideoMsg.AudioSpeakerInfo info) {
        mMediaVideo.sendMessage(202, info);
    }

    @Override
    public void onMicStateInfo(MediaVideoMsg.MicStateInfo info) {
        mMediaVideo.sendMessage(203, info);
    }

    @Override
    public void onChannelAudioStateInfo(MediaVideoMsg.ChannelAudioStateInfo info) {
        mMediaVideo.sendMessage(205, info);
    }

    @Override
    public void onPlayAudioStateInfo(MediaVideoMsg.PlayAudioStateInfo info) {
        mMediaVideo.sendMessage(206, info);
    }

    @Override
    public void onAudioSpeakerStopMic(MediaVideoMsg.AudioSpeakerStopMic info) {
        mMediaVideo.sendMessage(207, info);
    }

    @Override
    public void onAudioPlayStateNotify(MediaVideoMsg.AudioPlayStateNotify info) {
        mMediaVideo.sendMessage(209, info);
    }

    @Override
    public void onAudioRenderVolumeInfo(MediaVideoMsg.AudioRenderVolumeInfo info) {
        mMediaVideo.sendMessage(222, info);
    }

    @Override
    public void onEncodeSlowInfo(MediaVideoMsg.EncodeSlowInfo info) {
        mMediaVideo.sendMessage(119, info);
    }

    @Override
    public void onHardwareCodecConfig(MediaVideoMsg.HardwareCodecConfig info) {
        mMediaVideo.sendMessage(120, info);
    }

    @Override
    public void onFirstFrameRenderNotify(MediaVideoMsg.FirstFrameRenderNotify info) {
        mMediaVideo.sendMessage(126, info);
    }
}
