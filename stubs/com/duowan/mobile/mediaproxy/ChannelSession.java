// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): the channel media session,
// a binding of the SDK's native media library (libyymedia). That library is not in the app, so
// these methods are declared native as in the SDK and throw UnsatisfiedLinkError when called;
// MediaVideoImp calls them only after its library load succeeded.
package com.duowan.mobile.mediaproxy;

import android.content.Context;

import com.duowan.mobile.Constant;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ChannelSession {

    public native void addRenderFrameBuffer(RenderFrameBuffer sv);

    public native boolean addVideoView(YVideoView videoView);

    public native void changeCodeRate(int eCodeRate, int appId);

    public native boolean changeVideoBroadCastGroup(int app_id, long channelId);

    public native boolean closeMicphone();

    public native boolean closeVideoStream(long uid, long videoStreamId);

    public native boolean diagnoseAudioIssue(int nDiagnose);

    public native void EnableBeatTrackCallBack(boolean bEnable);

    public native void EnableCaptureVolumeDisplay(boolean bEnable);

    public native void EnableRenderVolumeDisplay(boolean bEnable);

    public native void EnableReverb(boolean bEnable);

    public native void EnableReverbEx(boolean bEnable);

    public native void EnableVoiceChanger(boolean bEnable);

    public native void EnableVoiceChangerEx(boolean bEnable);

    public native void encodedAudioLiveStart(int channel, int sampleRate);

    public native void encodedAudioLiveStop();

    public native void encodedVideoLiveStart(int videoId, int subChannelId, int codecType, int width,
                                             int height, int fps, int bitRate);

    public native void encodedVideoLiveStop(int videoId);

    public native int getActuallyBitrate();

    public native int getActuallyFps();

    public native int getConfig(int eConfigID);

    public native boolean getLoudspeakerStatus();

    public native int getPublishInitialBitRate(int definitionLevel, int maxBitRate);

    public native int getRunningData(int eDataId);

    public native int getTickCount();

    public native boolean isMicphoneOpened();

    public native void join(long uid, long topSid, long subSid);

    public native void leave(long uid, long topSid, long subSid);

    public native void notifyPlayStatus(long uid, long streamId, int status);

    public native void notifyRtmpStream(int nAppId, boolean bStart, Map<String, String> strParams);

    public native void onCatchError(String where, UnsatisfiedLinkError error);

    public native void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId,
                                                                long fpsCapacity, double COV);

    public native void onMedia2SignalPingRes(int stamp, long signalJavaRecvReqStamp,
                                             long signalCppRecvSReqtamp, long signalJavaRecvRspStamp,
                                             long androidHandlerRecvPingrspstamp, int tParam, int uParam,
                                             int vParam, int stamp2, boolean noRes, boolean yyLogged);

    public native void onNetworkStateChange(int nType);

    public native void onProtoLinkConnected(int wanIp, long uid);

    public native void onServiceLinkConnected();

    public native void onServiceType(int type);

    public native boolean setChannelMetaData(int m_app_id, long topSid, long subSid, boolean sidForward,
                                             Map<Long, MediaInvoke.ChannelMetaData> myChannelIdToMetaDatas);

    public native void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> videoRenderNotifys);

    public native void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime);

    public native boolean openMicphone();

    public native boolean openVideoStream(long uid, long videoStreamId);

    public native boolean pauseEncode();

    public native boolean prepare(long uid, long topSid, long subSid, byte[] cookie, int wanIp, int mIsp,
                                  int networkType, long imsi, int fastfetch);

    public native void pushEncodedAudioData(byte[] dataBuf, int dataLen, int rawCodecId, int timeStamp);

    public native void PushOuterAudioData(byte[] buffer, int mixType, int sampleRate, int channels);

    public native void pushPcmAudioData(byte[] dataBuf, int pathNum, int timeStamp, int denoiseEnable);

    public native void removeRenderFrameBuffer(RenderFrameBuffer sv);

    public native boolean removeVideoView(YVideoView videoView);

    public native boolean resumeEncode();

    public native void setAVSelfDiagnoseCallback(SelfDiagnoseNotify callback);

    public native void SetBeatTrackDelay(int delay);

    public native int setBitrate(int nBitrate);

    public native boolean setCameraTorchMode(int mode);

    /** callback is the app's com.norletix.video.IChannelSessionCallback; the native side calls it back. */
    public native void setChannelSessionCallback(Object callback);

    /** callback is the app's com.norletix.video.IVideoLiveCallback. */
    public native void setVideoLiveCallback(Object callback);

    /** frame is a com.norletix.video.FrameNode. */
    public native void pushEncodedVideoData(Object frame);

    /** filter is a yy.co.cyberagent.android.gpuimage.b. */
    public native void setGPUImageFilter(Object filter);

    public native void setConfigs(int nConfigIdToConfigData, Map<Integer, Integer> configIdToConfigData);

    public native void setExtraAnchorBroadcastData(Map<Integer, Integer> myIntDatas, Map<Integer,
                                                   String> myStrDatas);

    public native void setExtraMetaData(Map<Byte, Integer> myMetaDatas);

    public native boolean setFlvParam(int app_id, long uid, int publishId, int flvId, String serverurl,
                                      int codeRate, int proxyType);

    public native boolean setLoudspeakerStatus(boolean bon);

    public native void setPublishRtmpParam(Boolean ifSlave, String serverUrl, String playPath);

    public native void SetReverbExMode(int mode);

    public native void setReverbExParameter(float fParam1, float fParam2, float fParam3, float fParam4,
                                            float fParam5, float fParam6, float fParam8, float fParam7,
                                            float fParam9);

    public native void SetReverbMode(int mode);

    public native void setReverbParameter(float fParam1, float fParam2, float fParam3, float fParam4,
                                          float fParam5, float fParam6, float fParam7);

    public native void SetVADEnable(boolean bEnable);

    public native boolean setVideoWaterMark(byte[] watermark, int mode, int opacity);

    public native boolean setVideoWaterMarkWithOrigin(byte[] watermark, int mode, int opacity, int x, int y,
                                                      Constant.WaterMarkOrigin origin);

    public native boolean SetVirtualMicVolume(int Volume);

    public native boolean setVirtualSpeakerVolume(int Volume);

    public native void SetVoiceChangeSemitone(int semitone);

    public native void SetVoiceChangeSemitoneEx(int semitone);

    public native boolean sidForward(int appId, long topSid, long subSid, int lineId, boolean on);

    public native void signal2Media(int uri, byte[] data);

    public native void startAVDeviceSelfDiagnoseTest(Context context);

    public native boolean startRtmpPublish(int app_id, String serverurl, String playPath);

    public native void startVideoServerRecord(int nAppId, String contextString, int recordMode,
                                              Set<Long> myUidSet);

    public native void stopAVDeviceSelfDiagnoseTest();

    public native void stopVideoServerRecord(int nAppId);

    public native void switchCamera(int cameraType);

    public native boolean switchChannelVoice(boolean bon);

    public native void switchGpuRender(boolean enable);

    public native boolean switchSubChannel(long sid, long topSid);

    public native boolean switchVoiceByUid(long uid, int mute);

    public native boolean Unprepare();

    public native void updateEncoderInfo(int nAppId, int bitRate, int frameRate, int width, int height);

    public native void updateLbsWanIp(int wanIp, int isp);

    public native void updateWifiInfo(int rssi);

    public native boolean videoLiveClose();

    public native boolean videoLivePrepare(Context context, int videoQuality);

    public native boolean videoLivePrepareCustom(Context context, int width, int height, int frameRate,
                                                 int bitrate, int encodePreset, int cameraType,
                                                 int encodeRotation, int encodeType);

    public native boolean videoLiveStart(int app_id);

    public native boolean videoLiveStop(int app_id);
}
