/*
 * Decides whether H.264 video is decoded in hardware on this device, combining device capability
 * checks with a rollout rule fetched over HTTP. initHardwareDecodeState records whether the codec
 * falls outside the whitelist and starts an asynchronous query. The query's response is parsed
 * into the shared static mDecodeSwitchInfo, which stays null until a parse succeeds.
 * shouldUseHardwareDecode first requires capability, then prefers a stored user setting, and only
 * otherwise falls back to the default policy. For devices of unknown support, that policy consults
 * the remote OS version, the app version and per-digit uid lists, so a call made before the query
 * completes treats the rollout rule as absent.
 */
package com.garvato.core.media;

import com.duowan.mobile.media.H264DecRender;
import com.norletix.video.HwCodecConfig;
import com.yy.mobile.app.AppInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionHelper;
import com.yy.mobile.util.cache.CacheStore;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaDecodeUtils {
    public static final String PREF_PROGRAM_DISABLE_HARDWARE_TIME = "PREF_PROGRAM_DISABLE_HARDWARE_TIME_V3"; // 多次非法崩溃后的时间戳

    public static final String PREF_SETTING_MEDIA_HARDWARE_DECODE_OLD = "PREF_SETTING_MEDIA_HARDWARE_DECODE_V2";
    public static final String PREF_SETTING_MEDIA_HARDWARE_DECODE = "PREF_SETTING_MEDIA_HARDWARE_DECODE_V4";
    public static final String PREF_LAST_HARDWARE_DECODE_TIME = "PREF_LAST_HARDWARE_DECODE_TIME_V3"; // 上次硬解时间戳


    public static final String PREF_ILLEGAL_STATE_COUNT = "PREF_ILLEGAL_STATE_COUNT_V3"; // 崩溃次数
    public static final int MAX_ILLEGAL_STATE_COUNT = 3;
    public static final int MAX_ILLEGAL_NO_FRAME_COUNT = 30;

    /**
     * Set only by initHardwareDecodeState, and only when the decoder is unavailable; when true,
     * devices of unknown support default to software decoding.
     */
    public static boolean isCodecOutOfWhiteList = false;
    /**
     * Shared rollout rule; it is null before the first successful parse and after a failed one,
     * and isUidDefaultEnable treats null as disabled.
     */
    private static DecodeSwitchInfo mDecodeSwitchInfo = null;

    /**
     * Called from both HTTP callbacks, with true after a response and false after an error; here
     * the flag only reaches the log.
     */
    public static void handleReportAndIllegalState(boolean isSwitchInfoReady){
        MLog.e("MediaCore", "handleReportAndIllegalState " + isSwitchInfoReady);
        MediaDecodeUtils.checkHardwareDecodeIllegalState(true);
    }

    public static void initHardwareDecodeState(){
        MLog.e("MediaCore", "initHardwareDecodeState");
        // The whitelist bypass is tried only when the decoder is not already available; the config
        // query below runs either way.
        if(!H264DecRender.IsAvailable()){
            isCodecOutOfWhiteList = H264DecRender.upDateCodecIgnoreCodecWhiteList();
        }
        queryMediaDecodeConfig();
    }

    public static boolean capableHardwareDecode() {
        // All three conditions must hold: API level 16 (JELLY_BEAN) or newer, a decoder that is
        // not blacklisted, and a decoder that is available.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN // 4.1以上硬件解码接口
                && HwCodecConfig.getH264DecoderSupport() != HwCodecConfig.Support.UNSUPPORTED // 非黑名单设备
                && H264DecRender.IsAvailable();
    }

    public static boolean shouldUseHardwareDecode() {
        MLog.e("MediaCore",
                "shouldUseHardwareDecode IsPrevH264DecoderCrashed = "  + HwCodecConfig.IsPrevH264DecoderCrashed()
                 + ", SDK_INT:" + android.os.Build.VERSION.SDK_INT);
        if (capableHardwareDecode()) {
            // 用户设置过则以设置为准，否则使用默认策略
            boolean isPrefToggled = false;
            boolean isHardwareDecode = false;
            // A stored setting, whether true or false, overrides the default policy; only its
            // absence lets the default decide.
            if (CacheStore.getInstance().contain(PREF_SETTING_MEDIA_HARDWARE_DECODE)) {
                isPrefToggled = true;
                isHardwareDecode = CacheStore.getInstance().getBoolean(PREF_SETTING_MEDIA_HARDWARE_DECODE, false);
            }

            if (!isPrefToggled) {
                isHardwareDecode = isLoginUserDefaultEnableHardwareDecode();
            }
            return isHardwareDecode;
        }
        return false;
    }

    public static boolean isLoginUserDefaultEnableHardwareDecode(){
        MLog.e("MediaCore", "isLoginUserCanSwitchDecode uid:" + CoreManager.getAuthCore().getUserId() +
            ", H264DecRender.IsAvailable:" + H264DecRender.IsAvailable() +", HwCodecConfig.getH264DecoderSupport():" + HwCodecConfig.getH264DecoderSupport() +
            ", mDecodeSwitchInfo:" + mDecodeSwitchInfo
        );
        // SUPPORTED and UNSUPPORTED settle the answer directly; any other support value falls
        // through to the whitelist flag and then to the remote rollout rule.
        if (HwCodecConfig.getH264DecoderSupport() == HwCodecConfig.Support.SUPPORTED) {
            MLog.e("MediaCore", "isLoginUserCanSwitchDecode true!");
            return true;
        } else if (HwCodecConfig.getH264DecoderSupport() == HwCodecConfig.Support.UNSUPPORTED) {
            return false;
        } else {
            if (isCodecOutOfWhiteList) {
                return false;
            }
            else if(H264DecRender.IsAvailable() && isUidDefaultEnable()){
                MLog.e("MediaCore", "isLoginUserCanSwitchDecode true!");
                return true;
            }
        }
        MLog.e("MediaCore", "isLoginUserCanSwitchDecode false!");
        return false;
    }

    private static boolean isUidDefaultEnable(){
        MLog.e("MediaCore", "isUidDefaultEnable");
        if(mDecodeSwitchInfo == null){
            return false;
        }else{
            // Devices whose API level is below the remote osVersion are excluded.
            if(android.os.Build.VERSION.SDK_INT < mDecodeSwitchInfo.osVersion){
                return false;
            }else{
                VersionHelper.Version local = VersionHelper.parseVersion(AppInfo.getInstance().getVersionName());
                VersionHelper.Version remote = VersionHelper.parseVersion(mDecodeSwitchInfo.yyVersion);
                // Returns false when either version parses to null or the local version is at
                // least the remote one, so the rule targets only local versions below the remote
                // one.
                if (local == null || remote == null || local.isAtLeast(remote)) {
                    return false;
                }
                long uid = CoreManager.getAuthCore().getUserId();
                // Logged-in users with a nonzero uid are matched digit by digit; guests and uid 0
                // get guestEnable instead.
                if(uid != 0 && CoreManager.getAuthCore().isLogined()){
                    // uid的每一位数字（从个位起）都需在对应的列表中
                    for(List<Integer> list : mDecodeSwitchInfo.uidList){
                        if(!list.contains((int)(uid % 10))){
                            return false;
                        }
                        uid /= 10;
                    }
                    MLog.e("MediaCore", "isUidDefaultEnable true!");
                    return true;
                }else{
                    return mDecodeSwitchInfo.guestEnable;
                }
            }
        }
    }

    public static void queryMediaDecodeConfig() {
        MLog.e("MediaCore", "queryMediaDecodeConfig");
        // The request reports back through listeners; both callbacks end in
        // handleReportAndIllegalState, and on success the response is parsed first.
        HttpClient.getInstance().request(UriProvider.MEDIA_DECODE_SWITCH_URL, null,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseHardwareDecodeJson(response);
                        MediaDecodeUtils.handleReportAndIllegalState(true);
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.i("MediaCore", "queryMediaDecodeConfig error!" + error);
                        MediaDecodeUtils.handleReportAndIllegalState(false);
                    }
                });
    }

    private static void parseHardwareDecodeJson(String response) {
        MLog.e("MediaCore", "parseHardwareDecodeJson response:" + response);
        // A null or empty response leaves any earlier rule in place, whereas a malformed one
        // clears it.
        if(response == null || response.length() == 0){return;}
        try {
            JSONObject seletalJosn = new JSONObject(response);
            // The new object is published before its fields are filled, so the catch below resets
            // it to null rather than keeping a half-filled rule.
            mDecodeSwitchInfo = new DecodeSwitchInfo();
            mDecodeSwitchInfo.osVersion = StringUtils.toInt(seletalJosn.optString("osVersion"));
            mDecodeSwitchInfo.yyVersion = seletalJosn.optString("yyVersion");
            mDecodeSwitchInfo.guestEnable = seletalJosn.optBoolean("guestEnable");

            // optJSONArray yields null when uidEnable is missing, so the length call throws and
            // the catch drops the whole rule; each inner array becomes one digit list, units digit
            // first.
            JSONArray uidArray = seletalJosn.optJSONArray("uidEnable");
            for(int i = 0; i < uidArray.length(); i++) {
                List<Integer> list = new ArrayList<>();
                for(int j = 0;j < uidArray.getJSONArray(i).length(); j++) {
                    // optInt yields 0 for a non-numeric entry, so such an entry matches the digit
                    // 0.
                    list.add(uidArray.getJSONArray(i).optInt(j));
                }
                mDecodeSwitchInfo.uidList.add(list);
            }
        }
        catch (Throwable throwable){
            MLog.i("MediaCore", "parseHardwareDecodeJson error!" + throwable);
            mDecodeSwitchInfo = null;
        }
    }

    public static boolean isNewHardwareDecode() {
        long lastHwDecodeTime = getLastHardwareDecodeTime(); // 当前硬解的时间戳
        long prefLastHwDecodeTime = CacheStore.getInstance().getLong(PREF_LAST_HARDWARE_DECODE_TIME, -1); // 上次硬解的时间戳
        MLog.e("MediaCore", "isNewHardwareDecode lastHwDecodeTime:" + lastHwDecodeTime + ", prefLastHwDecodeTime:" + prefLastHwDecodeTime);
        // True only when the current timestamp is positive and newer than the stored one; with
        // nothing stored, the default -1 lets any positive timestamp count. Example: a current 500
        // against a stored 400 gives true, and against a stored 500 gives false.
        return lastHwDecodeTime > 0 && lastHwDecodeTime > prefLastHwDecodeTime;
    }

    public static long getLastHardwareDecodeTime() {
        long lastTimeStamp = 0;
        // Any failure leaves the timestamp at 0, which isNewHardwareDecode treats as no new
        // hardware decode.
        try {
            lastTimeStamp = HwCodecConfig.getRunTimeStamp("H264DecRenderCrashTsFirst");
        }
        catch (Throwable throwable){
            MLog.i("MediaCore", "getLastHardwareDecodeTime error! " + throwable);
        }
        return lastTimeStamp;
    }

    public static void checkHardwareDecodeIllegalState(boolean isCrashed) {
    }



    /**
     * Holds the remote rollout rule; uidList starts empty so that parsing can append one list per
     * uid digit.
     */
    public static class DecodeSwitchInfo{
        public int osVersion;
        public String yyVersion;
        public boolean guestEnable;
        public List<List<Integer>> uidList;

        public DecodeSwitchInfo(){
            guestEnable = false;
            uidList = new ArrayList<>();
        }
        @Override
        public String toString() {
            return "DecodeSwitchInfo{" +
                    "osVersion=" + osVersion +
                    ", yyVersion='" + yyVersion + '\'' +
                    ", guestEnable=" + guestEnable +
                    ", uidList=" + uidList +
                    '}';
        }
    }
}
