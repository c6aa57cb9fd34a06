/*
 * Live row filled from a JSON object; constructed with INT_TYPE_LIVING, and also used for the
 * INT_TYPE_MOBILE_LIVING code.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

/**
 * 搜索结果直播
 *
 */
public class SearchResultModelLiving extends BaseSearchResultModel {

    public SearchResultModelLiving(){
        resultType = INT_TYPE_LIVING;
    }

    public long entLiveSid;
    public long entLiveSsid;
    public long hot;
    public long plays;
    public long liveId;
    public String headurl;
    public String name;

    @Override
    public BaseSearchResultModel doHandler(JSONObject jobject) {
        // The JSON keys "sid" and "ssid" fill entLiveSid and entLiveSsid; any missing numeric key
        // leaves 0 and any missing string key leaves "".
        this.entLiveSid = jobject.optLong("sid");
        this.entLiveSsid = jobject.optLong("ssid");
        this.hot = jobject.optLong("hot");
        this.plays = jobject.optLong("plays");
        this.liveId = jobject.optLong("liveId");
        this.headurl = jobject.optString("thumb");
        this.name = jobject.optString("title");

        return this;
    }
}
