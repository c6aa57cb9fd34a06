/*
 * Hosts a WebView page with a JavaScript bridge, a title fragment and pull-to-refresh. onCreate
 * reads the title, URL, refresh flags, back style and business mode from the intent, wires up the
 * title fragment, refresh controller and bridge modules, and then loads the URL. Back presses
 * arrive through onKeyDown, onBackPressed and the title's back button. A page can take over the
 * back press through setNavigationBar; business mode 1 logs out and finishes; otherwise
 * goBackOrFinish walks the WebView history. onActivityResult routes request codes to picture
 * results, a full reload or a partial-refresh script. The static pendingUrl and
 * needBackAfterResume are shared by all instances and are consumed in onResume and goBackOrFinish.
 */
package com.yy.peiwan.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.yy.common.javascript.JavaScriptInterface;
import com.yy.common.javascript.api.callback.JsCallback;
import com.yy.common.javascript.jsbean.NavigationBarInfo;
import com.yy.common.mLog.Logger;
import com.yy.common.util.CollectionUtils;
import com.yy.common.util.FileUtils;
import com.yy.common.util.json.JsonUtil;
import com.yy.common.util.task.TaskExecutor;
import com.yy.core.auth.AuthManager;
import com.yy.core.consts.UrlConsts;
import com.yy.core.statistic.StatisticsReporter;
import com.yy.peiwan.R;
import com.yy.peiwan.baseui.BaseActivity;
import com.yy.peiwan.baseui.widget.view.CommonTitleFragment;
import com.yy.peiwan.baseui.widget.view.PeiClassicFrameLayout;
import com.yy.peiwan.baseui.widget.view.TitleBarListener;
import com.yy.peiwan.util.NavigationUtils;
import com.yy.peiwan.webview.JsApiModule.ActivityModule;
import com.yy.peiwan.webview.JsApiModule.BasicModule;
import com.yy.peiwan.webview.JsApiModule.UiModule;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

public class JsSupportWebAcitivity extends BaseActivity implements TitleBarListener, WebNavigationCallback {
    private WebView webView;
    private String url;
    private Context context;
    private String disableRefresh = "";
    private boolean usePageTitle = true;
    private WebRefreshController refreshController;
    protected String autoFinish = "";
    private PeiClassicFrameLayout ptrFrame;
    private Bundle state = new Bundle();
    /**
     * Taken from the return_refresh_part extra. A value of 1 makes onCreate set RESULT_OK right
     * away, so the caller gets OK however this activity ends unless the result is changed later.
     */
    private int returnRefreshPart;
    private JsCallback navCallback;
    private JavaScriptInterface jsInterface = null;
    private CommonTitleFragment titleFragment;
    /**
     * Pull-to-refresh is allowed only while this equals 1. It starts from the is_can_refresh extra
     * (0 if absent) and refreshDelegate can change it later.
     */
    private int refreshEnabled ;
    /**
     * Both are set from the page in setNavigationBar. When useDefaultBack is false and navCallback
     * exists, onKeyDown sends backButtonId to the page instead of going back.
     */
    private int backButtonId = 0;
    private boolean useDefaultBack = true;
    /**
     * 1 means business mode, read from the KEY_BUSINESS_MODE extra at the end of onCreate; until
     * then it is 0.
     */
    private int businessMode;
    private String backStyle;

