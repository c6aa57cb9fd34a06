/*
 * Downloads a URL to a file on a pool thread, trying each mirror prefix in turn and then the plain
 * URL until one attempt reports Success. The scheduler first calls applyRequest, which copies the
 * target path, resume flag and mirror list into fields and into the shared DownloadResult. execute
 * then runs doDownload once per attempt, and each attempt rewrites that same result. When
 * resuming, a Range header starts from the temp file's size, and the stream writers append from
 * there and rename the temp file to the final path once the body is read.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Build;
import android.util.Log;

import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.melvirex.duowan.mobile.utils.LogUtil;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpDownloadTask extends HttpTaskBase {

	private static final String TAG3 = "YyHttpTaskDownload";

	/**
	 * Android followed directly by the OS release string, with no separator between them.
	 */
	private final static String USER_AGENT = "Android"
			+ Build.VERSION.RELEASE;

	// gzip输出流生成类
	private StreamWriters.GzipStreamWriter gzipWriter = new StreamWriters.GzipStreamWriter();

	// 普通输出流生成类
	private StreamWriters.PlainStreamWriter plainWriter = new StreamWriters.PlainStreamWriter();

	// 要下载的文件的路径信息
	private String filePath = null;

	// 请求执行结果
	private YyHttpRequestWrapper.DownloadResult result = new YyHttpRequestWrapper.DownloadResult();

	/**
	 * URL prefixes tried before the plain URL; each attempt concatenates a prefix with getUrl(). A
	 * null or empty list goes straight to the plain URL.
	 */
	private List<String> mirrorUrls;

	/**
	 * When true, an existing temp file for filePath is continued with a Range request instead of
	 * starting again from byte zero.
	 */
	private boolean resume;

	public HttpDownloadTask() {
	}

	public void setFilePath(String path) {
		filePath = path;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	public void applyRequest(YyHttpRequestWrapper.RequestBase request) {
		super.applyRequest(request);

		// The cast relies on this task having been built for a DownloadRequest, as
		// HttpTaskBase.create does for that exact class.
		YyHttpRequestWrapper.DownloadRequest downloadRequest = (YyHttpRequestWrapper.DownloadRequest) request;

		setFilePath(downloadRequest.filePath);
		resume = downloadRequest.resume;
		result.filePath = downloadRequest.filePath;
		mirrorUrls = ((YyHttpRequestWrapper.DownloadRequest) request).mirrorUrls;
	}

	@Override
	public HttpResultBase getResult() {
		return result;
	}

	@Override
	protected void execute() {

		//下载镜像
		if (!CollectionUtils.isEmpty(mirrorUrls)) {
			// Mirrors are tried in list order; the first Success stops the loop and leaves the
			// remaining mirrors and the plain URL unused.
			for (String m : mirrorUrls) {
				String url = m + getUrl();
				doDownload(url);
				if (result.result == HttpResultBase.Result.Success) {
					break;
				}
			}
		}

		//兜底下载
		if (result.result != HttpResultBase.Result.Success) {
			// Reached when there are no mirrors or every mirror attempt failed; the outcome of
			// this attempt is final.
			doDownload(getUrl());
		}
	}

	public void doDownload(final String url) {
		// Each attempt starts from Fail_Unknown so a status left by an earlier mirror cannot carry
		// over into this one.
		result.result = HttpResultBase.Result.Fail_Unknown;
		YyHttpClientFactory.YyHttpClient client = null;

		Log.d("HttpDownloadTrace", "YyHttpTaskDownload.doDownload, mFilePathString = " + filePath + ", mContinue = " + resume);
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
			// A fresh client is made for each attempt, with the base class's 10 second connect and
			// 60 second read timeouts; the finally block shuts its connection manager down.
			client = YyHttpClientFactory.createClient(httpParams);
			client.getParams().setParameter(HttpProtocolParams.USER_AGENT, USER_AGENT);

			final HttpGet get = new HttpGet(url);
			DownloadProgress progress = new DownloadProgress();
			// Progress events carry the request's context object and original URL, not the mirror
			// URL, so listeners can match them to their request.
			progress.contextObject = result.contextObject;
			progress.url = result.url;

			if (resume) {
				File tempFile = new File(YyHttpService.getTempFilePath(filePath));
				Log.d("HttpDownloadTrace", "YyHttpTaskDownload.doDownload, tmpFile = " + tempFile.getPath() + ", exist = " + tempFile.exists() + ", length = " + tempFile.length());
				if (tempFile.exists()) {
					progress.downloadedSize = tempFile.length();
				}
				// Example: a 1000-byte temp file gives the header bytes=1000-, which asks the
				// server for the rest only.
				if (progress.downloadedSize > 0) {
					String value = String.format("bytes=%d-", progress.downloadedSize);
					Log.d("HttpDownloadTrace", "YyHttpTaskDownload.doDownload, add range header, range = " + value);
					get.setHeader("RANGE", value);
				}
			}

			final HttpResponse response = client.executeRequest(get);

			result.statusCode = response.getStatusLine()
					.getStatusCode();
			if (!isHttpSuccess(result.statusCode)) {
				Log.e("HttpDownloadTrace", "YyHttpTaskDownload.doDownload fail, statusCode = " + result.statusCode);
				LogUtil.errorFormat(this, "fail url = %s", url);
				result.result = HttpResultBase.Result.Fail_Server;
			} else {
				final HttpEntity entity = response.getEntity();
				final Header contentEncoding = entity.getContentEncoding();
				progress.totalSize = entity.getContentLength();
				// A 206 means the server honoured the range, so the body length covers only the
				// remainder: 4000 remaining plus 1000 on disk gives a total of 5000, posted once
				// before writing. Any other 2xx sends the whole file, so downloadedSize is reset
				// to 0, which also makes the writer overwrite the temp file instead of appending
				// to it.
				if (result.statusCode == 206) {
					progress.totalSize += progress.downloadedSize;
					HttpEventPoster.postProgress(progress);
				} else {
					progress.downloadedSize = 0;
				}

				Log.d("HttpDownloadTrace", "YyHttpTaskDownload.doDownload, progress = " + progress);
				// A negative length means the response declared no content length; such bodies are
				// rejected before anything is written.
				if (entity.getContentLength() < 0) {
					result.result = HttpResultBase.Result.Fail_InvalidContent;
				} else if (contentEncoding != null
						&& contentEncoding.getValue()
						.equals("gzip")) {
					result.result = gzipWriter
							.write(entity.getContent(), filePath, progress);
				} else {
					result.result = plainWriter
							.write(entity.getContent(), filePath, progress);
				}
			}
		} catch (Exception e) {
			// Any exception ends this attempt, including an I/O error from a writer partway
			// through a file. The temp file keeps what was already written, so a later resumed
			// attempt can continue from it.
			result.result = HttpResultBase.Result.Fail_Exception;
			result.exception = e;

			LogUtil.errorFormat(TAG3, "download fail, url = %s, %s", result.url, e);
		} finally {
			if (client != null) {
				client.getConnectionManager()
						.shutdown();
			}
		}
		LogUtil.debugFormat(TAG3,
				"doDownload mResult.mUrl = %s, mResult.mResult = %s",
				result.url, result.result);
	}

}
