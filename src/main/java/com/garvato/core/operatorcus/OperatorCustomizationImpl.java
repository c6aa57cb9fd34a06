/*
 * Manages the monthly-traffic subscription state for the current phone number: it queries a server
 * for the user's individual status, parses and caches the result, and tells listening clients when
 * anything changes. A query sends a freshly generated 24-byte key in encrypted form and keeps the
 * raw key so the proxy usernames and passwords in the reply can be decrypted. The inner proxy
 * object holds the single current MonthlyTrafficInformation, keeps it in CacheStore as JSON with a
 * checksummed expiry time, and marks it changed so notifyUpdate only fires when a field really
 * differs. A re-query is scheduled ten minutes before the cache expires, and proxy switching runs
 * after each notification.
 */
package com.garvato.core.operatorcus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import com.yy.mobile.util.TimeSpan;
import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RetryPolicy;
import com.yy.mobile.proxy.HttpProxyManager;
import com.yy.mobile.util.async.UiHandler;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.CacheChecksum;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.app.AppInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.yymobilecore.R;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.LoginRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营商定制（包月流量）的核心类
 */
public class OperatorCustomizationImpl extends BaseOperatorCustomizationImpl implements IOperatorCustomizationCore {

    private static final String TAG = "OperatorCustomizationImplTag";
    private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    /**
     * Thirteen placeholders, filled in this exact order by getMonthlyTrafficWebUrl; adding or
     * moving a query parameter means changing the String.format call to match, or values land in
     * the wrong fields.
     */
    private static final String PATH_MONTHLY_TRAFFIC_WEB = "%s?uid=%d&status=%d&ispType=%d&netType=%d&os=%s&osVersion=%s&yyVersion=%s&model=%s&mobile_number=%s&imei=%s&imsi=%s&ticket=%s";
    /**
     * Same field order as the web URL minus status, with encryptKey last;
     * queryMyMonthlyTrafficInformation fills it with thirteen arguments in this order.
     */
    private static final String PATH_GET_INDIVIDUAL_STATUS = "%s?uid=%d&ispType=%d&netType=%d&os=%s&osVersion=%s&yyVersion=%s&model=%s&mobile_number=%s&imei=%s&imsi=%s&ticket=%s&encryptKey=%s";

    /**
     * Tracks whether the login-channel free-traffic flag was last sent as on, so enableSDKProxy
     * only sends a request on a real change.
     */
    private boolean isSdkProxyOn = false;//是否已设置sdk代理
    /**
     * Set only by enableHttpProxyDirectly, and true only when enabling was asked for and
     * HttpProxyManager reported success.
     */
    private boolean isHttpProxyOn = false;//是否已设置http代理

    /**
     * Held in memory only, so it starts false again in every new process.
     */
    private boolean isActivateShown = false;//本次程序进程中是否激活被展示过了

    /**
     * Six hours, that is 21,600,000 ms, passed to the proxy constructor below.
     */
    private static final long CACHE_EXPIRE_MILLIS = TimeSpan.Hours.toMillis(6L);

    /**
     * 包月流量信息的代理类
     */
    public class MonthlyTrafficInfoProxy {

        private static final String PREF_MONTHLY_TRAFFIC_INFO_CACHE = "MonthlyTrafficInfo";
        private static final String PREF_MONTHLY_TRAFFIC_INFO_CACHE_CHECK = "MonthlyTrafficInfo_Check";
        private static final String PREF_MONTHLY_TRAFFIC_INFO_CACHE_EXPIRE = "MonthlyTrafficInfo_Expire";

        /**
         * Never null: the constructor, reset and a successful cache load each assign a full
         * object, and every update method reads fields on it without a null check.
         */
        private MonthlyTrafficInformation monthlyTrafficInformation;

        /**
         * Starts as a duration from the constructor, but isCacheExpired and updateCacheExpire
         * overwrite it with an absolute wall-clock expiry time in milliseconds.
         */
        private long cacheExpireMillis = TimeSpan.Hours.toMillis(6L);

        public MonthlyTrafficInfoProxy(long cacheExpireMillis) {
            this.cacheExpireMillis = cacheExpireMillis;
            monthlyTrafficInformation = new MonthlyTrafficInformation();//避免空
        }

        public void reset() {
            monthlyTrafficInformation = new MonthlyTrafficInformation();
        }

        /**
         * 这个API是比较安全，因为mon..是不可能为null的(empty is not error)
         */
        public MonthlyTrafficInformation getMonthlyTrafficInformation() {
            return monthlyTrafficInformation;
        }

        /**
         * 缓存包月流量信息
         */
        public void cacheMonthlyTrafficInfo() {
            Logger2.info(TAG, "cacheMonthlyTrafficInfo");
            serializeMonthlyTrafficInfo();
        }

