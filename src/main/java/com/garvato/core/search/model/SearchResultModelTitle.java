/*
 * Carries a section heading for search results, with a show-more flag and a target tab, and
 * reports result type -10086.
 */
package com.garvato.core.search.model;

public class SearchResultModelTitle extends BaseSearchResultModel {

    public String title;
    /**
     * These stay false and -1 until the matching overload is called.
     */
    public Boolean isShowMore = false;
    public int targetTab = -1;

    public SearchResultModelTitle() {
        super();
        this.resultType = -10086;
    }

    /**
     * Each overload sets one field and returns this, so calls chain, e.g.
     * doHandler("Songs").doHandler(true).doHandler(2).
     */
    @Override
    public SearchResultModelTitle doHandler(String title) {
        this.title = title;
        return this;
    }

    @Override
    public SearchResultModelTitle doHandler(Boolean showMore) {
        this.isShowMore = showMore;
        return this;
    }

    @Override
    public SearchResultModelTitle doHandler(int targetTab) {
        this.targetTab = targetTab;
        return this;
    }
}
