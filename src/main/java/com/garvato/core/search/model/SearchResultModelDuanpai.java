/*
 * Short-video row filled from a JSON object by doHandler, whose JSON keys differ from the field
 * names.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

/**
 * 搜索结果短拍
 *
 */
public class SearchResultModelDuanpai extends BaseSearchResultModel {

    public SearchResultModelDuanpai(){
        resultType = INT_TYPE_DUANPAI;
    }

    public String uid;
    public String resid;
    public String duration;
    public String owner_name;
    public long publishtime;
    public String playurl;
    public String name;
    public String posterurl;
    public long hot;

    @Override
    public BaseSearchResultModel doHandler(JSONObject jobject) {
        // "plays" goes into hot, "time" into publishtime, "title" into name, and so on. resid and
        // uid are read as longs, so a missing key gives the string "0".
        this.hot = jobject.optLong("plays");
        this.publishtime = jobject.optLong("time");
        this.name = jobject.optString("title");
        this.owner_name = jobject.optString("nickname");
        this.posterurl = jobject.optString("thumb");
        this.playurl = jobject.optString("url");
        this.resid = String.valueOf(jobject.optLong("resid"));
        this.uid = String.valueOf(jobject.optLong("owneruid"));

        return this;
    }
}
