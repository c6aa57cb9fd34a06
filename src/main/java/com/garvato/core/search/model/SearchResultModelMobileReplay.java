/*
 * Maps one mobile replay entry from a search response's JSON onto public fields and tags it with
 * result type 119. Missing strings become "" and missing numbers 0, as org.json's opt getters
 * return.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelMobileReplay extends BaseSearchResultModel {
    public long hot;
    public String posterurl;
    public String name;
    public String cid;
    public String resid;
    public String owner_name;
    public String uid;
    public String playurl;
    public long publishtime;

    public SearchResultModelMobileReplay() {
        super();
        this.resultType = 119;
    }

    @Override
    public BaseSearchResultModel doHandler(JSONObject originResult) {
        hot = originResult.optLong("plays");
        publishtime = originResult.optLong("time");

        name = originResult.optString("title");
        owner_name = originResult.optString("nickname");

        posterurl = originResult.optString("thumb");

        resid = originResult.optString("recordId");

        playurl = originResult.optString("url");
        // optLong gives 0 when "liveId" is absent or not numeric, so uid is then the text "0",
        // never null.
        uid = String.valueOf(originResult.optLong("liveId"));
        return this;
    }
}
