package com.garvato.core.search.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果实体,存放一次搜索的全部结果，因为一次搜索得到的结果类型是混在一起的，服务端一起返回，客户端只能自行分类
 *
 */
public class SearchResult {

    /** 搜索结果：直播 */
    public List<SearchLiveResult> liveResultList = new ArrayList<SearchLiveResult>();

    /** 搜索结果：神曲 */
    public List<SearchShenQuResult> shenQuResultList = new ArrayList<SearchShenQuResult>();

    /** 搜索结果：频道 */
    public List<ChannelResult> channelResultList = new ArrayList<ChannelResult>();

    /** 搜索结果：短拍 */
    public List<SearchDuanpaiResult> duanpaiResult = new ArrayList<SearchDuanpaiResult>();

    /** 搜索结果：话题 */
    public List<SearchTopicResult> topicResult = new ArrayList<SearchTopicResult>();

}
