/*
 * Maps one search hit's JSON onto public fields and tags it with result type 110; doHandler fills
 * them in place and returns the same object.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

public class SearchResultModelShenqu extends BaseSearchResultModel {

    public String posterurl;
    public long hot;
    public String name;
    public String uid;
    public String resid;
    public String owner_name;
    public String playurl;

    public long publishtime;

    public SearchResultModelShenqu() {
        super();
        this.resultType = 110;
    }

    @Override
    public BaseSearchResultModel doHandler(JSONObject originResult) {

        hot = originResult.optLong("hot");

        publishtime = originResult.optLong("time");

        name = originResult.optString("title");
        owner_name = originResult.optString("nickname");
        posterurl = originResult.optString("thumb");
        playurl = originResult.optString("url");
        // opt returns the raw value, so a numeric id becomes its decimal text; an absent key
        // yields the string "null" through the Object overload of String.valueOf.
        resid = String.valueOf(originResult.opt("resid"));


        return this;
    }
}
