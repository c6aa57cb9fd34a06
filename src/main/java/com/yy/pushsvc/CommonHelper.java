/*
 * Holds process-wide push settings in static fields, plus the fixed keys, names and codes that the
 * rest of the push service shares. The mutable settings (test flag, restart flag, push type,
 * third-party switch, callback flag and version string) are plain static fields with setters and
 * getters and no synchronization, so every caller in the process sees whatever was written last.
 * Action and filter names are built by appending an app id or a fixed suffix to string prefixes.
 * getVersion folds a version string into one integer, and two mapping methods turn channel names
 * and channel flags into constants declared here.
 */
package com.yy.pushsvc;

public class CommonHelper {

	/** 推送服务一些公共常量等各种情况的辅助类 **/
	
	private static final String JNIWatcherProcName = "JNIWatcher";
	
	/**
	 * Starts false and changes only through setTestFlag; getTestFlag reads it back.
	 */
	private static boolean mTestFlag = false;// 测试模式
	
	/**
	 * Starts true, so getRestartFlag reports true until setRestartFlag(false) is called.
	 */
	private static boolean mRestartFlag = true;//是否重启进程

	/**
	 * The default "yypush" is one of the strings thirdPartyPushType2Channel recognises, where it
	 * maps to PUSH_CHANNEL_YYPUSH (0).
	 */
	private static String mPushType = "yypush";// 应用的推送类型，默认yypush
	/**
	 * Starts true and changes only through setThirdPartyPush.
	 */
	private static boolean mUseThirdPartyPush = true;//是否使用第三方推，默认使用
	public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	public static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	public static String getJNIWatcherName(){
		return JNIWatcherProcName;
	}
	
	private static final String pushServiceActionPrefix = "com.yy.pushsrv.services.PushService.";
	private static final String pushServiceprocessActionPrefix = "com.yy.pushsrv.process.";
	/**
	 * Shared by the app key, broadcast filter and alarm filter strings, so all three begin with
	 * the same namespace.
	 */
	private static String pushAppKeyPrefix = "com.yy.pushsrv.";
	
	/**
	 * The app id is appended in decimal with no separator beyond the prefix's trailing dot, e.g.
	 * appid 1234 gives "com.yy.pushsrv.1234".
	 */
	public static String getAppKeyStringByAppID(int appid){
		return pushAppKeyPrefix + appid;
	}
	
	/**
	 * For example, appid 7 gives "com.yy.pushsrv.process.7", so each app id yields its own process
	 * action.
	 */
	public static String getPushServiceProcessAction(int appid){
		return pushServiceprocessActionPrefix+ appid;
	}
	
	/**
	 * Unlike the app key, this name carries no app id, so every app sees the same broadcast filter
	 * string.
	 */
	public static String getBroadcastFilterStr(){
		return pushAppKeyPrefix + "receiver.PUSH_MSG.BROADCAST_MSG";
	}
	
	/**
	 * Also built without an app id, giving "com.yy.pushsrv.PUSH_ALARM".
	 */
	public static String getAlarmFilterStr(){
		return pushAppKeyPrefix + "PUSH_ALARM";
	}
	
	/**
	 * For example, appid 7 gives "com.yy.pushsrv.services.PushService.7", keeping the service
	 * action distinct per app id.
	 */
	public static String getPushServiceAction(int appid){
		return pushServiceActionPrefix + appid;
	}
	
	public static String getWakeUpBroadcastAction(){
		return "com.yy.pushsvc.WakeUpBroadcast";	//不加appid
	}
	
	/**
	 * [NONSHIP] 调试或测试模式设置
	 */
	public static void setTestFlag(boolean flag){
		mTestFlag = flag;
	}
	
	/**
	 * [NONSHIP]调试，用于调试Log
	 */
	public static boolean getTestFlag(){
		return mTestFlag;
	}

	public static String getPushIdentification(){
		// Also used by ConfigLoader as the directory name under external storage.
		return "YYPushService";
	}
	
	public static String getCrashAppid(){
		return "yy-pushsdk-and";
	}
	
