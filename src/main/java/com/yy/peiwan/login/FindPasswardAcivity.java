/*
 * Shows the password recovery web page in a WebView that is created after a delay. onCreate binds
 * the container and action bar, then posts loadWebViewTask to run 500 ms later. That task builds
 * the WebView, adds it to the container and loads the page. onDestroy tears down the WebView and
 * cancels the task if it has not yet run.
 */
package com.yy.peiwan.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.yy.common.mLog.Logger;
import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;

/**
 * 找回密码界面
 */
public class FindPasswardAcivity extends BaseActivity implements View.OnClickListener {

    private ViewGroup container;
    private ActionBar actionBar;
    private WebView webView;

    /**
     * Bound to the looper of the thread running onCreate, which is the main thread, so the delayed
     * task may touch views.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passward);

        initViews();
        initTitleListener();
        handler.postDelayed(loadWebViewTask, 500);
    }

    protected void initViews() {
        container = (ViewGroup) findViewById(R.id.web_container);
        actionBar = (ActionBar) findView(R.id.action_bar);
    }

    private Runnable loadWebViewTask = new Runnable() {
        @Override
        public void run() {
            webView = new WebView(getContext());

            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(webView, lp);
            loadPasswordPage();
        }
    };

    /**
     * 找回密码页面加载
     */
    protected void loadPasswordPage() {
        webView.loadUrl("https://passport.example/p/pwd/fgt/mnew/index.do?appid=APP_ID_PLACEHOLDER");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug(this, "tracer onPageFinish url=" + url);
            }
        });

    }

    /**
     * 视图监听
     */
    protected void initTitleListener() {
        actionBar.setOnTitleClickListener(this);
    }

    /**
     * 点击事件处理方法
     */
    @Override
    public void onClick(View v) {
        if(v == actionBar.getLeftView()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null if the activity is destroyed within the 500 ms before the task
        // runs.
        if (webView != null) {
            webView.destroy();
        }
        // Without this, a pending task would build a WebView and load the page after the activity
        // is gone.
        handler.removeCallbacks(loadWebViewTask);

    }
}
