/*
 * Runs HTTP requests for a Volley-style queue over OkHttp and turns each one into a
 * NetworkResponse or a RequestError. performRequest builds conditional cache headers and the
 * shared common headers. executeOkHttp merges those with the request's own headers and extra
 * params and runs a blocking call. entityToBytes then reads the body, either un-gzipping it or
 * copying it through pooled buffers while sending progress events. Timeouts, connection resets and
 * 401/403 answers go through retryRequest, and the loop runs again only if the request's
 * RetryPolicy does not throw; errors that escape are tagged by addNetworkInfo. The current call
 * and the progress counter are per-instance fields, while commonHeaders and the slow-request
 * threshold are static and shared by every instance.
 */
package com.yy.mobile.http;

import android.os.SystemClock;

import com.privonix.smartdns.DnsResults;
import com.yy.mobile.http.dnsparser.IpValidator;
import com.yy.mobile.http.httpsparser.DnsUtils;
import com.yy.mobile.util.NetworkHelper;
import com.yy.mobile.util.TimingTrace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

public class OkHttpStack implements HttpStack {
	/**
	 * Substring searched for in SocketException messages; a match is retried as a timeout instead
	 * of being reported as a plain network error.
	 */
	protected static final String CONNECTION_RESET_MESSAGE = "Connection reset by peer";
    /**
     * With this divisor, progress fires roughly every 1% of the body: a 50,000-byte body reports
     * after each chunk that pushes the running count past 500 bytes.
     */
    protected static final long DEFAULT_PROGRESS_RATIO = 100;
    /**
     * Static, so every instance adds the same set, and it is copied into each request's headers on
     * every attempt; null or empty adds nothing.
     */
    static protected Map<String, String> commonHeaders;
    /**
     * Milliseconds: a request whose total lifetime, retries included, exceeds 3000 ms is logged by
     * logSlowRequest when debug logging is on.
     */
    static protected int slowRequestThreshold = 3 * 1000;


    /** Progress is reported about every totalSize / progressDivisor bytes. */
    protected long progressDivisor = DEFAULT_PROGRESS_RATIO;
    /** Bytes received since the last progress event. */
    protected long bytesSinceProgress;
    /**
     * Replaced by executeOkHttp on every attempt; currentCall is what cancel aborts.
     */
    protected okhttp3.Request currentRequest;
    protected Call currentCall;

