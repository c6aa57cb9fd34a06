/*
 * Same fields and parsing as the parent; only the result type constant differs.
 */
package com.garvato.core.search.model;

/**
 * 搜索结果频道首页(隐式)，字段同频道首页
 */
public class SearchResultModelChannelShouExplicit extends SearchResultModelChannelShou {

    public SearchResultModelChannelShouExplicit() {
        super();
        resultType = INT_TYPE_CHANNEL_SHOU_EXPICIT;
    }
}
