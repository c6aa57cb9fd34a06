/*
 * Mobile live row filled by doHandler from a JSON object. publishtime and hot are never set here
 * and stay 0.
 */
package com.garvato.core.search.model;

import org.json.JSONObject;

/**
 * 搜索结果 移动直播
 *
 */
public class SearchResultModelMobile extends BaseSearchResultModel {

    public SearchResultModelMobile(){
        resultType = INT_TYPE_MOBILE;
    }

    public String name;
    public String owner_name;
    public long publishtime;
    public String posterurl;
    public long hot;
    public String uid;

    @Override
    public BaseSearchResultModel doHandler(JSONObject jobject) {
        this.name = jobject.optString("title");
        this.owner_name = jobject.optString("nickname");
        this.posterurl = jobject.optString("thumb");
        // uid holds the live ID, not an owner ID; a missing "liveId" gives the string "0".
        this.uid = String.valueOf(jobject.optLong("liveId"));

        return this;
    }
}
