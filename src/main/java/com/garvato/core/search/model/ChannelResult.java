/*
 * Holds one channel result copied from a flat string map; setValue overwrites every field,
 * including the default name, with whatever the map holds.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.Logger2;

import java.util.Map;

/**
 * 频道搜索结果实体
 *
 */
public class ChannelResult {
    public String channelName = "直播间名称";
    public String cid = "";
    public String sCid = "";
    public String iconUrl = "";
    public String isEnt = "";

    public void setValue(Map<String, String> valueMap){
        // Map.get returns null for a missing key, so absent keys replace the defaults with null. A
        // null map throws here; the exception is logged and the fields keep their earlier values.
        try {
            channelName = valueMap.get("name");
            // 直播间ID用entCid
            cid = valueMap.get("entCid");
            sCid = valueMap.get("entScid");
            iconUrl = valueMap.get("custiom_icon");
            isEnt = valueMap.get("isEnt");
        }catch (Exception e){
            Logger2.error("Tavio", "[Search].[Result].[Channel].[ERROR]", e);
        }
    }

    @Override
    public String toString() {
        return String.format("channelName=%s,cid=%s,sCid=%s,iconUrl=%s,isEnt=%s,",channelName,cid,sCid,iconUrl,isEnt);
    }
}
