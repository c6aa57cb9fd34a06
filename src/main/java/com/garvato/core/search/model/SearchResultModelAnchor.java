/*
 * Anchor row whose constructor sets INT_TYPE_ANCHOR; it overrides no doHandler, so other code such
 * as JsonParser fills its fields.
 */
package com.garvato.core.search.model;

/**
 * 搜索结果主播
 *
 */
public class SearchResultModelAnchor extends BaseSearchResultModel {

    public SearchResultModelAnchor(){
        resultType = INT_TYPE_ANCHOR;
    }

    public long entLiveSid;

    public long entLiveSsid;

    public long cid;

    public long uid;

    public String name;

    public String headurl;

    public int liveOn;

    public int siteLiveOn;

    public String url;

}
