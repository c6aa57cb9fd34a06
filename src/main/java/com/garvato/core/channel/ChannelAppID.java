/*
 * Holds which third-party app ids each channel supports, loaded from a JSON config over HTTP and
 * looked up by top and sub channel id. initChannelIDs fills two tables: a default id list, and a
 * map from each top sid string to a ChannelAppIdInfo. That ChannelAppIdInfo's own map holds the
 * top sid's list plus the lists of sub-channels configured under it. The two list lookups try the
 * sub sid key and then the top sid key inside the top sid's entry. They fall back to the default
 * list when the entry or both lists are missing or empty, and isSpecificChannelAppIdInfo reports
 * whether that fallback is avoided. A connectivity event triggers a new request; a non-empty
 * response unregisters the instance from CoreManager, and a request error registers it again so a
 * later network change can retry.
 */
package com.garvato.core.channel;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpClient;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestOptions;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriProvider;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 频道对应Appid信息类
 */
public class ChannelAppID {

    private static final String TAG = "ChannelAppID";

    private static ChannelAppID mChannelAppID = null;

    // 默认频道所支持的第三方AppID
    private ArrayList<Integer> defaultSupportsAppIds = new ArrayList<Integer>();

    // 频道+AppID的对应关系
    private HashMap<String,ChannelAppIdInfo> specificChannelAppIdInfo = new HashMap<String, ChannelAppIdInfo>();

    // 当前频道的频道AppID
    private ArrayList<Integer> currentChannelAppIdInfo;

    /**
     * Private, so instances come only from getInstance; the constructor does not register with
     * CoreManager itself.
     */
    private ChannelAppID() {
    }

    /**
     * Double-checked creation under the class lock; every call after the first returns the same
     * instance.
     */
    public static ChannelAppID getInstance() {
        if (mChannelAppID == null) {
            synchronized (ChannelAppID.class) {
                if (mChannelAppID == null) {
                    mChannelAppID = new ChannelAppID();
                }
            }
        }
        return mChannelAppID;
    }

