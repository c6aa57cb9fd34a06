/*
 * Runs media jobs on one configured input and output path: video transcode, audio transcode, audio
 * extract, image crop-and-scale and volume change. Setters store every parameter in instance
 * fields that all jobs share, so settings and values a job derives stay for the next job until
 * changed. Each job has a synchronous method that returns a boolean and an async method that runs
 * the same private worker on a reused WorkerThread, posting success from callbackResult. Each
 * worker checks the paths, probes the input with getMediaInfo, derives timing and crop values,
 * builds an ffmpeg command for media_process and counts only a result parsing to 0 as success.
 * Video may instead go through MediaCodecTranscoder, and MediahandleMessage turns frame events
 * into progress against mTotalFrame from the last job.
 */
package com.zalsaza.mediarecord2;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zalsaza.common.CommonUtils;
import com.zalsaza.common.WorkerThread;
import com.zalsaza.mediacodec.MediaCodecTranscoder;
import com.zalsaza.mrlog.MRLog;

import java.util.Locale;

public class VideoTranscode extends MediaBase {
  public VideoTranscode(Handler handler) {
    super(handler);
    // Kept so the MediaCodec route can give the same handler to MediaCodecTranscoder.
    mEventHandler = handler;
  }

  @Override public void release() {
    super.release();
  }

  public void setPath(String videoPath, String outputPath) {
    mMediaPath = videoPath;
    mOutputPath = outputPath;
    // Clearing the cached probe makes the next job read the new input instead of reusing the
    // previous path's info.
    mMediaInfo = null;
  }

  /**
   * Not validated; a zero or negative value makes the ffmpeg video route fall back to the source
   * size.
   */
  public void setVideoSize(int width, int height) {
    mOutputWidth = width;
    mOutputHeight = height;
  }

  public void setImageSize(int width, int height) {
    // A bad size keeps the old values and raises isParamsError, which only the next video or image
    // run reports and clears; audio and volume jobs never read it.
    if (width <= 0 || height <= 0) {
      isParamsError = true;
      mParamersErrorInfo.append("setImageSize error ");
    } else {
      mImageWidth = width;
      mImageHeight = height;
    }
  }

  public void setMediaTime(double start, double total) {
    // Seconds. A total of 0 means "to the end" for video and audio extract, but audio transcode
    // and volume jobs pass it to ffmpeg unchanged.
    if (start < 0 || total < 0) {
      isParamsError = true;
      mParamersErrorInfo.append("setMediaTime error ");
    } else {
      mStartTime = start;
      mTotalTime = total;
    }
  }

  public void setVideoFrameRate(double frameRate) {
    // The field starts at 0, which makes the video run use the source frame rate instead.
    if (frameRate <= 0) {
      isParamsError = true;
      mParamersErrorInfo.append("setVideoFrameRate error ");
    } else {
      mFrameRate = frameRate;
    }
  }

  public void setCRFandMaxrate(int crf, int maxrate) {
    // CRF must lie in 0..51 inclusive; the initial mMaxrate of 0 leaves out the rate-cap flags
    // altogether.
    if (crf < 0 || crf > 51 || maxrate <= 0) {
      MRLog.d(this, "invalid parameters");
      isParamsError = true;
      mParamersErrorInfo.append("setCRFandMaxrate error ");
    } else {
      mCRF = crf;
      mMaxrate = maxrate;
    }
  }

  public void setVolume(float volume) {
    // Passed to ffmpeg's -vol with no range check; the default is 0.
    mVolume = volume;
  }

  public void videoTranscodeAsyn() {
    // One WorkerThread is made lazily and reused, so a later async job replaces the task through
    // setTask before runTask.
    if (mediaHandlerThread == null) {
      mediaHandlerThread = new WorkerThread("videoTranscode");
    }
    mediaHandlerThread.setTask(null, new WorkerThread.TaskCallback() {
      private volatile boolean mUsedMediaCodec = false;

      @Override public boolean run() {
        boolean ret = false;
        // Probing for the route choice happens on the worker thread, not on the caller's.
        mUsedMediaCodec = canMediaCodecVideoTranscode();
        if (mUsedMediaCodec) {
          MediaCodecVideoTranscode();
          ret = true;
        } else {
          ret = _videoTranscode();
        }
        return ret;
      }

      @Override public void callbackResult(boolean ret) {
        // The MediaCodec choice made in run() is reused here. Only
        // the ffmpeg path gets a success message from this class.
        if (ret && !mUsedMediaCodec) {
          sendMyHandlerSucccessMessage(EventName.TRANSCODE_VIDEO);
        }
      }
    });
    mediaHandlerThread.runTask();
  }

