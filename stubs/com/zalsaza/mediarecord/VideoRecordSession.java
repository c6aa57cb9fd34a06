// Stand-in for the zalsaza media SDK (com.zalsaza.mediarecord): the camera record session. The SDK
// records through its GL filter chain and its own encoders; here the camera previews on the view
// and MediaRecorder records, so the filter, beauty, thin face and sticker settings are kept but
// not drawn into the video. The snapshot asked for is taken from the finished file.
package com.zalsaza.mediarecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zalsaza.api.videorecord.RecordListener;
import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.gpuimage.GPUImageFilter;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.FileOutputStream;

public class VideoRecordSession {
    private static final String TAG = "VideoRecordSession";
    private static final long PROGRESS_INTERVAL_MS = 200;

    private final Context context;
    private final VideoSurfaceView videoView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder recorder;
    private boolean recording;
    private long recordStartMs;

    private String outputPath;
    private int videoWidth = 540;
    private int videoHeight = 960;
    private int frameRate = 30;
    private int bitRate = 8 * 1000 * 1000;
    private int gopSize = 1;
    private float recordSpeed = 1f;
    private boolean enableAudio = true;
    private String flashMode;

    private GPUImageFilter filter;
    private float beautyParam;
    private float thinFaceParam;
    private float stickerParam;
    private String stickerEffectFilePath;
    private String emotionConfigFile;

    private String snapShotPath;
    private String snapShotName;
    private float snapShotTime = -1;

    private RecordListener recordListener;
    private VideoRecordErrorListener errorListener;
    private FaceDetectionListener faceDetectionListener;
    private VideoRecordTouchListener touchListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                if (recordListener != null) {
                    recordListener.onProgress((System.currentTimeMillis() - recordStartMs) / 1000f);
                }
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoRecordSession(Context context, VideoSurfaceView videoView) {
        this.context = context;
        this.videoView = videoView;
        if (videoView != null) {
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return touchListener != null && touchListener.onTouch(event);
                }
            });
        }
    }

    private void error(int code, String info) {
        YYLog.error(TAG, "error " + code + ": " + info);
        if (errorListener != null) {
            errorListener.onVideoRecordError(code, info);
        }
    }

    private boolean openCamera() {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            error(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? VideoRecordErrorListener.ERROR_CODE_4
                    : VideoRecordErrorListener.ERROR_CODE_1, String.valueOf(e.getMessage()));
            return false;
        }
        if (camera == null) {
            error(VideoRecordErrorListener.ERROR_CODE_1, "no camera " + cameraId);
            return false;
        }
        applyFlashMode();
        try {
            if (videoView != null) {
                camera.setPreviewDisplay(videoView.getHolder());
            }
            camera.startPreview();
        } catch (Exception e) {
            error(VideoRecordErrorListener.ERROR_CODE_3, String.valueOf(e.getMessage()));
        }
        return true;
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private void applyFlashMode() {
        if (camera == null || flashMode == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(flashMode)) {
                params.setFlashMode(flashMode);
                camera.setParameters(params);
            }
        } catch (RuntimeException e) {
            YYLog.error(TAG, "flash mode " + flashMode + ": " + e);
        }
    }

    public void startRecord() throws VideoRecordException {
        if (recording) {
            return;
        }
        if (outputPath == null) {
            throw new VideoRecordException("no output path");
        }
        if (!openCamera()) {
            throw new VideoRecordException("camera not opened");
        }
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            if (enableAudio) {
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (enableAudio) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setVideoSize(videoWidth, videoHeight);
            recorder.setVideoFrameRate(frameRate);
            recorder.setVideoEncodingBitRate(bitRate);
            if (recordSpeed > 0 && recordSpeed != 1f) {
                recorder.setCaptureRate(frameRate / recordSpeed);
            }
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            error(VideoRecordErrorListener.ERROR_CODE_100, String.valueOf(e));
            if (recordListener != null) {
                recordListener.onStart(true);
            }
            throw new VideoRecordException("start record failed", e);
        }
        recording = true;
        recordStartMs = System.currentTimeMillis();
        if (recordListener != null) {
            recordListener.onStart(false);
        }
        mainHandler.post(progressTask);
    }

    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        mainHandler.removeCallbacks(progressTask);
        boolean failed = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            failed = true;
            error(VideoRecordErrorListener.ERROR_CODE_100, String.valueOf(e));
        }
        releaseRecorder();
        if (!failed) {
            takeSnapshot();
        }
        if (recordListener != null) {
            recordListener.onStop(failed);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void takeSnapshot() {
        if (snapShotPath == null || snapShotName == null || snapShotTime < 0) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileOutputStream out = null;
        try {
            retriever.setDataSource(outputPath);
            Bitmap frame = retriever.getFrameAtTime((long) (snapShotTime * 1000000L));
            if (frame != null) {
                out = new FileOutputStream(new File(snapShotPath, snapShotName));
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                frame.recycle();
            }
        } catch (Exception e) {
            YYLog.error(TAG, "snapshot failed: " + e);
        } finally {
            try {
                retriever.release();
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void switchCamera() {
        if (recording) {
            return;
        }
        closeCamera();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    public void setCameraID(int cameraId) {
        if (this.cameraId != cameraId) {
            this.cameraId = cameraId;
            if (camera != null && !recording) {
                closeCamera();
                openCamera();
            }
        }
    }

    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return null;
        }
        return info;
    }

    public Camera.Parameters getCameraParameters() {
        return camera == null ? null : camera.getParameters();
    }

    public boolean setCameraParameters(Camera.Parameters params) {
        if (camera == null || params == null) {
            return false;
        }
        try {
            camera.setParameters(params);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void onPause() {
        stopRecord();
        closeCamera();
    }

    public void onResume() throws VideoRecordException {
        if (!openCamera()) {
            throw new VideoRecordException("camera not opened");
        }
    }

    public void release() {
        stopRecord();
        closeCamera();
        recordListener = null;
        errorListener = null;
    }

    public boolean isRecordEnabeled() {
        return !recording && camera != null;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    /** Seconds between key frames (kept; MediaRecorder picks its own). */
    public void setVideoGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    /** Above 1 records fast motion, below 1 slow motion. */
    public void setRecordSpeed(float speed) {
        recordSpeed = speed;
    }

    public void setEnableAudioRecord(boolean enable) {
        enableAudio = enable;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setBeautyParam(float param) {
        beautyParam = param;
    }

    public void setThinFaceParam(float param) {
        thinFaceParam = param;
    }

    public void setStickerEffectParam(float param) {
        stickerParam = param;
    }

    public void setStickerEffectFilePath(String filePath) {
        stickerEffectFilePath = filePath;
    }

    public void setEmotionConfigFile(String path) {
        emotionConfigFile = path;
    }

    /** After the record, the frame at snapShotTime seconds is saved as snapShotPath/snapShotName. */
    public void setRecordSnapShot(String snapShotPath, String snapShotName, float snapShotTime) {
        this.snapShotPath = snapShotPath;
        this.snapShotName = snapShotName;
        this.snapShotTime = snapShotTime;
    }

    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    public void setErrorListener(VideoRecordErrorListener listener) {
        errorListener = listener;
    }

    public void setFaceDetectionListener(FaceDetectionListener listener) {
        faceDetectionListener = listener;
    }

    public void setTouchListener(VideoRecordTouchListener listener) {
        touchListener = listener;
    }
}
