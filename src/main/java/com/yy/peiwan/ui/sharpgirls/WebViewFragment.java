/*
 * Hosts a pull-to-refresh WebView that loads a URL taken from the fragment arguments and links the
 * page to native code through an ApiChannel, a JavaScriptInterface with API modules, and an
 * optional activity bridge. A fresh start runs initBridge then setupWebView in onCreateView; after
 * a restore the same pair runs in onActivityCreated with the saved URL. initBridge must come
 * first, since setupWebView installs the bridgeClient it creates. BridgeWebViewClient callbacks
 * keep the shared currentUrl, networkError and pageLoaded fields up to date. Picture, crop and
 * login results go back to the page as javascript: URLs passed to webView.loadUrl.
 */
package com.yy.peiwan.ui.sharpgirls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.javascript.JavaScriptInterface;
import com.yy.mobile.util.javascript.bridge.callback.JsInvokeCallback;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.utils.js.callback.ProgressWindowHandler;
import com.yy.peiwan.ui.utils.js.bridge.ApiChannel;
import com.yy.peiwan.ui.utils.js.bridge.ApiLevelListener;
import com.garvato.core.CoreError;
import com.garvato.core.Env;
import com.garvato.core.auth.IAuthCore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public entry points are the newInstance factories, setUrl and the listener setters; every other
 * change of state comes from lifecycle callbacks or WebView callbacks.
 */
public class WebViewFragment extends BaseFragment {
    
	/**
	 * Read only when the view is built or restored, so a call made after onCreateView does not
	 * change the current pull mode.
	 */
	public void setEnablePullRefresh(boolean pullRefresh) {
		this.pullRefreshEnabled = pullRefresh;
	}

	/**
	 * Stores the URL under "load_url" and the transparency switch under "is_tran"; onCreateView
	 * reads both keys back from the arguments.
	 */
	public static WebViewFragment newInstance(String loadUrl,boolean isTransparent) {
		WebViewFragment vf = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString("load_url", loadUrl);
		args.putBoolean("is_tran", isTransparent);
		vf.setArguments(args);
		return vf;
	}
	
	/**
	 * Same as passing false for transparency, so the WebView keeps its own background.
	 */
	public static WebViewFragment newInstance(String loadUrl) {
		return newInstance(loadUrl, false);
	}
	
	/**
	 * Lets a caller pass extra keys, such as "webview_feature", "load_sharpGirls" and
	 * "load_position", which onCreateView and onResume read.
	 */
	public static WebViewFragment newInstance(Bundle args) {
		WebViewFragment vf = new WebViewFragment();
		vf.setArguments(args);
		return vf;
	}

	/**
	 * Created by initBridge around the current WebView and released in onDestroy.
	 */
	private BridgeWebViewClient bridgeClient;

	private WebView webView;
	private PullToRefreshWebView pullToRefreshWebView;
	private ApiChannel apiChannel;
	/**
	 * Looked up in onResume for key "1"; nothing in the shown code fills this map, so that branch
	 * runs only if it is populated elsewhere.
	 */
	private Map<String, JsInvokeCallback> invokeCallbacks;

	/**
	 * Last remote URL the page went to; onSaveInstanceState saves it, refresh and retry reload it,
	 * and setUrl compares against it to skip duplicate loads.
	 */
	private String currentUrl;
	
	private ApiLevelListener.ApiLevelChromeClient chromeClient;
	private AppearanceCallback appearanceCallback;

	/**
	 * BridgeWebViewClient strips this prefix from navigations so the URL after it is treated like
	 * an ordinary link.
	 */
	final String clientLoadUrlPrefix = "objc://clientLoadUrl/";
	
	/**
	 * Starts as an empty Bundle so that reads in onCreateView and onResume work even when no
	 * arguments were set.
	 */
	private Bundle arguments = new Bundle();
	private WebFeatureFlags webFeatures = new WebFeatureFlags();
	private View progressView = null;
	/**
	 * Only saved and restored here; no shown code sets it to true.
	 */
	private boolean pinkColorBg = false;
	private boolean webViewReady;

	private JavaScriptInterface jsInterface = null;

	/**
	 * Set by onReceivedError and cleared by each loadUrl, so onPageFinished shows the error view
	 * only for the load that failed.
	 */
	private boolean networkError = false;

	/**
	 * Becomes true after the first page finishes without error; the refresh handler uses it to
	 * choose whether to show the network error view.
	 */
	private boolean pageLoaded = false;
	private boolean pullRefreshEnabled = true;
	
	/**
	 * user may select pictures from gallery or take pictures from camera
	 * client would store the uris
	 */
	private boolean cacheRestorePending = false;
	/**
	 * Holds cached picture URIs under "android_client_uris_cache"; it is saved in
	 * onSaveInstanceState and read back in onActivityCreated.
	 */
	private Bundle webCache = null;
	
