package com.zalsaza.mediaprocess;

import com.zalsaza.api.facade.MediaListener;
import com.zalsaza.mediarecord.MediaBase;
import com.zalsaza.mediarecord.utils.MediaUtils;

/**
 * @ingroup ffmpeg
 * 转码器
 * 步骤可选: 设置帧率，设置宽高，设置质量
 */
public class VideoTranscoder extends MediaBase{
	//视频帧率
	private int frameRate = 3;
	//视频码率, 0 不设置
	private int bitrate = 0;
	//视频宽高
	private int width = 100;
	private int height = 100;
	//视频输入地址,视频输出地址
	private String inputPath = null;
	private String outputPath = null;
	//视频输出质量
	private int quality = 75;
	
	MediaListener mediaListener;
	public VideoTranscoder(){
		setExcuteCmdId(6);
		setProgressId(5000);
	}
	
	/**
	 * 开始转码
	 * @return if transcode is success,it will return true.
	 */
	public boolean transcode(){
		// Both paths are wrapped in double quotes in the command, so a path holding a quote
		// character is refused here and false returns without running anything. A null path passes
		// this check.
		if (!isQuotable(inputPath) || !isQuotable(outputPath)) {
			return false;
		}
		
		String command = "ffmpeg -i "+quotePath(inputPath)+" ";
		String sizeCmd = "-s "+width+"x"+height+" ";
		String frameRateCmd = "-r "+frameRate+" ";
		String bitrateCmd = bitrate > 0 ? "-b:v "+bitrate+" " : "";
		String qualityCmd = "-qscale "+quality+" ";
		// The input comes first, then size, frame rate, bitrate (when set) and quality, and the
		// output path last, so ffmpeg applies these options to the output file.
		command += sizeCmd + frameRateCmd + bitrateCmd + qualityCmd + quotePath(outputPath);
		return executeCmd(command);
	}
	
	private static boolean isQuotable(String path) {
		return path == null || path.indexOf('"') < 0;
	}
	
	private static String quotePath(String path) {
		return "\"" + path + "\"";
	}
	
	public void setSize(int w,int h){
		this.width = w;
		this.height = h;
	}
	
	public void setFrameRate(int frameRate){
		this.frameRate = frameRate;
	}
	
	public void setBitrate(int bitrate){
		this.bitrate = bitrate;
	}
	
	public void setPaths(String inputPath,String outputPath){
		this.inputPath = inputPath;
		this.outputPath = outputPath;
		
		// The total frame count is read from the input file as soon as the paths are set.
		setTotalFrame(MediaUtils.getMediaInfo(this.inputPath).totalFrame);
	}
	
	/**
	 * 设置转码后质量，默认75
	 * @param quality
	 */
	public void setQuality(int quality){
		this.quality = quality;
	}

    @Override
    public void setMediaListener(MediaListener mediaListener){
        this.mediaListener = mediaListener;
    }
	
}
