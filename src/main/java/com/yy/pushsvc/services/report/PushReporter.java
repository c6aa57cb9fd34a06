/*
 * Singleton that sends push-service telemetry to the Hiido statistics API held in statisAPI and to
 * a metrics worker held by the nested ReportMertics. init must run first: it stores the context,
 * reads scode and builds the metrics worker, creates statisAPI once, and replays a wake event that
 * arrived before statisAPI existed. Most report methods then take the same path: return early when
 * PushSPHelper's ext-report switch is off, skip when statisAPI is null, fill in the bind account
 * or token from TokenStore, and catch and log any exception. Most public methods are synchronized
 * on the singleton, so reports run one at a time and never overlap init.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.bia;
import com.yy.hiidostatis.api.big;
import com.yy.hiidostatis.defs.bil;
import com.yy.hiidostatis.defs.controller.bjb;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.hiidostatis.inner.bkn;
import com.yy.hiidostatis.inner.util.http.bmx;
import com.yy.hiidostatis.pref.bpq;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.NetUtil;
import com.yy.pushsvc.util.PushSPHelper;
import com.yy.pushsvc.util.RomUtils;
import com.yy.pushsvc.util.StringUtil;
import com.yy.pushsvc.util.TimeUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * 上报统计信息到Hiido
 */
public class PushReporter{
    /**
     * Created eagerly; the constructor is private, so getInstance is the only way in and all state
     * below is shared by the whole process.
     */
    private static final PushReporter instance = new PushReporter();

    //私有化构造器
    private PushReporter() {
    }

    public static PushReporter getInstance() {
        return instance;
    }

    /**Hiido相关 */
    private Context mContext;
    private bil statisAPI;

    /**
     * Created by initMetricsWorker even when scode is 0; in that case its worker is never built
     * and every metrics report does nothing.
     */
    private ReportMertics reportmetrics;
    /**
     * Metrics statistic code read from the manifest meta-data key "metricsScode"; it stays 0 when
     * the key is missing or reading fails, and 0 turns off reporting in ReportMertics.
     */
    public int scode = 0;
    private static final String TAG = "PushReporter";

    /**
     * Order matters: metrics first, then Hiido, and the deferred wake replay last, because
     * reportJiGuangWakeSucEvtToHiido only reports once statisAPI is non-null. Calling init again
     * replaces mContext but does not recreate statisAPI or reportmetrics.
     */
    public synchronized void init(Context ctx) {
        mContext = ctx;
        initMetricsWorker(ctx);
        initHiidoSdk(ctx);
        // A nonzero value means a wake event came in before initHiidoSdk and was saved; it is
        // replayed here with the current bind account.
        if (saveJiGuangWakeReporWakeType != 0) {
            reportJiGuangWakeSucEvtToHiido(TokenStore.getInstance().getBindAccount(), saveJiGuangWakeReporWakeType);
        }
    }

    /**
     *  初始化{@link HiidoSDK}
     */
    private void initHiidoSdk(Context pContext) {
        // This guard makes the SDK setup run at most once per process, even when init is called
        // repeatedly.
        if (statisAPI == null) {
            PushLog.inst().log("PushReporter.initHiidoSdk, begin to initHiidoSdk.");
            big conf = new big();
            conf.ono(AppInfo.HIIDO_APP_KEY);    //hiido注册的appkey
            conf.onq("");
            conf.ons(Integer.toString(AppRuntimeUtil.getAppKey(pContext)));    //appid
            conf.onu(AppInfo.getYYPushVersion());
            statisAPI = HiidoSDK.nus().nwo();
            statisAPI.ooa(pContext,conf);
            statisAPI.oqs(0);
        }
    }

    /**
     * statisAPI is used here without a null check, so this must only be called after init.
     */
    public void reportRun(){
        statisAPI.oqr(0);
    }
    private void initMetricsWorker(Context pContext) {
        // The manifest is read only while scode is still 0, so a nonzero value already set through
        // the public field is kept.
        if(scode == 0){	//如果没有获得有效的scode
            setMetricsScodeFromManifest(pContext);// 从manifest里读取scode
        }
        if(reportmetrics == null){
            reportmetrics = new ReportMertics();
            // Without a nonzero scode the worker is left null, and ReportMertics then drops every
            // report.
            if(scode != 0){
                reportmetrics.initMetricsWorker(pContext, AppInfo.HIIDO_APP_KEY, AppInfo.getYYPushVersion());
            }
        }
    }

