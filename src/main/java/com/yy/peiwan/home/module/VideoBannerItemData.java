/*
 * Holds one video banner entry: owner uid, name, video URL, cover image, online flag and category
 * id; uiType keeps the default 0.
 */
package com.yy.peiwan.home.module;

public class VideoBannerItemData extends MainBaseData{
    public long uid;
    public String name = "ccccccc";
    public String videoUrl;
    public String cover;
    public boolean isOnline;
    public long categoryId;
}
