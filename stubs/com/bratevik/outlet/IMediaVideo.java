// Stand-in for the maker's session SDK (com.bratevik.outlet): the media module's interface, as the
// app uses it and com.norletix.video.MediaVideoImp (its implementation in the tree) implements it.
package com.bratevik.outlet;

import android.os.Handler;

import com.duowan.mobile.Constant;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.media.SpeechMsgPlayer;
import com.duowan.mobile.media.SpeechMsgRecorder;
import com.duowan.mobile.mediaproxy.MediaInvoke;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.SelfDiagnoseNotify;
import com.duowan.mobile.mediaproxy.YSpVideoView;
import com.duowan.mobile.mediaproxy.YVideoView;

import com.norletix.video.FrameNode;
import com.norletix.video.IChannelSessionCallback;
import com.norletix.video.IVideoLiveCallback;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import yy.co.cyberagent.android.gpuimage.b;

public interface IMediaVideo {

    boolean setLoudspeakerStatus(boolean bon);

    boolean getLoudspeakerStatus();

    void addMsgHandler(Handler handler);

    void removeMsgHandler(Handler handler);

    void join(long topSid, long subSid);

    void onSignal2MediaEvent(int uri, int type, byte[] data);

    void switchVoice(boolean bon);

    void diagnoseAudio(int nDiagnose);

    void muteAudioByUid(long uid, int mute);

    void openMic();

    void closeMic();

    void queryMicState();

    void SetVADEnable(boolean bEnable);

    void setAudioMode(boolean isloudSpeaker);

    void enableGpuRender(boolean enable);

    void updateByAppGround(boolean bGround);

    void switchGpuRender(boolean enable);

    void addVideoView(YVideoView videoView);

    void removeVideoView(YVideoView videoView);

    void addSpVideoView(YSpVideoView spvideoView);

    void removeSpVideoView(YSpVideoView spvideoView);

    void startVideo(long uid, long videoStreamId);

    void stopVideo(long uid, long videoStreamId);

    void changeCodeRate(int eCodeRate, int appId);

    void notifyRtmpStream(int nAppId, boolean bStart, Map<String, String> strParams);

    void onAppBackground(boolean bBackground);

    void startVideoServerRecord(int nAppId, int recordMode, String contextString, Set<Long> uidSet);

    void stopVideoServerRecord(int nAppId);

    void joinMedia();

    void leave();

    void videoLivePrepare(int videoQuality);

    void videoLivePrepareCustom(int _videoWidth, int _videoHeight, int _frameRate, int _bitrate, int _encodePreset, Constant.CameraType type, Constant.RotationAngle angle, int encodeType);

    void videoLiveClose();

    boolean switchCamera(int cameraType);

    boolean setCameraTorchMode(int mode);

    boolean setVideoWaterMark(byte[] watermark, int mode, int opacity);

    boolean setVideoWaterMarkWithOrigin(byte[] watermark, int mode, int opacity, int x, int y, Constant.WaterMarkOrigin origin);

    void videoLiveStart(int app_id);

    void videoLiveStop(int app_id);

    void setFlvParam(int app_id, long uid, int publishId, int flvId, String serverurl, int codeRate, int proxyType);

    void startRtmpPublish(int app_id, String serverurl, String playPath);

    void changeVideoBroadCastGroup(int app_id, long channelId);

    void setChannelMetaData(int m_app_id, Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas);

    void setForwardChannelMetaData(int m_app_id, long topSid, long subSid, Map<Long, MediaInvoke.ChannelMetaData> channelIdToMetaDatas);

    void sidForward(int appId, long topSid, long subSid, int lineId, boolean on);

    void addRenderFrameBuffer(RenderFrameBuffer sv);

    void removeRenderFrameBuffer(RenderFrameBuffer sv);

    void startRecorderAudio(String fileName);

    void startRecorderAudio(String fileName, FileRecorder.IRecordLocalFileListener pRecordLocalFileListener);

