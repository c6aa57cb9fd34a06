/*
 * Value object for a banner, holding an image thumb and an action link and compared by value. Two
 * banners are equal when both strings match, with null equal only to null. hashCode combines the
 * same two fields, so equal banners hash alike.
 */
package com.garvato.core.vo;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class BannerVo {
    private String thumb;
    private String actionUrl;

    public BannerVo(String thumb, String action) {
        this.thumb = thumb;
        this.actionUrl = action;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getAction() {
        return actionUrl;
    }

    public void setAction(String action) {
        this.actionUrl = action;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        BannerVo bannerVo = (BannerVo) obj;

        if (thumb != null ? !thumb.equals(bannerVo.thumb) : bannerVo.thumb != null) {
            return false;
        }
        if (actionUrl != null ? !actionUrl.equals(bannerVo.actionUrl) : bannerVo.actionUrl != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Example: with thumb null and actionUrl "a", result starts at 0 and becomes 31*0 + 97 =
        // 97.
        int result = thumb != null ? thumb.hashCode() : 0;
        result = 31 * result + (actionUrl != null ? actionUrl.hashCode() : 0);
        return result;
    }

}
