/*
 * Bridges the platform WebViewClient to the SDK's WebViewClientListener. Most callbacks first call
 * webView.setSystemWebView(view), so the SDK wrapper points at the platform view that fired the
 * event, then forward to the listener with the wrapper in its place. Platform SSL, auth and
 * certificate handlers, requests, responses and errors are wrapped in nested adapters implementing
 * SDK interfaces, so the listener sees only SDK types. onPageFinished also drives page-state
 * recording, tracing and an optional background update check.
 */
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest2;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler2;
import com.tencent.smtt.export.external.interfaces.ResourceError;
import com.tencent.smtt.export.external.interfaces.SslErrorInfo;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler2;
import com.tencent.smtt.export.external.interfaces.ResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse2;
import com.tencent.smtt.utils.CallTracer;
import com.tencent.smtt.utils.UrlHandler;
import com.tencent.smtt.utils.PageStateRecorder;

import java.io.InputStream;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Map;

@SuppressLint({"NewApi", "Override"})
class WebViewClientAdapter extends WebViewClient {

	// The SDK wrapper shared by every callback; DeferredInitTask also reads its context through
	// this field.
	WebView webView;
	// Static, so it is shared by every adapter in the process: once it is set, later
	// onPageFinished calls on any instance skip PageStateRecorder.
	private static String pageFinishedFlag = null;

	private WebViewClientListener listener;
	
	WebViewClientAdapter(WebView webView, WebViewClientListener listener) {
		this.webView = webView;
		this.listener = listener;
	}

	@Override
	public void doUpdateVisitedHistory(android.webkit.WebView view, String url,
			boolean isReload) {
		this.webView.setSystemWebView(view);
		this.listener.doUpdateVisitedHistory(this.webView, url, isReload);
	}

	@Override
	public void onFormResubmission(android.webkit.WebView view,
			Message dontResend, Message resend) {
		this.webView.setSystemWebView(view);
		this.listener.onFormResubmission(this.webView, dontResend, resend);
	}

	@Override
	public void onLoadResource(android.webkit.WebView view, String url) {
		this.webView.setSystemWebView(view);
		this.listener.onLoadResource(this.webView, url);
	}

	@Override
	public void onPageFinished(android.webkit.WebView view, String url) {
		// Stays null when PageStateRecorder.getInstance returns null, so recording is tried again
		// on the next page finish.
		if (pageFinishedFlag == null) {
			PageStateRecorder manager = PageStateRecorder.getInstance();
			if(manager != null){
				manager.setPageFinished(true);
				pageFinishedFlag = Boolean.toString(true);
			}
		}
		// Updated before the count and the listener call, so the listener sees the view that just
		// finished.
		this.webView.setSystemWebView(view);
		// Counts every finished load on the wrapper, not just the first.
		this.webView.pageFinishedCount++;
		this.listener.onPageFinished(this.webView, url);
		// Extra handling runs only when the host app's package name equals this exact string.
		if ("com.qzone".equals(view.getContext().getApplicationInfo().packageName)) {
			this.webView.onQzonePageFinished(view.getContext());
		}
		CallTracer.trace("SystemWebViewClient", view.getContext());

        // Sent on every finish, regardless of pageFinishedFlag.
        WebView.notifyPageFinished();

		// The update check runs on a fresh thread so this callback returns without waiting. A new
		// thread is started for each finished page while the setting is on.
		if (this.webView.getContext() != null && SdkSettings.isUpdateCheckEnabled(this.webView.getContext())) {
	        // 线程方式
	        Thread thread = new Thread(new DeferredInitTask(this));
	        thread.start();
	    }
	}

	@Override
	public void onPageStarted(android.webkit.WebView view, String url,
			Bitmap favicon) {
		this.webView.setSystemWebView(view);
		this.listener.onPageStarted(this.webView, url, favicon);
	}