    private void setMetricsScodeFromManifest(Context pContext)
    {
        try {
            ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            // ApplicationInfo.metaData is null when the app declares no meta-data; the exception
            // this causes is caught below and scode stays 0.
            if(ai.metaData.containsKey("metricsScode")){
                scode = ai.metaData.getInt("metricsScode");
                PushLog.inst().log(TAG+".setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = "+scode);
            }else{
                PushLog.inst().log(TAG + ".setMetricsScodeFromManifest, will upload thirdparty tokenstate, get metricsScode from AndroidManifest, metricsScode = "+scode);
            }
        }catch (Exception e){
            PushLog.inst().log(TAG + ".AppPackageUtil, getmetricsScode error: " + StringUtil.exception2String(e));
        }
    }
    /**
     * ReportMertics 复合类，管理上传到metrics。
     * worker 为实际发送metrics的执行者，保证它正常运行。
     * 提供上传metrics的接口。
     */
    static class ReportMertics {
        /**
         * Expiry passed to the worker, in seconds: 30 * 60 = 1800.
         */
        private int defaultMetricsExpire = 30 * 60; // s
        /**
         * Declared volatile because the reportCount overloads read it without the object lock,
         * while initMetricsWorker writes it under the lock.
         */
        private volatile bia worker = null;
        private bjb metricsSend;

        /**
         * Builds a worker from the Hiido config for appKey; the bjb sender is created once and
         * reused by later calls. Any Throwable gives null, which leaves worker null, so a later
         * initMetricsWorker call on this object can try again.
         */
        private  bia createMetricsWorker(Context pContext, String appKey, String hdid) {
            try {
                PushLog.inst().log("ReportMertics.createMetricsWorker");
                bkn conf = bpq.qoh(appKey);
                String tempDir = pContext.getCacheDir().getAbsolutePath() + "/hiido_metrics";
                File dir = new File(tempDir);
                // The result of mkdirs is ignored; it returns false when the directory already
                // exists, which is the usual case after the first run.
                dir.mkdirs(); // create cache

                if(metricsSend==null) {
                    bmx httpSend = new bmx(conf.pkw(), conf.pkt());
                    metricsSend = new bjb(httpSend, dir, 20, 2);
                }

                bia worker = new bia(pContext, 0, metricsSend, defaultMetricsExpire, appKey, hdid, "3.4.39", 2);

                return worker;
            } catch(Throwable t) {
                return null;
            }
        }
        /**
         * Only the first successful creation is kept; once worker is non-null, further calls do
         * nothing.
         */
        public synchronized void initMetricsWorker(Context ctx, String appKey, String hc){
            if(null == worker) {
                worker = createMetricsWorker(ctx,appKey,hc);
            }
        }
        /**
         * Apart from the log line, the report is dropped when scode is 0 or the worker failed to
         * build.
         */
        public synchronized void reportReturnCode(int scode, String uri, long durMs, String returnCode){
            PushLog.inst().log("ReportsMetrics::reportReturnCode, scode = " + scode + ", uri = " + uri + ", code = " +returnCode );
            if (scode != 0 && worker != null) {
                worker.olu(scode, uri ,durMs, returnCode);
            }
        }
        /**
         * Unlike reportReturnCode, these overloads are not synchronized and rely on worker being
         * volatile.
         */
        public void reportCount(int scode, String name, String ent, long count) {
            if (scode != 0 && worker != null) {
                worker.oly(scode, name, ent, count);
            }
        }
        public void reportCount(int scode, String name, String ent, long valuePos, int valueNeg) {
            if (scode != 0 && worker != null) {
                worker.olz(scode, name, ent, valuePos, valueNeg);
            }
        }

    }
    /**
     * Result codes read by uploadHttpResponseToHiido; any value other than 0 or 1, REPORT_TIMEOUT
     * included, takes the default branch there.
     */
    private static final int REPORT_SUCCESS = 0;
    private static final int REPORT_FAILED = 1;
    private static final int REPORT_TIMEOUT = 2;