        /**
         * 缓存包月流量信息
         */
        private void serializeMonthlyTrafficInfo() {
            // Any JSONException is logged and the previous cached string stays as it was; proxy
            // credentials are written here in the Base64 form produced by parseProxyInfo.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("monthlyStatus", monthlyTrafficInformation.monthlyStatus);
                jsonObject.put("ispType", monthlyTrafficInformation.ispType);
                jsonObject.put("isPush", monthlyTrafficInformation.isPush);
                jsonObject.put("isShowEntrance", monthlyTrafficInformation.isShowEntrance);
                jsonObject.put("netType", monthlyTrafficInformation.netType);
                jsonObject.put("showName", monthlyTrafficInformation.showName);
                jsonObject.put("pushBarInfo", monthlyTrafficInformation.pushBarInfo);
                jsonObject.put("isShowButton", monthlyTrafficInformation.isShowButton);
                jsonObject.put("buttonInfo", monthlyTrafficInformation.buttonInfo);

                JSONArray jsonArray = new JSONArray();
                // An empty proxy list is stored as an empty array, which a later load reads back
                // as an empty list.
                for (HttpProxyManager.ProxyInfo proxyInfo : monthlyTrafficInformation.proxyInfo) {
                    JSONObject proxy = new JSONObject();
                    proxy.put("ip", proxyInfo.ip);
                    proxy.put("ipType", proxyInfo.ipType);
                    proxy.put("password", proxyInfo.password);
                    proxy.put("port", proxyInfo.port);
                    proxy.put("username", proxyInfo.username);
                    jsonArray.put(proxy);
                }

                jsonObject.put("proxyInfo", jsonArray);
                jsonObject.put("shenQuHost", monthlyTrafficInformation.shenquHost);
                jsonObject.put("callNum", monthlyTrafficInformation.mobileNumber);
                // Only the data is written here; the expiry time and its checksum are kept under
                // separate keys by updateCacheExpire.
                CacheStore.getInstance().putString(PREF_MONTHLY_TRAFFIC_INFO_CACHE, jsonObject.toString());
                // 不输出内容，其中包含代理的用户名和密码
                Logger2.info(TAG, "serialize MonthlyTrafficInfo to cache");
            } catch (Exception e) {
                Logger2.exception(TAG, e);
            }
        }

        /**
         * 读取包月流量信息
         */
        private MonthlyTrafficInformation deserializeMonthlyTrafficInfo() {
            try {
                final String key = PREF_MONTHLY_TRAFFIC_INFO_CACHE;
                String info = CacheStore.getInstance().getString(key);

                // A missing or empty entry counts as no cache, so the caller falls back to a
                // server query.
                if (info == null || info.length() <= 0) {
                    Logger2.info(TAG, "monthly traffic info not found.");
                    return null;
                }

                MonthlyTrafficInformation monthly = new MonthlyTrafficInformation();

                // Uses strict getters, so a single missing or wrongly typed key throws, is caught
                // below and makes the whole load return null instead of a partly filled object.
                JSONObject jsonObject = new JSONObject(info);
                monthly.monthlyStatus = jsonObject.getInt("monthlyStatus");
                monthly.ispType = jsonObject.getInt("ispType");
                monthly.isPush = jsonObject.getInt("isPush");
                monthly.isShowEntrance = jsonObject.getInt("isShowEntrance");
                monthly.netType = jsonObject.getInt("netType");
                monthly.showName = jsonObject.getString("showName");
                monthly.pushBarInfo = jsonObject.getString("pushBarInfo");
                monthly.isShowButton = jsonObject.getInt("isShowButton");
                monthly.buttonInfo = jsonObject.getString("buttonInfo");

                List<HttpProxyManager.ProxyInfo> list = new ArrayList<HttpProxyManager.ProxyInfo>();
                JSONArray arr = jsonObject.getJSONArray("proxyInfo");
                final int N = arr.length();
                for (int i = 0; i < N; ++i) {
                    HttpProxyManager.ProxyInfo proxyInfo = new HttpProxyManager.ProxyInfo();
                    JSONObject o = arr.getJSONObject(i);
                    proxyInfo.ip = o.getString("ip");
                    proxyInfo.ipType = o.getInt("ipType");
                    proxyInfo.port = o.getInt("port");
                    proxyInfo.username = o.getString("username");
                    proxyInfo.password = o.getString("password");
                    list.add(proxyInfo);
                }

                monthly.proxyInfo = list;
                // The key names must stay in step with serializeMonthlyTrafficInfo, which writes
                // shenquHost as "shenQuHost" and mobileNumber as "callNum".
                monthly.shenquHost = jsonObject.getString("shenQuHost");
                monthly.mobileNumber = jsonObject.getString("callNum");
                Logger2.info(TAG, "get monthly info from cache is:" + monthly);
                return monthly;
            } catch (Exception e) {
                Logger2.exception(TAG, e);
            }

            return null;
        }