	/**
	 * Default version parts; getVersion uses them when no version string is set or the string has
	 * fewer than three parts.
	 */
	private static int mMainVer = 214;
	private static int mSubVer = 0;
	private static int mSubVer2 = 3;
	/**
	 * Null until setVersion is called; both getVersion and getSdkVersion read it.
	 */
	private static String mPushVer = null;
	/**
	 * [SHIP]设置内部版本号
	 */
	public static void setVersion(String ver){
		mPushVer = ver;
	}
	/**
	 * Encodes the version as main*1,000,000 + sub*1,000 + sub2; with the defaults 214, 0 and 3 the
	 * result is 214,000,003.
	 */
	public static int getVersion(){
		int version;
		// A null or empty string skips parsing and returns the stored parts.
		if (mPushVer != null && mPushVer.length() > 0){//如果有设置mPushVer，则用mPushVer
			// The regex splits on any single '.', '-' or '_', so mixed separators such as "3.5-12"
			// also give three parts.
			String verStrs = "\\.|-|_";	//xxx.xxx.xxx或者xxx-xxx-xxx或者xxx_xxx_xxx
			String[] vers = mPushVer.split(verStrs);
			// A string with fewer than three parts, e.g. "3.5", leaves the stored parts untouched
			// and encodes them as they are.
			if (vers.length < 3){
				return version = mMainVer*1000*1000+mSubVer*1000+mSubVer2;
			} else {
				// The parsed parts overwrite the stored fields, so a later call after
				// setVersion(null) returns the last parsed numbers rather than 214.0.3. Parts
				// beyond the third are ignored, and a part that is not a decimal integer makes
				// Integer.valueOf throw NumberFormatException.
				mMainVer = Integer.valueOf(vers[0]);
				mSubVer = Integer.valueOf(vers[1]);
				mSubVer2 = Integer.valueOf(vers[2]);	
			}
		}
		// Worked example: "5.12.7" gives 5*1,000,000 + 12*1,000 + 7 = 5,012,007.
		version = mMainVer*1000*1000+mSubVer*1000+mSubVer2;
		return version;
	}
	
	/**
	 * 获取sdk版本信息
	 */
	public static String getSdkVersion(){
		// Returns the string exactly as it was set, or null if setVersion was never called; unlike
		// getVersion there is no default.
		return mPushVer;
	}

	/**
	 * [NONSHIP]调试，用于获取JNI日志文件名
	 */
	public static String getJNILogName(){
		return "push_jni_log";
	}
	
	/**
	 * Channel ids returned by thirdPartyPushType2Channel; the values are not contiguous.
	 */
	public static final int PUSH_CHANNEL_YYPUSH = 0;
	public static final int PUSH_CHANNEL_XIAOMI = 1;
	public static final int PUSH_CHANNEL_HUAWEI = 2;
	public static final int PUSH_CHANNEL_UMENG = 3;
	public static final int PUSH_CHANNEL_OPPO = 11;
	public static final int PUSH_CHANNEL_MEIZU = 13;
	public static final int PUSH_CHANNEL_MIX = 100;
	