    /**
     * 上传返回码到metrics
     * @param staticsName 统计名
     * @param pReturnCode 返回码
     */
    public synchronized void newReportReturnCodeToMetrics(final String staticsName, final String pReturnCode){
        // Sends the singleton's scode with a fixed duration of 10 ms; reportmetrics is null before
        // init, so nothing is sent then.
        PushLog.inst().log(TAG+".newReportReturnCodeToMetrics: upload to metrics, code = " + pReturnCode);
        if(reportmetrics != null){
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                    PushLog.inst().log(TAG + "- newReportReturnCodeToMetrics: dont report");
                    return;
                }
                reportmetrics.reportReturnCode(scode, staticsName, 10, pReturnCode);
            } catch(Throwable t) {
                Log.e(TAG, "newReportReturnCodeToMetrics: ", t);
            }
        }
    }


    /**
     * @param startTime
     * @param strEventID  上传返回码的标志，用来区分不同请求，主要在后续分析时查看
     */
    public synchronized void newReportSucEvtToHiido(long startTime, String strEventID, String tokenStr){
        PushLog.inst().log(TAG+"- newReportSucEvtToHiido: upload success to hiido, aid = " + strEventID);
        if(statisAPI != null) {
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                    PushLog.inst().log(TAG + "- newReportSucEvtToHiido: dont report, aid=" + strEventID);
                    return;
                }
                // Success always goes out with code "200" and 0 as the fourth argument.
                statisAPI.ord(startTime, strEventID, "200", 0, tokenStr);
            }catch(Throwable t){
                Log.e(TAG, "newReportSucEvtToHiido: ", t);
            }
        }
    }

    /**
     *
     * @param startTime
     * @param strEventID  上传失败的原因的标志，用来区分不同请求，主要在后续分析时查看
     * @param pFailCode  失败码，同时作为resCode上报
     * @param pFailReason 失败原因描述字串，或者是失败时打印的异常栈
     */
    public synchronized void newReportFailEvtToHiido(long startTime, String strEventID, String pFailCode, String pFailReason, String tokenStr) {
        PushLog.inst().log(TAG+"- newReportFailEvtToHiido: upload fail to hiido, aid = " + strEventID);
        if(statisAPI != null) {
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                    PushLog.inst().log(TAG + "- newReportFailEvtToHiido: dont report, aid=" + strEventID);
                    return;
                }
                // pFailCode is passed twice, as the failure code and as the result code.
                statisAPI.ore(startTime, strEventID, pFailCode, pFailCode, pFailReason, tokenStr);
            }catch(Throwable t){
                Log.e(TAG, "newReportFailEvtToHiido: ", t);
            }
        }
    }

    /**
     * 上传PUSH 通知栏 打开事件
     * @param bindAc
     * @param eid
     * @param label
     * @param property
     */
    public synchronized void reportNotificationEventToHiido(long bindAc, String eid, String label, Property property) {
        PushLog.inst().log(TAG+".reportNotificationEventToHiido, label:" + label + ", eid:" + eid);
        // Unlike the other reports, this one neither checks the ext-report switch nor catches
        // exceptions, so a failure in ori reaches the caller.
        if (statisAPI != null) {
            statisAPI.ori(bindAc, eid, label, property);
        }
    }

    /**上传http通讯的返回码给hiido
     *
     */
    public synchronized void uploadHttpResponseToHiido(int result, String aid, String reason){
        PushLog.inst().log(TAG + "- uploadHttpResponseToHiido before upload aid = " + aid);
        if(statisAPI != null) {
            try {
                if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                    PushLog.inst().log(TAG + "- uploadHttpResponseToHiido: dont report, aid=" + aid);
                    return;
                }
                // The bind account and token are read when the report is made, not when the
                // request was sent.
                long bindAc = TokenStore.getInstance().getBindAccount();
                String tokenStr = TokenStore.getInstance().getTokenID();
                PushLog.inst().log(TAG + "- uploadHttpResponseToHiido begin to upload aid = " + aid);
                // Example: result 0 sends "200"; result 1 sends "401" with reason; result 2
                // (REPORT_TIMEOUT) or any other value sends "0" with reason.
                switch (result) {
                    case REPORT_SUCCESS:
                        statisAPI.ord(bindAc, aid, "200", 0, tokenStr);
                        break;
                    case REPORT_FAILED:
                        statisAPI.ore(bindAc, aid, "401", "401", reason, tokenStr);
                        break;
                    default:
                        statisAPI.ore(bindAc, aid, "0", "0", reason, tokenStr);
                        break;
                }
            }catch(Throwable t){
                Log.e(TAG, "uploadHttpResponseToHiido: ", t);
            }
        }
    }

    /** 上报极光唤醒事件
     */
    private static final String START_SERVICE = "START_SERVICE";
    private static final String BIND_SERVICE = "BIND_SERVICE";
    private static final String CONTENTPROVIDER = "CONTENTPROVIDER";
    /**
     * Wake type saved while statisAPI was null; 0 means nothing is pending.
     */
    private int saveJiGuangWakeReporWakeType = 0;
    /**
     * Set on the first report attempt after statisAPI exists, so the wake event is sent at most
     * once per process.
     */
    private boolean isReportedJiGuangWake = false;

    public synchronized void reportJiGuangWakeSucEvtToHiido(long bindAccount, int wakeType) {

        try{
            PushLog.inst().log(TAG + ".reportJiGuangWakeSucEvtToHiido");
            if (statisAPI == null) {
                PushLog.inst().log(TAG + ".reportJiGuangWakeSucEvtToHiido statisAPI is null, wait initHiidoSdk continue to report");
                // Only the first deferred type is kept; for example, calls with 2 and then 1
                // before init leave 2 for init to replay.
                if (saveJiGuangWakeReporWakeType == 0) {
                    saveJiGuangWakeReporWakeType = wakeType;
                }
                return;
            }

            // A second lock on the class object, on top of the instance lock taken by
            // synchronized.
            synchronized (PushReporter.class){
                if (!isReportedJiGuangWake) {
                    // The pending type and the flag change before the switch check, so when
                    // reporting is off the event is used up without being sent and is never
                    // retried.
                    saveJiGuangWakeReporWakeType = 0;
                    isReportedJiGuangWake = true;
                    if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                        PushLog.inst().log(TAG + "- reportJiGuangWakeSucEvtToHiido: dont report");
                        return;
                    }
                    PushLog.inst().log(TAG + "- reportJiGuangWakeSucEvtToHiido start to upload to hiido, wakeType:" + jiGuangWakeType2WakeName(wakeType));
                    // The wake type goes out as its name from jiGuangWakeType2WakeName.
                    statisAPI.ord(bindAccount, "JiGuangEffectiveAwakeEvt", "200", 0, jiGuangWakeType2WakeName(wakeType));
                } else {
                    PushLog.inst().log(TAG + ".reportJiGuangWakeSucEvtToHiido has reported to hiido, wakeType:" + jiGuangWakeType2WakeName(wakeType));
                }
            }
        }catch(Exception e){
            PushLog.inst().log(TAG + ".reportJiGuangWakeSucEvtToHiido exception:" + e);
        }
    }

    /**
     * 上传启动PushSDK的结果
     */
    public synchronized void reportRegisterEventToHiido(String state){
        try{
            // The switch is checked before statisAPI, so with reporting off nothing is sent even
            // after init.
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                PushLog.inst().log(TAG + "- reportRegisterEventToHiido: dont report");
                return;
            }
            if (statisAPI != null) {
                Property property = new Property();
                property.putString("registerPushSdkEventId", state);
                PushLog.inst().log(TAG + ".reportRegisterEventToHiido state:" + state);
                // The device manufacturer is the label, and the state travels in the property.
                statisAPI.ori(TokenStore.getInstance().getBindAccount(), "registerPushSdkEventId", Build.MANUFACTURER, property);
            }
        }catch(Exception e){
            Log.e(TAG, "reportRegisterEventToHiido exception:" + e);
        }
    }

    /**将不同推送平台上报的App token和device token上报到Hiido
     *
     * @param eid
     * @param reportReason 上报原因
     */
    public void reportThirdTokenEventToHiido(String eid, String reportReason){
        // Not synchronized, unlike most report methods.
        PushLog.inst().log(TAG + ".reportThirdTokenEventToHiido eid:" + eid);
        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                PushLog.inst().log(TAG + "- reportThirdTokenEventToHiido: dont report");
                return;
            }
            if (statisAPI != null) {
                Property property = new Property();
                property.putString("reportReason", reportReason);
                statisAPI.ori(TokenStore.getInstance().getBindAccount(), "reportThirdPartyTokenEvent", eid, property);
            }
        }catch(Throwable t){
            Log.e(TAG, "reportThirdTokenEventToHiido: ", t);
        }
    }

    public void reportPermissionEventToHiido(final String label, final boolean isPermission){
        if (statisAPI != null) {
            // The work runs on the push thread pool, so the caller does not wait; statisAPI is
            // checked only before the task is submitted.
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only the main process reports, so other processes of the app send no
                        // duplicates.
                        if (!AppRuntimeUtil.isMainProcess(mContext)) {
                            return;
                        }

                        long sysRerportTime = PushSPHelper.getInstance().getConfPushPermissionRreportTime(mContext);
                        long curTime = System.currentTimeMillis();
                        int isPermissionInt = isPermission ? 1 : 0;
                        int sysPermission = PushSPHelper.getInstance().getConfPushPermission(mContext);
                        Property property = new Property();
                        property.putString("NotificationPermission", String.valueOf(isPermissionInt));
                        // With the switch off, reports are limited: one is sent only when the
                        // stored time is on another day or the stored permission differs. Example:
                        // stored 1 today and now 1, skipped; stored 1 and now 0, the stored values
                        // become 0 and the current time, then it reports.
                        if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 按天及权限变化去重
                            if (!TimeUtil.compareIsSameDay(curTime, sysRerportTime) || sysPermission != isPermissionInt) {
                                PushSPHelper.getInstance().setConfPushPermission(mContext, isPermissionInt);
                                PushSPHelper.getInstance().setConfPushPermissionReport(mContext, curTime);
                                PushLog.inst().log(TAG + ".reportPermissionEventToHiido11, label:" + label + ", eid:NotificationPermission");
                                statisAPI.ori(TokenStore.getInstance().getBindAccount(), "NotificationPermission", label, property);
                            }
                            return;
                        }
                        PushLog.inst().log(TAG + ".reportPermissionEventToHiido22, label:" + label + ", eid:NotificationPermission");
                        // With the switch on, every call reports and the stored time and
                        // permission are left unchanged.
                        statisAPI.ori(TokenStore.getInstance().getBindAccount(), "NotificationPermission", label, property);
                    }catch (Throwable t){
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 快速上报push 事件
     * @param eid 事件ID
     */
    public void reportEvent(String eid) {
        // These overloads fill the missing free fields with empty strings and delegate to the
        // four-argument version.
        reportEvent(eid, "", "", "");
    }

    public void reportEvent(String eid, String bak1) {
        reportEvent(eid, bak1, "", "");
    }

    public void reportEvent(String eid, String bak1, String bak2) {
        reportEvent(eid, bak1, bak2, "");
    }

    /**
     * statisContent key:event
     * value:按push设计表中的事件
     * @param eid 事件Id
     * @param bak1 自由字段1
     * @param bak2 自由字段2
     * @param bak3 自由字段3
     */
    public synchronized void reportEvent(String eid, String bak1, String bak2, String bak3) {
        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                PushLog.inst().log(TAG + "- reportEvent: dont report,event=" + eid);
                return;
            }
            if (statisAPI != null) {
                // Each event carries the host app key and version, network type and ROM info along
                // with the three free fields; the null check above makes sure the SDK is
                // initialized before oqn is called.
                StatisContent statisContent = new StatisContent();
                statisContent.put("event", eid);
                statisContent.put("business_app", AppRuntimeUtil.getAppKey(mContext));
                statisContent.put("business_appver", AppRuntimeUtil.getAppVersion(mContext));
                statisContent.put("net", NetUtil.getNetWorkType(mContext));
                statisContent.put("rom", RomUtils.getRomInfo().display());
                statisContent.put("bak1", bak1);
                statisContent.put("bak2", bak2);
                statisContent.put("bak3", bak3);
                //必须保证当前已经初始化sdk
                statisAPI.oqn("pushevent", statisContent, true, true);
                PushLog.inst().log(TAG + ".reportEvent:"+statisContent);
            }
        }catch(Exception e){
            Log.e(TAG, "reportEvent exception:" + e);
        }
    }


    /**
     * 上报采集离线消息请求 通用事件
     */
    public void reportFetchOutlieMsgEventToHiido(String eid, String label, Map<String, String> tempMap){

        try {
            if (!PushSPHelper.getInstance().getConfPushExtReport(mContext)) {// 如果不上报，则直接退出。
                PushLog.inst().log(TAG + "- reportFetchOutlieMsgEventToHiido: dont report");
                return;
            }
            if (statisAPI != null) {
                Property property = new Property();
                // Copies every entry of tempMap into the property; a null map throws, the throw is
                // caught below, and nothing is sent.
                Iterator iter = tempMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    property.putString(key, val);
                }
                statisAPI.ori(TokenStore.getInstance().getBindAccount(), eid, label, property);
            }
        }catch(Throwable t){
            Log.e(TAG, "reportFetchOutlieMsgEventToHiido: ", t);
        }
    }
    /**
     * Maps a wake flag to its name: 1 to START_SERVICE, 2 to BIND_SERVICE, 4 to CONTENTPROVIDER;
     * any other value, for example 3, gives an empty string.
     */
    private static String jiGuangWakeType2WakeName(int wakeType) {
        String wakeName = "";
        switch (wakeType) {
            case 1:
                wakeName = START_SERVICE;
                break;
            case 2:
                wakeName = BIND_SERVICE;
                break;
            case 4:
                wakeName = CONTENTPROVIDER;
                break;
            default:
        }
        return wakeName;
    }
}
