// Stand-in for the maker's media SDK (com.duowan.mobile.mediaproxy): the channel media session of
// the SDK's native media library (libyymedia), a device part this build has not. Its library
// counts as loaded (com.duowan.mobile.a_2), so MediaVideoImp calls these: the session has no media
// link here, so it sends and plays nothing and refuses each request (false, 0, null); what the
// native side would call back never comes.
package com.duowan.mobile.mediaproxy;

import android.content.Context;

import com.duowan.mobile.Constant;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ChannelSession {

    public void addRenderFrameBuffer(RenderFrameBuffer sv) {
    }

    public boolean addVideoView(YVideoView videoView) {
        return false;
    }

    public void changeCodeRate(int eCodeRate, int appId) {
    }

    public boolean changeVideoBroadCastGroup(int app_id, long channelId) {
        return false;
    }

    public boolean closeMicphone() {
        return false;
    }

    public boolean closeVideoStream(long uid, long videoStreamId) {
        return false;
    }

    public boolean diagnoseAudioIssue(int nDiagnose) {
        return false;
    }

    public void EnableBeatTrackCallBack(boolean bEnable) {
    }

    public void EnableCaptureVolumeDisplay(boolean bEnable) {
    }

    public void EnableRenderVolumeDisplay(boolean bEnable) {
    }

    public void EnableReverb(boolean bEnable) {
    }

    public void EnableReverbEx(boolean bEnable) {
    }

    public void EnableVoiceChanger(boolean bEnable) {
    }

    public void EnableVoiceChangerEx(boolean bEnable) {
    }

    public void encodedAudioLiveStart(int channel, int sampleRate) {
    }

    public void encodedAudioLiveStop() {
    }

    public void encodedVideoLiveStart(int videoId, int subChannelId, int codecType, int width,
                                             int height, int fps, int bitRate) {
    }

    public void encodedVideoLiveStop(int videoId) {
    }

    public int getActuallyBitrate() {
        return 0;
    }

    public int getActuallyFps() {
        return 0;
    }

    public int getConfig(int eConfigID) {
        return 0;
    }

    public boolean getLoudspeakerStatus() {
        return false;
    }

    public int getPublishInitialBitRate(int definitionLevel, int maxBitRate) {
        return 0;
    }

    public int getRunningData(int eDataId) {
        return 0;
    }

    public int getTickCount() {
        return 0;
    }

    public boolean isMicphoneOpened() {
        return false;
    }

    public void join(long uid, long topSid, long subSid) {
    }

    public void leave(long uid, long topSid, long subSid) {
    }

    public void notifyPlayStatus(long uid, long streamId, int status) {
    }

    public void notifyRtmpStream(int nAppId, boolean bStart, Map<String, String> strParams) {
    }

    public void onCatchError(String where, UnsatisfiedLinkError error) {
    }

    public void onCoefficientOfVariationOfRenderInterval(long userGroupId, long streamId,
                                                                long fpsCapacity, double COV) {
    }

    public void onMedia2SignalPingRes(int stamp, long signalJavaRecvReqStamp,
                                             long signalCppRecvSReqtamp, long signalJavaRecvRspStamp,
                                             long androidHandlerRecvPingrspstamp, int apIp, int apLinkStatus,
                                             int rtt, int recvTime, boolean noRes, boolean yyLogged) {
    }

    public void onNetworkStateChange(int nType) {
    }

    public void onProtoLinkConnected(int wanIp, long uid) {
    }

    public void onServiceLinkConnected() {
    }

    public void onServiceType(int type) {
    }

    public boolean setChannelMetaData(int m_app_id, long topSid, long subSid, boolean sidForward,
                                             Map<Long, MediaInvoke.ChannelMetaData> myChannelIdToMetaDatas) {
        return false;
    }

    public void onVideoRenderNotify(ArrayList<MediaInvoke.VideoRenderNotify> videoRenderNotifys) {
    }

    public void onViewPlayEventNotify(long userGroupId, long streamId, int eventType, long happenTime) {
    }

    public boolean openMicphone() {
        return false;
    }

    public boolean openVideoStream(long uid, long videoStreamId) {
        return false;
    }

    public boolean pauseEncode() {
        return false;
    }

    public boolean prepare(long uid, long topSid, long subSid, byte[] cookie, int wanIp, int mIsp,
                                  int networkType, long imsi, int fastfetch) {
        return false;
    }

    public void pushEncodedAudioData(byte[] dataBuf, int dataLen, int rawCodecId, int timeStamp) {
    }

    public void PushOuterAudioData(byte[] buffer, int mixType, int sampleRate, int channels) {
    }

    public void pushPcmAudioData(byte[] dataBuf, int pathNum, int timeStamp, int denoiseEnable) {
    }

    public void removeRenderFrameBuffer(RenderFrameBuffer sv) {
    }

    public boolean removeVideoView(YVideoView videoView) {
        return false;
    }

    public boolean resumeEncode() {
        return false;
    }

    public void setAVSelfDiagnoseCallback(SelfDiagnoseNotify callback) {
    }

    public void SetBeatTrackDelay(int delay) {
    }

    public int setBitrate(int nBitrate) {
        return 0;
    }

    public boolean setCameraTorchMode(int mode) {
        return false;
    }

    /** callback is the app's com.norletix.video.IChannelSessionCallback; the native side calls it back. */
    public void setChannelSessionCallback(Object callback) {
    }

    /** callback is the app's com.norletix.video.IVideoLiveCallback. */
    public void setVideoLiveCallback(Object callback) {
    }

    /** frame is a com.norletix.video.FrameNode. */
    public void pushEncodedVideoData(Object frame) {
    }

    /** filter is a yy.co.cyberagent.android.gpuimage.b. */
    public void setGPUImageFilter(Object filter) {
    }

    public void setConfigs(int nConfigIdToConfigData, Map<Integer, Integer> configIdToConfigData) {
    }

    public void setExtraAnchorBroadcastData(Map<Integer, Integer> myIntDatas, Map<Integer,
                                                   String> myStrDatas) {
    }

    public void setExtraMetaData(Map<Byte, Integer> myMetaDatas) {
    }

    public boolean setFlvParam(int app_id, long uid, int publishId, int flvId, String serverurl,
                                      int codeRate, int proxyType) {
        return false;
    }

    public boolean setLoudspeakerStatus(boolean bon) {
        return false;
    }

    public void setPublishRtmpParam(Boolean ifSlave, String serverUrl, String playPath) {
    }

    public void SetReverbExMode(int mode) {
    }

    public void setReverbExParameter(float fParam1, float fParam2, float fParam3, float fParam4,
                                            float fParam5, float fParam6, float fParam8, float fParam7,
                                            float fParam9) {
    }

    public void SetReverbMode(int mode) {
    }

    public void setReverbParameter(float fParam1, float fParam2, float fParam3, float fParam4,
                                          float fParam5, float fParam6, float fParam7) {
    }

    public void SetVADEnable(boolean bEnable) {
    }

    public boolean setVideoWaterMark(byte[] watermark, int mode, int opacity) {
        return false;
    }

    public boolean setVideoWaterMarkWithOrigin(byte[] watermark, int mode, int opacity, int x, int y,
                                                      Constant.WaterMarkOrigin origin) {
        return false;
    }

    public boolean SetVirtualMicVolume(int Volume) {
        return false;
    }

    public boolean setVirtualSpeakerVolume(int Volume) {
        return false;
    }

    public void SetVoiceChangeSemitone(int semitone) {
    }

    public void SetVoiceChangeSemitoneEx(int semitone) {
    }

    public boolean sidForward(int appId, long topSid, long subSid, int lineId, boolean on) {
        return false;
    }

    public void signal2Media(int uri, byte[] data) {
    }

    public void startAVDeviceSelfDiagnoseTest(Context context) {
    }

    public boolean startRtmpPublish(int app_id, String serverurl, String playPath) {
        return false;
    }

    public void startVideoServerRecord(int nAppId, String contextString, int recordMode,
                                              Set<Long> myUidSet) {
    }

    public void stopAVDeviceSelfDiagnoseTest() {
    }

    public void stopVideoServerRecord(int nAppId) {
    }

    public void switchCamera(int cameraType) {
    }

    public boolean switchChannelVoice(boolean bon) {
        return false;
    }

    public void switchGpuRender(boolean enable) {
    }

    public boolean switchSubChannel(long sid, long topSid) {
        return false;
    }

    public boolean switchVoiceByUid(long uid, int mute) {
        return false;
    }

    public boolean Unprepare() {
        return false;
    }

    public void updateEncoderInfo(int nAppId, int bitRate, int frameRate, int width, int height) {
    }

    public void updateLbsWanIp(int wanIp, int isp) {
    }

    public void updateWifiInfo(int rssi) {
    }

    public boolean videoLiveClose() {
        return false;
    }

    public boolean videoLivePrepare(Context context, int videoQuality) {
        return false;
    }

    public boolean videoLivePrepareCustom(Context context, int width, int height, int frameRate,
                                                 int bitrate, int encodePreset, int cameraType,
                                                 int encodeRotation, int encodeType) {
        return false;
    }

    public boolean videoLiveStart(int app_id) {
        return false;
    }

    public boolean videoLiveStop(int app_id) {
        return false;
    }
}
