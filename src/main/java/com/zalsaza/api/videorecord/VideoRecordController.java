package com.zalsaza.api.videorecord;

import android.hardware.Camera;

import com.zalsaza.api.common.FilterType;
import com.zalsaza.facedetection.FaceDetectionListener;
import com.zalsaza.facedetection.FaceInfo;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.mediarecord.VideoRecordTouchListener;

import java.util.List;

/**
 * VideoRecord control panel<br/>
 * 短视频拍摄控制器
 * 
 */
public interface VideoRecordController {
	/**
	* 设置路径
	* @param path output file full absolute path 
	*/
	public void setOutputPath(String path);

	/**
	 * Set record listener
	 * @param listener
	 */
	public void setRecordListener(RecordListener listener);

	/**
	 * start to record video
	 */
	public void startRecord();
	/**
	 * 设置录制倍速
	 * @param speed
	 */
	public void setRecordSpeed(float speed);

	/**
	 * stop record 
	 */
	public void stopRecord();

	/**
	 * set and update video filters
	 * @param filters video filter type list
	 */
	public void setFilters(List<FilterType> filters);

	/**
	 * set camera id
	 * @param cameraId camera ID
	 * @throws VideoRecordException
	 */
	public void setCameraId(int cameraId) throws VideoRecordException;

	/**
	 * set Camera flash mode
	 * @param flashMode falsh mode like auto flash<br/>
	 * Auto flash see {@link FlashMode#FLASH_AUTO}<br/>
	 * Turn on Flash at capturing time see {@link FlashMode#FLASH_ON}<br/>
	 * Turn off flash see {@link FlashMode#FLASH_OFF}<br/>
	 * Red eye flash see {@link FlashMode#FLASH_RED_EYE}<br/>
	 * Torch flash see {@link FlashMode#FLASH_TORCH}
	 */
	public void setFlashMode(String flashMode);

	/**
	 * pause record video
	 */
	public void pauseRecord();

	/**
	 * resume recode video
	 */
	public void resumeRecord() throws VideoRecordException;

	/**
	 * Enable audio recode or not
	 * @param enable Whether enable audio
	 */
	public void setEnableAudioRecord(boolean enable);

	/**
	 * swith camera between front camera and back camera
	 */
	public void switchCamera();

	/**
	 * get current camera parameters 
	 * @return
	 */
	public Camera.Parameters getCameraParameters();

	/**
	 * set camera parameters 
	 * @param params 
	 *        The camera parameters to use
	 * @return result
	 */
	public boolean setCameraParameters(Camera.Parameters params);

	/**
	 * get current CameraInfo 
	 * @return CameraInfo
	 */
	public Camera.CameraInfo getCameraInfo();

	/**
	 * release all recode resource
	 */
	public void release();

	/**
	 * set Touch listener
	 * @param listener touchListener
	 */
	public void setTouchListener(VideoRecordTouchListener listener);

	/**
	 * set video size
	 * @param width video width
	 * @param height video height
	 */
	public void setVideoSize(int width, int height);

	/**
	 * whether current recoding is enable or disable
	 * @return result
	 */
	public boolean isRecordEnabled();
	
   
    /**
     * c[0~1]
     * 0 means disable this function<br/>
     * 设置美颜等级<br/>
     * c[0~1]<br/>
     * 0表示关闭效果<br/>
     * 1最强效果<br/>
     * @param param beauty param
     */
    public void setBeautyParam(float param);
    
    
    /**
     * c[0~1]<br/>
     * 0 means disable this function<br/>
     * 设置瘦脸效果<br/>
     * c[0~1]<br/>
     * 0表示关闭效果<br/>
     * 1最强效果<br/>
     * @param param thin face
     */
    public void setThinFaceParam(float param);
    
    /**
     * Set sticker effect param<br/>
     * @param param param
     */
    public void setStickerEffectParam(float param);
    
    /**
     * Set sticker path<br/>
     * 设置贴纸路径<br/>
     * @param filePath
     */
    public void setStickerEffectFilePath(String filePath);
    
    
    
    /**
     * Face Detector Set Face feature points<br/>
     * 人脸检测器设置人脸特征点<br/>
     * @param list list of face Detection <br/>
     * 人脸检测列表<br/>
     */
    public void setFaceDataList(List<FaceInfo> list);
    
    /** 
     * 设置人脸检测监听器
     * Set Face Detection Listener
     */
    public void setFaceDetectionListener(FaceDetectionListener listener);

    /**
	 * 设置快照
	 * @param snapShotPath 快照文件所在的路径
	 * @param snapShotName 快照章命名
	 * @param snapShotTime 快照抓取的时间点
	 */
	public void setRecordSnapShot(String snapShotPath, String snapShotName, float snapShotTime);

	 /**
	 * 设置YYVersion3配置
	 */
	 public void setYyVersion3(String configFile);

	/**
	 * 设置表情配置文件
     * @param path
     */
	public void setEmotionConfigFile(String path);
}
