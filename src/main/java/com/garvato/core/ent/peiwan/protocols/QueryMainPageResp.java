/*
 * Decodes the main-page reply; getData parses the inherited data field on each call into three
 * arrays: banners, categories and channels.
 */
package com.garvato.core.ent.peiwan.protocols;

import com.yy.mobile.util.json.JsonParser;
import com.garvato.core.ent.peiwan.PwJSONResponse;

import java.io.Serializable;

public class QueryMainPageResp extends PwJSONResponse<QueryMainPageResp.QueryMainPageRespData> {

    public QueryMainPageResp() {
        super(UriConstants.QUERY_MAIN_PAGE_RESP);
    }

    @Override
    public QueryMainPageRespData getData() {
        return JsonParser.parseJsonObject(data, QueryMainPageRespData.class);
    }

    public static class QueryMainPageRespData {
        public BannerItem[] bannerList;
        public CategoryItem[] categorys;
        public ChannelItem[] channelList;


    }


    /**
     * Implements Serializable, unlike the other classes in this file; serializing it also requires
     * every PeiItem in peipei_list to be serializable.
     */
    public static class CategoryItem implements Serializable {
        public long category_id;
        public String category_name;
        public String category_pic;
        public QueryPeipeiInfoByCategoryidResp.PeiItem[] peipei_list;

    }

    public static class ChannelItem {
        public long asid;
        public long sid;
        public int online;
        public String name;
        /**
         * An int here, whereas QueryChannelResp.ChannelData holds kaibo as a String.
         */
        public int kaibo;
        public String logo;
    }

    public static class BannerItem {
        public long bannerID;
        public String bannerLink;
        public String bannerDesc;
        public String bannerImgUrl;
    }
}
