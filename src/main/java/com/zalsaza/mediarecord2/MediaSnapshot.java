/*
 * Builds ffmpeg command lines that pull still images out of a video file, runs them through
 * media_process, and reports results through the handler messaging of MediaBase. A single capture
 * clamps the requested time to the media duration and brings it to 0.1 s precision. If no output
 * file appears, it retries, stepping 0.1 s earlier each time. Batch capture either runs one ffmpeg
 * pass writing numbered files into a folder, or loops single captures. Size settings must be made
 * before a capture; batch capture stores path, type and frame count that MediahandleMessage later
 * reads to name frames and compute progress.
 */
package com.zalsaza.mediarecord2;

import android.os.Bundle;
import android.os.Handler;

import com.zalsaza.common.CommonUtils;
import com.zalsaza.common.WorkerThread;
import com.zalsaza.mrlog.MRLog;

import java.util.Locale;

public class MediaSnapshot  extends MediaBase{
	
	/**
	 * Expected frame count of the current batch, the denominator for progress in
	 * MediahandleMessage; zero makes progress report 0.
	 */
	private int mTotalFrame = 0;
	/**
	 * Stored exactly as passed, with no trailing slash added, and used as the prefix of the
	 * frame-name pattern in MediahandleMessage.
	 */
	private String mOutputPath = "";
	/**
	 * Scaling applies only when both dimensions are positive; -1 means the source size is kept.
	 */
	private int mImageWidth = -1;
	private int mImageHeight = -1;
	private String mFileType = "jpg";
	  
	public MediaSnapshot(Handler handler) {
		super(handler);
	}
	  
	/**
	 * @param imageW 输出图像宽度
	 * @param imageH 输出图像高度
	 * @note 指定输出图像的宽度与高度，输出时进行缩放。宽高不都大于0时不进行缩放，输出与源视频一致的图像尺寸。
	 */
	public void setSnapshotImageSize(int imageW, int imageH) {
		// No validation; the values are read when the next command is built.
		mImageWidth = imageW;
		mImageHeight = imageH;
	}

