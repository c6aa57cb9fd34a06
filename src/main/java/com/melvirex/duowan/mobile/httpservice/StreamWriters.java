/*
 * Copies a download's response stream into the temp file for the target path, posting progress as
 * it goes, and renames that file to the final path when the stream ends. Both writers pass the
 * stream straight to the same copy routine.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamWriters {

	// 写文件所用缓存大小
	private static final int BUFFER_SIZE = 4096;

	public static class PlainStreamWriter extends
			StreamWriter {
		@Override
		public HttpResultBase.Result write(InputStream in,
				String filePath,
				DownloadProgress progress)
				throws IOException {
			return writeToFile(in, filePath, progress);
		}
	}

	public static class GzipStreamWriter extends
			StreamWriter {

		@Override
		public HttpResultBase.Result write(InputStream in,
				String filePath,
				DownloadProgress progress)
				throws IOException {
			return writeToFile(in, filePath, progress);
		}
	}

	public static abstract class StreamWriter {

		public abstract HttpResultBase.Result write(InputStream in, String filePath, DownloadProgress progress) throws IOException;

		protected HttpResultBase.Result writeToFile(InputStream in,
				String filePath,
				DownloadProgress progress)
				throws IOException {
			String tempPath = YyHttpService.getTempFilePath(filePath);
			FileOutputStream out = null;
			try {
				// Appends when downloadedSize is positive, which HttpDownloadTask leaves set only
				// after a 206 resume; otherwise the temp file is truncated.
				out = new FileOutputStream(tempPath, progress.downloadedSize > 0);
				final byte[] buf = new byte[BUFFER_SIZE];
				int len = -1;
				int lastPrecent = -1;
				while ((len = in.read(buf)) > 0) {
					progress.downloadedSize += len;
					int precent = progress.getPercent();
					// Posts only when getPercent() changes, rather than after every 4096-byte
					// read.
					if (lastPrecent != precent) {
						lastPrecent = precent;
						HttpEventPoster.postProgress(progress);
					}
					out.write(buf, 0, len);
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
			// Reached only after the stream ends without an exception; a failed copy leaves the
			// partial temp file in place for a later resume.
			new File(tempPath).renameTo(new File(filePath));
			return HttpResultBase.Result.Success;
		}
	}
}