    @Override
    public NetworkResponse performRequest(Request<?> request) throws RequestError {
        // Taken once before the loop, so the slow-request check measures all attempts together,
        // not just the last one.
        long requestStart = SystemClock.elapsedRealtime();
        boolean isDebug = false;
        Response okResponse = null;
        try {
            TimingTrace timingTrace = null;
            int loopcnt = 0;
            // Each pass returns, throws, or falls out of a catch block after the retry policy
            // allowed another attempt, which starts the next pass.
            while (true) {
            	// The trace from the previous pass is logged before a new attempt; loopcnt only
            	// counts passes that had debug tracing on.
            	if (timingTrace != null)
				{
					VolleyLog.d(Thread.currentThread().getName()+ "loopcnt:"+(++loopcnt) + timingTrace.toString());
					timingTrace=null;
				}
                // Reset on each pass, so the catch blocks only see this attempt's headers and
                // body; responseContents left null means no body was read.
                Map<String, String> responseHeaders = new HashMap<String, String>();
                byte[] responseContents = null;
                okResponse = null;
                try {
                    // Gather headers.
                    Map<String, String> headers = new HashMap<String, String>();
                    // Cache validators go in first and common headers can overwrite them;
                    // executeOkHttp later lets the request's headers and extra params overwrite
                    // both.
                    addCacheHeaders(headers, request.getCacheEntry());
                    String url = request.getUrl();
                    if (VolleyLog.isDebugEnabled())
					{
						isDebug=true;
						timingTrace = new TimingTrace(url);
					}
                    addCommonHeaders(headers);
                    VolleyLog.v("HttpRequestUrl:"+request.getUrl());
                    if (isDebug) timingTrace.begin("executeRequest", false);
                    
                    okResponse = executeOkHttp(request, headers);
                    if (isDebug) timingTrace.end("executeRequest", false);
                    int statusCode = okResponse.code();
                    VolleyLog.v("response:" + statusCode +" HttpRequestUrl:"+request.getUrl());
                    VolleyLog.d(Thread.currentThread().getName()+" Network status code is %d", statusCode);

                    responseHeaders = headersToMap(okResponse.headers());
                    // A 304 reuses the cached body, so this branch requires
                    // request.getCacheEntry() to be non-null.
                    if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                        NetworkResponse notModifiedResponse = new NetworkResponse(HttpStatus.SC_NOT_MODIFIED,
                                request.getCacheEntry().data, responseHeaders, true);
                        if (isDebug) VolleyLog.d(Thread.currentThread().getName()+timingTrace.toString());
                        return notModifiedResponse;
                    }

                    if (okResponse != null && okResponse.body()!=null) {
						if (isDebug) timingTrace.begin("entityToBytes", false);
                        responseContents = entityToBytes(request, okResponse);
                        if (isDebug) timingTrace.end("entityToBytes", false);
                    } else {
                        responseContents = new byte[0];
                    }

                    // if the request is slow, log it.
                    long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
                    logSlowRequest(requestLifetime, request, statusCode);

                    // Non-2xx statuses are raised as a bare IOException so that the IOException
                    // handler below builds the error from the status code and the body already
                    // read.
                    if (statusCode < 200 || statusCode > 299) {
                        if (isDebug) VolleyLog.d(Thread.currentThread().getName()+" Seq=" + request.getSequence()+" "+timingTrace.toString());
                        throw new IOException();
                    }
                    NetworkResponse networkResponse=new NetworkResponse(statusCode, responseContents, responseHeaders, false);
                    if (isDebug) VolleyLog.d(Thread.currentThread().getName()+timingTrace.toString());
                    return networkResponse;
                } catch (ConnectTimeoutException e) {
                	VolleyLog.e("lanfeng,localIP:"+NetworkHelper.getInstance().getLocalIp()+" no connection error " + e.getMessage()+",url:"+request.getUrl());
                    retryRequest("Connection", request, new TimeoutError(e));
                } catch (SocketTimeoutException e) {
                	VolleyLog.e("lanfeng,localIP:"+NetworkHelper.getInstance().getLocalIp()+" SocketTimeoutException " + e.getMessage()+",url:"+request.getUrl());
                    retryRequest("Socket", request, new TimeoutError(e));
                } catch (MalformedURLException e) {
                	String localIP=NetworkHelper.getInstance().getLocalIp();
                	VolleyLog.e(e, Thread.currentThread().getName()+" localIP:"+localIP+" Bad URL " + request.getUrl());
                    // A bad URL is never retried; it leaves as an unchecked exception, not as a
                    // RequestError.
                    throw new RuntimeException("localIP:"+localIP+" Bad URL :" + request.getUrl(), e);
                } catch (IOException e) {
                    // retryRequest either throws or allows a retry, so a true result always means
                    // another attempt.
                    if (e instanceof SocketException && handleConnectionReset(request, (SocketException) e)) {
                        continue;
                    }
                    int statusCode;
                    // A non-null okResponse means the server answered and the failure came from
                    // its status or from reading the body; null means nothing arrived, reported as
                    // NoConnectionError.
                    if (okResponse != null) {
                        statusCode = okResponse.code();
                    } else {
                        VolleyLog.e(Thread.currentThread().getName()+"lanfeng, no connection error " + e.getMessage()+",url:"+request.getUrl());
                        throw addNetworkInfo(new NoConnectionError(e), request);
                    }
                    VolleyLog.e(e,Thread.currentThread().getName()+"lanfeng, Unexpected response code %d for %s", statusCode, request.getUrl());
                    // Null here means a response arrived but reading its body failed
                    // (entityToBytes threw), so only a NetworkError can be built.
                    if (responseContents == null) {
                        throw addNetworkInfo(new NetworkError(e), request);
                    }
                    NetworkResponse networkResponse = new NetworkResponse(statusCode, responseContents, responseHeaders, false);
                    // 401 and 403 also consult the retry policy; every other failing status, for
                    // example 500, becomes a ServerError.
                    if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                        retryRequest("auth", request, new AuthFailureError(networkResponse));
                    } else {
                    	 String bodyString;
                    	 // The body text is logged only when it starts with a UTF-8 byte order
                    	 // mark; otherwise only its length is logged.
                    	 if(hasUtf8Bom(networkResponse.data))
                    		 bodyString=new String(networkResponse.data);
                    	 else
                    		 bodyString="not utf8 format, length="+networkResponse.data.length;
						 String localDNS=NetworkHelper.getInstance().getLocalIp();
                         VolleyLog.e(e, Thread.currentThread().getName()+" localIP:"+localDNS+" Server error code:" + networkResponse.statusCode + ", url:"+request.getUrl()+", data:"+bodyString);
                        throw addNetworkInfo(new ServerError(networkResponse), request);
					}
                }
                finally {
                	// Runs on every pass, including after a return or a thrown error, so each
                	// attempt's response body is closed before the next attempt or the exit.
                	if (okResponse!=null && okResponse.body()!=null) okResponse.body().close();
				}
            }
        }
        catch(Throwable e)
        {
        	throw e;
        }
    }

	/**
	 * Adds diagnostic keys to the error. serverIP stays empty for an IP-literal host or when the
	 * resolve fails. localIP and localDNS get the same getLocalIp value.
	 */
	private RequestError addNetworkInfo(RequestError ex, Request<?> request) {
		String localIP = NetworkHelper.getInstance().getLocalIp();
		String localDNS = NetworkHelper.getInstance().getLocalIp();
		String serverIP="";
		String host = DnsUtils.extractHost(request.getUrl());
		if (host != null) {
			if (!IpValidator.isValidIp(host)) {
				// The lookup runs only for a named host, and serverIP is filled only when the
				// result reports success.
				DnsResults.DnsResult result = DnsResults.resolve(host, 2000L, 0);
				if (result.success)
					serverIP = result.ip.toString();
			}
		}
		ex.extendMsg.put("localIP", localIP);
		ex.extendMsg.put("localDNS", localDNS);
		ex.extendMsg.put("serverIP", serverIP);
		ex.extendMsg.put("requestUrl", request.getUrl());
		return ex;
	}
    
    /**
     * putAll overwrites keys already present, so a common header with the same name as a cache
     * header replaces it.
     */
    private void addCommonHeaders(Map<String, String> headers) {
		if (commonHeaders!=null && !commonHeaders.isEmpty()) {
			headers.putAll(commonHeaders);
		}
	}
    /**
     * Stores the caller's map itself, so later changes to that map show up in every request made
     * after them.
     */
    static public void setCommonHeaders(final Map<String, String> headers) {
    	commonHeaders = headers;
	}

	/**
	 * Returns false when the message is null or lacks the phrase, letting the caller handle the
	 * exception as an ordinary IOException.
	 */
	protected boolean handleConnectionReset(Request request, SocketException e) throws RequestError {
    	if (e.getMessage() != null && e.getMessage().contains(CONNECTION_RESET_MESSAGE)) {
    		retryRequest(CONNECTION_RESET_MESSAGE, request, new TimeoutError());
    		return true;
    	} else {
    		return false;
    	}
    }

    protected void logSlowRequest(long requestLifetime, Request<?> request, int statusCode) {
        if (requestLifetime > slowRequestThreshold && VolleyLog.isDebugEnabled()) {
            VolleyLog.w("Slow request lifetime=%d, sc=%d, retryCount=%s, request=%s ", requestLifetime,
            		statusCode, request.getRetryPolicy().getRetryCount(), request);
        }
    }
    
    /**
     * The policy signals "give up" by throwing; returning normally means the caller should try
     * again. The timeout is read before the policy runs, so the log shows the value used by the
     * failed attempt.
     */
    protected void retryRequest(String logPrefix, Request<?> request, RequestError exception) throws RequestError 
    {
    	RetryPolicy retryPolicy=request.getRetryPolicy();
    	int timeout = request.getTimeoutMs();
    	try {
    		retryPolicy.retry(request, exception);
    	} catch (RequestError e) {
    		VolleyLog.e("%s timeout giveup,timeout=%s", logPrefix, timeout);
    		throw addNetworkInfo(e, request);
    	}
    	VolleyLog.d("%s %s retry,timeout=%s", Thread.currentThread().getName(),logPrefix, timeout);
    }
    
    /**
     * A null entry adds nothing. The etag becomes If-None-Match, and lastModified (epoch
     * milliseconds) is formatted as an HTTP date for If-Modified-Since only when it is positive.
     */
    protected void addCacheHeaders(Map<String, String> headers, Cache.CacheEntry entry)
	{
		if (entry!=null)
		{
			// If there's an etag, use it
			if (entry.etag!=null)
				headers.put("If-None-Match", entry.etag);
			// If there's a last modified date...
			if (entry.lastModified>0)
			{
				String subDate=DateUtils.formatDate(new Date(entry.lastModified));
				headers.put("If-Modified-Since", subDate);
			}
		}
	}
    
    /**
     * The header match is exact and case-sensitive, so only the value "gzip" takes the
     * decompressing path, which sends no progress events; any other value is copied raw through
     * pooled buffers.
     */
    public byte[] entityToBytes(Request<?> request, Response okResponse) throws IOException, ServerError
	{
		byte[] responseBytes=null;
		if(okResponse.header("Content-Encoding")!=null && okResponse.header("Content-Encoding").equals("gzip")){
			InputStream gzin = null;
			long startms=SystemClock.uptimeMillis();
			int contentLength=(int) okResponse.body().contentLength();
			byte[] buffer = new byte[4096];
			gzin = new GZIPInputStream(okResponse.body().byteStream());
	        ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
	        int n;
	        // If reading throws, gzin is left open here and the body is closed by the finally
	        // block in performRequest.
	        while ((n = gzin.read(buffer)) != -1){
	            responseBody.write(buffer, 0, n);
	        }
	        gzin.close();
	        responseBytes=responseBody.toByteArray();
	        if (VolleyLog.isDebugEnabled())
	        {
	        	VolleyLog.d("%s copy Gzip response body timecost=%d", Thread.currentThread().getName(),
	        		SystemClock.uptimeMillis()-startms);
	        }
		}else{
			InputStream in = null;
			ByteArrayPool byteArrayPool = request.getPoolProvider().getByteArrayPool();
			PooledByteArrayOutputStream bytes =
					new PooledByteArrayOutputStream(byteArrayPool,  (int) okResponse.body().contentLength());
			byte[] buffer = null;
			try {
				in = okResponse.body().byteStream();
				if (in == null) {
					throw new ServerError();
				}
				buffer = byteArrayPool.getBuffer(1024);
				long downloadBytes = 0;
				int count;
				// OkHttp reports -1 when the length is unknown; then shouldDispatchProgress never
				// fires, because it requires totalSize >= 0.
				long contentLength=okResponse.body().contentLength();
				while ((count = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
					downloadBytes += count;
					if (shouldDispatchProgress(count, contentLength, request, downloadBytes)) {
						request.setResponseProgress(new ResponseProgress(downloadBytes, contentLength));
					}
				}
				responseBytes = bytes.toByteArray();
			} catch (OutOfMemoryError oom) {
				VolleyLog.e(oom, "Bytes.toByteArray from network oom.");
				System.gc();
				throw new IOException("Response body too large to read", oom);
			} finally {
				try {
					okResponse.body().close();
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioe) {
							VolleyLog.e(ioe, "InputStream close error.", ioe);
						}
					}
				} catch (Exception ex) {
					VolleyLog.d("entity to bytes consumingContent error");
				}
				// The borrowed buffer goes back to the pool and the pooled stream is closed on
				// every path, including the ServerError thrown for a null stream.
				byteArrayPool.returnBuffer(buffer);
				bytes.close();
			}
		}
		return responseBytes;
	}

    private InputStream openResponseStream(Response response) throws IOException {
        if(response.header("Content-Encoding")!=null && response.header("Content-Encoding").equals("gzip")){
            // The gzip stream is created but not used; the raw body stream is returned.
            new GZIPInputStream(response.body().byteStream());
        }
        return response.body().byteStream();
    }

    /**
     * Wraps the content in a GZIPInputStream when any Content-Encoding element is named gzip,
     * compared ignoring case; otherwise returns the raw content.
     */
    protected InputStream getContentStream(HttpEntity entity) throws IOException {
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding != null) {
            HeaderElement[] codecs = contentEncoding.getElements();
            for (HeaderElement codec : codecs) {
                if (codec.getName().equalsIgnoreCase("gzip")) {
                    VolleyLog.d("Use gzip decode");
                    return new GZIPInputStream(entity.getContent());
                }
            }
        }

        return entity.getContent();
    }

    /**
     * Determine whether the progress of a long running request should be reported to the listener.
     *
     * @param byteDelta Increment of bytes since the last call
     * @param totalSize Total transfer size
     * @param totalReceived Currently received number of bytes (including byteDelta)
     */
    protected boolean shouldDispatchProgress(long byteDelta, long totalSize, Request<?> request, long totalReceived) {
        // With totalSize 10,000 and divisor 100 the threshold is 100, so every 1024-byte chunk
        // fires; the final chunk always fires because totalReceived reaches totalSize.
        // bytesSinceProgress is an instance field and is only reset when an event fires, so
        // leftover bytes count toward the next body.
        boolean progressEvent = false;
        if (request.getProgressListener() != null && totalSize >= 0) {
            bytesSinceProgress += byteDelta;
            if (bytesSinceProgress > totalSize / progressDivisor || totalReceived >= totalSize) {
                bytesSinceProgress = 0;
                progressEvent = true;
            }
        }
        return progressEvent;
    }

    protected static Map<String, String> headersToMap(Headers headers) {
        // Header names are case-insensitive (a server may send "Mgvoice" for "mgvoice").
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String name, value;
        for (String key : headers.names()) {
            name = key;
            // Headers.get returns the last value for a name, so a repeated header keeps only one
            // value, and names that differ only in case collapse into one entry.
            value = headers.get(key);
            result.put(name, value);
        }
        return result;
    }

    /**
     * setHeader replaces any existing header with the same name instead of adding another one.
     */
    protected static void applyHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        for (String s : headers.keySet()) {
            httpRequest.setHeader(s, headers.get(s));
        }
    }

    protected static void applyParams(HttpUriRequest httpRequest, Map<String, Object> extraParams) {
        for (String s : extraParams.keySet()) {
            httpRequest.getParams().setParameter(s, extraParams.get(s));
        }
    }

    /**
     * Header precedence runs from lowest to highest: the headers passed in, then
     * request.getHeaders(), then extra params turned to strings, then a Host taken from the
     * "http.virtual-host" param.
     */
    public Response executeOkHttp(Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError, IllegalStateException {

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        //method
        switch (request.getMethod()) {
            case RequestMethod.GET: {
                builder.get();
                break;
            }
            case RequestMethod.POST: {
                builder.post(request.getBody());
                break;
            }
            case RequestMethod.PUT: {
                builder.put(request.getBody());
                break;
            }
            case RequestMethod.DELETE: {
                builder.delete();
                break;
            }
            default:
                VolleyLog.e("Unknown request method.");
                builder.get();
                break;
        }

        Map<String, String> allHeaders = new HashMap<String, String>();
        for (String s : headers.keySet()) {
            allHeaders.put(s, headers.get(s));
        }

        for (String s : request.getHeaders().keySet()) {
            allHeaders.put(s, request.getHeaders().get(s));
        }

        for (String s : request.getExtraParams().keySet()) {
            // Each extra param is sent as a header whose value is toString() of the param, so
            // "http.virtual-host" itself is sent as a header too.
            allHeaders.put(s, request.getExtraParams().get(s).toString());
        }

        {
            // Use the virtual host, if any, as the Host header
			builder.url(request.getUrl());
			if (request.getExtraParams().containsKey("http.virtual-host")) {
				// The Host value is just the host part extracted from the virtual-host value,
				// while the URL still sets where the connection goes.
				allHeaders.put("Host", DnsUtils.extractHost(request.getExtraParams().get("http.virtual-host").toString()));
			}
        }
        for (String s : allHeaders.keySet()) {
            // Names in allHeaders are case-sensitive map keys, so two names that differ only in
            // case are both added to the request.
            builder.addHeader(s, allHeaders.get(s));
        }
        currentRequest = builder.build();

        okhttp3.Call call = OkHttpClientHolder.getClient().newCall(currentRequest);
        currentCall = call;

        // execute blocks until the response headers arrive; the body is read later from the
        // returned Response and must be closed by the caller.
        return call.execute();

    }

    /**
     * The whole string is encoded only if some character falls outside 32..126. "a b" comes back
     * unchanged, while a tab or any non-ASCII character encodes everything, including ':' and '/'.
     * Null gives "null", and an encoding failure returns the input unchanged.
     */
    public static String urlEncodeIfNeeded(String source, String charset)
    {
        if (source != null) {
            final int len = source.length();
            for (int i = 0; i < len; ++i) {
                final char ch = source.charAt(i);
                if ((ch > 31) && (ch < 127)) {
                    continue;
                }
                else
                {
                    try
                    {
                        VolleyLog.e("lanfeng,URLEncoder.encode 中文 :" + source);
                        source = java.net.URLEncoder.encode(source, charset);
                    } catch (Exception e)
                    {
                        VolleyLog.e("lanfeng,URLEncoder.encode error :" + source);
                    }
                    break;
                }
            }
        } else {
            source = "null";
        }
        return source;
    }

    /**
     * POST and PUT carry request.getEntity(); an unknown method is logged and built as a GET on
     * the same URL.
     */
    protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> headers) throws AuthFailureError {
        HttpUriRequest httpRequest;

        switch (request.getMethod()) {
            case RequestMethod.GET: {
                httpRequest=new HttpGet(request.getUrl());
                break;
            }
            case RequestMethod.POST: {
                HttpPost postRequest = new HttpPost(request.getUrl());
                postRequest.setEntity(request.getEntity());
                httpRequest = postRequest;
                break;
            }
            case RequestMethod.PUT: {
                HttpPut putRequest = new HttpPut(request.getUrl());
                putRequest.setEntity(request.getEntity());
                httpRequest = putRequest;
                break;
            }
            case RequestMethod.DELETE: {
                httpRequest = new HttpDelete(request.getUrl());
                break;
            }
            default:
                VolleyLog.e("Unknown request method.");
                httpRequest = new HttpGet(request.getUrl());
                break;
        }

        return httpRequest;

    }

    @Override
    public void cancel() {
        // Aborts the latest call; a blocked execute or body read then usually fails with an
        // IOException on the thread running performRequest.
        if (currentCall!=null)
            currentCall.cancel();
    }

    /**
     * 判断是否包含 BOM
     */
	public static boolean hasUtf8Bom(byte[] bytes) {
		return (bytes.length >= 3) && (bytes[0] & 0xFF) == 0xEF
				&& (bytes[1] & 0xFF) == 0xBB & (bytes[2] & 0xFF) == 0xBF;
	}
}