	/**
	 * @param videoPath 视频路径
	 * @param outputPath 截图保存路径，需要带文件名
	 * @param snapshotTime 截图时间点，单位为秒，精度到小数点后1位
	 * @return true/false
	 */
	public synchronized boolean captureSnapshot(String videoPath, final String outputPath, final double snapshotTime) {
		// Only the success message is sent here; failures are reported inside _captureSnapshot,
		// and exceptions leave the result false.
		boolean bRet = false;
		try {
			bRet = _captureSnapshot(videoPath,outputPath,snapshotTime);
			if (bRet) {
				sendMyHandlerSucccessMessage(EventName.SNAPSHOT_SINGLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bRet;
	}
	
	public synchronized void captureSnapshotAsyn(final String videoPath, final String outputPath, final double snapshotTime) {
		// The worker thread is created lazily and reused by both async entry points.
		if(null == mediaHandlerThread){
			mediaHandlerThread = new WorkerThread("snapshot");
		}
		mediaHandlerThread.postTask(null, new WorkerThread.TaskCallback() {
			@Override
			public boolean run() {
				return _captureSnapshot(videoPath, outputPath, snapshotTime);
			}
			@Override
			public void callbackResult(boolean runResult) {
				// Only success is signalled here, because _captureSnapshot already sends its own
				// error messages.
				if (runResult) {
					sendMyHandlerSucccessMessage(EventName.SNAPSHOT_SINGLE);
				}
			}
		});
		mediaHandlerThread.execute();
	}
	
	public synchronized boolean _captureSnapshot(String videoPath, final String outputPath, final double snapshotTime) {
		boolean isSuccess = false;

		CommonUtils.getFolderPath(outputPath);

		// A missing video stops the capture before ffmpeg is run.
		if (!checkParams(CommonUtils.fileExists(videoPath), 40106, EventName.SNAPSHOT_SINGLE, "videoPath:"+videoPath)){
			return isSuccess;
		}
		
		double newSnapshotTime = snapshotTime;
		MediaInfo info = getMediaInfo(videoPath);
		if(info != null){
			// The limit is the smaller of the video-stream and container durations; for example,
			// video 9.8 and container 10.0 with a request of 12 or -1 both give 9.8.
			double maxDuration = info.video_duration < info.duration ? info.video_duration : info.duration;
			MRLog.info(this, "captureSnapshot: info.video_duration" + info.video_duration +  " info.duration:" + info.duration + " snapshotTime:" + snapshotTime);
			if( newSnapshotTime < 0 ||  newSnapshotTime > maxDuration){
				newSnapshotTime = maxDuration;
			}
		}
	   
		// A negative time remains only when no media info was found or the duration itself is
		// negative.
		if(newSnapshotTime < 0){
			sendMyHandlerErrorMessage(40103, EventName.SNAPSHOT_SINGLE, "snapshotTime:"+newSnapshotTime);
			return isSuccess;
		}
		
		double newSnapshoTime1 = CommonUtils.round(newSnapshotTime, 1);
		
		mOutputPath = outputPath;
		String command = "";
		// -ss before -i seeks the input, -vframes 1 writes one frame, -qscale 1 asks for top
		// quality, and -y overwrites. Locale.US keeps '.' as the decimal point in %f.
		if (mImageWidth > 0 && mImageHeight > 0) {
			command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -vframes 1 -qscale 1 -s %dx%d \"%s\"", newSnapshoTime1, videoPath, "image2",
					mImageWidth, mImageHeight, outputPath);
		}
		else {
			command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -vframes 1 -qscale 1 \"%s\"", newSnapshoTime1, videoPath, "image2",
					outputPath);
		}
		
		MRLog.info(this, "captureSnapshot:" + command);
		String ret = media_process(1, command);
		try {
			int result = Integer.parseInt(ret);
			isSuccess = result == 0;
			// Success is judged by whether the output file exists, which replaces the exit-code
			// result.
			isSuccess = CommonUtils.fileExists(outputPath);
			int i = 0;
			// 截图失败时每次向前回退0.1秒重试，最多10次
			while (!isSuccess && i < 10){
				
				// From 5.0 the retries try 4.9, 4.8 … 4.0. From 0.3 they reach 0.0, and every
				// later try is clamped to 0.
				double retryTime = newSnapshoTime1 - (i + 1) * 0.1;
				if(retryTime < 0){
					retryTime = 0;
				}
				if (mImageWidth > 0 && mImageHeight > 0){
					command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -vframes 1 -qscale 1 -s %dx%d \"%s\"", retryTime, videoPath, "image2",
							mImageWidth, mImageHeight, outputPath);
				}
				else {
					command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -vframes 1 -qscale 1 \"%s\"", retryTime, videoPath, "image2",
							outputPath);
				}
				MRLog.info(this, "captureSnapshot:" + command);
				int snapshotRet = Integer.parseInt(media_process(1, command));
				isSuccess = snapshotRet == 0;
				isSuccess = CommonUtils.fileExists(outputPath);
				if(isSuccess){
			       break;
				}
				i++;
			}

		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
            
		}finally{
			// Every failure after ffmpeg runs, including a non-numeric result, sends 40110 once.
			if (!isSuccess){
				sendMyHandlerErrorMessage(40110, EventName.SNAPSHOT_SINGLE);
			}
		}

