package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest2;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler2;
import com.tencent.smtt.export.external.interfaces.SslErrorInfo;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler2;
import com.tencent.smtt.export.external.interfaces.ResourceError;
import com.tencent.smtt.export.external.interfaces.ResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse2;

/**
 * Framework callback to be invoked when a particular {@link WebView} request
 * certain events occur.
 */
public class WebViewClientListener {

	/**
	 * Optional extension receiver. Only onPageStarted, onReceivedRequestError and the two
	 * shouldInterceptRequest overloads forward to it, and each does nothing or returns null while
	 * it is null.
	 */
	WebViewClientExtension listener;
	/**
	 * Notify the host application that a page has started loading.
	 *
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param url
	 *            The url to be loaded.
	 * @param favicon
	 *            The favicon for this page.
	 */
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Without an extension the page start is dropped. Subclasses that override this method
		// replace the forwarding unless they call super.
		if(listener != null){
			listener.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Notify the host application that a page has finished loading.
	 * 
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param url
	 *            The url of the page.
	 */
	public void onPageFinished(WebView view, String url) {
	}


	/**
	 * Notify the host application that the WebView will load the resource
	 * specified by the given url.
	 *
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param url
	 *            The url of the resource the WebView will load.
	 */
    public void onLoadResource(WebView view, String url) {
    }


    /**
     * Give the host application a chance to take control when a URL is about to
     * be loaded in the current WebView.
     *
     * @param view
     *            The WebView that is initiating the callback.
     * @param url
     *            The url to be loaded.
     * @return True if the host application handles the url itself, otherwise
     *         return false.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the url itself. WebViewClientAdapter consults this
        // only after its own debug and url handlers decline.
        return false;
    }

    /**
     * Report an error to the host application.
     * 
     * @param wView
     *            The WebView that is initiating the callback.
     * @param code
     *            The error code.
     * @param msg
     *            A String describing the error.
     * @param url
     *            The url that failed to load.
     */
    public void onReceivedError(WebView wView, int code, String msg,
			String url) {
	}
    
    /**
     * Report a resource error. Main frame errors are passed on to the
     * extension listener.
     *
     * @param req Object containing the details of the request.
     * @param err Object containing the details of the error.
     */
    public void onReceivedRequestError(WebView webview, ResourceRequest req, ResourceError err) {
    	// Sub-resource errors stop here. Only main-frame failures reach the extension, and they
    	// arrive in the older code, message and url form.
    	if(listener!= null && req.isForMainFrame()) {
    		// The extension gets the core view rather than this wrapper, and plain Strings for the
    		// description and url.
    		listener.onReceivedError(webview.getCoreView(), err.getErrorCode(), err.getDescription().toString(), req.getUrl().toString());
    	}
    }

    /**
     * @param req Object containing the details of the request.
     * @param res Object containing the details of the error response.
     */
    public void onReceivedHttpError(WebView webview, ResourceRequest req, WebResourceResponse2 res) {
    	
    }

    /**
     * @return The response to use for the given url, or null.
     */
    public WebResourceResponse2 shouldInterceptRequestUrl(WebView view, String url) {
        // Null means no interception, so the WebView fetches the url normally.
        return null;
    }

    /**
     * @return The response to use for the given request, or null.
     */
    public WebResourceResponse2 shouldInterceptRequest(WebView view, ResourceRequest request) {
        if (listener != null) {
            // The request's method, headers and frame flag are dropped here. Only the url string
            // reaches the extension's url-based hook.
            return listener.shouldInterceptRequestUrl(view.getCoreView(), request.getUrl().toString());
        }
        return null;
    }

    /**
     * @return The response to use for the given request, or null.
     */
    public WebResourceResponse2 shouldInterceptRequest(WebView view, ResourceRequest request, Bundle extras) {
        if (listener != null) {
            // The extras bundle is not forwarded; the extension sees only the request.
            return listener.shouldInterceptRequest(view.getCoreView(), request);
        }
        return null;
    }

    /**
     * Notify the host application to update its visited links database.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param url
     *            The url being visited.
     * @param isReload
     *            True if this url is being reloaded.
     */
    public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
	}