	// 推送参数的Key
	public static final String YY_PUSH_KEY_APPKEY = "AppKey";
	public static final String YY_PUSH_KEY_APPID = "AppID";
	public static final String YY_PUSH_KEY_TICKET = "AppTicket";
	public static final String YY_PUSH_KEY_UID = "uid";
	public static final String YY_PUSH_KEY_TOKEN = "token_key_v1";
	public static final String YY_PUSH_KEY_MSGTYPE = "MsgType";
	public static final String YY_PUSH_KEY_MSGID = "MsgID";
	public static final String YY_PUSH_KEY_PAYLOAD = "payload";
	public static final String YY_PUSH_KEY_NEWTOKEN = "newtoken";
	public static final String YY_PUSH_KEY_PUSHID = "PushID";	
	public static final String YY_PUSH_KEY_UMENG_TOKEN = "UmengToken";
	public static final String YY_PUSH_KEY_THIRD_PARTY_TOKEN = "ThirdPartyToken";
	public static final String YY_PUSH_KEY_SET_TAG_RES = "SetTagRes";
	public static final String YY_PUSH_KEY_DEL_TAG_RES = "DelTagRes";
	public static final String YY_PUSH_KEY_REG_PUSH_APP_RES = "RegPushAppRes";
	public static final String YY_PUSH_KEY_UNREG_PUSH_APP_RES = "UnregPushAppRes";
	public static final String YY_PUSH_TEST_FLAG = "TestFlag";
	public static final String YY_PUSH_TYPE = "PushType";
	public static final String YY_PUSH_CHANNEL_TYPE = "ChannelType";
	public static final String YY_PUSH_KEY_TOKEN_TYPE = "TokenType";
	public static final String YY_REAL_TOKEN_TYPE = "RealTokenType";
	public static final String YY_PUSH_THIRD_PARTY_TOKEN_FROM_DB = "ThirdPartyTokenFromDb";
	public static final String YY_PUSH_UMENG_TOKEN_FROM_DB = "UmengTokenFromDb";
	public static final String YY_PUSH_STARTER_IDENTIFICATION = "StarterIdenfication";
	public static final String YY_PUSH_UNREGISTER_THIRD_PARTY_PUSH = "UnregThirdPartyPush";
	public static final String YY_PUSH_KEY_LOG_DIR = "PushLogDir";
	public static final String YY_PUSH_INTENT_TYPE = "IntentType";
	public static final String YY_PUSH_MAP_INFO = "PushMapInfo";
	public static final String YY_AUTO_APPBIND_ACCOUNT = "AutoAppBindAccount";
	public static final String YY_PUSH_UMENG_TOKEN_NOT_FROM_DB = "UmengTokenNotFromDb";
	public static final String YY_PUSH_APP_RECEIVER_LIST = "AppReceiverList";
	public static final String YY_PUSH_TEST_NOTIFICATION_PAYLOAD = "NotificationPayload";
	public static final String YY_PUSH_DEVICE_INFO_RES = "PushDeviceInfoRes";
	
	/**
	 * Lowercase channel switch names returned by channle2PushChannelName, with "yy" as its
	 * default.
	 */
	public static final String PUSH_GETUI_CHANNEL_SWITCH = "getui";
	public static final String PUSH_VIVO_CHANNEL_SWITCH = "vivo";
	public static final String PUSH_UMENG_CHANNEL_SWITCH = "umeng";
	public static final String PUSH_YY_CHANNEL_SWITCH = "yy";
	public static final String PUSH_OPPO_CHANNEL_SWITCH = "oppo";
	public static final String PUSH_MEIZU_CHANNEL_SWITCH = "meizu";
    
	/**
	 * Keys and command names for notification data; the CMD_* values name the action a
	 * notification carries.
	 */
	public static final String PUSH_MSG_TYPE = "PushMessageType";
	public static final String PUSH_CUSTOM_MSG = "PushCustomMessage";
	public static final String PUSH_NOTIFICAION_CMD_TYPE = "PushNotificationCmdType";
	public static final String PUSH_NOTIFICAION_ARG_TITLE = "PushNotificationArgTitle";
	public static final String PUSH_NOTIFICAION_ARG_TEXT = "PushNotificationArgText";
	public static final String PUSH_NOTIFICAION_ARG_TICKER = "PushNotificationArgTicker";
	public static final String PUSH_NOTIFICAION_ARG_URL = "PushNotificationArgURL";
	public static final String PUSH_NOTIFICAION_ARG_ACTIVITY = "PushNotificationArgActivity";
	public static final String PUSH_NOTIFICAION_ARG_PAYLOAD = "PushNotificationArgPayload";
	public static final String PUSH_NOTIFICAION_ARG_PKGNAME = "PushNotificationArgPkgName";
	public static final String PUSH_NOTIFICAION_MSG_ID = "PushNotificationMsgID";
	public static final String PUSH_NOTIFICAION_PUSH_SVC_PKG_NAME = "PushNotificationPushSvcPkgName";
	public static final String PUSH_NOTIFICAION_EXTRA_INTENT = "PushNotificationExtraIntent";
	public static final String PUSH_NOTIFICAION_REAL_INTENT = "PushNotificationRealIntent";
	public static final String PUSH_NOTIFICAION_CMD_ONLY = "PushNotificationCmdOnly";
	public static final String PUSH_NOTIFICAION_CMD_OPEN_URL = "PushNotificationCmdOpenURL";
	public static final String PUSH_NOTIFICAION_CMD_START_ACTIVITY = "PushNotificationCmdStartActivity";
	public static final String PUSH_NOTIFICAION_CMD_START_APP = "PushNotificationCmdStartApp";
	public static final String PUSH_CMD_UPLOAD_LOG = "PushCmdUploadLog";
	public static final String PUSH_CMD_UPLOAD_COLLECTION_INFO = "PushCmdUploadCollectionInfo";

