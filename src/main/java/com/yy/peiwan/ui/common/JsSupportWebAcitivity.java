/*
 * Hosts a title fragment and a WebViewFragment, both configured from intent extras such as title,
 * url, web view feature, refresh switch, back style and a suggest button. The hardware back key
 * and the title back button both go to handleBackPress. It picks between loading a layer url,
 * stepping back in web history, or finishing, using per-url rules stored by onSetPageBackMode and
 * the site-wide pageBackStyle. disableRefresh, autoFinish and pageBackStyle are written in
 * onSaveInstanceState and read back in onCreate. Fragments are added only on a fresh start; on
 * recreation they are found again by tag.
 */
package com.yy.peiwan.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.peiwan.R;
import com.yy.peiwan.ui.BaseActivity;
import com.yy.peiwan.ui.sharpgirls.WebViewFragment;
import com.yy.peiwan.ui.utils.ActivityNavigator;
import com.yy.peiwan.ui.widget.CommonTitleFragment;
import com.yy.pushsvc.util.StringUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.setting.ISettingClient;

import java.util.HashMap;
import java.util.Map;

public class JsSupportWebAcitivity extends BaseActivity {

    private CommonTitleFragment titleFragment;
    private WebViewFragment webFragment;
    /**
     * Turns pull refresh off only when it holds exactly "disableRefresh"; null or any other value
     * leaves refresh on.
     */
    private String disableRefresh = "";
    private String autoFinish;
    /**
     * When true, a finished page's own title replaces the title bar text; the "usepagetitle" extra
     * overrides the default of true.
     */
    private boolean usePageTitle = true;
    private View suggestView;

    /**
     * Back rules keyed by the url that was current when onSetPageBackMode ran; a later call for
     * the same url replaces the earlier entry.
     */
    private Map<String, PageBackConfig> pageBackConfigs = new HashMap<String, PageBackConfig>();
    /**
     * Site-wide default back style; handleBackPress acts on it only when it equals "history".
     */
    private String pageBackStyle;

    /**
     * One back rule: "layer" loads layerUrl, "history" walks web history, and any other style
     * finishes the activity.
     */
    class PageBackConfig {
        public String url;
        public String backStyle;
        public String layerUrl;
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBackBtn() {
        titleFragment.SetBackBtnState(View.GONE);
    }

    /**
     * 显示返回按钮
     */
    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    /**
     * Loads the url in this page's web view, also when it is the one shown now.
     */
    public void loadUrl(String url) {
        // Ignored while webFragment is still null, that is before onCreate has run.
        if (webFragment != null) {
            webFragment.setUrl(url, true);
        }
    }

    private WebViewFragment.AppearanceCallback appearanceCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        public void onPageFinished2(WebView view, String url) {

            if (titleFragment != null && usePageTitle) {
                titleFragment.setTitleText(view.getTitle());
            }
        }

        @Override
        public void onPageStarted2(WebView view, String url, Bitmap favicon) {

            // Each page start re-enables the title back button, rebinds it to handleBackPress and
            // makes it visible, undoing any earlier hideBackBtn.
            titleFragment.setBackBtnEnableState(true);
            titleFragment.setBackListener(backClickListener);

            showBackBtn();
            super.onPageStarted2(view, url, favicon);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_js_web_act);

        Intent intent = getIntent();
        String webTitle = intent.getStringExtra("yywebtitle");
        boolean suggestShow = intent.getBooleanExtra("help_suggest", false);

        Logger2.info("webClient", "JsSupportWebActivity oncreate", "");

        // After recreation the fragment manager already holds the title fragment under
        // "web_title", so it is reused rather than created a second time.
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.getInstance();
        }
        titleFragment.setBackListener(backClickListener);