	@Override
	public void onReceivedClientCertRequest(android.webkit.WebView view,
			ClientCertRequest request) {
		// Below API 21 the request is neither forwarded nor answered here.
		if (Build.VERSION.SDK_INT >= 21) {
			this.webView.setSystemWebView(view);
			ClientCertRequestAdapter requestAdapter = new ClientCertRequestAdapter(
					request);
			this.listener.onReceivedClientCertRequest(this.webView,
					requestAdapter);
		}
	}

	// Forwards each call to the platform ClientCertRequest. The listener answers through proceed,
	// ignore or cancel, and the base listener's default cancels.
	private static class ClientCertRequestAdapter extends ClientCertRequest2 {
		private ClientCertRequest certRequest;

		public ClientCertRequestAdapter(ClientCertRequest certRequest) {
			this.certRequest = certRequest;
		}

		@Override
		public String[] getKeyTypes() {
			return certRequest.getKeyTypes();
		}

		@Override
		public Principal[] getPrincipals() {
			return certRequest.getPrincipals();
		}

		@Override
		public String getHost() {
			return certRequest.getHost();
		}

		@Override
		public int getPort() {
			return certRequest.getPort();
		}

		@Override
		public void proceed(PrivateKey privateKey, X509Certificate[] chain) {
			certRequest.proceed(privateKey, chain);
		}

		@Override
		public void ignore() {
			certRequest.ignore();
		}

		@Override
		public void cancel() {
			certRequest.cancel();
		}
	}

	@Override
	public void onReceivedError(android.webkit.WebView view, int errorCode,
			String description, String failingUrl) {
		this.webView.setSystemWebView(view);
		this.listener.onReceivedError(this.webView, errorCode, description,
				failingUrl);
	}

	// Copies the request fields at call time instead of reading the platform request later; getUrl
	// parses the stored string again on each call.
	private class RequestData implements ResourceRequest {

		private String url;

		private boolean isMainFrame;

		/**
		 * isRedirect returns this field. The constructor's third argument fills it, and
		 * shouldInterceptRequest passes the request's redirect flag there.
		 */
		private boolean hasGesture;

		private String method;

		private Map<String, String> headers;

		public RequestData(String url, boolean isMainFrame, boolean hasGesture,
				String method, Map<String, String> headers) {
			this.url = url;
			this.isMainFrame = isMainFrame;
			this.hasGesture = hasGesture;
			this.method = method;
			this.headers = headers;
		}

		@Override
		public Uri getUrl() {
			return Uri.parse(url);
		}

		@Override
		public boolean isForMainFrame() {
			return isMainFrame;
		}

		@Override
		public boolean isRedirect() {
			return hasGesture;
		}

		@Override
		public String getMethod() {
			return method;
		}

		@Override
		public Map<String, String> getRequestHeaders() {
			return headers;
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
			WebResourceRequest request) {
		// Returning null lets the platform load the resource itself; WebResourceRequest exists
		// only from API 21.
		if (Build.VERSION.SDK_INT < 21) {
			return null;
		}
		if (request == null) {
			return null;
		}

		// isRedirect exists only from API 24, so on API 21 to 23 the copied redirect flag is
		// false.
		RequestData requestData = new RequestData(request.getUrl().toString(),
				request.isForMainFrame(),
				Build.VERSION.SDK_INT >= 24 && request.isRedirect(),
				request.getMethod(), request.getRequestHeaders());
		WebResourceResponse2 ret = this.listener.shouldInterceptRequest(
				this.webView, requestData);
		if (ret == null) {
			return null;
		}
		// The platform response is rebuilt from the listener's SDK response. Only mime type,
		// encoding and stream go into the constructor; headers and status are applied afterwards.
		WebResourceResponse res = new WebResourceResponse(ret.getMimeType(),
				ret.getEncoding(), ret.getData());
		res.setResponseHeaders(ret.getResponseHeaders());
		int statusCode = ret.getStatusCode();
		String reasonPhrase = ret.getReasonPhrase();
		// The status is set only when it differs from what the fresh response reports, or when a
		// non-null reason phrase differs. For example, a listener response of 404 with "Not Found"
		// triggers the setter, while matching values leave the response as built.
		if ((statusCode != res.getStatusCode())
				|| (null != reasonPhrase && !reasonPhrase.equals(res
						.getReasonPhrase()))) {
			res.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
		}
		return res;
	}