    void stopRecorderAudio(String fileName);

    void stopPlayAudio();

    void startPlayAudio(String fileName);

    void startRecordSpeechMsg(String fileName, SpeechMsgRecorder.SpeechMsgRecorderNotify callback);

    void stopRecordSpeechMsg();

    long getRecordedFileTime(String fileName);

    void stopPlaySpeechMsg();

    void startPlaySpeechMsg(String fileName, SpeechMsgPlayer.SpeechMsgPlayerNotify callback);

    void setConfigs(int nConfigIdToConfigData, Map<Integer, Integer> configIdToConfigData);

    int getConfig(int eConfigID);

    int getRunningData(int eDataId);

    void onNetworkStateChange(int nType);

    void notifyPlayStatus(long uid, long streamId, int status);

    void notifyEncodeSlow(float rate);

    void notifyHardwareCodecConfigured(boolean h264DecodeOn, boolean h264EncodeOn, boolean h265DecodeOn, boolean h265EncodeOn);

    void onFirstFrameRenderNotify(long uid, long businessId, long renderTime, long dtime, int eatenFrames);

    void startEncodedVideoLive(int videoId, int subChannelId, int width, int height, int fps, int bitRate);

    void stopEncodedVideoLive(int videoId);

    void startEncodedAudioLive(int channel, int sampleRate);

    void stopEncodedAudioLive();

    boolean resumeEncode();

    boolean pauseEncode();

    void pushEncodedAudioData(byte[] dataBuf, int dataLen, int rawCodecId, int timeStamp);

    void pushPcmAudioData(byte[] dataBuf, int pathNum, int timeStamp, int denoiseEnable);

    void setReverbExParameter(float fParam1, float fParam2, float fParam3, float fParam4, float fParam5, float fParam6, float fParam8, float fParam7, float fParam9);

    void setReverbParameter(float fParam1, float fParam2, float fParam3, float fParam4, float fParam5, float fParam6, float fParam7);

    void EnableReverb(boolean bEnable);

    void EnableVoiceChanger(boolean bEnable);

    void SetBeatTrackDelay(int delay);

    void EnableBeatTrackCallBack(boolean bEnable);

    void SetVoiceChangeSemitone(int semitone);

    void SetReverbMode(int mode);

    void EnableReverbEx(boolean bEnable);

    void EnableVoiceChangerEx(boolean bEnable);

    void SetVoiceChangeSemitoneEx(int semitone);

    void SetReverbExMode(int mode);

    void EnableCaptureVolumeDisplay(boolean bEnable);

    void EnableRenderVolumeDisplay(boolean bEnable);

    boolean SetVirtualSpeakerVolume(int _Volume);

    boolean SetVirtualMicVolume(int _Volume);

    void PushOuterAudioData(byte[] buffer, int mixType, int sampleRate, int channels);

    int getTickCount();

    int getActuallyBitrate();

    int getActuallyFps();

    int setBitRate(int nBitrate);

    void setExtraMetaData(Map<Byte, Integer> dataMap);

    void setExtraAnchorBroadcastData(Map<Integer, Integer> intDatas, Map<Integer, String> strDatas);

    void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime);

    void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> notifyList);

    void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId, long fpsCapacity, double COV);

    void setAVDeviceSelfDiagnoseCallback(SelfDiagnoseNotify callback);

    void startAVDeviceSelfDiagnoseTest();

    void stopAVDeviceSelfDiagnoseTest();

    void updateEncoderInfo(int nAppId, int bitRate, int frameRate, int width, int height);

    void setPublishRtmpParam(Boolean ifSlave, String serverUrl, String playPath);

    int getPublishInitialBitRate(int definitionLevel, int maxBitRate);

    void setChannelSessionCallback(IChannelSessionCallback channelSessionCallback);

    void setVideoLiveCallback(IVideoLiveCallback videoLiveCallback);

    void pushEncodedVideoData(FrameNode encodeData);

    void setGPUImageFilter(b filter);
}