  /**
   * Exceptions are caught and printed, giving false; the MediaCodec route returns true once
   * transcode() returns, with no success message from here.
   */
  public boolean videoTranscode() {
    boolean ret = false;
    try {
      if (canMediaCodecVideoTranscode()) {
        MediaCodecVideoTranscode();
        ret = true;
      } else {
        ret = _videoTranscode();
        if (ret) {
          sendMyHandlerSucccessMessage(EventName.TRANSCODE_VIDEO);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void SetLauchMediaCodecTranscode(boolean launchMediaCodec) {
    // Defaults to false, so the MediaCodec route is only tried after this is set true.
    mIsLauchMediaCodec = launchMediaCodec;
  }

  /**
   * Needs the flag, API 18 or higher and a probe, then compares aspect ratios by
   * cross-multiplying: 1280x720 for a 1920x1080 source gives 1280*1080 = 720*1920 = 1382400, so
   * true. An unset 0x0 output also passes, since both products are 0. The probe is stored in
   * mMediaInfo as a side effect.
   */
  public boolean canMediaCodecVideoTranscode() {
    boolean ret = false;
    if (mIsLauchMediaCodec && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      mMediaInfo = getMediaInfo(mMediaPath);
      if (mMediaInfo != null && (mOutputWidth * mMediaInfo.height) == (mOutputHeight
          * mMediaInfo.width)) {
        ret = true;
      }
    }
    return ret;
  }

  private void MediaCodecVideoTranscode() {
    // Only the paths and output size go to MediaCodecTranscoder; trim, CRF, frame rate and comment
    // settings apply only to the ffmpeg route.
    MediaCodecTranscoder mediaCodecTranscoder = new MediaCodecTranscoder(mEventHandler);
    mediaCodecTranscoder.setPath(mMediaPath, mOutputPath);
    mediaCodecTranscoder.setVideoSize(mOutputWidth, mOutputHeight);
    mediaCodecTranscoder.transcode();
  }

  private boolean _videoTranscode() {
    boolean ret = false;
    int number = 0;

    // Parent folders are made before the output path is validated.
    CommonUtils.makeParentDirs(mOutputPath);
    if (!checkParams(CommonUtils.fileExists(mMediaPath), 40106,
        EventName.TRANSCODE_VIDEO, "mMediaPath:" + mMediaPath)
        || !checkParams(CommonUtils.isOutputPathValid(mOutputPath), 40108,
        EventName.TRANSCODE_VIDEO, "outputPath:" + mOutputPath)) {
      return ret;
    }

    mMediaInfo = getMediaInfo(mMediaPath);
    // The format check runs only when the probe succeeds; a null probe falls through to the size
    // check below, which flags the error.
    if (mMediaInfo != null) {
      if (!checkParams(CommonUtils.isFormatSupported(mMediaInfo.format_name),
          40109, EventName.TRANSCODE_VIDEO,
          "videoPath:" + mMediaPath)) {
        CommonUtils.deleteFile(mOutputPath);
        return ret;
      }
    }

    // 获取多媒体原始信息
    double total_frame = 0;
    double video_duration = 0;
    boolean isRotated = false;

    // Rotation is in degrees and only 0, 90, 180, 270 or 360 are accepted; 90 and 270 mean stored
    // width and height are swapped on display.
    if (mMediaInfo != null && mMediaInfo.width != 0 && mMediaInfo.height != 0) {
      // rotation 为 单位为 角度
      if (mMediaInfo.v_rotate == 0 || mMediaInfo.v_rotate == 90 || mMediaInfo.v_rotate == 180
          || mMediaInfo.v_rotate == 270 || mMediaInfo.v_rotate == 360) {
        if (mMediaInfo.v_rotate == 90 || mMediaInfo.v_rotate == 270) {
          isRotated = true;
        } else {
          isRotated = false;
        }
      } else {
        isParamsError = true;
      }
    } else {
      isParamsError = true;
    }

    // Also reports errors left by earlier invalid setters; clearing the flag keeps this failure
    // from failing the next run.
    if (isParamsError) {
      sendMyHandlerErrorMessage(40108,
          EventName.TRANSCODE_VIDEO, "mMediaPath:" + mMediaPath);
      isParamsError = false;
      return ret;
    }
    // A missing output size copies the displayed source size, e.g. 1920x1080 rotated 90 gives
    // 1080x1920; this overwrites the fields for later runs.
    if (mOutputWidth <= 0 || mOutputHeight <= 0) {
      if (isRotated) {
        mOutputWidth = mMediaInfo.height;
        mOutputHeight = mMediaInfo.width;
      } else {
        mOutputWidth = mMediaInfo.width;
        mOutputHeight = mMediaInfo.height;
      }
    }
    // yuv420p output needs even sizes, so odd values round up, e.g. 721 becomes 722.
    if (mOutputWidth % 2 == 1) {
      mOutputWidth += 1;
    }
    if (mOutputHeight % 2 == 1) {
      mOutputHeight += 1;
    }

    // Centre crop to the output aspect: 1920x1080 (1.78) into 720x720 (1.0) takes ratio1 > ratio2,
    // so the crop is 1080x1080 at x = (1920-1080)/2 = 420, y = 0; a source narrower than the
    // target keeps full width and trims height evenly.
    if (!isRotated) {
      double ratio1 = mMediaInfo.width / (mMediaInfo.height + 0.00);
      double ratio2 = mOutputWidth / (mOutputHeight + 0.00);
      if (ratio1 <= ratio2) {
        mCropWidth = mMediaInfo.width;
        mCropHeight = (int) (mCropWidth / ratio2);
        mLeftTopX = 0;
        mLeftTopY = (mMediaInfo.height - mCropHeight) / 2;
      } else {
        mCropHeight = mMediaInfo.height;
        mCropWidth = (int) (mCropHeight * ratio2);
        mLeftTopY = 0;
        mLeftTopX = (mMediaInfo.width - mCropWidth) / 2;
      }
    } else {
      // Same crop, worked in the displayed orientation with source width and height swapped.
      int tempWidth = mMediaInfo.height;
      int tempHeight = mMediaInfo.width;
      double ratio1 = tempWidth / (tempHeight + 0.00);
      double ratio2 = mOutputWidth / (mOutputHeight + 0.00);
      if (ratio1 <= ratio2) {
        mCropWidth = tempWidth;
        mCropHeight = (int) (mCropWidth / ratio2);
        mLeftTopX = 0;
        mLeftTopY = (tempHeight - mCropHeight) / 2;
      } else {
        mCropHeight = tempHeight;
        mCropWidth = (int) (mCropHeight * ratio2);
        mLeftTopY = 0;
        mLeftTopX = (tempWidth - mCropWidth) / 2;
      }
    }
    String description = String.format(Locale.getDefault(),
        "input size: %dx%d, rotation:%f, crop size: %dx%d, output size:%d,%d", mMediaInfo.width,
        mMediaInfo.height, mMediaInfo.v_rotate, mCropWidth, mCropHeight, mOutputWidth,
        mOutputHeight);
    MRLog.info(this, description);

    // Total 0 means the whole video. Example: a 10 s video, start 4, total 8 gives 12 > 10, so the
    // duration is cut to 6.
    if (mTotalTime <= 0) {
      video_duration = mMediaInfo.video_duration;
    } else {
      video_duration = mTotalTime;
    }

    // The reset is written to the field, so a later job also starts at 0.
    if (mStartTime > mMediaInfo.video_duration) {
      mStartTime = 0;
    }

    if (mStartTime + mTotalTime > mMediaInfo.video_duration) {
      video_duration = mMediaInfo.video_duration - mStartTime;
    }

    // The source rate is stored in the field and stays for later runs.
    if (mFrameRate <= 0) {
      mFrameRate = mMediaInfo.frame_rate;
    }
    // Frame count for progress: 6 s at 29.97 fps is 179.82, ceil gives 180.
    total_frame = video_duration * mFrameRate;
    mTotalFrame = (int) Math.ceil(total_frame);
    String cmd;
    String ffmpeg_parameters;

    if (mMaxrate > 0) {
      // The same value serves as both -maxrate and -bufsize.
      ffmpeg_parameters =
          String.format(Locale.getDefault(), " -preset ultrafast -crf %d -maxrate %d -bufsize %d ",
              mCRF, mMaxrate, mMaxrate);
    } else {
      ffmpeg_parameters =
          String.format(Locale.getDefault(), " -preset ultrafast -crf %d ", mCRF);
    }
    String metadataParam = "";
    if (!TextUtils.isEmpty(mComment)) {
      // Double quotes are stripped so the comment cannot end the quoted -metadata argument early.
      metadataParam = "-metadata \"comment=" + mComment.replace("\"", "") + "\" ";
    }
    // Locale.US keeps a dot as the decimal point in the %f values. The filter chain crops first
    // and then scales the crop to the output size.
    cmd = String.format(Locale.US,
        "ffmpeg -y -i \"%s\" -movflags faststart -pix_fmt yuv420p -vf \"[in]crop=w=%d:h=%d:x=%d:y=%d[out1];[out1]scale=%d:%d[out2]\" -c:a aac -strict -2 -r %f -ss %f -t %f -vcodec libx264 %s %s\"%s\"",
        mMediaPath, mCropWidth, mCropHeight, mLeftTopX, mLeftTopY, mOutputWidth, mOutputHeight,
        mFrameRate, mStartTime, video_duration, ffmpeg_parameters, metadataParam, mOutputPath);

    MRLog.info(this, "videoTranscode:" + cmd);
    // Success needs the returned string to parse as the integer 0; any other number or text is
    // failure.
    String result = media_process(6, cmd);

    try {
      ret = Integer.parseInt(result) == 0;
    } catch (NumberFormatException e) {
      ret = false;
      e.printStackTrace();
    } finally {
      // Error 40110 covers nonzero and unparsable results; earlier validation failures return
      // before reaching here.
      if (!ret) {

        sendMyHandlerErrorMessage(40110,
            EventName.TRANSCODE_VIDEO);
      }
    }
    return ret;
  }

  /**
   * Exceptions from the worker are caught and printed, giving false with no message.
   */
  public boolean audioTranscode() {
    boolean ret = false;
    try {
      ret = _audioTranscode();
      if (ret) {
        sendMyHandlerSucccessMessage(EventName.TRANSCODE_AUDIO);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void audioTranscodeAsyn() {
    if (mediaHandlerThread == null) {
      mediaHandlerThread = new WorkerThread("videoTranscode");
    }
    mediaHandlerThread.setTask(null, new WorkerThread.TaskCallback() {
      @Override public boolean run() {
        // Sets the worker thread's nice value to -20, the top of the Linux priority range.
        android.os.Process.setThreadPriority(-20);
        return _audioTranscode();
      }

      @Override public void callbackResult(boolean ret) {
        if (ret) {
          sendMyHandlerSucccessMessage(EventName.TRANSCODE_AUDIO);
        }
      }
    });
    mediaHandlerThread.runTask();
  }

  /**
   * Unlike video, this path neither clamps times nor checks the output format.
   */
  private boolean _audioTranscode() {
    boolean ret = false;

    CommonUtils.makeParentDirs(mOutputPath);

    if (!checkParams(CommonUtils.fileExists(mMediaPath), 40106,
        EventName.TRANSCODE_AUDIO, "mMediaPath:" + mMediaPath)
        || !checkParams(CommonUtils.isOutputPathValid(mOutputPath), 40108,
        EventName.TRANSCODE_AUDIO, "outputPath:" + mOutputPath)) {
      return ret;
    }
    // Media info is fetched only when no earlier call stored it, so a value from a previous run on
    // the same path is reused.
    if (mMediaInfo == null) {
      mMediaInfo = getMediaInfo(mMediaPath);
    }
    if (mMediaInfo == null) {
      sendMyHandlerErrorMessage(40108,
          EventName.TRANSCODE_AUDIO, "mMediaPath:" + mMediaPath);
      return ret;
    }
    // Progress uses the probe's total_frame instead of a value derived from the trim range.
    double total_frame = mMediaInfo.total_frame;
    mTotalFrame = (int) Math.ceil(total_frame);
    // -ac 2 gives two output channels; start and total go in as set, so a total of 0 becomes -t 0.
    String cmd = String.format(Locale.US, "ffmpeg -y -i %s -ac 2 -ss %f -t %f %s",
        "\"" + mMediaPath + "\"", mStartTime, mTotalTime, "\"" + mOutputPath + "\"");
    MRLog.info(this, "audioTranscode:" + cmd);
    String result = media_process(6, cmd);

    try {
      ret = Integer.parseInt(result) == 0;
    } catch (NumberFormatException e) {
      ret = false;
      e.printStackTrace();
    } finally {
      if (!ret) {
        sendMyHandlerErrorMessage(40110,
            EventName.TRANSCODE_AUDIO);
      }
    }
    return ret;
  }

  public boolean audioExtract() {
    boolean ret = false;
    try {
      ret = _audioExtract();
      if (ret) {
        sendMyHandlerSucccessMessage(EventName.TRANSCODE_AUDIO);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void audioExtractAsyn() {
    if (mediaHandlerThread == null) {
      mediaHandlerThread = new WorkerThread("audioExtract");
    }
    mediaHandlerThread.setTask(null, new WorkerThread.TaskCallback() {
      @Override public boolean run() {
        android.os.Process.setThreadPriority(-20);
        return _audioExtract();
      }

      @Override public void callbackResult(boolean ret) {
        if (ret) {
          sendMyHandlerSucccessMessage(EventName.TRANSCODE_AUDIO);
        }
      }
    });
    mediaHandlerThread.runTask();
  }

  private boolean _audioExtract() {
    boolean ret = false;
    CommonUtils.makeParentDirs(mOutputPath);

    if (!checkParams(CommonUtils.fileExists(mMediaPath), 40106,
        EventName.TRANSCODE_AUDIO, "mMediaPath:" + mMediaPath)
        || !checkParams(CommonUtils.isOutputPathValid(mOutputPath), 40108,
        EventName.TRANSCODE_AUDIO, "outputPath:" + mOutputPath)) {
      return ret;
    }
    // The supported-format check runs on the output path, not on the input.
    if (!checkParams(CommonUtils.isAudioFormatSupported(mOutputPath), 40109,
        EventName.TRANSCODE_AUDIO, "outputPath:" + mOutputPath)) {
      return ret;
    }
    if (mMediaInfo == null) {
      mMediaInfo = getMediaInfo(mMediaPath);
    }
    if (mMediaInfo == null) {
      sendMyHandlerErrorMessage(40108,
          EventName.TRANSCODE_AUDIO, "mMediaPath:" + mMediaPath);
      return ret;
    }
    double total_frame = mMediaInfo.total_frame;
    mTotalFrame = (int) Math.ceil(total_frame);
    double audio_duraiton = 0;
    // Same clamping as video but against the audio duration: audio 10 s, start 4, total 0 keeps
    // 10, while total 8 gives 6.
    if (mTotalTime <= 0) {
      audio_duraiton = mMediaInfo.audio_duration;
    } else {
      audio_duraiton = mTotalTime;
    }

    // Written to the field, so a later job also starts at 0.
    if (mStartTime > mMediaInfo.audio_duration) {
      mStartTime = 0;
    }

    if ((mStartTime + mTotalTime) > mMediaInfo.audio_duration) {
      audio_duraiton = mMediaInfo.audio_duration - mStartTime;
    }


    // -vn drops the video stream and keeps only audio.
    String cmd = String.format(Locale.US, "ffmpeg -y -i %s -vn  -ss %f -t %f %s",
        "\"" + mMediaPath + "\"", mStartTime, audio_duraiton, "\"" + mOutputPath + "\"");
    MRLog.info(this, "audioExtract:" + cmd);
    String result = media_process(6, cmd);

    try {
      ret = Integer.parseInt(result) == 0;
    } catch (NumberFormatException e) {
      ret = false;
      e.printStackTrace();
    } finally {
      if (!ret) {
        sendMyHandlerErrorMessage(40110,
            EventName.TRANSCODE_AUDIO);
      }
    }
    return ret;
  }

  public boolean imageTranscode() {
    boolean ret = false;
    try {
      ret = _imageTranscode();
      if (ret) {
        sendMyHandlerSucccessMessage(EventName.TRANSCODE_IMG);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void imageTranscodeAsyn() {
    if (mediaHandlerThread == null) {
      mediaHandlerThread = new WorkerThread("imageCut");
    }
    mediaHandlerThread.setTask(null, new WorkerThread.TaskCallback() {
      @Override public boolean run() {
        android.os.Process.setThreadPriority(-20);
        return _imageTranscode();
      }

      @Override public void callbackResult(boolean ret) {
        if (ret) {
          sendMyHandlerSucccessMessage(EventName.TRANSCODE_IMG);
        }
      }
    });
    mediaHandlerThread.runTask();
  }

  private boolean _imageTranscode() {
    String FinalMediaPath = null;
    boolean ret = false;
    // The old output is deleted first, so the existence check after ffmpeg only passes for a file
    // this run wrote.
    CommonUtils.deleteFile(mOutputPath);
    CommonUtils.makeParentDirs(mOutputPath);
    if (!checkParams(CommonUtils.fileExists(mMediaPath), 40106,
        EventName.TRANSCODE_IMG, "mMediaPath:" + mMediaPath)
        || !checkParams(CommonUtils.isOutputPathValid(mOutputPath), 40108,
        EventName.TRANSCODE_IMG, "outputPath:" + mOutputPath)) {
      return ret;
    }

    FinalMediaPath = mMediaPath;
    // 路径中包含%字符需要处理
    //特殊处理
    if (FinalMediaPath.contains("%")) {
      FinalMediaPath = FinalMediaPath.replace("%", "@");
      while (CommonUtils.fileExists(FinalMediaPath)) {
        int nameStart = FinalMediaPath.lastIndexOf('/') + 1;
        FinalMediaPath = FinalMediaPath.substring(0, nameStart) + "@"
            + FinalMediaPath.substring(nameStart);
      }
      CommonUtils.deleteFile(FinalMediaPath);
      CommonUtils.copyFile(mMediaPath, FinalMediaPath);
    }
    // The probe reads the copied path when a copy was made.
    mMediaInfo = getMediaInfo(FinalMediaPath);
    // 获取图片属性：宽度，高度
    int imageSrcWidth = 0;
    int imageSrcHeight = 0;
    if (mMediaInfo != null) {
      imageSrcWidth = mMediaInfo.width;
      imageSrcHeight = mMediaInfo.height;
    } else {
      int[] imageSize = null;
      // Fallback reading only the header size; BitmapFactory reports -1 on decode failure, which
      // the check below flags.
      imageSize = getImageSize(mMediaPath);
      imageSrcWidth = imageSize[0];
      imageSrcHeight = imageSize[1];
      MRLog.info(this, "img imageSrcWidth" + imageSrcWidth + " img imageSrcHeight" + imageSrcHeight);
    }
    if (imageSrcWidth <= 0 || imageSrcHeight <= 0) {
      isParamsError = true;
    }
    MRLog.info(this, "image Info imageSrcWidth:" + imageSrcWidth + " imageHeight:" + imageSrcHeight);
    //计算原图和目标图片的宽高比
    float Srcratio = imageSrcWidth / (float) imageSrcHeight;
    float Dstratio = mImageWidth / (float) mImageHeight;
    float imageCutX = 0;
    float imageCutY = 0;
    int imageCutWidth = imageSrcWidth;
    int imageCutHeigh = imageSrcHeight;
    //如果原图的宽高比 小于目标宽高比，裁剪原图的高
    if (Srcratio < Dstratio) {
      imageCutHeigh = imageSrcWidth * mImageHeight / mImageWidth;
      imageCutY = (imageSrcHeight - imageCutHeigh) / 2;
    } else {
      imageCutY = 0;
    }
    //如果原图的宽高比 大于目标宽高比，裁剪原图的宽
    if (Srcratio > Dstratio) {
      imageCutWidth = imageSrcHeight * mImageWidth / mImageHeight;
      imageCutX = (imageSrcWidth - imageCutWidth) / 2;
    }
    MRLog.info(this,
        "imageTranscode--imageCutX:" + imageCutX + "imageCutY:" + imageCutY + "imageCutWidth:"
            + imageCutWidth + "imageCutHeight:" + imageCutHeigh);

    // Keeps ffmpeg from receiving a zero-size crop.
    if (imageCutWidth < 1) {
      imageCutWidth = 1;
    }
    if (imageCutHeigh < 1) {
      imageCutHeigh = 1;
    }
    // Dimension errors and ones left by earlier setters are reported only after the crop math;
    // clearing the flag keeps later runs from failing for them.
    if (isParamsError) {
      sendMyHandlerErrorMessage(40108,
          EventName.TRANSCODE_IMG, "mMediaPath:" + mMediaPath);
      isParamsError = false;
      return ret;
    }

    String cmd;
    // Scaling is added only when a target size is set; otherwise only the crop runs.
    if (mImageWidth > 0 && mImageHeight > 0) {
      cmd = String.format(Locale.US,
          "ffmpeg -y -i %s -vframes 1 -vf crop=w=%d:h=%d:x=%f:y=%f -s %dx%d %s",
          "\"" + FinalMediaPath + "\"", imageCutWidth, imageCutHeigh, imageCutX, imageCutY,
          mImageWidth, mImageHeight, "\"" + mOutputPath + "\"");
    } else {
      cmd = String.format(Locale.US, "ffmpeg -y -i %s -vframes 1 -vf crop=w=%d:h=%d:x=%f:y=%f %s",
          "\"" + FinalMediaPath + "\"", imageCutWidth, imageCutHeigh, imageCutX, imageCutY,
          "\"" + mOutputPath + "\"");
    }

    MRLog.info(this, "imageTranscode:" + cmd);
    String result = media_process(6, cmd);

    try {
      ret = Integer.parseInt(result) == 0;
      // A zero result without an output file is still failure.
      if (!CommonUtils.fileExists(mOutputPath)) {
        ret = false;
      }
    } catch (NumberFormatException e) {
      ret = false;
      e.printStackTrace();
    } finally {
      // 路径含%时删除临时复制的文件
      if (mMediaPath.contains("%") && !mMediaPath.equals(FinalMediaPath)) {
        CommonUtils.deleteFile(FinalMediaPath);
      }
      // Runs after the temporary copy is removed, so it also covers unparsable results.
      if (!ret) {
        sendMyHandlerErrorMessage(40110,
            EventName.TRANSCODE_IMG);
      }
    }
    return ret;
  }

  public boolean adjustVolume() {
    boolean ret = false;
    try {
      ret = _adjustVolume();
      if (ret) {
        sendMyHandlerSucccessMessage(EventName.ADJUST_VOLUME);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public void adjustVolumeAsyn() {
    if (mediaHandlerThread == null) {
      mediaHandlerThread = new WorkerThread("adjustVolume");
    }
    mediaHandlerThread.setTask(null, new WorkerThread.TaskCallback() {
      @Override public boolean run() {
        android.os.Process.setThreadPriority(-20);
        return _adjustVolume();
      }

      @Override public void callbackResult(boolean ret) {
        if (ret) {
          sendMyHandlerSucccessMessage(EventName.ADJUST_VOLUME);
        }
      }
    });
    mediaHandlerThread.runTask();
  }

  private boolean _adjustVolume() {
    boolean ret = false;

    CommonUtils.makeParentDirs(mOutputPath);
    if (!checkParams(CommonUtils.fileExists(mMediaPath), 40106,
        EventName.ADJUST_VOLUME, "mMediaPath:" + mMediaPath) || !checkParams(
        CommonUtils.isOutputPathValid(mOutputPath), 40108,
        EventName.ADJUST_VOLUME, "outputPath:" + mOutputPath)) {
      return ret;
    }

    String cmd;
    // Trimming flags go in if either value is set, so start 5 with total 0 gives -t 0.
    if ((mStartTime > 0) || (mTotalTime > 0)) {
      cmd = String.format(Locale.US, "ffmpeg -y -i %s -vol %f -ss %f -t %f %s",
          "\"" + mMediaPath + "\"", mVolume, mStartTime, mTotalTime, "\"" + mOutputPath + "\"");
    } else {
      cmd = String.format(Locale.US, "ffmpeg -y -i %s -vol %f %s", "\"" + mMediaPath + "\"",
          mVolume, "\"" + mOutputPath + "\"");
    }

    MRLog.info(this, "adjustVolume:" + cmd);
    String result = media_process(6, cmd);

    try {
      ret = Integer.parseInt(result) == 0;
    } catch (NumberFormatException e) {
      ret = false;
      e.printStackTrace();
    } finally {
      if (!ret) {
        sendMyHandlerErrorMessage(40110,
            EventName.ADJUST_VOLUME);
      }
    }
    return ret;
  }

  @Override protected void MediahandleMessage(Bundle data) {
    // Event 5000 carries a frame number; other types are logged and ignored.
    int what = data.getInt("event_type");
    int frame_num = 0;
    float progress = 0;

    MRLog.info(this, "video transcode event_type:" + what);

    switch (what) {
      // progress event
      case 5000:
        // A missing frame_num reads as -1, giving negative progress.
        frame_num = data.getInt("frame_num", -1);
        // A total of 0, e.g. before any job, leaves progress at 0 rather than dividing by zero;
        // otherwise 90 of 180 frames gives 0.5.
        if (mTotalFrame != 0) {
          progress = (float) frame_num / (float) mTotalFrame;
        }
        MRLog.info(this,
            "videoTranscode frame_num:" + frame_num + "/mTotalFrame:" + mTotalFrame + " progress:"
                + progress);
        // Progress goes into the same bundle, which is forwarded to the user handler.
        data.putFloat("progress", progress);
        sendUserMessage(data);

        break;
      default:
        break;
    }
  }

  private int[] getImageSize(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Only the header is read, so no pixel memory is allocated.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    MRLog.info(this, "img outHeight" + options.outHeight + " img outWidth" + options.outWidth);
    return new int[] { options.outWidth, options.outHeight };
  }

  public void setVideoComment(String value) {
    // Used only by the ffmpeg video route; double quotes are removed when the command is built.
    mComment = value;
  }

  /**
   * Shared across all jobs. Set by failed setters and by the media checks of a video or image run;
   * cleared where a video or image run reports it.
   */
  private boolean isParamsError = false;
  /**
   * Progress denominator, set by the most recent video, audio or image job.
   */
  private int mTotalFrame = 0;
  private String mMediaPath = "";
  private String mOutputPath = "";
  /**
   * May be overwritten with source or evened values by a video run, and stays so for later runs.
   */
  private int mOutputWidth = 0;
  private int mOutputHeight = 0;
  /**
   * Crop rectangle set by the video run, in the displayed orientation.
   */
  private int mCropWidth = 0;
  private int mCropHeight = 0;
  private int mLeftTopX = 0;
  private int mLeftTopY = 0;
  /**
   * Seconds; the video and audio-extract runs may reset mStartTime to 0.
   */
  private double mStartTime = 0;
  private double mTotalTime = 0;
  /**
   * 0 means use the source rate; a video run replaces it with that rate.
   */
  private double mFrameRate = 0;
  /**
   * Used when setCRFandMaxrate has not been called.
   */
  private int mCRF = 18;
  private int mMaxrate = 0;
  private int mImageWidth = 0;
  private int mImageHeight = 0;
  /**
   * Collects setter error text; it is appended to and never read or cleared.
   */
  private StringBuilder mParamersErrorInfo = new StringBuilder();
  private String mComment = null;

  private float mVolume = 0;
  private boolean mIsLauchMediaCodec = false;

  private Handler mEventHandler;
  /**
   * Package-visible and kept between runs until setPath, so audio jobs may reuse it.
   */
  MediaInfo mMediaInfo = null;
}
