/*
 * Caches channel info in a static two-level map, keyed first by top channel id and then by sub
 * channel id, shared by the single instance.
 */
package com.garvato.core.gamevoice;

import com.garvato.core.gamevoice.channel.MobileChannelInfo;

import java.util.HashMap;

public class ChannelInfoCache {
    private static HashMap<String, HashMap<String, MobileChannelInfo>> cache = new HashMap();
    private static ChannelInfoCache INSTANCE = new ChannelInfoCache();

    public static ChannelInfoCache getInstance() {
        return INSTANCE;
    }

    private ChannelInfoCache() {
    }

    public MobileChannelInfo getChannelInfo(String topSid, String subSid) {
        // Returns null when either the top id or the sub id is not cached.
        HashMap<String, MobileChannelInfo> map = cache.get(topSid);
        MobileChannelInfo channelInfo = null;
        if (map != null) {
            channelInfo = map.get(subSid);
            if (channelInfo == null) {
                channelInfo = null;
            }
        }
        return channelInfo;
    }

    public void addOrUpdateChannelInfo(MobileChannelInfo channelInfo) {
        // channelInfo must be non-null. An entry with the same sub id is replaced, and a top id
        // seen for the first time gets a new inner map.
        HashMap<String, MobileChannelInfo> map = cache.get(channelInfo.topSid);
        if (map != null) {
            map.put(channelInfo.subSid, channelInfo);
            return;
        }
        HashMap<String, MobileChannelInfo> subChannelMap = new HashMap();
        cache.put(channelInfo.topSid, subChannelMap);
        subChannelMap.put(channelInfo.subSid, channelInfo);
    }

    public void removeChannelInfo(MobileChannelInfo channelInfo) {
        // Inner maps stay in place even after their last sub entry is removed.
        HashMap<String, MobileChannelInfo> map = cache.get(channelInfo.topSid);
        if (map != null) {
            map.remove(channelInfo.subSid);
        }
    }

    public void clearAllChannelInfo() {
        cache.clear();
    }
}
