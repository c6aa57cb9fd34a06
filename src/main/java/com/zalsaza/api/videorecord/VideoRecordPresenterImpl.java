/*
 * Implements the record controller by handing each call to one VideoRecordSession built in the
 * constructor. Start, stop, camera switch and filter changes are posted to a Handler on a private
 * "videorecord" HandlerThread, so they run one at a time, in queue order, off the caller's thread.
 * Every other setter and getter calls the session directly on the caller's thread. The session is
 * created with 30 fps, an 8 Mbit/s bit rate and a GOP size of 1. After release() the looper has
 * quit, so messages posted later are not delivered.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zalsaza.RecordSessionManager;
import com.zalsaza.render.filter.FilterFactory;
import com.zalsaza.api.common.FilterType;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.facedetection.FaceInfo;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.gpuimage.GPUImageFilterGroup;
import com.zalsaza.mediarecord.RecordConfig;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.mediarecord.VideoRecordSession;
import com.zalsaza.mediarecord.VideoRecordTouchListener;
import com.zalsaza.statistics.HiidoStatistics;
import com.zalsaza.statistics.IHiidoStatisticsSettings;
import com.zalsaza.utils.Timestamp;
import com.zalsaza.utils.YYLog;

import java.util.List;

public class VideoRecordPresenterImpl implements VideoRecordController {
    private Context context;

    private static final int MSG_START_RECORD = 1;

    private static final int MSG_STOP_RECORD = 2;

    private static final int MSG_SWITCH_CAMERA = 3;

    private static final int MSG_SET_FILTER = 4;

    private String className = VideoRecordPresenterImpl.class.getSimpleName();

    private VideoRecordSession recordSession;

    /**
     * Runs on the handler thread. Each case first removes queued messages of its own kind, so a
     * burst of identical requests collapses into the one being handled. Returning false lets the
     * Handler's own handleMessage run too; here that is the base no-op.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    handler.removeMessages(MSG_START_RECORD);
                    try {
                        // The start time is stored before startRecord, so statistics measure from
                        // when the queued request is handled, not from the caller's startRecord().
                        // A VideoRecordException is only printed; the caller of startRecord() is
                        // not told by this class.
                        HiidoStatistics.startRecordTime = Timestamp.getCurTimeInMillSencods();
                        recordSession.startRecord();
                    } catch (VideoRecordException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_RECORD:
                    handler.removeMessages(MSG_STOP_RECORD);
                    recordSession.stopRecord();
                    break;
                case MSG_SWITCH_CAMERA:
                    handler.removeMessages(MSG_SWITCH_CAMERA);
                    recordSession.switchCamera();
                    break;
                case MSG_SET_FILTER: {
                    handler.removeMessages(MSG_SET_FILTER);
                    // msg.obj is the same list reference the caller passed to setFilters. Changes
                    // the caller makes before this message is handled are seen here.
                    List<FilterType> filterType = (List<FilterType>) msg.obj;

                    // A null or empty list installs a bare GPUImageFilter and saves no filter
                    // statistics.
                    if (filterType == null || filterType.size() == 0) {
                        GPUImageFilter filter = new GPUImageFilter();
                        recordSession.setFilter(filter);

                    } else {
                        StringBuffer fbuffer = new StringBuffer();
                        // One type becomes a single filter. Several are wrapped in a group in list
                        // order; for [A, B] the group holds A then B, and the statistics string is
                        // "A,B," with a trailing comma.
                        if (filterType.size() == 1) {
                            GPUImageFilter filter = FilterFactory.createFilter(context, filterType.get(0), null);
                            recordSession.setFilter(filter);
                            if (HiidoStatistics.Enable()) {
                                fbuffer.append(filterType.get(0).value());
                            }
                        } else {
                            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                            for (int i = 0; i < filterType.size(); i++) {
                                GPUImageFilter filter = FilterFactory.createFilter(context, filterType.get(i), null);
                                filterGroup.addFilter(filter);
                                if (HiidoStatistics.Enable()) {
                                    fbuffer.append(filterType.get(i).value() + ",");
                                }
                            }
                            recordSession.setFilter(filterGroup);
                        }

                        YYLog.info(this, "=========================set filter, type=" + fbuffer.toString());
                        String mChosedFilterType = fbuffer.toString();
                        // The buffer stays empty when statistics are disabled, so nothing is saved
                        // in that case.
                        if (!TextUtils.isEmpty(mChosedFilterType)) {
                            HiidoStatistics.saveFilterLists(mChosedFilterType);
                        }
                    }

                    break;
                }
            }
            return false;
        }
    };

    private Handler handler;

    public VideoRecordPresenterImpl(Context context, VideoSurfaceView videoView) {
        // The session manager is initialised before anything else is built.
        RecordSessionManager.getInstance().init();

        YYLog.info(this, "VideoRecord begin ..");
        HandlerThread ht = new HandlerThread("videorecord");
        // The thread must be started before getLooper(), which waits until the thread's looper
        // exists.
        ht.start();
        handler = new Handler(ht.getLooper(), messageCallback);
        this.context = context;
        if (HiidoStatistics.Enable()) {
            HiidoStatistics.create(context, null, null);
            HiidoStatistics.saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE.RECORD);
        }

        recordSession = new VideoRecordSession(context, videoView);
        recordSession.setFrameRate(30);
        // 8 * 1000 * 1000 = 8,000,000 bits per second.
        recordSession.setBitRate(8 * 1000 * 1000);
        recordSession.setVideoGopSize(1);
    }

    @Override
    public void setOutputPath(String path) {
        recordSession.setOutputPath(path);
    }

    @Override
    public void setRecordListener(RecordListener listener) {
        YYLog.info(this, "[tracer] setRecordListener!!!");
        recordSession.setRecordListener(listener);
    }

    @Override
    public void startRecord() {
        YYLog.info(this, "[tracer] startRecord!!!");
        // Handled about 100 ms later. A stopRecord issued inside that window drops the pending
        // start.
        handler.sendEmptyMessageDelayed(MSG_START_RECORD, 100);
    }

    @Override
    public void setRecordSpeed(float speed) {
        recordSession.setRecordSpeed(speed);
    }

    @Override
    public void stopRecord() {
        YYLog.info(this, "[tracer] stopRecord!!!");
        // The stop is sent without delay. A start that is already running cannot be removed;
        // because the same thread handles both, the stop runs only after that start returns.
        handler.removeMessages(MSG_START_RECORD);
        handler.sendEmptyMessage(MSG_STOP_RECORD);
    }

    @Override
    public void setFilters(List<FilterType> filters) {
        YYLog.info(this, "[tracer] setFilter!!!");
        // Queued on the same thread as start and stop, so a filter change and a recording start
        // are handled in the order they were sent.
        handler.sendMessage(Message.obtain(handler, MSG_SET_FILTER, filters));
    }

    @Override
    public void setCameraId(int cameraId) {
        recordSession.setCameraID(cameraId);
    }

    @Override
    public void setFlashMode(String flashMode) {
        recordSession.setFlashMode(flashMode);
    }

    @Override
    public void pauseRecord() {
        YYLog.error(this, "[tracer] VideoRecordPresentor onPause!");
        recordSession.onPause();
    }

    @Override
    public void resumeRecord() throws VideoRecordException {
        YYLog.error(this, "[tracer] VideoRecordPresentor onResume!");
        recordSession.onResume();
    }

    /**
     * This method is not part of VideoRecordController, so it is reachable only through this
     * concrete type.
     */
    public void setErrorListener(VideoRecordErrorListener el) {
        if (recordSession != null) {

            recordSession.setErrorListener(el);
        }
    }

    @Override
    public void setEnableAudioRecord(boolean enableAudioRecord) {
        recordSession.setEnableAudioRecord(enableAudioRecord);
        // Mute mode is 1 when audio is off and 0 when it is on. It is saved without the
        // HiidoStatistics.Enable() check used in the constructor.
        int muteMode = enableAudioRecord ? 0 : 1;
        HiidoStatistics.saveMuteSetting(muteMode);
    }

    /**
     * 切换摄像头在录制线程中异步执行
     */
    @Override
    public void switchCamera() {
        // Every call queues its own delayed message, but the first one handled removes the rest.
        // For example, calls 50 ms apart are due at 100 ms and 150 ms; handling the first removes
        // the second, so the camera switches once.
        handler.sendEmptyMessageDelayed(MSG_SWITCH_CAMERA, 100);
    }

    @Override
    public Camera.Parameters getCameraParameters() {
        return recordSession.getCameraParameters();
    }

    @Override
    public boolean setCameraParameters(Camera.Parameters params) {
        return recordSession.setCameraParameters(params);
    }

    @Override
    public Camera.CameraInfo getCameraInfo() {
        return recordSession.getCameraInfo();
    }

    @Override
    public void release() {
        YYLog.error(this, "[tracer] VideoRecordPresentor release!");
        // Pending start, stop, switch and filter messages are dropped before the looper quits. The
        // session is then released on the caller's thread.
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        recordSession.release();
    }

    @Override
    public void setTouchListener(VideoRecordTouchListener listener) {
        recordSession.setTouchListener(listener);
    }

    @Override
    public void setVideoSize(int width, int height) {
        recordSession.setVideoSize(width, height);
    }

    @Override
    public boolean isRecordEnabled() {
        return recordSession.isRecordEnabeled();
    }

    @Override
    public void setBeautyParam(float param) {
        YYLog.info(this, "[tracer] setBeautyParam:" + param);
        recordSession.setBeautyParam(param);
    }

    @Override
    public void setThinFaceParam(float param) {
        YYLog.info(this, "[tracer] setThinFaceParam:" + param);
        recordSession.setThinFaceParam(param);
    }

    @Override
    public void setStickerEffectParam(float param) {
        YYLog.info(this, "[tracer] setStickerEffectParam:" + param);
       recordSession.setStickerEffectParam(param);
    }

    @Override
    public void setStickerEffectFilePath(String filePath) {
        YYLog.info(this, "[tracer] setStickerEffectFilePath:" + filePath);
        recordSession.setStickerEffectFilePath(filePath);
    }

    @Override
    public void setFaceDataList(List<FaceInfo> list) {

    }

    @Override
    public void setFaceDetectionListener(FaceDetectionListener listener) {
        YYLog.info(this, "[tracer] setFaceDetectionListener");
        recordSession.setFaceDetectionListener(listener);
    }

    @Override
    public void setRecordSnapShot(String snapShotPath, String snapShotName, float snapShotTime) {

        recordSession.setRecordSnapShot(snapShotPath, snapShotName, snapShotTime);
    }

    @Override
    public void setYyVersion3(String configFile) {
        // The value goes to RecordConfig.getInstance(), not to this presenter's session.
        RecordConfig.getInstance().setYyVersion(configFile);
    }

    @Override
    public void setEmotionConfigFile(String path) {
        recordSession.setEmotionConfigFile(path);
    }

}
