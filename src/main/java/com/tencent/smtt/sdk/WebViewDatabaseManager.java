/*
 * Checks and clears saved form data and credentials, picking a backend on every call. It uses the
 * SDK core's bridge when SdkEngine has an instance whose core is ready, and the platform
 * WebViewDatabase otherwise. Because the choice is made per call, a has… query and a later clear…
 * can reach different stores if the core becomes ready in between. One instance per process is
 * created lazily.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.WebViewDatabase;

public class WebViewDatabaseManager {

    protected WebViewDatabaseManager(Context context) {
        // Stored as given, so whichever context the first caller passes is the one every method
        // uses.
        appContext = context;

    }

    private Context appContext;
    
    private static WebViewDatabaseManager instance;
    
    /**
     * Synchronized so concurrent first calls still create only one instance. The context passed on
     * later calls is ignored, so the first caller's context stays in use for as long as the static
     * instance lives.
     */
    private static synchronized WebViewDatabaseManager createInstance(Context context)
    {
    	if(instance == null)
    		instance = new WebViewDatabaseManager(context);
    	return instance;
    }
    
    public static WebViewDatabaseManager getInstance(Context context)
    {
    	return createInstance(context);
    }
    
    
    @Deprecated
    public boolean hasUsernamePassword() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        // Both checks are needed: an engine that exists but whose core is not ready falls back to
        // the platform database.
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            return sdkEngine.getCoreBridge().hasUsernamePassword(appContext);
        } else {
            // The platform database is looked up on each call with the stored context rather than
            // cached.
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            return systemmgr.hasUsernamePassword();
        }
    }

    @Deprecated
    public void clearUsernamePassword() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            sdkEngine.getCoreBridge().clearUsernamePassword(appContext);
        } else {
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            systemmgr.clearUsernamePassword();
        }
    }

    public boolean hasHttpAuthUsernamePassword() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            return sdkEngine.getCoreBridge().hasHttpAuthUsernamePassword(appContext);
        } else {
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            return systemmgr.hasHttpAuthUsernamePassword();
        }
    }

    public void clearHttpAuthUsernamePassword() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            sdkEngine.getCoreBridge().clearHttpAuthUsernamePassword(appContext);
        } else {
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            systemmgr.clearHttpAuthUsernamePassword();
        }
    }

    public boolean hasFormData() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            return sdkEngine.getCoreBridge().hasFormData(appContext);
        } else {
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            return systemmgr.hasFormData();
        }
    }

    public void clearFormData() {
        SdkEngine sdkEngine = SdkEngine.getInstance();
        if (sdkEngine != null && sdkEngine.isCoreReady()) {
            sdkEngine.getCoreBridge().clearFormData(appContext);
        } else {
            WebViewDatabase systemmgr = WebViewDatabase
                    .getInstance(appContext);
            systemmgr.clearFormData();
        }
    }
	
}