        /**
         * Entry point for callers; it goes straight to loadMonthlyTrafficInfoFromCache, which
         * decides between the cache and a server query.
         */
        public void loadLastMonthlyTrafficInfo() {
            Logger2.info(TAG, "loadMonthlyTrafficInfoFromCache");
            loadMonthlyTrafficInfoFromCache();
        }

        /**
         * 读取包月流量信息
         */
        public void loadMonthlyTrafficInfoFromCache() {
            Logger2.info(TAG, "get monthly traffic info from cache");
            // isCacheExpired also copies the stored expiry into cacheExpireMillis, which the
            // remaining-time arithmetic below relies on.
            if (isCacheExpired()) {
                Logger2.info(TAG, "monthly traffic info cache expired ,query from server");
                queryMyMonthlyTrafficInformation();
            } else {
                MonthlyTrafficInformation info = deserializeMonthlyTrafficInfo();
                //检查info是否属于当前手机号
                if (info != null && info.mobileNumber.equals(getPhoneNumber())) {
                    Logger2.debug(TAG, "cache monthly traffic info : " + info);
                    this.monthlyTrafficInformation = info;
                    // Forcing the flag makes notifyUpdate publish the loaded data even though no
                    // update method ran.
                    this.isUpdated = true;
                    notifyUpdate();

                    //处于包月状态但缓存里没有代理信息时，重新向服务端查询
                    if (info.monthlyStatus != 0 && info.proxyInfo.size() == 0) {
                        Logger2.info(TAG, "empty cache proxy info, query from server");
                        queryMyMonthlyTrafficInformation();
                    } else {
                        Logger2.info(TAG, "load cache success, postQueryBeforeCacheExpired cacheExpireMillis = " + monthlyTrafficInfoProxy.cacheExpireMillis);
                        // cacheExpireMillis is absolute here, so subtracting now gives the time
                        // left; for example, 2 hours left (7,200,000 ms) schedules the re-query 1
                        // hour 50 minutes from now.
                        postQueryBeforeCacheExpired(monthlyTrafficInfoProxy.cacheExpireMillis - System.currentTimeMillis());
                    }
                } else {
                    Logger2.info(TAG, "monthly traffic info may fail to cache last time, skip load from cache,query from server");
                    queryMyMonthlyTrafficInformation();
                }
            }
        }

        /**
         * Dirty flag set by the update methods and cleared only by notifyUpdate after it has
         * notified clients.
         */
        private boolean isUpdated = false;

        /**
         * 更新显示的名字
         */
        public void updateShowName(String showName) {
            // The comparison ignores case, so a reply that differs only in letter case neither
            // replaces the text nor triggers a notification.
            if (showName != null && !showName.equalsIgnoreCase(monthlyTrafficInformation.showName)) {
                isUpdated = true;
                monthlyTrafficInformation.showName = showName;
            }
        }

        /**
         * 更新当前运营商
         */
        public void updateISPType(int type) {
            // Changes here and in updateNetType do not set isUpdated, so they reach clients only
            // when some other field change triggers notifyUpdate.
            if (monthlyTrafficInformation.ispType != type) {
                //默认不通知更新,交给其他更重要的字段去通知就行了
                monthlyTrafficInformation.ispType = type;
            }
        }

        public void updateNetType(int netType) {
            if (monthlyTrafficInformation.netType != netType) {
                //默认不通知更新,交给其他更重要的字段去通知就行了
                monthlyTrafficInformation.netType = netType;
            }
        }

        /**
         * 更新包月状态
         */
        public void updateMonthlyStatus(int status) {
            if (monthlyTrafficInformation.monthlyStatus != status) {
                isUpdated = true;
                monthlyTrafficInformation.monthlyStatus = status;
            }
        }

        public void updateIsShowEntrance(int isShow) {
            if (monthlyTrafficInformation.isShowEntrance != isShow) {
                isUpdated = true;
                monthlyTrafficInformation.isShowEntrance = isShow;
            }
        }

        public void updateIsPush(int isPush) {
            if (monthlyTrafficInformation.isPush != isPush) {
                isUpdated = true;
                monthlyTrafficInformation.isPush = isPush;
            }
        }

        public void updatePushBarInfo(String pushBarInfo) {
            // Needs a non-null current pushBarInfo; a NullPointerException here would be caught by
            // the try block in updateIndividualStatus and abort the rest of that update.
            if (!monthlyTrafficInformation.pushBarInfo.equals(pushBarInfo)) {
                isUpdated = true;
                monthlyTrafficInformation.pushBarInfo = pushBarInfo;
            }
        }

        public void updateIsShowButton(int isShow) {
            if (monthlyTrafficInformation.isShowButton != isShow) {
                isUpdated = true;
                monthlyTrafficInformation.isShowButton = isShow;
            }
        }