    /**
     * Handed to UiModule, so the page's bridge calls reach it. The change is posted to the
     * WebView's thread so refreshEnabled is written on the UI thread. The Boolean is unboxed
     * there, so it must not be null.
     */
    public RefreshDelegate refreshDelegate = new RefreshDelegate() {
        @Override
        public void setRefreshEnable(Boolean isRefreshEnable) {
            if(webView == null) {
                return;
            }

            webView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("webClient", "delegateRefreshEable=" + String.valueOf(isRefreshEnable));
                    if(isRefreshEnable) {
                        refreshEnabled = 1;
                    }else {
                        refreshEnabled = 0;
                    }
                }
            });
        }
    };

    /**
     * Static, so a URL set through any instance is loaded by whichever instance resumes next. It
     * is then cleared, so it is used once.
     */
    private static String pendingUrl;
    /**
     * Set when onResume loads a pending URL. It lets goBackOrFinish step back even when the
     * current index is 2 or less, provided the history has at least two entries.
     */
    private static boolean needBackAfterResume = false;

    public void setPendingUrl(String url) {
        pendingUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_js_web_act);

        context = this;
        Intent intent = getIntent();
        String title = intent.getStringExtra("yywebtitle");
        int rightTitle = intent.getIntExtra("key_right_title", 0);

        Logger.debug("webClient", "JsSupportWebActivity oncreate", "");

        // After recreation the fragment manager restores the title fragment under this tag. It is
        // therefore only added when savedInstanceState is null, but its click listener is set
        // every time.
        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if(titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance();
        }
        titleFragment.setBackClickListener(backClickListener);

        if(intent.hasExtra("is_can_refresh")){
            refreshEnabled =  intent.getIntExtra("is_can_refresh", 0);
        }
        if(intent.hasExtra("return_refresh_part")) {
            returnRefreshPart = intent.getIntExtra("return_refresh_part", 0);
        }
        if (returnRefreshPart == 1) {
            setResult(Activity.RESULT_OK);
        }

        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_title,
                    titleFragment, "web_title").commitAllowingStateLoss();
        }

        titleFragment.setTitle(title);
        usePageTitle = intent.getBooleanExtra("usepagetitle", true);
        url = intent.getStringExtra("yyweburl");

        // Order matters: the WebView must exist before the refresh controller and the bridge are
        // built. The URL is loaded only after the bridge is registered, so the page can reach it
        // from its first script.
        initWebView();
        refreshController = new WebRefreshController(webView, this, titleFragment);
        ptrFrame = (PeiClassicFrameLayout) findViewById(R.id.ptr_frame_layout);
        refreshController.init();
        refreshController.setRightTitle(rightTitle);

        // add js interface
        initJsInterface();

        webView.loadUrl(url);
        // A non-empty saved back style takes precedence over the intent extra.
        if(savedInstanceState != null && !FileUtils.isEmpty(savedInstanceState.getString("web_page_back_style"))){
            backStyle = savedInstanceState.getString("web_page_back_style");
        }else {
            backStyle = intent.getStringExtra("web_page_back_style");
        }
        // A pull starts only when the content is scrolled to the top and refreshEnabled is 1.
        // Refreshing reloads the URL from the intent, not whatever page is currently shown.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                boolean res = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                if (!res) {
                    return false;
                }
                return refreshEnabled == 1;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadUrl(url);
                ptrFrame.f();
            }
        });
        businessMode = getIntent().getIntExtra("KEY_BUSINESS_MODE", 0);
    }

    /**
     * 登出
     */
    public void logoutAndFinish() {
        // Logs out only when a session exists, but finishes in either case.
        if(AuthManager.getInstance().isLoggedIn()) {
            AuthManager.getInstance().logout();
        }
        finish();
    }

    private void initWebView() {
        webView = (WebView) findView(R.id.web_content);
        Logger.info("webClient", "JsSupportWebActivity onCreateView url = %s", url);
    }

    private void initJsInterface() {
        // The guard allows one bridge per activity. Pages call it under the name
        // AndroidJSInterfaceV2, with the UI, activity and basic modules behind it.
        if(jsInterface == null && webView != null) {
            jsInterface = new JavaScriptInterface(webView);
            jsInterface.addApiModule(new UiModule(this, refreshDelegate));
            jsInterface.addApiModule(new ActivityModule(this));
            jsInterface.addApiModule(new BasicModule());
            webView.addJavascriptInterface(jsInterface, "AndroidJSInterfaceV2");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Of these keys, only web_page_back_style is read back in onCreate.
        outState.putString("disableRefresh", this.disableRefresh);
        outState.putString("autoFinish", this.autoFinish);
        outState.putString("web_page_back_style", backStyle);
    }

    @Override
    public void onBackPressed() {
        if(businessMode == 1) {
            logoutAndFinish();
        } else {
            goBackOrFinish();
        }
    }

    /**
     * Finishes unless a history step is taken. For example, with a current index of 3 it goes back
     * one page; at index 2 with needBackAfterResume unset it finishes. An empty current URL shows
     * a toast and then finishes.
     */
    private void goBackOrFinish() {
        boolean finishImmediately = true;

        String url = webView.getUrl();
        if(FileUtils.isEmpty(url)){
            showToastMessage("当前页面地址异常");
        }else {
            if (webView.canGoBack()) {
                WebBackForwardList list = webView.copyBackForwardList();
                // An index above 2 means at least four entries in history. This branch does not
                // depend on the resume flag.
                if (list != null && list.getCurrentIndex() > 2) {
                    finishImmediately = false;
                    webView.goBack();
                }
                if(needBackAfterResume && list != null && list.getSize() >= 2) {
                    finishImmediately = false;
                    webView.goBack();
                    needBackAfterResume = false;
                }
            }
        }

        if (finishImmediately) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is detached from its parent before destroy() and the field is nulled, so
        // later calls such as loadUrl see null and do nothing.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(this, "onResume, mZMbackUrl = " + pendingUrl);
        if(pendingUrl != null) {
            loadUrl(pendingUrl);
            pendingUrl = null;
            needBackAfterResume = true;
        }
    }

    @Override
    public void hideTitleForBusinessMode() {
        // GONE here collapses the back button's space, whereas hideTitle uses INVISIBLE, which
        // keeps it.
        if(businessMode == 1) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    @Override
    public void onCommonTitleRightClicked(View view) {
        if(titleFragment == null){
            return;
        }
        // The right-title resource id picks the action; any other id does nothing.
        switch (titleFragment.getRightTitleResId()){
            case R.string.str_help_feedback:
                NavigationUtils.toSuggest(getContext(), null);
                StatisticsReporter.getInstance().report("1001", "0001");
                break;
            case R.string.coupon_web_help:
                NavigationUtils.toWebPage(((Activity)context), UrlConsts.COUPON_HELP_URL);
                break;
        }

    }

    @Override
    public int getBusinessMode() {
        return businessMode;
    }

    @Override
    public void hideTitle(){
        if(titleFragment != null){
            titleFragment.setBackVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTitle(){
        if(titleFragment != null){
            titleFragment.setBackVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNavigationBar(final NavigationBarInfo navigationBarInfo, JsCallback callback) {
       try {
           // In business mode the page's navigation config is ignored completely and the callback
           // is not stored.
           if (getBusinessMode() == 1) {
               return;
           }

           // The callback is stored before the null checks, so it is kept even when the rest of
           // the config is skipped.
           navCallback = callback;
           if (navigationBarInfo == null || titleFragment == null || !titleFragment.isAdded()) {
               return;
           }

           if (navigationBarInfo.getTitle() != null) {
               titleFragment.setTitle(navigationBarInfo.getTitle().getTitle());
           }
           if (navigationBarInfo.getLeftItem() != null) {
               titleFragment.setBackEnabled(navigationBarInfo.getLeftItem().isEnabled());
               // A nonzero left-item id makes the title's back button send a single-quoted JSON
               // object with that id to the page instead of navigating. An id of 0 restores the
               // default goBackOrFinish listener.
               if (navigationBarInfo.getLeftItem().getId() != 0) {
                   titleFragment.setBackClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (navCallback != null) {
                               Map<String, Integer> map = new HashMap<>();
                               map.put("id", navigationBarInfo.getLeftItem().getId());
                               navCallback.invoke("'" + JsonUtil.toJson(map) + "'");
                           }
                       }
                   });
               } else {
                   titleFragment.setBackClickListener(backClickListener);
               }

               // hideTitle and showTitle only change the back button's visibility; INVISIBLE keeps
               // its space.
               if (navigationBarInfo.getLeftItem().isHidden()) {
                   hideTitle();
               } else {
                   showTitle();
               }
           }

           if (navigationBarInfo.getRightItem() != null) {

           }
           // A nonzero id hands the hardware back key to the page; a zero id returns it to the
           // default back handling.
           if (navigationBarInfo.getAndroidBackBtn() != null) {
               backButtonId = navigationBarInfo.getAndroidBackBtn().getId();
               if (navigationBarInfo.getAndroidBackBtn().getId() != 0) {
                   useDefaultBack = false;
               } else {
                   useDefaultBack = true;
               }
           }
       }catch (Exception e){
           Logger.error("webClient", "setNavigationBar Exception", e, new Object[0]);
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press is checked; repeats from holding the key go to super.
        // When the page owns back, super.onKeyDown is skipped, so the activity's own back handling
        // does not start for that press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(!useDefaultBack && navCallback != null) {
                Map<String, Integer> map = new HashMap<>();
                map.put("id", backButtonId);
                navCallback.invoke("'" + JsonUtil.toJson(map) + "'");
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
                goBackOrFinish();

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 6101 to 6899 (both bounds excluded) are picture results. 7100 reloads the intent
        // URL and 7200 calls the page's reshPart function. For 7100 and 7200 the result code is
        // not checked.
        if(requestCode > 6100 && requestCode < 6900) {
            handlePictureResult(requestCode, resultCode, data);
        } else if(requestCode == 7100) {
            loadUrl(url);
        } else if(requestCode == 7200) {
            if (webView != null) {
                // evaluateJavascript exists only from API 19, so older devices run the script
                // through a javascript: URL. On newer devices the same path is the fallback if
                // evaluateJavascript throws.
                if(Build.VERSION.SDK_INT <= 18) {
                   webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch(Exception e) {
                        Logger.error(this, e);
                        Logger.info(this, "switch to call loadUrl");
                        webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
        }
    }

    public void loadUrl(String url) {
        Logger.info(this, "devuser, loadUrl, url = " + url);
        if(webView != null) {
            // Network images are blocked on this WebView before loading, and this class never
            // turns the setting back off.
            webView.getSettings().setBlockNetworkImage(true);
            webView.loadUrl(url);
        }
    }

    /**
     * Posts work back to the main thread, because the WebView is touched after JSON is built on an
     * executor thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void handlePictureResult(int requestCode, int resultCode, Intent data) {
        if(webView == null) return;
        // RESULT_CANCELED is 0, so any other result code with data counts as a picture result;
        // everything else is treated as a cancel.
        if(resultCode != 0 && data != null) {
            String paths[] = null;
            int jsType = 0;
            // 6101 and 6103 read a path array with types 1 and 3. 6102 wraps a single path in an
            // array with type 2. Any other code gives an empty array with type 0.
            switch (requestCode) {
                case 6101: {
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    jsType = 1;
                }
                break;
                case 6102: {
                    String path = data.getStringExtra("portrait_clip_key");
                    paths = new String[]{path};
                    jsType = 2;
                }
                break;
                case 6103: {
                    paths = data.getStringArrayExtra("portrait_clip_key");
                    jsType = 3;
                }
                break;
                default: {
                    paths = new String[0];
                    jsType = 0;
                }
                break;
            }
            final String[] paths2 = paths;
            final int type = jsType;

            // The paths are turned into JSON off the main thread. A null or empty list yields "[]"
            // with code 2; otherwise code 1 is used.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String arrayPath = "[]";
                    int code = 2;
                    if(!CollectionUtils.isEmpty(paths2)) {
                        arrayPath = WebPictureHelper.toJsonArray(paths2);
                        code = 1;
                    }

                    if(mainHandler != null) {
                        final int finalCode = code;
                        final String finalData = arrayPath;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The WebView may have been destroyed while the executor ran, so
                                // it is checked again here.
                                if(webView != null) {
                                    try {
                                        // Two calls are made. The first passes the type as a
                                        // quoted string plus a JSON string of code, empty message
                                        // and data. The second passes type+1 and the raw array.
                                        // For example, type 2 with one path gives
                                        // unifiedResultToWeb('2','{"code":1,...}') followed by
                                        // unifiedResultToWeb(3,[...]). Both are wrapped in
                                        // try/catch so page errors only go to the console.
                                        final String js = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", type, finalCode, "", finalData);
                                        final String js2 = String.format("javascript:try{window.unifiedResultToWeb(%s,%s);}catch(e){if(console)console.log(e)}", type + 1, finalData);
                                        Logger.info(this, "[handlePictureTaker].type=" + type + ",len=" + js.length());
                                        webView.loadUrl(js);
                                        webView.loadUrl(js2);
                                    }catch (Exception e){
                                        Logger.error("webClient", "handlePictureTaker Exception", e, new Object[0]);
                                    }
                                }
                            }

                        });
                    }
                }
            }, 0);
        }else{
            // A cancel, or a result without data, reports type 0 with code 2 and an empty array,
            // and then type 1 with an empty array.
            String canceljs = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", 0, 2, "", "[]");
            String canceljs2 = String.format("javascript:try{window.unifiedResultToWeb(%s,%s);}catch(e){if(console)console.log(e)}", 0 + 1, "[]");
            Logger.info(this, "[handlePictureTaker].[cancel]");
            webView.loadUrl(canceljs);
            webView.loadUrl(canceljs2);
        }
    }

}
