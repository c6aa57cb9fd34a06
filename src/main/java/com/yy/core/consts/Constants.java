package com.yy.core.consts;

/**
 * Addresses the category pages ask; the callers append the query.
 */
public class Constants {

    /** One page of companions of a category: categoryId, page, pageSize. */
    public static final String CATEGORY_PAGE_URL = ServerUrls.homePageMoreUrl;
}