	public static final String Start_Activity_Success = "StartActivitySuccess";
	
	/**
	 * Key and values that mark the kind of broadcast being sent.
	 */
	public static final String PUSH_BROADCAST_TYPE = "PushBroadcastType";
	public static final String PUSH_BROADCAST_ON_APP_MSG_RECEIVED = "AppMsgReceived";
	public static final String PUSH_BROADCAST_CLICKED_NOTIFICATION_MSG_ID = "ClickedNotificationMsgID";
	public static final String PUSH_BROADCAST_NOTIFICATION_ARRIVED = "NotificationArrived";

	public static final String YY_PUSH_KEY_ACCOUNT = "account";

	/**
	 * Names under which token, login, bind and device-info results are reported as metrics.
	 */
	public static final String YYTokenMetricsUri = "YYTokenState";
	public static final String GtMetricsUri = "Gttokenstate";
	public static final String MetricsUri = "tokenstate";
	public static final String LoginPushMetricsUri = "LoginPushState";
	public static final String AppBindMetricsUri = "AppBindState";
	public static final String AppUnBindMetricsUri  ="AppUnBindState";
	public static final String AppBindByHttpMetricsUri = "AppBindByHttpState";
	public static final String AppUnBindByHttpMetricsUri = "AppUnBindByHttpState";
	public static final String HwMetricsUri = "Hwtokenstate";
	public static final String OppoMetricsUri = "Oppotokenstate";
	public static final String MeizuMetricsUri = "Meizutokenstate";
	public static final String MiMetricsUri  = "Mitokenstate";
	public static final String UpushMetricsUri = "Upushtokenstate";
	public static final String PushDeviceInfoMetricsUri = "PushDeviceInfoState";
	public static final String GeTuiStartActivityUri = "GeTuiStartActivityState";

	public static final long MetricsTimeConsumption = 10;

	/**
	 * Request, success, fail and timeout counter names, grouped by channel and by operation.
	 */
	public static final String YY_TOKEN_REQ = "YYTokenReqCnt";
	public static final String UMENG_TOKEN_REQ = "UmengTokenReqCnt";
	public static final String GETUI_TOKEN_REQ = "GetuiTokenReqCnt";
	public static final String XIAOMI_TOKEN_REQ = "MiTokenReqCnt";
	public static final String HUAWEI_TOKEN_REQ = "HwTokenReqCnt";
	public static final String OPPO_TOKEN_REQ = "OppoTokenReqCnt";
	public static final String MEIZU_TOKEN_REQ = "MeizuTokenReqCnt";

	public static final String LOGIN_PUSHSERVICE_REQ = "LoginPushReqCnt";
	public static final String LOGIN_PUSHSERVICE_SUCCESS = "LoginPushResSucCnt";
	public static final String LOGIN_PUSHSERVICE_FAIL = "LoginPushResFailCnt";
	public static final String LOGIN_PUSHSERVICE_TIMEOUT = "LoginPushResTimeOutCnt";

	public static final String APPBIND_REQ = "appBindReqCnt";
	public static final String APPBIND_RES_SUCCESS = "appBindResSucCnt";
	public static final String APPBIND_RES_FAIL = "appBindsResFailCnt";
	public static final String APPBIND_RES_TIMEOUT = "appBindResTimeoutCnt";

