package com.yy.peiwan.ui.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.yy.peiwan.ui.common.JsSupportWebAcitivity;
import com.yy.peiwan.ui.utils.js.bridge.ApiLevelListener;
import com.yy.mobile.util.javascript.JavaScriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page of the app asks the "common" JS module (window.AndroidJSInterfaceV2) for the app version,
 * and the app's bridge (ApiChannel, reached as window.YYApiChannel) for the app info.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJsModuleTest {

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void commonModuleAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toWebPage(app, "https://www.example/help.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JsSupportWebAcitivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JsSupportWebAcitivity> controller = Robolectric.buildActivity(JsSupportWebAcitivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull(webView);
        Object v2 = shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        assertTrue(v2 instanceof JavaScriptInterface);

        // what the page's AndroidJSInterfaceV2.invoke("common", "getVersion", "", "onVersion") does
        String answer = ((JavaScriptInterface) v2).invoke("common", "getVersion", "", "onVersion");
        assertEquals(JSONObject.quote("4.6.4"), answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onVersion(" + answer + ")", shadowOf(webView).getLastLoadedUrl());

        // not signed in: the page is told so
        assertEquals("false", ((JavaScriptInterface) v2).invoke("common", "isLogined", "", null));
        // a module the app does not have answers empty
        assertEquals("", ((JavaScriptInterface) v2).invoke("nosuch", "getVersion", "", null));
        controller.pause().stop().destroy();
    }

    @Test
    public void bridgeAnswersGetAppInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.toWebPage(app, "https://www.example/help.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<JsSupportWebAcitivity> controller = Robolectric.buildActivity(JsSupportWebAcitivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(controller.get().getWindow().getDecorView());
        assertNotNull(webView);

        // the page's YYClient stays the activity's own object (finishActivity); the bridge has its own name
        Object bridge = shadowOf(webView).getJavascriptInterface(ApiLevelListener.JS_INTERFACE);
        assertNotNull(bridge);
        assertNotSame(bridge, shadowOf(webView).getJavascriptInterface("YYClient"));

        // what the page's YYApiChannel.call("getAppInfo", "", "cb1") does
        Method call = bridge.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "getAppInfo", "", "cb1");
        shadowOf(Looper.getMainLooper()).idle();

        String answered = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:window.YYClientBridge && YYClientBridge.onResponse(\"cb1\",";
        assertTrue(answered, answered.startsWith(prefix));
        JSONObject info = new JSONObject(answered.substring(prefix.length(), answered.length() - 1));
        assertEquals("Android", info.getString("system"));
        assertEquals("4.6.4", info.getString("appVersion"));
        // not signed in
        assertEquals(0L, info.getLong("uid"));
        controller.pause().stop().destroy();
    }
}
