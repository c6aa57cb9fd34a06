/*
 * Carries no data; its result type alone tells the list to draw a separator.
 */
package com.garvato.core.search.model;

/**
 * 搜索结果列表中的分割线行，本地生成
 */
public class SearchResultModelSeparator extends BaseSearchResultModel {

    public SearchResultModelSeparator() {
        super();
        this.resultType = INT_TYPE_SEPARATOR;
    }
}