	private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {

        /**
         * 下拉刷新时
         */
        @Override
        public void a(PullToRefreshBase<WebView> refreshView) {
        	// Without network the view is never reloaded; the error view replaces content only if
        	// no page has loaded yet, so a page already on screen stays visible.
        	if(!isNetworkAvailable()) {
        		if(!pageLoaded) {
        			showNetworkErr();
        		}
        		// Delays j() on the pull view by 500 ms rather than calling it at once.
        		new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						pullToRefreshWebView.j();
					}
		        	
		        }, 500);
        	} else {
	    		Logger2.verbose(this, "kestrel, WebViewClient onPullDownToRefresh url = " + currentUrl + ", this = " + this);
	    		// The download listener is dropped before reloading and attached again by
	    		// setWebViewDownLoadListener in onPageFinished.
	    		if(webView != null) {
	    			webView.setDownloadListener(null);
	    		}
	    		// Passes refresh as true so the current URL reloads even though it matches
	    		// currentUrl.
	    		setUrl(getCurrentUrl(), true);
        	}
        }

        /**
         * 上拉加载更多时
         */
        @Override
        public void b(PullToRefreshBase<WebView> refreshView) {
        	
        }
	};
	
	/**
	 * ApiChannel calls this hook; the Runnable moves handleLoadingOptions onto the main looper so
	 * the progress view is only changed on the UI thread.
	 */
	private ProgressWindowHandler channelCallback = new ProgressWindowHandler() {
		@Override
		public void onLoadingOptions(final JSONObject ext) {
			mainHandler.post(new Runnable(){
				@Override
				public void run() {
					handleLoadingOptions(ext);
				}
				
			});
		}
	};
	
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One shared instance, so showProgress can cancel a pending auto-hide with removeCallbacks
	 * before it schedules a new one.
	 */
	private Runnable hideProgressTask = new Runnable() {
		@Override
		public void run() {
			hideProgressView();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.debug("webClient", "WebViewFragment onCreate", "");
		super.onCreate(savedInstanceState);
		// Keeps the empty default Bundle when the fragment was created without arguments.
		Bundle bd = getArguments();
		if(bd!=null){
			arguments = bd;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_web, container, false);
		Logger2.debug("webClient", "WebViewFragment onCreateView", "");
		
		// A WebView kept from an earlier view of this fragment is destroyed before the new
		// layout's WebView replaces it.
		if (webView != null) {
			webView.destroy();
		}

		pullToRefreshWebView = (PullToRefreshWebView) contentView.findViewById(R.id.ptr_webview);
		pullToRefreshWebView.setOnRefreshListener(refreshListener);
		if(!pullRefreshEnabled) {
			pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
		} 

		webView = (WebView) pullToRefreshWebView.getRefreshableView();
		// A transparent page gets colour 0 and a background alpha of 0, so the content behind the
		// fragment shows through.
		if(arguments.getBoolean("is_tran")){
			webView.setBackgroundColor(0);
			if(webView.getBackground()==null){
				Logger2.verbose(this,"heron getBackground=null", "");
			}else{
				webView.getBackground().setAlpha(0);
			}
		}
		// Remote debugging of web contents depends on the Env web setting and is set only on
		// KitKat and above, where this static method exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Env.instance().getWebSetting() == Env.WebSetting.Debug) {
				WebView.setWebContentsDebuggingEnabled(true);
			} else {
				WebView.setWebContentsDebuggingEnabled(false);
			}
		}
		// getWebView returns the WebView only while this is true; onDestroyView clears it.
		webViewReady = true;
		progressView = contentView.findViewById(R.id.progress);

		String loadUrl = arguments.getString("load_url");
		Logger2.info("webClient", "WebViewFragment onCreateView url = %s", loadUrl);
		
		// A "webview_feature" argument replaces the default flags, so it must hold every bit the
		// page needs, JavaScript included.
		if(arguments.containsKey("webview_feature")){
			webFeatures.setFlags(arguments.getInt("webview_feature"));
		}

		// On a restore the bridge setup is left to onActivityCreated, which first reads the saved
		// URL and cache.
		if (savedInstanceState == null) {
			initBridge(loadUrl);
			setupWebView();
		}
		
		return contentView;
	}

	

    /**
     * Called from onPageFinished, so downloads are caught only once a page has finished loading.
     */
    public void setWebViewDownLoadListener() {
        if(webView != null) {
        	webView.setDownloadListener(new DownloadStartListener());
        }
    }
    
	/**
	 * With no appearance callback the fragment returns null and the default transition is used.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return this.appearanceCallback == null ? 
				null : this.appearanceCallback.createAnimation(transit, enter, nextAnim);
	}
	
	/**
	 * Handles the restore path: flags a pending cache write, restores the saved URL, rebuilds the
	 * bridge and reapplies the pull mode before telling the appearance callback that the view is
	 * ready.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The loading state is shown on every activity creation; onPageFinished hides it through
		// hideStatus.
		showLoading();
		
		// cacheRestorePending makes the next picture or crop result be written into webCache.
		if (savedInstanceState != null) {
			cacheRestorePending = true;
			webCache = savedInstanceState.getBundle("web_cache");
			
			String recoverUrl = savedInstanceState.getString("current_url");
			this.currentUrl = recoverUrl;
			Logger2.info(this, "kestrel, WebViewFragment savedInstanceState not null, this = " + this + ", url = " + recoverUrl + ", activity = " + getActivity());
			initBridge(currentUrl);
			setupWebView();
			// Below Honeycomb the saved URL is loaded here; on newer versions onResume loads it
			// through setUrl.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				setUrl(currentUrl, true);
			}
			// Pull mode is set again because onCreateView applied it before the saved value was
			// known.
			pinkColorBg = savedInstanceState.getBoolean("PINK_COLOR_BG", false);
			pullRefreshEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
			if(!pullRefreshEnabled) {
				pullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		
		if(appearanceCallback != null) {
			appearanceCallback.onViewReady(getView());
		}
	}

	/**
	 * Saves URL, colour flag and pull mode under fixed keys that onActivityCreated reads back;
	 * webCache is written only when it exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("current_url", currentUrl);
		outState.putBoolean("PINK_COLOR_BG", pinkColorBg);
		outState.putBoolean("WEB_VIEW_PULL", pullRefreshEnabled);
		if(webCache != null) {
			outState.putBundle("web_cache", webCache);
		}
		Logger2.verbose(this, "kestrel, onSaveInstanceState = " + currentUrl + ", this = " + this);
	}

	/**
	 * The retry click shows the loading state and forces a reload of currentUrl, even when it
	 * matches the last URL.
	 */
	@Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoading();
				setUrl(getCurrentUrl(), true);
			}
        };
    }

	/**
	 * The WebView is detached from its parent before destroy is called, and the field is nulled so
	 * later callbacks that check for null do nothing.
	 */
	@Override
	public void onDestroy() {
		if(webView != null){
        	ViewGroup parent = (ViewGroup)webView.getParent();
        	if(parent !=null) {
        		parent.removeView(webView);
        	}
        	webView.destroy();
        	webView = null;
        }
		// After the view is gone the ApiChannel notifications are unregistered and the bridge
		// client is released.
		super.onDestroy();
		releaseApiChannel();
        if (bridgeClient != null) {
            bridgeClient.release();
        }
		if (webView != null) {
			ApiLevelListener.removeJavascriptInterface(webView, "YYClient");
		}
	}
	
	/**
	 * Returns early when no WebView exists, which happens after onDestroy.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		if (webView == null) {
			return;
		}
		
		// Event 1 goes to the page as a quoted JSON string literal, '{"eventId":1}', through the
		// stored callback.
		if (!CollectionUtils.isEmpty(invokeCallbacks) && invokeCallbacks.containsKey("1")) {
	        JsInvokeCallback jic = invokeCallbacks.get("1");
	        if (jic != null) {
	            Logger2.info(this, "[invokeCallback].eventId=1");
	            jic.invoke(String.format("'{\"eventId\":%d}'",  1));
	        }
		}
		
		// WebView.onResume exists only from Honeycomb on, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		    
			Logger2.debug("finch", "WebViewFragment onResume");
			webView.onResume();
		}
		
		super.onResume();
		// Prefers the URL the page has moved to, and falls back to the original argument before
		// any load has set currentUrl.
		String urlStr = null;
		if(getCurrentUrl() != null){
			urlStr = getCurrentUrl();
		} else {
			urlStr = arguments.getString("load_url");
		}
		// With "load_sharpGirls" set, only the fragment whose "load_position" is 0 loads on
		// resume; the others wait for a later setUrl. Since refresh is false, a URL equal to
		// currentUrl is not reloaded.
		if(arguments.getBoolean("load_sharpGirls")) {
			if(arguments.getInt("load_position") == 0){
				setUrl(urlStr, false);
			}
		} else {
			Logger2.info("kestrel", "WebViewFragment setUrl");
			setUrl(urlStr, false);
		}
	}
	
	/**
	 * WebView.onPause is called only from Honeycomb on.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		if (webView == null) {
			return;
		}
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    Logger2.debug("finch", "WebViewFragment onPause");
			webView.onPause();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * The JS interface is released and webViewReady cleared, so getWebView returns null until the
	 * next onCreateView.
	 */
	@Override
	public void onDestroyView() {
		releaseJsInterface();
		webViewReady = false;
		super.onDestroyView();
	}

	/**
	 * Request code 2001 passes the picked URI, or null on cancel or missing data, to the upload
	 * callback. Codes 6101 to 6899 go to handlePictureResult and all others, 2001 included, go to
	 * handleCropResult.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2001) {
			Uri result = (data != null && resultCode == Activity.RESULT_OK)
	                ? data.getData() : null;
			Logger2.info(this, "kestrel, requestCode = " + requestCode + ", result = " + result);
			if(appearanceCallback != null && appearanceCallback.getUploadCallback() != null) {
				appearanceCallback.getUploadCallback().onReceiveValue(result);
			}
		}

		if (requestCode > 6100 && requestCode < 6900){
			/**picture*/
			handlePictureResult(requestCode, resultCode, data);
		}else {
			handleCropResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Builds a JSON result for the page and calls window.unifiedResultToWeb with the picture type
	 * and a payload of code, message and data.
	 */
	private void handlePictureResult(final int requestCode, final int resultCode, final Intent data){
		if(webView == null) {
			return;
		}

		// Any result that is not a cancel and carries data is treated as a success path, even if
		// it holds no paths; the else branch sends type 0, code 2 and an empty list.
		if(resultCode!=Activity.RESULT_CANCELED && data!=null) {
			final String tip = "";
			final String[] clipPaths;
			final int pictureType;
			// Code 6101 and 6103 read a path array, 6102 wraps a single path; other codes in the
			// range give type 0 and no paths.
			switch (requestCode) {
				case 6101:
					clipPaths = data.getStringArrayExtra("portrait_clip_key");
					pictureType = 1;
					break;
				case 6102:
					clipPaths = new String[]{data.getStringExtra("portrait_clip_key")};
					pictureType = 2;
					break;
				case 6103:
					clipPaths = data.getStringArrayExtra("portrait_clip_key");
					pictureType = 3;
					break;
				default:
					clipPaths = new String[]{};
					pictureType = 0;
					break;
			}
			// The JSON is built in a task posted to UiHandler; the script is then posted to
			// mainHandler, and webView is checked again there because it may have been destroyed
			// meanwhile.
			UiHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					String thumbJson = "";
					boolean ret = false;
					// An empty path list sends code 2 with "[]"; a non-empty one sends code 1 with
					// the JSON from PicturePathsJson.
					if(CollectionUtils.isEmpty(clipPaths)) {
						thumbJson = "[]";//空返回
						ret = false;
					} else {
						thumbJson = PicturePathsJson.toJson(clipPaths);
						ret = true;
					}
					// Only the first result after a restore is cached, since cacheClientUris
					// clears the flag.
					if (cacheRestorePending) {
						cacheClientUris(clipPaths, pictureType);
					}
					final int code = ret?1:2;
					final String thumbJsonCopy = thumbJson;
					if(mainHandler != null){
						mainHandler.post(new Runnable(){
							@Override
							public void run() {
								if(webView != null) {
									// Example: code 6102 with one path gives
									// unifiedResultToWeb('2','{"code":1,"message":"","data":[...]}'),
									// where the data is the JSON text placed inside the
									// single-quoted string.
									String js = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", pictureType,code,tip,thumbJsonCopy);
									Logger2.info(this, "[handlePictureTaker].type="+pictureType+",len="+js.length());
									webView.loadUrl(js);
								}
							}
						});
					}
				}
			}, 0);
		}else{
			// This branch runs on the calling thread and loads the script at once, with no hop
			// through the handlers.
			String js = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", 0,2,"","[]");
			Logger2.info(this, "[handlePictureTaker].[cancel]");
			webView.loadUrl(js);
		}
	}

	/**
	 * Writes {"type":t,"uris":[{"uri":p},...]} into webCache. The pending flag is cleared first,
	 * so an empty array uses up the restore without storing anything.
	 */
	private void cacheClientUris(String[] cropUris, int type) {
		cacheRestorePending = false;
		if (webCache == null) {
			webCache = new Bundle();
		}
		try {
			// Any JSON error is logged and the cache keeps its previous value.
			if (!CollectionUtils.isEmpty(cropUris)) {
				JSONObject cacheJson = new JSONObject();
				cacheJson.put("type", type);
				JSONArray uris = new JSONArray();
				for(int i=0;i<cropUris.length;i++) {
					JSONObject uri = new JSONObject();
					uri.put("uri", cropUris[i]);
					uris.put(uri);
				}
				cacheJson.put("uris", uris);
				webCache.putString("android_client_uris_cache", cacheJson.toString());
			}
		} catch(Throwable t) {
			Logger2.error(this, "[SetClientCache].t="+t);
		}
	}

	/**
	 * Acts only on an OK result with data; codes 2010, 3010 and 3011 map to page types 3, 4 and 5,
	 * and any other code leaves type 0 so no script is sent.
	 */
	private void handleCropResult(int requestCode, int resultCode, Intent data) {
		if(data!=null && resultCode==Activity.RESULT_OK){
			UiHandler.getInstance().post(new Runnable(){
				@Override
				public void run(){

					String retStr = null;
					int type = 0;
					// Code 2010 reads a path array; 3010 and 3011 read a single path, which may be
					// null and then makes thumbnailsToJson return null.
					switch (requestCode){
						case 2010:
							String[] imgs = data
									.getStringArrayExtra("portrait_clip_key");
							retStr = thumbnailsToJson(imgs);
							type = 3;
							if (cacheRestorePending) {
								cacheClientUris(imgs, type);
							}
							break;
						case 3010:
							imgs = new String[]{data.getStringExtra("portrait_clip_key")};
							retStr = thumbnailsToJson(imgs);
							type = 4;
							if (cacheRestorePending) {
								cacheClientUris(imgs, type);
							}
							break;
						case 3011:
							imgs = new String[]{data.getStringExtra("portrait_clip_key")};
							retStr = thumbnailsToJson(imgs);
							type = 5;
							if (cacheRestorePending) {
								cacheClientUris(imgs, type);
							}
							break;
					}
					final String retStrFinal = retStr;
					final int typeCopy = type;
					if(mainHandler != null){
						mainHandler.post(new Runnable(){
							@Override
							public void run(){
								// The script is skipped when no thumbnail was decoded, when the
								// WebView is gone, or when the code was not one of the three
								// handled.
								if( !CollectionUtils.isEmpty(retStrFinal) && webView!=null && typeCopy!=0){
									// The JSON array is embedded in single quotes and parsed on
									// the page with JSON.parse before unifiedResultToWeb receives
									// it.
									String js = String.format(
											"javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}", typeCopy,retStrFinal);
									Logger2.info(this, "[base64ImageToWeb].type=" + typeCopy + ",len=" + js.length());
									webView.loadUrl(js);
								}
							}
						});
					}
				}

			},0);
		}
	}

	/**缩略图WEB返回*/
	public static JSONObject handleImgThumbnailToBase64(String imgPaths){
		// Returns {"thumbnail": base64 PNG, "localFileName": path}, or null for an empty path or
		// any failure while decoding, encoding or building JSON.
		JSONObject imgObj = null;
		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;
		if(CollectionUtils.isEmpty(imgPaths)){
			Logger2.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
		}else{
			try {
				BitmapFactory.Options bfopt = new BitmapFactory.Options();
				// The first decode reads only outWidth and outHeight, so the whole image is not
				// loaded just to measure it.
				bfopt.inJustDecodeBounds = true;
				int w = 96,h=96;
				bmp = BitmapFactory.decodeFile(imgPaths, bfopt);
				bfopt.inJustDecodeBounds = false;
				Logger2.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w="+bfopt.outWidth + ",h=" + bfopt.outHeight);
				// Ratios to a 96 by 96 target; the smaller ratio is used so the shorter side stays
				// at least about 96 pixels.
				int sampleW = bfopt.outWidth/w;
				int sampleH = bfopt.outHeight/h;
				// Example: a 1920x1080 image gives sampleW 20 and sampleH 11, so inSampleSize is
				// 11 and the decoder may round that down to a power of two. A 50x50 image gives 0
				// and 0, which falls back to 1.
				bfopt.inSampleSize = (sampleW>=sampleH)? ((sampleH>0)?sampleH:1) : ((sampleW>0?sampleW:1));
				baos=new ByteArrayOutputStream();
				bmp = BitmapFactory.decodeFile(imgPaths, bfopt);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				
				// The log below takes the first 50 characters of the encoded string.
				String nowResult = Base64Utils.encodeToString(baos.toByteArray(), 2);
				Logger2.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + bfopt.outWidth + ",h=" + bfopt.outHeight+",inSampleSize="+bfopt.inSampleSize+",base64Img.size="+nowResult.length()+",base64Img="+nowResult.substring(0, 50));

				imgObj = new JSONObject();
				imgObj.put("thumbnail", nowResult);
				imgObj.put("localFileName", imgPaths);
				baos.close();
				bmp.recycle();
			} catch (Throwable e) {
				try {
					if(baos!=null){
						baos.flush();
						baos.close();
					}
				} catch (IOException e1) {
					Logger2.error("handleThumbnailRetToWeb","[handleThumbnailRetToWeb].IOException="+e1.getMessage());
				}
				if(bmp!=null) bmp.recycle();
				Logger2.error("handleThumbnailRetToWeb","[handleThumbnailRetToWeb].e="+e+",imgs="+imgPaths);
			}
		}
		return imgObj;
	}
	/**
	 * Thumbnails that fail are left out; the result is null when the input is empty or when none
	 * decoded, so callers can tell there is nothing to send.
	 */
	private String thumbnailsToJson(String[] imgPaths){
		String retStr =null;
		if(imgPaths!=null && imgPaths.length>0){
			JSONArray ja = new JSONArray();
			JSONObject imgObj;
			for(int i=0;i<imgPaths.length;i++){
				imgObj = handleImgThumbnailToBase64(imgPaths[i]);
				if(imgObj!=null)
					ja.put(imgObj);
			}
			if(ja.length()>0){
				retStr = ja.toString();
				Logger2.info("handleThumbnailRetToWeb","[ReturnBase64ImgToWeb].imgSizes="+ja.length());
			}
		}
		return retStr;
	}
	@Override
	public void onLoginFail(CoreError e,IAuthCore.ThirdType tpye) {
		super.onLoginFail(e,tpye);
		Logger2.info(this, "heron onLoginFail");
	}
	
	/**
	 * Tells the page about a login by calling invokeWebMethod('onBridgeEvent',
	 * {"type":"LoginEvent","isSuccess":true,"uid":...}) on its API core object.
	 */
	@Override
	public void onLoginSucceed(long uid){
		super.onLoginSucceed(uid);
		if(webView != null){
			try {
				JSONObject cbJson = new JSONObject();
				cbJson.put("type", "LoginEvent");
				cbJson.put("isSuccess", true);
				cbJson.put("uid", uid);
				String js = String.format(
						"javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}",
						"onBridgeEvent", cbJson);
				webView.loadUrl(js);
			} catch (Exception e1) {
				Logger2.error(this,"heron error="+e1.getMessage());
			}
		}
	}

	/**
	 * Same channel as login, with only {"type":"LogoutEvent"} as the payload.
	 */
	@Override
	public void onLogout() {
		super.onLogout();
		if(webView != null){
			try {
				JSONObject cbJson = new JSONObject();
				cbJson.put("type", "LogoutEvent");
				String js = String.format(
						"javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}",
						"onBridgeEvent", cbJson);
				webView.loadUrl(js);
			} catch (Exception e1) {
				Logger2.error(this,"heron error="+e1.getMessage());
			}
		}
	}
	
	public void setUrl(String url) {
		setUrl(url, false);
	}
	
    /**
     * A null or empty URL shows a toast and does not load. Otherwise refresh forces a load, and
     * without it the load happens only when the URL differs from currentUrl; nothing happens while
     * webView is null.
     */
    public void setUrl(String url, boolean refresh) {
    	if (webView != null) {
    		if(CollectionUtils.isEmpty(url)) {
    			Toast.makeText(getActivity(), getString(R.string.yy_web_null_error), Toast.LENGTH_LONG).show();
    			Logger2.verbose(this, "kestrel, setUrl, url is nulll");
    		}  
    		else {
    		    if (refresh) {
    		    	loadUrl(url);
    		    }
    		    else if(!url.equals(currentUrl)) {
    		    	loadUrl(url);
    		    }
    		}
    	}
    }
    
    /**
     * currentUrl is set before the load so the navigation callbacks and later setUrl calls compare
     * against the new value; networkError is reset for this load.
     */
    private void loadUrl(String url) {
    	Logger2.info(this, "kestrel, loadUrl, url = " + url);
    	if(webView != null) {
        	currentUrl = url;
        	// images are unblocked again in onPageFinished
        	webView.getSettings().setBlockNetworkImage(true);
        	webView.loadUrl(url);
        	networkError = false;
    	}
    }
	
	/**
	 * May be called before or after setupWebView: before, it replaces the default callback; after,
	 * it is passed straight to the existing chrome client.
	 */
	public void setAppearanceCallback(AppearanceCallback callback) {
		this.appearanceCallback = callback;
		if(chromeClient != null) {
			chromeClient.setCallback(this.appearanceCallback);
		}
	}
	
	/**
	 * Replaces all flags at once; it has effect only if called before setupWebView runs
	 * applyWebViewFeature.
	 */
	public void setWebViewFeature(int feature) {
		webFeatures.setFlags(feature);
	}
	
	/**
	 * The old channel is released first so its notifications are not registered twice when the
	 * bridge is rebuilt on restore.
	 */
	private void initBridge(String loadUrl) {
		Logger2.debug("webClient", "WebViewFragment initBridgeClient url= %s", loadUrl);
		releaseApiChannel();
		bridgeClient = new BridgeWebViewClient(webView, loadUrl);
		apiChannel = new ApiChannel(getActivity(), bridgeClient, channelCallback);
		if (apiChannel != null) {
			apiChannel.registerNotification();
		}
	}
	
	/**
	 * Reads show, label, cancelable and timeout, with 5000 ms as the default timeout; show false
	 * hides the progress view.
	 */
	private void handleLoadingOptions(JSONObject options) {
		boolean visibility = options.optBoolean("show", false);
		if (visibility) {
			showProgress(options.optString("label", ""), 
					options.optBoolean("cancelable", true), 
					options.optInt("timeout", 5 * 1000));
		}
		else {
			hideProgressView();
		}
	}
	
	/**
	 * A negative timeout keeps the overlay up until the page hides it or the user taps it while it
	 * is cancelable; a timeout of 0 or more schedules hideProgressTask.
	 */
	private void showProgress(String label, final boolean cancelable, int timeout) {
		if (progressView != null) {
			// Drops any pending auto-hide so an older timer cannot close this new overlay early.
			mainHandler.removeCallbacks(hideProgressTask);
			TextView tv = (TextView) progressView.findViewById(R.id.progress_label);
			tv.setText(label);
			progressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cancelable) {
						hideProgressView();
					}
				}
			});
			if (timeout >= 0) {
				mainHandler.postDelayed(hideProgressTask, timeout);
			}
		}
		showProgressView();
	}
	
	private void showProgressView() {
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideProgressView() {
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Unregisters before release and nulls the field, so calling it twice does nothing the second
	 * time.
	 */
	private void releaseApiChannel() {
		if (apiChannel != null) {
			apiChannel.unregisterNotification();
			apiChannel.release();
			apiChannel = null;
		}
	}
	
	private void releaseJsInterface() {
		if (webView != null && jsInterface != null) {
			jsInterface.release();
			jsInterface = null;
		}
	}
	
	/**
	 * Requires bridgeClient from initBridge. The feature flags are applied first, then the JS
	 * interface, user agent suffix, DOM storage and chrome client.
	 */
	private void setupWebView() {
		webView.setWebViewClient(bridgeClient);
		applyWebViewFeature();
		webView.getSettings().setBuiltInZoomControls(false);
		
		// The interface and its four API modules are built once and reused until
		// releaseJsInterface nulls them in onDestroyView.
		if (jsInterface == null) {
			jsInterface = new JavaScriptInterface(webView);
			jsInterface.addApiModule(com.yy.peiwan.ui.utils.js.modules.api.SharedApiModule.getInstance(getActivity()));
			jsInterface.addApiModule(new com.yy.peiwan.ui.utils.js.modules.api.CommonApiModule());
			jsInterface.addApiModule(new com.yy.peiwan.ui.utils.js.modules.api.ActivityApiModule(getActivity()));
			jsInterface.addApiModule(new com.yy.peiwan.ui.utils.js.modules.api.MiscApiModule());
		}
		webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");
		webView.getSettings().setUseWideViewPort(true);
		
		// Appends the suffix from ApiLevelListener to the WebView's current user agent.
		String ua = webView.getSettings().getUserAgentString() + ApiLevelListener.getUserAgentSuffix();
		webView.getSettings().setUserAgentString(ua);
		
		webView.getSettings().setDomStorageEnabled(true);
		chromeClient = new ApiLevelListener.ApiLevelChromeClient();
		if(appearanceCallback == null) {
			appearanceCallback = new DefaultAppearanceCallback(getActivity());
		}
		chromeClient.setCallback(appearanceCallback);
		webView.setWebChromeClient(chromeClient);
	}
	
	/**
	 * Flag 1 turns on JavaScript and exposes ActivityBridge; without it JavaScript is off. Flag 8
	 * is only logged, 32 clears form data, and 64 clears history.
	 */
	private void applyWebViewFeature() {
		if (webView == null) {
			Logger2.warn(this, "warnning: fail apply webview feature, target webview is null.");
			return;
		}
		if (webFeatures.hasFlag(1)) {
			Logger2.verbose(this, "applyWebViewFeature: support js true");
			webView.addJavascriptInterface(new ActivityBridge(getActivity()), "YYClient");
			webView.getSettings().setJavaScriptEnabled(true);
		}
		else {
			Logger2.verbose(this, "applyWebViewFeature: support false");
			webView.getSettings().setJavaScriptEnabled(false);
		}
		
		if (webFeatures.hasFlag(8)) {
			Logger2.verbose(this, "applyWebViewFeature: clear cache");
		}
		// Cache mode is chosen from flag 16 in applyCacheMode.
		applyCacheMode();
		
		if (webFeatures.hasFlag(32)) {
			Logger2.verbose(this, "applyWebViewFeature: clear from data");
			webView.clearFormData();
		}
		if (webFeatures.hasFlag(64)) {
			Logger2.verbose(this, "applyWebViewFeature: clear history");
			webView.clearHistory();
		}
		
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
	
	/**
	 * With flag 16 the default cache mode is used (LOAD_NORMAL below Honeycomb); without it every
	 * load skips the cache.
	 */
	private void applyCacheMode() {
		if (webFeatures.hasFlag(16)) {
			Logger2.verbose(this, "applyWebViewFeature: enable cache");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			}
			else {
				webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
			}
		}
		else {
			Logger2.verbose(this, "applyWebViewFeature: disable cache");
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}
	
	/**
	 * Hooks for the host screen, with empty or null defaults so subclasses override only what they
	 * need; the fragment calls the page hooks from BridgeWebViewClient.
	 */
	public static abstract class AppearanceCallback implements
			ApiLevelListener.ApiLevelChromeClient.ChromeCallback {
		
		private Activity activity;
		private ValueCallback<Uri> uploadCallback;
		
		public AppearanceCallback(Activity activity) {
			this.activity = activity;
		}
		
		/**
		 * Read in onActivityResult for request 2001; nothing in this class assigns the field, so a
		 * null callback makes that forward a no-op.
		 */
		public ValueCallback<Uri> getUploadCallback() {
			return uploadCallback;
		}
		
		public void onUrlOverride(WebView view, String url) {
			//empty method
		}
		
		@Override
		public void onHideCustomView() {
			//empty method
		}
		
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			//empty method
		}
		
		/**
		 * A null result lets onCreateAnimation fall back to the default transition.
		 */
		public Animation createAnimation(int transit, boolean enter, int nextAnim) {
			return null;
		}
		
		public void onPageFinished2(WebView view, String url) {
			//empty method
		}
		
		public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
			//empty method
		}
		
		public void onViewReady(View view) {
			//empty method
		}
		
		public void onPageStarted2(WebView view, String url, Bitmap icon) {
			//empty method
		}
	}
	
	/**
	 * Used by setupWebView when no callback was set, so the chrome client always has one.
	 */
	public static class DefaultAppearanceCallback extends AppearanceCallback {

		public DefaultAppearanceCallback(Activity activity) {
			super(activity);
		}

		@Override
		public void onReceivedTitle(WebView webView, String url) {
			//empty method
		}
	}
	
	/**
	 * Bit mask read with hasFlag; example: with the default 17, hasFlag(1) and hasFlag(16) are
	 * true and hasFlag(8) is false.
	 */
	public static class WebFeatureFlags {
		
		// javascript (1) and cache (16) enabled by default
		private int flags = 17;
		
		public void setFlags(int flags) {
			this.flags = flags;
		}
		
		/**
		 * True only when every bit of the argument is set, so a combined mask such as 17 needs
		 * both bits.
		 */
		public boolean hasFlag(int flag) {
			return (flags & flag) == flag;
		}
	}
	
	/**
	 * Registered only when flag 1 is set; page JavaScript can call finishActivity to close the
	 * host activity.
	 */
	class ActivityBridge {
		
		Activity activity;
		
		public ActivityBridge(Activity activity) {
			this.activity = activity;
		}
		
		/**
		 * Finishes the activity first and then lets ActivityNavigator.afterFinish act on it.
		 */
		@JavascriptInterface
		public void finishActivity() {
			Logger2.info("wren", "go back from webview to entrance");
			activity.finish();
			ActivityNavigator.afterFinish(activity);
		}
	}
	
	class BridgeWebViewClient extends ApiLevelListener {

		/**
		 * Set on each resource load and cleared in onPageFinished; nothing else reads it.
		 */
		private boolean resourceLoaded = false;
		
		BridgeWebViewClient(WebView webView, String clientUrl) {
			super(webView, clientUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.verbose("webClient", "kestrel, WebViewClient shouldOverrideUrlLoading webView =" + view + ",---url = %s", url);
			if(url.startsWith(clientLoadUrlPrefix)) {
				url = url.substring(clientLoadUrlPrefix.length());
			}
			if(!StringUtils.isNullOrEmpty(url) && url.startsWith("http")) {
				currentUrl = url;
			}
			if(appearanceCallback != null) {
				appearanceCallback.onUrlOverride(view, url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Logger2.info("webClient", "WebViewClient onLoadResource url = %s", url);
			resourceLoaded = true;
		}

		/**
		 * Marks the load as failed so onPageFinished keeps the error view and does not set
		 * pageLoaded.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger2.info("webClient", "WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description, "");
			networkError = true;
			showNetworkErr();
			if(appearanceCallback != null) {
				appearanceCallback.onReceivedError2(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.info("webClient", "WebViewClient onPageStarted url = " + url + ",----WebView=" + view, "");
			super.onPageStarted(view, url, favicon);
			if (url != null && !url.contains("file://")) {
				currentUrl = url;
			}
			if(appearanceCallback != null) {
				appearanceCallback.onPageStarted2(view, url, favicon);
			}
		}

		/**
		 * Runs the completion steps for each load: images are unblocked, the download listener is
		 * attached, the status is hidden, and listeners are notified.
		 */
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		public void onPageFinished(WebView view, String url) {
			//配合 webView.getSettings().setBlockNetworkImage(true);
			//网络请求完毕后所有图片都加载。
			Logger2.info("webClient", "WebViewClient onPageFinished url = " + url + ", channel = " + apiChannel + ",----WebView=" + view, "");
			
            // Ends the image block that loadUrl set, so images are fetched only once the document
            // itself has loaded.
            view.getSettings().setBlockNetworkImage(false);
            setWebViewDownLoadListener();
            
			super.onPageFinished(view, url);

			hideStatus();
			// A failed load shows the error view again here, since the page may have replaced it
			// after onReceivedError.
			if(networkError) {
				showNetworkErr();
			} else {
				pageLoaded = true;
			}
			// Calls j() on the pull view when one exists.
			if(pullToRefreshWebView != null) {
				pullToRefreshWebView.j();
			}
			if(appearanceCallback != null) {
				appearanceCallback.onPageFinished2(view, url);
			}
			if(pageFinishedListener != null){
				pageFinishedListener.onPageFinished3(view, url);
			}
			// A listener the garbage collector has already cleared is skipped.
			if(actionListener != null && actionListener.get() != null){
				actionListener.get().onAction(ActionType.WebPageLoadFinish);
			}
			if(resourceLoaded){
				resourceLoaded = false;
			}
		}
	}
	//下载交给外部应用打开
    private class DownloadStartListener implements DownloadListener {

        /**
         * Each download is handed to whatever app handles ACTION_VIEW for the URL instead of being
         * saved by the WebView; nothing starts when the fragment is detached.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            Logger2.info(this, "url=" + url);
            Logger2.info(this, "userAgent=" + userAgent);
            Logger2.info(this, "contentDisposition=" + contentDisposition);
            Logger2.info(this, "mimetype=" + mimetype);
            Logger2.info(this, "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if(getActivity() != null){
            	startActivity(intent);
            }
        }

    }
    
    /**
     * Package-visible and set from outside; onPageFinished calls it after the appearance callback.
     */
    PageFinishedListener pageFinishedListener;
  	public static interface PageFinishedListener{
  		void onPageFinished3(WebView view, String url);
  	}

	/**
	 * Held weakly; the first listener set stays.
	 */
	private WeakReference<ActionListener> actionListener;

	/**
	 * Once a listener is set, later calls are ignored, even if the first listener has since been
	 * collected.
	 */
	public void setListener(ActionListener listener) {
		if (actionListener == null) {
			actionListener = new WeakReference<>(listener);
		}
	}

	public enum ActionType {
		WebPageLoadFinish
	}

	public interface ActionListener {
		void onAction(ActionType type);
	}
    
	public ApiChannel getApiChanel() {
		return apiChannel;
	}
	
	/**
	 * Returns null between onDestroyView and the next onCreateView, even though the field can
	 * still hold a WebView.
	 */
	public WebView getWebView() {
		return webViewReady ? webView : null;
	}
	
	/**
	 * May be null before the first load or restore; onResume then falls back to the "load_url"
	 * argument.
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}
}