        public void updateButtonInfo(String buttonInfo) {
            if (!monthlyTrafficInformation.buttonInfo.equals(buttonInfo)) {
                isUpdated = true;
                monthlyTrafficInformation.buttonInfo = buttonInfo;
            }
        }

        /**
         * 更新信道下发的代理地址
         */
        public void updateProxyInfo(List<HttpProxyManager.ProxyInfo> proxyInfo) {
            // An empty list always counts as a change, so a reply with no proxies still notifies
            // clients even if the list was already empty.
            if (proxyInfo.size() == 0 || !proxyInfo.equals(monthlyTrafficInformation.proxyInfo)) {
                isUpdated = true;
            }

            // The old list is emptied before the reference is replaced, so the argument must be a
            // different list instance from the current one.
            monthlyTrafficInformation.proxyInfo.clear();

            monthlyTrafficInformation.proxyInfo = proxyInfo;
        }

        /**
         * 更新是否显示激活图标
         */
        public void updateIsShowActivate(int isShow) {
            if (monthlyTrafficInformation.isShowActivate != isShow) {
                isUpdated = true;
                monthlyTrafficInformation.isShowActivate = isShow;
            }
        }

        public void updateShenquHost(String shenquHost) {
            if (monthlyTrafficInformation.shenquHost == null || !monthlyTrafficInformation.shenquHost.equals(shenquHost)) {
                isUpdated = true;
                monthlyTrafficInformation.shenquHost = shenquHost;
            }
        }

        /**
         * 更新call电号码
         */
        public void updateMobileNumber(String mobileNumber) {
            if (monthlyTrafficInformation.mobileNumber == null || !monthlyTrafficInformation.mobileNumber.equals(mobileNumber)) {
                isUpdated = true;
                monthlyTrafficInformation.mobileNumber = mobileNumber;
            }
        }

        /**
         * 更新个人状态缓存的过期时间
         *
         * @param cacheExpire 缓存时长（毫秒）
         */
        public void updateCacheExpire(long cacheExpire) {
            // A cacheTime of zero or less keeps the previous cacheExpireMillis, which is still
            // written back with a new checksum.
            if (cacheExpire > 0) {
                cacheExpireMillis = System.currentTimeMillis() + cacheExpire;
            }

            CacheStore.getInstance().putLong(PREF_MONTHLY_TRAFFIC_INFO_CACHE_EXPIRE, cacheExpireMillis);
            try {
                //写入校验和
                CacheStore.getInstance().putString(PREF_MONTHLY_TRAFFIC_INFO_CACHE_CHECK, CacheChecksum.encode(String.valueOf(cacheExpireMillis)));
            } catch (Exception e) {
                Logger2.error(TAG, "updateCacheExpire error!" + e);
            }

            // Takes the duration rather than the absolute time; with zero it is raised to 11
            // minutes, so the next query runs about 1 minute later.
            postQueryBeforeCacheExpired(cacheExpire);
        }

        /**
         * 判断cache是否已过期
         */
        public boolean isCacheExpired() {
            // A default of 0 skips the checksum check and then compares as earlier than now, so no
            // stored expiry always counts as expired.
            long currentCacheExpireTime = CacheStore.getInstance().getLong(PREF_MONTHLY_TRAFFIC_INFO_CACHE_EXPIRE, 0);
            if (currentCacheExpireTime > 0) {
                try {
                    String checksumInSP = CacheStore.getInstance().getString(PREF_MONTHLY_TRAFFIC_INFO_CACHE_CHECK);
                    // Both a mismatch and a decode failure make the cache count as expired, so
                    // tampered data is queried again rather than trusted.
                    if (!CacheChecksum.decode(checksumInSP).equals(String.valueOf(currentCacheExpireTime))) {
                        //校验和不一致，缓存被修改过，视为过期
                        Logger2.info(TAG, "isCacheExpired() check cache modified! drop it!");
                        return true;
                    }
                } catch (Exception e) {
                    //校验失败也视为过期
                    Logger2.error(TAG, "isCacheExpired error!" + e);
                    return true;
                }
            }

            cacheExpireMillis = currentCacheExpireTime;
            // For example, with a stored 1,000 and a current time of 2,000, this returns true.
            return (currentCacheExpireTime < System.currentTimeMillis());
        }

        /**
         * 通知上层更新状态
         */
        public synchronized void notifyUpdate() {
            Logger2.info(TAG, "try notify monthly traffic info update. isUpdated = " + isUpdated);
            if (isUpdated) {
                doNotifyUpdate();
                // Cleared only after notifying, so a change made while clients are being notified
                // is also cleared and not sent again.
                isUpdated = false;
            }
        }

