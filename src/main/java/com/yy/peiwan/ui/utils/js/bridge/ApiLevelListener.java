package com.yy.peiwan.ui.utils.js.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view client of the app's web pages, and the bridge between a page and the app
 * (BridgeClient). The page reaches the app as window.YYApiChannel (window.YYClient is the
 * activity's own object, see WebViewFragment.ActivityBridge):
 * <pre>
 *   YYApiChannel.call(name, jsonData, callbackId)   a handler of the app; the answer comes back as
 *                                                  YYClientBridge.onResponse(callbackId, answer)
 *   YYApiChannel.respond(callbackId, jsonData)      the page's answer to an event of the app
 * </pre>
 * and the app sends the page its events as YYClientBridge.onNativeEvent(name, data, callbackId).
 * The page says it speaks this bridge by asking for getAPILevel (answer 2).
 */
public class ApiLevelListener extends WebViewClient implements BridgeClient {
    private static final String TAG = "ApiLevelListener";
    /** the name the bridge object has in the page */
    public static final String JS_INTERFACE = "YYApiChannel";
    /** the bridge level this client speaks; pages ask for it with getAPILevel */
    public static final int API_LEVEL = 2;

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, BridgeResponse> pendingResponses = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private boolean apiLevelRequested;
    private int eventSeq;

    /**
     * clientUrl: the page the client is made for (logged).
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ApiLevelListener(WebView webView, String clientUrl) {
        this.webView = webView;
        Logger2.info(TAG, "bridge for " + clientUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageBridge(), JS_INTERFACE);
    }

    /**
     * The page asked for the bridge level: it speaks this bridge.
     */
    public void onApiLevelRequested(boolean requested) {
        apiLevelRequested = requested;
        Logger2.info(TAG, "page speaks bridge level " + API_LEVEL + ": " + requested);
    }

    public static void removeJavascriptInterface(WebView webView, String name) {
        webView.removeJavascriptInterface(name);
    }

    /**
     * Added to the web view's user agent, so pages know they run in the app.
     */
    public static String getUserAgentSuffix() {
        return " " + JS_INTERFACE + "/" + API_LEVEL;
    }

    @Override
    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public void dispatch(String name, Object data) {
        dispatch(name, data, null);
    }

    @Override
    public void dispatch(String name, Object data, BridgeResponse response) {
        String callbackId = "";
        if (response != null) {
            callbackId = "native_" + (++eventSeq);
            pendingResponses.put(callbackId, response);
        }
        if (!apiLevelRequested) {
            Logger2.info(TAG, "event " + name + " sent before the page asked for the bridge");
        }
        runScript("window.YYClientBridge && YYClientBridge.onNativeEvent(" + JSONObject.quote(name) + ","
                + toJson(data) + "," + JSONObject.quote(callbackId) + ")");
    }

    @Override
    public void destroy() {
        handlers.clear();
        pendingResponses.clear();
        webView = null;
    }

    @Override
    public void release() {
        destroy();
    }

    private void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView view = webView;
                if (view != null) {
                    view.loadUrl("javascript:" + script);
                }
            }
        });
    }

    static Object parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(json);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                // more than one value: the page sent plain text
                return json;
            }
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            // not JSON: the page sent plain text
            return json;
        }
    }

    static String toJson(Object data) {
        if (data == null) {
            return "null";
        }
        if (data instanceof JSONObject || data instanceof JSONArray || data instanceof Number || data instanceof Boolean) {
            return data.toString();
        }
        return JSONObject.quote(data.toString());
    }

    /**
     * What the page calls (on a thread of the web view; the work goes to the main thread).
     */
    private class PageBridge {

        @JavascriptInterface
        public void call(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    if (handler == null) {
                        Logger2.warn(TAG, "page called unknown handler " + name);
                        return;
                    }
                    handler.handle(parse(data), new BridgeResponse() {
                        @Override
                        public void respond(Object answer) {
                            if (callbackId != null && callbackId.length() > 0) {
                                runScript("window.YYClientBridge && YYClientBridge.onResponse("
                                        + JSONObject.quote(callbackId) + "," + toJson(answer) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeResponse response = pendingResponses.remove(callbackId);
                    if (response != null) {
                        response.respond(parse(data));
                    }
                }
            });
        }
    }

    /**
     * The chrome client of the web pages: hands full-screen video and the page title to a
     * ChromeCallback.
     */
    public static class ApiLevelChromeClient extends WebChromeClient {

        public interface ChromeCallback {
            default void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            }

            default void onHideCustomView() {
            }

            default void onReceivedTitle(WebView webView, String title) {
            }
        }

        private ChromeCallback callback;

        public void setCallback(ChromeCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            if (callback != null) {
                callback.onShowCustomView(view, customViewCallback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (callback != null) {
                callback.onHideCustomView();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }
    }
}
