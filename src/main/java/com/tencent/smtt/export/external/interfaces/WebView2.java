/*
 * Contract for the browser view: loading URLs, headers, POST strings or bytes and inline data,
 * navigation and history, zoom and scrolling, script evaluation and bridging, state saving, and
 * cache, cookie and credential housekeeping. It joins the other types: getSettings returns
 * IX5WebSettings, setWebViewClient and setWebChromeClient install the clients, history returns as
 * a BackForwardList and hit tests as a RenderResult. Nested types carry results and hold
 * references: RenderResult with its entry classes, listener interfaces, PageInfo, and a
 * WebViewHolder with synchronized accessors.
 */
package com.tencent.smtt.export.external.interfaces;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Point;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.WebViewExtension;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

public interface WebView2 {

	public void setHorizontalScrollbarOverlay(boolean b);

	public void setVerticalScrollbarOverlay(boolean b);

	public boolean isHorizontalScrollbarOverlay();

	public boolean isVerticalScrollbarOverlay();
	//***************deprecated**************************************************
	@Deprecated
	public boolean savePicture(Bundle b, File dest);
	@Deprecated
	public boolean restorePicture(Bundle b, File src);
	@Deprecated
	public void saveWebArchive(String filename, String autoname, String auto);

	/**
	 * Unlike loadUrl, takes the data plus base and history URLs, mime type and encoding as
	 * separate strings.
	 */
	public void loadDataWithBaseUrl(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl);
	
	@Deprecated
	public void clearHistory();
	
	public void setInitialScale(int is);

	public void reload();

	public void requestFocusNodeHref(Message hrefMsg);

	public void requestImageRef(Message msg);

	public void stopLoading();

	public boolean isPaused();

	public void resumeTimers();

	public void clearFormData(Message msg);

	@Deprecated
	public View getZoomControls();

	@Deprecated
	public boolean zoomIn();

	public boolean zoomOut();

	@Deprecated
	public boolean canZoomIn();

	public boolean canZoomOut();

	@Deprecated
	public void setMapTrackballToArrowKeys(boolean setMap);

	public void setDrawingCacheEnabled(boolean enable);

	public String getUrl();

	public SslCertificate getCertificate();

	public void scrollToPosition(int x, int y);

	public void setEnableFlag(boolean setAsForAllPage);

	@Deprecated
	public int findAllCount(String find);

	/**
	 * One of four load entry points: loadUrl, loadUrlWithHeaders with a header map, postUrl with a
	 * string body and charset, and postUrlBytes with raw bytes.
	 */
	public void loadUrl(String url);

	public void destroy();

	/**
	 * Returns a BackForwardList; saveState and restoreState also return one, each given a Bundle.
	 */
	public BackForwardList copyBackForwardList();

	public IX5WebSettings getSettings();

	public void addJavascriptInterface(Object object, String name);
	
	public void removeJavascriptInterface(String name);

	public void setPictureListener(PictureListener listener);
	
	public abstract boolean canGoBack();
	
	public abstract boolean canGoForward();

	public abstract void setNightMode(boolean nightMode);

	public abstract void onPause();

	public abstract Bitmap getFavicon();

	public abstract String[] getHttpAuthCredentials(String host,
			String realm);

	public abstract int getProgress();

	public abstract String getOriginalUrl();

	public abstract String getUserAgentString();

	public abstract void onResume();

	public abstract void setOverScrollMode(int mode);

	public abstract void clearCache();

	public abstract void postUrl(String url, String postData, String charset);

	public abstract void clearMatches(String match);
	
	public abstract void loadUrlWithHeaders(String url,
			Map<String, String> map);

	public abstract boolean pageUp(boolean top, int line);

	public abstract boolean pageDown(boolean bottom, int line);

	public abstract void clearFocusNode();

	public abstract void setDownloadListener(
			DownloadListener downloadListener);


	public abstract void downloadFile(String url, String UserAgent,
			String contentDisposition, String mimetype);

	
	public abstract void setWebViewClient(WebViewClient2 webViewClient);

	public abstract void setWebChromeClient(WebChromeClient2 webChromeClient);

	public void requestFocusNode();

	@Deprecated
	public float getScale();

	public boolean canShowSoftKeyboard(int v);
	
	public Picture capturePicture();
	
	public Object getJavascriptInterface(String name);

	public int getContentHeight();

	public void flingScroll();

	public void clearSslPreferences();
	

	public void saveWebState();
	
	public void restoreWebState();
			
	public void freeMemory();
	
	public void postUrlBytes(String url, byte[] postBytes);
	
	public BackForwardList saveState(Bundle state);
	
	public BackForwardList restoreState(Bundle state);
	
	public void flushCookies();
	
	/**
	 * Takes only the script source, while evaluateJavascript adds a useCallback flag and a
	 * ValueCallback<String>.
	 */
	public void evaluateScript(String js);

	
	public void evaluateJavascript(String expression, boolean useCallback, final ValueCallback<String> callback);
	
	@Deprecated
	public boolean injectScript(String url, boolean isOnLoad);
	
	public void setScrollListener(ScrollListener _srcollListener);
	
	/**
	 * Returns the RenderResult type nested below.
	 */
	public RenderResult getHitTestResult();

