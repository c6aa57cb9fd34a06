package com.yy.mobile.util.javascript;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.common.javascript.module.IApiModule;
import com.yy.mobile.util.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The object a page reaches as window.AndroidJSInterfaceV2: invoke(module, name, parameters,
 * callback) calls the method of the added API module of that name; a module's answer through its
 * callback is handed to the page's script function named callback.
 */
public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";

    private final Map<String, IApiModule> modules = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile WebView webView;

    public JavaScriptInterface(WebView webView) {
        this.webView = webView;
    }

    public void addApiModule(IApiModule module) {
        if (module != null) {
            modules.put(module.getModuleName(), module);
        }
    }

    /**
     * Drops the modules and the web view; later calls from the page answer "".
     */
    public void release() {
        modules.clear();
        webView = null;
    }

    @JavascriptInterface
    public String invoke(String module, String name, String parameters, final String callback) {
        IApiModule apiModule = module == null ? null : modules.get(module);
        if (apiModule == null) {
            Logger2.warn(TAG, "no api module " + module + " for " + name);
            return "";
        }
        try {
            String result = apiModule.invoke(name, parameters, new IApiModule.IJSCallback() {
                @Override
                public void invokeCallback(String result) {
                    callScript(callback, result);
                }
            });
            return result == null ? "" : result;
        } catch (Exception e) {
            Logger2.error(TAG, "api " + module + "." + name + " failed", e);
            return "";
        }
    }

    /**
     * Calls the page function named callback with result (a script literal) on the main thread.
     */
    private void callScript(final String callback, final String result) {
        if (callback == null || callback.length() == 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                WebView view = webView;
                if (view != null) {
                    view.loadUrl("javascript:" + callback + "(" + (result == null ? "''" : result) + ")");
                }
            }
        });
    }
}
