/*
 * Fetches a URL with a GET and stores the whole response body as a string in a QueryResult, which
 * the scheduler reads after the task runs. The outcome is Success only for a 2xx response that has
 * a body. A 204 yields No_Content, which the scheduler handles like a failure and retries while
 * retries remain. Gzip-encoded bodies are unwrapped before being read as text.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Build;
import android.util.Log;

import com.melvirex.duowan.mobile.utils.LogUtil;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpQueryTask extends HttpTaskBase {

	private static final String TAG4 = "YyHttpTaskQuery";

	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;

	// 请求执行结果
	private YyHttpRequestWrapper.QueryResult result = new YyHttpRequestWrapper.QueryResult();
	
	// 拉取数据的最大时长
	private int connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
	/**
	 * Reads use a 10 second timeout here, shorter than the 60 second SOCKET_TIMEOUT the download
	 * task uses.
	 */
	private int socketTimeout = (int) TimeUnit.SECONDS.toMillis(10);

	@Override
	protected void execute() {
		LogUtil.debugFormat(TAG4,
				"YyHttpTaskQuery.begin, url = %s timeout_connection:%d timeout_socket:%d", getUrl(), connectTimeout, connectTimeout);
		YyHttpClientFactory.YyHttpClient client = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectTimeout);

			HttpConnectionParams.setSoTimeout(httpParams,
					socketTimeout);
			client = YyHttpClientFactory.createClient(httpParams);
			client.getParams().setParameter(HttpProtocolParams.USER_AGENT,
					USER_AGENT);

			HttpGet get = new HttpGet(getUrl());
			final HttpResponse response = client.executeRequest(get);
			result.statusCode = response.getStatusLine()
					.getStatusCode();
			// Integer division groups codes by class: 200 and 204 give 2, while 304 gives 3 and
			// fails.
			if (result.statusCode / 100 != 2) {
				result.result = HttpResultBase.Result.Fail_Server;
			} else {
				if (result.statusCode == 204) {
					result.result = HttpResultBase.Result.No_Content;
				} else {
					final HttpEntity entity = response.getEntity();
					final Header contentEncoding = entity
							.getContentEncoding();
					// Only a Content-Encoding of exactly gzip is decompressed; any other value is
					// read as it is.
					if (contentEncoding != null
							&& contentEncoding.getValue()
							.equals("gzip")) {
						result.content = readGzipStreamToString(entity.getContent());
					} else {
						result.content = readStreamToString(entity.getContent());
					}
					result.result = HttpResultBase.Result.Success;
				}
			}
		} catch (Exception e) {
			// Failures during connect, read or decompression all end here, and content is left
			// unchanged.
			result.result = HttpResultBase.Result.Fail_Exception;
			result.exception = e;
			LogUtil.errorFormat(TAG4,
					"YyHttpTaskQuery fail, url = %s, e = %s", getUrl(), e);
		} finally {
			if (client != null) {
				client.getConnectionManager()
						.shutdown();
			}
		}
		LogUtil.debugFormat(TAG4,
				"YyHttpQuery complete, statusCode = %d, result = %s", result.statusCode, result.result);
	}

	private String readGzipStreamToString(InputStream inStream)
			throws Exception {
		Log.d(TAG4, "Query result is GZip mode");
		// Wraps the raw entity stream; readStreamToString closes this wrapper, which also closes
		// the entity stream beneath it.
		GZIPInputStream gzip = new GZIPInputStream(inStream);
		return readStreamToString(gzip);
	}

	@Override
	public HttpResultBase getResult() {
		return result;
	}
}
