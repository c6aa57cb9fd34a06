/*
 * Plain Serializable holder; every field, ids included, is kept as a string.
 */
package com.garvato.core.search.model;

import java.io.Serializable;

/**
 * 搜索页推荐的直播(data.liveList的一项)，字段名同SearchLiveResult
 */
public class LiveRecommend implements Serializable {
    public String uid;
    public String name;
    public String headurl;
    public String entLiveSid;
    public String entLiveSsid;
}