        /**
         * 执行通知
         */
        private void doNotifyUpdate() {
            Logger2.info(TAG, "do notify monthly traffic info update. info:" + monthlyTrafficInformation);
            //通知上层
            notifyClients(IOperatorCustomizationClient.class, "onRequestMonthlyTrafficInfo", monthlyTrafficInformation);
            //代理的更新
            applyProxy(isProxyShouldEnable());
        }

    }

    @Override
    public void init() {
    }

    /**
     * Listens for the SIM state broadcast and re-sends the current info unchanged, so clients can
     * re-check the SIM state themselves.
     */
    private BroadcastReceiver mSimStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Logger2.info(TAG, "mSimStateListener onReceive, getSimState = " + getSimState());

            //通知上层
            notifyClients(IOperatorCustomizationClient.class, "onRequestMonthlyTrafficInfo", getMonthlyTrafficInfo());
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter(ACTION_SIM_STATE_CHANGED);
        AppInfo.getInstance().getAppContext().registerReceiver(mSimStateListener, filter);
    }

    private void unregisterBroadcastReceiver() {
        // Throwable is caught because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        try {
            AppInfo.getInstance().getAppContext().unregisterReceiver(mSimStateListener);
        } catch (Throwable e) {
            Logger2.error(TAG, "unregisterBroadcastReceiver error! " + e);
        }
    }

    /**
     * The one shared info holder; the query, URL building and proxy code all read its fields
     * directly.
     */
    private MonthlyTrafficInfoProxy monthlyTrafficInfoProxy = new MonthlyTrafficInfoProxy(CACHE_EXPIRE_MILLIS);

    public Request queryMyMonthlyTrafficInformation() {
        long uid = CoreManager.getAuthCore().getUserId();
        // 生成24bytes长度的密钥，并加密生成
        byte[] des3key = getEncryptHelper().gen24BytesDesKey();

        if (null == des3key) {
            Logger2.error(TAG, "fail gen des3key, skip query my monthly traffic info.");
            return null;
        }

        // The server gets only the encrypted key, Base64-encoded without line breaks and then
        // URL-escaped, because Base64 output can contain '+' and '/'.
        final String encryptKey = Uri.encode(Base64.encodeToString(getEncryptHelper().genEncryptedDESKey(des3key), Base64.NO_WRAP));
        // 发Http请求包月代理流量个人状态
        final String pdes3key = Base64.encodeToString(des3key, Base64.NO_WRAP);
        final String ticket = CoreManager.getAuthCore().getWebToken();
        if (null == ticket || ticket.length() == 0) {
            Logger2.warn(TAG, "invalid ticket,req may fail.uid is " + uid);
            // With no web ticket the request is sent with uid 0 instead of the real user id.
            uid = 0;
        }

        int ispType = getOperator().getIdentifier();
        String os = "android";
        String osVersion = android.os.Build.VERSION.RELEASE;
        String model = "" + Build.MODEL;
        model = Uri.encode(model);
        String yyVersion = VersionHelper.of(AppInfo.getInstance().getAppContext()).getVersionName();
        yyVersion = Uri.encode(yyVersion);
        int netType = getNetType().getType();

        // Prefers the number the server returned last time and falls back to the device's reported
        // number only when that is null or empty.
        String mobile_number = monthlyTrafficInfoProxy.monthlyTrafficInformation.mobileNumber;//如果之前已知，直接使用
        if (CollectionUtils.isNullOrEmpty(mobile_number)) {
            //如果本地没有就直接从系统里拿
            mobile_number = getPhoneNumber();
        }
        String imei = DeviceUtils.getImei(AppInfo.getInstance().getAppContext());
        String imsi = DeviceUtils.getImsi(AppInfo.getInstance().getAppContext());

        // 包月代理流量个人状态url
        final String url = String.format(PATH_GET_INDIVIDUAL_STATUS, UriProvider.GET_INDIVIDUAL_STATUS, uid, ispType, netType, os, osVersion, yyVersion, model, mobile_number, imei, imsi, ticket, encryptKey);

        // 完整url中带有ticket，不输出
        Logger2.debug(TAG, "queryMyMonthlyTrafficInformation url = " + UriProvider.GET_INDIVIDUAL_STATUS + ", uid = " + uid);

        return HttpClient.getInstance().submitStringQuery(url, null, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                Logger2.debug(TAG, "queryMyMonthlyTrafficInformation response = " + response + "\nurl = " + UriProvider.GET_INDIVIDUAL_STATUS);
                // Runs in the HTTP response callback; parsing, notifying, caching and scheduling
                // the next query all happen from there.
                updateIndividualStatus(response, pdes3key);
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger2.error(TAG, "queryMyMonthlyTrafficInformation error! " + error);
            }
        });
    }

    /**
     * 解析个人状态接口的返回，返回格式为 {"code":0,"message":"ok","data":{...}}
     *
     * @param individualStatus 接口返回内容
     * @param key              Base64编码的des3密钥，用于解密代理的用户名和密码
     */
    private void updateIndividualStatus(String individualStatus, String key) {
        // Null or empty replies are dropped without touching the current info or the schedule.
        if (CollectionUtils.isNullOrEmpty(individualStatus)) {
            Logger2.error(TAG, "error! individualStatus with null content!");
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(individualStatus);

            final int code = jsonObj.optInt("code");
            final String message = jsonObj.optString("message", "");
            // optJSONObject returns null when data is missing; the first data read then throws
            // NullPointerException, which the catch below logs.
            JSONObject data = jsonObj.optJSONObject("data");
            Logger2.debug(TAG, "updateIndividualStatus response = " + jsonObj);
            if (code == 0) {
                //运营商和网络类型
                monthlyTrafficInfoProxy.updateISPType(data.optInt("ispType", 1));
                monthlyTrafficInfoProxy.updateNetType(data.optInt("netType", 2));

                //包月状态
                monthlyTrafficInfoProxy.updateMonthlyStatus(data.optInt("subStatus", 0));
                //入口显示
                monthlyTrafficInfoProxy.updateIsShowEntrance(data.optInt("isShowEntrance", 0));
                //tips相关
                monthlyTrafficInfoProxy.updateIsPush(data.optInt("isPush", 0));//是否显示tip
                monthlyTrafficInfoProxy.updateShowName(data.optString("showName", AppInfo.getInstance().getAppContext().getString(R.string.str_monthly_traffic_entrance_title)));//正在包月文案
                monthlyTrafficInfoProxy.updatePushBarInfo(data.optString("pushBarInfo", AppInfo.getInstance().getAppContext().getString(R.string.str_push_msg_of_monthly_traffic)));//tips文字
                //button相关
                monthlyTrafficInfoProxy.updateIsShowButton(data.optInt("isShowButton", 0));//是否显示按钮
                monthlyTrafficInfoProxy.updateButtonInfo(data.optString("buttonInfo", AppInfo.getInstance().getAppContext().getString(R.string.str_default_button_info)));//按钮文字
                //代理信息
                JSONArray jsonArray = data.optJSONArray("proxyInfo");
                // The key is the Base64 string saved by the query; it is decoded back to the 24
                // raw bytes used to decrypt each credential.
                List<HttpProxyManager.ProxyInfo> proxyInfos = parseProxyInfo(jsonArray, Base64.decode(key.getBytes(), Base64.NO_WRAP));
                monthlyTrafficInfoProxy.updateProxyInfo(proxyInfos);

                //激活相关
                monthlyTrafficInfoProxy.updateIsShowActivate(data.optInt("jihuo", 0));

                //神曲地址，为空的时候使用默认地址
                monthlyTrafficInfoProxy.updateShenquHost(data.optString("shenQuHost", "shenqu.example"));

                //returned phonenumber
                monthlyTrafficInfoProxy.updateMobileNumber(data.optString("callNum"));
                //个人状态缓存过期时长，服务端单位为秒
                monthlyTrafficInfoProxy.updateCacheExpire(data.optLong("cacheTime", 0) * 1000);

                // Notifying before caching means clients get the new data even if writing the
                // cache fails.
                monthlyTrafficInfoProxy.notifyUpdate();

                // Saved last, after updateCacheExpire has written the new expiry and checksum, so
                // the data and its expiry move forward together.
                monthlyTrafficInfoProxy.cacheMonthlyTrafficInfo();
            } else {
                Logger2.error(TAG, "fail update individual status. result code:" + code + ",message:" + message);
            }
        } catch (Exception e) {
            Logger2.exception(TAG, e);
        }
    }

    /**
     * 解析代理信息
     *
     * @param jsonArray 代理信息数组
     * @param key       des3密钥
     */
    private List<HttpProxyManager.ProxyInfo> parseProxyInfo(JSONArray jsonArray, byte[] key) {
        // Always returns a list and never null; a null array gives an empty list, which
        // updateProxyInfo treats as a change.
        List<HttpProxyManager.ProxyInfo> list = new ArrayList<HttpProxyManager.ProxyInfo>();

        if (jsonArray != null) {
            final int N = jsonArray.length();

            for (int i = 0; i < N; i++) {
                // Each entry has its own try block, so one bad entry is logged and skipped while
                // the others are still added.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HttpProxyManager.ProxyInfo proxyInfo = new HttpProxyManager.ProxyInfo();

                    proxyInfo.ip = jsonObject.getString("ip");
                    proxyInfo.port = jsonObject.getInt("port");
                    proxyInfo.ipType = jsonObject.getInt("ipType");

                    String usernameEnc = jsonObject.getString("username");
                    String passwordEnc = jsonObject.getString("password");

                    final byte[] usernameDecBytes = Base64.decode(usernameEnc.getBytes(), Base64.NO_WRAP);
                    // Each credential is Base64-decoded, then decrypted with triple DES in CBC
                    // mode using the query key, then turned into text with the platform's default
                    // charset.
                    final String username = new String(EncryptHelper.des3DecryptedCBC(key, usernameDecBytes));

                    final byte[] passwordDecBytes = Base64.decode(passwordEnc.getBytes(), Base64.NO_WRAP);
                    final String password = new String(EncryptHelper.des3DecryptedCBC(key, passwordDecBytes));

                    // Decrypted credentials are stored Base64-encoded again; that form is what
                    // gets cached and what applyProxy passes to putAuthInfo.
                    proxyInfo.username = Base64.encodeToString(username.getBytes(), Base64.NO_WRAP);
                    proxyInfo.password = Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);

                    list.add(proxyInfo);
                } catch (Exception e) {
                    Logger2.exception(TAG, e);
                }
            }
        } else {
            Logger2.debug(TAG, "no proxyinfo.");
        }

        return list;
    }

    @Override
    public MonthlyTrafficInformation getMonthlyTrafficInfo() {
        // Never null, since the proxy always holds an info object.
        return monthlyTrafficInfoProxy.getMonthlyTrafficInformation();
    }

    @Override
    public boolean isProxyShouldEnable() {
        // The four switches below are fixed to false and do not read isHttpProxyOn or
        // isSdkProxyOn.
        return false;
    }

    @Override
    public boolean isSdkProxyOn() {
        return false;
    }

    @Override
    public boolean isShenquProxyOn(String url) {
        return false;
    }

    @Override
    public boolean isHttpProxyOn() {
        return false;
    }

    @Override
    public String getMonthlyTrafficWebUrl() {
        String url = UriProvider.MONTHLY_TRAFFIC_WEB;

        long uid = CoreManager.getAuthCore().getUserId();
        // Uses the monthly status from the last query or cache load, so before either has run it
        // is the value of a newly constructed info object.
        int status = monthlyTrafficInfoProxy.monthlyTrafficInformation.monthlyStatus;
        int ispType = getOperator().getIdentifier();
        String os = "android";
        String model = "" + Build.MODEL;
        model = Uri.encode(model);
        // Unlike queryMyMonthlyTrafficInformation, the version name is not URL-escaped here before
        // it goes into the URL.
        String yyVersion = VersionHelper.of(AppInfo.getInstance().getAppContext()).getVersionName();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String ticket = CoreManager.getAuthCore().getWebToken();
        int netType = getNetType().getType();
        String mobile_number = monthlyTrafficInfoProxy.monthlyTrafficInformation.mobileNumber;
        // Same number choice as the status query: the server-returned number first, then the
        // device's number.
        if (CollectionUtils.isNullOrEmpty(mobile_number)) {
            //如果本地没有就直接从系统里拿
            mobile_number = getPhoneNumber();
        }
        String imei = DeviceUtils.getImei(AppInfo.getInstance().getAppContext());
        String imsi = DeviceUtils.getImsi(AppInfo.getInstance().getAppContext());


        // The full URL includes the web ticket, so only the base address and uid are logged below.
        url = String.format(PATH_MONTHLY_TRAFFIC_WEB, url, uid, status, ispType, netType, os, osVersion, yyVersion, model, mobile_number, imei, imsi, ticket);

        // 完整url中带有ticket，不输出
        Logger2.info(TAG, "getMonthlyTrafficWebUrl = " + UriProvider.MONTHLY_TRAFFIC_WEB + ", uid = " + uid);

        return url;
    }

    @Override
    public void setActivateShown(boolean isActivateShown) {
        this.isActivateShown = isActivateShown;
    }

    @Override
    public boolean isActivateShown() {
        return isActivateShown;
    }

    @Override
    public String getShenquProxyUrl(String url) {
        // Returns the URL unchanged, so it works the same whether or not a proxy is active.
        return url;
    }

    /**
     * Posted on the UI handler by postQueryBeforeCacheExpired; it starts a new status query and
     * sets a retry policy on the returned request.
     */
    private Runnable mQueryMonthlyTrafficInformationTask = new Runnable() {

        @Override
        public void run() {
            Logger2.debug(TAG, "mQueryMonthlyTrafficInformationTask.run()");
            final Request request = queryMyMonthlyTrafficInformation();

            if (request != null) {
                request.setRetryPolicy(new RetryPolicy() {//重试部分

                    private int mCurrentRetryCount = 0;
                    private static final int MAX_RETRY_COUNT = 3;
                    // Three minutes in milliseconds (180,000), reported as the timeout of each
                    // try.
                    private static final int RETRY_INTERVAL = 3 * 60 * 1000;

                    @Override
                    public int getCurrentTimeout() {
                        return RETRY_INTERVAL;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return mCurrentRetryCount;
                    }

                    @Override
                    public void retry(RequestError error) throws RequestError {
                        // The counter goes up before the check, so failures one to three return
                        // and allow a retry, and the fourth rethrows the error to stop.
                        mCurrentRetryCount++;
                        Logger2.info(TAG, "mQueryMonthlyTrafficInformationTask retry " + mCurrentRetryCount);
                        if (mCurrentRetryCount > MAX_RETRY_COUNT) {
                            throw error;
                        }
                    }
                });
            }
        }

    };

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private void applyProxy(boolean isEnable) {
        Logger2.info(TAG, "apply proxy :" + isEnable + ", isHttpProxyOn :" + isHttpProxyOn + ", isSdkProxyOn = " + isSdkProxyOn);
        // Notifies clients of the new state on every call, even when neither proxy actually
        // changed.
        if (isEnable) {
            if (!isHttpProxyOn) {
                //http本地代理开启
                HttpProxyManager.ProxyConfig config = HttpProxyManager.getInstance().getConfig();
                // The shared config is emptied first, so only the proxies from the current info
                // are applied and none from an earlier list remain.
                config.getProxyAddresses().clear();
                config.getAuthInfos().clear();
                for (HttpProxyManager.ProxyInfo proxyInfo : monthlyTrafficInfoProxy.getMonthlyTrafficInformation().proxyInfo) {
                    Logger2.info(TAG, "apply proxyInfo " + proxyInfo);
                    config.putAuthInfo(proxyInfo.ipType, proxyInfo.username, proxyInfo.password);
                    HttpProxyManager.ProxyAddress url = new HttpProxyManager.ProxyAddress(proxyInfo.ip, proxyInfo.ipType, proxyInfo.port);
                    config.getProxyAddresses().add(url);
                }

                // Skipped when the HTTP proxy is already on, so a changed proxy list does not
                // reach the config until the proxy has been turned off and on again.
                enableHttpProxyDirectly(true);
            }

            enableSDKProxy(true);

            notifyClients(IOperatorCustomizationClient.class, "onProxyEnableStateChange", true);
        } else {
            // The off call is made only when the proxy is on, and enableSDKProxy sends nothing if
            // the flag has not changed.
            if (isHttpProxyOn) {
                //http本地代理关闭
                enableHttpProxyDirectly(false);
            }

            enableSDKProxy(false);

            notifyClients(IOperatorCustomizationClient.class, "onProxyEnableStateChange", false);
        }
    }

    /**
     * 直接设置http代理开关
     *
     * @param isOn 是否开启
     */
    private void enableHttpProxyDirectly(boolean isOn) {
        boolean isSuccess = HttpProxyManager.getInstance().setProxyEnabled(isOn);
        // Turning off always sets the flag to false; turning on sets it only if setProxyEnabled
        // reported success, so a failed enable is tried again next time.
        isHttpProxyOn = isOn && isSuccess;//开启失败时仍为false
        Logger2.info(TAG, "enableHttpProxyDirectly " + isOn + ", result = " + isSuccess + ", isHttpProxyOn = " + isHttpProxyOn);
    }

    private void enableSDKProxy(boolean enable) {
        Logger2.info(TAG, "enableSDKProxy enable = " + enable + ", isSdkProxyOn = " + isSdkProxyOn);
        // Sends nothing when the requested state matches the last one sent, so repeated calls
        // cause no repeated requests.
        if (enable != isSdkProxyOn) {
            //sdk协议
            LoginRequest.LoginChargeFreeAuthorized req = new LoginRequest.LoginChargeFreeAuthorized();
            req.type = enable ? 1 : 0;
            IProtoMgr.instance().getLogin().sendRequest(req);
            Logger2.info(TAG, "enableSDKProxy send LoginChargeFreeAuthorized: req.type = " + req.type);

            isSdkProxyOn = enable;
        }
    }

    /**
     * Takes the time left until the cache expires, in milliseconds, and schedules the re-query ten
     * minutes before that.
     */
    private void postQueryBeforeCacheExpired(long expireMillis) {
        long cutoutMillis = TimeSpan.Minutes.toMillis(10L);
        //如果时长小于10分钟，算时长为11分钟
        if (expireMillis <= TimeSpan.Minutes.toMillis(10L)) {
            // Anything up to ten minutes, including zero or negative values, becomes 11 minutes,
            // so the check below always passes and the query runs at least one minute from now.
            expireMillis = TimeSpan.Minutes.toMillis(11L);
        }

        if (expireMillis > cutoutMillis) {
            // 在缓存过期前10分钟重新查询
            long uptime = SystemClock.uptimeMillis() + expireMillis - cutoutMillis;
            // Removing the previous post first keeps only one scheduled query, however often the
            // cache is loaded or updated.
            UiHandler.getInstance().removeCallbacks(mQueryMonthlyTrafficInformationTask);
            UiHandler.getInstance().postAtTime(mQueryMonthlyTrafficInformationTask, uptime);
            Logger2.info(TAG, "postQueryBeforeCacheExpired cacheExpireMillis = " + expireMillis + ", postTime = " + uptime);
        }
    }

}