	public static final String APPUNBIND_REQ = "appUnBindReqCnt";
	public static final String APPUNBIND_RES_SUCCESS = "appUnBindResSucCnt";
	public static final String APPUNBIND_RES_FAIL = "appUnBindsResFailCnt";
	public static final String APPUNBIND_RES_TIMEOUT = "appUnBindResTimeoutCnt";

	public static final String APPBIND_REQ_BY_HTTP = "appBindReqByHttpCnt";
	public static final String APPBIND_RES_BY_HTTP_SUCCESS = "appBindResByHttpSucCnt";
	public static final String APPBIND_RES_BY_HTTP_FAIL = "appBindsResByHttpFailCnt";
	public static final String APPBIND_RES_BY_HTTP_TIMEOUT = "appBindResByHttpTimeoutCnt";

	public static final String APPUNBIND_REQ_BY_HTTP = "appUnBindReqByHttpCnt";
	public static final String APPUNBIND_RES_BY_HTTP_SUCCESS = "appUnBindResByHttpSucCnt";
	public static final String APPUNBIND_RES_BY_HTTP_FAIL = "appUnBindsResByHttpFailCnt";
	public static final String APPUNBIND_RES_BY_HTTP_TIMEOUT = "appUnBindResByHttpTimeoutCnt";
	
	public static final String PUSH_DEVICE_INFO_REQ = "pushDeviceInfoReqCnt";
	public static final String PUSH_DEVICE_INFO_RES_SUCCESS = "pushDeviceInfoResSucCnt";
	public static final String PUSH_DEVICE_INFO_RES_FAIL = "pushDeviceInfoResFailCnt";
	public static final String PUSH_DEVICE_INFO_RES_TIMEOUT = "pushDeviceInfoResTimeoutCnt";

	//异常原因上报码
	public static final String RES_TIMEOUT = "0";
	/**
	 * Within each channel the codes step by ten: success, then fail, then timeout, e.g. 500, 510
	 * and 520 for the YY token.
	 */
	public static final String UMENG_TOKEN_SUCCESS = "200";
	public static final String UMENG_TOKEN_FAIL = "210";
	public static final String UMENG_TOKEN_TIMEOUT = "220";
	public static final String YY_TOKEN_SUCCESS = "500";
	public static final String YY_TOKEN_FAIL = "510";
	public static final String YY_TOKEN_TIMEOUT = "520";

	public static final String GETUI_TOKEN_SUCCESS = "600";
	public static final String GETUI_TOKEN_FAIL = "610";
	public static final String GETUI_TOKEN_TIMEOUT = "620";
	public static final String XIAOMI_TOKEN_SUCCESS = "300";
	public static final String XIAOMI_TOKEN_FAIL = "310";
	public static final String XIAOMI_TOKEN_TIMEOUT = "320";
	public static final String HUAWEI_TOKEN_SUCCESS = "400";
	public static final String HUAWEI_TOKEN_FAIL = "410";
	public static final String HUAWEI_TOKEN_TIMEOUT = "420";
	public static final String OPPO_TOKEN_SUCCESS = "800";
	public static final String OPPO_TOKEN_FAIL = "810";
	public static final String OPPO_TOKEN_TIMEOUT = "820";
	public static final String MEIZU_TOKEN_SUCCESS = "900";
	public static final String MEIZU_TOKEN_FAIL = "910";
	public static final String MEIZU_TOKEN_TIMEOUT = "920";

	public static final String RES_FAIL = "401";
		
	//是否使用发给YY的测试通道进行测试
	private static boolean mYYCallBackFlag = false;
	//是否需要重启进程
	public static boolean getRestartFlag(){
		return mRestartFlag;
    }
	
    /**
     * [NONSHIP]调试，用于设置是否重启进程
     */
	public static void setRestartFlag(boolean flag){
		mRestartFlag = flag;
	}
	/**
	 * [NONSHIP]调试，用于设置是否使用YY内测通道
	 */
	public static void setYYTokenCallBackFlag(boolean flag){
		mYYCallBackFlag = flag;
	}

