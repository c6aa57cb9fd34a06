/*
 * A row with no data of its own; only its result type matters.
 */
package com.garvato.core.search.model;

/**
 * 没有搜索结果时的提示行，本地生成
 */
public class SearchResultModelEmpty extends BaseSearchResultModel {

    public SearchResultModelEmpty() {
        super();
        this.resultType = INT_TYPE_EMPTY;
    }
}
