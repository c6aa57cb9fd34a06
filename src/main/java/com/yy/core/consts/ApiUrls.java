package com.yy.core.consts;

/**
 * Addresses of the home page calls; the callers append the query.
 */
public class ApiUrls {

    /** The whole home layout, a list of components (home page 3.0). */
    public static final String HOME = ServerUrls.homePage3p0Url;

    /** One more page of a home component: componentType, offset, limit. */
    public static final String MORE_HOME = ServerUrls.homePageMoreUrl;
}