	public void exportDebugDump(BufferedWriter bw, int depth);
			
	public View getDrawableAt(String hitUrl, int hitType);
	
	/**
	 * RENDER_MODE_ constants are implicitly public static final ints 0, 1 and 2; as plain ints, no
	 * signature here limits a parameter to them.
	 */
	public static final int RENDER_MODE_NONE = 0x00;

	public static final int RENDER_MODE_PARTIAL = 0x01;

	public static final int RENDER_MODE_FULL = 0x02;

	public void setWideViewport(boolean wideViewport);
	
	public void invalidateLayout();
	
	public abstract void setProgress(int progress);
	
	public void setCertificate(SslCertificate certificate);
	
	public int getContentWidth();
		
	public int getScrollYRange();
	
	public View getHeaderView();
	
	/**
	 * Installed through setScrollListener; gets x, y and a hasMoved flag.
	 */
	public static interface ScrollListener {
		
		public void onScrollChanged(int x, int y, boolean hasMoved);
	}
	
	/**
	 * The whole interface is deprecated, and onNewPictureFull separately; onNewPicture carries no
	 * mark of its own.
	 */
	@Deprecated
	public static interface PictureListener {

		@Deprecated
		public void onNewPictureFull(WebView2 view, Picture picture, boolean occurRender);

		public void onNewPicture(WebView2 view, Picture picture);
	}
	
	/**
	 * Hit-test result: an int type (TYPE_ constants cover 0 to 10), text, an arbitrary extra
	 * object, a Point and a focused flag, each with a setter and getter. As an interface member it
	 * is implicitly public and static, so it can be created without a WebView2.
	 */
	public class RenderResult {

		public static final int TYPE_UNKNOWN = 0;

		@Deprecated
		public static final int TYPE_ANCHOR = 1;

		public static final int TYPE_IMAGE = 2;

		public static final int TYPE_IMAGE_ANCHOR = 3;

		public static final int TYPE_SRC_ANCHOR = 4;

		public static final int TYPE_SRC_IMAGE_ANCHOR = 5;

		@Deprecated
		public static final int TYPE_EDIT_TEXT = 6;

		public static final int TYPE_PHONE = 7;

		public static final int TYPE_EMAIL = 8;
		
		public static final int TYPE_GEO = 9;

		public static final int TYPE_MAP = 10;
		
		/**
		 * Returns null here; FaviconEntry and TouchIconEntry return whatever this gives, so a
		 * subclass overriding it changes the bitmaps of both entries.
		 */
		protected Bitmap getDefaultBitmap() {
			return null;
		}
		
		private String text;
		
		/**
		 * Starts as TYPE_UNKNOWN, 0, and focused starts false, until the setters run.
		 */
		private int type = TYPE_UNKNOWN;

		private Object extra;			

		private boolean focused = false;

		public boolean isFocused() {
			return focused;
		}
		
		public void setFocused(boolean f) {
			focused = f;
		}

		public void setType(int t) { type = t; }

		public void setExtra(Object e) { extra = e; }
				
		public int getType() { return type; }

		public Object getExtra() { return extra; }

		private Point point;
		
		public void setPoint(Point p) { point = p; }
		
		/**
		 * Returns a new Point (or null if none was set), so changing it leaves the stored one
		 * untouched. setPoint, by contrast, keeps the caller's instance.
		 */
		public Point getPoint() { return point == null ? null : new Point(point); }
		
		public void setText(String text) {
			this.text = text;
		}
		
		public String getText() {
			return text;
		}
		
		/**
		 * Inner, non-static classes: each needs an enclosing RenderResult, e.g. result.new
		 * FaviconEntry(), and reads getDefaultBitmap from that instance.
		 */
		public class FaviconEntry {
			
			public String url;
			
			public Bitmap image;
			
			public long length;
			
			/**
			 * Returns the enclosing getDefaultBitmap(), not the image field; that is null unless a
			 * subclass overrides it.
			 */
			public Bitmap getImageBitmap() {
				return getDefaultBitmap();
			}
		}

		public class ResourceEntry {
			
			public String url;
			
			public boolean valid;
		}

		public class TouchIconEntry {
			
			public String title;
			
			public String url;
			
			public Bitmap icon;
			
			public long size;
			
			/**
			 * Likewise returns the enclosing getDefaultBitmap() rather than the icon field.
			 */
			public Bitmap getIconBitmap() {
				return getDefaultBitmap();
			}			
		}
		
		public class ValuePair {
			
			public String key;
			
			public String value;
		}
	}

	/**
	 * Declared without public, yet as an interface member it is implicitly public and static; its
	 * public fields also have plain getters.
	 */
	static class PageInfo {
		public long timestamp;
		public String name;
		public boolean enabled;

		public String getName() {
			return name;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}
	
	/**
	 * Holds one WebView2 reference behind synchronized accessors, so a reader sees the last
	 * reference set by another thread; calls on the returned view get no locking from this.
	 */
	public static class WebViewHolder { // container for WebView

		private WebView2 webView;
		
		public synchronized void setWebView(WebView2 webView) {
			this.webView = webView;
		}
		
		public synchronized WebView2 getWebView() {
			return webView;
		}
	}
	
	public WebViewExtension getExtension();
	

}
