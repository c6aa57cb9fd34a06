/*
 * Plain holder of a tab id and name; toString shows both fields.
 */
package com.garvato.core.search.model.gson;

import java.io.Serializable;

/**
 * 搜索结果页的一个tab：id为结果类型(与BaseSearchResultModel的类型一致)，name为tab名
 */
public class SearchResultTabInfo implements Serializable {
    public int id;
    public String name;

    @Override
    public String toString() {
        return "SearchResultTabInfo{id=" + id + ", name=" + name + "}";
    }
}
