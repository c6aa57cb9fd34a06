package com.yy.core.consts;

/**
 * Addresses the channel screens ask; the callers append the query.
 */
public class ConstDefine {

    /** The home tab list (data.topList), kept for the room's order panel. */
    public static final String theme_all_url = ServerUrls.homeTopUrl;
}