    /**
     * Any state other than NetworkUnavailable requests the config again from the fixed
     * CHANNEK_APPID address, so repeated changes while registered issue repeated requests.
     */
    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
        Logger2.debug(TAG, "onConnectivityChange previousState:" + previousState + ", currentState:" + currentState);
        if (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable) {
            initChannelIDs(UriProvider.CHANNEK_APPID);
        }
    }

    /**
     * Issues the config request with empty params and default options. The tables change only
     * inside the response callback, so lookups made before it arrives see the previous contents.
     */
    public void initChannelIDs(String url) {
        Logger2.debug(TAG, "request channel appId config");
        RequestParams params = new RequestParamsImpl();
        params.setOptions(new RequestOptions());
        HttpClient.getInstance().submitRequest(url, params,
                new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body clears both tables, after which lookups return the now
                        // empty default list; this branch leaves the CoreManager registration
                        // unchanged.
                        if (CollectionUtils.isEmpty(response)) {// 没有值则清空做容错
                            specificChannelAppIdInfo.clear();
                            defaultSupportsAppIds.clear();
                        } else {
                            try {
                                Logger2.debug(TAG, "response = " + response);
                                JSONObject json = new JSONObject(response);
                                if (json != null) {
                                    // 默认支持的第三方AppId
                                    JSONArray supportsArray = json.optJSONArray("supports");
                                    // Each table is cleared only when its array is present and
                                    // non-empty, so a response lacking "supports" or "specific"
                                    // keeps the previously loaded values for that part.
                                    if (supportsArray != null && supportsArray.length() > 0) {
                                        defaultSupportsAppIds.clear();
                                        for (int i = 0; i < supportsArray.length(); i++) {
                                            int appid = supportsArray.optInt(i);
                                            defaultSupportsAppIds.add(appid);
                                        }
                                    }
                                    // 每个频道支持的第三方AppId
                                    JSONArray specificArray = json.optJSONArray("specific");
                                    if (specificArray != null && specificArray.length() > 0) {
                                        specificChannelAppIdInfo.clear();
                                        for (int i = 0; i < specificArray.length(); i++) {
                                            JSONObject appId = specificArray.optJSONObject(i);
                                            if (appId != null) {
                                                JSONArray sids = appId.optJSONArray("sids");
                                                // Holds the last top sid stored by the loop below.
                                                // It stays 0 when the entry has no supports list,
                                                // and the guard further down then keeps sub-channel
                                                // lists from being attached.
                                                int topSidInt = 0;
                                                // An entry without a non-empty sids array is skipped
                                                // whole, including its sub-channel config.
                                                if (sids != null && sids.length() > 0) {
                                                    JSONArray topSupports = appId.optJSONArray("supports");
                                                    List<Integer> topSupportsAppIdList = null;
                                                    if (topSupports != null && topSupports.length() > 0) {
                                                        // One list instance is built per entry and stored
                                                        // under every top sid in it, so all those sids share
                                                        // the same ArrayList object.
                                                        topSupportsAppIdList = new ArrayList<Integer>();
                                                        // 每个频道得到topSid对应的第三方AppId
                                                        for (int j = 0; j < topSupports.length(); j++) {
                                                            int appid = topSupports.optInt(j);
                                                            topSupportsAppIdList.add(appid);
                                                        }
                                                        // Example: {"sids":[100,200],"supports":[1,2]}
                                                        // stores "100" -> {"100":[1,2]} and "200" ->
                                                        // {"200":[1,2]}.
                                                        for (int j = 0; j < sids.length(); j++) {
                                                            // Each top sid gets a new ChannelAppIdInfo, so a sid
                                                            // repeated in a later entry replaces the earlier
                                                            // info together with any sub-channel lists attached
                                                            // to it.
                                                            ChannelAppIdInfo channelAppIdInfo = new ChannelAppIdInfo();
                                                            topSidInt = sids.optInt(j);
                                                            // 存储channelAppId信息
                                                            channelAppIdInfo.channelMapAppIdInfo.put(topSidInt+"", (ArrayList<Integer>) topSupportsAppIdList);
                                                            specificChannelAppIdInfo.put(topSidInt+"",channelAppIdInfo);
                                                        }
                                                    }
                                                    JSONArray subSpecifics = appId.optJSONArray("specific");
                                                    if (subSpecifics != null && specificArray.length() > 0) {
                                                        for (int k = 0; k < subSpecifics.length(); k++) {
                                                            JSONObject subAppId = subSpecifics.optJSONObject(k);// 子频道
                                                            if (subAppId != null) {
                                                                JSONArray subSids = subAppId.optJSONArray("sids"); // 每个子频道对应的subSid
                                                                // A sub-channel entry needs both a non-empty sids
                                                                // array and a non-empty supports array; otherwise it
                                                                // is ignored.
                                                                if (subSids != null && subSids.length() > 0) {
                                                                    JSONArray subSupports = subAppId.optJSONArray("supports"); // 每个子频道对应factoryId
                                                                    if (subSupports != null && subSupports.length() > 0) {
                                                                        // 将子推荐的subSid和factoryId记录
                                                                        List<Integer> subSupportsAppIdList = new ArrayList<Integer>();
                                                                        for (int m = 0; m < subSupports.length(); m++) {
                                                                            int factoryId = subSupports.optInt(m);
                                                                            subSupportsAppIdList.add(factoryId);
                                                                        }
                                                                        // Continuing the example, a sub entry
                                                                        // {"sids":[5],"supports":[9]} adds "5" -> [9] to the
                                                                        // info of both 100 and 200, so a lookup of (100, 5)
                                                                        // gives [9] and (100, 6) gives [1,2].
                                                                        for (int l = 0; l < subSids.length(); l++) {
                                                                            // Sub sids are read as long and top sids as int;
                                                                            // both become decimal-string keys.
                                                                            long subSid = subSids.optLong(l);
                                                                            // Sub-channel lists are added to the map of every top
                                                                            // sid of this entry, beside that sid's own list
                                                                            // under the top sid key.
                                                                            for (int n = 0; topSidInt != 0 && n < sids.length(); n++) {
                                                                                String topSidKey = sids.optInt(n) + "";
                                                                                ChannelAppIdInfo channelAppIdInfo = specificChannelAppIdInfo.get(topSidKey);
                                                                                if (channelAppIdInfo != null) {
                                                                                    // A sub sid listed twice, or equal to a top sid of
                                                                                    // the entry, overwrites the earlier list under that
                                                                                    // key.
                                                                                    channelAppIdInfo.channelMapAppIdInfo.put(subSid+"", (ArrayList<Integer>) subSupportsAppIdList);
                                                                                    specificChannelAppIdInfo.put(topSidKey,channelAppIdInfo);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Logger2.debug(TAG, "defaultSupportsAppIds = " + defaultSupportsAppIds.toString() + " specificChannelAppIdInfo = " + specificChannelAppIdInfo.toString());
                                }
                            } catch (JSONException e) {
                                Logger2.error(this, e);
                            }
                            // Reached after parsing whether or not a JSONException was thrown, so
                            // even a malformed non-empty response unregisters the instance and
                            // stops further connectivity-driven refreshes.
                            CoreManager.removeClient(ChannelAppID.this);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger2.debug(TAG, "onErrorResponse " + error);
                        // 请求失败时重新注册，网络变化后再次请求
                        CoreManager.removeClient(ChannelAppID.this);
                        CoreManager.addClient(ChannelAppID.this);
                    }
                });

    }

    /**
     * Returns the live map, never null, so callers that modify it change what every lookup sees.
     */
    public HashMap<String, ChannelAppIdInfo> getSpecificChannelAppIdInfo() {
        if (specificChannelAppIdInfo == null) {
            specificChannelAppIdInfo = new HashMap<String, ChannelAppIdInfo>();
        }
        return specificChannelAppIdInfo;
    }

    /**
     * With the example table: (100, 5) gives [9], (100, 7) gives [1,2] from the top key, and (300,
     * 5) gives the default list because 300 has no entry.
     */
    public ArrayList<Integer> getSpecificChannelAppIdInfo(long topSid, long subSid) {
        ArrayList<Integer> channelAppIdArray;
        if (specificChannelAppIdInfo == null || specificChannelAppIdInfo.size() <= 0) {
            channelAppIdArray = getDefaultSupportsAppIds(); // 容错处理和没有配置时，为默认支持的APPID
            return channelAppIdArray;
        }
        ChannelAppIdInfo channelAppIdInfo = specificChannelAppIdInfo.get(topSid+"");
        // An entry whose inner map is empty counts as missing.
        if (channelAppIdInfo == null || channelAppIdInfo.channelMapAppIdInfo == null || channelAppIdInfo.channelMapAppIdInfo.size() <= 0) {
            channelAppIdArray = getDefaultSupportsAppIds(); // 容错处理和没有配置时，为默认支持的APPID
            return channelAppIdArray;
        }
        // 子推荐有，用子推荐的
        channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(subSid+"");
        // 子推荐没有，用顶部的
        if (CollectionUtils.isEmpty(channelAppIdArray)) {
            channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(topSid+"");
            // 顶推也没有的话展示默认的
            if (CollectionUtils.isEmpty(channelAppIdArray)) {
                channelAppIdArray = getDefaultSupportsAppIds();
            }
        }
        // The returned list is the stored instance, not a copy.
        return channelAppIdArray;
    }

    /**
     * Follows the same lookup order and fallbacks as getSpecificChannelAppIdInfo(long, long), but
     * every return path also stores the chosen list in currentChannelAppIdInfo.
     */
    public ArrayList<Integer> updateCurrentChannelAppIdInfo(long topSid, long subSid) {
        ArrayList<Integer> channelAppIdArray;
        if (specificChannelAppIdInfo == null || specificChannelAppIdInfo.size() <= 0) {
            channelAppIdArray = getDefaultSupportsAppIds(); // 容错处理和没有配置时，为默认支持的APPID
            currentChannelAppIdInfo = channelAppIdArray;
            return channelAppIdArray;
        }
        ChannelAppIdInfo channelAppIdInfo = specificChannelAppIdInfo.get(topSid+"");
        if (channelAppIdInfo == null || channelAppIdInfo.channelMapAppIdInfo == null || channelAppIdInfo.channelMapAppIdInfo.size() <= 0) {
            channelAppIdArray = getDefaultSupportsAppIds(); // 容错处理和没有配置时，为默认支持的APPID
            currentChannelAppIdInfo = channelAppIdArray;
            return channelAppIdArray;
        }
        // 子推荐有，用子推荐的
        channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(subSid+"");
        if (!CollectionUtils.isEmpty(channelAppIdArray)) {
            currentChannelAppIdInfo = channelAppIdArray;
            return channelAppIdArray;
        }
        // 子推荐没有，用顶部的
        channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(topSid+"");
        if (!CollectionUtils.isEmpty(channelAppIdArray)) {
            currentChannelAppIdInfo = channelAppIdArray;
            return channelAppIdArray;
        }
        // 顶推也没有的话展示默认的
        channelAppIdArray = getDefaultSupportsAppIds();
        currentChannelAppIdInfo = channelAppIdArray;
        return channelAppIdArray;
    }

    /**
     * Null until updateCurrentChannelAppIdInfo has run once; after that, the list it last chose.
     */
    public ArrayList<Integer> getCurrentChannelAppIdInfo() {
        return currentChannelAppIdInfo;
    }

    /**
     * True only when the sub or top sid key holds a non-empty list, which is exactly when the
     * lookup methods would not fall back to the defaults; (300, 5) in the example gives false.
     */
    public boolean isSpecificChannelAppIdInfo(long topSid, long subSid) {
        boolean isSpecific = false;
        if (specificChannelAppIdInfo != null && specificChannelAppIdInfo.size() > 0) {
            ChannelAppIdInfo channelAppIdInfo = specificChannelAppIdInfo.get(topSid+"");
            if (channelAppIdInfo != null && channelAppIdInfo.channelMapAppIdInfo != null && channelAppIdInfo.channelMapAppIdInfo.size() > 0) {
                // 子推荐有，用子推荐的
                ArrayList<Integer> channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(subSid+"");
                if (!CollectionUtils.isEmpty(channelAppIdArray)) {
                    isSpecific = true;
                } else {
                    // 子推荐没有，用顶部的
                    channelAppIdArray = channelAppIdInfo.channelMapAppIdInfo.get(topSid+"");
                    if (!CollectionUtils.isEmpty(channelAppIdArray)) {
                        isSpecific = true;
                    }
                }
            }
        }
        return isSpecific;
    }

    /**
     * Inner non-static class, so each instance is tied to the ChannelAppID that created it; its
     * map is keyed by sid string and can hold one top sid and several sub sids.
     */
    public class ChannelAppIdInfo {
        // Key:sid value:第三方factoryId
        public HashMap<String,ArrayList<Integer>> channelMapAppIdInfo = new HashMap<String, ArrayList<Integer>>();

        @Override
        public String toString() {
            return "ChannelAppIdInfo{" +
                    "channelMapAppIdInfo=" + channelMapAppIdInfo.toString() +
                    '}';
        }
    }

    /**
     * Never returns null; the same list object comes back every time and is refilled in place by
     * later responses, so holders of it see those changes.
     */
    public ArrayList<Integer> getDefaultSupportsAppIds() {
        if (defaultSupportsAppIds == null) {
            defaultSupportsAppIds = new ArrayList<Integer>();
        }
        return defaultSupportsAppIds;
    }

}
