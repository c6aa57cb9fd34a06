/*
 * Starts the native SDKs in a fixed order: the app wrapper, the protocol manager with its modules
 * watched by a shared HandlerManager, the auth SDK and its UI, then the IM SDK, which is started
 * last. All state is static: SdkLogger routes SDK logs into the app logger, and
 * getSdkHandlerManager exposes the HandlerManager made by initSdk.
 */
package com.garvato.core.sdkadapt;

import android.app.Application;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.utils.ImLogHelper;
import com.duowan.mobile.utils.LogHelper;
import com.im.outlet.ImSdk;
import com.yy.mobile.HandlerManager;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.udbauth.AuthSDK;
import com.yy.udbauth.ui.AuthUI;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.SDKParam;

import java.io.File;

public class SdkAdapter {
	private static YYApp sdkApp;
	/**
	 * Declared before the static block, so it is already built when that block passes it to
	 * LogHelper; static initializers run in textual order.
	 */
	private static SdkLogger sdkLogger = new SdkLogger();

	public static final String IM_SDK_VERSION = "6.2.3 ";
	public static final String IM_APPID = "YOUR_IM_APPID";

	static {
		LogHelper.setLogger(sdkLogger);
	}

	private SdkAdapter() {
	}

	/**
	 * Null until initSdk runs.
	 */
	private static HandlerManager sdkHandlerManager;

	/**
	 * Calls wrapped in try log any Throwable and let the later stages run; a second call replaces
	 * both static instances.
	 */
	public static void initSdk(Application application) {
		sdkApp = new YYApp(application, null, true);
		try {
			sdkApp.init();
		} catch (Throwable e) {
			Logger2.error("SdkAdapter", e);
		}
		// Must exist before the watch calls below, which register it with the login, report and
		// service modules.
		sdkHandlerManager = new HandlerManager();
        String sss = VersionHelper.getInstance(application).getVersionName();
        Logger2.debug("SdkAdapter","test version:"+sss);
        // Version string shared by the protocol and IM inits: app id A with version name 1.2.0
        // gives A_V1.2.0.
        String strVer = UDB_APPID + "_V" +sss;
        try {
            SDKParam.AppInfo appInfo = new SDKParam.AppInfo();
            appInfo.appname = UDB_APPID.getBytes();
            appInfo.appVer = strVer.getBytes();
            // May be null when the app has no root directory.
            appInfo.logPath = getLogPath();
            appInfo.type2Icon.put(1, "4095".getBytes());
            appInfo.type2Icon.put(2, "4092".getBytes());
            IProtoMgr.instance().init(application, appInfo);
        } catch (Throwable e) {
        	Logger2.error("SdkAdapter", e);
		}
        IProtoMgr.instance().getLogin().watch(sdkHandlerManager);
        IProtoMgr.instance().getSess();
        IProtoMgr.instance().getReport().watch(sdkHandlerManager);
        IProtoMgr.instance().getSvc().watch(sdkHandlerManager);
        IProtoMgr.instance().getMedia();

		try {
			if (AuthSDK.init(application, UDB_APPID, UDB_APPKEY, AUTH_SDK_TERMINAL_TYPE, true)) {
				Logger2.info("SdkAdapter", "AuthSDK init success! appid = %s", UDB_APPID);
			} else {
				Logger2.info("SdkAdapter", "AuthSDK init failed! appid = %s", UDB_APPID);
			}
		} catch (Throwable e) {
			Logger2.error("SdkAdapter", "AuthSDK init failed!",e);
		}

        AuthUI.getInstance().init(application, UDB_APPID, UDB_APPKEY, AUTH_SDK_TERMINAL_TYPE, true , null);

        // Each getLogPath call re-checks and, if needed, creates the sdklog directory; the IM
        // logger is only hooked up when a path exists.
        if (getLogPath() != null) {
            String logpathString = new String(getLogPath());
			Logger2.info("SdkAdapter", "im sdk log path = " + logpathString);
            ImSdk.setLogPath(logpathString);
            ImLogHelper.setLogger(sdkLogger);
        }

		try {
			ImSdk.init(application, UDB_APPID.getBytes(), strVer.getBytes(), 0, 74, IM_SDK_VERSION);
		} catch (Throwable e) {
			Logger2.error("SdkAdapter", e);
		}
        ImSdk.start();
	}

    /**
     * Builds rootDir/sdklog, creating it when absent, and returns its absolute path as
     * default-charset bytes, or null without a root directory.
     */
    private static byte[] getLogPath() {
        File rootPath = AppInfo.getInstance().getRootDir();
        if (rootPath != null) {
            File file = new File(rootPath, "sdklog");
            if (!file.exists())
                file.mkdirs();
            String path = file.getAbsolutePath();
            if (path != null)
                return path.getBytes();
        }

        return null;
    }

	public static HandlerManager getSdkHandlerManager() {
		return sdkHandlerManager;
	}

    public static void deInit() {
        IProtoMgr.instance().deInit();
    }

	public static final String AUTH_SDK_TERMINAL_TYPE = "131173";

	public static final String UDB_APPID = "YOUR_APP_ID";
	public static final String UDB_APPKEY = "YOUR_UDB_APPKEY";
	public static final String APP_NAME = "YOUR_APP_ID";
}
