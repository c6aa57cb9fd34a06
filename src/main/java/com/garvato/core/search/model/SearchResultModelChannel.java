/*
 * Channel row whose doHandler copies four string fields from a JSON object and returns itself for
 * chaining.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

/**
 * 搜索结果频道
 *
 */
public class SearchResultModelChannel extends BaseSearchResultModel {


    public SearchResultModelChannel() {
        resultType = INT_TYPE_CHANNEL;
    }

    public String entCid;

    public String entScid;

    public String iconUrl;

    public String name;

    @Override
    public SearchResultModelChannel doHandler(JSONObject jobject) {
        // optString returns an empty string for a missing key, so absent fields become "" and
        // never null.
        this.entCid = jobject.optString("entCid");
        this.entScid = jobject.optString("entScid");
        this.iconUrl = jobject.optString("iconUrl");
        this.name = jobject.optString("name");

        return this;
    }
}
