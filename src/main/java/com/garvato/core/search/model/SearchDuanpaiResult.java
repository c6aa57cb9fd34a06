/*
 * Holds one short-video search result read from a flat string map, with the publish time turned
 * from epoch seconds into a "yyyy-MM-dd" date string.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 短拍搜索结果实体
 *
 */
public class SearchDuanpaiResult {
    public String uid;
    public String resid;
    public String duration;
    public String owner_name;
    public String publishtime;
    public String playurl;
    public String name;
    public String posterurl;
    public String hot;

    public void setValue(Map<String, String> valueMap){
        try {
            uid = valueMap.get("uid");
            resid = valueMap.get("resid");
            duration = valueMap.get("duration");
            owner_name = valueMap.get("owner_name");
            // A missing or non-numeric publishtime leaves it null; the fields after it are still read.
            publishtime = getDateString(valueMap.get("publishtime"));
            playurl = valueMap.get("playurl");
            name = valueMap.get("name");
            posterurl = valueMap.get("posterurl");
            hot = valueMap.get("hot");

        }catch (Exception e){
            Logger2.error("pro", "[Search].[Result].[Duanpai].[ERROR]", e);
        }
    }

    public String getDateString(String time) {
        // The seconds value is multiplied by 1000 to give the milliseconds that Date expects, and
        // it is formatted in the device's default time zone. For example, "86400" becomes 86400000
        // ms, which is "1970-01-02" in a UTC zone. A null or non-numeric value makes Long.valueOf
        // throw NumberFormatException, which returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.format(new Date(Long.valueOf(time) * 1000));
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
