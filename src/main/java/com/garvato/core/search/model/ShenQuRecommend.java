/*
 * Plain holder of one recommended item's owner, resource, media links, counters kept as strings,
 * and layout margin, with no behaviour.
 */
package com.garvato.core.search.model;

public class ShenQuRecommend {
    public int ownerId;
    public String ownername;
    public long resId;
    public String songname;
    public String snapshoturl;
    public String resurl;
    public String playCount;
    public String shareCount;
    public String zangCount;
    public String rankingDay;
    public String hotDay;
    public int margin;
    public String recommendedLanguage;
}
