/*
 * Encodes a numbered image sequence into an H.264 video by building one ffmpeg command. Callers
 * set the paths, size, rates and options through the setters, then call encode, which builds the
 * command from the stored fields and returns the boolean from the inherited executeCmd. inputDir
 * must be set before encode, because its endsWith call is made on it directly.
 */
package com.zalsaza.mediaprocess;

import com.zalsaza.mediarecord.MediaBase;

import java.io.File;

public class ImageSequenceEncoder extends MediaBase {
	private String inputDir;
	private String filePrefix;
	private String extension;
	private String extraOptions;
	private int width;
	private int height;
	private float frameRate;
	/**
	 * For outputFrameRate and bitrate, 0 means the matching ffmpeg option is left out.
	 */
	private int outputFrameRate = 0;
	private int bitrate = 0;

	public ImageSequenceEncoder() {
		// Sets the command and progress identifiers on the base class for the runs this encoder
		// starts.
		setExcuteCmdId(3);
		setProgressId(2000);
	}

	public void setFilePrefix(String prefix) {
		filePrefix = prefix;
	}

	public void setInputDir(String dirPath) {
		inputDir = dirPath;
	}

	public void setExtraOptions(String options) {
		extraOptions = options;
	}

	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setFrameRate(float fps) {
		frameRate = fps;
	}

	public void setOutputFrameRate(int fps) {
		outputFrameRate = fps;
	}

	public void setBitrate(int kbps) {
		bitrate = kbps;
	}

	public void setExtension(String ext) {
		extension = ext;
	}

	@Override
	public void setTotalFrame(int totalFrame) {
		super.setTotalFrame(totalFrame);
	}

	public boolean encode() {
		return executeEncode();
	}

	protected boolean executeEncode() {
		// Appends a separator if the path does not already end with one.
		if (!inputDir.endsWith(File.separator)) {
			// 结尾没有文件路径分隔符，则添加
			inputDir += File.separator;
		}
		StringBuilder cmd = new StringBuilder();
		StringBuilder options = new StringBuilder();

		cmd.append("ffmpeg -threads 4 -y -f image2 ");

		// -framerate sets how fast the input images are read, and -r sets the output rate. For
		// example, 30 and 15 read at 30 fps and write 15 fps.
		options.append("-framerate " + frameRate + " ");
		// The input path is dir + prefix + "." + extension; for example "/a/", "img%03d" and "png"
		// give "/a/img%03d.png".
		options.append("-i " + inputDir + filePrefix + "." + extension + " ");
		if (outputFrameRate != 0) {
			options.append("-r " + outputFrameRate + " ");
		}

		if (bitrate != 0) {
			// Passed with a "k" suffix, so ffmpeg reads it as kilobits per second.
			options.append("-b:v " + bitrate + "k ");
		}

		options.append("-preset " + "yyveryfast ");
		options.append("-c:v libx264 ");
		options.append("-pix_fmt yuv420p ");
		// If setSize was never called, width and height are both 0 here.
		options.append("-s " + width + "x" + height + " ");
		// extraOptions goes last with no trailing space; a null value is appended as the text
		// "null".
		options.append(extraOptions);

		cmd.append(options);
		return executeCmd(cmd.toString());
	}
}
