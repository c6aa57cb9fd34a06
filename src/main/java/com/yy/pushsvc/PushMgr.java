/*
 * Runs a push SDK inside the host app as a single shared manager. The five-argument init reads
 * vendor keys from the app's manifest metadata, sets up logging, the database and lifecycle
 * tracking, and registers Umeng. A background thread then optionally registers Getui and picks at
 * most one system channel (Xiaomi, Huawei, Oppo or Meizu) from the manufacturer and configuration.
 * Delayed tasks on one shared Timer wait for the tokens, then call initYYPush, which reads the
 * tickets, sets mInit and starts and binds PushService. Once mRemoteConnection stores the IPushSvc
 * proxy, the bind, tag, token and report methods forward to it. While the proxy is null they only
 * log, or return false, -1 or null.
 */
package com.yy.pushsvc;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushReceiver;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.taobao.accs.ChannelService;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.pushsvc.impl.KeepAliveActivity;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.receiver.ThirdpartyPushTokenReceiver;
import com.yy.pushsvc.report.PushReporter;
import com.yy.pushsvc.report.PushTokenState;
import com.yy.pushsvc.report.ReportToServerByHttp;
import com.yy.pushsvc.report.TokenRegisterState;
import com.yy.pushsvc.services.GeTuiService;
import com.yy.pushsvc.services.PushGTIntentService;
import com.yy.pushsvc.thirdparty.PushOppoRegisterCallBack;
import com.yy.pushsvc.thirdparty.PushUmengNotificationHandler;
import com.yy.pushsvc.thirdparty.PushUmengPushReceiver;
import com.yy.pushsvc.thirdparty.PushUmengRegisterCallBack;
import com.yy.pushsvc.util.AppInfo;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class PushMgr {
    private static String TAG = "PushMgr";

    /**
     * The single instance, built lazily by getInstace; each caller shares its tokens, tickets and
     * connection state.
     */
    static PushMgr mIntance = null;
    private int mAppKey;
    /**
     * Registration ticket taken from the PushRegUniTicket metadata by initYYPush, hex-converted
     * when longer than 40 bytes; doStartService and appRegister send it to the service.
     */
    private byte[] mTicket;
    /**
     * Account ticket sent with bind, unbind and tag calls; it comes from the PushAuthUniTicket
     * metadata or from the latest non-null ticket passed to a bind or unbind overload.
     */
    private byte[] mAccountTicket;

    /**
     * Read from metadata during init; isSupportOpush needs both key and secret to be non-null, so
     * the Oppo channel is never chosen before init.
     */
    private static volatile String mOppoAppkey = null;
    private static volatile String mOppoAppSecret = null;

    /**
     * Stays "yypush" unless a vendor branch of registerThirdPartyPush replaces it; doStartService
     * attaches tokens only for other values, and appBind uses it to decide whether to persist the
     * account.
     */
    public String mPushType = "yypush";
    /**
     * Delay for the check timers; anything below 5000 ms is raised to 5000, and every vendor
     * branch overwrites it with 18000 before scheduling.
     */
    private long mThirdPartyPushRegisterTimeout = 5000;

    public volatile String mXiaomiAppID = null;
    public volatile String mXiaomiAppKey = null;

    private String mAppVer = "";

    /**
     * Null until setUmengToken delivers a token; the timer tasks treat null as a reason to
     * register Umeng again.
     */
    private volatile byte[] mThirdTokenForNonSys = null;  //投递给非系统
    /**
     * Filled by setThirdPartyToken or by the Huawei getTokenSync thread; the third-party check
     * timer treats null as a vendor token timeout.
     */
    private volatile byte[] mThirdPartyToken = null;      //投递给系统
    public byte[] mThirdPartyNewToken = null;
    /**
     * Components queued by addAppReceiver; doStartService sends them as "AppReceiverList" only
     * when the list is non-empty, so receivers added after a start reach the service on a later
     * start.
     */
    private ArrayList<ComponentName> mAppReceiverList = new ArrayList<ComponentName>();

    /**
     * Cleared by doNotUseXiaomiPush or doNotUseHuaweiPush; both registerThirdPartyPush and
     * isRegGetui read these flags, so clear them before init for the two checks to agree.
     */
    public boolean mUseXiaomiPush = true;
    public boolean mUseHuaweiPush = true;

    public boolean mRegisterUmeng = false;

    /**
     * Kept up to date by the lifecycle callbacks that onAppCreate registers.
     */
    public boolean isForground = false;

    /**
     * Incremented on each schedulerJob call, so every job built in this process gets a new id.
     */
    private int mJobId = 0;

    private PushDBHelper mDBHelper = null;
    /**
     * Makes onAppCreate register its lifecycle callbacks at most once, even if the first context
     * given was not an Application.
     */
    private volatile boolean isAppCreate = false;

    /**
     * Cleared by setJobSchedulerTime when given an out-of-range time; once false, schedulerJob
     * schedules nothing.
     */
    private volatile boolean mIsUseJobSchedulerFlag = true;

    private static volatile String mMeizuAppId = null;
    private static volatile String mMeizuAppKey = null;

    /**
     * Set by start or by the initYYPush thread; init, the check timers and initYYPush all stop
     * early once it is true.
     */
    public volatile boolean mInit = false;
    /**
     * Set on initAllPush's background thread before vendor registration; a later init call returns
     * at once.
     */
    public volatile boolean mPushMgrInit = false;
    /**
     * init sets this to false, which makes initYYPush and resumePush start the service as well as
     * bind it, and makes stopPush stop it.
     */
    private boolean mDestroyOnExit = true;
    /**
     * Null until setPushLogDir; when set it goes into the service intents as "PushLogDir" and into
     * the log config file.
     */
    private String mPushLogDir = null;
    private static final int HANDLER_TYPE_THIRD_PARTY_TOKEN = 1;
    /**
     * Daemon Timer shared by every delayed check; its tasks run one at a time on one thread in
     * schedule order.
     */
    private final Timer mCheckTimer = new Timer(true);

    /**
     * The first call also starts a thread running the PushLog instance, named YY_PushSdk_MainLog;
     * later calls return the same object.
     */
    public static PushMgr getInstace() {
        if (mIntance == null) {
            mIntance = new PushMgr();
            Thread thread = new Thread(PushLog.inst());
            thread.setName("YY_PushSdk_MainLog");
            thread.start();
        }

        return mIntance;
    }

    /**
     * Returns true only when the running-process list has an entry with this pid whose name equals
     * the package name, that is, the main process. If the list is null, the loop throws; the
     * exception is logged and the method returns false.
     */
    private boolean shouldInit(Context context) {
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
                if (info.pid != myPid && mainProcessName.equals(info.processName)) {
                    continue;
                }
            }
        }catch(Exception ex){
            PushLog.inst().log("PushMgr.shouldInit error: " + StringUtil.exception2String(ex));
        }

        return false;
    }
    /**
     * Only set and read through the two accessors below.
     */
    private boolean mLoadLibrary = false;
    public void setLoadLibrary(){
        mLoadLibrary = true;
    }
    public boolean getLoadLibrary(){
        return mLoadLibrary;
    }

    /**
     * Lightweight start path: it keeps the given context as is, reads appKey and starts
     * PushService with whatever ticket is already set. Setting mInit makes later init and
     * initYYPush calls return early.
     */
    public void start(Context context) {
        if (!mInit) {
            mContext = context;

            mAppKey = this.getAppKey();
            this.doStartService(mAppKey);

            mInit = true;
        }
    }

    /**
     * A null directory is ignored. Call this before init, because initPushLog passes mPushLogDir
     * to PushLog and to the log config file.
     */
    public void setPushLogDir(String logDir){
        if(logDir == null){
            return;
        }
        mPushLogDir = logDir;
        PushLog.inst().setupLogDir(logDir);
    }

    /**
     * Overwrites the log config file with the path, writing an empty string for null; errors go to
     * android.util.Log because PushLog may not be set up yet.
     */
    public void setLogPathToFile(String logPath){
        try{
            String LogFile = PushFileHelper.instance().getPushLogConfigFilePath();
            File pushNewFile = new File(LogFile);
            if(logPath == null){
                logPath = "";
            }
            FileWriter fw = new FileWriter(pushNewFile);
            fw.write(logPath);
            fw.close();
            AppInfo.instance().setLogPath(logPath);
        }catch (Exception e){
          Log.e("PushLog",""+e.getMessage());
        }
    }

    /**
     * Does nothing; setup happens in the overloads below.
     */
    public void init(Context context) {
    }

    /**
     * YYPushKit's entry: whether vendor push may be used, then the full init with the Xiaomi keys
     * and app version set before.
     */
    public void init(Context context, boolean useThirdPartyPush) {
        CommonHelper.setThirdPartyPush(useThirdPartyPush);
        // Passes a null token callback and the Xiaomi keys and app version set earlier through
        // their setters, so those setters must run first.
        init(context, null, mXiaomiAppID, mXiaomiAppKey, mAppVer);
    }

    public static boolean isAppMainProcess(Context context) {
        return AppRuntimeUtil.isMainProcess(context);
    }

    // Set once the app's token callback has been answered.
    private volatile boolean mIsUseCallback = false;

    public boolean getIsUseCallback() {
        return mIsUseCallback;
    }

    public void setIsUseCallback() {
        mIsUseCallback = true;
    }

    /**
     * Returns "" when the helper is null or the key is absent. Callers compare against "off", so a
     * missing switch counts as on.
     */
    public String getChannelSwitch(String key, PushDBHelper pushDBHelper) {
        String switchValue = "";
        if (pushDBHelper == null || !pushDBHelper.hasStrKey(key)) {
            return switchValue;
        } else {
            switchValue = pushDBHelper.getStrVal(key);
            return switchValue;
        }
    }

    /**
     * Example: a 48-byte ticket goes through hexStringConvert; a 20-byte ticket is returned as the
     * same array; null stays null, and the callers then replace it with an empty array.
     */
    private byte[] getHexTicket(byte []ticket){
        byte[] bytes = null;
        //A ticket longer than 40 bytes is passed as hexString and gets converted
        if (ticket != null && ticket.length > 40){
            bytes = StringUtil.hexStringConvert(ticket);
        } else if (ticket == null){
            bytes = null;
        } else {
            return ticket;
        }
        return bytes;
    }

    public PushDBHelper getDB() {
        return this.mDBHelper;
    }

    /**
     * Fallback for the vendor channels: after the delay, if still not initialised and online, it
     * either re-registers Umeng and broadcasts to the token receiver (no vendor token yet) or
     * calls initYYPush (vendor token present).
     */
    private void checkThirdPartyPushInitFinishedLater() {
        if (this.mInit) {
            PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater already init");
            return;
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Thread.currentThread().setName("YY_Push_ChkPush");

                if (PushMgr.this.mInit)
                {
                    if (PushMgr.this.mThirdTokenForNonSys == null) {
                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout!");
                    }
                    PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run already init");
                }
                else
                {
                    try {

                        if (NetUtil.isNetworkAvailable(PushMgr.this.mContext)) {
                            PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty token timeout!");

                            if (PushMgr.this.mThirdPartyToken == null) {
                                PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty token timeout!");
                                // Umeng is registered again only when its token is missing, unless
                                // this device uses the Oppo channel with the umeng switch off.
                                if (PushMgr.this.mThirdTokenForNonSys == null) {//umeng token没获取到 就再去注册umeng推送
                                    //判断oppo渠道的umeng开关 决定是否注册友盟推送
                                    if (PushMgr.this.isSupportOpush(mContext) && getChannelSwitch("umeng", PushMgr.this.mDBHelper).equals("off")) {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, channelSwitch is off, dont register umeng!");
                                    } else {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout, call the RegisterUmengSdk again!");
                                        PushAgent.getInstance(PushMgr.this.mContext).register(new PushUmengRegisterCallBack());
                                    }
                                }

                                // Uses the action that registerThirdPartyTokenReceiver listens
                                // for; setPackage keeps the broadcast inside this app, so
                                // mThirdPartyPushTokenReceiver handles the missing-token case.
                                Intent intent = new Intent(CommonHelper.getPushMgrTokenReceiverAction());
                                intent.setPackage(PushMgr.this.mContext.getPackageName());
                                PushMgr.this.mContext.sendBroadcast(intent);
                            } else {
                                if (PushMgr.this.mThirdTokenForNonSys == null) {
                                    //判断oppo渠道的umeng开关 决定是否注册友盟推送
                                    if (PushMgr.this.isSupportOpush(mContext) && getChannelSwitch("umeng", PushMgr.this.mDBHelper).equals("off")) {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, channelSwitch is off, dont register umeng!");
                                    } else {
                                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get umeng token timeout, call the RegisterUmengSdk again!");
                                        PushAgent.getInstance(PushMgr.this.mContext).register(new PushUmengRegisterCallBack());
                                    }
                                }

                                PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, get thirdparty and umeng token success, begin initYYPush!");
                                // Proceeds with the vendor token even if the Umeng token has not
                                // arrived; the Umeng registration above runs in parallel.
                                PushMgr.this.initYYPush();
                            }
                        } else {
                            PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, net is disable, check later");
                            // Without network the check is rescheduled on the same Timer with the
                            // same delay. This repeats until the network returns or mInit becomes
                            // true.
                            checkThirdPartyPushInitFinishedLater();
                        }
                    } catch (Exception e) {
                        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater in run, error: " + StringUtil.exception2String(e));
                    }
                }
            }
        };

        // Example: after a vendor branch sets 18000 the wait is 18000 ms; a configured 3000 still
        // waits 5000 ms.
        long t = 5000;
        if (mThirdPartyPushRegisterTimeout > 5000) {
            t = mThirdPartyPushRegisterTimeout;
        }

        PushLog.inst().log("PushMgr.checkThirdPartyPushInitFinishedLater register timeout=" + t);
        mCheckTimer.schedule(task, t);
    }

    /**
     * Used when no vendor channel is chosen. After the delay, if online, it retries Umeng when the
     * token is missing, queues one more check through checkUmengToken, and calls initYYPush either
     * way.
     */
    private void checkUmengPushInitFinishedLater() {
        if (this.mInit) {
            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater already init");
            return;
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Thread.currentThread().setName("YY_Push_ChkuPush");

                if (PushMgr.this.mInit) {
                    PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run already init");
                } else {
                    try {

                        if (NetUtil.isNetworkAvailable(PushMgr.this.mContext)) {
                            // Decodes the token bytes with the platform charset for the log, or
                            // prints "null".
                            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, mThirdTokenForNonSys = " + new String(PushMgr.this.mThirdTokenForNonSys == null ? "null".getBytes() : PushMgr.this.mThirdTokenForNonSys));

                            if (PushMgr.this.mThirdTokenForNonSys == null) {
                                PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, get umeng token timeout, begin to RegisterUmengSdk again!");
                                PushAgent.getInstance(PushMgr.this.mContext).register(new PushUmengRegisterCallBack());

                                // Schedules another registration attempt one more delay later;
                                // initYYPush below does not wait for it.
                                checkUmengToken();
                            }

                            initYYPush();
                        } else {
                            PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, net is disable, check later");
                            // Offline: reschedules itself with the same delay until the network
                            // returns or mInit becomes true.
                            checkUmengPushInitFinishedLater();
                        }
                    } catch (Exception e) {
                        PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater in run, error: " + StringUtil.exception2String(e));
                    }
                }
            }
        };

        long t = 5000;
        if (mThirdPartyPushRegisterTimeout > 5000) {
            t = mThirdPartyPushRegisterTimeout;
        }

        PushLog.inst().log("PushMgr.checkUmengPushInitFinishedLater register timeout=" + t);
        mCheckTimer.schedule(task, t);
    }

    /**
     * One extra delayed Umeng registration if the token is still null. It ignores mInit and does
     * not reschedule, so it fires once per call.
     */
    private void checkUmengToken() {
        long t = 5000;

        if (mThirdPartyPushRegisterTimeout > 5000) {
            t = mThirdPartyPushRegisterTimeout;
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Thread.currentThread().setName("YY_Push_UToken");

                if(mThirdTokenForNonSys == null) {
                    PushAgent.getInstance(mContext).register(new PushUmengRegisterCallBack());
                } else {
                    PushLog.inst().log("PushMgr.checkUmengToken, umengtoken is not null");
                }
            }
        };

        mCheckTimer.schedule(task, t);
    }

    /**
     * Only the no-vendor path keeps this value, because each vendor branch of
     * registerThirdPartyPush resets it to 18000. Values below 5000 act as 5000, and it must be set
     * before registration runs.
     */
    public void setThirdPartyPushRegisterTimeout(long timeout) {
        mThirdPartyPushRegisterTimeout = timeout;
    }

    /**
     * Returns false only when mContext or Build.MANUFACTURER is null; initAllPush then calls
     * initYYPush directly. Otherwise the first matching branch (Xiaomi, Huawei, Oppo, Meizu,
     * fallback) registers and schedules a check timer that later leads to initYYPush. It returns
     * true, and the expected channel tags go to TokenRegisterState.
     */
    @SuppressWarnings("deprecation")
    private boolean registerThirdPartyPush()
    {
        if (this.mContext == null) {
            PushLog.inst().log("PushMgr.registerThirdPartyPush context is null");
            return false;
        }

        if (Build.MANUFACTURER != null) {

            Set<String> regedPushTag = new HashSet<String>();

            boolean isMiui = false;
            // isMiUi throws IOException only when closing the stream fails; the flag then stays
            // false.
            try {
                isMiui = isMiUi();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Needs the exact manufacturer string "Xiaomi", both Xiaomi keys, a MIUI build and
            // mUseXiaomiPush, all at once.
            if (Build.MANUFACTURER.equals("Xiaomi") && this.mXiaomiAppID != null && this.mXiaomiAppKey != null && isMiui && mUseXiaomiPush) {
                PushLog.inst().log("PushMgr.registerThirdPartyPush, register xiaomi push, manufacturer=" + Build.MANUFACTURER);
                this.mPushType = "Xiaomi";
                CommonHelper.setPushType("Xiaomi");
                MiPushClient.registerPush(this.mContext, this.mXiaomiAppID, this.mXiaomiAppKey);

                PushReporter.getInstance().reportReturnCodeToMetrics("Mitokenstate","MiTokenReqCnt"); //Metrics: Mi token counter
                PushReporter.getInstance().newReportSucEvtToHiido(0L, "RegisterXiaomiPush", null);

                // Overrides any caller timeout so the check waits 18 s for the vendor token.
                this.mThirdPartyPushRegisterTimeout = 18000;
                checkThirdPartyPushInitFinishedLater();

                regedPushTag.add("Xiaomi");
                regedPushTag.add("Umeng");
            } else if (Build.MANUFACTURER.equals("HUAWEI")
                            && mUseHuaweiPush
                            && isSupportHms(mContext)) {
                PushLog.inst().log("PushMgr.registerThirdPartyPush register huawei push, manufacturer=" + Build.MANUFACTURER);
                this.mPushType = "HUAWEI";
                CommonHelper.setPushType("HUAWEI");
                // The client is kept in the field because getTokenSync reads it. onConnected
                // triggers the token fetch, which fills mThirdPartyToken asynchronously before or
                // after the 18 s check.
                client = new HuaweiApiClient.Builder(mContext)
                                .addApi(HuaweiPush.PUSH_API)
                                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                                    @Override
                                    public void onConnected() {
                                        PushLog.inst().log(TAG + ".registerThirdPartyPush HuaweiApiClient 连接成功");
                                        getTokenSync();
                                    }

                                    @Override
                                    public void onConnectionSuspended(int cause) {
                                        PushLog.inst().log(TAG + ".registerThirdPartyPush HuaweiApiClient 连接断开");
                                    }
                                })

                                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                                    @Override
                                    public void onConnectionFailed(ConnectionResult result) {
                                        PushLog.inst().log(TAG + ".registerThirdPartyPush HuaweiApiClient连接失败，错误码："
                                                + result.getErrorCode());
                                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                                            result.getErrorCode();
                                        }
                                    }
                                })
                                .build();
                client.connect();

                PushReporter.getInstance().newReportSucEvtToHiido(0L, "RegisterHuaweiPush", null);
                PushReporter.getInstance().reportReturnCodeToMetrics("Hwtokenstate","HwTokenReqCnt");  //Metrics: Huawei token counter.

                this.mThirdPartyPushRegisterTimeout = 18000;
                checkThirdPartyPushInitFinishedLater();

                regedPushTag.add("HUAWEI");
                regedPushTag.add("Umeng");
            } else if (isSupportOpush(mContext) && !getChannelSwitch("oppo", mDBHelper).equals("off")) {
                PushLog.inst().log("PushMgr.registerThirdPartyPush register oppo push, manufacturer=" + Build.MANUFACTURER);

                PushReporter.getInstance().newReportSucEvtToHiido(0L, "RegisterOppoPush", null);
                PushReporter.getInstance().reportReturnCodeToMetrics("Oppotokenstate", "OppoTokenReqCnt"); //Metrics: Oppo token counter.

                registerOPushSdk(mContext);
                this.mPushType = "OPPO";
                CommonHelper.setPushType("OPPO");
                this.mThirdPartyPushRegisterTimeout = 18000;
                checkThirdPartyPushInitFinishedLater();

                // Matches the timer tasks, which skip Umeng re-registration for Oppo when this
                // switch is off, so no Umeng token is expected.
                if (!getChannelSwitch("umeng", mDBHelper).equals("off")) {//判断umeng渠道推送开关
                    regedPushTag.add("Umeng");
                }

                regedPushTag.add("OPPO");
            } else if (isSupportMeizuPush(mContext)){
                PushLog.inst().log("PushMgr.registerThirdPartyPush register meizu push, manufacture=" + Build.MANUFACTURER);
                PushReporter.getInstance().newReportSucEvtToHiido(0L, "RegisterMeizuPush", null);
                PushReporter.getInstance().reportReturnCodeToMetrics("Meizutokenstate", "MeizuTokenReqCnt");

                PushManager.enableCacheRequest(mContext, false);
                PushManager.register(mContext, mMeizuAppId, mMeizuAppKey);
                this.mPushType = "Meizu";
                CommonHelper.setPushType("Meizu");
                this.mThirdPartyPushRegisterTimeout = 18000;
                checkThirdPartyPushInitFinishedLater();

                regedPushTag.add("Meizu");
                regedPushTag.add("Umeng");
            } else {
                // No system channel: only Umeng, and Getui if enabled, are expected, so the Umeng
                // check timer is used instead.
                PushLog.inst().log("PushMgr.registerThirdPartyPush not use third party push, manufacturer=" + Build.MANUFACTURER + ", before checkUmengPushInitFinishedLater, mThirdTokenForNonSys = " + new String(mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys));

                checkUmengPushInitFinishedLater();
                // registerGetuiSdk runs earlier on the same initAllPush thread, so this flag is
                // already final here.
                if(isRegisterGetuiPush) {
                    regedPushTag.add("GeTui");

                }

                regedPushTag.add("Umeng");
            }

            // Receives the set of channels whose tokens should arrive, for example {"Xiaomi",
            // "Umeng"} on a MIUI device.
            TokenRegisterState.getInstance().doStateCheck(regedPushTag);
            return true;
        } else {
            PushLog.inst().log("PushMgr.registerThirdPartyPush not use third party push, manufacturer=" + Build.MANUFACTURER);
            return false;
        }
    }

    /**
     * Main entry. It returns early once mPushMgrInit or mInit is set, and only registers Umeng in
     * the ChannelService process. The order below matters: mContext must exist before getAppKey
     * and registerThirdPartyTokenReceiver, and mDBHelper before initAllPush reads the channel
     * switches.
     */
    public void init(Context context, YYPushToken.IYYPushTokenCallback cb, String xiaomiAppID, String xiaomiAppKey,String appVer) {

       if (mPushMgrInit) {
            PushLog.inst().log("PushMgr.init already Init");
            return;
        }

        if (mInit) {
            PushLog.inst().log("PushMgr.init mInit=" + mInit);
            return;
        }

        // In the ChannelService process the rest is skipped, so mContext, mDBHelper and mInit stay
        // unset there and onMsgReceived and similar calls only log.
        if (isChannelServiceProcess(context)) {
            Log.e(TAG, "init: channel process register umengsdk.");
            RegisterUmengSdk(context);
            return;
        }
        // Reads the Oppo and Meizu keys and the app version before any channel decision;
        // isSupportOpush and isSupportMeizuPush return false until these fields are filled.
        setPushSdkVer(context);
        initPushLog(context);
        PushLog.inst().log("PushMgr.init, begin register push.");
       this.mXiaomiAppID = xiaomiAppID;
        this.mXiaomiAppKey = xiaomiAppKey;
        this.mOppoAppkey = getOpushAppkey(context);
        this.mOppoAppSecret = getOpushAppSecret(context);
        this.mMeizuAppId = getMeizuPushAppId(context);
        this.mMeizuAppKey = getMeizuPushAppKey(context);
        this.mAppVer = appVer;
        this.mContext = context.getApplicationContext();
        // The database gets the context as passed, while mContext is the application context.
        this.mDBHelper = new PushDBHelper(context);
        YYPushToken.getInstance().register(cb);
        // Gets the raw context; the lifecycle callbacks are registered only if it is the
        // Application itself.
        onAppCreate(context);       //判断用户前后台切换
        mDestroyOnExit = false;
        this.mAppKey = this.getAppKey();
        registerThirdPartyTokenReceiver();
        initAllPush(context);
    }

    /**
     * Umeng is registered in every process that reaches here. In the Getui service process
     * (":pushservice") nothing else runs. Elsewhere a background thread does the reporter, Getui,
     * HMS version, token report and job setup, then chooses the vendor channel.
     */
    private void initAllPush(Context context) {
        PushLog.inst().log("PushMgr.initAllPush, android version = " + android.os.Build.VERSION.SDK_INT);
        if (isGtServiceProcess(context)) {
            RegisterUmengSdk(context);
        } else {
            RegisterUmengSdk(context);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    PushReporter.getInstance().init(context);
                    //register getui
                    registerGetuiSdk(context);

                    if (android.os.Build.MANUFACTURER != null && android.os.Build.MANUFACTURER.equals("HUAWEI")) {
                        uploadHmsVersion(context);
                    }
                    PushTokenState.getInstance().doReportTask();
                    schedulerJob(context);
                    // Set before vendor registration, so a second init returns early even while
                    // the channel is still being chosen.
                    mPushMgrInit = true;
                    PushLog.inst().log("PushMgr.initAllPush manufacturer=" + Build.MANUFACTURER);
                    // When a channel was chosen, initYYPush is left to the check timer it
                    // scheduled.
                    if (!registerThirdPartyPush()) {
                        initYYPush();
                    }
                }
            }).start();
        }
    }

    /**
     * The lock covers only thread creation; the mInit check and assignment run on the new thread,
     * and any caller may trigger it more than once before mInit is set.
     */
    public synchronized void initYYPush() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (PushMgr.this.mInit) {
                    PushLog.inst().log("PushMgr.initYYPush already init");
                    return;
                }

                PushLog.inst().log("PushMgr.initYYPush");

                byte[] ticket = PushMgr.this.getRegisterTicket();
                //A ticket longer than 40 bytes is passed as hexString and gets converted
                if (ticket != null && ticket.length > 40){
                    PushMgr.this.mTicket = StringUtil.hexStringConvert(ticket);
                } else if (ticket == null){
                    PushMgr.this.mTicket = "".getBytes();
                }
                else {
                    PushMgr.this.mTicket = ticket;
                }
                // Same rule as mTicket: a value over 40 bytes is converted and null becomes an
                // empty array.
                PushMgr.this.mAccountTicket = PushMgr.this.getAccountTicket();
                if (PushMgr.this.mAccountTicket != null && PushMgr.this.mAccountTicket.length > 40) {
                    PushMgr.this.mAccountTicket = StringUtil.hexStringConvert(PushMgr.this.mAccountTicket);
                } else if (PushMgr.this.mAccountTicket == null) {
                    PushMgr.this.mAccountTicket = "".getBytes();
                }

                // Set before binding so running timer tasks and later init calls see the SDK as
                // initialised.
                PushMgr.this.mInit = true;
                // After the five-argument init has run, mDestroyOnExit is false, so the
                // start-and-bind branch runs.
                if (shouldInit(PushMgr.this.mContext) && PushMgr.this.mDestroyOnExit) {
                    PushLog.inst().log("PushMgr.init bind service");
                    PushMgr.this.doBindService();
                } else {
                    PushLog.inst().log("PushMgr.init start and bindservice");
                    PushMgr.this.doStartService(PushMgr.this.mAppKey);
                    PushMgr.this.doBindService();
                }
            }
        });

        thread.start();

    }


    public void addBroadcastAction(BroadcastAction action) {
        PushAppMsgHandler.getInstance().addBroadcastAction(action);
    }

    public void removeBroadcastAction(BroadcastAction action) {
        PushAppMsgHandler.getInstance().removeBroadcastAction(action);
    }

    /**
     * Binds to PushService using the PushServiceAction metadata as the action, or
     * "com.yy.pushsvc.IPushSvc" when it is absent. The proxy arrives later in mRemoteConnection.
     * The method returns 0 whatever happens, and failures are only logged.
     */
    private int doBindService() {
        try {
            PushLog.inst().log("PushMgr.doBindService");

            String action = this.getPushAction();

            if (action == null) {
                action = "com.yy.pushsvc.IPushSvc";
            }

            Intent intent = new Intent(this.mContext, PushService.class);
            intent.setAction(action);
            if (mPushLogDir != null) {
                intent.putExtra("PushLogDir",
                        mPushLogDir);
            }
            this.mContext.bindService(intent, this.mRemoteConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.doBindService error: " + StringUtil.exception2String(e));
        }

        return 0;
    }

    /**
     * Builds the start intent from the current state: AppID only if non-zero, the ticket, log
     * directory and receivers if set, and the tokens only when mPushType is not "yypush". If
     * startService returns null it reports "doStartService-failed" over HTTP; otherwise a check 5
     * s later reports "SvcNotRunningAfter5Sec" when the service is not running. It returns 0.
     */
    private int doStartService(int appKey) {
        try {
            PushLog.inst().log("PushMgr.doStartService");

            Intent intent = new Intent(this.mContext, PushService.class);

            if (appKey != 0) {
                intent.putExtra("AppID", appKey);
            }
            if (mTicket != null) {
                intent.putExtra("AppTicket", mTicket);
            }

            if (mPushLogDir != null) {
                intent.putExtra("PushLogDir", mPushLogDir);
            }

            if (mAppReceiverList != null && mAppReceiverList.size() > 0) {
                intent.putExtra("AppReceiverList", mAppReceiverList);
            }

            intent.putExtra("TestFlag",CommonHelper.getTestFlag());
            if (mThirdPartyToken != null && !mPushType.equals("yypush")) {
                intent.putExtra("ThirdPartyToken", mThirdPartyToken);
            }

            if (mThirdTokenForNonSys != null && !mPushType.equals("yypush")) {
                intent.putExtra("UmengToken", mThirdTokenForNonSys);
            }
            intent.putExtra("PushType", mPushType);

            ComponentName comp = this.mContext.startService(intent);

            if (comp == null) {
                reportInfoToServerByHttp("doStartService-failed");
            } else {
               final Context context = this.mContext;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            Thread.currentThread().setName("YY_Push_StartSvc");

                            if (context == null) {
                                PushLog.inst().log("PushMgr.doStartService start service, context is null");
                            } else {
                                String pkgName = context.getPackageName();
                                // A result of 0 from isSvcRunning is treated as the service not
                                // running.
                                if (context != null && pkgName != null && AppPackageUtil.isSvcRunning(context, pkgName, PushService.class.getName()) == 0) {
                                    PushLog.inst().log("PushMgr.doStartService start service failed");
                                    reportInfoToServerByHttp("SvcNotRunningAfter5Sec");
                                } else {
                                    PushLog.inst().log("PushMgr.doStartService start service success");
                                }
                            }
                        } catch(Exception e) {
                            PushLog.inst().log("PushMgr.doStartService start service failed: " + StringUtil.exception2String(e));
                        }
                    }
                };

                mCheckTimer.schedule(task, 5000);
            }
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.doStartService start service error: " + StringUtil.exception2String(e));
        }

        return 0;
    }

    /**
     * Does nothing while CommonHelper's push type is "Xiaomi". With mDestroyOnExit true it only
     * unbinds, and only when a proxy exists; otherwise it unbinds and also stops PushService.
     */
    public int stopPush() {
        if (!CommonHelper.getPushType().equals("Xiaomi")) {
            PushLog.inst().log("PushMgr.stopPush in stop Push, destroyOnExit = " + mDestroyOnExit);
            if (this.mDestroyOnExit == true) {
                if (this.mRemoteService != null) {
                    this.mContext.unbindService(this.mRemoteConnection);
                }
            } else {
                PushLog.inst().log("PushMgr.stopPush try to stop service.");

                this.mContext.unbindService(this.mRemoteConnection);

                Intent intent = new Intent(this.mContext, PushService.class);
                this.mContext.stopService(intent);
            }
        }
        return 0;
    }

    /**
     * The Xiaomi type resumes through the Xiaomi client; other types repeat initYYPush's choice of
     * bind-only or start-and-bind.
     */
    public int resumePush() {
        if (CommonHelper.getPushType().equals("Xiaomi")) {
            MiPushClient.resumePush(this.mContext, null);
        } else if (mDestroyOnExit) {
            PushLog.inst().log("PushMgr.resumePush bind service");
            doBindService();
        } else {
            doStartService(mAppKey);
            PushLog.inst().log("PushMgr.resumePush start and bind service");
            doBindService();
        }

        return 0;
    }

    /**
     * Returns -1 when no proxy is bound or the remote call throws.
     */
    public int getVersion() {
        if (this.mRemoteService != null) {
            try {
                return this.mRemoteService.getVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Reads appKey from metadata again on every call and sends mTicket; it does nothing without a
     * proxy.
     */
    public void appRegister() {
        PushLog.inst().log("PushMgr.appRegister app register check service:" + (this.mRemoteService != null));

        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appRegister pushmgr app registed");
                this.mRemoteService.appRegister(this.getAppKey(), this.mTicket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void appDeregister() {
        if (this.mRemoteService != null) {
            try {
                this.mRemoteService.appDeregister(this.getAppKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param account
     * @param ticket
     * @return false if the remote service is unavailable or the call fails, true if send success.
     */
    public boolean appBind(String account, byte[] ticket) {
        PushLog.inst().log("PushMgr.appBind, acc=" + account + ", ticket.size=" + ((null != ticket) ? ticket.length:"null"));
        //Always use the latest ticket passed, just ignore the given one if the param is null.
        if (ticket != null) {
            // The stored ticket stays for later calls, including setTag and delTag, which also
            // send mAccountTicket.
            mAccountTicket = getHexTicket(ticket);

            if (mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appBind(account);
    }

    /**
     * Sends the bind with multi=false, the app version and the Umeng token. When there is no
     * vendor token it first replaces the persisted account, but only for a non-empty account other
     * than "0" that differs from the stored one.
     */
    public boolean appBind(String account) {
        PushLog.inst().log("PushMgr.appBind, acc=" + account);

        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appBind ticket.length=" +
                        ((null != mAccountTicket) ? mAccountTicket.length: 0)
                        + ", before PushService.appBind mThirdTokenForNonSys = " + new String(mThirdTokenForNonSys == null ? "null".getBytes() : mThirdTokenForNonSys) +
                        ", mThirdPartyToken = " + new String(mThirdPartyToken == null ? "null".getBytes() : mThirdPartyToken));

                if (mThirdPartyToken == null) {
                    String accountTmp = this.getAccountFromPersistence();

                    //only the account change the new account save to DB.
                    if (account != null && !account.equals("") && !account.equals("0")
                            && !account.equals(accountTmp)) {
                        if (accountTmp != null) {
                            this.removeAccountFromDB(accountTmp);
                        }

                        // Example: stored "1001", new "1002", type "yypush", Umeng token present:
                        // "1001" is removed and "1002" is not saved. Vendor types and Umeng-less
                        // "yypush" do save it.
                        if (mPushType.equals("Xiaomi")) {
                            this.savePushAccountToPersistence(account);
                        } else if (mPushType.equals("HUAWEI")) {
                            this.savePushAccountToPersistence(account);
                        } else if (mPushType.equals("OPPO")) {
                            this.savePushAccountToPersistence(account);
                        } else if (mPushType.equals("Meizu")) {
                            this.savePushAccountToPersistence(account);
                        } else if (mThirdTokenForNonSys == null) {
                            this.savePushAccountToPersistence(account);
                        }
                    }
                }
                this.mRemoteService.appBind(this.getAppKey(), account, this.mAccountTicket, false, mAppVer,this.mThirdTokenForNonSys);

            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appBind error: " + StringUtil.exception2String(e));
                return false;
            }

            return true;
        } else {
            PushLog.inst().log("PushMgr.appBind mRemoteService == null");
        }

        return false;
    }

    /**
     * @param account
     * @param ticket
     * @return false if the remote service is unavailable or the call fails, true if send success.
     */
    public boolean appMultiBind(String account, byte[] ticket) {
        PushLog.inst().log("PushMgr.appMultiBind, acc=" + account + ", ticket.size=" + ((null != ticket) ? ticket.length:"null"));
        //Always use the latest ticket passed, just ignore the given one if the param is null.
        if (ticket != null) {
            mAccountTicket = getHexTicket(ticket);

            if (mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appMultiBind(account);
    }

    /**
     * Same remote call as appBind but with multi=true, and it never touches the persisted account.
     */
    public boolean appMultiBind(String account) {
        PushLog.inst().log("PushMgr.appMultiBind, acc=" + account);

        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appMultiBind ticket.length=" +
                        ((null != mAccountTicket) ? mAccountTicket.length: 0));

                this.mRemoteService.appBind(this.getAppKey(), account, this.mAccountTicket, true, mAppVer,this.mThirdTokenForNonSys);

            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appMultiBind error: " + StringUtil.exception2String(e));
                return false;
            }

            return true;
        } else {
            PushLog.inst().log("PushMgr.appMultiBind mRemoteService == null");
        }

        return false;
    }

    public boolean appMultiUnbind(String account, byte[] ticket) {
        PushLog.inst().log("PushMgr.appMultiUnbind, acc=" + account + ", ticket.size=" + ((null != ticket) ? ticket.length:"null"));
        //Always use the latest ticket passed, just ignore the given one if the param is null.
        if (ticket != null) {
            mAccountTicket = getHexTicket(ticket);

            if (mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appMultiUnbind(account);
    }

    /**
     * Calls the remote appUnbind with multi=true; false means no proxy or a remote exception.
     */
    public boolean appMultiUnbind(String account) {
        PushLog.inst().log("PushMgr.appMultiUnbind, acc=" + account);

        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appMultiUnbind ticket.length=" +
                        ((null != mAccountTicket) ? mAccountTicket.length: 0));

                this.mRemoteService.appUnbind(this.getAppKey(), account, this.mAccountTicket, true);

            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appMultiUnbind error: " + StringUtil.exception2String(e));
                return false;
            }

            return true;
        } else {
            PushLog.inst().log("PushMgr.appMultiUnbind mRemoteService == null");
        }

        return false;
    }

    public boolean appUnbind(String account, byte[] ticket) {
        PushLog.inst().log("PushMgr.appUnbind, acc=" + account + ", ticket.size=" + ((null != ticket) ? ticket.length:"null"));
        //Always use the latest ticket passed, just ignore the given one if the param is null.
        if (ticket != null) {
            mAccountTicket = getHexTicket(ticket);

            if (mAccountTicket == null) {
                mAccountTicket = "".getBytes();
            }
        }

        return appUnbind(account);
    }

    /**
     * Single-account unbind (multi=false); it returns true only after the remote call returns.
     */
    public boolean appUnbind(String account) {
        PushLog.inst().log("PushMgr.appUnbind, acc=" + account);

        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log("PushMgr.appUnbind ticket.length=" +
                        ((null != mAccountTicket) ? mAccountTicket.length: 0));

                this.mRemoteService.appUnbind(this.getAppKey(), account, this.mAccountTicket, false);
                return true;
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.appUnbind error: " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.appUnbind mRemoteService == null");
        }

        return false;
    }

    /**
     * Stores state 2 for the message id; before init, or in the ChannelService process, the
     * database is null and this only logs.
     */
    public void onMsgReceived(long msgID) {
        if (mDBHelper != null) {
            try {
                PushLog.inst().log(
                        "PushMgr.onMsgReceived, msgid="
                                + (msgID));
                mDBHelper.addMsgState(msgID,
                        2L);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.onMsgReceived: " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.onMsgReceived mDBHelper == null");
        }
    }

    /**
     * Stores state 4 for the message id, in the same table that onMsgReceived writes.
     */
    public void onMsgOpened(long msgID) {
        if (mDBHelper != null) {
            try {
                PushLog.inst().log("PushMgr.onMsgOpened, msgid=" + msgID);
                mDBHelper.addMsgState(msgID,
                        4L);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.onMsgOpened error: " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.onMsgOpened mDBHelper == null");
        }
    }

    /**
     * Reads the integer "appKey" metadata through mContext, which must already be set. It gives 0
     * when the key is absent or on any error, such as null metaData, and doStartService then omits
     * AppID.
     */
    private int getAppKey() {
        int ret = 0;

        try {
            ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            ret = bundle.getInt("appKey");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getAppKey error: " + StringUtil.exception2String(e));
        }

        return ret;
    }

    /**
     * Null when the metadata is absent; doBindService then uses its default action.
     */
    private String getPushAction() {
        String ret = null;

        try {
            ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            ret = bundle.getString("PushServiceAction");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getPushAction error: " + StringUtil.exception2String(e));
        }

        return ret;
    }

    /**
     * Bytes of the PushRegUniTicket metadata string in the platform charset, or null when it is
     * missing; initYYPush turns null into an empty array.
     */
    private byte[] getRegisterTicket() {
        String ret = null;

        try {
            ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            ret = bundle.getString("PushRegUniTicket");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getRegisterTicket error: " + StringUtil.exception2String(e));
        }

        if (ret != null) {
            return ret.getBytes();
        }

        return null;
    }

    /**
     * Same as getRegisterTicket for the PushAuthUniTicket metadata.
     */
    private byte[] getAccountTicket() {
        String ret = null;

        try {
            ApplicationInfo ai = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            ret = bundle.getString("PushAuthUniTicket");
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.getAccountTicket error: " + StringUtil.exception2String(e));
        }

        if (ret != null) {
            return ret.getBytes();
        }

        return null;
    }

    public void test() {
        Log.e("test", "test!!! PushMgr test");
        if (this.mRemoteService != null) {
            try {
                this.mRemoteService.test();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            Log.e("test", "test!!! PushMgr.test mRemoteService == null");
        }
    }

    /**
     * The log shows the length of mTicket, but the remote call sends mAccountTicket with mAppVer
     * and appendFlag.
     */
    public void setTag(List<String> tags, boolean appendFlag){
        PushLog.inst().log("PushMgr.setTag PushDelTagReq , ticket=" +
                ((null != mTicket) ? mTicket.length:"0") +
                            ", tags.size=" + ((null != tags) ? tags.size():"0") +
                            ", append=" + appendFlag);

        if (this.mRemoteService != null) {
            try {
                this.mRemoteService.setTag(tags, this.mAccountTicket,mAppVer, appendFlag);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.setTag " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    public void delTag(List<String> tags){
        PushLog.inst().log("PushMgr.delTag PushDelTagReq , ticket=" +
                ((null != mTicket) ? mTicket.length:"0") +
                ", tags.size=" + ((null != tags) ? tags.size():"0"));

        if (this.mRemoteService != null) {
            try {
                this.mRemoteService.delTag(tags, this.mAccountTicket);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.delTag " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.delTag mRemoteService == null");
        }
    }

    /**
     * Returns the database verdict; with no database, or when the lookup throws, it returns true,
     * so the message counts as valid.
     */
    public synchronized boolean checkValidMsgId(long msgId) {
        boolean ret = false;
        if (mDBHelper != null) {
            try {
                ret = mDBHelper.checkMsgValidity(msgId);
                if (ret){
                    PushLog.inst().log("PushMgr.checkValidMsgId " + msgId + " is valid");
                    return true;
                } else {
                    PushLog.inst().log("PushMgr.checkValidMsgId " + msgId + " is not valid");
                    return false;
                }
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.checkValidMsgId " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.checkValidMsgId mDBHelper == null");
        }

        return true;
    }

    /**
     * Wraps the id and body in a PushMessage; unique is passed on to PushDBHelper, and errors are
     * only logged.
     */
    public void recordMsg (byte[] msgBody, long msgIdLong, boolean unique) {
        if (mDBHelper != null) {
            try {
                PushMessage pushMsg = new PushMessage();
                pushMsg.msgID = msgIdLong;
                pushMsg.msgBody = msgBody;
                mDBHelper.recordMsg(pushMsg, unique);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.recordMsg "  + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.recordMsg recordMsg == null");
        }

    }


    /**
     * Thin wrapper: errors and a missing database are logged, not thrown.
     */
    public void savePushAccountToPersistence(String account){
        if (mDBHelper != null) {
            try {
                mDBHelper.savePushAccountToPersistence(account);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.savePushAccountToPersistence " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.savePushAccountToPersistence mDBHelper == null");
        }
    }

    /**
     * Returns null when there is no database, no account or an error.
     */
    public String getAccountFromPersistence(){
        String account = null;
        if (mDBHelper != null) {
            try {
                account = mDBHelper.getAccountFromPersistence();
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.getAccountFromPersistence " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.getAccountFromPersistence mDBHelper == null");
        }
        return account;
    }

    /**
     * Returns false when there is no database or the removal throws.
     */
    public boolean removeAccountFromDB(String account){
        boolean ret = false;
        if (mDBHelper != null) {
            try {
                ret = mDBHelper.removeAccountFromDB(account);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.removeAccountFromDB " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.removeAccountFromDB mDBHelper == null");
        }
        return ret;
    }

    /**
     * Returns the token stored in the database, or "" when there is no database or no token, never
     * null.
     */
    public synchronized String getYYTokenFromDbInMainProc() {
        String ret = "";
        if (mDBHelper != null) {
            PushDBHelper.PushDeviceInfo pdi = mDBHelper.getPushDeviceInfo();

            if (pdi != null && null != pdi.mToken) {
                ret = pdi.mToken;
            } else {
                PushLog.inst().log("PushMgr.getYYTokenFromDbInMainProc, get token failed");
            }
        } else {
            PushLog.inst().log("PushMgr.getYYTokenFromDbInMainProc mDBHelper == null");
        }

        return ret;
    }

    /**
     * Parses the stored account as a long. Example: "1002" gives 1002; "abc" throws
     * NumberFormatException, which is caught, so 0 is returned, as it is with no database or no
     * account.
     */
    public synchronized long getAccount() {
        long ret = 0;
        if (mDBHelper != null) {
            try {
                PushDBHelper.PushAccountInfo pdi = mDBHelper.getPushAccountInfoFromDB();
                if (pdi != null && null != pdi.mAccount) {
                    ret = Long.parseLong(pdi.mAccount);
                } else {
                    PushLog.inst().log("PushMgr.getAccount, get Account failed");
                }
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.getAccount " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.getAccount mDBHelper == null");
        }
        return ret;
    }

    /**
     * Forwards to the service while holding this object's lock; without a proxy it only logs.
     */
    public synchronized void reportPushDeviceInfoToPsr(int infoType, byte[] pushInfo) {
        if (this.mRemoteService != null) {
            try {
                PushLog.inst().log( TAG + ".reportPushDeviceInfoToPsr: reqtype = " + infoType);
                this.mRemoteService.reportPushDeviceInfoToPsr(infoType, pushInfo);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.reportDeviceInfoToPsv " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.reportDeviceInfoToPsv mRemoteService == null");
        }
    }

    /**
     * Same forwarding pattern as reportPushDeviceInfoToPsr.
     */
    public synchronized void reportPushMsgStatInfosToPsr(String apkName, long appId, long pushId, long reasonCode, String pkgName) {
        if (this.mRemoteService != null) {
            try {
                this.mRemoteService.reportPushMsgStatInfosToPsr(apkName, appId, pushId, reasonCode, pkgName);
            } catch (Exception e) {
                PushLog.inst().log("PushMgr.reportPushMsgStatInfosToPsr " + StringUtil.exception2String(e));
            }
        } else {
            PushLog.inst().log("PushMgr.reportPushMsgStatInfosToPsr mRemoteService == null");
        }
    }

    public synchronized boolean isGetUmengToken(){
        if (mThirdTokenForNonSys != null) {
            return true;
        }
        return false;
    }

    /**
     * Checks mThirdPartyToken, which any vendor channel fills, including the Huawei token from
     * getTokenSync.
     */
    public synchronized boolean isGetOppoToken(){
        if (mThirdPartyToken != null) {
            return true;
        }
        return false;
    }



    /**
     * Compares this pid with the pid AppPackageUtil reports for the PushService class.
     */
    public static boolean inPushServiceProcess(Context context)
    {
        int pid = android.os.Process.myPid();
        int svcPid = AppPackageUtil.getServicePID(context, PushService.class.getName());

        return pid == svcPid;
    }

    /**
     * Same pid comparison for the ChannelService class.
     */
    public static boolean isChannelServiceProcess(Context context)
    {
        int pid = android.os.Process.myPid();
        int svcPid = AppPackageUtil.getServicePID(context, ChannelService.class.getName());

        return pid == svcPid;
    }

    /**
     * Compares the first line of /proc/<pid>/cmdline with "<package>:pushservice". trim() also
     * strips the trailing NUL characters, since they are below U+0020. Any read error, including
     * an empty file that gives a null line, yields false.
     */
    public static boolean isGtServiceProcess(Context context)
    {
        boolean isgtProcess = false;
        String cmdPath = "/proc/" + android.os.Process.myPid() + "/cmdline";
        File file = new File(cmdPath);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = bufferedReader.readLine();
            if(line.trim().equals(context.getPackageName() + ":pushservice")) {
                isgtProcess = true;
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isgtProcess;
    }
    public void setTestFlag() {
        CommonHelper.setTestFlag(true);
    }
    /**
     * Returns null when no proxy is bound or the remote call throws.
     */
    public String getToken(){
        PushLog.inst().log("PushService.getToken");
        if (this.mRemoteService != null) {
            try {
                return this.mRemoteService.getToken();
            } catch (Exception e) {
                e.printStackTrace();
                PushLog.inst().log("PushService.getToken " + e.toString());
            }
        } else {
            PushLog.inst().log("PushService.getToken return null");
        }

        return null;
    }
    /**
     * Returns the "NotificationPayload" byte-array extra, or null for a null intent or a missing
     * extra.
     */
    public static byte[] getPayloadFromIntent(android.content.Intent data){
        if(data == null)
        {
            return null;
        }
        return data.getByteArrayExtra("NotificationPayload");
    }


    public boolean isInit() {
        return this.mInit;
    }

    /**
     * Needs both the flag and the proxy, which mRemoteConnection sets and clears together.
     */
    public boolean isConnectedToService() {
        return (this.mbConnected && this.mRemoteService != null);
    }

    /**
     * Null components are ignored; the list reaches the service only on the next doStartService.
     */
    public void addAppReceiver(ComponentName comp) {
        PushLog.inst().log("PushService.addAppReceiver enter");
        if (this.mAppReceiverList != null) {
            if (comp != null) {
                PushLog.inst().log("PushService.addAppReceiver add " + comp.toString());
                this.mAppReceiverList.add(comp);
            }
        }
    }

    /**
     * The connected callback stores the proxy; the disconnected callback clears it and immediately
     * starts and rebinds the service.
     */
    private ServiceConnection mRemoteConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            if (boundService == null) {
                PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected unable to conn to svc");
            } else {
                mRemoteService = IPushSvc.Stub.asInterface(boundService);
                mbConnected = true;

                PushLog.inst().log("PushMgr ServiceConnection.onServiceConnected");
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            mRemoteService = null;
            mbConnected = false;

            doStartService(mAppKey);
            doBindService();

            PushLog.inst().log("PushMgr ServiceConnection.onServiceDisconnected");
        }
    };

    /**
     * The application context after init; start keeps whatever context it was given.
     */
    public volatile Context mContext = null;
    private volatile IPushSvc mRemoteService;
    private boolean mbConnected = false;

    /**
     * Collects device and app state into a TreeMap, which sorts the keys, and uploads it on a new
     * thread. Example: two failed uploads and a third success make three report calls with tryCnt
     * going 1, 2, 3. An exception while collecting skips the upload.
     */
    private void reportInfoToServerByHttp(final String reason) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("YY_Push_SrvFail");
                    PushLog.inst().log("PushMgr.reportInfoToServerByHttp in thread to upload info");
                    boolean result = false;
                    TreeMap<String, String> info = new TreeMap<String, String>();
                    info.put("UploadReason", reason);
                    info.put("mac", AppPackageUtil.getMac(mContext.getApplicationContext()));
                    info.put("imei", AppPackageUtil.getDeviceIDFromMobile(mContext.getApplicationContext()));
                    info.put("push_sdk_ver", String.valueOf(CommonHelper.getVersion()));
                    info.put("brand", Build.BRAND);
                    info.put("model", Build.MODEL);
                    info.put("SDKVer", Build.VERSION.SDK);
                    info.put("SysVer", Build.VERSION.RELEASE);
                    info.put("PushSDKType", "0");
                    info.put("AppPkgName", mContext.getApplicationContext().getPackageName());
                    info.put("AppID", String.valueOf(AppPackageUtil.getAppKey(mContext)));
                    info.put("AppRunningState", String.valueOf(AppPackageUtil.getAppRunningStatus(mContext)));
                    PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                    info.put("IsScreenOn", String.valueOf(pm.isScreenOn()));

                    // up to three attempts
                    int tryCnt = 1;
                    result = ReportToServerByHttp.report(
                            mContext.getApplicationContext(),
                            info);
                    while (result == false && tryCnt < 3) {
                        tryCnt++;
                        result = ReportToServerByHttp.report(
                                mContext.getApplicationContext(),
                                info);
                    }
                } catch (Exception e) {
                    PushLog.inst().log("PushMgr.reportInfoToServerByHttp in thread to upload info, upload failed: " + StringUtil.exception2String(e));
                }
            }
        };

        Thread thread = new Thread(task);
        thread.start();

    }

    /**
     * The five-argument init overwrites this with its own parameter; the two-argument init uses
     * the value set here.
     */
    public void setXiaomiAppID(String AppID) {
        this.mXiaomiAppID = AppID;
    }

    public void setXiaomiAppKey(String AppKey) {
        this.mXiaomiAppKey = AppKey;
    }

    /**
     * The five-argument init overwrites mAppVer; bind and setTag calls send the current value.
     */
    public void setAppVer(String appVer){this.mAppVer = appVer;}

    public String getAppVer(){return this.mAppVer;}

    public void doNotUseXiaomiPush() {
        this.mUseXiaomiPush = false;
    }

    public void doNotUseHuaweiPush() {
        this.mUseHuaweiPush = false;
    }

    public boolean GetmRegisterUmeng() {
        return this.mRegisterUmeng;
    }

    /**
     * 设置第三方token
     */
    public void setThirdPartyToken(byte[] newToken) {
        this.mThirdPartyToken = newToken;
    }

    public byte[] getThirdPartyToken() {
        return this.mThirdPartyToken;
    }

    /**
     * The timers and doStartService care only whether this is null; any non-null array counts as a
     * received token.
     */
    public void setUmengToken(byte[] newToken) {
        this.mThirdTokenForNonSys = newToken;
    }

    public byte[] getUmengToken() {
        return this.mThirdTokenForNonSys;
    }

    /**
     * appCount is activities started minus activities stopped. Example: A starts (1), B starts
     * (2), A stops (1, still foreground), B stops (0, background). isAppCreate is set even when
     * the context is not an Application, so a later call with an Application registers nothing.
     */
    public void  onAppCreate(Context context) {
        if(!isAppCreate) {
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    private int appCount = 0;
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        appCount++;
                        if(!isForground){
                            isForground = true;
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }
                    @Override
                    public void onActivityStopped(Activity activity) {
                        appCount--;
                        if(!isForgroundAppValue()){
                            isForground = false;
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                    private boolean isForgroundAppValue() {
                        return appCount>0;
                    }
                });

            }
            isAppCreate = true;
        }
    }
    /**
     * A valid time replaces the shared static defaults; an invalid one turns job scheduling off
     * for good, since nothing here sets the flag back. Call it before init, because schedulerJob
     * runs on init's background thread.
     */
    public void setJobSchedulerTime(int hour,int minute){
        if( hour > 23 || hour < 0 || minute > 59 || minute < 0 ){
          mIsUseJobSchedulerFlag = false;
        }else{
            schedulerHour = hour;
            schedulerMinute = minute;
        }
    }
    /**
     * Default scheduled time is 20:10; calculateSchedulerDelay moves these static fields forward
     * on each call.
     */
    private static int schedulerHour = 20;
    private static int schedulerMinute = 10;


    /**
     * Reads /system/build.prop and returns true if any of the three MIUI properties exists. If
     * reading fails, a manufacturer of "Xiaomi" is taken as MIUI.
     */
    public static boolean isMiUi() throws IOException
    {
        InputStream is = null;
        boolean isMiui = false;
        try {
            Properties prop = new Properties();
            is = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(is);
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                isMiui = true;
            }
        } catch (Exception e) {
            if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
                PushLog.inst().log(TAG + ".isMiUi xiaomiphone exception:" + e);
                isMiui = true;
            } else {
                PushLog.inst().log(TAG + ".isMiUi not xiaomiphone exception:" + e);
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return isMiui;
    }

    /**
     * Besides SDK support, it needs the Oppo key and secret that init reads, so it returns false
     * before init.
     */
    public boolean isSupportOpush(Context context){
        return com.coloros.mcssdk.PushManager.isSupportPush(context) && mOppoAppkey != null && mOppoAppSecret != null;
    }

    /**
     * Depends on the Meizu metadata that init reads, so it returns false before init.
     */
    public boolean isSupportMeizuPush(Context context) {
        return MzSystemUtils.isMeizu(context) && mMeizuAppId != null && mMeizuAppKey != null;
    }

    /**
     * An IllegalArgumentException from the Oppo SDK is only logged; the check timer still runs
     * afterwards.
     */
    private void registerOPushSdk(Context context) {
        try {
            com.coloros.mcssdk.PushManager.getInstance().register(context, mOppoAppkey, mOppoAppSecret, new PushOppoRegisterCallBack());
        } catch (IllegalArgumentException e) {
            PushLog.inst().log("PushMgr.registerOPushSdk, exception:" + e.toString());
        }
    }
    /**
     * The file helper is initialised first because setLogPathToFile asks it for the config file
     * path.
     */
    private void initPushLog(Context context) {
        PushFileHelper.instance().init(context);
        PushLog.inst().setupLogDir(mPushLogDir);
        PushLog.inst().init(context);
        PushLog.inst().setTag("App");
        setLogPathToFile(mPushLogDir);
    }

    /**
     * Returns the delay in minutes until the next target time, after moving the target up to 30
     * minutes later at random.
     */
    private long calculateSchedulerDelay() {
        Time time = new Time();
        time.setToNow();
        int currentHour = time.hour;
        int currentMinute = time.minute;

        int lastHour = currentHour;
        int advanceMinute = 30;
        Random random = new Random();
        // nextInt(min+30) % 31 gives 0..30, so flagMinute lies in [schedulerMinute,
        // schedulerMinute+30]. Example with 23:50: nextInt(80) = 25 gives flag 75, which rolls to
        // hour 0, minute 15.
        int flagMinute = random.nextInt( schedulerMinute + advanceMinute) % (advanceMinute + 1) + schedulerMinute;
        int resultHour = 0;
        int resultMinute = 0;
        if( flagMinute < 60 ){
            resultHour = schedulerHour;
            resultMinute = flagMinute;
        }else{
            resultHour = schedulerHour +1;
            resultHour = resultHour % 24;
            resultMinute = flagMinute % 60;
        }
        // The shifted time is written back to the static fields, so every call starts from the
        // previous result.
        schedulerHour = resultHour;
        schedulerMinute = resultMinute;
        long result = 0;
        PushLog.inst().log("currentHour = " +currentHour
                + ", currentMinute = " +currentMinute
                + ", schedulerHour = " + schedulerHour
                + ", schedulerMinute = " + schedulerMinute);

        // Example: now 14:20 with target 20:25 gives 6*60 - 20 + 25 = 365 minutes.
        if(currentHour >= 0 && currentHour < schedulerHour){
            result = (schedulerHour - lastHour) * 60 - currentMinute + schedulerMinute;
        }else if(currentHour == schedulerHour){
            if(currentMinute < schedulerMinute){
                result = schedulerMinute - currentMinute;
            }else{
                // Example: now 21:05 with target 20:25 gives (24-21)*60 - 5 + 20*60 + 25 = 1400
                // minutes, which is 20:25 the next day.
                result = (24 - lastHour) * 60 - currentMinute + schedulerHour * 60 + schedulerMinute;
            }
        }else{
            result = (24 - lastHour) * 60 - currentMinute + schedulerHour * 60 + schedulerMinute;
        }
        return  result;
    }

    /**
     * Sends the "pushsdkversion" string metadata to CommonHelper; when it is absent the version is
     * left unchanged.
     */
    private void setPushSdkVer(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle.containsKey("pushsdkversion")) {
                CommonHelper.setVersion(bundle.getString("pushsdkversion"));
            } else {
                PushLog.inst().log("AppPackageUtil.getPushSdkVersion metaData has no pushsdkversion");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getPushSdkVersion error: " + StringUtil.exception2String(e));
        }
    }

    /**
     * 获取Oppo推送的appkey
     * @param context
     *
     * @return opush appkey
     */
    private String getOpushAppkey(Context context) {
        String OpushAppkey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle.containsKey("OPUSH_APPKEY")) {
                OpushAppkey = bundle.getString("OPUSH_APPKEY");
            } else {
                PushLog.inst().log("AppPackageUtil.getOpushAppkey metaData has no OPUSH_APPKEY: ");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getOpushAppkey error: " + StringUtil.exception2String(e));
        }

        return OpushAppkey;
    }

    /**
     * 获取Oppo推送的appsecret
     * @param context
     *
     * @return opush appsecret
     */
    private String getOpushAppSecret(Context context) {
        String OpushAppSecret = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle.containsKey("OPUSH_APPSECRET")) {
                OpushAppSecret = bundle.getString("OPUSH_APPSECRET");
            } else {
                PushLog.inst().log("AppPackageUtil.getOpushAppSecret metaData has no OPUSH_APPSECRET");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getOpushAppSecret error: " + StringUtil.exception2String(e));
        }

        return OpushAppSecret;
    }
    /**
     * Registers Getui only when no system channel applies and PUSH_APPID exists; that sets
     * isRegisterGetuiPush for registerThirdPartyPush. Otherwise it disables the Getui PushReceiver
     * component without killing the app.
     */
    private void registerGetuiSdk(Context context) {
        if(isRegGetui(context) && getGetuiAppId(context) !=null) {
            PushLog.inst().log("PushMgr.registerGetuiSdk: register getui push sdk");
            isRegisterGetuiPush = true;
            try {
                // Invoked through reflection with KeepAliveActivity; any Throwable here is
                // swallowed and initialisation goes on.
                Method method =  com.igexin.sdk.PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
                method.setAccessible(true);
                method.invoke(com.igexin.sdk.PushManager.getInstance(), context.getApplicationContext(), KeepAliveActivity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            PushReporter.getInstance().reportReturnCodeToMetrics("Gttokenstate", "GetuiTokenReqCnt");
            com.igexin.sdk.PushManager.getInstance().initialize(context, GeTuiService.class);
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context, PushGTIntentService.class);
        } else {
            ComponentName componentName = new ComponentName(context, PushReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            PushLog.inst().log("PushMgr.registerGetuiSdk: dont register getui push sdk");
        }
    }

    /**
     * Schedules one JobSchedulerService job on Lollipop and later, unless it has been turned off.
     * Example: a delay of 365 minutes gives 21,900 s, a minimum latency of 21,900,000 ms and a
     * deadline 150 s later, at 22,050,000 ms.
     */
    private void schedulerJob(Context context) {
        try {
            PushLog.inst().log(TAG + ".schedulerJob mIsUseJobSchedulerFlag = " + mIsUseJobSchedulerFlag
                    + ", schedulerHour = " + schedulerHour
                    + ", schedulerMinute = " + schedulerMinute);
            if (mIsUseJobSchedulerFlag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ComponentName mServiceComponent = new ComponentName(context, JobSchedulerService.class);
                JobInfo.Builder builder = new JobInfo.Builder(mJobId++, mServiceComponent);
                long result = calculateSchedulerDelay();
                long delay = result * 60;
                builder.setMinimumLatency(delay * 1000);
                builder.setOverrideDeadline((delay + 150) * 1000);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setRequiresDeviceIdle(false);
                builder.setRequiresCharging(false);
                JobScheduler tm = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                tm.schedule(builder.build());
            }
        } catch (Exception e) {
            PushLog.inst().log("PushMgr.schedulerJob exception:" + e);
        }
    }

    /**
     * The id is read with getInt. Example: a numeric value 123456 gives "123456", and a missing
     * key gives null. A non-integer value reads as 0, which gives "0".
     */
    private String getMeizuPushAppId(Context context) {
        String appId = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle.containsKey("MEIZU_APPID")) {
                appId = String.valueOf(bundle.getInt("MEIZU_APPID"));
            } else {
                PushLog.inst().log("AppPackageUtil.getMeizuPushAppId metaData has no MEIZU_APPID");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getMeizuPushAppId error: " + StringUtil.exception2String(e));
        }

        return appId;
    }

    /**
     * Returns null when MEIZU_APPKEY is missing, which keeps the Meizu channel off.
     */
    private String getMeizuPushAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle.containsKey("MEIZU_APPKEY")) {
                appKey = bundle.getString("MEIZU_APPKEY");
            } else {
                PushLog.inst().log("AppPackageUtil.getMeizuPushAppKey metaData has no MEIZU_APPKEY");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getMeizuPushAppKey error: " + StringUtil.exception2String(e));
        }

        return appKey;
    }

    /**
     * Set by registerGetuiSdk and read by registerThirdPartyPush on the same init thread.
     */
    private boolean isRegisterGetuiPush = false;

    // getui is only registered when no system push channel is used
    private boolean isRegGetui(Context context){
        // If isMiUi throws IOException, Getui is not registered.
        boolean flag = false;
        try {
            flag = true;
            if (isMiUi() && Build.MANUFACTURER.equals("Xiaomi") && mUseXiaomiPush) {
                flag =  false;
            } else if (Build.MANUFACTURER.equals("HUAWEI")
                    && mUseHuaweiPush
                    && isSupportHms(context)) {
                flag =  false;
            } else if (isSupportOpush(context) && !getChannelSwitch("oppo", mDBHelper).equals("off")) {
                flag =  false;
            } else if (isSupportMeizuPush(context)){
                flag =  false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Returns null when PUSH_APPID is missing, and registerGetuiSdk then skips Getui.
     */
    private String getGetuiAppId (Context context) {
        String getuiAppId = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle.containsKey("PUSH_APPID")) {
                getuiAppId = bundle.getString("PUSH_APPID");
            } else {
                PushLog.inst().log("AppPackageUtil.getGetuiAppId metaData has no PUSH_APPID");
            }
        } catch (Exception e) {
            PushLog.inst().log("AppPackageUtil.getGetuiAppId error: " + StringUtil.exception2String(e));
        }

        return getuiAppId;
    }

    /**
     * Built in the Huawei branch of registerThirdPartyPush; getTokenSync assumes that branch has
     * already run.
     */
    private HuaweiApiClient client;
    /**
     * If the client is not connected, it reconnects, and onConnected calls this method again. When
     * connected, a new thread blocks on the token request and stores any non-empty token as
     * mThirdPartyToken for the 18 s check.
     */
    private void getTokenSync() {
        if (!getInstace().client.isConnected()) {
            PushLog.inst().log(TAG + " " + "获取token失败，原因：HuaweiApiClient未连接");
            client.connect();
        } else {
            new Thread() {

                @Override
                public void run() {
                    try {
                        TokenResult result = (TokenResult) HuaweiPush.HuaweiPushApi.getToken(client).await();
                        if (result.getTokenRes() != null) {
                            PushLog.inst().log(TAG + " " + "同步接口获取push token retCode:" + result.getTokenRes().getRetCode() + ", huaweitoken:" + result.getTokenRes().getToken());

                            if(result.getTokenRes().getToken() != null && !result.getTokenRes().getToken().equals("")) {
                                PushMgr.this.mThirdPartyToken = result.getTokenRes().getToken().getBytes();
                            }
                        }
                    } catch (Exception e) {
                        PushLog.inst().log(TAG + " " + "同步接口获取push token exception " + e);
                    }
                }
            }.start();
        }
    }

    /**
     * A status of 0 from isHuaweiMobileServicesAvailable counts as supported; any other status
     * returns false.
     */
    public boolean isSupportHms(Context context) {
        HuaweiApiAvailability isHmsAvailable = HuaweiApiAvailability.getInstance();
        if (isHmsAvailable.isHuaweiMobileServicesAvailable(context) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Reports the installed versionCode of the com.huawei.hwid package, or "0" when no package
     * info is returned, together with the EMUI version; errors are logged.
     */
    private void uploadHmsVersion(Context context) {
        try {
            PackageInfo mHMSPackageInfo = context.getPackageManager().getPackageInfo(
                    "com.huawei.hwid", 16);
            Property property = new Property();
            if (mHMSPackageInfo == null) {
                property.putString("hmsversion", "0");
                PushLog.inst().log(TAG + ".uploadHmsVersion has no install hms");
            } else {
                property.putString("hmsversion", String.valueOf(mHMSPackageInfo.versionCode));
                PushLog.inst().log(TAG + ".uploadHmsVersion version:" + mHMSPackageInfo.versionCode);
            }
            PushReporter.getInstance().reportHmsVersionEventToHiido(0L, "HuaweiHmsVersion", getEmuiVersion(), property);
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".uploadHmsVersion exception:" + e);
        }
    }

    /**
     * Reads the "ro.build.version.emui" system property through reflection and returns "" when it
     * is empty or cannot be read.
     */
    private static String getEmuiVersion() {
        Class<?>[] clsArray = new Class<?>[1];
        clsArray[0] = String.class;
        Method method = null;
        Object[] objArr = new Object[1];
        objArr[0] = "ro.build.version.emui";

        try {
            Class<?> forName = Class.forName("android.os.SystemProperties");
            method = forName.getDeclaredMethod("get", clsArray);
            String version = (String) method.invoke(forName, objArr);
            PushLog.inst().log(TAG + ".uploadEmuiVersion version:" + version);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (ClassNotFoundException e) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e.toString());
        } catch (LinkageError e2) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e2.toString());
        } catch (NoSuchMethodException e3) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e3.toString());
        } catch (NullPointerException e4) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e4.toString());
        } catch (Exception e5) {
            PushLog.inst().log(TAG + ".uploadEmuiVersion exception:" + e5.toString());
        }
        return "";
    }

    /**
     * Skips Umeng only when the Oppo channel is active, this is not the ChannelService process and
     * the umeng switch is "off". Otherwise it configures the handlers at once and registers on a
     * new thread. Reporting is left out in the ChannelService and Getui processes.
     */
    public void RegisterUmengSdk(Context context) {
        if (isSupportOpush(context) && !getChannelSwitch("oppo", mDBHelper).equals("off")
                && !isChannelServiceProcess(context) && getChannelSwitch("umeng", mDBHelper).equals("off")){
            PushLog.inst().log("PushMgr::RegisterUmengSdk, channelSwitch is off, dont register umeng push!");
        } else {
            PushLog.inst().log("PushMgr::RegisterUmengSdk, begin to register umeng push!");

            ucontext = context;
            PushAgent mPushAgent = PushAgent.getInstance(context);

            mPushAgent.setDisplayNotificationNumber(0);
            mPushAgent.setDebugMode(false);
            mPushAgent.setMessageHandler(new PushUmengPushReceiver());
            mPushAgent.setNotificationClickHandler(new PushUmengNotificationHandler());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushAgent.getInstance(context).register(new PushUmengRegisterCallBack());
                    if (!isChannelServiceProcess(context) && !isGtServiceProcess(context)) {
                        PushReporter.getInstance().init(context);
                        PushReporter.getInstance().newReportSucEvtToHiido(0L, "RegisterUmengPush", null);
                        PushReporter.getInstance().reportReturnCodeToMetrics ("Upushtokenstate","UmengTokenReqCnt"); //Metrics: Umeng token counter.
                    }
                }
            }).start();
        }
    }
    /**
     * The context last passed to RegisterUmengSdk.
     */
    public Context ucontext = null;

    //ThirdpartyPushTokenReceiver broadcast received
    public ThirdpartyPushTokenReceiver mThirdPartyPushTokenReceiver = new ThirdpartyPushTokenReceiver();
    /**
     * Registers on mContext, so init must set the context first; it receives the broadcast that
     * checkThirdPartyPushInitFinishedLater sends.
     */
    private void registerThirdPartyTokenReceiver() {
        IntentFilter filter = new IntentFilter(CommonHelper.getPushMgrTokenReceiverAction());
        mContext.registerReceiver(mThirdPartyPushTokenReceiver, filter);
    }

}
