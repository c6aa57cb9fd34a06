/*
 * Shows one fixed web page in a WebView with JavaScript enabled, and closes when the action bar's
 * left view is tapped.
 */
package com.yy.peiwan.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.yy.mobile.ui.widget.ActionBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivityNew;

public class WebActivity extends BaseActivityNew implements View.OnClickListener{

    WebView webView;
    ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        initData();
        initListeners();
    }


    @Override
    protected void initViews() {
        webView = (WebView) findView(R.id.webview);
        actionBar = (ActionBar) findView(R.id.action_bar);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void initData() {
        // JavaScript is turned on before loadUrl, so the page loads with it enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://aq.example/p/pwd/fgt/mnew/index.do?appid=YOUR_APP_ID");
    }

    @Override
    protected void initListeners() {
        actionBar.setOnTitleClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on other action bar views are ignored.
        if (v == actionBar.getLeftView()) {
            finish();
        }
    }
}
