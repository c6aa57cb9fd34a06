/*
 * Plain holder of four strings with getters and setters; it is Serializable so it can be carried
 * by the share sheet's arguments.
 */
package com.yy.peiwan.share;

import java.io.Serializable;

/**
 * What a page asks to share: title, text, picture and link. Passed to SharePopupWindow serialized.
 */
public class ShareModel implements Serializable {
    /**
     * All four fields start null, and nothing here checks them, so readers must handle unset
     * values.
     */
    private String title;
    private String text;
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
