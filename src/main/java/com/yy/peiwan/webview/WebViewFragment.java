/*
 * Shows a URL from its arguments in a WebView that it builds in code rather than inflating from a
 * layout. onCreateView returns an empty, transparent RelativeLayout and queues a message; handling
 * it creates the WebView, a centred loading view, a refresh controller with a page-finished client
 * and the JS bridge, then loads the URL. When a page finishes, the loading view is removed and the
 * ActionListener is told. The listener is held through a weak reference, so this fragment does not
 * keep it alive. onDestroy drops pending messages, destroys the WebView and clears that reference.
 */
package com.yy.peiwan.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.common.javascript.JavaScriptInterface;
import com.yy.common.mLog.Logger;
import com.yy.peiwan.baseui.BaseFragment;
import com.yy.peiwan.webview.JsApiModule.ActivityModule;
import com.yy.peiwan.webview.JsApiModule.BasicModule;
import com.yy.peiwan.webview.JsApiModule.UiModule;
import com.yy.peiwan.widget.PWLoadingView;

import java.lang.ref.WeakReference;

public class WebViewFragment extends BaseFragment {
    public static final String TAG = WebViewFragment.class.getName();
    private final String logTag = "WebViewFragment";
    private WebRefreshController webController;
    /**
     * The message code that handler maps to initWebView.
     */
    private final int loadMessage = 1;

    private View rootView;
    private RelativeLayout.LayoutParams loadingParams;
    private WebView webView = null;
    /**
     * Stays "" until onCreate reads WEB_URL from the arguments.
     */
    private String url = "";
    private PWLoadingView loadingView;
    private JavaScriptInterface jsInterface = null;

    private WeakReference<ActionListener> listener;

    /**
     * The URL goes into the arguments bundle, which the framework restores when the fragment is
     * recreated.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("WEB_URL", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null) {
            url = arguments.getString("WEB_URL");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(relativeParams);
        rootView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Even with a delay of 0, initWebView runs on a later pass of the message loop, after
        // onCreateView has returned and rootView is set.
        handler.sendEmptyMessageDelayed(loadMessage, 0);
        return rootView;
    }

    private void initWebView(){
        // On a repeat call, the old WebView is destroyed and jsInterface is cleared, so the guard
        // in initJsInterface lets a new bridge be built for the new WebView.
        if (webView != null) {
            webView.destroy();
            jsInterface = null;
        }
        webView = new WebView(getContext());
        RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup)rootView).addView(webView, wrapParams);

        loadingParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new PWLoadingView(getContext());
        ((ViewGroup)rootView).addView(loadingView, loadingParams);

        // Passes null for the other two constructor arguments; here the controller is only used to
        // install the WebView client.
        webController = new WebRefreshController(webView, null, null);
        webController.setWebViewClient(new CommonWebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The listener may never have been set, or may already have been
                // garbage-collected.
                if(listener != null && listener.get() != null){
                    listener.get().onAction(ActionType.WebPageLoadFinish);
                }
                if(rootView != null && loadingView != null) {
                    ((ViewGroup) rootView).removeView(loadingView);
                }
            }
        });

        // add js interface
        initJsInterface();

        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending message, so initWebView cannot run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if(listener != null){
            listener.clear();
        }

        super.onDestroy();
    }

    @SuppressLint("JavascriptInterface")
    private void initJsInterface() {
        if(jsInterface == null && webView != null) {
            jsInterface = new JavaScriptInterface(webView);
            jsInterface.addApiModule(new UiModule(getActivity(), refreshDelegate, true));
            jsInterface.addApiModule(new ActivityModule(getActivity()));
            jsInterface.addApiModule(new BasicModule());
            webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");
        }
    }

    /**
     * Constructed with no explicit looper, so it binds to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case loadMessage:
                    initWebView();
                    break;

            }
        }
    };

    /**
     * js刷新接口
     */
    @SuppressLint("JavascriptInterface")
    public RefreshDelegate refreshDelegate = new RefreshDelegate() {
        // Only logs the requested state; this fragment keeps no refresh flag.
        @Override
        public void setRefreshEnable(final Boolean isRefreshEnable) {
            if(webView == null) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(logTag, "delegateRefreshEable=" + String.valueOf(isRefreshEnable));
                }
            });
        }
    };

    public void setListener(ActionListener listener) {
        // Only the first call takes effect. The reference object is never replaced, so even after
        // onDestroy clears it, later calls are ignored.
        if(this.listener == null) {
            this.listener = new WeakReference<>(listener);
        }
    }

    /**
     * WebPageLoadFinish is sent from onPageFinished each time a page finishes loading.
     */
    public enum ActionType {
        WebPageLoadFinish
    }

    public interface ActionListener {
        void onAction(ActionType type);
    }

}
