/*
 * Channel search row: the constructor sets its result type and doHandler copies five string fields
 * from one JSON object, returning itself.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

/**
 * 搜索结果频道首页
 */
public class SearchResultModelChannelShou extends BaseSearchResultModel {

    public SearchResultModelChannelShou() {
        resultType = INT_TYPE_CHANNEL_SHOU;
    }

    public String entCid;

    public String entScid;

    public String iconUrl;

    public String name;

    public String isEnt;

    @Override
    public SearchResultModelChannelShou doHandler(JSONObject jobject) {
        // optString gives an empty string for a missing key, so no field ends up null; isEnt stays
        // text rather than a boolean.
        this.entCid = jobject.optString("entCid");
        this.entScid = jobject.optString("entScid");
        this.iconUrl = jobject.optString("iconUrl");
        this.name = jobject.optString("name");
        this.isEnt = jobject.optString("isEnt");
        return this;
    }
}