	@Override
	@TargetApi(11)
	public WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
			String url) {
		// Only mime type, encoding and data cross over here; headers and status from the listener
		// response are not copied, unlike in the request-based overload.
		if (Build.VERSION.SDK_INT < 11) {
			return null;
		}

		WebResourceResponse2 ret = this.listener.shouldInterceptRequestUrl(
				this.webView, url);
		if (ret == null) {
			return null;
		}
		WebResourceResponse res = new WebResourceResponse(ret.getMimeType(),
				ret.getEncoding(), ret.getData());
		return res;
	}

	@Override
	public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
		this.webView.setSystemWebView(view);
		return this.listener.shouldOverrideKeyEvent(this.webView, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
		// A null url is reported as handled, so the platform does not load it.
		if (url == null) {
			return true;
		} else {
			// showDebugView runs before setSystemWebView. When it returns true, no later handler
			// sees the url, including the listener.
			if (this.webView.showDebugView(url)) {
				return true;
			} else {
				this.webView.setSystemWebView(view);
				// UrlHandler receives the application context and can consume the url first; the
				// listener is asked only when UrlHandler returns false.
				if (UrlHandler.getInstance().handleUrl(
						this.webView.getContext().getApplicationContext(), url)) {
					return true;
				} else {
					return this.listener.shouldOverrideUrlLoading(
							this.webView, url);
				}
			}
		}
	}

	@Override
	@TargetApi(12)
	public void onReceivedLoginRequest(android.webkit.WebView view, String realm,
			String account, String args) {
		if (Build.VERSION.SDK_INT < 12) {
			return;
		}
		this.webView.setSystemWebView(view);
		this.listener.onReceivedLoginRequest(this.webView, realm, account, args);
	}

	@Override
	@TargetApi(8)
	public void onReceivedSslError(android.webkit.WebView view,
			SslErrorHandler handler, SslError error) {
		// The handler and error are wrapped, so the listener answers through SslErrorHandler2; the
		// base listener cancels by default.
		if (Build.VERSION.SDK_INT >= 8) {
			this.webView.setSystemWebView(view);
			this.listener.onReceivedSslError(this.webView,
					new SslErrorHandlerAdapter(handler), new SslErrorAdapter(
							error));
		}
	}

	// Reads through to the platform SslError on each call; getErrorType maps to the primary error.
	private static class SslErrorAdapter implements SslErrorInfo {
		SslError sslError;

		SslErrorAdapter(SslError error) {
			sslError = error;
		}

		@Override
		public SslCertificate getCertificate() {
			return sslError.getCertificate();
		}

		@Override
		public boolean hasError(int error) {
			return sslError.hasError(error);
		}

		@Override
		public boolean isErrorAllowed(int error) {
			return sslError.hasError(error);
		}

		@Override
		public int getErrorType() {
			return sslError.getPrimaryError();
		}

	}

	// Forwards proceed and cancel unchanged to the platform handler.
	private static class SslErrorHandlerAdapter implements SslErrorHandler2 {
		SslErrorHandler handler;

		SslErrorHandlerAdapter(SslErrorHandler handler) {
			this.handler = handler;
		}

		@Override
		public void proceed() {
			this.handler.proceed();
		}

		@Override
		public void cancel() {
			this.handler.cancel();
		}
	}