    /**
     * Notify the host application to handle a SSL client certificate
     * request. The host application has to call either
     * {@link ClientCertRequest2#proceed} or {@link ClientCertRequest2#ignore()}
     * or {@link ClientCertRequest2#cancel()}.
     * If the host application doesn't use this method, the default behaviour
     * is to cancel the request.
     * @param view
     *            The WebView that is initiating the callback.
     * @param request
     *            The client certificate request.
     */
    public void onReceivedClientCertRequest(WebView view,
            ClientCertRequest2 request) {
        // Exactly one of proceed, ignore or cancel answers the request. This default declines it,
        // so an override that supplies a certificate must not call super.
        request.cancel();
    }
    
    /**
     * Notify the host application to handle an HTTP authentication request.
     * The host application has to call handler.proceed() or handler.cancel().
     * If the host application doesn't use this method, the default behaviour
     * is to cancel the request.
     * @param view
     *            The WebView that is initiating the callback.
     * @param realm
     */
    public void onReceivedHttpAuthRequest(WebView view,
            HttpAuthHandler2 handler, String host, String realm) {
        // This default refuses the login. An override that calls proceed must not also call super,
        // or the handler gets two answers.
        handler.cancel();
    }

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource. The host application must call either handler.cancel() or
     * handler.proceed(). The default behavior is to cancel.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param handler
     *            An SslErrorHandler object that will handle the user's
     *            response.
     * @param error
     *            The SSL error object.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler2 handler,
			SslErrorInfo error) {
		// Canceling stops the load of the resource with the certificate error. An override that
		// calls proceed instead accepts the certificate as presented.
		handler.cancel();
	}

    /**
     * Notify the host application that the scale applied to the WebView has
     * changed.
     *
     * @param view
     *           The WebView that is initiating the callback.
     * @param oldScale
     *           The old scale factor
     * @param newScale
     *           The new scale factor
     */
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    /**
     * Notify the host application that an unhandled key event has occurred.
     * @param view The WebView that is initiating the callback.
     * @param event The key event.
     */
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    /**
     * Check whether the key event should be handled by the host application
     * first.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param event
     *            The key event.
     * @return true if host application want to handle the key event itself,
     *         otherwise return false
     */
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    /**
     * Ask the host application if the browser should resend data as the
     * requested page was a result of a POST. The default is to not resend the
     * data.
     * 
     * @param view
     *            The WebView that is initiating the callback.
     * @param dontResend
     *            The message to send if the browser should not resend
     * @param resend
     *            The message to send if the browser should resend data
     */
    public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// Only one of the two messages is meant to be sent. This default sends the one that
		// declines the resend, and resend stays unsent.
		dontResend.sendToTarget();
	}

    /**
     * Notify the host application that there have been too many redirects.
     *
     * @param view
     *            The WebView that is initiating the callback.
     */
    public void onTooManyRedirects(WebView view, Message dontResend,
			Message resend) {
	}

    /**
     * Notify the host application that a request to automatically log in the
     * user has been processed.
     *
     * @param view The WebView requesting the login.
     * @param realm The account realm.
     * @param account An optional account. This value may be null.
     * @param args Authenticator specific arguments.
     */
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    /**
     * Sixteen distinct negative constants, where ERROR_CODE_n equals -n. They are plain int values
     * and can be compared directly with error codes.
     */
    public static final int ERROR_CODE_1 = -1;
    public static final int ERROR_CODE_2 = -2;
    public static final int ERROR_CODE_3 = -3;
    public static final int ERROR_CODE_4 = -4;
    public static final int ERROR_CODE_5 = -5;
    public static final int ERROR_CODE_6 = -6;
    public static final int ERROR_CODE_7 = -7;
    public static final int ERROR_CODE_8 = -8;
    public static final int ERROR_CODE_9 = -9;
    public static final int ERROR_CODE_10 = -10;
    public static final int ERROR_CODE_11 = -11;
    public static final int ERROR_CODE_12 = -12;
    public static final int ERROR_CODE_13 = -13;
    public static final int ERROR_CODE_14 = -14;
    public static final int ERROR_CODE_15 = -15;
    public static final int ERROR_CODE_16 = -16;
    
	/**
	 * No-op by default; subclasses override it to react to a render crash.
	 */
	public void onRenderCrash(String version, int i) {
		
	}
}