	/**
	 * Returns "yypush" until setPushType is called; after that it returns whatever was passed,
	 * null included.
	 */
	public static String getPushType(){
		return mPushType;
	}
	/**
	 * [SHIP] 设置应用的推送类型
	 */
	public static void setPushType(String pushType){
		mPushType = pushType;
	}
	
	public static boolean getThirdPartyPush(){
		return mUseThirdPartyPush;
	}
	/**
	 * [SHIP] 设置应用是否使用第三方推
	 */
	public static  void setThirdPartyPush(boolean useThirdPartyPush){
		mUseThirdPartyPush = useThirdPartyPush;
	}
	
	/**
	 * [NONSHIP]初始ThirdPartyToken获取结果回调action
	 */
	public static String getPushMgrTokenReceiverAction(){
		return "PushMgrTokenReceiverAction";
	}
	
	/**
	 * [NONSHIP]服务进程有消息时用于通知应用层来拿消息的Action
	 */
	public static String getMsgFromSvcReceiverAction(){
		return "PushMgrGetMsgFromSvcReceiverAction";
	}
	/**
	 * [NONSHIP] 是否使用发给YY的测试通道进行测试
	 */
	public static boolean getYYTokenCallBackFlag(){
		
		return mYYCallBackFlag;
	}
	
	/**
     * 将第三方推送类型(String)转成sdk能处理的channel(int)
     */
    public static int thirdPartyPushType2Channel (String thirdPartyPush){
    	// Stays -1 when the argument is null or matches none of the seven strings below.
    	int channel = -1;
        // Matching uses equals, so it is case-sensitive: "yypush" maps to 0, while "YYPush" falls
        // through to -1.
        if(thirdPartyPush != null){
        	if(thirdPartyPush.equals("Xiaomi")){
        		channel = CommonHelper.PUSH_CHANNEL_XIAOMI;
        	}else if(thirdPartyPush.equals("yypush")){
        		channel = CommonHelper.PUSH_CHANNEL_YYPUSH;
        	}else if(thirdPartyPush.equals("HUAWEI")){
        		channel = CommonHelper.PUSH_CHANNEL_HUAWEI;
        	}else if(thirdPartyPush.equals("Umeng")){
        		channel = CommonHelper.PUSH_CHANNEL_UMENG;
        	}else if(thirdPartyPush.equals("OPPO")){
        		channel = CommonHelper.PUSH_CHANNEL_OPPO;
        	}else if(thirdPartyPush.equals("Meizu")){
        		channel = CommonHelper.PUSH_CHANNEL_MEIZU;
        	}else if(thirdPartyPush.equals("Mix")){
        		channel = CommonHelper.PUSH_CHANNEL_MIX;
        	}
        }
        return channel;
    }
    
	// 通道ID(位标志)转为通道开关名
	public static String channle2PushChannelName(int chType) {
		// Starts as "yy", so any value without a case returns it, including 0, 1 and combined
		// flags such as 4|8 = 12.
		String name = CommonHelper.PUSH_YY_CHANNEL_SWITCH;
		// Only the exact single values 4, 8, 16, 32 and 64 select another name; bits are not
		// tested one at a time.
		switch(chType) {
		case 4:
			name = CommonHelper.PUSH_UMENG_CHANNEL_SWITCH;
			break;
		case 32:
			name = CommonHelper.PUSH_OPPO_CHANNEL_SWITCH;
			break;
		case 16:
			name = CommonHelper.PUSH_MEIZU_CHANNEL_SWITCH;
			break;
		case 8:
			name = CommonHelper.PUSH_GETUI_CHANNEL_SWITCH;
			break;
		case 64:
			name = CommonHelper.PUSH_VIVO_CHANNEL_SWITCH;
			break;
		}
		return name;
	}
	