	@Override
	public void onScaleChanged(android.webkit.WebView view, float oldScale,
			float newScale) {
		this.webView.setSystemWebView(view);
		this.listener.onScaleChanged(this.webView, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(android.webkit.WebView view, Message dontResend,
			Message resend) {
		this.webView.setSystemWebView(view);
		this.listener.onTooManyRedirects(this.webView, dontResend, resend);
	}

	@Override
	public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
		this.webView.setSystemWebView(view);
		this.listener.onUnhandledKeyEvent(this.webView, event);
	}

	// Forwards credentials and cancellation to the platform handler; useHttpAuthUsernamePassword
	// returns the platform's own answer.
	private static class HttpAuthHandlerAdapter implements HttpAuthHandler2 {
		private HttpAuthHandler authHandler;

		HttpAuthHandlerAdapter(HttpAuthHandler authHandler) {
			this.authHandler = authHandler;
		}

		@Override
		public void proceed(String userName, String password) {
			this.authHandler.proceed(userName, password);
		}

		@Override
		public void cancel() {
			this.authHandler.cancel();
		}

		@Override
		public boolean useHttpAuthUsernamePassword() {
			return this.authHandler.useHttpAuthUsernamePassword();
		}
	}

	@Override
	public void onReceivedHttpAuthRequest(android.webkit.WebView view,
			HttpAuthHandler handler, String host, String realm) {
		this.webView.setSystemWebView(view);
		this.listener.onReceivedHttpAuthRequest(this.webView,
				new HttpAuthHandlerAdapter(handler), host, realm);
	}

	// Wraps the platform response passed to onReceivedHttpError. Its setters write through to that
	// object, so a listener's changes alter the platform response itself.
	private static class ResponseAdapter extends WebResourceResponse2 {
		WebResourceResponse response;
		
		public ResponseAdapter(WebResourceResponse response) {
			this.response = response;
    	}

		@Override
		public void setMimeType(String mimeType) {
			response.setMimeType(mimeType);
		}

		@Override
		public String getMimeType() {
			return response.getMimeType();
		}

		@Override
		public void setEncoding(String encoding) {
			response.setEncoding(encoding);
		}

		@Override
		public String getEncoding() {
			return response.getEncoding();
		}

		@Override
		public void setStatusAndReason(int statusCode, String reasonPhrase) {
			response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
		}

		@Override
		public int getStatusCode() {
			return response.getStatusCode();
		}

		@Override
		public String getReasonPhrase() {
			return response.getReasonPhrase();
		}

		@Override
		public void setResponseHeaders(Map<String, String> headers) {
			response.setResponseHeaders(headers);
		}

		@Override
		public Map<String, String> getResponseHeaders() {
			return response.getResponseHeaders();
		}

		@Override
		public void setData(InputStream data) {
			response.setData(data);
		}

		@Override
		public InputStream getData() {
			return response.getData();
		}

    }
	
	// Unlike RequestData, this reads each value live from the wrapped platform request. isRedirect
	// is guarded because the platform method exists only from API 24.
	private static class RequestAdapter implements ResourceRequest {

    	WebResourceRequest request;
    	RequestAdapter(WebResourceRequest request){
    		this.request = request;
    	}

		@Override
		public Uri getUrl() {
			return request.getUrl();
		}

		@Override
		public boolean isForMainFrame() {
			return request.isForMainFrame();
		}

		@Override
		public boolean isRedirect() {
			return Build.VERSION.SDK_INT >= 24 && request.isRedirect();
		}

		@Override
		public String getMethod() {
			return request.getMethod();
		}

		@Override
		public Map<String, String> getRequestHeaders() {
			return request.getRequestHeaders();
		}
    	
    }

	@Override
	public void onReceivedHttpError(android.webkit.WebView view,
			WebResourceRequest webResRequest, WebResourceResponse errorResponse) {
		this.webView.setSystemWebView(view);
		ResourceRequest request = new RequestAdapter(webResRequest);
		WebResourceResponse2 errorRes = new ResponseAdapter(errorResponse);
		this.listener.onReceivedHttpError(this.webView, request, errorRes);
	}

	@Override
	public void onReceivedError(android.webkit.WebView view,
			WebResourceRequest request, WebResourceError error) {
		this.webView.setSystemWebView(view);

		// A null platform argument stays null, so listener code receives null rather than an
		// adapter; otherwise each argument is wrapped.
		ResourceRequest req = request != null ? new RequestAdapter(request)
				: null;
		ResourceError err = error != null ? new WebErrorAdapter(this, error) : null;
		// Routed to onReceivedRequestError, not onReceivedError, which takes only the code,
		// description and url form.
		this.listener.onReceivedRequestError(this.webView, req, err);
	}

}
