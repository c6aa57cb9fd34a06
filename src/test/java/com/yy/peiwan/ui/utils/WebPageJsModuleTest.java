package com.yy.peiwan.ui.utils;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yy.peiwan.R;
import com.yy.peiwan.ui.common.JsSupportWebAcitivity;
import com.yy.peiwan.ui.utils.js.bridge.ApiLevelListener;
import com.yy.mobile.util.javascript.JavaScriptInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.yy.peiwan.ProgramTestSupport.openStarted;
import static com.yy.peiwan.ProgramTestSupport.find;
import static com.yy.peiwan.ProgramTestSupport.idle;
import static com.yy.peiwan.ProgramTestSupport.signOut;

/**
 * A web page of the app asks the "common" JS module (window.AndroidJSInterfaceV2) for the app version,
 * and the app's bridge (ApiChannel, reached as window.YYApiChannel) for the app info and its
 * progress window.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJsModuleTest {

    private ActivityController<JsSupportWebAcitivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens a web page of the app as the program does, no one signed in; its WebView. */
    private WebView openPage() {
        signOut();
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toWebPage(app, "https://www.example/help.html");
        controller = openStarted(JsSupportWebAcitivity.class);
        idle();
        WebView webView = find(controller.get().getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        return webView;
    }

    @Test
    public void commonModuleAnswersThePage() throws Exception {
        WebView webView = openPage();
        Object v2 = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        assertTrue(v2 instanceof JavaScriptInterface);

        // what the page's AndroidJSInterfaceV2.invoke("common", "getVersion", "", "onVersion") does
        String answer = ((JavaScriptInterface) v2).invoke("common", "getVersion", "", "onVersion");
        assertEquals(JSONObject.quote("4.6.4"), answer);
        idle();
        assertEquals("javascript:onVersion(" + answer + ")", shadowOf(webView).getLastLoadedUrl());

        // not signed in: the page is told so
        assertEquals("false", ((JavaScriptInterface) v2).invoke("common", "isLogined", "", null));
        // a module the app does not have answers empty
        assertEquals("", ((JavaScriptInterface) v2).invoke("nosuch", "getVersion", "", null));
    }

    @Test
    public void bridgeAnswersGetAppInfoAndShowsTheProgressWindow() throws Exception {
        WebView webView = openPage();

        // the page's YYClient stays the activity's own object (finishActivity); the bridge has its own name
        Object bridge = shadowOf(webView).getJavascriptInterface(ApiLevelListener.JS_INTERFACE);
        assertNotNull(bridge);
        assertNotSame(bridge, shadowOf(webView).getJavascriptInterface("YYClient"));

        // what the page's YYApiChannel.call("getAppInfo", "", "cb1") does
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "getAppInfo", "", "cb1");
        idle();

        String answered = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:window.YYClientBridge && YYClientBridge.onResponse(\"cb1\",";
        assertTrue(answered, answered.startsWith(prefix));
        JSONObject info = new JSONObject(answered.substring(prefix.length(), answered.length() - 1));
        assertEquals("Android", info.getString("system"));
        assertEquals("4.6.4", info.getString("appVersion"));
        // not signed in
        assertEquals(0L, info.getLong("uid"));

        // what the page's YYApiChannel.call("showProgressWindow", {label: ...}, "cb2") does
        View progress = controller.get().findViewById(R.id.progress);
        assertEquals(View.GONE, progress.getVisibility());
        call.invoke(bridge, "showProgressWindow", "{\"label\":\"正在加载\",\"timeout\":-1}", "cb2");
        idle();

        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("正在加载", ((TextView) progress.findViewById(R.id.progress_label)).getText().toString());
    }
}