	/**
	 * Not final, so other code can assign a different key at run time.
	 */
	public static String HIIDO_APP_KEY = "YOUR_HIIDO_APP_KEY";//hiido用的key
	public static final String HIIDO_START_ACTIVITY_EVENT_ID = "StartActivityEventId";
	public static final String HIIDO_LOGIN_PUSH_RES__EVENT_ID = "LoginPushResEventId";
	public static final String HIIDO_YY_TOKEN_RES_EVENT_ID = "YyTokenResEventId";
	public static final String HIIDO_UMENG_TOKEN_RES_EVENT_ID = "UmengTokenResEventId";
	public static final String HIIDO_GETUI_TOKEN_RES_EVENT_ID = "GeTuiTokenResEventId";
	public static final String HIIDO_XIAOMI_TOKEN_RES_EVENT_ID = "XiaomiTokenResEventId";
	public static final String HIIDO_HUAWEI_TOKEN_RES_EVENT_ID = "HuaweiTokenResEventId";
	public static final String HIIDO_OPPO_TOKEN_RES_EVENT_ID = "OppoTokenResEventId";
	public static final String HIIDO_MEIZU_TOKEN_RES_EVENT_ID = "MeizuTokenResEventId";
	public static final String HIIDO_APPBIND_RES_EVENT_ID = "AppBindResEventId";
	public static final String HIIDO_APPUNBIND_RES_EVENT_ID = "AppUnBindResEventId";
	public static final String HIIDO_APPBIND_RES_BY_HTTP_EVENT_ID = "AppBindResByHttpEventId";
	public static final String HIIDO_APPUNBIND_RES_BY_HTTP_EVENT_ID = "AppUnBindResByHttpEventId";
	public static final String HIIDO_PUSH_DEVICE_INFO_RES_EVENT_ID = "PushDeviceInfoResEventId";
	public static final String HIIDO_HUAWEI_HMS_VERSION = "HuaweiHmsVersion";
	public static final String HIIDO_YY_CALLBACK_EVENT = "YYCallbackEvt";
	public static final String HIIDO_UMENG_CALLBACK_EVENT = "UmengCallbackEvt";
	public static final String HIIDO_XIAOMI_CALLBACK_EVENT = "XiaomiCallbackEvt";
	public static final String HIIDO_HUAWEI_CALLBACK_EVENT = "HuaweiCallbackEvt";
	public static final String HIIDO_OPPO_CALLBACK_EVENT = "OppoCallbackEvt";
	public static final String HIIDO_MEIZU_CALLBACK_EVENT = "MeizuCallbackEvt";
	public static final String HIIDO_EXECUTE_JOBSCHEDULER_EVENT = "ExecuteJobScheduler";
	public static final String HIIDO_PUSH_MESSAGE_ARRIVED = "PushMessageArrived";
	public static final String HIIDO_PUSH_NOTIFICATION_ARRIVED = "PushNotificationArrived";
	public static final String HIIDO_PUSH_NOTIFICATION_CLICKED = "PushNotificationClicked";
	public static final String HIIDO_REGISTER_UMENG_PUSH = "RegisterUmengPush";
	public static final String HIIDO_REGISTER_HUAWEI_PUSH = "RegisterHuaweiPush";
	public static final String HIIDO_REGISTER_MEIZU_PUSH = "RegisterMeizuPush";
	public static final String HIIDO_REGISTER_OPPO_PUSH = "RegisterOppoPush";
	public static final String HIIDO_REGISTER_XIAOMI_PUSH = "RegisterXiaomiPush";
	
	/**
	 * Keys under which third-party tokens, the push type and the two third-party-push switches are
	 * stored.
	 */
	public static final String DB_KEY_THIRD_PARTY_PUSH_TOKEN = "DBKeyThirdPartyPushToken";
	public static final String DB_KEY_THIRD_PARTY_UMENG_TOKEN = "DBKeyThirdPartyUmengToken";
	public static final String DB_KEY_THIRD_PARTY_TYPE = "DBKeyThirdPartyPushType";
	public static final String DB_KEY_USE_THIRD_PARTY_PUSH_FROM_SRV_CONFIG = "DBKeyUseThirdPartyPushFromSrvConfig";
	public static final String DB_KEY_USE_THIRD_PARTY_PUSH_FROM_APP_CONFIG = "DBKeyUseThirdPartyPushFromAPPConfig";
}