        // Added only on a fresh start, because on recreation the restored title fragment is
        // already in its container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.web_title, titleFragment, "web_title")
                    .commitAllowingStateLoss();
        }

        titleFragment.setTitleText(webTitle);

        usePageTitle = intent.getBooleanExtra("usepagetitle", true);

        String url = intent.getStringExtra("yyweburl");

        // The callback and feature are set again on every create, so a restored fragment reports
        // to this activity instance.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) webFragment = WebViewFragment.newInstance(url);
        webFragment.setAppearanceCallback(appearanceCallback);
        webFragment.setWebViewFeature(intent.getIntExtra("webviewFeature", 1));
        // Read from saved state on recreation and from the intent otherwise, so the value survives
        // recreation.
        disableRefresh = savedInstanceState == null ? intent.getStringExtra("disableRefresh") : savedInstanceState.getString("disableRefresh");
        if (StringUtils.equal(disableRefresh, "disableRefresh")) {
            webFragment.setEnablePullRefresh(false);
        }
        autoFinish = savedInstanceState == null ? intent.getStringExtra("autoFinish") : savedInstanceState.getString("autoFinish");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webFragment, "web_content").commitAllowingStateLoss();
        }
        // A non-empty saved style wins; an empty or missing saved value falls back to the intent
        // extra.
        if (savedInstanceState != null && !StringUtil.isNullOrEmpty(savedInstanceState.getString("web_page_back_style"))) {
            pageBackStyle = savedInstanceState.getString("web_page_back_style");
        } else {
            pageBackStyle = intent.getStringExtra("web_page_back_style");
        }
        // The suggest entry is shown and wired only when "help_suggest" is true; otherwise
        // suggestView stays null.
        if (suggestShow) {
            suggestView = findViewById(R.id.web_suggest);
            suggestView.setVisibility(View.VISIBLE);
            suggestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityNavigator.toSuggestPage(getContext(), null);
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("disableRefresh", disableRefresh);
        outState.putString("autoFinish", autoFinish);
        outState.putString("web_page_back_style", pageBackStyle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that handleBackPress decides instead of the default finish;
        // other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) { //需要将回调传给WebViewFragment
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Decides in two passes: first the rule stored for the current url, then the site default, and
     * it finishes only if neither pass handled the press. Example: with no rule for the url and
     * pageBackStyle "history", a web view at history index 1 goes back; with no back entry,
     * canGoBack is false and the activity finishes.
     */
    private void handleBackPress() {
        String url = webFragment.getCurrentUrl();
        boolean finishFlag = true;
        if (!StringUtils.isEmpty(url)) {
            PageBackConfig config = pageBackConfigs.get(url);
            if (config != null) {
                if (config.backStyle != null && config.backStyle.equals("layer")) {
                    // Loads layerUrl only if URLUtil accepts it as valid; otherwise finishFlag
                    // stays true and the later steps decide.
                    if (URLUtil.isValidUrl(config.layerUrl)) {
                        webFragment.setUrl(config.layerUrl);
                        finishFlag = false;
                    }
                } else if (config.backStyle != null && config.backStyle.equals("history")) {
                    if (!webFragment.getWebView().canGoBack()) {
                        finishFlag = true;
                    } else {
                        WebBackForwardList backForwardList = webFragment.getWebView().copyBackForwardList();
                        // The rule steps back by itself only above history index 2. At index 1 or
                        // 2 finishFlag stays true, and the site default below may still go back
                        // one step.
                        if (backForwardList != null && backForwardList.getCurrentIndex() > 2) {

                            webFragment.getWebView().goBack();
                            finishFlag = false;
                        } else {
                            finishFlag = true;
                        }
                    }
                } else {
                    // Any other style, including null, finishes at once; setting finishFlag to
                    // false stops both the site-default step and a second finish.
                    finish();
                    finishFlag = false;
                }
            }
        } else {
            // An empty current url skips the per-url rules and shows a toast; the site default
            // below still applies.
            toast("当前页面地址异常");
        }

        Logger2.debug(this, "站点默认回退方式  pageDefBackStyle:" + pageBackStyle);
        // The site default steps back only when nothing above handled the press and the history
        // index is at least 1.
        if (pageBackStyle != null && pageBackStyle.equals("history") && webFragment.getWebView().canGoBack()) {
            WebBackForwardList backForwardList = webFragment.getWebView().copyBackForwardList();
            if (backForwardList != null && backForwardList.getCurrentIndex() >= 1 && finishFlag) {
                webFragment.getWebView().goBack();
                finishFlag = false;
            }
        }

        if (finishFlag) finish();

    }

    /**
     * Core event handler for the setting client. It stores the rule under the url current at call
     * time, so the rule matches only when handleBackPress later sees that exact url string.
     */
    @CoreEvent(coreClientClass = ISettingClient.class)
    public void onSetPageBackMode(String style, String layerUrl) {

        String url = webFragment.getCurrentUrl();
        PageBackConfig config = new PageBackConfig();
        config.url = url;
        config.backStyle = style;
        config.layerUrl = layerUrl;
        pageBackConfigs.put(url, config);
    }

    /**
     * Created at construction, so it already exists when onCreate hands it to the title fragment;
     * a title-bar tap then behaves like the back key.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBackPress();
        }
    };
}
