/*
 * Shows a web page, whose address comes from the "ordinal_url" intent extra, in a WebView under a
 * title bar. The bar starts with the loading text and changes to each page title the WebView
 * reports. onCreate must set up the title bar before the WebView because the chrome client writes
 * to titleBar, and followed links stay in this same view.
 */
package com.yy.peiwan.ui.im.chat;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;

/**
 * 加载HTML  Activity
 */
public class WebViewOridinalActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordinal_webview);
        initTitleBar();
        initWebView();
        // If the extra is absent, nothing loads and the bar keeps showing the loading text.
        String source = getIntent().getStringExtra("ordinal_url");
        if(source != null){
            webView.loadUrl(source);
        }

    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.loading));
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initWebView() {
        webView = (WebView)findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // titleBar is already set here, because initTitleBar runs before initWebView in
                // onCreate.
                titleBar.setTitlte(title);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url into this same WebView and returning true keeps every followed
                // link inside this screen instead of passing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });

        // JavaScript is turned on for the pages, while file access stays off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

}