		return isSuccess;
	}
	
	

	public synchronized boolean captureMultipleSnapshot(String videoPath, final String outputPathPrefix,
			 final String fileExt, final double startTime, final double frameRate, final double totalTime) 
	{
		// Mirrors captureSnapshot for the batch case.
		boolean bRet = false;
		try
		{
			 bRet = _captureMultipleSnapshot(videoPath, outputPathPrefix, fileExt,startTime,frameRate,totalTime);
			 if(bRet)
				{
				 sendMyHandlerSucccessMessage(EventName.SNAPSHOT_MULTIPLE); 	
				}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	
		
		return bRet;

	}
	
	/*单个循环截图*/
	public synchronized boolean captureMultipleSnapshot2(String videoPath, final String outputPathPrefix,
			 final String fileExt, final double startTime, final double frameRate, final double totalTime) 
	{
		boolean isSuccess = false;
		
		try
		{
			// 从视频文件中获取视频信息
			MediaProbe mediaProbe = new MediaProbe(null);
			MediaInfo info = mediaProbe.getMediaInfo(videoPath);
			mediaProbe.release();

			// Only the video-stream duration bounds this loop.
			double duration = info.video_duration;

			// 边界检查
			// 先检查开始时间是否合法
			if (startTime < 0 || startTime > duration) {
				MRLog.d(this, "startTime: " + startTime + " duration: " + duration);
				sendMyHandlerErrorMessage(40103, EventName.SNAPSHOT_MULTIPLE);
				return isSuccess;
			}

			// The span is the smaller of totalTime and the time left after startTime.
			double capDuration = totalTime;
			if (!(capDuration < duration - startTime)) {
				capDuration = duration - startTime;
			}
			float timeStep = (float)(1 / frameRate);
			double snapshotTime = startTime;

			int i = 0,j = 0;
			// With start 2, frameRate 2, totalTime 3 and duration 10, frames are taken at 2.0, 2.5
			// … 4.5, giving six files numbered 00001 to 00006.
			while(snapshotTime < startTime + capDuration){
				MRLog.info(this, "snapshotTime:" + snapshotTime);
				Bundle bundle = new Bundle();
				bundle.putLong("frame_pts", (long)(snapshotTime * 1000) );
				// The prefix is used as given, with no separator added.
				String snapshot = outputPathPrefix + String.format("%05d", i + 1) + "." + fileExt;
				i += 1;
				// isSuccess holds only the last frame's outcome, and each failed frame has already
				// sent its own error.
				isSuccess = _captureSnapshot(videoPath, snapshot,snapshotTime);
				j = i;
				
				snapshotTime += timeStep;
				
				// Progress is measured after the step, so the first frame in the example reports
				// 0.5/3 ≈ 0.17; it is capped at 1.
				float progress = (float)((snapshotTime - startTime)/capDuration);
				
				bundle.putInt("event_type", 1001);
				bundle.putFloat("progress", progress < 1.0 ? progress : 1.0f);
				
				bundle.putString("snapshot", snapshot);
				bundle.putInt("frame_num", j);

				//添加到消息队列
				if(isSuccess){
				   sendUserMessage(bundle);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// This also runs after the early return at startTime validation, so 40110 follows the
			// 40103 there.
			if(isSuccess){
			  sendMyHandlerSucccessMessage(EventName.SNAPSHOT_MULTIPLE);
			}else{
				sendMyHandlerErrorMessage(40110,EventName.SNAPSHOT_MULTIPLE);
			}
		}
	
		
		return isSuccess;

	}


	
	public synchronized void captureMultipleSnapshotAsyn(final String videoPath, final String outputPath,
                           final String fileType, final double startTime, final double frameRate, final double totalTime) 
	{
		
		// Shares the worker thread with captureSnapshotAsyn.
		if(null == mediaHandlerThread){
			mediaHandlerThread = new WorkerThread("snapshot");
		}
		mediaHandlerThread.postTask(null, new WorkerThread.TaskCallback() {
			@Override
			public boolean run() {
				return _captureMultipleSnapshot(videoPath, outputPath, fileType, startTime, frameRate, totalTime);
			}
			@Override
			public void callbackResult(boolean runResult) {
				if (runResult) {
					sendMyHandlerSucccessMessage(EventName.SNAPSHOT_MULTIPLE);
				}
			}
		});
		mediaHandlerThread.execute();

	}

	public synchronized boolean _captureMultipleSnapshot(String videoPath, final String outputPath,
			 final String fileType, final double startTime, final double frameRate, final double totalTime){
		boolean bRet = false;
		mOutputPath = outputPath;
		
		if (!CommonUtils.fileExists(videoPath)){
			sendMyHandlerErrorMessage(40106, EventName.SNAPSHOT_MULTIPLE, "videoPath:"+videoPath);
			return bRet;
		}
		
		// An empty type falls back to jpg; the value is kept for naming frames in
		// MediahandleMessage.
		String fileExt = "jpg";

		if (CommonUtils.isNotEmpty(fileType)){
			fileExt = fileType;
		}
		mFileType = fileExt;

		
		double duration = getVideoDuration(videoPath);
		// Rejects a non-positive rate, a start outside [0, duration], or a zero duration.
		if (frameRate <= 0 || startTime < 0 || startTime > duration || duration == 0) {
			MRLog.d(this, "startTime: " + startTime + " duration: " + duration);
			sendMyHandlerErrorMessage(40103, EventName.SNAPSHOT_MULTIPLE);
			return bRet;
		}

		String command = "";
		double curTotalTime = 0;
		if(totalTime < duration - startTime){
			curTotalTime = totalTime;
		}else{
			curTotalTime = duration - startTime;
		}
		MRLog.info(this, "snapshot duration:" + curTotalTime + " totalTime:" + totalTime + " startTime:" + startTime + " frameRate:" + frameRate);

		// For example, rate 2 over 3.2 s gives ceil(6.4) = 7 frames.
		mTotalFrame = (int)(Math.ceil(frameRate * curTotalTime ));

		String path;
		// The trailing slash makes the numbered pattern land inside the folder.
		if(!outputPath.endsWith("/")){
			path = outputPath + "/";
		}else{
			path = outputPath;
		}
		
		// -r sets the output frame rate and -t limits how much of the video is read; the files are
		// numbered through the %5d pattern.
		if (mImageWidth > 0 && mImageHeight > 0) {
			command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -r %f -t %f -b:v 10000k -s %dx%d \"%s\"", startTime, videoPath, "image2", frameRate,
					curTotalTime, mImageWidth, mImageHeight, path + "%5d." + fileExt);
		}
		else {
			command = String.format(Locale.US, "ffmpeg -y -ss %f -i \"%s\" -f %s -r %f -t %f -b:v 10000k \"%s\"", startTime, videoPath, "image2", frameRate,
					curTotalTime, path + "%5d." + fileExt);
		}
		MRLog.info(this, "mTotalFrame:" + mTotalFrame + " captureMultipleSnapshot:" + command);
		
		
		String ret = media_process(2, command);
		
		try{
			// Only a result of "0" counts as success; anything else, including non-numeric text,
			// sends 40110.
			int result = Integer.parseInt(ret);
			bRet = result == 0;
		}
		catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}finally{
			if(!bRet)
			  sendMyHandlerErrorMessage(40110,EventName.SNAPSHOT_MULTIPLE);
		}
		
		return bRet;
	}

	@Override
	protected void MediahandleMessage(Bundle bundle) {
		// Handles event 1001 only; other event types are ignored.
		switch(bundle.getInt("event_type"))
		{
		case 1001:
			// A missing frame_num gives -1, which is passed on to name the file.
			int pkt_num = bundle.getInt("frame_num", -1);
			String fn = get_frame_filename(mOutputPath + "%5d." + mFileType, pkt_num);
			double ts = (double)bundle.getLong("frame_pts");
			float progress = 0f;
			if (mTotalFrame != 0){
				// For example, frame 3 of 7 gives about 0.43.
				progress = (float)pkt_num/mTotalFrame;
			}
			MRLog.info(this, "snapshot num:" + pkt_num + " pts:" + ts + " progress:" + progress +" snapshot:"+fn);
			// Replaces any progress and snapshot values in the bundle before it is forwarded.
			bundle.putFloat("progress", progress);
			bundle.putString("snapshot",fn);
			sendUserMessage(bundle);
			break;
		default:
			break;
		}
	}

}
