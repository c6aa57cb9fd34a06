/*
 * Copies one result's fields from a string map into public fields, turning the publish time from
 * epoch seconds into a date string.
 */
package com.garvato.core.search.model;

import com.yy.mobile.util.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SearchShenQuResult {
    public String uid, resid, owner_name, playurl, name, posterurl, hot, type, publishtime;

    /**
     * Fields are assigned in order, so if anything throws, those already copied keep their new
     * values and the error is only logged.
     */
    public void setValue(Map<String, String> map) {
        try {
            uid = map.get("uid");
            resid = map.get("resid");
            owner_name = map.get("owner_name");
            playurl = map.get("playurl");
            name = map.get("name");
            posterurl = map.get("posterurl");
            hot = map.get("hot");
            type = map.get("type");
            publishtime = getDateString(map.get("publishtime"));
        } catch (Exception e) {
            Logger2.error("Partner", "[Search].[Result].[ShenQu].[ERROR]", e);
        }
    }

    /**
     * Seconds are multiplied by 1000 to get milliseconds and formatted in the default time zone,
     * e.g. "86400" gives "1970年01月02日" under UTC. A null or non-numeric value makes Long.valueOf
     * throw NumberFormatException, which setValue catches.
     */
    public String getDateString(String dateSecs) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(Long.valueOf(dateSecs) * 1000));
    }
}
