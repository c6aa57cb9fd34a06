/*
 * Configures PushMgr from the push SDK. On MIUI it supplies the Xiaomi id and key, and on MIUI or
 * Huawei devices it sets a third-party registration timeout of 18000. It then passes the app
 * version, adds three receiver components, starts PushMgr and records the time in NotifyState.
 * getInstance returns the shared instance whose initPush keeps the given context.
 */
package com.yy.peiwan.notify;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.log.LogFacade;
import com.yy.pushsvc.PushMgr;

public class PushInitializer{
	
	public static final String DEEP_LINK_ORDER = "peiwan://Speed/Order";
	
	public static final int MAX_NOTIFY_COUNT = 100;
	
	private static final String NOTIFY_CENTER_TAG="NotifyCenter";
	
	public static boolean thirdPushEnabled = false;
	
    public static String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    public static String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
	
	private static String APP_SECRET = "YOUR_APP_SECRET";
    public static String PUSH_CLIENT_NAME = "imclient";

	public static int PUSH_PRIORITY = 1;
	
	public static String ACTION_PUSH_MESSAGE = "com.yy.peiwan.push.receiver.msg";
	public static String ACTION_PUSH_TOKEN = "com.yy.peiwan.push.receiver.token";
	
	private static PushInitializer instance;
	
	private Context appContext;
	
	public void initPush(Context context){
		appContext = context;

		try {
			boolean isThridPush = false;
			boolean isMinuOS = false;
			try{
				// A failure while detecting MIUI is logged and treated as non-MIUI, so setup
				// continues.
				isMinuOS = TelephonyUtils.isMIUI();
			}catch(Throwable e){
				LogFacade.error(this,"TelephonyUtils.isMIUI exception occurs, e = " + e);
				isMinuOS = false;
			}
			if(isMinuOS){
				PushMgr.getInstace().setXiaomiAppID(XIAOMI_APP_ID);
                PushMgr.getInstace().setXiaomiAppKey(XIAOMI_APP_KEY);
                PushMgr.getInstace().setThirdPartyPushRegisterTimeout(18000L);
				isThridPush = true ;
			}else if(Build.MANUFACTURER.equals("HUAWEI")) {
                PushMgr.getInstace().setThirdPartyPushRegisterTimeout(18000L);
                isThridPush = true;
            }else {
				isThridPush = false;
			}
			
			LogFacade.info(this, "isThridPush = "+isThridPush+" minu os = "+isMinuOS);
			
			// The version is read through AppConfig's context, not the one passed in, so AppConfig
			// must already hold a context.
			String ver = VersionHelper.of(AppConfig.getInstance().getAppContext()).getVersionName();
			
			PushMgr.getInstace().setAppVer(ver);
			
			// Each ComponentName pairs this app's package with a receiver class name.
			PushMgr.getInstace().addAppReceiver(new ComponentName(appContext.getPackageName(), YYAppReceiver.class.getName()));
			PushMgr.getInstace().addAppReceiver(new ComponentName(appContext.getPackageName(), YYPushReceiver.class.getName()));
            PushMgr.getInstace().addAppReceiver(new ComponentName(appContext.getPackageName(), YYPushReceiverProxy.class.getName()));
			PushMgr.getInstace().init(appContext, true);
			
			// Set only when init returns without an exception. On any Exception the earlier value
			// stays and the error is logged at info level.
			NotifyState.getInstance().lastRegisterTime = System.currentTimeMillis();
		} catch (Exception e) {
			LogFacade.info(this,e.toString());
		}
	}
	
	public static synchronized PushInitializer getInstance(){
		if(instance == null){
			instance = new PushInitializer();
		}
		return instance;
	}
	

}
